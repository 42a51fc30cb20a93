/*
 * Builds the custom-card settings page. CustomCardSettingsSubPage loads each draft field from
 * featurePrefs into remembered MutableState, and every edit handler sets both the field and the
 * dirty flag. Three places write the draft to prefs through persistDraft, all reading the
 * rememberUpdatedState mirrors: the save button, the jump-target "选择" button before the picker
 * replaces the page, and the dispose effect when the page leaves composition. Saving also clears
 * dirty and restarts CustomCardLiveUpdateService when the card is enabled. A picked icon is copied
 * into app storage on a background thread, and the copy's file URI becomes the draft value.
 */
package com.spark.gartalia.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.spark.gartalia.service.CustomCardLiveUpdateService
import app.ui.navigation.BackGestureHandler
import app.ui.components.CaptionText
import app.ui.components.CheckboxRow
import app.ui.components.ToolbarScaffold
import app.ui.components.GroupedSection
import app.settings.FeatureSettings
import theme.SectionSpacing

/**
 * 自定义卡片设置子页面。
 *
 * 这里集中维护自定义卡片的草稿表单、图标选择、跳转开关以及空白显示模式。
 * 保存时会把草稿写回 SharedPreferences，并在启用中时重启常驻服务。
 */
@Composable
private fun subPageContent(
    title: MutableState<String>,
    text: MutableState<String>,
    criticalText: MutableState<String>,
    iconUri: MutableState<String>,
    blankMode: MutableState<Boolean>,
    jumpEnabled: MutableState<Boolean>,
    targetAppLabel: MutableState<String>,
    dirty: MutableState<Boolean>,
    prefs: FeatureSettings,
    latestTitle: State<String>,
    latestText: State<String>,
    latestCritical: State<String>,
    latestBlank: State<Boolean>,
    latestJump: State<Boolean>,
    latestIcon: State<String>,
    context: Context,
    pickImage: () -> Unit,
    pickTarget: () -> Unit,
) {
    // Sections appear in this order, and only the first carries the SectionSpacing top padding.
    GroupedSection("显示模式", modifier = Modifier.padding(top = SectionSpacing)) { blankModeSection(blankMode, dirty) }
    GroupedSection("卡片文本") { textFieldsSection(title, text, blankMode, dirty) }
    GroupedSection("高级显示") { iconSection(criticalText, iconUri, blankMode, dirty, pickImage) }
    // The jump section takes the latest* states as well, because its "选择" button persists the
    // draft before it opens the picker.
    GroupedSection("点击跳转行为") { jumpSettingsSection(jumpEnabled, dirty, targetAppLabel, prefs, context, latestTitle, latestText, latestCritical, latestBlank, latestJump, latestIcon, pickTarget) }
    // Save is given the rememberUpdatedState mirrors, not the MutableStates, so saveAndApply
    // writes the values from the most recent composition.
    GroupedSection(subtitle = "用户填写的文案优先；跳转应用不会覆盖图片。改完后点保存才会上岛生效。") { saveSection(prefs, latestTitle, latestText, latestCritical, latestBlank, latestJump, latestIcon, context, dirty) }
    Spacer(Modifier.padding(bottom = 24.dp))
}

@Composable
private fun blankModeSection(blankMode: MutableState<Boolean>, dirty: MutableState<Boolean>) {
    // onBlankModeChanged is called here during composition and returns the callback itself.
    // Turning blank mode on disables the text fields and icon buttons in the other sections.
    CheckboxRow(title = "空白显示模式", subtitle = "开启后不显示文字与图标，只保留空白外观，仍可点击跳转", checked = blankMode.value, onCheckedChange = onBlankModeChanged(blankMode, dirty), showDivider = false)
}

@Composable
private fun textFieldsSection(title: MutableState<String>, text: MutableState<String>, blankMode: MutableState<Boolean>, dirty: MutableState<Boolean>) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
        // In blank mode the fields are only disabled, not cleared, so their drafts are kept and
        // are still written by persistDraft.
        OutlinedTextField(value = title.value, onValueChange = { v -> onTitleChanged(title, dirty, v) }, modifier = Modifier.fillMaxWidth(), enabled = !blankMode.value, label = { Text("卡片标题") }, singleLine = true, shape = RoundedCornerShape(16.dp))
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(value = text.value, onValueChange = { v -> onTextChanged(text, dirty, v) }, modifier = Modifier.fillMaxWidth(), enabled = !blankMode.value, label = { Text("卡片文本") }, singleLine = true, shape = RoundedCornerShape(16.dp))
    }
}

