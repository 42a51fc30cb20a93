/*
 * Builds the settings sub-pages for updates, announcements, about, resources, rewards, the API
 * island and the application picker. Each page is a toolbar scaffold over grouped sections. Page
 * state lives in remembered Compose states. Private helpers run network or package-list work off
 * the main thread and write their results back into those states. The API island page and the
 * picker save edits to SharedPreferences as soon as they are made. The island page flattens the
 * last raw response into JSON leaf paths, lets the user pick paths for three display fields, and
 * previews the parsed result from the saved picks.
 */
package com.spark.gartalia.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import app.backup.GartaLiaHelper
import app.backup.Announcement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.island.monitor.FeatureServices
import com.spark.gartalia.service.UpdateDownloadService
import app.island.monitor.MonitorFeature
import app.settings.FeatureSettings
import app.ui.components.CaptionText
import app.ui.components.CheckboxRow
import app.ui.components.Divider
import app.ui.components.GroupedSection
import app.ui.components.ToolbarScaffold
import com.spark.gartalia.R
import com.spark.noticeflow.ui.screens.authorizationLabel
import com.spark.noticeflow.ui.screens.changelogButton
import com.spark.noticeflow.ui.screens.checkUpdateButton
import com.spark.noticeflow.ui.screens.closeButton
import com.spark.noticeflow.ui.screens.compatibilityList
import com.spark.noticeflow.ui.screens.downloadUpdateButton
import com.spark.noticeflow.ui.screens.privacyNote
import com.spark.noticeflow.ui.screens.requestBodyLabel
import com.spark.noticeflow.ui.screens.requestUrlLabel
import com.spark.noticeflow.ui.screens.searchHint
import com.spark.noticeflow.ui.screens.tokenHint
import com.spark.noticeflow.ui.screens.urlPlaceholder
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import theme.SectionSpacing

/**
 * Fills the announcement list and then clears the loading flag. Sorting compares the date strings
 * as text, so newest-first order holds only when every date uses the same ordered text format.
 */
private fun loadAnnouncements(
    context: Context,
    announcements: MutableState<List<Announcement>>,
    loading: MutableState<Boolean>
) {
    val onLoaded: (List<Announcement>) -> Unit = { list ->
        announcements.value = list.sortedByDescending { it.date }
        loading.value = false
    }
    // Loading runs detached on the IO dispatcher and reports back through the callback
    CoroutineScope(Dispatchers.IO).launch {
        // The fetched list goes to onLoaded unchanged, apart from the sort done there.
        onLoaded(GartaLiaHelper.fetchAnnouncements(context))
    }
}

/**
 * Sends one test request built from the island config in prefs, on the IO dispatcher. It then
 * saves the outcome, shows it on the page and reports it in a toast.
 */
private suspend fun fetchApiIsland(
    prefs: SharedPreferences,
    context: Context,
    lastRaw: MutableState<String>,
    lastError: MutableState<String>,
    testing: MutableState<Boolean>
) {
    val result = withContext(Dispatchers.IO) {
        GartaLiaHelper.sendIslandRequest(GartaLiaHelper.loadIslandConfig(prefs))
    }
    // Only the first 50000 characters of the body are saved to prefs, while lastRaw in memory
    // keeps all of it. A null error is stored as an empty string, which the page reads as no
    // error.
    prefs.edit()
        .putString("api_island_last_raw", result.raw.take(50000))
        .putString("api_island_last_error", result.error ?: "")
        .apply()
    lastRaw.value = result.raw
    lastError.value = result.error ?: ""
    // testing is cleared last, which re-enables the test button.
    testing.value = false
    // On success the toast asks the user to choose display fields. On failure it shows the error
    // text, or a generic failure message when error is null.
    Toast.makeText(context, if (result.ok) "请求成功，请选择显示字段" else result.error ?: "请求失败", Toast.LENGTH_SHORT).show()
}

