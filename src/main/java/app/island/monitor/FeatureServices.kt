/*
 * Maps feature toggles stored in FeatureSettings to starting and stopping the matching background
 * services. isAnyFeatureEnabled reports whether anything is on, and startEnabledServices starts
 * whatever the stored settings ask for. setFeatureEnabled writes one toggle and then starts the
 * feature's service or dismisses and stops it. startFeatureService and stopFeatureService hold the
 * mapping from feature to service. Temperature, memory, network, VPN, time sync and process count
 * all share SystemMonitorService, so stopping it waits until all six flags are off. The toggle
 * must be written before stopping, so that check reads the new value.
 */
package app.island.monitor

import android.content.Context
import android.content.Intent
import com.spark.gartalia.monitor.FaceUnlockMonitorService
import com.spark.gartalia.monitor.HeadsetMonitorService
import com.spark.gartalia.monitor.HeartRateMonitorService
import com.spark.gartalia.monitor.LanSyncMonitorService
import com.spark.gartalia.monitor.LoudnessMonitorService
import com.spark.gartalia.monitor.PermissionMonitorService
import com.spark.gartalia.monitor.SystemMonitorService
import com.spark.gartalia.service.ApiLiveUpdateService
import com.spark.gartalia.service.CalendarLiveUpdateService
import com.spark.gartalia.service.ChargingLiveUpdateService
import com.spark.gartalia.service.CustomCardLiveUpdateService
import com.spark.gartalia.service.LyricsLiveUpdateService
import com.spark.gartalia.service.PinAppLiveUpdateService
import com.spark.gartalia.service.PinAppTileService
import com.spark.gartalia.service.QuickReturnTileService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.liveupdate.LiveUpdateManager
import app.settings.FeatureSettings

object FeatureServices {

    /**
     * True as soon as any single flag is set; the || chain stops at the first true. The first
     * check reads two notification keys with a default of false.
     */
    fun isAnyFeatureEnabled(context: Context): Boolean {
        val settings = FeatureSettings(context)
        return settings.getBooleanPreference(false, "notification_island_enabled", "enable_wechat_notification") ||
            settings.isLyricsEnabled ||
            settings.isChargingEnabled || settings.isTemperatureEnabled || settings.isRamEnabled ||
            settings.isWifiEnabled || settings.isVpnEnabled || settings.isTimeSyncEnabled ||
            settings.isLoudnessEnabled || settings.isHeartRateEnabled || settings.isLanSyncEnabled ||
            settings.isProcessCountEnabled || settings.isCustomCardEnabled || settings.isApiIslandEnabled ||
            settings.isCalendarEnabled || settings.isFaceUnlockEnabled || settings.isHeadsetIslandEnabled ||
            settings.isPermissionMonitorEnabled
    }

    /**
     * Lyrics, custom card, API island, calendar and pinned-app services are started through their
     * own start helpers; the rest go through startFeatureService.
     */
    fun startEnabledServices(context: Context) {
        val settings = FeatureSettings(context)
        if (settings.isLyricsEnabled) {
            LyricsLiveUpdateService.start(context)
        }
        if (settings.isChargingEnabled) {
            startFeatureService(context, MonitorFeature.CHARGING)
        }
        // Any one of these six flags is enough, and passing NETWORK starts the shared
        // SystemMonitorService once for all of them.
        if (settings.isTemperatureEnabled || settings.isRamEnabled || settings.isWifiEnabled ||
            settings.isVpnEnabled || settings.isTimeSyncEnabled || settings.isProcessCountEnabled
        ) {
            startFeatureService(context, MonitorFeature.NETWORK)
        }
        if (settings.isLoudnessEnabled) {
            startFeatureService(context, MonitorFeature.LOUDNESS)
        }
        if (settings.isHeartRateEnabled) {
            startFeatureService(context, MonitorFeature.HEART_RATE)
        }
        if (settings.isLanSyncEnabled) {
            startFeatureService(context, MonitorFeature.LAN_SYNC)
        }
        if (settings.isCustomCardEnabled) {
            CustomCardLiveUpdateService.start(context)
        }
        if (settings.isApiIslandEnabled) {
            ApiLiveUpdateService.start(context)
        }
        if (settings.isCalendarEnabled) {
            CalendarLiveUpdateService.start(context)
        }
        if (settings.isFaceUnlockEnabled) {
            startFeatureService(context, MonitorFeature.FACE_UNLOCK)
        }
        if (settings.isHeadsetIslandEnabled) {
            startFeatureService(context, MonitorFeature.HEADSET)
        }
        if (settings.isPermissionMonitorEnabled) {
            startFeatureService(context, MonitorFeature.PERMISSION)
        }
        // Needs both the tile setting and a non-blank pinned package; for example, the tile on
        // with a pinnedPackage of only spaces starts nothing.
        if (settings.isTileEnabled && !settings.pinnedPackage.isNullOrBlank()) {
            PinAppLiveUpdateService.start(context)
        }
        // Tile refreshes are requested every time, whatever the settings say.
        PinAppTileService.requestTileUpdate(context)
        QuickReturnTileService.requestTileUpdate(context)
    }

