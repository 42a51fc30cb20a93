package com.spark.gartalia.monitor

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaceUnlockMonitorServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val faceUnlock: (android.app.Notification) -> Boolean = { it.title == "设备已锁定" || it.title == "已解锁" }

    @Test
    fun lockedThenUnlockedIslandThenGone() {
        context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("face_unlock_enabled", true).commit()
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsInteractive(true)
        val keyguard = shadowOf(context.getSystemService(KeyguardManager::class.java))
        keyguard.setKeyguardLocked(true)

        Robolectric.buildService(FaceUnlockMonitorService::class.java).create().startCommand(0, 1)
        assertNotNull(awaitIsland(context) { it.title == "设备已锁定" })

        keyguard.setKeyguardLocked(false)
        context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        val unlocked = awaitIsland(context) { it.title == "已解锁" }
        assertEquals("设备已解锁", unlocked?.text)
        // the page's capsule text is the island's capsule
        assertEquals("解锁", unlocked?.extras?.getString("android.shortCriticalText"))

        // the unlocked island is reset two seconds later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertTrue(awaitNoIsland(context, faceUnlock))
    }
}
