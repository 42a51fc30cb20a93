/*
 * Shows live charging power as an ongoing notice and keeps it in step with the battery state while
 * this foreground service runs. Each battery broadcast updates a cached battery intent and calls
 * evaluateAndPoll, which either dismisses the notice, stops the service or starts a single polling
 * coroutine. Each poll reads current and voltage from BatteryManager, from sysfs or from the
 * cached intent, smooths the power, records samples and publishes an update through
 * LiveUpdateManager. The cached intent, the last valid readings and the smoothed power are shared
 * between the broadcast callback and the poll loop.
 */
package com.spark.gartalia.service

import app.backup.GartaLiaHelper
import app.battery.DataRecorder
import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.NoticeSource
import app.liveupdate.PostAction
import app.settings.FeatureSettings
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class ChargingLiveUpdateService : Service() {

    /**
     * Owns the polling job and the full-battery dismiss coroutine; onDestroy cancels it, which
     * ends the poll loop.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Default + Job())
    /**
     * Set on the first full-battery dismiss and left set for the rest of this service instance, so
     * repeated FULL broadcasts launch at most one dismiss-and-stop coroutine.
     */
    private val fullDismissInFlight = AtomicBoolean(false)
    private val publisher by lazy { LiveUpdateManager.getInstance(this) }
    private lateinit var batteryManager: BatteryManager
    private var batteryReceiver: BroadcastReceiver? = null
    /**
     * Latest ACTION_BATTERY_CHANGED intent; evaluateAndPoll and publishUpdate read status, level
     * and temperature from it rather than querying again.
     */
    private var lastBatteryIntent: Intent? = null
    private var pollingJob: Job? = null
    private var isReceiverRegistered = false
    private var smoothedPowerW: Double? = null
    private val featurePreferences by lazy { FeatureSettings(this) }
    /**
     * Start at 0, so a missing sample before any valid one yields 0 and the notice omits that
     * value.
     */
    private var lastValidCurrent = 0L
    private var lastValidVoltage = 0

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        batteryManager = getSystemService(BATTERY_SERVICE) as BatteryManager
        registerBatteryReceiver()

        // A null receiver registers nothing but returns the current sticky battery intent, so a
        // cached state exists before the first broadcast reaches the receiver.
        val initialIntent = registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED),
            Context.RECEIVER_NOT_EXPORTED
        )
        lastBatteryIntent = initialIntent

        Log.d(TAG, "Service created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A dismiss action stops the service without entering the foreground, and START_NOT_STICKY
        // keeps the system from recreating it.
        if (intent?.action == ACTION_DISMISS) {
            stopSelf()
            return START_NOT_STICKY
        }
        // The foreground notification is posted before polling begins, since start launches this
        // service with startForegroundService.
        startForegroundCompat()
        evaluateAndPoll()
        return START_STICKY
    }

    override fun onDestroy() {
        pollingJob?.cancel()
        // runCatching absorbs a failure if the service never reached the foreground; DETACH leaves
        // the notification alone instead of removing it.
        runCatching { stopForeground(STOP_FOREGROUND_DETACH) }
        unregisterBatteryReceiver()
        // Sends a final dismiss even after a full-battery dismiss has already gone out.
        publishDismiss()
        serviceScope.cancel()
        Log.d(TAG, "Service destroyed")
        super.onDestroy()
    }

    private fun registerBatteryReceiver() {
        // The flag guards against registering a second receiver, which would double the
        // evaluateAndPoll calls.
        if (isReceiverRegistered) return

        batteryReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                lastBatteryIntent = intent
                evaluateAndPoll()
            }
        }

        registerReceiver(
            batteryReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED),
            Context.RECEIVER_NOT_EXPORTED
        )
        isReceiverRegistered = true
    }

    private fun unregisterBatteryReceiver() {
        if (!isReceiverRegistered) return
        batteryReceiver?.let {
            // runCatching absorbs the exception unregisterReceiver throws for a receiver that is
            // not registered.
            runCatching { unregisterReceiver(it) }
            isReceiverRegistered = false
        }
    }

    private fun evaluateAndPoll() {
        val intent = lastBatteryIntent ?: return
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        // FULL counts as plugged, so a full battery on the charger keeps the notice unless
        // auto-close is on.
        val isPlugged = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        val isFull = status == BatteryManager.BATTERY_STATUS_FULL
        val onlyWhenPlugged = featurePreferences.getBooleanPreference(true, "charging_only_when_plugged", "charging_only_when_plugged")
        val autoClose = featurePreferences.getBooleanPreference(false, "charging_auto_close_when_full", "auto_close_when_full")

        // Checked before the unplugged case: with auto-close on, a FULL status ends the service
        // rather than only hiding the notice.
        if (onlyWhenPlugged && autoClose && isFull) {
            pollingJob?.cancel()
            pollingJob = null
            dismissAndStopAfterPublish()
            return
        }

        if (onlyWhenPlugged && !isPlugged) {
            pollingJob?.cancel()
            pollingJob = null
            publishDismiss()
            return
        }

        startPolling()
    }

    private fun dismissAndStopAfterPublish() {
        // compareAndSet lets only the first caller through; later FULL broadcasts return here.
        if (!fullDismissInFlight.compareAndSet(false, true)) return
        val dismiss = NoticeRequest(
            id = "$SESSION_ID:dismiss:${System.currentTimeMillis()}",
            sessionId = SESSION_ID,
            source = NoticeSource.CHARGING,
            action = PostAction.DISMISS
        )
        serviceScope.launch {
            runCatching { publisher.publish(dismiss) }
                .onFailure { t -> Log.w(TAG, "full battery dismiss failed", t) }
            // stopSelf runs after publish returns or fails, so the dismiss is sent before
            // onDestroy cancels serviceScope.
            stopSelf()
        }
    }

    private fun startPolling() {
        // A running job is kept, so frequent battery broadcasts never start parallel loops.
        if (pollingJob?.isActive == true) return

        pollingJob = serviceScope.launch {
            while (isActive) {
                try {
                    // Catching here keeps one failed tick from ending the loop; cancellation from
                    // delay is not caught and still stops it.
                    publishUpdate()
                } catch (e: Exception) {
                    Log.e(TAG, "Polling tick failed", e)
                }
                val interval = getSharedPreferences("gartalia_prefs", MODE_PRIVATE)
                    .getLong("refresh_rate_power_temp", 1000L).coerceIn(500L, 5000L)
                delay(interval)
            }
        }
    }

    private suspend fun publishUpdate() {
        val batteryIntent = lastBatteryIntent ?: return
        // Turning the feature off stops the whole service from within the poll loop.
        if (!featurePreferences.isChargingEnabled) {
            stopSelf()
            return
        }

        val status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        val isPlugged = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        val onlyWhenPlugged = featurePreferences.getBooleanPreference(true, "charging_only_when_plugged", "charging_only_when_plugged")
        // Rechecked on every tick because the cached intent may have changed since evaluateAndPoll
        // last ran.
        if (onlyWhenPlugged && !isPlugged) {
            publishDismiss()
            return
        }

        batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        val plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        val rawTemp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
        // The battery temperature extra is in tenths of a degree, so 325 gives 32.5 °C.
        val temperatureC = rawTemp / 10.0
        // For example level 45 on scale 100 gives 45; a scale of 0 or less gives 0.
        val percent = if (scale > 0) (level * 100 / scale).coerceIn(0, 100) else 0

        val rawCurrent = readCurrent()
        val rawVoltage = readVoltage(batteryIntent)
        // Only non-zero current and positive voltage replace the stored values.
        if (rawCurrent != 0L) lastValidCurrent = rawCurrent
        if (rawVoltage > 0) lastValidVoltage = rawVoltage
        // Fall back to the last non-zero readings when a sample is missing
        val currentUa = if (rawCurrent != 0L) rawCurrent else lastValidCurrent
        val voltage = if (rawVoltage > 0) rawVoltage else lastValidVoltage

        val calc = calculatePower(currentUa, voltage)

        val recordBattery = getSharedPreferences("gartalia_prefs", MODE_PRIVATE).getBoolean("battery_monitor_enabled", true)
        if (recordBattery) {
            DataRecorder.recordBattery(percent.toDouble())
            DataRecorder.recordTemp(temperatureC)
            // Samples are recorded only when the smoothed power is finite; the recorded power is
            // the unsmoothed value.
            if (calc.powerW.isFinite()) DataRecorder.recordPower(calc.rawPowerW, calc.voltageV, calc.currentA)
        }

        val powerDisplay = calc.display

        val center = buildString {
            val parts = mutableListOf<String>()
            val showBatteryPercent = featurePreferences.getBooleanPreference(true, "charging_show_percent", "show_battery_percent")
            val showVoltage = featurePreferences.getBooleanPreference(true, "charging_show_voltage", "show_voltage")
            val showCurrent = featurePreferences.getBooleanPreference(true, "charging_show_current", "show_current")
            val showTemp = featurePreferences.getBooleanPreference(true, "charging_show_temperature", "show_temperature")
            if (showBatteryPercent) parts += "电量 $percent%"
            // Voltage is in mV, so 4350 shows as 4.35V.
            if (showVoltage && voltage > 0) parts += "%.2fV".format(voltage / 1000.0)
            // The sign is dropped for display, so -1,500,000 µA shows as 1500mA.
            if (showCurrent && currentUa != 0L) parts += "%.0fmA".format(kotlin.math.abs(currentUa) / 1000.0)
            if (showTemp && temperatureC > 0) parts += "%.1f°C".format(temperatureC)
            append(parts.joinToString("  "))
        }

        // Each update gets a fresh id from the current time, while the shared session id ties all
        // updates and dismisses to one notice.
        val noticeId = "$SESSION_ID:${System.currentTimeMillis()}"
        val content = NoticeContent(
            title = powerDisplay,
            text = center,
            subText = "功率监测",
            progress = if (featurePreferences.getBooleanPreference(true, "charging_show_progress", "show_charging_progress")) percent else null,
            progressMax = if (featurePreferences.getBooleanPreference(true, "charging_show_progress", "show_charging_progress")) 100 else null,
            showDismiss = featurePreferences.getBooleanPreference(true, "charging_show_dismiss", "show_dismiss_action")
        )

        val request = NoticeRequest(
            id = noticeId,
            sessionId = SESSION_ID,
            source = NoticeSource.CHARGING,
            action = PostAction.PUBLISH,
            content = content
        )
        publisher.publish(request)
    }

    private fun publishDismiss() {
        val dismiss = NoticeRequest(
            id = "$SESSION_ID:dismiss:${System.currentTimeMillis()}",
            sessionId = SESSION_ID,
            source = NoticeSource.CHARGING,
            action = PostAction.DISMISS
        )
        // Not serviceScope: onDestroy cancels it right after this call, before the dismiss could run.
        CoroutineScope(Dispatchers.Default).launch {
            publisher.publish(dismiss)
        }
    }

    /**
     * display and powerW carry the smoothed power, while rawPowerW is the unsmoothed product of
     * voltageV and currentA.
     */
    data class PowerResult(
        val display: String,
        val currentMa: Double,
        val powerW: Double,
        val voltageV: Double,
        val rawPowerW: Double,
        val currentA: Double
    )

    private fun calculatePower(currentUa: Long, voltageMv: Int): PowerResult {
        val virtualVoltage = featurePreferences.chargingVirtualVoltage
        /**
         * Converts µA to amperes, keeping the sign.
         */
        val currentAbs = currentUa / 1_000_000.0
        val reverseCurrent = featurePreferences.getBooleanPreference(false, "charging_reverse_current", "reverse_current")
        /**
         * The sign convention of the current varies between devices, so this preference lets the
         * user flip it.
         */
        val currentA = currentAbs * (if (reverseCurrent) -1.0 else 1.0)
        val useVirtualVoltage = featurePreferences.getBooleanPreference(false, "charging_virtual_voltage_enabled", "use_virtual_voltage")
        // Without a voltage reading but with current flowing, the virtual voltage is used
        var voltageV = when {
            useVirtualVoltage -> virtualVoltage
            voltageMv > 0 -> voltageMv / 1000.0
            currentUa == 0L -> 0.0
            else -> virtualVoltage
        }

        /**
         * Only when there is neither current nor a voltage does the result show "---"; a voltage
         * with zero current still goes on to give 0 W.
         */
        if (currentUa == 0L && voltageV <= 0) {
            return PowerResult("---", 0.0, 0.0, voltageV, voltageV * currentAbs, currentA)
        }

        if (featurePreferences.getBooleanPreference(false, "charging_dual_cell", "dual_cell")) {
            // Two cells in series: the power and the recorded voltage count both.
            voltageV *= 2.0
        }

        /**
         * For example 2,000,000 µA at 4200 mV gives 2.0 A × 4.2 V = 8.4 W, or 16.8 W in dual-cell
         * mode.
         */
        val rawPowerW = voltageV * currentA
        // Exponential smoothing, reset on jumps larger than 15 W
        val smoothedPower = if (smoothedPowerW == null || kotlin.math.abs(rawPowerW - smoothedPowerW!!) > 15.0) rawPowerW else (smoothedPowerW!! * 0.7) + (rawPowerW * 0.3)
        smoothedPowerW = smoothedPower

        /**
         * Fewer decimals as the magnitude grows: 20.6 W shows as "20.6W", 5.123 W as "5.12W", 0.05
         * W as "0.0500W".
         */
        val text = when {
            kotlin.math.abs(smoothedPower) >= 100 -> "%.0fW".format(smoothedPower)
            kotlin.math.abs(smoothedPower) >= 10 -> "%.1fW".format(smoothedPower)
            kotlin.math.abs(smoothedPower) >= 1 -> "%.2fW".format(smoothedPower)
            kotlin.math.abs(smoothedPower) >= 0.1 -> "%.3fW".format(smoothedPower)
            else -> "%.4fW".format(smoothedPower)
        }

        return PowerResult(text, currentA * 1000.0, smoothedPower, voltageV, rawPowerW, currentA)
    }

    private fun readCurrent(): Long {
        // Tries CURRENT_NOW, then CURRENT_AVERAGE, then the sysfs paths in order; 0 means no
        // source gave a reading.
        return readCurrentFromBatteryManager().takeIf { it != 0L } ?: readCurrentFromSysfs()
    }

    private fun readCurrentFromBatteryManager(): Long {
        return readCurrentProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
            .takeIf { it != 0L }
            ?: readCurrentProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)
    }

    private fun readCurrentFromSysfs(): Long {
        for (path in CURRENT_PATHS) {
            try {
                val file = File(path)
                if (!file.exists() || !file.canRead()) continue
                // Reads only the first line; an empty or non-numeric file gives null and the next
                // path is tried.
                val raw = file.useLines { it.firstOrNull() }?.trim()?.ifEmpty { null }?.toLongOrNull()
                if (raw != null && raw != 0L) {
                    val abs = kotlin.math.abs(raw)
                    // Values of 100..999 are taken as mA and scaled to µA; smaller ones are skipped
                    val normalized = when {
                        abs >= 1000 -> raw
                        abs >= 100 -> raw * 1000
                        else -> continue
                    }
                    // After scaling, readings under 5,000 µA are skipped, so a raw 3000 moves on
                    // to the next path while 450 becomes 450,000 and is returned.
                    if (kotlin.math.abs(normalized) >= 5_000) return normalized
                }
            } catch (e: Exception) {
            }
        }
        return 0L
    }

    private fun readCurrentProperty(propertyId: Int): Long {
        try {
            val value = batteryManager.getIntProperty(propertyId)
            // getIntProperty returns Int.MIN_VALUE for unsupported properties, so that value and 0
            // fall through to the long variant.
            if (value != Int.MIN_VALUE && value != 0) return normalizeApiCurrent(value.toLong())
        } catch (e: Exception) {
        }
        try {
            val value = batteryManager.getLongProperty(propertyId)
            if (value != Long.MIN_VALUE && value != 0L) return normalizeApiCurrent(value)
        } catch (e: Exception) {
        }
        return 0L
    }

    // Small magnitudes are taken as mA and converted to µA
    private fun normalizeApiCurrent(value: Long): Long {
        val abs = kotlin.math.abs(value)
        // For example -1200 becomes -1,200,000 µA, while 1,500,000 stays as it is.
        return if (abs in 1..50_000) value * 1000 else value
    }

    private fun readVoltage(intent: Intent?): Int {
        val sysfsVoltage = readVoltageFromSysfs()
        // The sysfs voltage wins over the intent's voltage extra when it gives a value in range.
        if (sysfsVoltage > 0) return sysfsVoltage
        val rawVoltage = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0
        if (rawVoltage > 0) {
            // Values above 10,000 are taken as µV: 4,350,000 becomes 4350 mV, while 4350 stays;
            // anything outside 2500..9000 mV gives 0.
            val mv = if (rawVoltage > 10_000) rawVoltage / 1000 else rawVoltage
            if (mv in 2500..9000) return mv
        }
        return 0
    }

    private fun readVoltageFromSysfs(): Int {
        for (path in VOLTAGE_PATHS) {
            try {
                val file = File(path)
                if (!file.exists() || !file.canRead()) continue
                val raw = file.useLines { it.firstOrNull() }?.trim()?.ifEmpty { null }?.toLongOrNull()
                if (raw != null && raw != 0L) {
                    // Accepts µV, mV or 10 mV units and converts to mV
                    val mv = when {
                        // For example 4,200,000 gives 4200 mV and 420 gives 4200 mV, while 50,000
                        // matches no case and the next path is tried.
                        raw > 100_000 -> (raw / 1000).toInt()
                        raw in 2500..9000 -> raw.toInt()
                        raw in 250..900 -> (raw * 10).toInt()
                        else -> continue
                    }
                    if (mv in 2500..9000) return mv
                }
            } catch (e: Exception) {
            }
        }
        return 0
    }

    private fun startForegroundCompat() {
        val notification = GartaLiaHelper.buildForegroundNotification(this)
        // From Android 14 on, startForeground needs a foreground service type, here special use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(6300, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(6300, notification)
        }
    }

    companion object {
        private const val FOREGROUND_CHANNEL_ID = "charging_foreground"
        private const val FOREGROUND_ID = 2001
        private const val TAG = "ChargingLiveUpdate"
        private const val POLL_INTERVAL_MS = 1000L
        const val SESSION_ID = "charging:power"
        private const val ACTION_DISMISS = "DISMISS_CHARGING"

        /**
         * Tried in order; the first file that passes the range checks supplies the current.
         */
        private val CURRENT_PATHS = arrayOf(
            "/sys/class/power_supply/battery/current_now",
            "/sys/class/power_supply/battery/batt_current_now",
            "/sys/class/power_supply/bms/current_now",
            "/sys/class/power_supply/battery/charger_current",
            "/sys/class/power_supply/battery/input_current_now",
            "/sys/class/power_supply/battery/charge_current",
            "/sys/class/power_supply/main/current_now",
            "/sys/class/power_supply/usb/current_now",
            "/sys/class/power_supply/usb/current_max",
            "/sys/class/power_supply/dc/current_now"
        )

        /**
         * Tried in order; the first file that converts to 2500..9000 mV supplies the voltage.
         */
        private val VOLTAGE_PATHS = arrayOf(
            "/sys/class/power_supply/battery/voltage_now",
            "/sys/class/power_supply/battery/batt_vol",
            "/sys/class/power_supply/bms/voltage_now",
            "/sys/class/power_supply/battery/voltage_max",
            "/sys/class/power_supply/battery/voltage_ocv",
            "/sys/class/power_supply/bms/voltage_ocv",
            "/sys/class/power_supply/battery/voltage_avg"
        )

        fun start(context: Context) {
            // Starts the service as a foreground service, so onStartCommand has to post its
            // notification quickly.
            context.startForegroundService(Intent(context, ChargingLiveUpdateService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, ChargingLiveUpdateService::class.java))
        }
    }
}
