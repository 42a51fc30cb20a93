/*
 * Reports missing app permissions as a single published item, or dismisses it when nothing is
 * missing. A start command first promotes the service to the foreground. If the PERMISSION switch
 * is off, it stops. Otherwise it registers a non-exported receiver for the refresh action and
 * publishes once on serviceScope. Later refresh broadcasts run the same check again on the
 * receiver's thread.
 */
package com.spark.gartalia.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import app.backup.NotificationPermissions
import app.island.monitor.MonitorFeature
import kotlinx.coroutines.launch

class PermissionMonitorService : MonitorForegroundService() {
    override val feature = MonitorFeature.PERMISSION

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.spark.gartalia.action.REFRESH_PERMISSION_MONITOR") {
                publishPermissionState()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Promotion comes before the enabled check, so even a start that ends in stopSelf has gone
        // foreground first.
        startMonitorForeground("权限状态监测")
        if (!isEnabled()) {
            stopSelf()
            return START_NOT_STICKY
        }
        runCatching {
            registerReceiver(
                refreshReceiver,
                IntentFilter("com.spark.gartalia.action.REFRESH_PERMISSION_MONITOR"),
                RECEIVER_NOT_EXPORTED
            )
        }
        serviceScope.launch { publishPermissionState() }
        return START_STICKY
    }

    override fun onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, for example after a
        // disabled start, so the failure is swallowed.
        runCatching { unregisterReceiver(refreshReceiver) }
        super.onDestroy()
    }

    private fun publishPermissionState() {
        val status = NotificationPermissions.getPermissionStatus(this)
        // The order here sets the order of the text. If only notification and SMS are missing, the
        // list has 2 entries joined with "、", and the count 2 goes into the title.
        val missing = buildList {
            if (!status.notification) add("通知权限")
            if (!status.promoted) add("实况通知权限")
            if (!status.batteryWhitelist) add("电池优化白名单")
            if (!status.notificationListener) add("通知使用权")
            if (!status.usageStats) add("使用情况访问")
            if (!status.sms) add("短信权限")
            if (!status.bluetooth) add("蓝牙权限")
            if (!status.microphone) add("麦克风权限")
        }
        if (missing.isEmpty()) {
            publisher.dismiss(feature)
        } else {
            publisher.publish(
                feature = feature,
                title = "缺少 ${missing.size} 项权限",
                text = missing.joinToString("、")
            )
        }
    }
}
