/*
 * Draws a line chart of one or two DataPoint series and a text readout above it. The time axis
 * spans the timestamps of both series. The value range comes only from the primary series, plus 0
 * when the zero line is requested; the secondary series uses its own caller-given range. While
 * dragging, touchFraction is set, and both the readout time and a vertical cursor follow the
 * finger; when the drag ends the readout returns to the newest timestamp.
 */
package com.spark.gartalia.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import app.battery.DataPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Line chart over time of one series, with an optional second series on its own fixed range (battery
 * percent beside power). The line above it reads out the newest points, or the ones under the finger
 * while [interactive] lets the user drag across the chart. [showZeroLine] draws 0 when the range spans it.
 */
@Composable
fun ChartCanvas(
    points: List<DataPoint>,
    valueOf: (DataPoint) -> Double,
    color: Color,
    colorScheme: ColorScheme,
    interactive: Boolean,
    showZeroLine: Boolean,
    formatValue: (Double) -> String,
    secondaryPoints: List<DataPoint>?,
    secondaryValueOf: ((DataPoint) -> Double)?,
    secondaryColor: Color?,
    formatSecondary: ((Double) -> String)?,
    secondaryRange: Pair<Double, Double>?,
) {
    // Null means no drag is active. Otherwise it is the horizontal position as a fraction of the
    // canvas width, kept in 0..1 by the drag handler.
    var touchFraction by remember { mutableStateOf<Float?>(null) }
    // Both series share the time axis.
    val all = points + secondaryPoints.orEmpty()
    // At least one point must exist across both series, since minOf throws on an empty list.
    val start = all.minOf { it.timestamp }
    // Keeps end - start at least 1 so x() never divides by zero; if every point shares timestamp
    // 1000, end becomes 1001.
    val end = all.maxOf { it.timestamp }.coerceAtLeast(start + 1)
    // Appending 0.0 widens the range to reach zero: primary values 5..12 give a range of 0..12.
    val values = points.map(valueOf) + if (showZeroLine) listOf(0.0) else emptyList()
    val low = values.minOrNull() ?: 0.0
    // Forces high above low so y() has a nonzero span: all values 3.0 give 3..4, and no values at
    // all give 0..1.
    val high = (values.maxOrNull() ?: 1.0).let { if (it > low) it else low + 1.0 }
    // A fraction of 0.25 over a span of 0 to 40 minutes picks minute 10. With no touch, the newest
    // timestamp is used.
    val time = touchFraction?.let { start + ((end - start) * it).toLong() } ?: end
    // Picks the point whose timestamp is closest to time; on a tie minByOrNull keeps the earlier
    // one in list order, and an empty series gives null.
    fun nearest(series: List<DataPoint>) = series.minByOrNull { kotlin.math.abs(it.timestamp - time) }
    // listOfNotNull drops absent parts. The secondary value appears only when secondaryPoints and
    // formatSecondary are non-null and a nearest point exists.
    val readout = listOfNotNull(
        SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(time)),
        nearest(points)?.let { formatValue(valueOf(it)) },
        secondaryPoints?.let(::nearest)?.let { point -> formatSecondary?.invoke(secondaryValueOf!!(point)) },
    ).joinToString("  ")

    Column {
        Text(readout, color = colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
        Text("${formatValue(low)} – ${formatValue(high)}", color = colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        // Keyed on Unit, so recomposition does not restart the gesture detector. Inside it, size
        // is the size of the input area.
        val touch = if (interactive) Modifier.pointerInput(Unit) {
            detectDragGestures(
                onDragStart = { touchFraction = it.x / size.width },
                onDragEnd = { touchFraction = null },
                onDragCancel = { touchFraction = null },
            ) { change, _ -> touchFraction = (change.position.x / size.width).coerceIn(0f, 1f) }
        } else Modifier
        Canvas(modifier = Modifier.fillMaxSize().then(touch)) {
            fun x(t: Long) = (t - start).toFloat() / (end - start) * size.width
            // Inverts the axis so from sits at the bottom: 50 in 0..100 on a 200 px canvas maps to
            // y 100.
            fun y(v: Double, from: Double, to: Double) = size.height * (1f - ((v - from) / (to - from)).toFloat())
            fun line(series: List<DataPoint>, value: (DataPoint) -> Double, from: Double, to: Double, lineColor: Color) {
                if (series.size < 2) return
                val path = Path()
                series.forEachIndexed { i, p ->
                    if (i == 0) path.moveTo(x(p.timestamp), y(value(p), from, to)) else path.lineTo(x(p.timestamp), y(value(p), from, to))
                }
                drawPath(path, lineColor, style = Stroke(width = 2.dp.toPx()))
            }
            // With showZeroLine, 0 is always inside low..high, so this skips only the case where 0
            // lies on an edge of the chart.
            if (showZeroLine && low < 0.0 && high > 0.0) {
                drawLine(colorScheme.outline, Offset(0f, y(0.0, low, high)), Offset(size.width, y(0.0, low, high)))
            }
            // The secondary line is drawn first, so the primary line paints over it.
            if (secondaryPoints != null && secondaryValueOf != null && secondaryColor != null && secondaryRange != null) {
                line(secondaryPoints, secondaryValueOf, secondaryRange.first, secondaryRange.second, secondaryColor)
            }
            line(points, valueOf, low, high, color)
            touchFraction?.let { drawLine(colorScheme.outline, Offset(it * size.width, 0f), Offset(it * size.width, size.height)) }
        }
    }
}
