package com.spark.gartalia.ui.screens

import androidx.compose.runtime.Composable

/** Settings pages: the feature pages: power, monitors, face unlock, calendar, SMS, headset, heart rate, lyrics, tiles, notification island. */
internal val featureSettingsPages: Map<SettingsPage, @Composable (onBack: () -> Unit) -> Unit> = mapOf(
)
