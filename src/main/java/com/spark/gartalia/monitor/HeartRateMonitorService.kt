package com.spark.gartalia.monitor

import android.content.Intent
import android.os.IBinder
import app.island.monitor.MonitorFeature

class HeartRateMonitorService : MonitorForegroundService() {
    override val feature = MonitorFeature.HEART_RATE

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startMonitorForeground(feature.name)
        if (!isEnabled()) stopSelf()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
