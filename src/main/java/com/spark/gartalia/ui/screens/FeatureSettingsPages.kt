package com.spark.gartalia.ui.screens

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.island.monitor.FeatureServices
import app.settings.FeatureSettings
import app.ui.components.ActionButton
import app.ui.components.CaptionText
import app.ui.components.CheckboxRow
import app.ui.components.LabeledSlider
import app.ui.components.ToolbarScaffold as FullscreenSubPage
import app.ui.components.LabeledField as GroupedSection
import app.island.monitor.MonitorFeature
import theme.SectionSpacing

/** Settings pages: the feature pages: power, monitors, face unlock, calendar, SMS, headset, heart rate, lyrics, tiles, notification island. */
internal val featureSettingsPages: Map<SettingsPage, @Composable (onBack: () -> Unit) -> Unit> = mapOf(
    SettingsPage.PowerSettings to { onBack -> PowerSettingsSubPage(onBack) },
    SettingsPage.SmsSettings to { onBack -> SmsSettingsSubPage(onBack) },
    SettingsPage.CalendarIsland to { onBack -> CalendarIslandSubPage(onBack) },
)

/** A checkbox row over one boolean of [prefs]; [onChanged] runs after the value is written. */
@Composable
private fun PrefCheckboxRow(
    prefs: SharedPreferences,
    key: String,
    checked: MutableState<Boolean>,
    title: String,
    subtitle: String? = null,
    enabled: Boolean = true,
    showDivider: Boolean = true,
    onChanged: (Boolean) -> Unit = {},
) {
    CheckboxRow(title = title, subtitle = subtitle, checked = checked.value, enabled = enabled, showDivider = showDivider, onCheckedChange = { value ->
        checked.value = value
        prefs.edit().putBoolean(key, value).apply()
        onChanged(value)
    })
}

