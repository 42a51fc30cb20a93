package app.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.settings.FeatureSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.abs

object BatteryReader {
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var monitorJob: Job? = null
    private var batteryManager: BatteryManager? = null
    private var lastReading: Double? = null
    private var cachedCurrentPath: String? = null
    private var cachedVoltagePath: String? = null

    /**
     * Candidate sysfs files for battery current; readCurrent validates each.
     */
    val currentPaths = arrayOf(
        "/sys/class/power_supply/battery/current_now",
        "/sys/class/power_supply/battery/batt_current_now",
        "/sys/class/power_supply/bms/current_now",
        "/sys/class/power_supply/battery/charger_current",
        "/sys/class/power_supply/battery/input_current_now",
        "/sys/class/power_supply/battery/charge_current",
        "/sys/class/power_supply/battery/batt_current",
        "/sys/class/power_supply/main/current_now",
        "/sys/class/power_supply/usb/current_now",
        "/sys/class/power_supply/dc/current_now",
        "/sys/devices/platform/battery/current_now",
        "/sys/devices/platform/battery/power_supply/battery/current_now",
        "/sys/devices/platform/mt-battery/current_now",
    )

    val voltagePaths = arrayOf(
        "/sys/class/power_supply/battery/voltage_now",
        "/sys/class/power_supply/battery/batt_vol",
        "/sys/class/power_supply/bms/voltage_now",
        "/sys/class/power_supply/battery/voltage_avg",
        "/sys/class/power_supply/battery/voltage_ocv",
        "/sys/devices/platform/battery/power_supply/battery/voltage_now",
        "/sys/devices/platform/mt-battery/voltage_now",
    )

    // Values below 50000 in magnitude are scaled by 1000; results under 5000 are rejected.
    fun readCurrent(path: String): Long? {
        val file = File(path)
        if (!file.exists() || !file.canRead()) return null
        val value = file.bufferedReader().use { reader -> reader.readLine()?.trim() ?: "" }
        if (value.isEmpty()) return null
        val longValue = value.toLongOrNull() ?: return null
        // Zero counts as no reading.
        if (longValue == 0L) return null
        val absoluteValue = Math.abs(longValue)
        // Example: -1200 becomes -1,200,000, 75000 is kept, and 50 is rejected.
        val normalized = when {
            absoluteValue >= 50_000L -> longValue
            absoluteValue in 100L until 50_000L -> longValue * 1000
            else -> return null
        }
        val normalizedAbsolute = Math.abs(normalized)
        return if (normalizedAbsolute >= 5000L) normalized else null
    }

    // Normalizes the raw value to the range 2500..9000, or returns null if it does not fit.
    fun readVoltage(path: String): Int? {
        val file = File(path)
        if (!file.exists() || !file.canRead()) return null
        val value = file.bufferedReader().use { reader -> reader.readLine()?.trim() ?: "" }
        if (value.isEmpty()) return null
        val longValue = value.toLongOrNull() ?: return null
        if (longValue == 0L) return null
        // Example: 4123456 becomes 4123, 3850 is kept, 385 becomes 3850, and 9500 is rejected.
        val normalized = when {
            longValue > 100_000L -> (longValue / 1000L).toInt()
            longValue in 2500L until 9001L -> longValue.toInt()
            longValue in 250L until 901L -> longValue.toInt() * 10
            else -> return null
        }
        return normalized.takeIf { it in 2500..9000 }
    }

    fun normalizeCurrent(value: Long): Long =
        when {
            // Unlike readCurrent, this scales 50,000 itself and rejects nothing; zero stays zero.
            Math.abs(value) in 1L..50_000L -> value * 1000
            else -> value
        }

    fun start(context: Context) {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
        // The preference defaults to enabled. When it is off, state is cleared and DataRecorder is
        // not started.
        if (!prefs.getBoolean("battery_monitor_enabled", true)) {
            monitorJob?.cancel()
            monitorJob = null
            batteryManager = null
            lastReading = null
            return
        }
        // A running job makes repeated calls no-ops.
        if (monitorJob?.isActive == true) return
        // Samples recorded before history finishes loading are buffered as pending, not lost.
        DataRecorder.start(appContext)
        batteryManager = appContext.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        monitorJob = scope.launch {
            while (isActive) {
                sample(appContext)
                // Read every tick, clamped to 500..5000 ms like the charging service.
                delay(prefs.getLong("refresh_rate_power_temp", 1000L).coerceIn(500L, 5000L))
            }
        }
    }