private suspend fun filterInstalledApplications(
    context: Context,
    initialSelection: Set<String>,
    showSystemApps: Boolean,
    query: String
): List<InstalledApplication> {
    // Keeps apps whose label or package name contains the query, ignoring case. A blank query
    // keeps every app. For example, the query "MAP" matches the package "com.x.maps".
    return installedApplications(context, initialSelection, showSystemApps)
        .filter { query.isBlank() || it.label.contains(query, ignoreCase = true) || it.packageName.contains(query, ignoreCase = true) }
}

/** The running version, as the update check compares it (UpdateCheckWorker passes the same). */
private const val CURRENT_VERSION = "3.2.0"

/** A label on the left and its value on the right. */
@Composable
private fun InfoRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
        Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
    }
}

// ==================== Update ====================

/** Splits a markdown changelog into sections: a line starting with '#' opens one, other non-blank lines belong to it. */
internal fun parseChangelog(text: String): List<ChangelogSection> {
    // For example, "# 1.0\n- a\n\n## 1.1\n- b" gives the sections ("1.0", ["- a"]) and ("1.1", ["-
    // b"]). Text before the first heading forms a section with an empty title, and blank lines are
    // dropped.
    val sections = mutableListOf<ChangelogSection>()
    var title: String? = null
    var lines = mutableListOf<String>()
    for (raw in text.lines()) {
        val line = raw.trim()
        if (line.startsWith("#")) {
            // The previous section is emitted only if it has a title or lines. This keeps a
            // heading on the first line from producing an empty untitled section, while a heading
            // with no lines still gives its own section.
            if (title != null || lines.isNotEmpty()) sections += ChangelogSection(title.orEmpty(), lines)
            // Every leading '#' is stripped, so "### Fixes" becomes the title "Fixes".
            title = line.trimStart('#').trim()
            // A new list is needed because the section just emitted keeps a reference to the old
            // one.
            lines = mutableListOf()
        } else if (line.isNotEmpty()) {
            lines += line
        }
    }
    // Emits the last section, since no later heading closes it. Empty input gives an empty list.
    if (title != null || lines.isNotEmpty()) sections += ChangelogSection(title.orEmpty(), lines)
    return sections
}

