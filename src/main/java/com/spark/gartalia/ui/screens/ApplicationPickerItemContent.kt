/*
 * Renders one entry of a lazy list of installed apps. The row index picks an InstalledApplication
 * from items, and the row shows it as selected when its package name is in the set held by
 * selectedDelegateInlined. The checkbox hands toggles to an ApplicationPickerSelectionLambda that
 * shares that same state, so selection changes come back here through recomposition.
 */
package com.spark.gartalia.ui.screens

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.settings.FeatureSettings
import app.ui.components.Divider

// Content of one row in the application picker list: icon, label, package name and a selection checkbox.
internal class ApplicationPickerItemContent(
    private val items: List<InstalledApplication>,
    private val contextInlined: Context,
    private val appListInlined: List<InstalledApplication>,
    private val selectedDelegateInlined: MutableState<Set<String>>,
    private val modeInlined: ApplicationPickerMode,
    private val prefsInlined: FeatureSettings,
    private val rawPrefsInlined: SharedPreferences,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val appInfo = items[index]
        // Reading .value here subscribes the row to the selected set, so any change to it
        // recomposes the row with the new checked state.
        val isSelected = appInfo.packageName in selectedDelegateInlined.value
        val appIcon = rememberAppIcon(contextInlined, appInfo.packageName)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A Spacer of the same size stands in when no icon is returned, keeping labels aligned
            // across rows.
            if (appIcon != null) {
                Image(bitmap = appIcon, contentDescription = null, modifier = Modifier.size(36.dp))
            } else {
                Spacer(modifier = Modifier.size(36.dp))
            }

            // weight(1f) gives the text all the width left after the icon and checkbox, which
            // pushes the checkbox to the end of the row.
            Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                Text(text = appInfo.label)
                Text(
                    text = appInfo.packageName,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // The handler is remembered against every value it captures, so a new
            // ApplicationPickerSelectionLambda is built only when one of those keys changes.
            Checkbox(
                checked = isSelected,
                onCheckedChange = remember(selectedDelegateInlined, appInfo, modeInlined, prefsInlined, rawPrefsInlined) {
                    ApplicationPickerSelectionLambda(appInfo, modeInlined, prefsInlined, rawPrefsInlined, selectedDelegateInlined)
                },
            )
        }

        // The check uses appListInlined rather than items, so a divider follows every row except
        // the one at that list's last index.
        if (index != appListInlined.lastIndex) {
            Divider()
        }
    }
}
