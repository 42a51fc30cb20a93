/*
 * Runs a foreground polling loop that sends the configured API request, keeps the last raw
 * response and error in shared preferences, and shows the parsed result as a sticky island under
 * one fixed session id. onStartCommand clears any earlier dismissal of that session, replaces any
 * running loop, and polls until the API island preference turns off. At that point the loop
 * dismisses the island and stops the service. onDestroy cancels the loop and dismisses as well.
 * Each publish or dismiss runs in its own coroutine, so the loop never waits on LiveUpdateManager.
 */
package com.spark.gartalia.service

import app.backup.GartaLiaHelper
import app.island.monitor.MonitorFeature
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.NoticeSource
import app.liveupdate.LiveUpdateManager
import app.liveupdate.PostAction
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.spark.gartalia.monitor.MonitorForegroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Polls the configured API and publishes its response as a persistent island.
 */
class ApiLiveUpdateService : MonitorForegroundService() {
    override val feature = MonitorFeature.API_ISLAND

    /**
     * The same id goes into every publish and dismiss request and into forgetDismissedSession, so
     * all of them refer to one island session.
     */
    private val sessionId = MonitorFeature.API_ISLAND.id
    private var pollJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startMonitorForeground("API 上岛")
        // Switched on again (here or from the Features tab), an island closed by 关闭 may show.
        LiveUpdateManager.getInstance(applicationContext).forgetDismissedSession(sessionId)
        // Cancelling first keeps repeated start commands from leaving two loops polling at once.
        pollJob?.cancel()
        pollJob = serviceScope.launch {
            // The preference is checked again after each delay, so switching the feature off ends
            // the loop within one interval.
            while (isActive && preferences.isApiIslandEnabled) {
                fetchAndPublish()
                delay(intervalMillis())
            }
            dismiss()
            stopSelf()
        }
        // If the system kills the service, it may recreate it and call this again with a null
        // intent, which this method never reads.
        return START_STICKY
    }

    override fun onDestroy() {
        pollJob?.cancel()
        dismiss()
        super.onDestroy()
    }

    private fun fetchAndPublish() {
        val prefs = getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
        val island = GartaLiaHelper.loadIslandConfig(prefs)
        if (island.url.isBlank()) {
            publish("API 上岛", "未配置请求地址", "未配置")
            return
        }
        val response = GartaLiaHelper.sendIslandRequest(island)
        // The raw body (capped at 50,000 characters) and the error (empty when null) are saved
        // before the ok check, so a failed request is stored too.
        prefs.edit()
            .putString("api_island_last_raw", response.raw.take(50_000))
            .putString("api_island_last_error", response.error.orEmpty())
            .apply()
        // The request can take a while, so the preference is checked again to avoid publishing
        // after the user has switched the feature off.
        if (!preferences.isApiIslandEnabled) return
        if (!response.ok) {
            publish("请求失败", response.error ?: "未知错误", "错误")
            return
        }
        val texts = GartaLiaHelper.parseIslandText(prefs, response.raw)
        publish(texts.title, texts.text, texts.critical)
    }

    /**
     * The island text is "critical · text"; for example, a failure with error "timeout" shows "错误
     * · timeout". The timestamp in the id gives each request a distinct id.
     */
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
                    appName = "API 上岛",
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

    /**
     * The interval is read again on every loop pass: a stored 2 becomes 5000 ms, the default 30
     * gives 30000 ms, and 7200 is capped at 3,600,000 ms.
     */
    private fun intervalMillis(): Long =
        getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
            .getInt("api_island_interval_sec", 30)
            .coerceIn(5, 3600)
            .times(1000L)

    companion object {
        // Android requires a service started with startForegroundService to go foreground
        // promptly, which is why onStartCommand calls startMonitorForeground before anything else.
        fun start(context: Context) = context.startForegroundService(Intent(context, ApiLiveUpdateService::class.java))
        fun stop(context: Context) = context.stopService(Intent(context, ApiLiveUpdateService::class.java))
    }
}