/**
 * Copies the picked content to one fixed file name under filesDir, so each new pick overwrites the
 * previous copy. If the resolver returns no stream, the function returns with the draft unchanged.
 * A failure while opening or copying is printed and happens before iconUri and dirty are assigned.
 */
private fun copyIconToFiles(context: Context, uri: Uri, iconUri: MutableState<String>, dirty: MutableState<Boolean>) {
    try {
        val input = context.contentResolver.openInputStream(uri) ?: return
        val file = java.io.File(context.filesDir, "custom_card_icon.png")
        // The nested use blocks close both streams even when copyTo throws.
        input.use { file.outputStream().use { it.let { input.copyTo(it) } } }
        // The draft points at the app's own copy, not at the content URI returned by the picker.
        val savedUri = android.net.Uri.fromFile(file).toString()
        iconUri.value = savedUri
        dirty.value = true
    } catch (e: Exception) { e.printStackTrace() }
}

@Composable
fun CustomCardSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    // One FeatureSettings instance is kept for as long as this page stays in composition.
    val prefs = remember { FeatureSettings(context) }

    // Drafts are seeded from prefs only on first composition, and a null string falls back to "".
    // Later changes to prefs are not reloaded, except the target label, which closePicker
    // re-reads.
    val title = remember { mutableStateOf(prefs.featurePrefs.getString("custom_card_title", "") ?: "") }
    val text = remember { mutableStateOf(prefs.featurePrefs.getString("custom_card_text", "") ?: "") }
    val criticalText = remember { mutableStateOf(prefs.featurePrefs.getString("custom_card_critical_text", "") ?: "") }
    val iconUri = remember { mutableStateOf(prefs.featurePrefs.getString("custom_card_icon_uri", "") ?: "") }
    val blankMode = remember { mutableStateOf(prefs.featurePrefs.getBoolean("custom_card_island_blank_mode", false)) }
    val jumpEnabled = remember { mutableStateOf(prefs.featurePrefs.getBoolean("custom_card_jump_enabled", false)) }
    // This page never writes custom_card_target_name. The label is refreshed only by closePicker
    // after the picker closes.
    val targetAppLabel = remember { mutableStateOf(prefs.featurePrefs.getString("custom_card_target_name", "") ?: "") }
    // dirty starts false, so the save button shows "保存并立即生效" until the first edit.
    val dirty = remember { mutableStateOf(false) }

    // 保存与离开页面时读取的是最近一次组合时的草稿值
    val latestTitle = rememberUpdatedState(title.value)
    val latestText = rememberUpdatedState(text.value)
    val latestCritical = rememberUpdatedState(criticalText.value)
    val latestBlank = rememberUpdatedState(blankMode.value)
    val latestJump = rememberUpdatedState(jumpEnabled.value)
    val latestIcon = rememberUpdatedState(iconUri.value)

    // This is registered before the picker's early return below, so opening the picker keeps the
    // effect in composition and does not trigger its dispose.
    createPersistEffect(prefs, latestTitle, latestText, latestCritical, latestBlank, latestJump, latestIcon)

    // The launcher is also created before the early return, so it stays registered while the
    // picker is shown. A cancelled pick delivers null, which onIconPicked ignores.
    val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> onIconPicked(context, uri, iconUri, dirty) }
    val pickImage = { imageLauncher.launch("image/*") }

    // "选择" opens the app picker for the jump target in place of this page; back returns here.
    val pickingTarget = remember { mutableStateOf(false) }
    // While true, the picker replaces the whole settings UI. The remembered drafts above survive
    // because they are created before the return.
    if (pickingTarget.value) {
        // Used for both the back gesture and the picker's own onBack. It hides the picker and
        // reloads the label, so a target chosen there shows up immediately.
        val closePicker = {
            pickingTarget.value = false
            targetAppLabel.value = prefs.featurePrefs.getString("custom_card_target_name", "") ?: ""
        }
        // Registered after the settings window's own handler, so the back gesture closes only the picker.
        BackGestureHandler(onBack = closePicker)
        ApplicationPickerSubPage(onBack = closePicker, mode = ApplicationPickerMode.JumpTarget)
        // Returning here skips ToolbarScaffold, so the settings sections are not composed while
        // picking.
        return
    }

    ToolbarScaffold("常驻自定义卡片", onBack = onBack) {
        // The trailing lambda is pickTarget, which switches this page to the picker.
        subPageContent(title, text, criticalText, iconUri, blankMode, jumpEnabled, targetAppLabel, dirty, prefs, latestTitle, latestText, latestCritical, latestBlank, latestJump, latestIcon, context, pickImage) { pickingTarget.value = true }
    }
}

