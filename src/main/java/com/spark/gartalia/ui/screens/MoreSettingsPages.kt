package com.spark.gartalia.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.battery.BatteryReader
import app.settings.FeatureSettings
import app.ui.components.LabeledSlider
import app.ui.components.ToolbarScaffold
import app.ui.components.GroupedSection
import theme.SectionSpacing

/** Settings pages: Feature settings. */
internal val moreSettingsPages: Map<SettingsPage, @Composable (onBack: () -> Unit) -> Unit> = mapOf(
    SettingsPage.FeatureSettings to { onBack -> FeatureSettingsSubPage(onBack) },
)

// ---------------------------------------------------------------------------------------------
// FeatureSettings: the feature options the services read and no other page writes: LiveUpdateManager
// (single island, lock screen), LiveUpdateClickProxyActivity and LiveUpdateActionReceiver (what opening
// a notification dismisses), FreeformHelper (small-window size), SystemStatusCollector (progress bars),
// LanSyncMonitorService and BatteryReader / ChargingLiveUpdateService (battery history).

@Composable
fun FeatureSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val prefs = settings.featurePrefs
    val legacy = settings.legacyPrefs
    val windowPercent = remember { mutableIntStateOf(prefs.getInt("small_window_size_percent", 62).coerceIn(40, 85)) }
    val lanPermanent = remember { mutableStateOf(legacy.getBoolean("lan_sync_permanent_display", false)) }
    val lanSeconds = remember { mutableIntStateOf(legacy.getInt("lan_sync_display_duration", 5)) }
    val batteryHistory = remember { mutableStateOf(legacy.getBoolean("battery_monitor_enabled", true)) }

    ToolbarScaffold(title = "功能设置", onBack = onBack) {
        GroupedSection("通知上岛", modifier = Modifier.padding(top = SectionSpacing)) {
            PrefCheckbox(prefs, "single_notification_island", false, "单岛模式", subtitle = "所有通知共用一个岛，新通知替换旧通知")
            PrefCheckbox(prefs, "lockscreen_hide_content", false, "锁屏隐藏内容", subtitle = "锁屏时只显示应用名称", showDivider = false)
        }
        GroupedSection("打开通知后") {
            PrefCheckbox(prefs, "read_dismiss_island", true, "收起岛")
            PrefCheckbox(prefs, "read_dismiss_forwarded", true, "移除转发的通知")
            PrefCheckbox(prefs, "read_dismiss_original", true, "移除原通知", showDivider = false)
        }
        GroupedSection("小窗") {
            LabeledSlider(title = "小窗大小", value = windowPercent.intValue.toFloat(), onValueChange = { value ->
                windowPercent.intValue = value.toInt().coerceIn(40, 85)
                prefs.edit().putInt("small_window_size_percent", windowPercent.intValue).apply()
            }, valueRange = 40f..85f, supporting = "${windowPercent.intValue}%", showDivider = false)
        }
        GroupedSection("监测胶囊") {
            PrefCheckbox(prefs, "temperature_show_progress", true, "温度进度条")
            PrefCheckbox(prefs, "memory_show_progress", true, "内存进度条", showDivider = false)
        }
        GroupedSection("局域网同步") {
            PrefCheckbox(legacy, "lan_sync_include_device", true, "显示来源设备")
            PrefCheckboxRow(legacy, "lan_sync_permanent_display", lanPermanent, "常驻显示", showDivider = !lanPermanent.value)
            if (!lanPermanent.value) {
                LabeledSlider(title = "显示时长", value = lanSeconds.intValue.toFloat(), onValueChange = { value ->
                    lanSeconds.intValue = value.toInt().coerceIn(1, 30)
                    legacy.edit().putInt("lan_sync_display_duration", lanSeconds.intValue).apply()
                }, valueRange = 1f..30f, supporting = "${lanSeconds.intValue} 秒", showDivider = false)
            }
        }
        GroupedSection("电池数据", subtitle = "电量、温度与功率曲线的记录。") {
            // BatteryReader reads the setting when it starts: it starts sampling, or stops it when off.
            PrefCheckboxRow(legacy, "battery_monitor_enabled", batteryHistory, "记录电池数据", showDivider = false, onChanged = { BatteryReader.start(context) })
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}
