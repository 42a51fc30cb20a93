package com.spark.gartalia.ui.screens

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.app.NotificationManagerCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.battery.BatteryReader
import app.settings.FeatureSettings
import com.spark.gartalia.MainActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MoreSettingsPagesTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val settings = FeatureSettings(context)

    /** Clicks the checkbox on the row of [label]: the one level with the label. */
    private fun check(label: String) {
        compose.onNodeWithText(label).performScrollTo()
        val row = compose.onNodeWithText(label).fetchSemanticsNode().boundsInRoot
        val boxes = compose.onAllNodes(isToggleable()).fetchSemanticsNodes()
        val index = boxes.indexOfFirst { kotlin.math.abs(it.boundsInRoot.center.y - row.center.y) < 40f }
        compose.onAllNodes(isToggleable())[index].performClick()
        compose.waitForIdle()
    }

    @Test
    fun featureSettingsPageOpensFromTheHomeAndWritesWhatTheServicesRead() {
        settings.legacyPrefs.edit().putBoolean("has_seen_onboarding", true).commit()
        Settings.Secure.putString(
            context.contentResolver, "enabled_notification_listeners",
            "${context.packageName}/com.spark.gartalia.service.InterceptNotificationService",
        )
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("设置").performClick()
            compose.onNodeWithText("功能设置").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForIdle()
            check("单岛模式")
            check("移除原通知")
            check("记录电池数据")
            assertTrue(settings.featurePrefs.getBoolean("single_notification_island", false))
            assertFalse(settings.featurePrefs.getBoolean("read_dismiss_original", true))
            assertFalse(settings.legacyPrefs.getBoolean("battery_monitor_enabled", true))
            // MainActivity started the battery sampler; switching the record off stops it at once.
            assertNull(BatteryReader::class.java.getDeclaredField("monitorJob").apply { isAccessible = true }.get(null))
        }
    }

    /** NotificationManagerCompat caches the listener packages across tests; leave it empty for the next class. */
    @After
    fun forgetListenerAccess() {
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners", "")
        NotificationManagerCompat.getEnabledListenerPackages(context)
    }
}
