/*
 * Base class for the monitor foreground services. Each subclass names its MonitorFeature, and the
 * lazily built settings and publisher serve that feature. startMonitorForeground promotes the
 * service with a notification from GartaLiaHelper. serviceScope holds the subclasses' coroutines.
 * onDestroy cancels that scope first, then withdraws the feature's published item and leaves
 * foreground state.
 */
package com.spark.gartalia.monitor

import android.app.Service
import android.content.pm.ServiceInfo
import android.os.Build
import app.backup.GartaLiaHelper
import app.island.monitor.FeaturePublisher
import app.island.monitor.MonitorFeature
import app.settings.FeatureSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class MonitorForegroundService : Service() {
    abstract val feature: MonitorFeature
    val preferences: FeatureSettings by lazy { FeatureSettings(this) }
    val publisher: FeaturePublisher by lazy { FeaturePublisher(this) }
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings, and cancelling
     * the scope stops every loop a subclass launched.
     */
    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onDestroy() {
        // Cancelling before dismiss stops running loops from publishing the item again after it is
        // removed.
        serviceScope.cancel()
        publisher.dismiss(feature)
        runCatching {
            // DETACH leaves the foreground notification posted instead of removing it, and
            // runCatching keeps any exception from skipping super.onDestroy.
            stopForeground(STOP_FOREGROUND_DETACH)
        }
        super.onDestroy()
    }

    fun startMonitorForeground(
        title: String,
        foregroundServiceType: Int = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
    ) {
        val notification = GartaLiaHelper.buildForegroundNotification(this)
        // Every subclass uses the same notification ID. On API 34 and up the service type is
        // passed too, and it defaults to special use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                FOREGROUND_ID_BASE,
                notification,
                foregroundServiceType
            )
        } else {
            startForeground(FOREGROUND_ID_BASE, notification)
        }
    }

    // Each feature maps to its own settings switch.
    fun isEnabled(): Boolean = when (feature) {
        // The when has no else branch, so any new MonitorFeature value must get a case here. Note
        // that NETWORK reads the Wi-Fi switch and MEMORY reads the RAM switch.
        MonitorFeature.CHARGING -> preferences.isChargingEnabled
        MonitorFeature.TEMPERATURE -> preferences.isTemperatureEnabled
        MonitorFeature.MEMORY -> preferences.isRamEnabled
        MonitorFeature.NETWORK -> preferences.isWifiEnabled
        MonitorFeature.VPN -> preferences.isVpnEnabled
        MonitorFeature.TIME_SYNC -> preferences.isTimeSyncEnabled
        MonitorFeature.LOUDNESS -> preferences.isLoudnessEnabled
        MonitorFeature.HEART_RATE -> preferences.isHeartRateEnabled
        MonitorFeature.LAN_SYNC -> preferences.isLanSyncEnabled
        MonitorFeature.PROCESS_COUNT -> preferences.isProcessCountEnabled
        MonitorFeature.API_ISLAND -> preferences.isApiIslandEnabled
        MonitorFeature.CALENDAR -> preferences.isCalendarEnabled
        MonitorFeature.FACE_UNLOCK -> preferences.isFaceUnlockEnabled
        MonitorFeature.HEADSET -> preferences.isHeadsetIslandEnabled
        MonitorFeature.PERMISSION -> preferences.isPermissionMonitorEnabled
    }

    companion object {
        private const val CHANNEL_ID = "gartalia_monitor_foreground"
        private const val FOREGROUND_ID_BASE = 6300
    }
}
