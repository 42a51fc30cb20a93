/*
 * Builds the island-behaviour settings page, where each control writes straight into the feature
 * preferences as it changes, with no save step. Checkbox rows go through PrefCheckbox, which seeds
 * its state from one boolean key. The two sliders and the capsule mode keep their own remembered
 * state, seeded once from FeatureSettings or the preferences, and write their keys on every
 * change. The capsule mode picker is a ChoiceDialog opened by a remembered flag. Picking a mode
 * updates the remembered mode, so the row's label follows, and stores it under
 * capsule_display_mode.
 */
package com.spark.gartalia.ui.screens

import android.content.SharedPreferences
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.settings.FeatureSettings
import app.ui.components.ActionButton
import app.ui.components.AnchoredMenuItem
import app.ui.components.CheckboxRow
import app.ui.components.LabeledSlider
import app.ui.components.ToolbarScaffold
import app.ui.components.GroupedSection
import theme.Colors
import theme.SectionSpacing

/** The capsule_display_mode values LiveUpdateManager reads, with their labels. */
private val capsuleModes = listOf("content" to "通知内容", "app" to "应用名称", "sender" to "发送者")

/** 岛行为：胶囊显示内容、自动收起、关闭按钮、滚动、打开方式与原通知的处理（feature_preferences）。 */
@Composable
fun IslandSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { FeatureSettings(context) }
    val prefs = settings.featurePrefs
    // Seeded once from FeatureSettings; CapsuleModeDialog updates it on each pick, so the row
    // below shows the new label without rereading preferences.
    val capsuleMode = remember { mutableStateOf(settings.capsuleDisplayMode) }
    val showModeDialog = remember { mutableStateOf(false) }
    // Held in seconds while the preference is in milliseconds: a stored 5000 starts the slider at
    // 5.0.
    val autoDismissSeconds = remember { mutableFloatStateOf(settings.notificationAutoDismissMillis / 1000f) }
    // A stored threshold outside 1..20 is clamped to fit the slider range, so 0 shows as 1 and 25
    // as 20; a missing key gives 18.
    val marqueeThreshold = remember { mutableFloatStateOf(prefs.getInt("notification_marquee_threshold", 18).coerceIn(1, 20).toFloat()) }

    ToolbarScaffold("岛行为", onBack = onBack) {
        GroupedSection("胶囊", modifier = Modifier.padding(top = SectionSpacing)) {
            // An unknown or missing mode falls back to the first label, 通知内容, without writing
            // anything back.
            ActionButton(
                label = "胶囊显示内容",
                onClick = { showModeDialog.value = true },
                value = capsuleModes.firstOrNull { it.first == capsuleMode.value }?.second ?: capsuleModes[0].second,
                icon = Icons.Filled.Tune,
                color = Colors.Primary,
            )
            PrefCheckbox(prefs, "notification_marquee_enabled", true, "长文本滚动显示")
            // Each change is stored truncated to a whole count: a slider at 12.7 stores 12 and
            // shows 12 字.
            LabeledSlider(
                title = "滚动阈值",
                value = marqueeThreshold.floatValue,
                onValueChange = { marqueeThreshold.floatValue = it; prefs.edit().putInt("notification_marquee_threshold", it.toInt()).apply() },
                valueRange = 1f..20f,
                supporting = "${marqueeThreshold.floatValue.toInt()} 字",
                showDivider = false,
            )
        }
        GroupedSection("收起") {
            PrefCheckbox(prefs, "notification_auto_dismiss_enabled", false, "自动收起")
            // Each change stores whole seconds as milliseconds, so a slider at 7.9 stores 7000 and
            // shows 7 秒.
            LabeledSlider(
                title = "收起时间",
                value = autoDismissSeconds.floatValue,
                onValueChange = { autoDismissSeconds.floatValue = it; prefs.edit().putLong("notification_auto_dismiss_millis", it.toLong() * 1000L).apply() },
                valueRange = 1f..30f,
                supporting = "${autoDismissSeconds.floatValue.toInt()} 秒",
            )
            PrefCheckbox(prefs, "notification_dismiss_action_enabled", false, "显示关闭按钮")
            PrefCheckbox(prefs, "dismiss_on_foreground", false, "打开应用后收起", showDivider = false)
        }
        GroupedSection("点击与原通知") {
            PrefCheckbox(prefs, "notification_open_enabled", true, "点击打开应用")
            PrefCheckbox(prefs, "notification_small_window_enabled", false, "小窗打开")
            PrefCheckbox(prefs, "notification_open_small_window_default", false, "默认以小窗打开")
            PrefCheckbox(prefs, "intercept_show_card", false, "同时显示通知卡片")
            PrefCheckbox(prefs, "hide_original_notifications", false, "隐藏原通知", showDivider = false)
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
    // The dialog sits outside the scaffold and is drawn only while the flag is set; ChoiceDialog
    // clears the flag on any pick, cancel or outside dismissal.
    if (showModeDialog.value) {
        CapsuleModeDialog(prefs, capsuleMode, showModeDialog)
    }
}

/** A checkbox row showing and writing one boolean of [prefs]. */
@Composable
internal fun PrefCheckbox(prefs: SharedPreferences, key: String, default: Boolean, title: String, subtitle: String? = null, showDivider: Boolean = true) {
    // remember without a key reads the preference only on first composition; later recompositions
    // keep the row's own state.
    PrefCheckboxRow(prefs, key, remember { mutableStateOf(prefs.getBoolean(key, default)) }, title, subtitle, showDivider = showDivider)
}

/**
 * Lists the three capsule modes with the current one selected; every item carries an empty status,
 * so ChoiceDialog shows no status text beside them.
 */
@Composable
private fun CapsuleModeDialog(prefs: SharedPreferences, mode: MutableState<String>, visible: MutableState<Boolean>) {
    ChoiceDialog("胶囊显示内容", capsuleModes.map { (value, label) ->
        AnchoredMenuItem(label, "", mode.value == value) {
            mode.value = value
            prefs.edit().putString("capsule_display_mode", value).apply()
        }
    }, visible)
}

/** A radio list in a dialog (the pages' pickers): picking an item closes it and runs the item's action. */
@Composable
internal fun ChoiceDialog(title: String, items: List<AnchoredMenuItem>, visible: MutableState<Boolean>) {
    // Both the row and its radio button route here, so a tap anywhere on the row closes the dialog
    // before running the item's action.
    val pick: (AnchoredMenuItem) -> Unit = { visible.value = false; it.onClick() }
    AlertDialog(
        onDismissRequest = { visible.value = false },
        title = { Text(title) },
        text = {
            Column {
                items.forEach { item ->
                    Row(modifier = Modifier.fillMaxWidth().clickable { pick(item) }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = item.active, onClick = { pick(item) })
                        Text(item.title, modifier = Modifier.weight(1f))
                        // Status text is drawn only when non-empty, which lets the same dialog
                        // serve pickers with and without a status column.
                        if (item.status.isNotEmpty()) Text(item.status, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { visible.value = false }) { Text("取消") } },
    )
}
