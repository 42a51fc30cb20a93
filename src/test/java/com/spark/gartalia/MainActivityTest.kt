/*
 * Robolectric UI tests of MainActivity. The activities are launched through ActivityScenario and
 * drawn with native graphics on a phone-sized screen. The tests cover the onboarding gate, the
 * update-intent sheet, a feature toggle that starts its service, a settings page with back
 * navigation, the announcement queue, and the temperature card opening its chart. UpdateServerRule
 * serves files by path for the app's fetches. Each test seeds has_seen_onboarding and
 * notification-listener access, because together they decide whether the onboarding guide covers
 * the tabs. The battery sampler is stopped after each test.
 */
package com.spark.gartalia

import org.junit.After
import app.battery.resetBatteryObjects
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.activity.ComponentDialog
import android.view.MotionEvent
import com.spark.gartalia.service.ChargingLiveUpdateService
import com.spark.gartalia.service.UpdateServerRule
import org.robolectric.shadows.ShadowDialog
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
// A phone-sized window, so the rows under test sit clear of the floating tab bar.
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    /**
     * The empty rule launches no activity of its own; it finds the Compose content of whatever
     * ActivityScenario launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val updateServer = UpdateServerRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)

    /** MainActivity starts the process-wide battery sampler: it stops with the test, before the app is torn down. */
    @After
    fun stopSampler() = resetBatteryObjects()

    /**
     * Writes the secure setting that lists enabled notification listeners, naming this package's
     * InterceptNotificationService, which the activity takes as listener access being granted.
     */
    private fun grantListenerAccess() {
        Settings.Secure.putString(
            context.contentResolver, "enabled_notification_listeners",
            "${context.packageName}/com.spark.gartalia.service.InterceptNotificationService",
        )
    }

    @Test
    fun firstRunShowsOnboardingUntilDoneThenTheThreeTabs() {
        // No listener access (an empty setting, as the system leaves it when access is revoked).
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners", "")
        // First launch: the guide is shown. Skipping it records has_seen_onboarding, and each
        // tab's page is then identified by its subtitle text.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("欢迎使用 GartaLia").assertIsDisplayed()
            compose.onNodeWithText("跳过").performClick()
            compose.waitForIdle()

            assertTrue(prefs.getBoolean("has_seen_onboarding", false))
            compose.onNodeWithText("欢迎使用 GartaLia").assertDoesNotExist()
            compose.onNodeWithText("权限、服务与状态").assertIsDisplayed()
            // Tabs are clicked by label. The overview label stays displayed after moving to
            // settings, so the tab bar is still on screen.
            compose.onNodeWithText("功能").performClick()
            compose.onNodeWithText("上岛能力开关").assertIsDisplayed()
            compose.onNodeWithText("设置").performClick()
            compose.onNodeWithText("应用、岛行为与主题").assertIsDisplayed()
            compose.onNodeWithText("总览").assertIsDisplayed()
        }
        // Seen, but a critical permission is still missing: the guide comes back on the next start.
        ActivityScenario.launch(MainActivity::class.java).use {
            // The flag is set, but listener access is still missing, so the guide is shown again.
            compose.onNodeWithText("欢迎使用 GartaLia").assertIsDisplayed()
        }
        // Once access is granted, the stored flag keeps the guide away on the next launch.
        grantListenerAccess()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("欢迎使用 GartaLia").assertDoesNotExist()
        }
    }

    @Test
    fun anUpdateIntentOpensTheUpdateSheet() {
        grantListenerAccess()
        prefs.edit().putBoolean("has_seen_onboarding", true).commit()
        // The SHOW_UPDATE action with version and describe extras opens the update sheet.
        // waitUntil polls until its button text exists, because the sheet appears some time after
        // launch.
        val intent = Intent(context, MainActivity::class.java).setAction("com.spark.gartalia.SHOW_UPDATE")
            .putExtra("version", "3.10.0").putExtra("describe", "修复若干问题")
        ActivityScenario.launch<MainActivity>(intent).use {
            compose.waitUntil(10_000) { compose.onAllNodesWithText("知道了").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("3.10.0").assertExists()
        }
    }

    @Test
    fun featuresToggleIsSavedAndStartsItsService() {
        prefs.edit().putBoolean("has_seen_onboarding", true).commit()
        grantListenerAccess()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("功能").performClick()
            // Toggling the row must both store charging_enabled and start
            // ChargingLiveUpdateService.
            compose.onNodeWithText("实时功率监测").performClick()
            compose.waitForIdle()

            compose.onNodeWithText("实时功率监测").assertIsOn()
            val features = context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE)
            assertTrue(features.getBoolean("charging_enabled", false))
            // Drains the shadow's queue of started services until it returns null. The assertion
            // message lists every one of them.
            val started = generateSequence { shadowOf(context as android.app.Application).nextStartedService }
                .mapNotNull { it.component?.className }.toList()
            assertTrue(started.toString(), ChargingLiveUpdateService::class.java.name in started)
        }
    }

    @Test
    fun settingsEntryOpensItsPageAndBackReturnsHome() {
        prefs.edit().putBoolean("has_seen_onboarding", true).commit()
        grantListenerAccess()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("设置").performClick()
            // The about group is the last one: with all its pages listed it sits under the floating tab bar.
            compose.onNodeWithText("开源声明").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
            // The click goes through the semantics action, because the row is only scrolled into
            // view and may still lie under the tab bar.
            compose.waitForIdle()
            compose.onNodeWithText("许可证文本以对应项目仓库中的最新版本为准。").assertIsDisplayed()
            // The page is shown in the window: the tab bar steps aside until back.
            compose.onNodeWithText("总览").assertDoesNotExist()

            // Back goes through the activity's dispatcher: the page closes, and both the settings
            // list and the tab bar come back.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
            compose.onNodeWithText("开源声明").assertExists()
            compose.onNodeWithText("总览").assertIsDisplayed()
        }
    }

    @Test
    fun backOrTheScrimShowsTheNextAnnouncementButLeavesAForceOne() {
        // Three announcements in this order: a force one, a dismissible one, and a once one.
        updateServer.files["/raw/announcements/index.json"] = """{"items":[
            {"id":"f","title":"停服维护","type":"force"},
            {"id":"d","title":"新功能上线","type":"dismissible"},
            {"id":"o","title":"欢迎使用","type":"once"}]}"""
        prefs.edit().putBoolean("has_seen_onboarding", true).commit()
        grantListenerAccess()
        fun shown(title: String) = runCatching { compose.onNodeWithText(title).assertIsDisplayed() }.isSuccess
        fun awaitShown(title: String) = compose.waitUntil(10_000) { shown(title) }
        // The sheet is the latest dialog shown. As a ComponentDialog it has its own back
        // dispatcher, which the test drives directly.
        val sheet = { ShadowDialog.getLatestDialog() as ComponentDialog }
        // A down and up pair at (20, 20) on the dialog's decor view, which the test treats as a
        // tap on the scrim.
        fun tapScrim() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { sheet().window!!.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 20f, 20f, 0)) }
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitShown("停服维护")
            // Back and then a scrim tap on the force item; one second later on the Compose clock
            // it is still displayed.
            sheet().onBackPressedDispatcher.onBackPressed()
            tapScrim()
            compose.mainClock.advanceTimeBy(1_000)
            assertTrue(shown("停服维护"))
            // Only its button closes the force item. The dismissible item then follows and closes
            // on back, and the once item closes on a scrim tap.
            compose.onNodeWithText("知道了").performSemanticsAction(SemanticsActions.OnClick)
            awaitShown("新功能上线")
            sheet().onBackPressedDispatcher.onBackPressed()
            awaitShown("欢迎使用")
            tapScrim()
            compose.waitUntil(10_000) { !shown("欢迎使用") }
        }
    }

    @Test
    fun overviewTemperatureCardOpensTheChart() {
        prefs.edit().putBoolean("has_seen_onboarding", true).commit()
        grantListenerAccess()
        // The card's snapshot draws the window on a software canvas, where Haze blurs through RenderScript,
        // which Robolectric does not have: its RenderScript fallback is switched off here.
        Class.forName("dev.chrisbanes.haze.RenderScriptBlurEffect").getDeclaredField("isEnabled")
            .apply { isAccessible = true }.setBoolean(null, false)
        // Tapping the temperature card must start ChartActivity, compared by class name, with
        // CHART_TYPE set to TEMP.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("温度曲线").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)

            val opened = shadowOf(context as android.app.Application).nextStartedActivity
            assertEquals("com.spark.gartalia.ui.screens.ChartActivity", opened.component?.className)
            assertEquals("TEMP", opened.getStringExtra("CHART_TYPE"))
        }
    }
}
