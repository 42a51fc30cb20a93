/*
 * Handles one application's checkbox in the picker. A toggle first rewrites the shared selection
 * state, and then saves the whole new set under the key for the current picker mode. Unchecking
 * removes the package. Checking in jump-target mode replaces the selection with just that package,
 * and other modes add it. The save reads selected.value, so it must run after the state update.
 */
package com.spark.gartalia.ui.screens

import android.content.SharedPreferences
import app.settings.FeatureSettings
import androidx.compose.runtime.MutableState

internal class ApplicationPickerSelectionLambda(
    private val app: InstalledApplication,
    private val mode: ApplicationPickerMode,
    private val prefs: FeatureSettings,
    private val rawPrefs: SharedPreferences,
    private val selected: MutableState<Set<String>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // A jump target holds a single package, the other modes collect several
        selected.value = when {
            !checked -> selected.value - app.packageName
            mode == ApplicationPickerMode.JumpTarget -> setOf(app.packageName)
            else -> selected.value + app.packageName
        }
        // Each mode has its own key. Music lists go to rawPrefs, the others to prefs.featurePrefs.
        when (mode) {
            ApplicationPickerMode.Whitelist -> prefs.featurePrefs.edit().putStringSet("notification_whitelist", selected.value).apply()
            ApplicationPickerMode.Blacklist -> prefs.featurePrefs.edit().putStringSet("notification_blacklist", selected.value).apply()
            ApplicationPickerMode.JumpTarget -> {
                // If unchecking empties the selection, the stored target becomes an empty string.
                // The label is written only for a non-blank target, so picking one app stores both
                // its package and its label.
                val target = selected.value.firstOrNull().orEmpty()
                prefs.featurePrefs.edit().putString("custom_card_target_package", target).apply()
                if (target.isNotBlank()) prefs.featurePrefs.edit().putString("custom_card_target_name", app.label).apply()
            }
            ApplicationPickerMode.MusicBlacklist -> rawPrefs.edit().putStringSet("music_blacklist", selected.value).apply()
            ApplicationPickerMode.MusicWhitelist -> rawPrefs.edit().putStringSet("music_whitelist_packages", selected.value).apply()
            ApplicationPickerMode.NotificationList -> prefs.featurePrefs.edit().putStringSet("notification_list_packages", selected.value).apply()
        }
    }
}
