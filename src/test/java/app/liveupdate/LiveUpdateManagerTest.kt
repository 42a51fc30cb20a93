/*
 * Tests the live-update islands, which are notifications on LiveUpdateManager's channel.
 * FeaturePublisher posts, updates and withdraws them from its own worker thread. The island's
 * action dismisses it and turns its feature off. A screen-off broadcast holds updates back until
 * user-present. The click proxy activity starts the wrapped intent. Assertions read the shadow
 * NotificationManager and poll wherever posting is asynchronous.
 */
package app.liveupdate

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.island.monitor.FeaturePublisher
import app.island.monitor.MonitorFeature
import com.spark.gartalia.service.LiveUpdateClickProxyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.spark.gartalia.monitor.awaitCondition
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveUpdateManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val shadowManager = shadowOf(context.getSystemService(NotificationManager::class.java))

    /**
     * Only notifications on the island channel are counted, so other notifications in the shadow
     * manager do not change the sizes asserted.
     */
    private fun islands(): List<Notification> = shadowManager.allNotifications
        .filter { it.channelId == LiveUpdateManager.CHANNEL_ID }

    /** FeaturePublisher posts on its own worker thread: wait until [done] holds. */
    private fun awaitUntil(done: () -> Boolean) {
        // A false result from awaitCondition fails the test with "timed out".
        if (!awaitCondition(100, done)) throw AssertionError("timed out")
    }

    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun featureIslandIsPostedUpdatedAndDismissedByItsAction() {
        // Temperature is switched on first, so that the dismiss below can be seen as this same key
        // turning false.
        context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("temperature_enabled", true).commit()
        val publisher = FeaturePublisher(context)

        publisher.publish(MonitorFeature.TEMPERATURE, "42°C", "偏热")
        awaitUntil { islands().size == 1 }
        // Publishing the same feature again replaces the single island instead of adding a second
        // one. The wait is on the title because the replacement lands asynchronously.
        publisher.publish(MonitorFeature.TEMPERATURE, "43°C", "偏热")
        awaitUntil { islands().singleOrNull()?.let(::title) == "43°C" }
        assertEquals("偏热", islands().single().extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // the island's own dismiss action reaches LiveUpdateActionReceiver through the manifest
        islands().single().actions.single().actionIntent.send()
        awaitUntil { islands().isEmpty() }
        assertFalse(context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE)
            .getBoolean("temperature_enabled", true))
        // a dismissed session stays down until the feature forgets it
        publisher.publish(MonitorFeature.TEMPERATURE, "44°C", "偏热")
        // A fixed sleep, since there is no island to wait for: if the list is still empty
        // afterwards, the publish was dropped.
        Thread.sleep(200)
        assertTrue(islands().isEmpty())
    }

    @Test
    fun updatesWaitWhileTheScreenIsOffAndShowAtUnlock() {
        // getInstance creates the manager so that it receives the screen-off broadcast. Idling the
        // main looper delivers that broadcast before anything is published.
        LiveUpdateManager.getInstance(context)
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()

        FeaturePublisher(context).publish(MonitorFeature.MEMORY, "内存 91%", "占用过高")
        // The sleep lets the worker run, and the idle runs whatever it handed to the main thread.
        // If the list is still empty, the update is being held.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(islands().isEmpty())

        // User-present releases the held update, which then shows the title it was published with.
        context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        awaitUntil { islands().size == 1 }
        assertEquals("内存 91%", title(islands().single()))
    }

    @Test
    fun tapOpensTheSourceIntent() {
        // The target names an activity in another package. Only its component is compared with the
        // proxy's next started activity.
        val target = Intent(Intent.ACTION_VIEW).setClassName("com.example.chat", "com.example.chat.Main")
        val proxy = Intent(context, LiveUpdateClickProxyActivity::class.java)
            .putExtra(LiveUpdateClickProxyActivity.EXTRA_SOURCE_PACKAGE, "com.example.chat")
            .putExtra(LiveUpdateClickProxyActivity.EXTRA_ORIGINAL_INTENT, target)

        val activity = Robolectric.buildActivity(LiveUpdateClickProxyActivity::class.java, proxy).setup().get()

        assertEquals(target.component, shadowOf(activity).nextStartedActivity.component)
    }
}