    /**
     * Stores one feature's flag, then starts its service or dismisses its notice and stops it;
     * this is the only shown path that writes these keys.
     */
    fun setFeatureEnabled(context: Context, feature: MonitorFeature, enabled: Boolean) {
        val settings = FeatureSettings(context)
        // The key names don't always follow the feature names: MEMORY writes "ram_enabled" and
        // NETWORK writes "wifi_enabled". This when has no else branch, so a new feature needs its
        // own key here.
        val key = when (feature) {
            MonitorFeature.CHARGING -> "charging_enabled"
            MonitorFeature.TEMPERATURE -> "temperature_enabled"
            MonitorFeature.MEMORY -> "ram_enabled"
            MonitorFeature.NETWORK -> "wifi_enabled"
            MonitorFeature.VPN -> "vpn_enabled"
            MonitorFeature.TIME_SYNC -> "time_sync_enabled"
            MonitorFeature.LOUDNESS -> "loudness_enabled"
            MonitorFeature.HEART_RATE -> "heart_rate_enabled"
            MonitorFeature.LAN_SYNC -> "lan_sync_enabled"
            MonitorFeature.PROCESS_COUNT -> "process_count_enabled"
            MonitorFeature.API_ISLAND -> "api_island_enabled"
            MonitorFeature.CALENDAR -> "calendar_enabled"
            MonitorFeature.FACE_UNLOCK -> "face_unlock_enabled"
            MonitorFeature.HEADSET -> "headset_island_enabled"
            MonitorFeature.PERMISSION -> "permission_monitor_enabled"
        }
        // The write comes before stopFeatureService because the shared-service branch there reads
        // the settings again to decide whether anything still needs SystemMonitorService.
        settings.featurePrefs.edit().putBoolean(key, enabled).apply()

        if (enabled) {
            val appContext = context.applicationContext
            val island = LiveUpdateManager.getInstance(appContext)
            // Failures are swallowed by runCatching so enabling goes on. Charging also owns a
            // second session, "charging:power", which is cleared as well.
            runCatching { island.forgetDismissedSession(feature.id) }
            if (feature == MonitorFeature.CHARGING) {
                runCatching { island.forgetDismissedSession("charging:power") }
            }
            startFeatureService(context, feature)
        } else {
            // The dismiss is queued on the publisher's worker thread while the stop runs right
            // away, so the two are not ordered against each other.
            FeaturePublisher(context).dismiss(feature)
            stopFeatureService(context, feature)
        }
    }

    /**
     * The six system-monitor features all start the same SystemMonitorService; calling
     * startForegroundService for a service already running only delivers another start intent.
     */
    fun startFeatureService(context: Context, feature: MonitorFeature) {
        when (feature) {
            MonitorFeature.CHARGING -> ChargingLiveUpdateService.start(context)
            MonitorFeature.TEMPERATURE,
            MonitorFeature.MEMORY,
            MonitorFeature.NETWORK,
            MonitorFeature.VPN,
            MonitorFeature.TIME_SYNC,
            MonitorFeature.PROCESS_COUNT,
            -> context.startForegroundService(Intent(context, SystemMonitorService::class.java))
            MonitorFeature.LOUDNESS -> context.startForegroundService(Intent(context, LoudnessMonitorService::class.java))
            MonitorFeature.HEART_RATE -> context.startForegroundService(Intent(context, HeartRateMonitorService::class.java))
            MonitorFeature.LAN_SYNC -> context.startForegroundService(Intent(context, LanSyncMonitorService::class.java))
            MonitorFeature.API_ISLAND -> ApiLiveUpdateService.start(context)
            MonitorFeature.CALENDAR -> CalendarLiveUpdateService.start(context)
            MonitorFeature.FACE_UNLOCK -> context.startForegroundService(Intent(context, FaceUnlockMonitorService::class.java))
            MonitorFeature.HEADSET -> context.startForegroundService(Intent(context, HeadsetMonitorService::class.java))
            MonitorFeature.PERMISSION -> context.startForegroundService(Intent(context, PermissionMonitorService::class.java))
        }
    }

    fun stopFeatureService(context: Context, feature: MonitorFeature) {
        when (feature) {
            // Stops the charging service, queues a dismiss (so turning charging off through
            // setFeatureEnabled dismisses twice), and clears the "charging:power" session on an IO
            // coroutine with errors swallowed.
            MonitorFeature.CHARGING -> {
                ChargingLiveUpdateService.stop(context)
                FeaturePublisher(context).dismiss(MonitorFeature.CHARGING)
                CoroutineScope(Dispatchers.IO).launch {
                    val island = LiveUpdateManager.getInstance(context.applicationContext)
                    runCatching { island.forgetDismissedSession("charging:power") }
                }
            }
            MonitorFeature.TEMPERATURE,
            MonitorFeature.MEMORY,
            MonitorFeature.NETWORK,
            MonitorFeature.VPN,
            MonitorFeature.TIME_SYNC,
            MonitorFeature.PROCESS_COUNT,
            -> {
                // Stops only when all six flags are off; for example, turning off temperature
                // while VPN is still on leaves the service running.
                val settings = FeatureSettings(context)
                if (!settings.isTemperatureEnabled && !settings.isRamEnabled && !settings.isWifiEnabled &&
                    !settings.isVpnEnabled && !settings.isTimeSyncEnabled && !settings.isProcessCountEnabled
                ) {
                    context.stopService(Intent(context, SystemMonitorService::class.java))
                }
            }
            MonitorFeature.LOUDNESS -> context.stopService(Intent(context, LoudnessMonitorService::class.java))
            MonitorFeature.HEART_RATE -> context.stopService(Intent(context, HeartRateMonitorService::class.java))
            MonitorFeature.LAN_SYNC -> context.stopService(Intent(context, LanSyncMonitorService::class.java))
            MonitorFeature.API_ISLAND -> ApiLiveUpdateService.stop(context)
            MonitorFeature.CALENDAR -> CalendarLiveUpdateService.stop(context)
            MonitorFeature.FACE_UNLOCK -> context.stopService(Intent(context, FaceUnlockMonitorService::class.java))
            MonitorFeature.HEADSET -> context.stopService(Intent(context, HeadsetMonitorService::class.java))
            MonitorFeature.PERMISSION -> context.stopService(Intent(context, PermissionMonitorService::class.java))
        }
    }
}
