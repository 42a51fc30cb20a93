/*
 * Checks the power chart of ChartActivity against two recorded samples. recordedDay writes power
 * and battery files with two points each, starts DataRecorder and waits until both flows hold
 * those points. powerChart then opens the activity on the power type and returns its merged
 * semantics nodes. The tests read texts from those nodes and fire the export action.
 */
package com.spark.gartalia.ui.screens

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.battery.DataRecorder
import app.battery.resetBatteryObjects
import app.battery.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChartActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun recordedDay() {
        // Clears state left by earlier tests before the files are written and the recorder reads
        // them.
        resetBatteryObjects()
        val now = System.currentTimeMillis()
        // The points lie 120 s and 60 s before now, inside the 24 h window. Each v equals vol
        // times cur: 4.0 × 1.25 = 5.0 and 4.0 × 1.5 = 6.0.
        File(context.filesDir, "power_data.json").writeText(
            """[{"t":${now - 120_000},"v":5.0,"vol":4.0,"cur":1.25},{"t":${now - 60_000},"v":6.0,"vol":4.0,"cur":1.5}]"""
        )
        File(context.filesDir, "battery_data.json").writeText("""[{"t":${now - 120_000},"v":80.0},{"t":${now - 60_000},"v":90.0}]""")
        DataRecorder.start(context)
        // Makes sure both files are loaded before any chart is built.
        waitFor { DataRecorder.powerSampleFlow.value.size == 2 && DataRecorder.batterySampleFlow.value.size == 2 }
    }

    private fun powerChart(): List<SemanticsNode> {
        val intent = Intent(context, ChartActivity::class.java).putExtra(ChartActivity.EXTRA_CHART_TYPE, ChartActivity.TYPE_POWER)
        val activity = Robolectric.buildActivity(ChartActivity::class.java, intent).setup().get()
        // Runs pending main-thread work so the first composition is in place.
        shadowOf(Looper.getMainLooper()).idle()
        return composeRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    @Test
    fun powerChartShowsRecordedPowerAndBattery() {
        // Flattens every text of every node into one list, which also serves as the failure
        // message below.
        val texts = powerChart().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

        assertTrue(texts.toString(), "功率与电量曲线 (24h)" in texts)
        // The readout shows the newest points of both series.
        assertTrue(texts.toString(), texts.any { it.endsWith("6.0 W  90%") })
        // The power range reaches down to 0 W.
        assertTrue(texts.toString(), "0.0 W – 6.0 W" in texts)
    }

    @Test
    fun exportWritesPowerCsv() {
        val export = powerChart().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("导出") == true }

        // Invokes the click action directly on the merged node.
        export.config[SemanticsActions.OnClick].action!!.invoke()

        val csv = context.getExternalFilesDir(null)!!.listFiles()!!.single { it.name.startsWith("power_data_") }.readLines()
        // Three lines for two samples. The last line ends with v, vol and cur of the newest
        // sample.
        assertEquals(3, csv.size)
        assertTrue(csv[2], csv[2].endsWith(",6.0,4.0,1.5"))
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }
}
