/*
 * Checks that exporting and importing settings round-trips, and that the pages reached from
 * MainActivity write the preference keys their readers use. The backup tests run exportSettings
 * and importSettings through content URIs backed by in-memory streams. The page tests launch
 * MainActivity as an onboarded app with listener access, open a page by label, flip its controls,
 * then read the preferences directly. The After step undoes the listener setting and stops the
 * battery sampler, so later tests start clean.
 */
package com.spark.gartalia.ui.screens

import app.battery.resetBatteryObjects
import android.content.Context
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performScrollTo
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.battery.BatteryReader
import com.spark.gartalia.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppSettingsPagesTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Two preference files are in play: gartalia_prefs for app-level keys and feature_preferences
     * for feature switches.
     */
    private val prefs = context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
    private val features = context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE)

    @Test
    fun exportThenImportIntoACleanAppRestoresSettings() {
        prefs.edit().putString("theme_mode", "dark").commit()
        features.edit().putBoolean("charging_enabled", true).commit()
        val document = Uri.parse("content://documents/backup.json")
        val written = ByteArrayOutputStream()
        // The resolver hands this buffer to whatever opens the URI for writing, so the export
        // lands in memory.
        shadowOf(context.contentResolver).registerOutputStream(document, written)

        // The test treats a non-null result as a successful export.
        assertNotNull(exportSettings(context, document))

        // Both files are emptied, as on a fresh install, before the import.
        prefs.edit().clear().commit()
        features.edit().clear().commit()
        // The exported bytes are served back as the document's content.
        shadowOf(context.contentResolver).registerInputStream(document, ByteArrayInputStream(written.toByteArray()))
        assertNotNull(importSettings(context, document))

        assertEquals("dark", prefs.getString("theme_mode", null))
        assertEquals(true, features.getBoolean("charging_enabled", false))
    }

    @Test
    fun importOfAFileThatIsNoBackupReportsAndChangesNothing() {
        prefs.edit().putString("theme_mode", "light").commit()
        // toMap copies each map, so the comparison below sees the state from before the imports.
        val before = prefs.all.toMap() to features.all.toMap()
        // One file is not JSON at all, and the other is JSON of another shape; each must be
        // refused with null.
        for ((name, text) in listOf("notes.txt" to "hello, not json", "other.json" to """{"name":"x","items":[1,2]}""")) {
            val document = Uri.parse("content://documents/$name")
            shadowOf(context.contentResolver).registerInputStream(document, ByteArrayInputStream(text.toByteArray()))
            assertNull(importSettings(context, document))
        }
        assertEquals(before, prefs.all.toMap() to features.all.toMap())
    }

    private fun openSettingsPage(label: String) {
        // Goes to the settings tab first. The row is then scrolled into view and clicked through
        // its semantics action.
        compose.onNodeWithText("设置").performClick()
        compose.onNodeWithText(label).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * NotificationManagerCompat caches the listener packages across tests; leave it empty for the next class.
     * MainActivity's battery sampler stops with the test too, before the app is torn down.
     */
    @After
    fun forgetListenerAccess() {
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners", "")
        // Reading right after the write refreshes the cached set to empty.
        NotificationManagerCompat.getEnabledListenerPackages(context)
        resetBatteryObjects()
    }

    private fun launchMain(): ActivityScenario<MainActivity> {
        // Marks onboarding as seen and enables the app's listener service in secure settings
        // before the launch.
        prefs.edit().putBoolean("has_seen_onboarding", true).commit()
        Settings.Secure.putString(
            context.contentResolver, "enabled_notification_listeners",
            "${context.packageName}/com.spark.gartalia.service.InterceptNotificationService",
        )
        return ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun themeModeDialogWritesTheStoredThemeMode() {
        launchMain().use {
            openSettingsPage("主题")
            compose.onNodeWithText("主题模式").performClick()
            // Picking 深色 must store dark.
            compose.onNodeWithText("深色").performClick()
            compose.waitForIdle()

            assertEquals("dark", prefs.getString("theme_mode", null))
            // The dialog closes and the page shows the chosen mode.
            compose.onNodeWithText("深色").assertExists()
        }
    }

    @Test
    fun islandPageWritesTheKeysTheIslandReads() {
        launchMain().use {
            openSettingsPage("岛行为")
            compose.onNodeWithText("胶囊显示内容").performClick()
            compose.onNodeWithText("发送者").performClick()
            compose.waitForIdle()
            // Read through FeatureSettings: choosing 发送者 must give sender.
            assertEquals("sender", app.settings.FeatureSettings(context).capsuleDisplayMode)
        }
    }

    @Test
    fun appPageHidesTheAppFromRecentsAsMainActivityReads() {
        launchMain().use {
            openSettingsPage("应用设置")
            compose.check("在最近任务中隐藏")
            // The read defaults to false, so true means the switch wrote the key.
            assertEquals(true, prefs.getBoolean("hide_from_recents", false))
        }
    }

    @Test
    fun featureSettingsPageWritesWhatTheServicesRead() {
        launchMain().use {
            openSettingsPage("功能设置")
            compose.check("单岛模式")
            compose.check("移除原通知")
            compose.check("记录电池数据")
            assertEquals(true, features.getBoolean("single_notification_island", false))
            // Each default is the opposite of the expected value, so each assertion proves a
            // write. The last two switches are therefore expected to start on.
            assertEquals(false, features.getBoolean("read_dismiss_original", true))
            assertEquals(false, prefs.getBoolean("battery_monitor_enabled", true))
            // MainActivity started the battery sampler; switching the record off stops it at once.
            assertNull(BatteryReader::class.java.getDeclaredField("monitorJob").apply { isAccessible = true }.get(null))
        }
    }
}