/** Multi-line editor for a set of patterns, one a line; blank lines are dropped and each line is trimmed. */
@Composable
private fun PatternSetDialog(title: String, initial: Set<String>, onDismiss: () -> Unit, onSave: (Set<String>) -> Unit) {
    val text = remember { mutableStateOf(initial.joinToString("\n")) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            OutlinedTextField(value = text.value, onValueChange = { text.value = it }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("每行一个正则表达式") }, minLines = 3, shape = RoundedCornerShape(16.dp))
        },
        confirmButton = { TextButton(onClick = { onSave(text.value.lines().map(NotificationIslandPatternsTrim).filter(NotificationIslandPatternsNotBlank).toSet()) }) { Text("保存") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

// ---------------------------------------------------------------------------------------------
// PowerSettings: the charging island (ChargingLiveUpdateService) and the power sampler (BatteryReader).

/** Restarts the charging service while it is on, so a changed plug rule is evaluated at once. */
private fun refreshChargingService(settings: FeatureSettings, context: Context) {
    if (settings.isChargingEnabled) FeatureServices.startFeatureService(context, MonitorFeature.CHARGING)
}

@Composable
fun PowerSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val prefs = settings.featurePrefs
    fun state(default: Boolean, key: String, legacyKey: String) = mutableStateOf(settings.getBooleanPreference(default, key, legacyKey))
    val onlyWhenPlugged = remember { state(true, "charging_only_when_plugged", "charging_only_when_plugged") }
    val autoClose = remember { state(false, "charging_auto_close_when_full", "auto_close_when_full") }
    val showPercent = remember { state(true, "charging_show_percent", "show_battery_percent") }
    val showVoltage = remember { state(true, "charging_show_voltage", "show_voltage") }
    val showCurrent = remember { state(true, "charging_show_current", "show_current") }
    val showTemperature = remember { state(true, "charging_show_temperature", "show_temperature") }
    val showProgress = remember { state(true, "charging_show_progress", "show_charging_progress") }
    val showDismiss = remember { state(true, "charging_show_dismiss", "show_dismiss_action") }
    val dualCell = remember { state(false, "charging_dual_cell", "dual_cell") }
    val reverseCurrent = remember { state(false, "charging_reverse_current", "reverse_current") }
    val virtualEnabled = remember { state(false, "charging_virtual_voltage_enabled", "use_virtual_voltage") }
    val virtualValue = remember { mutableStateOf(settings.getStringPreference("charging_virtual_voltage_value", "virtual_voltage_value", "4.0")) }
    val refresh: (Boolean) -> Unit = { refreshChargingService(settings, context) }

    FullscreenSubPage(title = "充电上岛", onBack = onBack) {
        GroupedSection("触发", modifier = Modifier.padding(top = SectionSpacing)) {
            PrefCheckboxRow(prefs, "charging_only_when_plugged", onlyWhenPlugged, "仅充电时显示", onChanged = refresh)
            PrefCheckboxRow(prefs, "charging_auto_close_when_full", autoClose, "充满后自动关闭", enabled = onlyWhenPlugged.value, showDivider = false, onChanged = refresh)
        }
        GroupedSection("显示内容") {
            PrefCheckboxRow(prefs, "charging_show_percent", showPercent, "电量百分比")
            PrefCheckboxRow(prefs, "charging_show_voltage", showVoltage, "电压")
            PrefCheckboxRow(prefs, "charging_show_current", showCurrent, "电流")
            PrefCheckboxRow(prefs, "charging_show_temperature", showTemperature, "温度")
            PrefCheckboxRow(prefs, "charging_show_progress", showProgress, "充电进度条")
            PrefCheckboxRow(prefs, "charging_show_dismiss", showDismiss, "关闭按钮", showDivider = false)
        }
        GroupedSection("功率计算", subtitle = "功率 = 电压 × 电流；读数不准时可在此校正。") {
            PrefCheckboxRow(prefs, "charging_dual_cell", dualCell, "双电芯", onChanged = refresh)
            PrefCheckboxRow(prefs, "charging_reverse_current", reverseCurrent, "电流取反", onChanged = refresh)
            PrefCheckboxRow(prefs, "charging_virtual_voltage_enabled", virtualEnabled, "使用虚拟电压", onChanged = refresh)
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                OutlinedTextField(
                    value = virtualValue.value,
                    onValueChange = { text ->
                        virtualValue.value = text
                        prefs.edit().putString("charging_virtual_voltage_value", text.trim()).apply()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = virtualEnabled.value,
                    label = { Text("虚拟电压（V）") },
                    singleLine = true,
                    shape = RoundedCornerShape(16.dp),
                )
            }
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

// ---------------------------------------------------------------------------------------------
// SmsSettings: the code islands SmsReceiver posts.

@Composable
fun SmsSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val prefs = settings.featurePrefs
    val verification = remember { mutableStateOf(settings.isVerificationCodeIslandEnabled) }
    val pickup = remember { mutableStateOf(settings.isPickupCodeIslandEnabled) }
    val maxIslands = remember { mutableStateOf(prefs.getInt("sms_code_max_islands", 5).coerceIn(1, 10)) }
    val editing = remember { mutableStateOf<String?>(null) }

    FullscreenSubPage(title = "短信验证码", onBack = onBack) {
        GroupedSection("识别", modifier = Modifier.padding(top = SectionSpacing)) {
            PrefCheckboxRow(prefs, "verification_code_island_enabled", verification, "验证码上岛")
            PrefCheckboxRow(prefs, "pickup_code_island_enabled", pickup, "取件码上岛", showDivider = false)
        }
        GroupedSection("数量") {
            LabeledSlider(
                title = "单条短信最多上岛",
                value = maxIslands.value.toFloat(),
                onValueChange = { value ->
                    maxIslands.value = value.toInt().coerceIn(1, 10)
                    prefs.edit().putInt("sms_code_max_islands", maxIslands.value).apply()
                },
                valueRange = 1f..10f,
                supporting = maxIslands.value.toString(),
                showDivider = false,
            )
        }
        GroupedSection("正则规则") {
            ActionButton(label = "验证码正则", onClick = { editing.value = "verification_code_regexes" }, value = settings.verificationCodeRegexes.size.toString(), icon = null, color = MaterialTheme.colorScheme.primary, enabled = verification.value)
            ActionButton(label = "取件码正则", onClick = { editing.value = "pickup_code_regexes" }, value = settings.pickupCodeRegexes.size.toString(), icon = null, color = MaterialTheme.colorScheme.primary, showDivider = false, enabled = pickup.value)
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
    editing.value?.let { key ->
        val initial = if (key == "verification_code_regexes") settings.verificationCodeRegexes else settings.pickupCodeRegexes
        PatternSetDialog(if (key == "verification_code_regexes") "验证码正则" else "取件码正则", initial, onDismiss = { editing.value = null }) { patterns ->
            prefs.edit().putStringSet(key, patterns).apply()
            editing.value = null
        }
    }
}

// ---------------------------------------------------------------------------------------------
// CalendarIsland: CalendarLiveUpdateService reads calendar_enabled and refresh_rate_calendar.

@Composable
fun CalendarIslandSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val legacy = settings.legacyPrefs
    val enabled = remember { mutableStateOf(settings.isCalendarEnabled) }
    val intervalSeconds = remember { mutableStateOf((legacy.getLong("refresh_rate_calendar", 30_000L).coerceIn(5_000L, 300_000L) / 1000L).toInt()) }

    FullscreenSubPage(title = "日程上岛", onBack = onBack) {
        GroupedSection("日程", modifier = Modifier.padding(top = SectionSpacing), subtitle = "显示 24 小时内即将开始的日程，需要日历读取权限。") {
            CheckboxRow(title = "日程上岛", checked = enabled.value, onCheckedChange = { value ->
                enabled.value = value
                FeatureServices.setFeatureEnabled(context, MonitorFeature.CALENDAR, value)
            })
            LabeledSlider(
                title = "刷新间隔",
                value = intervalSeconds.value.toFloat(),
                onValueChange = { value ->
                    intervalSeconds.value = value.toInt().coerceIn(5, 300)
                    legacy.edit().putLong("refresh_rate_calendar", intervalSeconds.value * 1000L).apply()
                },
                valueRange = 5f..300f,
                supporting = "${intervalSeconds.value} 秒",
                showDivider = false,
            )
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}