    /** One sample of battery level, temperature and power into DataRecorder. */
    private fun sample(context: Context) {
        // A null receiver returns the last sticky battery broadcast, or null if none exists.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return
        val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        // For example, level 45 of scale 50 gives 90.0 percent; a missing level records nothing.
        val max = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
        val percent = if (level >= 0) level * 100.0 / max else -1.0
        if (percent in 0.0..100.0) DataRecorder.recordBattery(percent)
        // Tenths of a degree: 312 records 31.2. Missing or non-positive values are skipped.
        val temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
        if (temperature != Int.MIN_VALUE && temperature > 0) DataRecorder.recordTemp(temperature / 10.0)
        // Voltage in mV: cached file path first, then the known paths, then the broadcast extra
        var voltageMv = cachedVoltagePath?.let { readVoltage(it) } ?: run {
            var found = 0
            for (path in voltagePaths) {
                val reading = readVoltage(path)
                if (reading != null) { found = reading; cachedVoltagePath = path; break }
            }
            found
        }
        if (voltageMv <= 0) {
            val rawVolt = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
            voltageMv = if (rawVolt > 0) {
                // Values above 10000 are microvolts, so 4200000 becomes 4200 mV.
                val mv = if (rawVolt > 10000) rawVolt / 1000 else rawVolt
                if (mv in 2500..9000) mv else 0
            } else 0
        }
        // BatteryManager: CURRENT_NOW as int, then long, then CURRENT_AVERAGE as int, then long.
        // MIN_VALUE or zero counts as unavailable, and 0 means none worked.
        val manager = batteryManager
        val managerCurrentUa: Long = run {
            if (manager == null) return@run 0L
            try {
                val now = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                if (now != Int.MIN_VALUE && now != 0) return@run normalizeCurrent(now.toLong())
            } catch (_: Exception) {}
            try {
                val now = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                if (now != Long.MIN_VALUE && now != 0L) return@run normalizeCurrent(now)
            } catch (_: Exception) {}
            try {
                val avg = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)
                if (avg != Int.MIN_VALUE && avg != 0) return@run normalizeCurrent(avg.toLong())
            } catch (_: Exception) {}
            try {
                val avg = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)
                if (avg != Long.MIN_VALUE && avg != 0L) normalizeCurrent(avg) else 0L
            } catch (_: Exception) {
                0L
            }
        }
        val fileCurrentUa = cachedCurrentPath?.let { readCurrent(it) } ?: run {
            var found = 0L
            for (path in currentPaths) {
                val reading = readCurrent(path)
                if (reading != null) { found = reading; cachedCurrentPath = path; break }
            }
            found
        }
        // The manager value wins only at a ratio of 800 to 1200 to the file value (manager
        // 500000, file 500); any other ratio keeps the file value.
        var currentUa = 0L
        if (managerCurrentUa != 0L && fileCurrentUa != 0L) {
            val ratio = abs(managerCurrentUa).toDouble() / abs(fileCurrentUa)
            val preferManager = ratio !in 0.8..1.2 && ratio !in 0.0008..0.0012 && ratio in 800.0..1200.0
            currentUa = if (preferManager) managerCurrentUa else fileCurrentUa
        } else if (fileCurrentUa == 0L) {
            if (managerCurrentUa != 0L) currentUa = managerCurrentUa
        } else {
            currentUa = fileCurrentUa
        }
        val settings = FeatureSettings(context)
        val useVirtual = settings.getBooleanPreference(false, "charging_virtual_voltage_enabled", "use_virtual_voltage")
        var voltageV = settings.chargingVirtualVoltage
        // The measured voltage replaces the settings value unless virtual voltage is on or
        // nothing was measured: 4200 mV gives 4.2.
        if (!useVirtual && voltageMv > 0) voltageV = voltageMv / 1000.0
        val currentA = currentUa / 1000000.0
        // NaN and infinite products fail this comparison and are not recorded.
        val power = (voltageV * currentA).let { if (abs(it) <= Double.MAX_VALUE) it else null }
        if (power != null) {
            val prev = lastReading
            // Changes within 15 are smoothed as 30% new plus 70% previous (10 then 12 gives 10.6);
            // the first reading and larger jumps are used as they are.
            val smoothed = if (prev != null && abs(power - prev) <= 15.0) (0.3 * power + 0.7 * prev) else power
            lastReading = smoothed
            DataRecorder.recordPower(smoothed, voltageV, currentA)
        }
    }
}
