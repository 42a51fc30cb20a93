/*
 * Shows one chart full screen, choosing the power and charge curve or the temperature curve from
 * an intent extra. It passes a title, a kind flag and a close callback to ChartFullscreen.
 */
package com.spark.gartalia.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat

/** 图表全屏展示 Activity */
class ChartActivity : ComponentActivity() {

    /**
     * Intent extra key and the values it may carry; the caller sets EXTRA_CHART_TYPE to one of the
     * two TYPE_ constants.
     */
    companion object {
        const val EXTRA_CHART_TYPE = "CHART_TYPE"
        const val TYPE_POWER = "POWER"
        const val TYPE_TEMP = "TEMP"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both this call and the next let the content draw under the system bars, so the chart
        // fills the whole window.
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A missing extra falls back to the power chart, and any value other than TYPE_POWER, not
        // only TYPE_TEMP, selects the temperature chart.
        val type = intent.getStringExtra(EXTRA_CHART_TYPE) ?: TYPE_POWER
        val isPower = type == TYPE_POWER
        val title = if (isPower) "功率与电量曲线 (24h)" else "温度曲线 (24h)"

        // Passed as a function reference so the full-screen chart can close the activity without
        // holding the activity itself.
        fun closeChart() {
            finish()
        }

        setContent {
            MaterialTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    // 全屏图表
                    ChartFullscreen(title, isPower, ::closeChart)
                }
            }
        }
    }
}
