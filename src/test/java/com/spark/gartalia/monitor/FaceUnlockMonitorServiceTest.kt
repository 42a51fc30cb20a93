/*
 * Tests FaceUnlockMonitorService by driving the lock state through shadow PowerManager and
 * KeyguardManager and through screen and user-present broadcasts, then reading its islands from
 * the shadow NotificationManager. Each test starts with startLocked, which enables the feature and
 * starts the service while the device is locked. screenOffAndOnLocked and unlock then move it
 * through lock cycles. Islands are posted on the publisher's coroutine scope, so settle runs an
 * empty blocking block on that scope's context to wait for queued posts, and stopService settles
 * after destroying so nothing reaches the next test.
 */
package com.spark.gartalia.monitor

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import androidx.test.core.app.ApplicationProvider
import app.island.monitor.FeaturePublisher
import app.island.monitor.MonitorFeature
import app.liveupdate.LiveUpdateManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaceUnlockMonitorServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Matches both of the service's titles: the locked title that startLocked waits for and the
     * unlocked title that unlock waits for.
     */
    private val faceUnlock: (android.app.Notification) -> Boolean = { it.title == "设备已锁定" || it.title == "已解锁" }

    private val power = shadowOf(context.getSystemService(PowerManager::class.java))
    private val keyguard = shadowOf(context.getSystemService(KeyguardManager::class.java))

    /**
     * One controller is built per test instance. create, startCommand and destroy are all called
     * on it.
     */
    private val service = Robolectric.buildService(FaceUnlockMonitorService::class.java)

    /** Waits for the island posts and dismisses queued on the publisher's thread. */
    private fun settle() = runBlocking(FeaturePublisher.scope.coroutineContext) {}

    /** Its island posts end with the test, so none reaches the next test's engine. */
    @After
    fun stopService() {
        service.destroy()
        settle()
    }

    private fun startLocked() {
        context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("face_unlock_enabled", true).commit()
        // The instance is obtained before the service starts. The result itself is discarded.
        LiveUpdateManager.getInstance(context)
        power.setIsInteractive(true)
        keyguard.setKeyguardLocked(true)
        service.create().startCommand(0, 1)
        // The locked island must appear. The settle that follows then empties the publisher's
        // queue before the test goes on.
        assertNotNull(awaitIsland(context) { it.title == "设备已锁定" })
        settle()
    }

    private fun screenOffAndOnLocked() {
        power.setIsInteractive(false)
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // Screen-off must clear both face-unlock islands before the screen turns back on. The 100
        // ms idle then lets the screen-on handling run while the device is still locked.
        assertTrue(awaitNoIsland(context, faceUnlock))
        power.setIsInteractive(true)
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun unlock(): android.app.Notification? {
        // Pending posts are drained before the lock is cleared, so the wait below sees what the
        // unlock produces.
        settle()
        keyguard.setKeyguardLocked(false)
        context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        // Returns the unlocked island, or null after about 10 s, and settles afterwards so the
        // post has finished.
        return awaitIsland(context) { it.title == "已解锁" }.also { settle() }
    }

    @Test
    fun lockedThenUnlockedIslandThenGoneOnEveryScreenOn() {
        startLocked()
        val unlocked = unlock()
        assertEquals("设备已解锁", unlocked?.text)
        // the page's capsule text is the island's capsule
        assertEquals("解锁", unlocked?.extras?.getString("android.shortCriticalText"))
        // the unlocked island is reset two seconds later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertTrue(awaitNoIsland(context, faceUnlock))

        // Two rounds show that the behaviour repeats. The round number is appended after the 9, so
        // each round waits for its own memory title.
        repeat(2) { round ->
            // another feature's update waits from screen-off until unlock; the locked island does not
            keyguard.setKeyguardLocked(true)
            screenOffAndOnLocked()
            FeaturePublisher(context).publish(MonitorFeature.MEMORY, "内存 9$round%", "占用过高")
            assertNotNull(awaitIsland(context) { it.title == "设备已锁定" })
            // A 200 ms sleep followed by a single check shows that the memory island is held back
            // while locked, not merely slow to appear.
            Thread.sleep(200)
            assertNull(awaitIsland(context, tries = 1) { it.title == "内存 9$round%" })
            assertNotNull(unlock())
            // Once unlocked, the update that was held back is posted.
            assertNotNull(awaitIsland(context) { it.title == "内存 9$round%" })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
            assertTrue(awaitNoIsland(context, faceUnlock))
        }
    }

    @Test
    fun dismissedIslandShowsAgainOnTheNextLockOrUnlock() {
        startLocked()
        val locked = awaitIsland(context) { it.title == "设备已锁定" }!!
        // The action is found by its button title. single() throws unless exactly one action has
        // that title.
        locked.actions.single { it.title == "关闭" }.actionIntent.send()
        assertTrue(awaitNoIsland(context, faceUnlock))
        // the feature stays on, and the locked island stays down while the lock state is re-read
        assertTrue(context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).getBoolean("face_unlock_enabled", false))
        // One more second of looper time must still leave no face-unlock island, so it does not
        // come back on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(awaitNoIsland(context, faceUnlock))
        // Dismissing the unlocked island works the same way as dismissing the locked one.
        unlock()!!.actions.single { it.title == "关闭" }.actionIntent.send()
        assertTrue(awaitNoIsland(context, faceUnlock))
        keyguard.setKeyguardLocked(true)
        screenOffAndOnLocked()
        // A fresh lock cycle brings the dismissed island back.
        assertNotNull(awaitIsland(context) { it.title == "设备已锁定" })
    }
}
