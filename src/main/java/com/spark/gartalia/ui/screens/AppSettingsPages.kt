package com.spark.gartalia.ui.screens

import androidx.compose.runtime.Composable

/** Settings pages: Theme, App (backup), Island, Feature settings, Scroll, Refresh rate, Beta, Keep-alive and Debug. */
internal val appSettingsPages: Map<SettingsPage, @Composable (onBack: () -> Unit) -> Unit> = mapOf(
)
