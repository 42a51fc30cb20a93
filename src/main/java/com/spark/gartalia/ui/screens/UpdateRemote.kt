package com.spark.gartalia.ui.screens

import android.content.Context
import app.backup.UpdateConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import remote.fetchText
import remote.getUpdateBaseUrl
import remote.getUpdateChannel
import remote.parseUpdateConfig

/** Receives the changelog text, or null when neither the download nor the cache has one. */
typealias ChangelogCallback = (String?) -> Unit

/**
 * The update config of this build's channel. A download that parses is cached under
 * update_config_<channel>; otherwise the cached copy is used, or null when there is none.
 */
fun fetchUpdateConfig(context: Context): UpdateConfig? {
    val channel = getUpdateChannel(context)
    val prefs = context.getSharedPreferences("gartalia_announcement", Context.MODE_PRIVATE)
    val remoteJson = runCatching {
        fetchText(getUpdateBaseUrl(context) + "/raw/config/" + channel + ".json")
    }.getOrNull()
    val remoteConfig = if (remoteJson != null) parseUpdateConfig(remoteJson) else null
    if (remoteConfig != null) {
        prefs.edit().putString("update_config_" + channel, remoteJson).apply()
        return remoteConfig
    }
    val cached = prefs.getString("update_config_" + channel, null)
    return if (cached != null) parseUpdateConfig(cached) else null
}

/**
 * Downloads the changelog of this build's channel, falling back to the copy cached under
 * changelog_<channel>, and hands it to [callback] on the main thread. Only a non-blank download
 * replaces the cache.
 */
suspend fun loadChangelog(context: Context, callback: ChangelogCallback) {
    val channel = getUpdateChannel(context)
    val prefs = context.getSharedPreferences("gartalia_announcement", Context.MODE_PRIVATE)
    val remoteText = runCatching {
        fetchText(getUpdateBaseUrl(context) + "/raw/changelog/" + channel + ".md")
    }.getOrNull()
    val changelog = remoteText ?: prefs.getString("changelog_" + channel, null)
    if (remoteText != null && !remoteText.isBlank()) {
        prefs.edit().putString("changelog_" + channel, remoteText).apply()
    }
    withContext(Dispatchers.Main) { callback(changelog) }
}
