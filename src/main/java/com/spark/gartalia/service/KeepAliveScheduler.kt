package com.spark.gartalia.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.util.Log
import app.backup.NotificationPermissions
import app.island.monitor.FeatureServices

/**
 * Keeps the enabled features running: recovery restarts their services, a repeating alarm
 * ([ACTION_TICK], to KeepAliveTickReceiver) and screen-on/unlock (ScreenOnRecoveryReceiver,
 * registered at run time) run recovery again, and all of it stops once no feature is on.
 */
object KeepAliveScheduler {
    private const val TAG = "KeepAliveScheduler"
    const val ACTION_TICK = "com.spark.gartalia.KEEP_ALIVE_TICK"
    private const val TICK_INTERVAL_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES

    @Volatile
    private var screenReceiver: ScreenOnRecoveryReceiver? = null

    /** Keep-alive is needed while any feature is switched on. */
    fun needsKeepAlive(context: Context): Boolean = FeatureServices.isAnyFeatureEnabled(context)

    fun runRecovery(context: Context) {
        val appContext = context.applicationContext
        if (!needsKeepAlive(appContext)) {
            cancel(appContext)
            return
        }
        // A service start refused in the background must not stop the alarm and receiver below.
        runCatching { FeatureServices.startEnabledServices(appContext) }
            .onFailure { Log.w(TAG, "restarting services failed: ${it.message}") }
        KeepAliveTileService.paused = false
        scheduleTick(appContext)
        registerScreenReceiver(appContext)
        NotificationPermissions.logNotice(appContext, "keep-alive recovery ran")
    }

    fun cancel(context: Context) {
        val appContext = context.applicationContext
        appContext.getSystemService(AlarmManager::class.java)?.cancel(tickIntent(appContext))
        screenReceiver?.let { receiver ->
            screenReceiver = null
            runCatching { appContext.unregisterReceiver(receiver) }
        }
        runCatching { KeepAliveStatusService.stop(appContext) }
    }

    private fun scheduleTick(context: Context) {
        val alarmManager = context.getSystemService(AlarmManager::class.java) ?: return
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + TICK_INTERVAL_MS,
            TICK_INTERVAL_MS,
            tickIntent(context),
        )
    }

    private fun tickIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        Intent(ACTION_TICK).setClass(context, KeepAliveTickReceiver::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    @Synchronized
    private fun registerScreenReceiver(context: Context) {
        if (screenReceiver != null) return
        val receiver = ScreenOnRecoveryReceiver()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        // Both are system broadcasts, so the receiver needs no export.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        screenReceiver = receiver
    }
}