@Composable
private fun saveButtonLabel(dirty: MutableState<Boolean>): String {
    // The label depends only on dirty. Any edit shows "保存设置", and saveAndApply resets dirty, which
    // restores "保存并立即生效".
    return if (dirty.value) "保存设置" else "保存并立即生效"
}

@Composable
private fun iconPickerLabel(iconUri: MutableState<String>): String {
    // A non-empty URI means an image is set, so the button offers to replace it.
    return if (iconUri.value.isNotEmpty()) "更换" else "选择图片"
}

private fun clearIcon(iconUri: MutableState<String>, dirty: MutableState<Boolean>) {
    // An empty URI makes persistDraft remove the stored key instead of saving an empty string.
    iconUri.value = ""
    dirty.value = true
}

private fun onTitleChanged(title: MutableState<String>, dirty: MutableState<Boolean>, value: String) {
    title.value = value
    dirty.value = true
}

private fun onTextChanged(text: MutableState<String>, dirty: MutableState<Boolean>, value: String) {
    text.value = value
    dirty.value = true
}

private fun onCriticalTextChanged(criticalText: MutableState<String>, dirty: MutableState<Boolean>, value: String) {
    criticalText.value = value
    dirty.value = true
}

/**
 * Unlike the other handlers, this returns a callback, because blankModeSection passes it directly
 * as onCheckedChange.
 */
private fun onBlankModeChanged(blankMode: MutableState<Boolean>, dirty: MutableState<Boolean>): (Boolean) -> Unit {
    return { v -> blankMode.value = v; dirty.value = true }
}

private fun onJumpEnabledChanged(jumpEnabled: MutableState<Boolean>, dirty: MutableState<Boolean>, v: Boolean) {
    jumpEnabled.value = v
    dirty.value = true
}

private fun onIconPicked(context: Context, uri: Uri?, iconUri: MutableState<String>, dirty: MutableState<Boolean>) {
    if (uri != null) {
        // The file copy runs on a new thread, off the composition thread. iconUri and dirty are
        // then assigned from that thread once the copy finishes.
        Thread { copyIconToFiles(context, uri, iconUri, dirty) }.start()
    }
}

/**
 * Each field is written in its own edit().apply(). Strings are trimmed only in prefs: a title of "
 * Hi " is stored as "Hi" while the field still shows "  Hi ". Neither dirty nor the target app
 * name is touched here.
 */
internal fun persistDraft(
    prefs: FeatureSettings,
    title: State<String>,
    text: State<String>,
    criticalText: State<String>,
    blankMode: State<Boolean>,
    jumpEnabled: State<Boolean>,
    iconUri: State<String>,
) {
    val fp = prefs.featurePrefs
    fp.edit().putString("custom_card_title", title.value.trim()).apply()
    fp.edit().putString("custom_card_text", text.value.trim()).apply()
    fp.edit().putString("custom_card_critical_text", criticalText.value.trim()).apply()
    fp.edit().putBoolean("custom_card_island_blank_mode", blankMode.value).apply()
    fp.edit().putBoolean("custom_card_jump_enabled", jumpEnabled.value).apply()
    val iconValue = iconUri.value
    // A blank icon value removes the key, so the next load falls back to the "" default.
    if (iconValue.isNotBlank()) {
        fp.edit().putString("custom_card_icon_uri", iconValue).apply()
    } else {
        fp.edit().remove("custom_card_icon_uri").apply()
    }
}

/**
 * Writes the draft, clears dirty, restarts the service if the card is enabled, and then always
 * shows the toast.
 */
private fun saveAndApply(
    prefs: FeatureSettings,
    context: Context,
    title: State<String>,
    text: State<String>,
    criticalText: State<String>,
    blankMode: State<Boolean>,
    jumpEnabled: State<Boolean>,
    iconUri: State<String>,
    dirty: MutableState<Boolean>,
) {
    persistDraft(prefs, title, text, criticalText, blankMode, jumpEnabled, iconUri)
    dirty.value = false
    // The service is restarted only when the custom card is enabled. Stop is called before start
    // so that the service starts fresh after the draft has been written.
    if (prefs.isCustomCardEnabled) {
        CustomCardLiveUpdateService.stop(context)
        CustomCardLiveUpdateService.start(context)
    }
    // This toast appears even when the card is disabled and the service was not touched.
    Toast.makeText(context, "设置已保存并生效", Toast.LENGTH_SHORT).show()
}

