/*
 * A quick-settings tile that flips the stored pin switch, starting or stopping
 * PinAppLiveUpdateService to match. The tile's label, subtitle and state are redrawn from
 * FeatureSettings each time it starts listening and after each click. requestTileUpdate lets other
 * code ask the system to bind the tile again so it redraws.
 */
package com.spark.gartalia.service

import android.content.ComponentName
import android.content.Context
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import app.settings.FeatureSettings

/** Turns the pinned app's island on and off. */
class PinAppTileService : TileService() {
    override fun onStartListening() {
        super.onStartListening()
        updateTileState()
    }

    override fun onClick() {
        super.onClick()
        val settings = FeatureSettings(this)
        val enable = !settings.isTileEnabled
        settings.setTileEnabled(enable)
        // Turning on without a pinned app only stores the switch; the island waits for a pin.
        if (enable && !settings.pinnedPackage.isNullOrBlank()) {
            PinAppLiveUpdateService.start(this)
        } else if (!enable) {
            PinAppLiveUpdateService.stop(this)
        }
        updateTileState()
    }

    private fun updateTileState() {
        // qsTile is null while the tile is not bound; nothing is drawn then.
        val tile = qsTile ?: return
        val settings = FeatureSettings(this)
        tile.label = settings.featurePrefs.getString("pinned_label", null)?.takeIf { it.isNotBlank() } ?: "固定应用"
        // A subtitle appears only when no package is pinned.
        tile.subtitle = if (settings.pinnedPackage.isNullOrBlank()) "未选择应用" else null
        tile.state = if (settings.isTileEnabled) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.updateTile()
    }

    companion object {
        fun requestTileUpdate(context: Context) {
            // A failure is ignored; the tile still redraws at its next onStartListening.
            runCatching { requestListeningState(context, ComponentName(context, PinAppTileService::class.java)) }
        }
    }
}