@Composable
private fun ColumnScope.changelogSectionContent(section: ChangelogSection) {
    // Untitled sections, such as text before the first heading or the cloud update description,
    // show only their lines.
    if (section.title.isNotBlank()) {
        Text(section.title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
    }
    section.lines.forEach {
        Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}

/** The result of a check: the latest version shows on the page, a newer one opens the updater dialog. */
private fun onUpdateInfoChanged(
    updateInfo: MutableState<UpdateInfo?>,
    status: MutableState<String>,
    checking: MutableState<Boolean>,
    updateUrl: MutableState<String?>,
    updateChangelog: MutableState<List<ChangelogSection>>,
    showUpdater: MutableState<Boolean>,
    info: UpdateInfo?
) {
    // A null info means the check failed. The latest version shown on the page comes from
    // updateInfo, so it goes back to a dash after a failure.
    updateInfo.value = info
    status.value = when {
        info == null -> "检查失败，请稍后重试"
        info.hasUpdate -> "发现新版本 ${info.version}"
        else -> "已是最新版本"
    }
    // The updater dialog opens only for a newer version. Its notes are one untitled section built
    // from the cloud description, and the download address is taken from the same info.
    if (info != null && info.hasUpdate) {
        updateUrl.value = info.downloadUrl
        updateChangelog.value = listOf(ChangelogSection("", formatCloudUpdateDescribe(info.describe)))
        showUpdater.value = true
    }
    // checking is cleared last in every case, which re-enables the check button.
    checking.value = false
}

@Composable
fun UpdateSettingsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val checking = remember { mutableStateOf(false) }
    val updateInfo = remember { mutableStateOf<UpdateInfo?>(null) }
    val status = remember { mutableStateOf("") }
    // changelogText and changelogLoaded are filled by the launched effect. Until changelogLoaded
    // is set, the dialog shows a loading line.
    val changelogText = remember { mutableStateOf("") }
    val changelogLoaded = remember { mutableStateOf(false) }
    val showChangelog = remember { mutableStateOf(false) }
    val showUpdater = remember { mutableStateOf(false) }
    val updateUrl = remember { mutableStateOf<String?>(null) }
    val updateChangelog = remember { mutableStateOf<List<ChangelogSection>>(emptyList()) }

    // Keyed on Unit, so the changelog loads once each time the page enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { UpdateSettingsSubPageChangelogLoad(context, changelogText, changelogLoaded).invoke(this) }

    ToolbarScaffold("检查更新", onBack) {
        GroupedSection(modifier = Modifier.padding(top = SectionSpacing)) {
            InfoRow("当前版本", CURRENT_VERSION)
            Divider()
            InfoRow("最新版本", updateInfo.value?.version ?: "—")
            if (status.value.isNotEmpty()) CaptionText(status.value)
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Disabled while a check is running. onUpdateInfoChanged clears the flag when the
                // callback arrives, so the user cannot start overlapping checks from this button.
                Button(
                    onClick = {
                        checking.value = true
                        checkUpdate(context, CURRENT_VERSION) {
                            onUpdateInfoChanged(updateInfo, status, checking, updateUrl, updateChangelog, showUpdater, it)
                        }
                    },
                    enabled = !checking.value
                ) { checkUpdateButton() }
                OutlinedButton(onClick = { showChangelog.value = true }) { changelogButton() }
            }
        }
    }

    if (showChangelog.value) {
        AlertDialog(
            onDismissRequest = { showChangelog.value = false },
            title = { changelogButton() },
            text = {
                Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    if (!changelogLoaded.value) Text("加载中…")
                    // The text is parsed again on each recomposition of the dialog. While the
                    // changelog is still loading the text is empty, which gives no sections, so
                    // only the loading line shows.
                    parseChangelog(changelogText.value).forEach { changelogSectionContent(it) }
                }
            },
            confirmButton = { TextButton(onClick = { showChangelog.value = false }) { closeButton() } }
        )
    }

    if (showUpdater.value) {
        // A forced update (the config's force) can only be downloaded, not closed.
        val forced = updateInfo.value?.force == true
        AlertDialog(
            onDismissRequest = { if (!forced) showUpdater.value = false },
            title = { Text(status.value) },
            text = {
                Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The download address is shown in the primary color above the release notes.
                    updateUrl.value?.let { Text(it, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall) }
                    updateChangelog.value.forEach { changelogSectionContent(it) }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        updateUrl.value?.let { UpdateDownloadService.startDownload(context, it, updateInfo.value?.version ?: "") }
                        showUpdater.value = false
                    },
                    enabled = updateUrl.value != null
                ) { downloadUpdateButton() }
            },
            dismissButton = { if (!forced) TextButton(onClick = { showUpdater.value = false }) { closeButton() } }
        )
    }
}

// ==================== Announcements ====================

@Composable
fun AnnouncementsSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val announcements = remember { mutableStateOf<List<Announcement>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    // loading starts as true, so the page shows the loading caption until the fetch returns, not
    // the empty-list message.
    LaunchedEffect(Unit) { loadAnnouncements(context, announcements, loading) }

    ToolbarScaffold("公告", onBack) {
        GroupedSection(modifier = Modifier.padding(top = SectionSpacing)) {
            val list = announcements.value
            when {
                loading.value -> CaptionText("加载中…")
                list.isEmpty() -> CaptionText("暂无公告")
                else -> list.forEachIndexed { index, announcement ->
                    AnnouncementRow(announcement, context)
                    // Dividers go only between rows, never after the last one.
                    if (index != list.lastIndex) Divider()
                }
            }
        }
    }
}

