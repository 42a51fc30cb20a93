/*
 * Drives the setting pages under About in Compose under Robolectric, against the local server of
 * UpdateServerRule. show hosts a page in a bare ComponentActivity, and waitForText polls the
 * compose tree. dialogNode uses composeRoot to find nodes inside dialog windows, which the compose
 * rule does not reach, and the tests call those nodes' semantics actions directly. The tests cover
 * the update check and the download it queues, the order of announcements, and opening link rows.
 * A last test adds a package through a whitelist dialog, then checks it through SdkBridgeService
 * with the SDK switch off and on.
 */
package com.spark.gartalia.ui.screens

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsPropertyKey
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowDialog
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.liveupdate.LiveUpdateManager
import com.spark.gartalia.sdk.IGartaLiaSdkService
import com.spark.gartalia.sdk.SdkConstants
import com.spark.gartalia.sdk.SdkPostRequest
import com.spark.gartalia.sdk.host.SdkBridgeService
import com.spark.gartalia.sdk.host.SdkWhitelistManager
import com.spark.gartalia.service.UpdateDownloadService
import com.spark.gartalia.service.UpdateServerRule
import com.spark.noticeflow.ui.screens.SdkWhitelistSubPage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AboutSettingsPagesTest {
    /**
     * An empty rule: each test builds its own activity through Robolectric instead of letting the
     * rule launch one.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    @get:Rule val updateServer = UpdateServerRule()
    private val files get() = updateServer.files

    /**
     * setup runs the activity up to resumed before setContent places the page.
     */
    private fun show(page: @Composable () -> Unit): ComponentActivity =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent { page() } }

    /** Clicks through the node's click action: touch input does not reach dialog windows here. */
    private fun SemanticsNodeInteraction.click() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Searches the view tree depth-first and returns the first ViewRootForTest, the compose host
     * of that window.
     */
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** The open dialog's (or [root]'s) first node with [action] (and [text]). */
    private fun dialogNode(action: SemanticsPropertyKey<*>, text: String? = null, root: View = ShadowDialog.getLatestDialog().window!!.decorView) =
        composeRoot(root)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .first { action in it.config && (text == null || it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true) }

    /**
     * Waits up to 10 s for any node whose text is exactly this string.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun checkNowShowsANewerVersionAndSaysCurrentForTheSame() {
        // The served version is expected to count as the current one.
        files["/raw/config/stable.json"] = """{"latestVersion":"3.2.0","describe":""}"""
        show { UpdateSettingsSubPage {} }
        compose.onNode(hasText("检查更新") and hasClickAction()).click()
        waitForText("已是最新版本")

        // The next check gets this new file, with force set to true.
        files["/raw/config/stable.json"] = """{"latestVersion":"3.10.0","describe":"修复若干问题","force":true,"downloadUrl":"http://127.0.0.1/a.apk"}"""
        compose.onNode(hasText("检查更新") and hasClickAction()).click()
        waitForText("发现新版本 3.10.0")

        // 下载更新 (in the updater dialog) hands the address to UpdateDownloadService, which queues the apk.
        waitForText("下载更新")
        // a forced update offers no 取消
        assertTrue(compose.onAllNodesWithText("取消").fetchSemanticsNodes().isEmpty())
        compose.onNode(hasText("下载更新") and hasClickAction()).click()
        // Robolectric records started services without running them. The intent is taken from that
        // queue, and the service is created and started by hand with it.
        val download = shadowOf(context as Application).nextStartedService
        Robolectric.buildService(UpdateDownloadService::class.java, download).create().startCommand(0, 1)
        val manager = shadowOf(context.getSystemService(DownloadManager::class.java))
        // One click must queue exactly one download.
        assertEquals(1, manager.requestCount)
        assertEquals("http://127.0.0.1/a.apk", shadowOf(manager.getRequest(0)).uri.toString())
    }

    @Test
    fun announcementsAreListedNewestFirst() {
        // The items are served out of date order, so only sorting can produce the expected order.
        files["/raw/announcements/index.json"] = """{"items":[
            {"id":"a","title":"旧公告","date":"2026-01-02"},
            {"id":"b","title":"新公告","date":"2026-03-01"},
            {"id":"c","title":"中间公告","date":"2026-02-10"}]}"""
        show { AnnouncementsSubPage {} }
        waitForText("旧公告")
        val top = listOf("新公告", "中间公告", "旧公告").map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        // The tops are listed as 新公告, 中间公告, 旧公告, so they must already be sorted from top to
        // bottom.
        assertEquals(top.sorted(), top)
    }

    @Test
    fun aLinkRowOpensItsAddress() {
        val activity = show { MoreResourcesSubPage {} }
        compose.waitForIdle()
        // The indices come from one fetch, but each click queries the nodes again, since a click
        // may change the tree.
        compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().indices.forEach { compose.onAllNodes(hasClickAction())[it].click() }
        // Drains every started activity until the queue returns null.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.dataString }.toList()
        assertTrue(opened.toString(), "https://bilibili.example/space/10000000" in opened)
    }

    @Test
    fun theWhitelistPageAddsAPackage() {
        val page = show { SdkWhitelistSubPage {} }
        // The open dialog never reports idle here: it is driven through its own semantics and the clock.
        compose.mainClock.autoAdvance = false
        // Opens the dialog. With autoAdvance off, the clock and the main looper are stepped by
        // hand after each action.
        compose.onNodeWithText("添加包名").click()
        compose.mainClock.advanceTimeBy(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The value has spaces around it, and the assertion below expects it stored without them.
        dialogNode(SemanticsActions.SetText).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(" com.example.added "))
        compose.mainClock.advanceTimeBy(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The dialog's confirm button has the same label as the page button, so it is found by
        // action and text inside the dialog window.
        dialogNode(SemanticsActions.OnClick, "添加包名").config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue("com.example.added" in SdkWhitelistManager.get(context).allowedPackages)

        // 对外 SDK off: the whitelisted other app is refused as a whole and nothing is posted; on again, it posts
        ShadowBinder.setCallingUid(10123)
        shadowOf(context.packageManager).setPackagesForUid(10123, "com.example.added")
        // onBind on the created service returns the binder, which is used here in-process as the
        // interface.
        val host = Robolectric.buildService(SdkBridgeService::class.java).create().get().onBind(null) as IGartaLiaSdkService
        val shade = shadowOf(LiveUpdateManager.getInstance(context).notificationManager)
        val toggleSdk = {
            dialogNode(SemanticsProperties.ToggleableState, root = page.window.decorView).config[SemanticsActions.OnClick].action!!.invoke()
            compose.mainClock.advanceTimeBy(500)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        // The first toggle is expected to switch the SDK off.
        toggleSdk()
        assertEquals(SdkConstants.CODE_ERROR_SDK_DISABLED, host.postCustom("com.example.added", SdkPostRequest("order", title = "外卖")).errorCode)
        // A refused call must post nothing.
        assertEquals(0, shade.allNotifications.size)
        toggleSdk()
        assertEquals(SdkConstants.CODE_OK, host.postCustom("com.example.added", SdkPostRequest("order", title = "外卖")).errorCode)
        assertEquals(1, shade.allNotifications.size)
    }
}
