/*
 * Checks that the feature setting pages write the preference keys their readers use. show launches
 * MainActivity, swaps its content for one page, waits for idle and runs the checks. check, which
 * AppSettingsPagesTest also uses, clicks the toggle that sits level with a label. Where a page
 * displays state, the test preloads it first: a bonded Bluetooth device, a last headset, or a live
 * notification session. After each test, the battery sampler that MainActivity starts is stopped.
 */
package com.spark.gartalia.ui.screens

import org.junit.After
import app.battery.resetBatteryObjects
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.NoticeSource
import app.liveupdate.PostAction
import app.settings.FeatureSettings
import com.spark.gartalia.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class FeatureSettingsPagesTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * FeatureSettings gives typed reads, plus featurePrefs and legacyPrefs, the preference files
     * that the assertions read directly.
     */
    private val settings = FeatureSettings(context)

    /** MainActivity starts the process-wide battery sampler: it stops with the test, before the app is torn down. */
    @After
    fun stopSampler() = resetBatteryObjects()

    private fun show(page: @Composable () -> Unit, block: () -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { page() } }
            compose.waitForIdle()
            block()
        }
    }

    @Test
    fun powerPageWritesWhatTheChargingServiceAndBatteryReaderRead() = show({ PowerSettingsSubPage {} }) {
        compose.check("充满后自动关闭")
        compose.check("使用虚拟电压")
        // Replaces the whole text of the field rather than appending to it.
        compose.onNodeWithText("虚拟电压（V）").performScrollTo().performTextReplacement("5.2")
        compose.waitForIdle()
        assertTrue(settings.getBooleanPreference(false, "charging_auto_close_when_full", "auto_close_when_full"))
        assertTrue(settings.getBooleanPreference(false, "charging_virtual_voltage_enabled", "use_virtual_voltage"))
        // A delta of 0.0 means the stored value must be exactly 5.2.
        assertEquals(5.2, settings.chargingVirtualVoltage, 0.0)
    }

    @Test
    fun heartRatePagePicksABondedDeviceForTheMonitor() {
        val adapter = context.getSystemService(BluetoothManager::class.java).adapter
        // The shadow adapter reports this single device as bonded, so the page has a row to pick.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice("00:11:22:33:44:55")))
        show({ HeartRateDeviceSubPage {} }) {
            // Matches by substring, since the row text holds more than the address.
            compose.onNodeWithText("00:11:22:33:44:55", substring = true).performClick()
            compose.waitForIdle()
            assertEquals("00:11:22:33:44:55", settings.legacyPrefs.getString("heart_rate_device_mac", null))
            compose.onNodeWithText("已选择").assertExists()
        }
    }

    @Test
    fun headsetPageWritesWhatTheMonitorReadsAndShowsTheLastDevice() {
        // Preloaded so the page can show the last device as name plus address.
        settings.legacyPrefs.edit().putString("bt_device_island_last_address", "00:11:22:33:44:77")
            .putString("bt_device_island_last_raw_name", "Buds").commit()
        show({ HeadsetSettingsSubPage {} }) {
            compose.onNodeWithText("Buds（00:11:22:33:44:77）").assertExists()
            compose.check("排除手表")
            // Sets the slider through its progress action to 12, which must be stored as the int
            // 12.
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(12f) }
            compose.waitForIdle()
            assertTrue(settings.legacyPrefs.getBoolean("bt_device_island_exclude_watch", false))
            assertEquals(12, settings.legacyPrefs.getInt("bt_device_island_display_duration", 0))
        }
    }

    @Test
    fun notificationIslandAndMonitorPagesWriteTheirReadersKeys() {
        settings.featurePrefs.edit().putBoolean("notification_island_enabled", true).commit()
        val manager = LiveUpdateManager.getInstance(context)
        // Publishes a live notification session, so the switch has something to remove.
        runBlocking { manager.publish(NoticeRequest("n:1", "notification:com.example.chat:k", NoticeSource.NOTIFICATION, PostAction.PUBLISH, NoticeContent("Hi"))) }
        show({ NotificationIslandSubPage {} }) {
            compose.check("媒体通知")
            assertTrue(settings.featurePrefs.getBoolean("media_notification_island_enabled", false))
            // switched off here (the page's first switch), the notification islands go
            compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
            compose.waitForIdle()
            assertFalse(settings.featurePrefs.getBoolean("notification_island_enabled", true))
            // Turning the switch off must end every active session.
            assertTrue(manager.activeSessions.isEmpty())
        }
        show({ MonitorSettingsSubPage {} }) {
            // The second page runs in a new launch, after the first scenario has closed.
            compose.onNodeWithText("服务器").performScrollTo().performTextReplacement("http://localhost:8123")
            compose.waitForIdle()
            assertEquals("http://localhost:8123", settings.legacyPrefs.getString("time_sync_server", null))
        }
    }
}

/** Clicks the checkbox on the row of [label]: the one level with the label. */
internal fun ComposeTestRule.check(label: String) {
    // Scrolls first so the label and its toggle share the current viewport and their bounds can be
    // compared.
    onNodeWithText(label).performScrollTo()
    val row = onNodeWithText(label).fetchSemanticsNode().boundsInRoot
    val boxes = onAllNodes(isToggleable()).fetchSemanticsNodes()
    // Picks the first toggle whose centre lies within 40 px vertically of the label's centre. A
    // label centred at 300 matches a box at 320 but not one at 345. If no toggle matches, index is
    // -1 and the lookup below fails.
    val index = boxes.indexOfFirst { kotlin.math.abs(it.boundsInRoot.center.y - row.center.y) < 40f }
    // Looks the node up again by index, since fetchSemanticsNodes returns a snapshot.
    onAllNodes(isToggleable())[index].performClick()
    // Lets the click's write finish before the caller reads the preferences.
    waitForIdle()
}
