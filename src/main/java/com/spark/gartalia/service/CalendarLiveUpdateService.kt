/*
 * Runs a foreground polling loop that reads the calendar provider for the next event instance
 * starting within the next 24 hours and shows it as a sticky island. When there is no such
 * instance, the island is dismissed instead. The loop follows the same life cycle as the API
 * island service: it clears any earlier dismissal of the session, replaces the previous job, and
 * repeats while the calendar preference stays on. Once the preference is off, it dismisses and
 * stops itself. The poll interval is reread from preferences in milliseconds on each pass, and
 * publish and dismiss requests go out in their own coroutines.
 */
package com.spark.gartalia.service

import app.island.monitor.MonitorFeature
import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.NoticeSource
import app.liveupdate.PostAction
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.provider.CalendarContract
import android.text.format.DateFormat
import com.spark.gartalia.monitor.MonitorForegroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Publishes upcoming calendar events as a persistent island.
 */
class CalendarLiveUpdateService : MonitorForegroundService() {
    override val feature = MonitorFeature.CALENDAR

    private val sessionId = MonitorFeature.CALENDAR.id
    private var pollJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startMonitorForeground("日程上岛")
        // Switched on again (here or from the Features tab), an island closed by 关闭 may show.
        LiveUpdateManager.getInstance(applicationContext).forgetDismissedSession(sessionId)
        pollJob?.cancel()
        pollJob = serviceScope.launch {
            while (isActive && preferences.isCalendarEnabled) {
                publishNextEvent()
                // The stored value is in milliseconds: 1000 becomes 5000, 600000 becomes 300000,
                // and when the key is absent the value is 30000.
                val intervalMillis = getSharedPreferences("gartalia_prefs", MODE_PRIVATE)
                    .getLong("refresh_rate_calendar", POLL_INTERVAL_MILLIS)
                    .coerceIn(5_000L, 300_000L)
                delay(intervalMillis)
            }
            dismiss()
            stopSelf()
        }
        return START_STICKY
    }

    override fun onDestroy() {
        pollJob?.cancel()
        dismiss()
        super.onDestroy()
    }

    private fun publishNextEvent() {
        // Without the permission, the loop publishes a prompt instead of querying, and it keeps
        // polling, so a permission granted later shows up on the next pass.
        if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            publish("日程上岛", "需要日历读取权限", "无权限")
            return
        }
        val now = System.currentTimeMillis()
        // Only events starting within the next 24 hours, soonest first, so the first row is the
        // next event.
        // Instances (not Events) so every occurrence of a repeating event is seen.
        contentResolver.query(
            CalendarContract.Instances.CONTENT_URI.buildUpon().appendPath(now.toString()).appendPath((now + LOOK_AHEAD_MILLIS).toString()).build(),
            arrayOf(CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN),
            "${CalendarContract.Instances.BEGIN} >= ?",
            arrayOf(now.toString()),
            "${CalendarContract.Instances.BEGIN} ASC",
        )?.use { cursor ->
            if (!cursor.moveToFirst()) return@use
            // Column indexes follow the projection, with 0 for TITLE and 1 for BEGIN. A null or
            // blank title falls back to "日程".
            val title = cursor.getString(0).orEmpty().ifBlank { "日程" }
            val start = cursor.getLong(1)
            // Whole minutes until the start, rounded down: a start 90 seconds away gives 1.
            // Negative values are clamped to 0.
            val relative = ((start - now) / 60_000L).coerceAtLeast(0)
            // Starts less than an hour away read as "45 分钟后开始"; later starts show the clock time
            // in the device's 12- or 24-hour format.
            val timeText = if (relative < 60) "$relative 分钟后开始" else DateFormat.getTimeFormat(this).format(start)
            // Feature turned off meanwhile: leave without publishing or dismissing.
            if (!preferences.isCalendarEnabled) return
            // The first 8 characters of the title become the critical part, so the text reads
            // "title-prefix · time text".
            publish(title, timeText, title.take(8))
            // Returning here skips the dismiss below, which is reached only when the cursor is
            // null or has no rows.
            return
        }
        dismiss()
    }

    private fun publish(title: String, text: String, critical: String) {
        CoroutineScope(Dispatchers.Default).launch {
            LiveUpdateManager.getInstance(applicationContext).publish(NoticeRequest(
                id = "$sessionId:${System.currentTimeMillis()}",
                sessionId = sessionId,
                source = NoticeSource.INTERNAL,
                action = PostAction.PUBLISH,
                content = NoticeContent(
                    title = title,
                    text = "$critical · $text",
                    appName = "日程上岛",
                    sticky = true,
                ),
            ))
        }
    }

    private fun dismiss() {
        CoroutineScope(Dispatchers.Default).launch {
            LiveUpdateManager.getInstance(applicationContext).publish(NoticeRequest(
                id = "$sessionId:dismiss:${System.currentTimeMillis()}",
                sessionId = sessionId,
                source = NoticeSource.INTERNAL,
                action = PostAction.DISMISS,
            ))
        }
    }

    companion object {
        /**
         * This value is used only when refresh_rate_calendar has never been stored.
         */
        private const val POLL_INTERVAL_MILLIS = 30_000L
        /**
         * 24 hours, which is 86,400,000 ms. It sets the end of the Instances time window.
         */
        private const val LOOK_AHEAD_MILLIS = 24L * 60L * 60L * 1000L

        /**
         * As with the API island service, startForegroundService requires onStartCommand to call
         * startMonitorForeground promptly.
         */
        fun start(context: Context) = context.startForegroundService(Intent(context, CalendarLiveUpdateService::class.java))
        fun stop(context: Context) = context.stopService(Intent(context, CalendarLiveUpdateService::class.java))
    }
}
