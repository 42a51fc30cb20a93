/*
 * Runs the battery recorder end to end under Robolectric. A sticky battery broadcast and a
 * shadowed BatteryManager current feed DataRecorder and BatteryReader, which save power,
 * temperature and level samples as JSON arrays in filesDir. Both objects keep state in static
 * fields that outlive a test, so resetBatteryObjects runs before and after each test. waitFor
 * polls because sampling runs off the test thread.
 */
package app.battery

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BatteryReaderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun resetObjects() = resetBatteryObjects()

    @After
    fun stopSampler() = resetBatteryObjects()

    @Test
    fun recorderSamplesAndSavesDroppingDayOldPoints() {
        val now = System.currentTimeMillis()
        // One point 25 hours old and one a minute old: saving must drop the first and keep the
        // second.
        File(context.filesDir, "power_data.json")
            .writeText("""[{"t":${now - 25 * 3_600_000L},"v":9.0},{"t":${now - 60_000L},"v":5.0}]""")
        // Level 45 out of scale 50 gives 90 percent. Temperature 312 in tenths of a degree gives
        // 31.2. Voltage 4000 mV is 4.0 V.
        context.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
        )
        // 1500 mA from BatteryManager at 4.0 V: 6 W
        shadowOf(context.getSystemService(BatteryManager::class.java))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1500)
        // One sample in the 3 s save window
        context.getSharedPreferences("gartalia_prefs", 0).edit().putLong("refresh_rate_power_temp", 5000L).commit()
        // The recorder must hold one power sample before the reader starts.
        DataRecorder.start(context)
        waitFor { DataRecorder.powerSampleFlow.value.size == 1 }

        BatteryReader.start(context)

        val power = File(context.filesDir, "power_data.json")
        // Waits until the last saved power point has cur, the field that a sample from the reader
        // carries.
        waitFor { JSONArray(power.readText()).let { it.getJSONObject(it.length() - 1).has("cur") } }
        val saved = JSONArray(power.readText())
        // Two points remain: the minute-old one and the new 6 W, 1.5 A sample. The 25-hour-old 9.0
        // point is gone.
        assertEquals(2, saved.length())
        assertEquals(now - 60_000L, saved.getJSONObject(0).getLong("t"))
        assertEquals(6.0, saved.getJSONObject(1).getDouble("v"), 0.001)
        assertEquals(1.5, saved.getJSONObject(1).getDouble("cur"), 0.001)
        waitFor { File(context.filesDir, "temp_data.json").exists() && File(context.filesDir, "battery_data.json").exists() }
        assertEquals(31.2, JSONArray(File(context.filesDir, "temp_data.json").readText()).getJSONObject(0).getDouble("v"), 0.001)
        assertEquals(90.0, JSONArray(File(context.filesDir, "battery_data.json").readText()).getJSONObject(0).getDouble("v"), 0.001)
    }
}

/** The recorder objects outlive a Robolectric test: stop the sampler and let the recorder load again. */
fun resetBatteryObjects() {
    // Reaches private static fields by reflection. If a field is renamed, getDeclaredField throws
    // NoSuchFieldException and every test using this helper fails.
    fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
    (field(BatteryReader::class.java, "monitorJob").get(null) as Job?)?.cancel()
    field(BatteryReader::class.java, "monitorJob").set(null, null)
    field(BatteryReader::class.java, "lastReading").set(null, null)
    field(DataRecorder::class.java, "active").setBoolean(null, false)
    field(DataRecorder::class.java, "appContext").set(null, null)
    listOf(DataRecorder.powerSamples, DataRecorder.tempSamples, DataRecorder.batterySamples).forEach { it.clear() }
}

/**
 * Checks the condition every 50 ms until timeoutMillis has passed. A condition that throws counts
 * as false, so reading a file that is not written yet just retries.
 */
fun waitFor(timeoutMillis: Long = 8_000L, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!runCatching(condition).getOrDefault(false)) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
        Thread.sleep(50)
    }
}