/** One announcement; one with an address opens it. */
@Composable
private fun AnnouncementRow(announcement: Announcement, context: Context) {
    val url = announcement.url
    // clickable is applied before padding, so the whole padded row reacts to taps. It is added
    // only when url is non-null, and the title is passed along as well.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (url != null) Modifier.clickable { openLinkOrCopy(context, url, announcement.title) } else Modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(announcement.title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
        // A blank date or blank content is left out rather than drawn as an empty line.
        if (announcement.date.isNotBlank()) {
            Text(announcement.date, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        }
        if (announcement.content.isNotBlank()) {
            Text(announcement.content, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

// ==================== About, more resources, reward author ====================

@Composable
fun AboutSubPage(onBack: () -> Unit) {
    ToolbarScaffold("关于", onBack) {
        // Shows the same version constant that the update page shows and compares.
        GroupedSection(modifier = Modifier.padding(top = SectionSpacing)) { InfoRow("当前版本", CURRENT_VERSION) }
        GroupedSection("兼容性") { compatibilityList() }
        GroupedSection { privacyNote() }
    }
}

@Composable
fun MoreResourcesSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    ToolbarScaffold("更多资源", onBack) {
        GroupedSection("关注作者获取最新动态：", modifier = Modifier.padding(top = SectionSpacing)) {
            UpdateLinkRow(iconRes = R.drawable.github, label = "", url = "", context = context)
            UpdateLinkRow(iconRes = R.drawable.qq, label = "", url = "", context = context)
            UpdateLinkRow(iconRes = R.drawable.coolapk, label = "", url = "https://coolapk.example/u/10000000", context = context)
            UpdateLinkRow(iconRes = R.drawable.bilibili, label = "", url = "https://bilibili.example/space/10000000", context = context)
        }
    }
}

@Composable
fun RewardAuthorSubPage(onBack: () -> Unit) {
    ToolbarScaffold("打赏作者", onBack) {
        GroupedSection(modifier = Modifier.padding(top = SectionSpacing)) { CaptionText("") }
    }
}

// ==================== API island ====================

/** The dotted paths ("data.items.0.name") of every leaf value in [raw], with the value; empty when it is not JSON. */
internal fun jsonLeafPaths(raw: String): List<Pair<String, String>> {
    // For example, {"data":{"items":[{"name":"a"}]},"ok":true} gives ("data.items.0.name", "a")
    // and ("ok", "true"). Objects and arrays recurse, adding a key or index to the path. Any other
    // value, including JSON null, is a leaf given by its toString. Empty objects and arrays add
    // nothing.
    val out = mutableListOf<Pair<String, String>>()
    fun walk(path: String, node: Any?) {
        when (node) {
            is JSONObject -> node.keys().forEach { walk(if (path.isEmpty()) it else "$path.$it", node.opt(it)) }
            is JSONArray -> for (i in 0 until node.length()) walk(if (path.isEmpty()) "$i" else "$path.$i", node.opt(i))
            else -> if (path.isNotEmpty()) out += path to node.toString()
        }
    }
    // nextValue reads only the first value in the text. A parse error becomes a null node with an
    // empty path, and a top-level scalar also has an empty path. Both add nothing, so the result
    // is empty.
    walk("", runCatching { JSONTokener(raw).nextValue() }.getOrNull())
    return out
}

@Composable
fun ApiIslandSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    // The request settings and the last response are kept in this file, while the enabled flag is
    // read through FeatureSettings.
    val prefs = remember { context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE) }
    val features = remember { FeatureSettings(context) }
    val enabled = remember { mutableStateOf(features.isApiIslandEnabled) }
    val url = remember { mutableStateOf(prefs.getString("api_island_url", "").orEmpty()) }
    // A missing or blank stored method falls back to GET.
    val method = remember { mutableStateOf(prefs.getString("api_island_method", "GET").orEmpty().ifBlank { "GET" }) }
    val authorization = remember { mutableStateOf(prefs.getString("api_island_authorization", "").orEmpty()) }
    val body = remember { mutableStateOf(prefs.getString("api_island_body", "").orEmpty()) }
    // The interval is stored as an Int, 30 seconds by default, and edited as text.
    val interval = remember { mutableStateOf(prefs.getInt("api_island_interval_sec", 30).toString()) }
    val lastRaw = remember { mutableStateOf(prefs.getString("api_island_last_raw", "").orEmpty()) }
    val lastError = remember { mutableStateOf(prefs.getString("api_island_last_error", "").orEmpty()) }
    val testing = remember { mutableStateOf(false) }
    // Each pref key holds the leaf path chosen for one preview field: title, text or critical.
    val paths = listOf("api_island_path_title" to "标题", "api_island_path_text" to "正文", "api_island_path_critical" to "重点")
    // Maps each key to a state loaded once from prefs. It is read by key with getValue, so every
    // key listed in paths must be present here.
    val chosen = remember { paths.associate { (key, _) -> key to mutableStateOf(prefs.getString(key, "").orEmpty()) } }
    val scope = rememberCoroutineScope()

    // Updates the on-screen state and writes the same value to prefs at once, not when the page is
    // left.
    fun field(state: MutableState<String>, key: String, value: String) {
        state.value = value
        prefs.edit().putString(key, value).apply()
    }

    ToolbarScaffold("API 上岛", onBack) {
        GroupedSection(modifier = Modifier.padding(top = SectionSpacing)) {
            // The switch is applied through FeatureServices rather than by writing a pref on this
            // page.
            CheckboxRow(
                title = "API 上岛",
                checked = enabled.value,
                onCheckedChange = {
                    enabled.value = it
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.API_ISLAND, it)
                },
                showDivider = false
            )
        }
        GroupedSection("请求") {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = url.value, onValueChange = { field(url, "api_island_url", it) },
                    label = { requestUrlLabel() }, placeholder = { urlPlaceholder() },
                    singleLine = true, modifier = Modifier.fillMaxWidth()
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The current method is drawn as a filled button with an empty click handler.
                    // The other method is outlined, and tapping it selects and saves it.
                    listOf("GET", "POST").forEach { m ->
                        if (method.value == m) Button(onClick = {}) { Text(m) }
                        else OutlinedButton(onClick = { field(method, "api_island_method", m) }) { Text(m) }
                    }
                }
                OutlinedTextField(
                    value = authorization.value, onValueChange = { field(authorization, "api_island_authorization", it) },
                    label = { authorizationLabel() }, placeholder = { tokenHint() },
                    singleLine = true, modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = body.value, onValueChange = { field(body, "api_island_body", it) },
                    label = { requestBodyLabel() }, modifier = Modifier.fillMaxWidth()
                )
                // Non-digit characters are removed as the user types, so typing "4a5" shows and
                // saves 45. The stored value changes only when the text parses to an Int. An empty
                // field, or a number too big for Int, leaves the last saved interval in place.
                OutlinedTextField(
                    value = interval.value,
                    onValueChange = { text ->
                        interval.value = text.filter { it.isDigit() }
                        interval.value.toIntOrNull()?.let { prefs.edit().putInt("api_island_interval_sec", it).apply() }
                    },
                    label = { Text("刷新间隔（秒）") }, singleLine = true, modifier = Modifier.fillMaxWidth()
                )
                // Disabled while a request is running or the URL is blank. The request runs in the
                // composition's scope, so it is cancelled if the page leaves composition.
                Button(
                    onClick = {
                        testing.value = true
                        scope.launch { fetchApiIsland(prefs, context, lastRaw, lastError, testing) }
                    },
                    enabled = !testing.value && url.value.isNotBlank()
                ) { Text("测试请求") }
                if (lastError.value.isNotEmpty()) {
                    Text(lastError.value, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        // Recomputed from the last response on every recomposition. The field and preview sections
        // appear only when the response parses to at least one leaf.
        val leaves = jsonLeafPaths(lastRaw.value)
        if (leaves.isNotEmpty()) {
            GroupedSection("显示字段") {
                leaves.forEachIndexed { index, (path, value) ->
                    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                        Text(path, style = MaterialTheme.typography.bodyMedium)
                        // Long values are cut to 80 characters here. The full value stays in the
                        // response.
                        Text(value.take(80), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            paths.forEach { (key, label) ->
                                val state = chosen.getValue(key)
                                val picked = state.value == path
                                // Tapping a field's button on the path it already holds clears
                                // that field. Tapping it on another path replaces the pick. Each
                                // field therefore holds at most one path, while one path can fill
                                // several fields.
                                TextButton(onClick = { field(state, key, if (picked) "" else path) }) {
                                    Text(label, color = if (picked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontWeight = if (picked) FontWeight.Bold else FontWeight.Normal)
                                }
                            }
                        }
                    }
                    if (index != leaves.lastIndex) Divider()
                }
            }
            // The preview follows the picks, which are written to prefs before it is read again.
            val picks = chosen.values.map { it.value }
            // Keyed on the raw text and the list of picks. picks is a new list each time, but
            // remember compares keys by equality, so a reparse happens only when a pick or the
            // response actually changes.
            val preview = remember(lastRaw.value, picks) { GartaLiaHelper.parseIslandText(prefs, lastRaw.value) }
            GroupedSection("预览") {
                // Blank parts are skipped and the rest are shown one per line.
                CaptionText(listOf(preview.title, preview.text, preview.critical).filter { it.isNotBlank() }.joinToString("\n"))
            }
        }
    }
}

// ==================== Application picker ====================

/** The packages the picker mode stores, from the same key and file the selection writes. */
private fun storedSelection(mode: ApplicationPickerMode, prefs: FeatureSettings, rawPrefs: SharedPreferences): Set<String> = when (mode) {
    ApplicationPickerMode.Whitelist -> prefs.featurePrefs.getStringSet("notification_whitelist", emptySet()).orEmpty()
    ApplicationPickerMode.Blacklist -> prefs.featurePrefs.getStringSet("notification_blacklist", emptySet()).orEmpty()
    // A missing or blank jump target gives an empty set, not a set holding an empty string.
    ApplicationPickerMode.JumpTarget -> setOfNotNull(prefs.featurePrefs.getString("custom_card_target_package", null)?.takeIf { it.isNotBlank() })
    ApplicationPickerMode.MusicBlacklist -> rawPrefs.getStringSet("music_blacklist", emptySet()).orEmpty()
    ApplicationPickerMode.MusicWhitelist -> rawPrefs.getStringSet("music_whitelist_packages", emptySet()).orEmpty()
    ApplicationPickerMode.NotificationList -> prefs.notificationListPackages
}

@Composable
fun ApplicationPickerSubPage(onBack: () -> Unit, mode: ApplicationPickerMode = ApplicationPickerMode.NotificationList) {
    val context = LocalContext.current
    val prefs = remember { FeatureSettings(context) }
    val rawPrefs = remember { context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE) }
    // Keyed on mode, so switching modes reloads the stored set and resets the selection. Later
    // toggles change selected but do not change this initial set.
    val initialSelection = remember(mode) { storedSelection(mode, prefs, rawPrefs) }
    val selected = remember(mode) { mutableStateOf(initialSelection) }
    val query = remember { mutableStateOf("") }
    val showSystemApps = remember { mutableStateOf(false) }
    val apps = remember { mutableStateOf<List<InstalledApplication>>(emptyList()) }

    // Reruns whenever the query or the system-app toggle changes. A new key cancels a load still
    // in progress, and the list is built on the IO dispatcher.
    LaunchedEffect(query.value, showSystemApps.value) {
        apps.value = withContext(Dispatchers.IO) {
            filterInstalledApplications(context, initialSelection, showSystemApps.value, query.value)
        }
    }

    ToolbarScaffold("应用选择", onBack, scrollable = false) {
        OutlinedTextField(
            value = query.value, onValueChange = { query.value = it },
            placeholder = { searchHint() }, singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
        )
        CheckboxRow(title = "显示系统应用", checked = showSystemApps.value, onCheckedChange = { showSystemApps.value = it }, showDivider = false)
        val list = apps.value
        // A single content object is built on each recomposition and serves every row. It receives
        // the shared selection state and both pref stores, which the toggles write through.
        val item = ApplicationPickerItemContent(list, context, list, selected, mode, prefs, rawPrefs)
        // weight(1f) gives the list the space left below the search field and the toggle. The
        // scaffold is told not to scroll, so the lazy list does its own scrolling.
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            // Rows are keyed by package name, so a row's remembered state follows its app when
            // filtering moves it. These keys must be unique within the list.
            items(list.size, key = { list[it].packageName }) { item(this, it) }
        }
    }
}
