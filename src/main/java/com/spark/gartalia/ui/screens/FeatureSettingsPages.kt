/*
 * Provides the feature settings pages and a map from SettingsPage to each page's composable. Each
 * page seeds MutableState values once from FeatureSettings or its SharedPreferences, through
 * remember with no key. Each control writes to preferences as soon as it changes, so no page has a
 * save step. Some switches also start, stop or restart a feature service, or dismiss live
 * sessions. The helpers PrefCheckboxRow, PrefTextField, PrefSetRow, PatternSetDialog and
 * ThresholdSection pair one piece of UI state with one preference key. Keys live in one of two
 * stores, featurePrefs or legacyPrefs, and each page writes to the same store it reads from.
 */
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
import androidx.compose.runtime.mutableFloatStateOf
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
import app.ui.components.ToolbarScaffold
import app.ui.components.GroupedSection
import app.island.monitor.MonitorFeature
import app.liveupdate.LiveUpdateManager
import com.spark.gartalia.monitor.HeadsetMonitorService
import com.spark.noticeflow.ui.screens.saveSettingsButton
import kotlin.math.roundToInt
import theme.SectionSpacing

/** Settings pages: the feature pages: power, monitors, face unlock, calendar, SMS, headset, heart rate, lyrics, tiles, notification island. */
internal val featureSettingsPages: Map<SettingsPage, @Composable (onBack: () -> Unit) -> Unit> = mapOf(
    SettingsPage.PowerSettings to { onBack -> PowerSettingsSubPage(onBack) },
    SettingsPage.SmsSettings to { onBack -> SmsSettingsSubPage(onBack) },
    SettingsPage.CalendarIsland to { onBack -> CalendarIslandSubPage(onBack) },
    SettingsPage.Headset to { onBack -> HeadsetSettingsSubPage(onBack) },
    SettingsPage.HeartRateDevice to { onBack -> HeartRateDeviceSubPage(onBack) },
    SettingsPage.FaceUnlock to { onBack -> FaceUnlockSubPage(onBack) },
    SettingsPage.MonitorSettings to { onBack -> MonitorSettingsSubPage(onBack) },
    SettingsPage.LyricsSettings to { onBack -> LyricsSettingsSubPage(onBack) },
    SettingsPage.TileSettings to { onBack -> TileSettingsSubPage(onBack) },
    SettingsPage.NotificationIsland to { onBack -> NotificationIslandSubPage(onBack) },
)

/** A checkbox row over one boolean of [prefs]; [onChanged] runs after the value is written. */
@Composable
internal fun PrefCheckboxRow(
    prefs: SharedPreferences,
    key: String,
    checked: MutableState<Boolean>,
    title: String,
    subtitle: String? = null,
    enabled: Boolean = true,
    showDivider: Boolean = true,
    onChanged: (Boolean) -> Unit = {},
) {
    // The order is state, then an apply() edit, then onChanged. By the time the callback runs, the
    // new value is already in the in-memory preferences.
    CheckboxRow(title = title, subtitle = subtitle, checked = checked.value, enabled = enabled, showDivider = showDivider, onCheckedChange = { value ->
        checked.value = value
        prefs.edit().putBoolean(key, value).apply()
        onChanged(value)
    })
}

