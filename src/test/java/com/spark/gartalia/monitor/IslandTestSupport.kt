package com.spark.gartalia.monitor

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Islands are posted from worker threads: waits up to 10 s for one that [matches]. */
fun awaitIsland(context: Context, tries: Int = 500, matches: (Notification) -> Boolean): Notification? {
    val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idle()
        manager.allNotifications.firstOrNull(matches)?.let { return it }
        Thread.sleep(20)
    }
    return null
}

/** Waits up to 10 s until no island [matches]; true once none does. */
fun awaitNoIsland(context: Context, matches: (Notification) -> Boolean): Boolean {
    val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (manager.allNotifications.none(matches)) return true
        Thread.sleep(20)
    }
    return false
}

val Notification.title: String? get() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
val Notification.text: String? get() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
