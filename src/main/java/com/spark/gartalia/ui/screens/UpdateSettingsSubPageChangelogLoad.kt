/*
 * Runs as a suspend function object that starts the changelog load and returns at once. A
 * companion helper then writes the text and sets the loaded flag.
 */
package com.spark.gartalia.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Loads the changelog on the IO dispatcher and stores the result in the page state.
internal class UpdateSettingsSubPageChangelogLoad(
    private val context: Context,
    private val changelogText: MutableState<String>,
    private val changelogLoaded: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The load runs in a new scope, not the one passed in, so invoke does not wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            // A null result becomes an empty string, so the page is still marked loaded.
            loadChangelog(context) { onChangelogResult(changelogText, changelogLoaded, it.orEmpty()) }
        }
    }

    companion object {
        fun onChangelogResult(text: MutableState<String>, loaded: MutableState<Boolean>, changelog: String) {
            handleChangelogResult(text, loaded, changelog)
        }
        private fun handleChangelogResult(text: MutableState<String>, loaded: MutableState<Boolean>, changelog: String) {
            text.value = changelog
            loaded.value = true
        }

    }
}
