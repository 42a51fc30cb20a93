/*
 * Foreground service that keeps the process running while KeepAliveScheduler.needsKeepAlive holds.
 * Each start command first enters the foreground, then stops the service when keep-alive is no
 * longer needed. Creating it also initializes KeepAliveShizukuManager.
 */
package com.spark.gartalia.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import app.backup.GartaLiaHelper

class KeepAliveStatusService : Service() {
    override fun onBind(intent: Intent?): android.os.IBinder? = null

    override fun onCreate() {
        super.onCreate()
        KeepAliveShizukuManager.init(this)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // Entered before the needsKeepAlive check, because a service launched through
        // startForegroundService must call startForeground even when it stops right away.
        startForegroundCompat()
        if (!KeepAliveScheduler.needsKeepAlive(this)) {
            stopSelf()
            return START_NOT_STICKY
        }
        return START_STICKY
    }

    private fun startForegroundCompat() {
        val notification = GartaLiaHelper.buildForegroundNotification(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Uses id 6300 (6400 - 100). On API 34 and later the special-use type is passed
            // explicitly.
            startForeground(
                NOTIFICATION_ID - 100,
                notification,
                android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
            )
        } else {
            startForeground(NOTIFICATION_ID - 100, notification)
        }
    }

    companion object {
        private const val CHANNEL_ID = "gartalia_keep_alive"
        private const val NOTIFICATION_ID = 6400

        fun start(context: Context) = context.startForegroundService(Intent(context, KeepAliveStatusService::class.java))

        fun stop(context: Context) = context.stopService(Intent(context, KeepAliveStatusService::class.java))
    }
}