/** Multi-line editor for a set of patterns or package names, one a line; blank lines are dropped and each line is trimmed. */
@Composable
private fun PatternSetDialog(title: String, initial: Set<String>, onDismiss: () -> Unit, hint: String = "每行一个正则表达式", onSave: (Set<String>) -> Unit) {
    // Seeded once from initial, joined one item per line. A later change to initial does not reset
    // text while the dialog stays open.
    val text = remember { mutableStateOf(initial.joinToString("\n")) }
    // Confirm splits the text into lines, passes them through NotificationIslandPatternsTrim and
    // NotificationIslandPatternsNotBlank, and collects a set, so duplicate lines collapse into
    // one. Closing is left to the caller's onSave or onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            OutlinedTextField(value = text.value, onValueChange = { text.value = it }, modifier = Modifier.fillMaxWidth(), placeholder = { Text(hint) }, minLines = 3, shape = RoundedCornerShape(16.dp))
        },
        confirmButton = { TextButton(onClick = { onSave(text.value.lines().map(NotificationIslandPatternsTrim).filter(NotificationIslandPatternsNotBlank).toSet()) }) { saveSettingsButton() } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

// ---------------------------------------------------------------------------------------------
// PowerSettings: the charging island (ChargingLiveUpdateService) and the power sampler (BatteryReader).

/** Restarts the charging service while it is on, so a changed plug rule is evaluated at once. */
private fun refreshChargingService(settings: FeatureSettings, context: Context) {
    // Does nothing while the charging feature is off.
    if (settings.isChargingEnabled) FeatureServices.startFeatureService(context, MonitorFeature.CHARGING)
}

@Composable
fun PowerSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    // remember with no key, so one FeatureSettings exists for as long as this page stays composed.
    val settings = remember { FeatureSettings(context) }
    val prefs = settings.featurePrefs
    // getBooleanPreference takes a new key and a legacy key, and gives only the starting value.
    // Every write below goes to the new key in featurePrefs.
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
    // The new checkbox value is ignored, and every change only calls refreshChargingService.
    val refresh: (Boolean) -> Unit = { refreshChargingService(settings, context) }

    ToolbarScaffold(title = "充电上岛", onBack = onBack) {
        GroupedSection("触发", modifier = Modifier.padding(top = SectionSpacing)) {
            // Only the two trigger rules and the three power-calculation switches call refresh.
            // The display switches are only written.
            PrefCheckboxRow(prefs, "charging_only_when_plugged", onlyWhenPlugged, "仅充电时显示", onChanged = refresh)
            // Disabled while onlyWhenPlugged is off, but its stored value stays as it was.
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
            // These keys are the same ones ChartFullscreen reads to build its power multiplier.
            PrefCheckboxRow(prefs, "charging_dual_cell", dualCell, "双电芯", onChanged = refresh)
            PrefCheckboxRow(prefs, "charging_reverse_current", reverseCurrent, "电流取反", onChanged = refresh)
            PrefCheckboxRow(prefs, "charging_virtual_voltage_enabled", virtualEnabled, "使用虚拟电压", onChanged = refresh)
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                // The field shows the raw text and stores it trimmed, so " 4.2 " is saved as
                // "4.2". The text is stored as typed, with no numeric check, and is editable only
                // while the virtual voltage switch is on.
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
    // Clamped on read, so a stored 20 shows as 10. The stored value stays the same until the
    // slider moves.
    val maxIslands = remember { mutableStateOf(prefs.getInt("sms_code_max_islands", 5).coerceIn(1, 10)) }
    // Holds the preference key of the regex set being edited, and also picks the dialog title.
    // Null means no dialog is shown.
    val editing = remember { mutableStateOf<String?>(null) }

    ToolbarScaffold(title = "短信验证码", onBack = onBack) {
        // These keys are the same as the verification and pickup switches on the notification
        // island page. Each page seeds its own state from settings.
        GroupedSection("识别", modifier = Modifier.padding(top = SectionSpacing), subtitle = "短信验证码随通知上岛开关生效。") {
            PrefCheckboxRow(prefs, "verification_code_island_enabled", verification, "验证码上岛")
            PrefCheckboxRow(prefs, "pickup_code_island_enabled", pickup, "取件码上岛", showDivider = false)
        }
        GroupedSection("数量") {
            // toInt truncates, so 3.7 is stored as 3. The clamp keeps the value within 1..10.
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
            // The count is the size of settings.verificationCodeRegexes read during composition.
            // The button is disabled while verification is off.
            ActionButton(label = "验证码正则", onClick = { editing.value = "verification_code_regexes" }, value = settings.verificationCodeRegexes.size.toString(), icon = null, color = MaterialTheme.colorScheme.primary, enabled = verification.value)
            ActionButton(label = "取件码正则", onClick = { editing.value = "pickup_code_regexes" }, value = settings.pickupCodeRegexes.size.toString(), icon = null, color = MaterialTheme.colorScheme.primary, showDivider = false, enabled = pickup.value)
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
    // The dialog is placed outside the scaffold, so it shows over the whole page. It starts from
    // the set that settings returns for the chosen key.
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
    // The stored value is in milliseconds, clamped to 5000..300000, and shown in seconds: 30000
    // shows as 30, and a stored 1000 shows as 5.
    val intervalSeconds = remember { mutableStateOf((legacy.getLong("refresh_rate_calendar", 30_000L).coerceIn(5_000L, 300_000L) / 1000L).toInt()) }

    ToolbarScaffold(title = "日程上岛", onBack = onBack) {
        GroupedSection("日程", modifier = Modifier.padding(top = SectionSpacing), subtitle = "显示 24 小时内即将开始的日程，需要日历读取权限。") {
            // This switch goes through FeatureServices.setFeatureEnabled rather than writing a
            // preference on this page.
            CheckboxRow(title = "日程上岛", checked = enabled.value, onCheckedChange = { value ->
                enabled.value = value
                FeatureServices.setFeatureEnabled(context, MonitorFeature.CALENDAR, value)
            })
            // Written back in milliseconds: 45 seconds are stored as 45000.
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

// ---------------------------------------------------------------------------------------------
// Headset: HeadsetMonitorService shows the connected audio device for the display duration, skips watches when
// asked, and stores the last device it showed; these keys are in gartalia_prefs.

@Composable
fun HeadsetSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val prefs = settings.legacyPrefs
    val enabled = remember { mutableStateOf(settings.isHeadsetIslandEnabled) }
    // The keys come from HeadsetMonitorService constants, so this page and the service share the
    // same names.
    val excludeWatch = remember { mutableStateOf(prefs.getBoolean(HeadsetMonitorService.KEY_EXCLUDE_WATCH, false)) }
    // Float state, because the slider works in floats, while the store holds an Int.
    val durationSeconds = remember { mutableFloatStateOf(prefs.getInt(HeadsetMonitorService.KEY_DISPLAY_DURATION, HeadsetMonitorService.DEFAULT_DISPLAY_SECONDS).toFloat()) }
    // Read on every composition, not remembered. A missing value becomes "".
    val lastAddress = prefs.getString(HeadsetMonitorService.KEY_LAST_ADDRESS, null).orEmpty()
    val lastRawName = prefs.getString(HeadsetMonitorService.KEY_LAST_RAW_NAME, null).orEmpty()

    ToolbarScaffold(title = "耳机上岛", onBack = onBack) {
        GroupedSection("蓝牙耳机", modifier = Modifier.padding(top = SectionSpacing), subtitle = "蓝牙音频设备连接时显示设备名称，显示时长到或断开后收起；需要蓝牙连接权限才能读取名称。") {
            CheckboxRow(title = "耳机连接上岛", checked = enabled.value, onCheckedChange = { value ->
                enabled.value = value
                FeatureServices.setFeatureEnabled(context, MonitorFeature.HEADSET, value)
            })
            PrefCheckboxRow(prefs, HeadsetMonitorService.KEY_EXCLUDE_WATCH, excludeWatch, "排除手表", subtitle = "手表等穿戴设备连接时不上岛")
            // Rounded rather than truncated: 12.6 is stored as 13. A value of 0 shows the text for
            // staying shown until disconnect.
            LabeledSlider(
                title = "显示时长",
                value = durationSeconds.floatValue,
                onValueChange = { value ->
                    durationSeconds.floatValue = value.roundToInt().toFloat()
                    prefs.edit().putInt(HeadsetMonitorService.KEY_DISPLAY_DURATION, value.roundToInt()).apply()
                },
                valueRange = 0f..60f,
                supporting = if (durationSeconds.floatValue < 1f) "断开前一直显示" else "${durationSeconds.floatValue.toInt()} 秒",
                showDivider = false,
            )
        }
        GroupedSection("上次连接的设备") {
            // A blank address shows "暂无". Otherwise the name is shown with the address, and a
            // blank name falls back to the address itself.
            CaptionText(if (lastAddress.isBlank()) "暂无" else "${lastRawName.ifBlank { lastAddress }}（$lastAddress）")
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

// ---------------------------------------------------------------------------------------------
// HeartRateDevice: HeartRateMonitorService connects to heart_rate_device_mac (gartalia_prefs).

/** Stores the picked device where the service reads it and reconnects a running service to it. */
private fun pickHeartRateDevice(address: String, name: String, preferences: SharedPreferences, settings: FeatureSettings, context: Context, deviceState: MutableState<String?>) {
    // The address and the name are written in one edit, so they are stored together.
    preferences.edit().putString("heart_rate_device_mac", address).putString("heart_rate_device_name", name).apply()
    deviceState.value = address
    // A running service is stopped and then started, so it connects to the new address. While the
    // feature is off, only the preferences change.
    if (settings.isHeartRateEnabled) {
        FeatureServices.stopFeatureService(context, MonitorFeature.HEART_RATE)
        FeatureServices.startFeatureService(context, MonitorFeature.HEART_RATE)
    }
}

@Composable
fun HeartRateDeviceSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val preferences = settings.legacyPrefs
    val selected = remember { mutableStateOf(preferences.getString("heart_rate_device_mac", null)) }
    // Reading bonded devices needs BLUETOOTH_CONNECT; without it, or without an adapter, the list is empty.
    val bonded = remember {
        // runCatching turns any failure, such as a missing permission, into an empty list. The
        // inner runCatching does the same for the alias or name, and a blank name falls back to
        // the address. Remembered with no key, so pairing changes made while the page is open are
        // not shown.
        runCatching {
            context.getSystemService(android.bluetooth.BluetoothManager::class.java)?.adapter?.bondedDevices
                ?.map { it.address to (runCatching { it.alias ?: it.name }.getOrNull().orEmpty().ifBlank { it.address }) }
                .orEmpty()
        }.getOrDefault(emptyList())
    }

    ToolbarScaffold(title = "心率设备", onBack = onBack) {
        GroupedSection("当前设备", modifier = Modifier.padding(top = SectionSpacing)) {
            // Read inside the section on each composition, so it shows the new name once selected
            // changes after a pick.
            val name = preferences.getString("heart_rate_device_name", null).orEmpty()
            CaptionText(if (selected.value.isNullOrBlank()) "未选择心率设备" else "${name.ifBlank { selected.value!! }}（${selected.value}）")
        }
        GroupedSection("已配对设备", subtitle = "选择支持标准心率服务的低功耗蓝牙设备（如手环、胸带）。") {
            // With no devices, forEachIndexed draws nothing, and only the caption shows.
            if (bonded.isEmpty()) CaptionText("没有已配对的蓝牙设备")
            bonded.forEachIndexed { index, (address, name) ->
                ActionButton(
                    label = name,
                    subtitle = address,
                    value = if (address == selected.value) "已选择" else null,
                    onClick = { pickHeartRateDevice(address, name, preferences, settings, context, selected) },
                    icon = null,
                    color = MaterialTheme.colorScheme.primary,
                    showDivider = index < bonded.lastIndex,
                )
            }
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

// ---------------------------------------------------------------------------------------------
// FaceUnlock: FaceUnlockMonitorService reads these from the feature preferences; blank texts fall back to its defaults.

@Composable
private fun PrefTextField(prefs: SharedPreferences, key: String, label: String, placeholder: String) {
    // Seeded once, with a missing key read as "". Each keystroke is stored untrimmed. The
    // placeholder is only a hint and is never written.
    val value = remember { mutableStateOf(prefs.getString(key, null).orEmpty()) }
    OutlinedTextField(
        value = value.value,
        onValueChange = { text ->
            value.value = text
            prefs.edit().putString(key, text).apply()
        },
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        label = { Text(label) },
        placeholder = { Text(placeholder) },
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
    )
}

@Composable
fun FaceUnlockSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val prefs = settings.featurePrefs
    // Defaults to true when the key has never been written.
    val showLocked = remember { mutableStateOf(prefs.getBoolean("face_show_locked_state", true)) }

    ToolbarScaffold(title = "解锁上岛", onBack = onBack) {
        GroupedSection("锁定状态", modifier = Modifier.padding(top = SectionSpacing)) {
            PrefCheckboxRow(prefs, "face_show_locked_state", showLocked, "亮屏未解锁时显示", showDivider = false)
        }
        GroupedSection("锁定文案") {
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                PrefTextField(prefs, "face_locked_title_text", "标题", "设备已锁定")
                PrefTextField(prefs, "face_locked_detail_text", "详情", "亮屏未解锁状态")
                PrefTextField(prefs, "face_locked_capsule_text", "胶囊", "已锁定")
            }
        }
        GroupedSection("解锁文案", subtitle = "留空时使用默认文案。") {
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                PrefTextField(prefs, "face_unlocked_title_text", "标题", "已解锁")
                PrefTextField(prefs, "face_unlocked_detail_text", "详情", "设备已解锁")
                PrefTextField(prefs, "face_unlocked_capsule_text", "胶囊", "解锁")
            }
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

// ---------------------------------------------------------------------------------------------
// MonitorSettings: SystemStatusCollector's temperature and memory modes and thresholds, FeaturePublisher's
// dismiss buttons, and SystemMonitorService's time server.

@Composable
private fun ThresholdSection(
    title: String,
    settings: FeatureSettings,
    modeKey: String,
    alertKey: String,
    recoveryKey: String,
    dismissKey: String,
    unit: String,
    alertRange: IntRange,
    recoveryMin: Int,
    readAlert: () -> Int,
    readRecovery: () -> Int,
) {
    val prefs = settings.featurePrefs
    // The same key is passed as both new and legacy key. Alert mode is on only when the stored
    // string is exactly "alert".
    val alertMode = remember { mutableStateOf(settings.getStringPreference(modeKey, modeKey, "continuous") == "alert") }
    // readAlert and readRecovery are getters supplied by the caller, such as
    // settings.tempAlertThreshold.
    val alert = remember { mutableStateOf(readAlert()) }
    val recovery = remember { mutableStateOf(readRecovery()) }
    val showDismiss = remember { mutableStateOf(prefs.getBoolean(dismissKey, true)) }
    GroupedSection(title) {
        CheckboxRow(title = "仅超过阈值时显示", checked = alertMode.value, onCheckedChange = { value ->
            alertMode.value = value
            prefs.edit().putString(modeKey, if (value) "alert" else "continuous").apply()
        })
        // The two sliders show only in alert mode. Their values stay stored while continuous mode
        // is chosen.
        if (alertMode.value) {
            // The value is clamped into alertRange and written. Both thresholds are then re-read
            // through the getters, so the labels show what settings reports after the write.
            LabeledSlider(title = "提醒阈值", value = alert.value.toFloat(), onValueChange = { value ->
                prefs.edit().putInt(alertKey, value.toInt().coerceIn(alertRange)).apply()
                alert.value = readAlert()
                recovery.value = readRecovery()
            }, valueRange = alertRange.first.toFloat()..alertRange.last.toFloat(), supporting = "${alert.value}$unit")
            // The upper end stays one below the alert threshold, and at least recoveryMin + 1. A
            // temperature alert of 45 gives 30..44, and a memory alert of 50 gives 40..49.
            LabeledSlider(title = "恢复阈值", value = recovery.value.toFloat(), onValueChange = { value ->
                prefs.edit().putInt(recoveryKey, value.toInt()).apply()
                recovery.value = readRecovery()
            }, valueRange = recoveryMin.toFloat()..(alert.value - 1).coerceAtLeast(recoveryMin + 1).toFloat(), supporting = "${recovery.value}$unit")
        }
        PrefCheckboxRow(prefs, dismissKey, showDismiss, "关闭按钮", showDivider = false)
    }
}

@Composable
fun MonitorSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    // Falls back to the default address when the key is missing. The field stores trimmed text in
    // legacyPrefs.
    val server = remember { mutableStateOf(settings.legacyPrefs.getString("time_sync_server", "https://worldtimeapi.org").orEmpty()) }

    ToolbarScaffold(title = "系统监控", onBack = onBack) {
        Spacer(Modifier.padding(top = SectionSpacing))
        // Temperature alert slider covers 35..60 °C, and its recovery slider starts at 30.
        ThresholdSection("温度", settings, "temp_mode", "temp_alert_threshold", "temp_recovery_threshold", "temperature_show_dismiss", "°C", 35..60, 30, { settings.tempAlertThreshold }, { settings.tempRecoveryThreshold })
        // Memory alert slider covers 50..99 %, and its recovery slider starts at 40.
        ThresholdSection("内存", settings, "ram_mode", "ram_alert_threshold", "ram_recovery_threshold", "memory_show_dismiss", "%", 50..99, 40, { settings.ramAlertThreshold }, { settings.ramRecoveryThreshold })
        GroupedSection("时间同步", subtitle = "网络时间服务器地址。") {
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                OutlinedTextField(
                    value = server.value,
                    onValueChange = { text ->
                        server.value = text
                        settings.legacyPrefs.edit().putString("time_sync_server", text.trim()).apply()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("服务器") },
                    singleLine = true,
                    shape = RoundedCornerShape(16.dp),
                )
            }
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

/** A row that opens a one-a-line editor for the string set [key] of [prefs]; [initial] reads what its reader sees while nothing is stored. */
@Composable
private fun PrefSetRow(prefs: SharedPreferences, key: String, label: String, hint: String, showDivider: Boolean = true, enabled: Boolean = true, initial: () -> Set<String> = { prefs.getStringSet(key, emptySet()).orEmpty() }) {
    // initial() runs once. The state then feeds both the count shown on the row and the dialog's
    // starting text.
    val values = remember { mutableStateOf(initial()) }
    val editing = remember { mutableStateOf(false) }
    ActionButton(label = label, onClick = { editing.value = true }, value = values.value.size.toString(), icon = null, color = MaterialTheme.colorScheme.primary, showDivider = showDivider, enabled = enabled)
    if (editing.value) {
        PatternSetDialog(label, values.value, onDismiss = { editing.value = false }, hint = hint) { set ->
            prefs.edit().putStringSet(key, set).apply()
            values.value = set
            editing.value = false
        }
    }
}

// ---------------------------------------------------------------------------------------------
// LyricsSettings: LyricsLiveUpdateService reads these from gartalia_prefs.

@Composable
fun LyricsSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    // Only legacyPrefs is kept, and the FeatureSettings instance is not reused.
    val prefs = remember { FeatureSettings(context).legacyPrefs }
    // A null string falls back to "lyric", the same as the default.
    val capsuleMode = remember { mutableStateOf(prefs.getString("lyric_capsule_mode", "lyric") ?: "lyric") }
    val strict = remember { mutableStateOf(prefs.getBoolean("lyric_strict_length_mode", false)) }
    val maxChars = remember { mutableStateOf(prefs.getInt("lyric_max_visible_chars", 12)) }
    val maxEnglishChars = remember { mutableStateOf(prefs.getInt("lyric_max_visible_english_chars", 24)) }
    val whitelistOnly = remember { mutableStateOf(prefs.getBoolean("enable_music_whitelist", false)) }

    ToolbarScaffold(title = "歌词上岛", onBack = onBack) {
        GroupedSection("胶囊内容", modifier = Modifier.padding(top = SectionSpacing)) {
            // The three checkboxes act as one choice. Each one sets its own mode whatever value it
            // reports, so tapping the checked one keeps it chosen. Only the first two rows have a
            // divider.
            listOf("lyric" to "歌词", "title" to "歌名", "artist" to "歌手").forEachIndexed { index, (mode, label) ->
                CheckboxRow(title = label, checked = capsuleMode.value == mode, showDivider = index < 2, onCheckedChange = {
                    capsuleMode.value = mode
                    prefs.edit().putString("lyric_capsule_mode", mode).apply()
                })
            }
        }
        GroupedSection("长度限制") {
            PrefCheckboxRow(prefs, "lyric_strict_length_mode", strict, "严格限制长度", subtitle = "超出长度的歌词行会被截断")
            // toInt truncates within 4..30. No clamp is applied beyond the slider's range.
            LabeledSlider(title = "中文字数", value = maxChars.value.toFloat(), onValueChange = { value ->
                maxChars.value = value.toInt()
                prefs.edit().putInt("lyric_max_visible_chars", maxChars.value).apply()
            }, valueRange = 4f..30f, supporting = maxChars.value.toString())
            LabeledSlider(title = "英文字数", value = maxEnglishChars.value.toFloat(), onValueChange = { value ->
                maxEnglishChars.value = value.toInt()
                prefs.edit().putInt("lyric_max_visible_english_chars", maxEnglishChars.value).apply()
            }, valueRange = 8f..60f, supporting = maxEnglishChars.value.toString(), showDivider = false)
        }
        GroupedSection("播放器") {
            PrefCheckboxRow(prefs, "enable_music_whitelist", whitelistOnly, "仅白名单播放器")
            // Editable only while whitelist-only is on. The blacklist below stays editable at all
            // times.
            PrefSetRow(prefs, "music_whitelist_packages", "白名单", "每行一个包名", enabled = whitelistOnly.value)
            PrefSetRow(prefs, "music_blacklist", "黑名单", "每行一个包名", showDivider = false)
        }
        GroupedSection("歌词源") {
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                // Both fields store untrimmed text as it is typed.
                PrefTextField(prefs, "lyric_source", "首选歌词源", "lrclib")
                PrefTextField(prefs, "lyric_provider_base_url", "歌词服务地址", "https://lyrics.example/api")
            }
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

// ---------------------------------------------------------------------------------------------
// TileSettings: the pinned app of PinAppTileService / PinAppLiveUpdateService and QuickReturnTileService's list.

@Composable
fun TileSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val featurePrefs = settings.featurePrefs

    ToolbarScaffold(title = "快捷开关", onBack = onBack) {
        GroupedSection("固定应用", modifier = Modifier.padding(top = SectionSpacing), subtitle = "快捷开关打开时，把该应用固定在岛上，点击可返回。") {
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                // The field starts from the stored "pinned_package" string. The placeholder shows
                // settings.pinnedPackage, or "" when it is null.
                PrefTextField(featurePrefs, "pinned_package", "包名", settings.pinnedPackage.orEmpty())
                PrefTextField(featurePrefs, "pinned_label", "自定义名称", "固定应用")
            }
        }
        GroupedSection("快速返回") {
            // This list lives in legacyPrefs, while the pinned-app fields above use featurePrefs.
            PrefSetRow(settings.legacyPrefs, "quick_return_blacklist_packages", "不返回的应用", "每行一个包名", showDivider = false)
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

// ---------------------------------------------------------------------------------------------
// NotificationIsland: InterceptNotificationService, NotificationDecisionEngine, NotificationRouter and
// NotificationProcessing read these from the feature preferences.

@Composable
fun NotificationIslandSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val prefs = settings.featurePrefs
    // Reads featurePrefs directly, with no legacy key.
    fun state(key: String, default: Boolean) = mutableStateOf(prefs.getBoolean(key, default))
    // The starting value may come from the legacy key, but the switch below writes only the new
    // key.
    val enabled = remember { mutableStateOf(settings.getBooleanPreference(false, "notification_island_enabled", "enable_wechat_notification")) }
    val normal = remember { state("normal_notification_island_enabled", true) }
    val advanced = remember { state("advanced_notification_island_enabled", true) }
    val ongoing = remember { state("ongoing_notification_island_enabled", true) }
    val progress = remember { state("progress_island_enabled", true) }
    val media = remember { state("media_notification_island_enabled", false) }
    val filterForeground = remember { state("filter_foreground_service", true) }
    val showCard = remember { state("intercept_show_card", false) }
    val hideOriginal = remember { state("hide_original_notifications", false) }
    val landscape = remember { state("block_live_update_in_landscape", false) }
    val autoDismiss = remember { state("notification_auto_dismiss_enabled", false) }
    val dismissAction = remember { state("notification_dismiss_action_enabled", false) }
    // Milliseconds truncated to seconds: 5000 shows as 5.
    val autoDismissSeconds = remember { mutableStateOf((settings.notificationAutoDismissMillis / 1000L).toInt()) }
    val listEnabled = remember { state("notification_list_enabled", true) }
    val blacklist = remember { mutableStateOf(settings.isNotificationListBlacklist) }
    val verification = remember { mutableStateOf(settings.isVerificationCodeIslandEnabled) }
    val pickup = remember { mutableStateOf(settings.isPickupCodeIslandEnabled) }

    ToolbarScaffold(title = "通知上岛", onBack = onBack) {
        GroupedSection("通知上岛", modifier = Modifier.padding(top = SectionSpacing), subtitle = "需要通知使用权。") {
            // Off takes the notification islands down, as the Features tab's switch does.
            PrefCheckboxRow(prefs, "notification_island_enabled", enabled, "通知上岛", showDivider = false) {
                // Live notification sessions are dismissed only when the switch turns off. Any
                // exception is dropped by runCatching.
                if (!it) runCatching { LiveUpdateManager.getInstance(context.applicationContext).dismissNotificationSessions() }
            }
        }
        GroupedSection("分流") {
            PrefCheckboxRow(prefs, "normal_notification_island_enabled", normal, "普通通知")
            PrefCheckboxRow(prefs, "advanced_notification_island_enabled", advanced, "高级通知")
            PrefCheckboxRow(prefs, "ongoing_notification_island_enabled", ongoing, "常驻通知")
            PrefCheckboxRow(prefs, "progress_island_enabled", progress, "进度通知")
            PrefCheckboxRow(prefs, "media_notification_island_enabled", media, "媒体通知")
            PrefCheckboxRow(prefs, "filter_foreground_service", filterForeground, "过滤前台服务通知")
            PrefCheckboxRow(prefs, "verification_code_island_enabled", verification, "验证码")
            // initial reads the rules through settings, so the count shows what settings returns
            // even before anything is stored. The key is the same one the SMS page edits.
            PrefSetRow(prefs, "verification_code_regexes", "验证码正则", "每行一个正则表达式", enabled = verification.value) { settings.verificationCodeRegexes }
            PrefCheckboxRow(prefs, "pickup_code_island_enabled", pickup, "取件码")
            PrefSetRow(prefs, "pickup_code_regexes", "取件码正则", "每行一个正则表达式", showDivider = false, enabled = pickup.value) { settings.pickupCodeRegexes }
        }
        GroupedSection("显示") {
            PrefCheckboxRow(prefs, "intercept_show_card", showCard, "显示通知卡片")
            PrefCheckboxRow(prefs, "hide_original_notifications", hideOriginal, "隐藏原通知")
            PrefCheckboxRow(prefs, "block_live_update_in_landscape", landscape, "横屏时不上岛")
            PrefCheckboxRow(prefs, "notification_dismiss_action_enabled", dismissAction, "关闭按钮")
            // The divider shows only when the slider row follows.
            PrefCheckboxRow(prefs, "notification_auto_dismiss_enabled", autoDismiss, "自动收起", showDivider = autoDismiss.value)
            if (autoDismiss.value) {
                // Written in milliseconds: 8 seconds are stored as 8000.
                LabeledSlider(title = "收起时间", value = autoDismissSeconds.value.toFloat(), onValueChange = { value ->
                    autoDismissSeconds.value = value.toInt().coerceIn(1, 30)
                    prefs.edit().putLong("notification_auto_dismiss_millis", autoDismissSeconds.value * 1000L).apply()
                }, valueRange = 1f..30f, supporting = "${autoDismissSeconds.value} 秒", showDivider = false)
            }
        }
        GroupedSection("应用名单") {
            PrefCheckboxRow(prefs, "notification_list_enabled", listEnabled, "启用应用名单")
            // Off means whitelist mode, where only apps in the list reach the island. Disabled
            // while the app list is off.
            PrefCheckboxRow(prefs, "notification_list_is_blacklist", blacklist, "黑名单模式", subtitle = "关闭时为白名单：只有名单内的应用上岛", enabled = listEnabled.value)
            // initial comes from settings.notificationListPackages, and edits store the set under
            // notification_list_packages.
            PrefSetRow(prefs, "notification_list_packages", "名单应用", "每行一个包名", showDivider = false, enabled = listEnabled.value) { settings.notificationListPackages }
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}
