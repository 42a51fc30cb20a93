package com.spark.gartalia.ui.screens

import androidx.compose.runtime.Composable
import com.spark.noticeflow.ui.screens.SdkWhitelistSubPage

/** Settings pages: Update, Announcements, About, More resources, Reward author, SDK whitelist, application picker and API island. */
internal val aboutSettingsPages: Map<SettingsPage, @Composable (onBack: () -> Unit) -> Unit> = mapOf(
    SettingsPage.Update to { onBack -> UpdateSettingsSubPage(onBack) },
    SettingsPage.Announcements to { onBack -> AnnouncementsSubPage(onBack) },
    SettingsPage.About to { onBack -> AboutSubPage(onBack) },
    SettingsPage.MoreResources to { onBack -> MoreResourcesSubPage(onBack) },
    SettingsPage.RewardAuthor to { onBack -> RewardAuthorSubPage(onBack) },
    SettingsPage.SdkWhitelist to { onBack -> SdkWhitelistSubPage(onBack) },
    SettingsPage.ApiIsland to { onBack -> ApiIslandSubPage(onBack) },
    SettingsPage.ApplicationPicker to { onBack -> ApplicationPickerSubPage(onBack) },
)
