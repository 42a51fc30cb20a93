package app.battery

import android.content.Context
import android.os.BatteryManager
import app.monitor2.SystemStatusCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File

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
        // A running job makes repeated calls no-ops.
        if (monitorJob?.isActive == true) return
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
        // Samples recorded before history finishes loading are buffered as pending, not lost.
        DataRecorder.start(appContext)
        batteryManager = appContext.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        monitorJob = scope.launch {
            val systemStatusCollector = SystemStatusCollector(appContext, 12)
            systemStatusCollector.pollSystemMetrics()
        }
    }
}
