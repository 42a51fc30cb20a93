/*
 * Runs one job chosen by kind, casting payload to that job's type: 0 opens a text classification
 * session for a SelectionSession, 1 samples the battery and records percent, temperature and
 * smoothed power, 2 starts an AnimationRunner, and any other kind refreshes a
 * SystemMonitorService's network time. The battery job keeps the file paths it finds and the last
 * power reading in BatteryReader between calls.
 */
package app.selection

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.SystemClock
import android.view.textclassifier.TextClassificationContext
import android.view.textclassifier.TextClassificationManager
import android.view.textclassifier.TextClassifier
import app.battery.BatteryReader
import app.battery.DataRecorder
import app.settings.FeatureSettings
import app.ui.animation.AnimationRunner
import com.spark.gartalia.monitor.SystemMonitorService
import kotlin.math.abs

class MultiTaskCoroutine(
    val kind: Int,
    val payload: Any
) {
    suspend fun run(): Any? = when (kind) {
        0 -> {
            // Init classifier session
            val session = payload as SelectionSession
            val manager = session.context.getSystemService(TextClassificationManager::class.java)
            // The when covers every TextFieldType, so the session is tagged with the matching
            // platform widget type.
            val widgetType = when (session.fieldType) {
                TextFieldType.EDIT_TEXT -> TextClassifier.WIDGET_TYPE_EDITTEXT
                TextFieldType.TEXT_VIEW -> TextClassifier.WIDGET_TYPE_TEXTVIEW
            }
            val classifierSession = manager.createTextClassificationSession(
                TextClassificationContext.Builder(session.context.packageName, widgetType).build()
            )
            session.classifier = classifierSession
            classifierSession
        }
        1 -> {
            val context = payload as Context
            // A null receiver only returns the last sticky battery Intent; if there is none,
            // nothing is recorded.
            val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            if (battery != null) {
                val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                // Scale is floored at 1 to avoid dividing by zero; level 45 of scale 50 gives
                // 90.0, and a missing level gives -1.0, which the range check drops.
                val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
                val percent = if (level >= 0) level * 100.0 / scale else -1.0
                if (percent in 0.0..100.0) DataRecorder.recordBattery(percent)
                val temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
                // The extra is in tenths of a degree, so 312 records 31.2.
                if (temperature != Int.MIN_VALUE && temperature > 0) DataRecorder.recordTemp(temperature / 10.0)
                // Voltage in mV: cached file path first, then the known paths, then the broadcast extra
                val apiCachedPath = BatteryReader.cachedVoltagePath
                // If the cached path reads null, every known path is scanned and the first that
                // yields a value is cached; with none, voltage stays 0. The current lookup below
                // works the same way.
                var apiVolt = apiCachedPath?.let { BatteryReader.readVoltage(it) } ?: run {
                    var found = 0
                    for (path in BatteryReader.dynamicVoltagePaths) {
                        val v = BatteryReader.readVoltage(path)
                        if (v != null) { found = v; BatteryReader.cachedVoltagePath = path; break }
                    }
                    found
                }
                if (apiVolt <= 0) {
                    val rawVolt = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    apiVolt = if (rawVolt > 0) {
                        // Values above 10000 are treated as microvolts, so 4200000 becomes 4200;
                        // results outside 2500..9000 mV become 0.
                        val millivolts = if (rawVolt > 10000) rawVolt / 1000 else rawVolt
                        if (millivolts in 2500..9000) millivolts else 0
                    } else 0
                }
                // Current reported by BatteryManager: instantaneous first, then average
                val batteryManager = BatteryReader.batteryManager
                // Tries the instantaneous then the average property, each as int then long;
                // MIN_VALUE, zero and exceptions count as missing, giving 0 if all four fail.
                val apiManagerUa: Long = run {
                    if (batteryManager == null) return@run 0L
                    try {
                        val now = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                        if (now != Int.MIN_VALUE && now != 0) return@run BatteryReader.currentFromInt(now)
                    } catch (_: Exception) {}
                    try {
                        val now = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                        if (now != Long.MIN_VALUE && now != 0L) return@run BatteryReader.currentFromLong(now)
                    } catch (_: Exception) {}
                    try {
                        val avg = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)
                        if (avg != Int.MIN_VALUE && avg != 0) return@run BatteryReader.currentFromInt(avg)
                    } catch (_: Exception) {}
                    try {
                        val avg = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)
                        if (avg != Long.MIN_VALUE && avg != 0L) BatteryReader.currentFromLong(avg) else 0L
                    } catch (_: Exception) {
                        0L
                    }
                }
                val apiCachedCurrentPath = BatteryReader.cachedCurrentPath
                val apiUa = apiCachedCurrentPath?.let { BatteryReader.readCurrent(it) } ?: run {
                    var found = 0L
                    for (path in BatteryReader.currentPaths) {
                        val v = BatteryReader.readCurrent(path)
                        if (v != null) { found = v; BatteryReader.cachedCurrentPath = path; break }
                    }
                    found
                }
                // Pick between both sources; the manager value wins only when it is about 1000x the file value
                var apiChosenUa = 0L
                if (apiManagerUa != 0L && apiUa != 0L) {
                    val ratio = abs(apiManagerUa).toDouble() / abs(apiUa)
                    // For example, 1200000 against 1200 is ratio 1000, so the manager value wins;
                    // a ratio near 1 or near 1/1000 keeps the file value.
                    val preferManager = ratio !in 0.8..1.2 && ratio !in 0.0008..0.0012 && ratio in 800.0..1200.0
                    apiChosenUa = if (preferManager) apiManagerUa else apiUa
                } else if (apiUa == 0L) {
                    if (apiManagerUa != 0L) apiChosenUa = apiManagerUa
                } else {
                    apiChosenUa = apiUa
                }
                val settings = FeatureSettings(context)
                val useVirtual = settings.getBooleanPreference(false, "charging_virtual_voltage_enabled", "use_virtual_voltage")
                // The virtual voltage stays when the preference is on or when no measured voltage
                // was found.
                var apiVoltageV = settings.getChargingVirtualVoltage()
                if (!useVirtual && apiVolt > 0) apiVoltageV = apiVolt / 1000.0
                val apiCurrentA = apiChosenUa / 1000000.0
                // 4.2 V times -1.5 A gives -6.3 W; NaN or infinite products become null and are
                // not recorded.
                val power = (apiVoltageV * apiCurrentA).let { if (abs(it) <= Double.MAX_VALUE) it else null }
                if (power != null) {
                    val prev = BatteryReader.lastReading
                    // Within 15 W of the last value the reading is blended 30/70, so 5.0 then 7.0
                    // gives 5.6; larger jumps replace it outright, and the stored value becomes
                    // the next baseline.
                    val smoothed = if (prev != null && abs(power - prev) <= 15.0)
                        (0.3 * power + 0.7 * prev) else power
                    BatteryReader.lastReading = smoothed
                    DataRecorder.recordPower(smoothed, apiVoltageV, apiCurrentA)
                }
            }
        }
        2 -> {
            (payload as AnimationRunner).start()
            Unit
        }
        else -> {
            val service = payload as SystemMonitorService
            try {
                val result = SystemMonitorService.fetchNetworkTime(service)
                if (result != null) {
                    service.networkTimeMillis = result.toLong()
                    // The elapsedRealtime is stored alongside the network time; a null result
                    // leaves both unchanged.
                    service.syncElapsedMillis = SystemClock.elapsedRealtime()
                }
            } finally {
                // Cleared in finally, so the flag resets even when the fetch throws.
                service.syncRequested = false
            }
        }
    }
}
