/*
 * Keeps one system notification per island session and rebuilds it from a NoticeRequest on every
 * publish. publish sends a DISMISS to cancelSession, holds other requests in pendingUpdates while
 * the screen is off, and otherwise hands them to post. post picks the notification id, builds the
 * capsule text through capsuleText and marqueeWindow, records the request, content and extras per
 * session, and schedules auto-dismiss and marquee steps on the main-thread handler. onScreenOff
 * and flushPendingUpdates set and clear the screen-off state, and init registers
 * ScreenStateReceiver with this manager for screen and unlock broadcasts. cancelSession clears
 * every per-session map and timer together.
 */
package app.liveupdate

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.island.monitor.MonitorFeature
import app.settings.FeatureSettings
import com.spark.gartalia.R
import com.spark.gartalia.liveupdate.ScreenStateReceiver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Posts, updates and dismisses the island notifications. A session is one notification on the
 * system's NotificationManager; every request names its session. While the screen is off, updates
 * wait and are posted when the device is unlocked, but for the face-unlock island, which tells of the
 * lock itself.
 */
class LiveUpdateManager private constructor(@JvmField val appContext: Context) {
    val notificationManager: NotificationManager = appContext.getSystemService(NotificationManager::class.java)
    /**
     * Bound to the main looper, so auto-dismiss callbacks and marquee ticks run on the main
     * thread; cancelSession takes them off it again.
     */
    val handler = Handler(Looper.getMainLooper())

    /** Last request posted per session. */
    val activeSessions = ConcurrentHashMap<String, NoticeRequest>()
    /** Auto-dismiss callbacks waiting on [handler]. */
    val pendingCallbacks = ConcurrentHashMap<String, Runnable>()
    /**
     * Content and extras Bundle of the last post per session, written alongside activeSessions and
     * cleared in cancelSession.
     */
    val sessionPayloads = ConcurrentHashMap<String, NoticeContent>()
    val sessionExtras = ConcurrentHashMap<String, Bundle>()
    /**
     * Notification id per session: a counter value from 7000 up, or SINGLE_ISLAND_ID for the
     * shared notification island.
     */
    val notificationIds = ConcurrentHashMap<String, Int>()

    /** Sessions the user dismissed: their updates are dropped until the feature forgets them. */
    private val dismissedSessions = ConcurrentHashMap.newKeySet<String>()
    /**
     * The latest held-back request per session; a newer publish overwrites an older one, so only
     * the last is posted on flush.
     */
    private val pendingUpdates = ConcurrentHashMap<String, NoticeRequest>()
    /** Per session: the scrolling capsule text and where its window starts. */
    private val marqueeOffsets = ConcurrentHashMap<String, Pair<String, Int>>()
    /**
     * At most one scheduled marquee step per session, since marqueeWindow removes the previous one
     * before scheduling another.
     */
    private val marqueeTicks = ConcurrentHashMap<String, Runnable>()
    /**
     * Starts above SINGLE_ISLAND_ID (6999), so a per-session id never equals the shared island's.
     */
    private val nextNotificationId = AtomicInteger(NOTIFICATION_ID_BASE)
    /**
     * Written by onScreenOff and flushPendingUpdates, read by publish and by marquee ticks.
     */
    @Volatile private var screenOff = false

