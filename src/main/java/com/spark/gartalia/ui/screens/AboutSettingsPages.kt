package com.spark.gartalia.ui.screens

import androidx.compose.runtime.Composable
import com.spark.noticeflow.ui.screens.SdkWhitelistSubPage

/** Settings pages: Update, Announcements, About, More resources, Reward author, SDK whitelist, application picker and API island. */
internal val aboutSettingsPages: Map<SettingsPage, @Composable (onBack: () -> Unit) -> Unit> = mapOf(
    SettingsPage.SdkWhitelist to { onBack -> SdkWhitelistSubPage(onBack) },
)
