package com.spark.gartalia.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ui.components.LabeledSlider
import app.ui.components.ToolbarScaffold
import app.ui.components.GroupedSection
import theme.SectionSpacing
import kotlin.math.roundToLong

/** One refresh interval in "gartalia_prefs": its key, label, the reader's default and the reader's clamp (ms). */
private class RateSetting(val key: String, val label: String, val default: Long, val min: Long, val max: Long)

/** The intervals the services read, with the defaults and ranges they clamp to. */
private val refreshRates = listOf(
    RateSetting("refresh_rate_clock", "时间同步（时钟）", 80L, 10L, 2_000L),
    RateSetting("refresh_rate_lyric", "歌词", 300L, 100L, 2_000L),
    RateSetting("refresh_rate_notification_scroll", "通知滚动", 500L, 100L, 2_000L),
    RateSetting("refresh_rate_power_temp", "功率与温度", 1_000L, 500L, 5_000L),
    RateSetting("refresh_rate_calendar", "日程", 30_000L, 5_000L, 300_000L),
    RateSetting("refresh_rate_other", "其他监测", 1_000L, 200L, 10_000L),
)

/** 刷新率：各服务读取的刷新间隔（毫秒）。 */
@Composable
fun RefreshRateSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE) }
    ToolbarScaffold("刷新率", onBack = onBack) {
        GroupedSection("刷新间隔", subtitle = "间隔越短越流畅，也越耗电。修改后下一次刷新即生效。", modifier = Modifier.padding(top = SectionSpacing)) {
            refreshRates.forEachIndexed { index, rate ->
                val value = remember { mutableFloatStateOf(prefs.getLong(rate.key, rate.default).coerceIn(rate.min, rate.max).toFloat()) }
                LabeledSlider(
                    title = rate.label,
                    value = value.floatValue,
                    onValueChange = {
                        value.floatValue = it
                        prefs.edit().putLong(rate.key, it.roundToLong()).apply()
                    },
                    valueRange = rate.min.toFloat()..rate.max.toFloat(),
                    supporting = "${value.floatValue.roundToLong()} ms",
                    showDivider = index < refreshRates.lastIndex,
                )
            }
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

/** 滚动：通知文本的滚动步长与胶囊的滚动长度。 */
@Composable
fun ScrollSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE) }
    val step = remember { mutableFloatStateOf(prefs.getInt("notification_scroll_step", 1).toFloat()) }
    val length = remember { mutableFloatStateOf(prefs.getInt("capsule_scroll_length", 12).toFloat()) }
    ToolbarScaffold("滚动", onBack = onBack) {
        GroupedSection("通知滚动", modifier = Modifier.padding(top = SectionSpacing)) {
            LabeledSlider(
                title = "滚动步长",
                value = step.floatValue,
                onValueChange = { step.floatValue = it; prefs.edit().putInt("notification_scroll_step", it.toInt()).apply() },
                valueRange = 1f..10f,
                supporting = "${step.floatValue.toInt()} 字",
            )
            LabeledSlider(
                title = "胶囊滚动长度",
                value = length.floatValue,
                onValueChange = { length.floatValue = it; prefs.edit().putInt("capsule_scroll_length", it.toInt()).apply() },
                valueRange = 4f..30f,
                supporting = "${length.floatValue.toInt()} 字",
                showDivider = false,
            )
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}
