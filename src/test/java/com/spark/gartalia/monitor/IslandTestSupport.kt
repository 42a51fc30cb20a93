package com.spark.gartalia.monitor

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [done] holds, up to [tries] × 20 ms; true once it does. */
fun awaitCondition(tries: Int = 500, done: () -> Boolean): Boolean {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

/** Islands are posted from worker threads: waits up to 10 s for one that [matches]. */
fun awaitIsland(context: Context, tries: Int = 500, matches: (Notification) -> Boolean): Notification? {
    val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
    var found: Notification? = null
    awaitCondition(tries) { found = manager.allNotifications.firstOrNull(matches); found != null }
    return found
}

/** Waits up to 10 s until no island [matches]; true once none does. */
fun awaitNoIsland(context: Context, matches: (Notification) -> Boolean): Boolean {
    val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
    return awaitCondition { manager.allNotifications.none(matches) }
}

val Notification.title: String? get() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
val Notification.text: String? get() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
