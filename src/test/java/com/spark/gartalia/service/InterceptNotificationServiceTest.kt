/*
 * Drives the notification listener directly: each test builds a StatusBarNotification, hands it to
 * onNotificationPosted and waits for the island the live update manager posts. The tests cover the
 * session keyed by package and notification key, removal and a new message after closing, skipping
 * the app in front, the source icon on a forwarded card, progress from extras or text, and
 * blacklisted packages. They also cover capsule scrolling and the small-window action that goes
 * through the click proxy activity. Several tests change settings after the listener has
 * connected.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.test.core.app.ApplicationProvider
import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeSource
import com.spark.gartalia.monitor.awaitIsland
import com.spark.gartalia.monitor.awaitNoIsland
import com.spark.gartalia.monitor.text
import com.spark.gartalia.monitor.title
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterceptNotificationServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE)
    private lateinit var service: InterceptNotificationService

    @Before
    fun connect() {
        // The package list defaults to a whitelist; as a blacklist it lets other apps through.
        prefs.edit().putBoolean("notification_island_enabled", true).putBoolean("notification_list_is_blacklist", true).commit()
        // Only create() is run, so onListenerConnected is called by hand to start listening.
        service = Robolectric.buildService(InterceptNotificationService::class.java).create().get()
        service.onListenerConnected()
    }

    /**
     * Builds the notification on a channel named other with a default small icon that build may
     * replace. It then posts it for the given package with uid 10_001 and the current time. The
     * returned StatusBarNotification supplies the key that the session id is built from.
     */
    private fun post(pkg: String, id: Int, build: Notification.Builder.() -> Unit): StatusBarNotification {
        val notification = Notification.Builder(context, "other").setSmallIcon(android.R.drawable.ic_dialog_info).apply(build).build()
        val sbn = StatusBarNotification(pkg, pkg, id, null, 10_001, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis())
        service.onNotificationPosted(sbn)
        return sbn
    }

    @Test
    fun anotherAppsNotificationBecomesAnIslandUntilItIsRemoved() {
        val sbn = post("com.example.chat", 1) { setContentTitle("Alice").setContentText("See you at eight") }

        val island = awaitIsland(context) { it.title == "Alice" }!!
        assertEquals("See you at eight", island.text)
        // Session ids have the form notification:<package>:<key>, so a later post with the same
        // key maps to the same session.
        val request = LiveUpdateManager.getInstance(context).activeSessions["notification:com.example.chat:${sbn.key}"]
        assertEquals(NoticeSource.NOTIFICATION, request?.source)

        // Read or cleared in the source app: the island goes too.
        service.onNotificationRemoved(sbn)
        assertTrue(awaitNoIsland(context) { it.title == "Alice" })
    }

    @Test
    fun aClosedConversationShowsAgainOnItsNextMessage() {
        val sbn = post("com.example.chat", 7) { setContentTitle("Dan").setContentText("first") }
        awaitIsland(context) { it.title == "Dan" }!!
        // Dismissing through the manager stands for the user closing the island; the next message
        // with the same id must still bring it back.
        LiveUpdateManager.getInstance(context).dismiss("notification:com.example.chat:${sbn.key}")
        assertTrue(awaitNoIsland(context) { it.title == "Dan" })

        post("com.example.chat", 7) { setContentTitle("Dan").setContentText("second") }
        assertEquals("second", awaitIsland(context) { it.title == "Dan" }!!.text)
    }

    @Test
    fun withDismissOnForegroundTheAppInFrontGetsNoIsland() {
        prefs.edit().putBoolean("dismiss_on_foreground", true).commit()
        val now = System.currentTimeMillis()
        // An activity resumed one second ago marks com.example.chat as the app in front for the
        // usage stats lookup.
        shadowOf(context.getSystemService(UsageStatsManager::class.java)).addEvent("com.example.chat", now - 1_000, UsageEvents.Event.ACTIVITY_RESUMED)

        post("com.example.chat", 8) { setContentTitle("Eve").setContentText("in front") }
        post("com.example.mail", 9) { setContentTitle("Mail").setContentText("behind") }
        // Mail, from an app that is not in front, still gets its island; it is awaited before
        // checking that Eve got none.
        awaitIsland(context) { it.title == "Mail" }!!
        assertNull(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull { it.title == "Eve" })
    }

    @Test
    fun theForwardedCardKeepsTheSourceAppsIcon() {
        prefs.edit().putBoolean("intercept_show_card", true).commit()
        post("com.example.chat", 10) { setContentTitle("Fay").setContentText("card").setSmallIcon(Icon.createWithResource("com.example.chat", 0x7f080001)) }

        // The channel filter picks the forwarded card rather than the island, which sits on the
        // live update channel.
        val card = awaitIsland(context) { it.title == "Fay" && it.channelId != LiveUpdateManager.CHANNEL_ID }!!
        assertEquals("com.example.chat", card.smallIcon.resPackage)
    }

    @Test
    fun progressFromExtrasOrTextAndBlacklistedPackagesSkipped() {
        // In blacklist mode, as set in connect(), the packages listed here are the ones skipped.
        prefs.edit().putStringSet("notification_list_packages", setOf("com.example.blocked")).commit()

        post("com.example.blocked", 1) { setContentTitle("Blocked").setContentText("hidden") }
        post("com.example.dl", 2) { setContentTitle("Download").setContentText("file.zip").setProgress(200, 50, false) }
        post("com.example.up", 3) { setContentTitle("Upload").setContentText("Uploading 30%") }

        val download = awaitIsland(context) { it.title == "Download" }!!
        // Progress from extras passes through as given, 50 of 200, without being rescaled to a
        // percentage.
        assertEquals(50, download.extras.getInt(Notification.EXTRA_PROGRESS))
        assertEquals(200, download.extras.getInt(Notification.EXTRA_PROGRESS_MAX))
        val upload = awaitIsland(context) { it.title == "Upload" }!!
        // Without progress extras, the percentage in Uploading 30% becomes 30 of a max of 100.
        assertEquals(30, upload.extras.getInt(Notification.EXTRA_PROGRESS))
        assertEquals(100, upload.extras.getInt(Notification.EXTRA_PROGRESS_MAX))
        assertNull(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull { it.title == "Blocked" })
    }

    @Test
    fun aCapsuleTextOverTheThresholdScrollsAsTheScrollSettingsSay() {
        // Worked case with threshold 10, window 6 and step 2: Markets close higher has 20
        // characters, so its capsule starts as Market and after one 200 ms refresh moves 2 on to
        // rkets. Hi there has 8 characters, at or under the threshold, so it stays whole.
        prefs.edit().putInt("notification_marquee_threshold", 10).commit()
        // The step, window and refresh rate are read from gartalia_prefs, while the threshold and
        // the marquee switch live in feature_preferences.
        context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE).edit().putInt("notification_scroll_step", 2)
            .putInt("capsule_scroll_length", 6).putLong("refresh_rate_notification_scroll", 200L).commit()
        val capsule: (Notification) -> String? = { it.extras.getString("android.shortCriticalText") }

        post("com.example.news", 4) { setContentTitle("News").setContentText("Markets close higher") }
        post("com.example.chat", 5) { setContentTitle("Bob").setContentText("Hi there") }
        assertEquals("Market", capsule(awaitIsland(context) { it.title == "News" }!!))
        assertEquals("Hi there", capsule(awaitIsland(context) { it.title == "Bob" }!!))

        // Advancing the main looper clock by one refresh period runs one scroll step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("rkets ", capsule(awaitIsland(context) { it.title == "News" }!!))

        // Off on the Island page: the whole text stays.
        prefs.edit().putBoolean("notification_marquee_enabled", false).commit()
        post("com.example.news", 4) { setContentTitle("News").setContentText("Markets close higher") }
        assertTrue(awaitIsland(context) { capsule(it) == "Markets close higher" } != null)
    }

    @Test
    fun theSmallWindowActionOpensTheTargetInAFreeformWindow() {
        prefs.edit().putBoolean("notification_small_window_enabled", true).commit()
        val target = Intent(Intent.ACTION_VIEW).setClassName("com.example.chat", "com.example.chat.Thread")
        post("com.example.chat", 6) {
            setContentTitle("Carol").setContentIntent(PendingIntent.getActivity(context, 6, target, PendingIntent.FLAG_IMMUTABLE))
        }

        // The 小窗 action does not open the target itself; it starts the click proxy with the
        // force-freeform flag.
        awaitIsland(context) { it.title == "Carol" }!!.actions.single { it.title == "小窗" }.actionIntent.send()
        val proxy = shadowOf(service.application).nextStartedActivity
        assertTrue(proxy.getBooleanExtra(LiveUpdateClickProxyActivity.EXTRA_FORCE_FREEFORM, false))
        // Running the proxy starts the target activity for result, and the test expects windowing
        // mode 5 in the options it passes.
        Robolectric.buildActivity(LiveUpdateClickProxyActivity::class.java, proxy).setup()
        val opened = shadowOf(service.application).nextStartedActivityForResult
        assertEquals(target.component, opened.intent.component)
        assertEquals(5, opened.options.getInt("android.activity.windowingMode"))
    }
}
