package com.spark.gartalia.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import app.backup.GartaLiaHelper

class LyricsLiveUpdateService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(6300, GartaLiaHelper.buildForegroundNotification(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        fun start(context: Context) {
            context.startForegroundService(Intent(context, LyricsLiveUpdateService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, LyricsLiveUpdateService::class.java))
        }

        fun switchSource(context: Context) {
        }

        fun requestRefresh(context: Context) {
        }
    }
}