@Composable
private fun jumpSettingsSection(
    jumpEnabled: MutableState<Boolean>,
    dirty: MutableState<Boolean>,
    targetAppLabel: MutableState<String>,
    prefs: FeatureSettings,
    context: Context,
    latestTitle: State<String>,
    latestText: State<String>,
    latestCritical: State<String>,
    latestBlank: State<Boolean>,
    latestJump: State<Boolean>,
    latestIcon: State<String>,
    pickTarget: () -> Unit,
) {
    // Unchecking hides the target row but keeps the chosen target name in prefs.
    CheckboxRow(title = "开启点击跳转", checked = jumpEnabled.value, onCheckedChange = { onJumpEnabledChanged(jumpEnabled, dirty, it) }, showDivider = false)
    // The target row is shown only while jump is enabled. Otherwise a caption asks the user to
    // enable jump first.
    if (!jumpEnabled.value) {
        CaptionText("先开启「点击跳转」，再选择目标应用，避免卡片误触后无响应。")
    } else {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Surface(modifier = Modifier.size(40.dp), shape = CircleShape, color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)) {
                    Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null)
                }
                Spacer(Modifier.width(16.dp))
                Column(modifier = Modifier.weight(1f)) {
                    // An empty label falls back to the "not selected" placeholder text.
                    Text(text = if (targetAppLabel.value.isNotEmpty()) targetAppLabel.value else "暂未选择应用", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                    Spacer(Modifier.height(2.dp))
                    Text(text = "仅用于点击打开，不会改文案或图标", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                }
                // The draft is persisted first because the picker opened below takes the user out
                // of this page, and those edits should not wait for dispose.
                Button(onClick = {
                    persistDraft(prefs, latestTitle, latestText, latestCritical, latestBlank, latestJump, latestIcon)
                    pickTarget()
                }) { Text("选择") }
            }
        }
    }
}

@Composable
private fun iconSection(criticalText: MutableState<String>, iconUri: MutableState<String>, blankMode: MutableState<Boolean>, dirty: MutableState<Boolean>, pickImage: () -> Unit) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
        // Like the other text fields, the critical text is disabled but kept in blank mode.
        OutlinedTextField(value = criticalText.value, onValueChange = { v -> onCriticalTextChanged(criticalText, dirty, v) }, modifier = Modifier.fillMaxWidth(), enabled = !blankMode.value, label = { Text("关键文本") }, singleLine = true, shape = RoundedCornerShape(16.dp))
        Spacer(Modifier.height(12.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("岛上显示图片", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
                // Blank mode takes precedence in this subtitle. Otherwise it reports whether a URI
                // is set.
                Text(
                    text = if (blankMode.value) "空白显示模式下不显示图标" else if (iconUri.value.isNotEmpty()) "已选择自定义图片" else "未选择图片时不显示图标",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
            Row {
                // "清除" appears only when a URI is set. Both buttons are disabled in blank mode,
                // but the stored URI stays.
                if (iconUri.value.isNotEmpty()) { FilledTonalButton(onClick = { clearIcon(iconUri, dirty) }, enabled = !blankMode.value) { Text("清除") } }
                Button(onClick = { pickImage() }, enabled = !blankMode.value, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primaryContainer, contentColor = MaterialTheme.colorScheme.onPrimaryContainer)) { Text(iconPickerLabel(iconUri)) }
            }
        }
    }
}

@Composable
private fun saveSection(prefs: FeatureSettings, title: State<String>, text: State<String>, criticalText: State<String>, blankMode: State<Boolean>, jumpEnabled: State<Boolean>, iconUri: State<String>, context: Context, dirty: MutableState<Boolean>) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
        // Every press saves and applies, whether or not dirty is set. Only the label reflects
        // dirty.
        Button(onClick = { saveAndApply(prefs, context, title, text, criticalText, blankMode, jumpEnabled, iconUri, dirty) }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) { Text(saveButtonLabel(dirty)) }
    }
}

// 离开页面时把草稿写回设置
@Composable
private fun createPersistEffect(
    prefs: FeatureSettings,
    title: State<String>,
    text: State<String>,
    criticalText: State<String>,
    blankMode: State<Boolean>,
    jumpEnabled: State<Boolean>,
    iconUri: State<String>,
) {
    // The Unit key never changes, so dispose runs only when this call leaves composition, not on
    // recomposition. The result is a CustomCardDisposableEffect object rather than an onDispose
    // block.
    DisposableEffect(Unit) {
        CustomCardDisposableEffect(prefs, title, text, criticalText, blankMode, jumpEnabled, iconUri)
    }
}
