/*
 * Saves the custom-card draft to settings when the settings page's DisposableEffect is disposed.
 * It passes the State holders it captured to persistDraft, which reads their values at the moment
 * of disposal.
 */
package com.spark.gartalia.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import app.settings.FeatureSettings

internal class CustomCardDisposableEffect(
    private val prefs: FeatureSettings,
    private val latestTitle: State<String>,
    private val latestText: State<String>,
    private val latestCritical: State<String>,
    private val latestBlank: State<Boolean>,
    private val latestJump: State<Boolean>,
    private val latestIcon: State<String>,
) : DisposableEffectResult {
    override fun dispose() {
        persistDraft(prefs, latestTitle, latestText, latestCritical, latestBlank, latestJump, latestIcon)
    }
}
