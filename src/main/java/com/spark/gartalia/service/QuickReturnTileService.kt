package com.spark.gartalia.service

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.widget.Toast
import app.settings.FeatureSettings

/**
 * Quick return: pins the app used last (before the shade opened) as the pinned app, so its island
 * leads back to it. A second tap lets it go.
 */
class QuickReturnTileService : TileService() {
    override fun onStartListening() {
        super.onStartListening()
        updateTileState()
    }

    override fun onClick() {
        super.onClick()
        val prefs = getSharedPreferences("gartalia_prefs", MODE_PRIVATE)
        val settings = FeatureSettings(this)
        // On only while its pin is: the pin tile, the tile page or the island's 关闭 may have ended it.
        if (prefs.getBoolean("tile_quick_back_enabled", false) && settings.isTileEnabled) {
            prefs.edit().putBoolean("tile_quick_back_enabled", false).apply()
            settings.setTileEnabled(false)
            PinAppLiveUpdateService.stop(this)
        } else {
            val blacklist = prefs.getStringSet("quick_return_blacklist_packages", emptySet()).orEmpty()
            val recent = lastForegroundActivity(blacklist)
            if (recent == null) {
                Toast.makeText(this, "没有可返回的应用", Toast.LENGTH_SHORT).show()
            } else {
                val label = runCatching {
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(recent.packageName, 0)).toString()
                }.getOrDefault(recent.packageName)
                settings.featurePrefs.edit()
                    .putString("pinned_package", recent.packageName)
                    .putString("pinned_activity", recent.className)
                    .putString("pinned_label", label)
                    .apply()
                settings.setTileEnabled(true)
                prefs.edit().putBoolean("tile_quick_back_enabled", true).apply()
                // A running service is replaced, so the island shows the new app.
                PinAppLiveUpdateService.stop(this)
                PinAppLiveUpdateService.start(this)
            }
        }
        PinAppTileService.requestTileUpdate(this)
        updateTileState()
    }

    /**
     * The newest activity brought to the front in the last hour that belongs to neither this app, a
     * home screen nor the blacklist. Needs usage access; null without it.
     */
    private fun lastForegroundActivity(blacklist: Set<String>): ComponentName? {
        val usage = getSystemService(UsageStatsManager::class.java) ?: return null
        val homes = packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
            .map { it.activityInfo.packageName }.toSet()
        val now = System.currentTimeMillis()
        val events = runCatching { usage.queryEvents(now - 60 * 60 * 1000L, now) }.getOrNull() ?: return null
        val event = UsageEvents.Event()
        var last: ComponentName? = null
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            val pkg = event.packageName ?: continue
            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED &&
                pkg != packageName && pkg !in homes && pkg !in blacklist && event.className != null
            ) {
                last = ComponentName(pkg, event.className)
            }
        }
        return last
    }

    private fun updateTileState() {
        val tile = qsTile ?: return
        val active = getSharedPreferences("gartalia_prefs", MODE_PRIVATE).getBoolean("tile_quick_back_enabled", false) &&
            FeatureSettings(this).isTileEnabled
        tile.label = "快速返回"
        tile.state = if (active) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.updateTile()
    }

    companion object {
        fun requestTileUpdate(context: Context) {
            runCatching { requestListeningState(context, ComponentName(context, QuickReturnTileService::class.java)) }
        }
    }
}
