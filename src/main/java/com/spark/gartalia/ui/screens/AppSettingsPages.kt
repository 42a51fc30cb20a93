/*
 * Maps the general settings pages to their composables and holds the backup page. The backup page
 * exports ConfigBackup's JSON into a document the user creates, or reads a chosen document and
 * passes its text to ConfigBackup.importConfig. The result of each is reported in a toast. The
 * page also holds the hide-from-recents switch, which is stored and applied to the open tasks at
 * once.
 */
package com.spark.gartalia.ui.screens

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Upload
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.backup.ConfigBackup
import app.backup.ExportResult
import app.backup.ImportResult
import app.ui.components.ActionButton
import app.ui.components.ToolbarScaffold
import app.ui.components.GroupedSection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import theme.Colors
import theme.SectionSpacing

/** Settings pages: App (backup), Keep-alive, Island, Scroll and Refresh rate; Theme is opened by SettingsScreen, which holds its callbacks. */
internal val appSettingsPages: Map<SettingsPage, @Composable (onBack: () -> Unit) -> Unit> = mapOf(
    SettingsPage.App to { onBack -> AppSettingsSubPage(onBack) },
    SettingsPage.KeepAlive to { onBack -> KeepAliveSubPage(onBack) },
    SettingsPage.Island to { onBack -> IslandSettingsSubPage(onBack) },
    SettingsPage.Scroll to { onBack -> ScrollSubPage(onBack) },
    SettingsPage.RefreshRate to { onBack -> RefreshRateSubPage(onBack) },
)

/** 应用设置：把设置导出到用户选择的文档，或从文档导入。 */
@Composable
fun AppSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    // The picker passes null when the user cancels; nothing happens then.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) reportExport(context, exportSettings(context, uri))
    }
    // Accepts JSON, plain text and octet-stream, so a backup a provider labels differently can
    // still be picked.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) reportImport(context, importSettings(context, uri))
    }
    // Remembered so recompositions reuse the same preferences object.
    val legacy = remember { context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE) }
    // Seeded once from the stored value; PrefCheckboxRow then updates it.
    val hideFromRecents = remember { mutableStateOf(legacy.getBoolean("hide_from_recents", false)) }
    ToolbarScaffold("应用设置", onBack = onBack) {
        GroupedSection("备份与恢复", subtitle = "导出的文件包含全部设置与自定义图片，可在新设备上导入恢复。", modifier = Modifier.padding(top = SectionSpacing)) {
            ActionButton(
                label = "导出设置",
                onClick = { exportLauncher.launch(backupFileName()) },
                icon = Icons.Filled.Upload,
                color = Colors.Primary,
            )
            ActionButton(
                label = "导入设置",
                onClick = { importLauncher.launch(arrayOf("application/json", "text/plain", "application/octet-stream")) },
                icon = Icons.Filled.Download,
                color = Colors.Primary,
                showDivider = false,
            )
        }
        GroupedSection("后台") {
            // MainActivity and BootReceiver apply it at their start; here it applies to the open tasks at once.
            PrefCheckboxRow(legacy, "hide_from_recents", hideFromRecents, "在最近任务中隐藏", showDivider = false, onChanged = { hide ->
                runCatching { context.getSystemService(ActivityManager::class.java).appTasks?.forEach { it.setExcludeFromRecents(hide) } }
            })
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

private fun backupFileName(): String =
    "gartalia_config_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".json"

/** Writes the exported settings to [uri]; null when the document cannot be written. */
internal fun exportSettings(context: Context, uri: Uri): ExportResult? {
    return runCatching {
        val json = ConfigBackup.exportConfig(context)
        // Mode "wt" truncates an existing document, so a shorter export leaves no old bytes
        // behind. The return exits exportSettings with null when the provider gives no stream.
        val stream = context.contentResolver.openOutputStream(uri, "wt") ?: return null
        // Written as UTF-8 JSON with two-space indentation.
        stream.use { it.write(json.toString(2).toByteArray(Charsets.UTF_8)) }
        // Falls back to the whole URI when it has no last path segment. The counts are 0 when the
        // JSON lacks "prefs" or "assets".
        ExportResult(
            uri.lastPathSegment ?: uri.toString(),
            json.optJSONObject("prefs")?.length() ?: 0,
            json.optJSONObject("assets")?.length() ?: 0,
        )
    }.getOrNull()
}

/** Reads [uri] and imports it; null when the document is unreadable or is not a settings backup. */
internal fun importSettings(context: Context, uri: Uri): ImportResult? {
    // An exception, or a null stream, gives null, and importSettings returns null before
    // importConfig is called.
    val text = runCatching {
        context.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
    }.getOrNull() ?: return null
    // Validating the text is left to importConfig; a null result from it reaches reportImport as a
    // failure.
    return ConfigBackup.importConfig(context, text)
}

private fun reportExport(context: Context, result: ExportResult?) {
    // A null result shows the failure toast. Otherwise the toast shows the counts of keys and
    // images.
    val message = if (result == null) "导出失败" else "已导出 ${result.keyCount} 项设置、${result.assetCount} 张图片"
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

private fun reportImport(context: Context, result: ImportResult?) {
    val message = if (result == null) "导入失败：不是有效的设置备份文件" else "已导入 ${result.applied} 项设置（跳过 ${result.skipped} 项）"
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
