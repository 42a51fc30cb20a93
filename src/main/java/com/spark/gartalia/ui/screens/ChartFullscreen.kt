/*
 * Draws a full-screen chart of the last 24 hours of recorder samples, either charging power or
 * battery temperature as chosen by isChargeChart. It collects the recorder's power, temperature
 * and battery-level flows as state, so each new emission recomposes the screen and refilters the
 * lists. On the charge chart, power values are scaled by a multiplier built from two charging
 * preferences, and a battery-level series is drawn alongside. The temperature chart gets only
 * range-checked temperatures. A header row holds the title, an export button shown only on the
 * charge chart, and a close button wired to onBack.
 */
package com.spark.gartalia.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import android.widget.Toast
import app.battery.DataPoint
import app.battery.DataRecorder
import app.settings.FeatureSettings

/**
 * Fullscreen chart page for charging power or battery temperature.
 */
@Composable
fun ChartFullscreen(chartType: String, isChargeChart: Boolean, onBack: () -> Unit) {
    val colorScheme = MaterialTheme.colorScheme
    val powerSamples by DataRecorder.powerSampleFlow.collectAsState()
    val tempSamples by DataRecorder.tempSampleFlow.collectAsState()
    val batterySamples by DataRecorder.batterySampleFlow.collectAsState()
    val context = LocalContext.current
    val settings = remember(context) { FeatureSettings(context) }
    // Dual-cell doubles each power value and reverse-current flips its sign, so a 5 W sample
    // becomes 10, -5 or -10 W. This is keyed on settings, which is keyed on context, so it is read
    // once per screen instance and a preference changed meanwhile is not picked up here.
    val chargeMultiplier = remember(settings) {
        val dualCell = settings.getBooleanPreference(false, "charging_dual_cell", "dual_cell")
        val reverseCurrent = settings.getBooleanPreference(false, "charging_reverse_current", "reverse_current")

        var multiplier = if (dualCell) 2.0 else 1.0
        if (reverseCurrent) {
            multiplier *= -1.0
        }
        multiplier
    }

    // Samples older than 86,400,000 ms (24 hours) are hidden. This cutoff is recomputed on every
    // recomposition, but the remembered lists below only use the new value when one of their keys
    // changes.
    val threshold = System.currentTimeMillis() - 86_400_000L

    // The charging curve needs current samples, while battery temperature needs temperature samples.
    val displayPoints = remember(powerSamples, tempSamples, chargeMultiplier, isChargeChart) {
        // copy leaves the recorder's samples unchanged and gives the chart scaled copies. The
        // temperature bounds are inclusive, so -20.0 and 100.0 pass while 100.5 is dropped.
        if (isChargeChart) {
            powerSamples
                .filter { it.timestamp >= threshold }
                .map { it.copy(value = it.value * chargeMultiplier) } // Apply multiplier
        } else {
            // Temperature samples outside -20..100 are dropped
            tempSamples
                .filter { it.timestamp >= threshold && (it.value in -20.0..100.0) }
        }
    }

    // Battery level samples are only shown on the charging chart
    val batteryPoints = remember(batterySamples, isChargeChart) {
        // The temperature chart gets an empty list, so the empty-state check below depends on
        // displayPoints alone there.
        if (isChargeChart) {
            batterySamples.filter { it.timestamp >= threshold }
        } else {
            emptyList()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars)
            .padding(24.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = chartType,
                color = colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            // The weighted spacer takes the free width, so the buttons sit at the right edge.
            Spacer(modifier = Modifier.weight(1f))
            // The power series (with voltage and current) can be exported as CSV.
            if (isChargeChart) IconButton(onClick = {
                val result = DataRecorder.exportPowerData(context)
                Toast.makeText(context, "已导出 ${result.pointCount} 条: ${result.filePath}", Toast.LENGTH_LONG).show()
            }) {
                Icon(Icons.Filled.Share, contentDescription = "导出", tint = colorScheme.onSurface)
            }
            IconButton(onClick = onBack) {
                Icon(Icons.Filled.Close, contentDescription = "关闭", tint = colorScheme.onSurface)
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // A line needs two points, so the chart is drawn once either series has at least two.
            // On the charge chart, this means it can render with fewer than two power points when
            // there is enough battery data.
            if (displayPoints.size < 2 && batteryPoints.size < 2) {
                Text(
                    text = "数据不足，等待更多数据...",
                    color = colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                val color = Color(if (isChargeChart) 0xFF4CAF50 else 0xFFFF9800)
                // The battery-level arguments are non-null only on the charge chart, and the
                // battery list itself is passed only when it has at least two points. Labels show
                // power with one decimal in W, temperature in °C and battery level as a whole
                // percentage.
                ChartCanvas(
                    displayPoints,
                    { point: DataPoint -> point.value },
                    color,
                    colorScheme,
                    true,
                    isChargeChart,
                    { value: Double ->
                        if (isChargeChart) {
                            "%.1f W".format(value)
                        } else {
                            "%.1f °C".format(value)
                        }
                    },
                    if (isChargeChart && batteryPoints.size >= 2) batteryPoints else null,
                    if (isChargeChart) { point: DataPoint -> point.value } else null,
                    if (isChargeChart) Color(0xFF2196F3) else null,
                    if (isChargeChart) { value: Double -> "%.0f%%".format(value) } else null,
                    if (isChargeChart) Pair(0.0, 100.0) else null
                )
            }
        }
    }
}
