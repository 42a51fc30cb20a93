/*
 * Keeps the last day of power, temperature and battery-level samples in memory, publishes each
 * series as a StateFlow and persists it as JSON in the app's files folder. start loads saved
 * history on an IO coroutine, and record calls made before that finishes go to pending lists that
 * are merged in afterwards. Each record call appends under its list's lock, prunes, publishes a
 * copy and schedules a save through flushJob, which copies the list back and hands it to
 * saveSamples. CSV export reads its own copy of the power list.
 */
package app.battery

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DataRecorder {
    /**
     * Live series, read by flushJob and guarded by locking on the list itself; each pending list
     * below is guarded by its live list's lock.
     */
    internal val powerSamples = mutableListOf<DataPoint>()
    internal val tempSamples = mutableListOf<DataPoint>()
    internal val batterySamples = mutableListOf<DataPoint>()
    private val pendingPowerSamples = mutableListOf<DataPoint>()
    private val pendingTempSamples = mutableListOf<DataPoint>()
    private val pendingBatterySamples = mutableListOf<DataPoint>()
    /**
     * IO dispatcher for the file work; the SupervisorJob keeps one failed save from cancelling the
     * other jobs.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var appContext: Context? = null
    /**
     * Read by record calls to choose the pending or live list, and written only inside the merge
     * in start.
     */
    @Volatile private var active = false
    private var powerJob: Job? = null
    private var tempJob: Job? = null
    private var batteryJob: Job? = null
    /**
     * Samples recorded per series since its last immediate save; the 30th triggers one and resets
     * the count to zero.
     */
    private var batteryCount = 0
    private var powerCount = 0
    private var tempCount = 0

    /**
     * Each store receives a fresh copy of its list, so a collector's list does not change when
     * later samples arrive.
     */
    private val powerSampleStore = MutableStateFlow<List<DataPoint>>(emptyList())
    val powerSampleFlow: StateFlow<List<DataPoint>> = powerSampleStore
    private val tempSampleStore = MutableStateFlow<List<DataPoint>>(emptyList())
    val tempSampleFlow: StateFlow<List<DataPoint>> = tempSampleStore
    private val batterySampleStore = MutableStateFlow<List<DataPoint>>(emptyList())
    val batterySampleFlow: StateFlow<List<DataPoint>> = batterySampleStore

    fun start(context: Context) {
        // Set on the first call (active follows once history is loaded): MainActivity and BatteryReader both start it.
        if (appContext != null) return
        appContext = context.applicationContext
        scope.launch {
            // Load persisted history first, then append samples recorded while starting up.
            loadHistory()
            // Under the three locks the record calls take, so none adds a sample mid-merge.
            synchronized(batterySamples) { synchronized(powerSamples) { synchronized(tempSamples) {
                // Set under all three locks before the merge, so a concurrent record call lands
                // either in pending before the merge or in the live list after it.
                active = true
                batterySamples += pendingBatterySamples
                powerSamples += pendingPowerSamples
                tempSamples += pendingTempSamples
                pendingBatterySamples.clear()
                pendingPowerSamples.clear()
                pendingTempSamples.clear()
                // Pruning drops loaded entries older than a day before the first publish.
                pruneBatterySamples()
                prunePowerSamples()
                pruneTempSamples()
                powerSampleStore.value = powerSamples.toList()
                tempSampleStore.value = tempSamples.toList()
                batterySampleStore.value = batterySamples.toList()
            } } }
        }
    }

    /**
     * A missing file leaves its list untouched. Each file has its own try, so a parse error in one
     * still loads the others (and their next save keeps their history).
     */
    private fun loadHistory() {
        // Not null here, since start sets the context before launching this.
        val context = appContext ?: return
        try {
            val powerFile = File(context.filesDir, "power_data.json")
            if (powerFile.exists()) {
                val array = JSONArray(powerFile.readText())
                val list = ArrayList<DataPoint>()
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    list.add(
                        DataPoint(
                            timestamp = item.getLong("t"),
                            value = item.getDouble("v"),
                            voltageV = item.optDouble("vol").takeIf { item.has("vol") && !it.isNaN() },
                            currentA = item.optDouble("cur").takeIf { item.has("cur") && !it.isNaN() }
                        )
                    )
                }
                // Replaces the contents; this runs before active is set, so record calls have only
                // touched the pending list so far.
                synchronized(powerSamples) {
                    powerSamples.clear()
                    powerSamples.addAll(list)
                }
            }
        } catch (e: Exception) { Log.e("DataRecorder", "Failed to load history from disk", e) }
        try {
            val tempFile = File(context.filesDir, "temp_data.json")
            if (tempFile.exists()) {
                val array = JSONArray(tempFile.readText())
                val list = ArrayList<DataPoint>()
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    // Temperature and battery entries store only time and value.
                    list.add(DataPoint(item.getLong("t"), item.getDouble("v")))
                }
                synchronized(tempSamples) {
                    tempSamples.clear()
                    tempSamples.addAll(list)
                }
            }
        } catch (e: Exception) { Log.e("DataRecorder", "Failed to load history from disk", e) }
        try {
            val batteryFile = File(context.filesDir, "battery_data.json")
            if (batteryFile.exists()) {
                val array = JSONArray(batteryFile.readText())
                val list = ArrayList<DataPoint>()
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    list.add(DataPoint(item.getLong("t"), item.getDouble("v")))
                }
                synchronized(batterySamples) {
                    batterySamples.clear()
                    batterySamples.addAll(list)
                }
            }
        } catch (e: Exception) { Log.e("DataRecorder", "Failed to load history from disk", e) }
    }

    internal fun saveSamples(fileName: String, samples: List<DataPoint>) {
        val context = appContext ?: return
        try {
            val array = JSONArray()
            // Writes at most the newest 86400 entries, the same cap the prune functions keep in
            // memory.
            samples.takeLast(86400).forEach { point ->
                array.put(JSONObject().apply {
                    put("t", point.timestamp)
                    put("v", point.value)
                    // Null or NaN voltage and current are left out, and loadHistory reads those
                    // back as null.
                    point.voltageV?.takeIf { !it.isNaN() }?.let { put("vol", it) }
                    point.currentA?.takeIf { !it.isNaN() }?.let { put("cur", it) }
                })
            }
            val targetFile = File(context.filesDir, fileName)
            val tmpFile = File(context.filesDir, "$fileName.tmp")
            // Write to a temporary file first and fall back to a direct write if the rename fails.
            tmpFile.writeText(array.toString())
            if (!tmpFile.renameTo(targetFile)) {
                targetFile.writeText(array.toString())
                tmpFile.delete()
            }
        } catch (e: Exception) {
            // Errors are only logged; the next save of this series writes the whole list again.
            Log.e("DataRecorder", "Failed to save $fileName", e)
        }
    }

    /** Writes the power series as CSV (time, W, V, A) to the app's external files folder. */
    fun exportPowerData(context: Context): PowerExportResult {
        val points = synchronized(powerSamples) { powerSamples.toList() }
        // Times use the device's default time zone; the file name carries the moment of export, to
        // the second.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val fileName = "power_data_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())}.csv"
        // Falls back to internal storage when external app storage is unavailable.
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, fileName)
        file.bufferedWriter().use { out ->
            out.write("time,power_w,voltage_v,current_a\n")
            // A missing voltage or current leaves its column empty, so a point without voltage
            // writes time,3.5,,0.7.
            points.forEach { p -> out.write("${format.format(Date(p.timestamp))},${p.value},${p.voltageV ?: ""},${p.currentA ?: ""}\n") }
        }
        // pointCount is the size of the copy taken above, which is also the number of data rows
        // written.
        return PowerExportResult(file.absolutePath, fileName, points.size)
    }

    fun recordPower(value: Double, voltageV: Double?, currentA: Double?) {
        val now = System.currentTimeMillis()
        // Decided under the lock but acted on after it, so scheduling the save happens without
        // holding the list.
        val shouldSave: Boolean
        synchronized(powerSamples) {
            // Until start finishes merging, samples wait in the pending list without being pruned,
            // published or counted.
            if (!active) {
                addSample(pendingPowerSamples, now, value, voltageV, currentA)
                return
            }
            addSample(powerSamples, now, value, voltageV, currentA)
            prunePowerSamples()
            powerSampleStore.value = powerSamples.toList()
            // With one sample per second this gives an immediate save about every 30 seconds.
            shouldSave = ++powerCount >= 30
            if (shouldSave) {
                powerCount = 0
            }
        }
        scheduleSave(immediate = shouldSave, fileKind = 1)
    }

    fun recordTemp(value: Double) {
        val now = System.currentTimeMillis()
        val shouldSave: Boolean
        synchronized(tempSamples) {
            if (!active) {
                addBasicSample(pendingTempSamples, now, value)
                return
            }
            addBasicSample(tempSamples, now, value)
            pruneTempSamples()
            tempSampleStore.value = tempSamples.toList()
            shouldSave = ++tempCount >= 30
            if (shouldSave) {
                tempCount = 0
            }
        }
        scheduleSave(immediate = shouldSave, fileKind = 2)
    }

    fun recordBattery(value: Double) {
        val now = System.currentTimeMillis()
        val shouldSave: Boolean
        synchronized(batterySamples) {
            if (!active) {
                addBasicSample(pendingBatterySamples, now, value)
                return
            }
            addBasicSample(batterySamples, now, value)
            pruneBatterySamples()
            batterySampleStore.value = batterySamples.toList()
            shouldSave = ++batteryCount >= 30
            if (shouldSave) {
                batteryCount = 0
            }
        }
        scheduleSave(immediate = shouldSave, fileKind = 0)
    }

    // Samples less than a second apart replace the last entry, keeping its timestamp.
    private fun addSample(list: MutableList<DataPoint>, time: Long, value: Double, voltageV: Double?, currentA: Double?) {
        // With the last entry at 10000 ms, a sample at 10600 overwrites it and keeps 10000; one at
        // 11100 is 1100 later and is appended.
        if (list.isNotEmpty() && time - list.last().timestamp < 1000L) {
            list[list.lastIndex] = DataPoint(list.last().timestamp, value, voltageV, currentA)
            return
        }
        list += DataPoint(time, value, voltageV, currentA)
    }

    /**
     * Temperature and battery samples carry no voltage or current.
     */
    private fun addBasicSample(list: MutableList<DataPoint>, time: Long, value: Double) {
        addSample(list, time, value, null, null)
    }

    private fun prunePowerSamples() {
        // 24 hours in milliseconds, 86,400,000; only entries strictly older than that are removed.
        val cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        powerSamples.removeAll { point -> point.timestamp < cutoff }
        // Then caps the count at 86400 entries, one per second over a day, keeping the newest.
        if (powerSamples.size > 86400) {
            val trimmed = powerSamples.takeLast(86400)
            powerSamples.clear()
            powerSamples.addAll(trimmed)
        }
    }

    /**
     * Same window and cap as prunePowerSamples, applied to the battery list.
     */
    private fun pruneBatterySamples() {
        val cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        batterySamples.removeAll { point -> point.timestamp < cutoff }
        if (batterySamples.size > 86400) {
            val trimmed = batterySamples.takeLast(86400)
            batterySamples.clear()
            batterySamples.addAll(trimmed)
        }
    }

    /**
     * Same window and cap as prunePowerSamples, applied to the temperature list.
     */
    private fun pruneTempSamples() {
        val cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        tempSamples.removeAll { point -> point.timestamp < cutoff }
        if (tempSamples.size > 86400) {
            val trimmed = tempSamples.takeLast(86400)
            tempSamples.clear()
            tempSamples.addAll(trimmed)
        }
    }

    /**
     * Kinds are 0 battery, 1 power, 2 temperature; any other value schedules nothing. Cancelling
     * the series' previous job restarts its 3-second wait, so when samples arrive less than 3 s
     * apart, only the immediate saves of every 30th sample reach the disk.
     */
    private fun scheduleSave(immediate: Boolean, fileKind: Int) {
        when (fileKind) {
            0 -> {
                batteryJob?.cancel()
                batteryJob = scope.launch { flushJob(immediate, 0) }
            }
            1 -> {
                powerJob?.cancel()
                powerJob = scope.launch { flushJob(immediate, 1) }
            }
            2 -> {
                tempJob?.cancel()
                tempJob = scope.launch { flushJob(immediate, 2) }
            }
        }
    }
}
