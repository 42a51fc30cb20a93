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

private fun loadAnnouncements(
    context: Context,
    announcements: MutableState<List<Announcement>>,
    loading: MutableState<Boolean>
) {
    // Sorts newest first by date and clears the loading flag in the same callback, so the list and
    // the spinner update together.
    val onLoaded: (List<Announcement>) -> Unit = { list ->
        announcements.value = list.sortedByDescending { it.date }
        loading.value = false
    }
    // Loading runs detached on the IO dispatcher and reports back through the callback
    CoroutineScope(Dispatchers.IO).launch {
        onLoaded(GartaLiaHelper.fetchAnnouncements(context))
    }
}

private suspend fun fetchApiIsland(
    prefs: SharedPreferences,
    context: Context,
    lastRaw: MutableState<String>,
    lastError: MutableState<String>,
    testing: MutableState<Boolean>
) {
    // Only the request runs on the IO dispatcher. The state updates and the toast resume on the
    // caller's context.
    val result = withContext(Dispatchers.IO) {
        GartaLiaHelper.sendIslandRequest(GartaLiaHelper.loadIslandConfig(prefs))
    }
    // Stores at most the first 50000 characters, so an 80000-character response keeps only its
    // start. A null error is stored as an empty string.
    prefs.edit()
        .putString("api_island_last_raw", result.raw.take(50000))
        .putString("api_island_last_error", result.error ?: "")
        .apply()
    // The in-memory state keeps the full response, not the truncated stored copy.
    lastRaw.value = result.raw
    lastError.value = result.error ?: ""
    testing.value = false
    // A failure with no error text falls back to the generic message.
    Toast.makeText(context, if (result.ok) "请求成功，请选择显示字段" else result.error ?: "请求失败", Toast.LENGTH_SHORT).show()
}

private suspend fun filterInstalledApplications(
    context: Context,
    initialSelection: Set<String>,
    showSystemApps: Boolean,
    query: String
): List<InstalledApplication> {
    // A blank query keeps every app. Otherwise the label or package name must contain it, ignoring
    // case.
    return installedApplications(context, initialSelection, showSystemApps)
        .filter { query.isBlank() || it.label.contains(query, ignoreCase = true) || it.packageName.contains(query, ignoreCase = true) }
}
