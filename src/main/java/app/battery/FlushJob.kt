/*
 * Saves one series to its JSON file, after a 3-second wait unless skipDelay is set; kind 0 is
 * battery, 1 power, any other temperature.
 */
package app.battery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.flushJob(skipDelay: Boolean, fileKind: Int) {
    if (!skipDelay) delay(3000L)

    val sourceList = when (fileKind) {
        0 -> DataRecorder.batterySamples
        1 -> DataRecorder.powerSamples
        else -> DataRecorder.tempSamples
    }
    val fileName = when (fileKind) {
        0 -> "battery_data.json"
        1 -> "power_data.json"
        else -> "temp_data.json"
    }
    // The copy is taken under the list's lock; the write itself runs without it.
    val snapshot = synchronized(sourceList) {
        sourceList.toList()
    }
    DataRecorder.saveSamples(fileName, snapshot)
}