    /**
     * The channel has to exist before the first notify; RECEIVER_NOT_EXPORTED keeps other apps
     * from sending to the screen receiver.
     */
    init {
        notificationManager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "实况通知", NotificationManager.IMPORTANCE_DEFAULT)
        )
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        appContext.registerReceiver(ScreenStateReceiver(this), filter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Example: with the screen off, a charging update is stored and reported as success before
     * anything is shown, while a face-unlock update is posted at once.
     */
    suspend fun publish(request: NoticeRequest): PostResult {
        val sessionId = request.sessionId
        if (request.action == PostAction.DISMISS) {
            // A session neither shown nor waiting is not found (the SDK's code 5).
            val found = pendingUpdates.remove(sessionId) != null || activeSessions.containsKey(sessionId)
            cancelSession(sessionId)
            return if (found) NoticeSuccess(sessionId) else NoticeFailure("session $sessionId not found")
        }
        val content = request.content ?: return NoticeFailure("no content to publish")
        // Blocks updates after the user's dismiss until forgetDismissedSession, while a
        // publisher's own DISMISS above still goes through.
        if (sessionId in dismissedSessions) return NoticeFailure("session $sessionId was dismissed")
        if (screenOff && sessionId != MonitorFeature.FACE_UNLOCK.id) {
            pendingUpdates[sessionId] = request
            return NoticeSuccess(sessionId)
        }
        post(request, content)
        return NoticeSuccess(sessionId)
    }

    /** The user's dismiss: the island goes and stays gone until [forgetDismissedSession]. */
    fun dismiss(sessionId: String) {
        // The waiting update is removed as well, since cancelSession does not touch
        // pendingUpdates.
        dismissedSessions += sessionId
        pendingUpdates.remove(sessionId)
        cancelSession(sessionId)
    }

    /**
     * Only lifts the block; nothing is restored, and the next publish posts anew.
     */
    fun forgetDismissedSession(sessionId: String) {
        dismissedSessions -= sessionId
    }

    /** Takes the islands of other apps' notifications down (the features' own stay), leaving no session marked as dismissed. */
    fun dismissNotificationSessions() {
        // Waiting updates hold no shown state, so they are simply dropped; shown ones go through
        // cancelSession, which keeps the notification when another session still uses its id.
        pendingUpdates.values.removeIf { it.source == NoticeSource.NOTIFICATION }
        // filterValues builds a new map, so cancelSession can remove from activeSessions during
        // the loop.
        activeSessions.filterValues { it.source == NoticeSource.NOTIFICATION }.keys.forEach { cancelSession(it) }
    }

    /**
     * Drops only a waiting update; a shown island and its timers stay.
     */
    fun releaseSession(sessionId: String) {
        pendingUpdates.remove(sessionId)
    }

    fun onScreenOff() {
        screenOff = true
    }

    /**
     * The state is cleared first so these posts and later marquee ticks run normally; each entry
     * is removed before posting, and dismissed or content-less requests are discarded.
     */
    fun flushPendingUpdates() {
        screenOff = false
        pendingUpdates.keys.toList().forEach { sessionId ->
            val request = pendingUpdates.remove(sessionId) ?: return@forEach
            if (sessionId !in dismissedSessions) request.content?.let { post(request, it) }
        }
    }

    /**
     * pendingUpdates and dismissedSessions are left to the callers.
     */
    private fun cancelSession(sessionId: String) {
        activeSessions.remove(sessionId)
        pendingCallbacks.remove(sessionId)?.let { handler.removeCallbacks(it) }
        marqueeTicks.remove(sessionId)?.let { handler.removeCallbacks(it) }
        marqueeOffsets.remove(sessionId)
        sessionPayloads.remove(sessionId)
        sessionExtras.remove(sessionId)
        notificationIds.remove(sessionId)?.let { id ->
            // With one shared island, another session may still be shown on the same id.
            if (id !in notificationIds.values) notificationManager.cancel(id)
        }
    }

    /** [restartDismiss] is false for a marquee step, which must not postpone the auto-dismiss. */
    private fun post(request: NoticeRequest, content: NoticeContent, restartDismiss: Boolean = true) {
        val sessionId = request.sessionId
        // Settings are read on every post, so a changed single_notification_island or
        // lockscreen_hide_content applies from the next update.
        val settings = FeatureSettings(appContext)
        val prefs = settings.featurePrefs
        // Example: A holds 6999 and B is posted: cancelSession(A) cancels 6999 because B is not
        // mapped yet, then B takes 6999 and is notified on it.
        val notificationId = if (request.source == NoticeSource.NOTIFICATION &&
            prefs.getBoolean("single_notification_island", false)
        ) {
            // One island for all notifications: the newest replaces the others.
            notificationIds.filterValues { it == SINGLE_ISLAND_ID }.keys.filter { it != sessionId }.forEach { cancelSession(it) }
            notificationIds[sessionId] = SINGLE_ISLAND_ID
            SINGLE_ISLAND_ID
        } else {
            // The id stays fixed per session until cancelSession, so repeated posts update the
            // same notification.
            notificationIds.getOrPut(sessionId) { nextNotificationId.getAndIncrement() }
        }
        // The capsule text goes into the extras already cut to the marquee window.
        val extras = Bundle().apply {
            putBoolean(EXTRA_REQUEST_PROMOTED_ONGOING, true)
            capsuleText(content, settings.capsuleDisplayMode)
                ?.let { putString(EXTRA_SHORT_CRITICAL_TEXT, marqueeWindow(request, content.marqueeThreshold, it)) }
        }
        val builder = Notification.Builder(appContext, CHANNEL_ID)
            .setSmallIcon(content.smallIconResId ?: R.drawable.ic_stat_notify)
            .setContentTitle(content.title)
            .setContentText(content.text)
            .setOngoing(content.sticky)
            .setOnlyAlertOnce(true)
            .setAutoCancel(!content.sticky)
            .setShowWhen(false)
            .addExtras(extras)
            .setContentIntent(content.guideIntent ?: clickIntent(sessionId, notificationId))
        (content.subText ?: content.appName)?.let { builder.setSubText(it) }
        content.capsuleIconBitmap?.let { builder.setLargeIcon(Icon.createWithBitmap(it)) }
        if (content.progress != null) {
            // Without progressMax the bar runs to 100; it is always determinate.
            builder.setProgress(content.progressMax ?: 100, content.progress, false)
        }
        // The request code is the notification id, so sessions sharing the single island id share
        // this PendingIntent, and FLAG_UPDATE_CURRENT puts the newest session_id into it.
        if (content.showDismiss) {
            builder.addAction(
                Notification.Action.Builder(
                    Icon.createWithResource(appContext, R.drawable.ic_stat_notify), "关闭",
                    PendingIntent.getBroadcast(
                        appContext, notificationId,
                        Intent(ACTION_DISMISS_LIVE_UPDATE)
                            .setClassName(appContext, "com.spark.gartalia.liveupdate.LiveUpdateActionReceiver")
                            .putExtra("session_id", sessionId),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    ),
                ).build()
            )
        }
        // Same request code as the dismiss action, but the different intent action keeps the two
        // PendingIntents apart.
        content.copyCode?.let { code ->
            // Copies the SMS code to the clipboard through CopyCodeReceiver.
            builder.addAction(
                Notification.Action.Builder(
                    Icon.createWithResource(appContext, R.drawable.ic_stat_notify), "复制",
                    PendingIntent.getBroadcast(
                        appContext, notificationId,
                        Intent("com.spark.gartalia.action.COPY_CODE")
                            .setClassName(appContext, "com.spark.gartalia.liveupdate.CopyCodeReceiver")
                            .putExtra("code", code),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    ),
                ).build()
            )
        }
        content.actions.forEach { (label, intent) ->
            builder.addAction(Notification.Action.Builder(Icon.createWithResource(appContext, R.drawable.ic_stat_notify), label, intent).build())
        }
        // With lockscreen_hide_content, the locked screen shows only the public version: the icon
        // and the app name, else the title.
        if (prefs.getBoolean("lockscreen_hide_content", false)) {
            builder.setVisibility(Notification.VISIBILITY_PRIVATE)
            builder.setPublicVersion(
                Notification.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(content.smallIconResId ?: R.drawable.ic_stat_notify)
                    .setContentTitle(content.appName ?: content.title)
                    .build()
            )
        } else {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        }

        // State is recorded before notify; the stored request is the object a marquee tick
        // compares by identity to see whether a newer publish replaced it.
        activeSessions[sessionId] = request
        sessionPayloads[sessionId] = content
        sessionExtras[sessionId] = extras
        notificationManager.notify(notificationId, builder.build())

        // A marquee repost stops here and leaves the running auto-dismiss timer alone; any other
        // post restarts it, or drops it when autoDismissMillis is null or not positive.
        if (!restartDismiss) return
        pendingCallbacks.remove(sessionId)?.let { handler.removeCallbacks(it) }
        content.autoDismissMillis?.takeIf { it > 0 }?.let { delay ->
            val callback = Runnable { pendingCallbacks.remove(sessionId); cancelSession(sessionId) }
            pendingCallbacks[sessionId] = callback
            handler.postDelayed(callback, delay)
        }
    }

    /** The content's own criticalText, else the app name, the sender (title) or the content, as capsule_display_mode says. */
    private fun capsuleText(content: NoticeContent, mode: String?): String? = content.criticalText ?: when (mode) {
        "app" -> content.appName ?: content.title
        "sender" -> content.title
        else -> content.text.ifBlank { content.title }
    }

    /**
     * A capsule text longer than [threshold] scrolls: a window of capsule_scroll_length characters
     * that moves notification_scroll_step characters every refresh_rate_notification_scroll ms, from
     * the start again when the text changes. While the screen is off the next step waits for unlock.
     */
    private fun marqueeWindow(request: NoticeRequest, threshold: Int?, text: String): String {
        val sessionId = request.sessionId
        // Every call removes the previous tick, so a repost or a short text stops the scrolling
        // step already scheduled.
        marqueeTicks.remove(sessionId)?.let { handler.removeCallbacks(it) }
        if (threshold == null || text.length <= threshold) {
            marqueeOffsets.remove(sessionId)
            return text
        }
        val legacy = appContext.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
        val loop = "$text$MARQUEE_GAP"
        // Example: a 16-character text gives a 19-character loop; an offset carried from the last
        // step wraps by mod 19, and a changed text starts again at 0.
        val offset = marqueeOffsets[sessionId]?.takeIf { it.first == text }?.second?.mod(loop.length) ?: 0
        marqueeOffsets[sessionId] = text to offset
        // The tick keeps this call's request and offset; it does nothing once a newer request
        // replaced the session, and with the screen off it parks the request without overwriting a
        // newer waiting one.
        val tick = Runnable {
            marqueeTicks.remove(sessionId)
            if (activeSessions[sessionId] !== request) return@Runnable
            // The offset grows without bound here; the mod in the next call brings it back into
            // the loop.
            marqueeOffsets[sessionId] = text to offset + legacy.getInt("notification_scroll_step", 1).coerceAtLeast(1)
            if (screenOff) pendingUpdates.putIfAbsent(sessionId, request) else request.content?.let { post(request, it, restartDismiss = false) }
        }
        marqueeTicks[sessionId] = tick
        // The delay is clamped to 100–2000 ms.
        handler.postDelayed(tick, legacy.getLong("refresh_rate_notification_scroll", 500L).coerceIn(100L, 2_000L))
        // Cutting from the doubled loop lets the window wrap round; the length is clamped to the
        // loop's, so offset 17 with 12 characters in a 19-character loop ends at index 29 of 38.
        return (loop + loop).substring(offset, offset + legacy.getInt("capsule_scroll_length", 12).coerceIn(1, loop.length))
    }

    /**
     * Used when the content has no guideIntent; the notification id as request code lets
     * FLAG_UPDATE_CURRENT refresh session_id for sessions sharing one id.
     */
    private fun clickIntent(sessionId: String, requestCode: Int): PendingIntent =
        PendingIntent.getActivity(
            appContext, requestCode,
            Intent().setClassName(appContext, "com.spark.gartalia.service.LiveUpdateClickProxyActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("session_id", sessionId),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

    companion object {
        const val CHANNEL_ID = "gartalia_live_update"
        const val ACTION_DISMISS_LIVE_UPDATE = "com.spark.gartalia.action.DISMISS_LIVE_UPDATE"
        private const val EXTRA_REQUEST_PROMOTED_ONGOING = "android.requestPromotedOngoing"
        private const val EXTRA_SHORT_CRITICAL_TEXT = "android.shortCriticalText"
        private const val NOTIFICATION_ID_BASE = 7000
        private const val SINGLE_ISLAND_ID = 6999
        // Put after the text so its end and its restart are kept apart while scrolling.
        private const val MARQUEE_GAP = "   "

        @Volatile private var instance: LiveUpdateManager? = null

        /** One manager for the application context (a new one only if the process's application changed). */
        fun getInstance(context: Context): LiveUpdateManager {
            val appContext = context.applicationContext
            // instance is volatile, so the unlocked first check sees a fully built manager; a new
            // one is built under the lock only when the application context differs.
            return instance?.takeIf { it.appContext === appContext } ?: synchronized(this) {
                instance?.takeIf { it.appContext === appContext }
                    ?: LiveUpdateManager(appContext).also { instance = it }
            }
        }

        // shared returns the companion itself, and forContext is getInstance under another name.
        val shared: Companion get() = this

        fun forContext(context: Context): LiveUpdateManager = getInstance(context)
    }
}
