/*
 * Quick settings tile that pauses and resumes all enabled features together. A click on an
 * inactive tile starts the enabled feature services and clears paused. A click on an active tile
 * stops each feature whose setting is on, dismisses live-update sessions, refreshes two other
 * tiles and sets paused. The shown state is recomputed from paused and
 * FeatureServices.isAnyFeatureEnabled whenever the tile starts listening, and requestTileUpdate
 * asks the system to trigger that.
 */
package com.spark.gartalia.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.util.Log
import com.spark.gartalia.R
import com.spark.gartalia.monitor.SystemMonitorService
import app.liveupdate.LiveUpdateManager
import app.island.monitor.FeatureServices
import app.island.monitor.MonitorFeature
import app.settings.FeatureSettings

class KeepAliveTileService : TileService() {
    override fun onStartListening() {
        super.onStartListening()
        // Refreshes on every listen, so changes made elsewhere while the panel was closed appear.
        updateTileState()
    }

    override fun onClick() {
        super.onClick()
        // With no tile bound there is nothing to toggle.
        val tile = qsTile ?: return

        // The branch follows the state last shown on the tile, not the paused flag directly.
        if (tile.state == Tile.STATE_INACTIVE) {
            // Turn on: start all enabled features
            FeatureServices.startEnabledServices(this)
            // Cleared here so the next updateTileState computes active again.
            paused = false
            tile.state = Tile.STATE_ACTIVE
        } else {
            // Turn off: stop all enabled features
            val settings = FeatureSettings(this)

            // Each feature is stopped only when its setting is on. Lyrics, custom card and
            // pinned-app use their own stop calls; the rest go through
            // FeatureServices.stopFeatureService.
            if (settings.isLyricsEnabled) LyricsLiveUpdateService.stop(this)
            if (settings.isChargingEnabled) {
                FeatureServices.stopFeatureService(
                    this,
                    MonitorFeature.CHARGING,
                )
            }
            if (settings.isTemperatureEnabled ||
                settings.isRamEnabled ||
                settings.isWifiEnabled ||
                settings.isVpnEnabled ||
                settings.isTimeSyncEnabled ||
                settings.isProcessCountEnabled
            ) {
                // Directly: stopFeatureService(TEMPERATURE) keeps it while any of the six is on, as all are here.
                stopService(Intent(this, SystemMonitorService::class.java))
            }
            if (settings.isLoudnessEnabled) {
                FeatureServices.stopFeatureService(
                    this,
                    MonitorFeature.LOUDNESS,
                )
            }
            if (settings.isHeartRateEnabled) {
                FeatureServices.stopFeatureService(
                    this,
                    MonitorFeature.HEART_RATE,
                )
            }
            if (settings.isLanSyncEnabled) {
                FeatureServices.stopFeatureService(
                    this,
                    MonitorFeature.LAN_SYNC,
                )
            }
            if (settings.isCustomCardEnabled) CustomCardLiveUpdateService.stop(this)
            if (settings.isApiIslandEnabled) {
                FeatureServices.stopFeatureService(
                    this,
                    MonitorFeature.API_ISLAND,
                )
            }
            if (settings.isCalendarEnabled) {
                FeatureServices.stopFeatureService(
                    this,
                    MonitorFeature.CALENDAR,
                )
            }
            if (settings.isFaceUnlockEnabled) {
                FeatureServices.stopFeatureService(
                    this,
                    MonitorFeature.FACE_UNLOCK,
                )
            }
            if (settings.isHeadsetIslandEnabled) {
                FeatureServices.stopFeatureService(
                    this,
                    MonitorFeature.HEADSET,
                )
            }
            if (settings.isPermissionMonitorEnabled) {
                FeatureServices.stopFeatureService(
                    this,
                    MonitorFeature.PERMISSION,
                )
            }
            if (settings.isTileEnabled && !settings.pinnedPackage.isNullOrBlank()) PinAppLiveUpdateService.stop(this)
            // Failures while dismissing sessions are swallowed, so the pause still completes and
            // the tile still updates.
            runCatching {
                LiveUpdateManager
                    .forContext(applicationContext)
                    .dismissNotificationSessions()
            }
            // Asks the pin-app and quick-return tiles to re-query their state after the stop.
            PinAppTileService.requestTileUpdate(this)
            QuickReturnTileService.requestTileUpdate(this)

            // Settings are left unchanged; only running services are stopped, so the next start
            // re-enables the same features. The pause is kept until then, so the tile stays off.
            paused = true
            tile.state = Tile.STATE_INACTIVE
        }
        // One updateTile call pushes the new state for either branch.
        tile.updateTile()
    }

    private fun updateTileState() {
        val tile = qsTile ?: return
        // Recomputed each time the tile starts listening, so the shown state follows the enabled
        // features, unless the tile paused them.
        val isActive = !paused && FeatureServices.isAnyFeatureEnabled(this)

        tile.label = "实况通知"
        tile.subtitle = if (isActive) "已开启" else "已关闭"
        tile.state = if (isActive) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        val iconRes = R.drawable.ic_tile_keep_alive
        tile.icon =
            android.graphics.drawable.Icon.createWithResource(this, iconRes)
        tile.updateTile()
    }

    companion object {
        private const val TAG = "KeepAliveTile"

        // Set by the tile's off, cleared by its on and by recovery, which starts the features again.
        @Volatile internal var paused = false

        /**
         * Exceptions from requestListeningState are logged instead of reaching callers.
         */
        fun requestTileUpdate(context: Context) {
            try {
                val component = ComponentName(context, KeepAliveTileService::class.java)
                requestListeningState(context, component)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to request tile update", e)
            }
        }
    }
}
