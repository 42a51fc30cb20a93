/*
 * Handles this app's own broadcast actions for dismissing live-update islands and forwarded
 * notifications, and for switching the lyric source or capsule mode. onReceive dispatches on the
 * action string to dismissLiveUpdate, dismissForwarded or inline lyric handling, and ignores
 * unknown actions. Dismissing a session removes the island through LiveUpdateManager and also
 * turns off the feature that owns it. The lyric branches update shared preferences, then call
 * LyricsLiveUpdateService, and runCatching swallows any exception those calls throw.
 */
package com.spark.gartalia.liveupdate

import app.island.monitor.FeatureServices
import app.island.monitor.MonitorFeature

import app.liveupdate.LiveUpdateManager

import app.settings.FeatureSettings

import util.PreferenceUtils

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.spark.gartalia.service.ChargingLiveUpdateService
import com.spark.gartalia.service.CustomCardLiveUpdateService
import com.spark.gartalia.service.InterceptNotificationService
import com.spark.gartalia.service.LyricsLiveUpdateService
import com.spark.gartalia.service.NotificationForwarder
import com.spark.gartalia.service.PinAppLiveUpdateService

class LiveUpdateActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_DISMISS_LIVE_UPDATE -> dismissLiveUpdate(context, intent)
            ACTION_DISMISS_FORWARDED -> dismissForwarded(context, intent)
            ACTION_SWITCH_LYRIC_SOURCE -> {
                runCatching {
                    LyricsLiveUpdateService.switchSource(context)
                }
            }
            ACTION_SWITCH_LYRIC_CAPSULE -> {
                val sp = context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
                // A missing key reads as "lyric". The cycle is lyric → title → artist → lyric, and
                // any unrecognised stored value moves to "title".
                val current = sp.getString("lyric_capsule_mode", "lyric") ?: "lyric"
                val next = when (current) {
                    "title" -> "artist"
                    "artist" -> "lyric"
                    else -> "title"
                }
                // apply updates the in-memory preferences at once, so a read of the same file in
                // this process right after sees the new mode.
                sp.edit().putString("lyric_capsule_mode", next).apply()
                val modeName = when (next) {
                    "lyric" -> "歌词"
                    "title" -> "歌名"
                    "artist" -> "歌手"
                    else -> "歌词"
                }
                Toast.makeText(context, "胶囊显示: $modeName", Toast.LENGTH_SHORT).show()
                runCatching {
                    LyricsLiveUpdateService.requestRefresh(context)
                }
            }
        }
    }

    private fun dismissLiveUpdate(context: Context, intent: Intent) {
        val sessionId = intent.getStringExtra(EXTRA_SESSION_ID).orEmpty()
        // Without a session id, the intent may carry a plain notification id instead. A missing or
        // negative id cancels nothing, and the method returns here either way.
        if (sessionId.isBlank()) {
            intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1).takeIf { it >= 0 }?.let { id ->
                context.getSystemService(NotificationManager::class.java).cancel(id)
            }
            return
        }

        // The island is removed first. The branch below then switches off the feature whose
        // SESSION_ID matches and stops its service where one is named.
        LiveUpdateManager.getInstance(context).dismiss(sessionId)
        when (sessionId) {
            ChargingLiveUpdateService.SESSION_ID -> FeatureServices.setFeatureEnabled(context, MonitorFeature.CHARGING, false)
            CustomCardLiveUpdateService.SESSION_ID -> {
                PreferenceUtils.putBoolean(FeatureSettings(context).featurePrefs, "custom_card_enabled", false)
                CustomCardLiveUpdateService.stop(context)
            }
            PinAppLiveUpdateService.SESSION_ID -> {
                FeatureSettings(context).setTileEnabled(false)
                PinAppLiveUpdateService.stop(context)
            }
            LyricsLiveUpdateService.SESSION_ID -> {
                PreferenceUtils.putBoolean(FeatureSettings(context).featurePrefs, "lyrics_enabled", false)
                LyricsLiveUpdateService.stop(context)
            }
            else -> {
                // Other ids are matched against MonitorFeature keys. FACE_UNLOCK is excluded, so
                // dismissing its island leaves that feature enabled, and an id matching no key
                // changes no setting.
                MonitorFeature.values().firstOrNull { it.key == sessionId }
                    ?.takeIf { it != MonitorFeature.FACE_UNLOCK }
                    ?.let { FeatureServices.setFeatureEnabled(context, it, false) }
            }
        }

        // Forwarded sessions use the form built in dismissForwarded,
        // notification:<pkg>:<sourceKey>. Example: "notification:com.app:0|com.app|7" gives
        // "0|com.app|7" after the prefix and the first colon. With no second colon the key is
        // empty and nothing is dismissed.
        if (sessionId.startsWith("notification:")) {
            val sourceKey = sessionId.substringAfter("notification:").substringAfter(":", "")
            if (sourceKey.isNotBlank()) {
                NotificationForwarder.dismiss(context, sourceKey)
            }
        }
    }

    private fun dismissForwarded(context: Context, intent: Intent) {
        val sourceKey = intent.getStringExtra(EXTRA_SOURCE_KEY).orEmpty()
        if (sourceKey.isBlank()) return
        // The key is split on '|' and the second field is taken as the package, so "0|com.app|7"
        // gives "com.app". A key without '|' gives null.
        val pkg = sourceKey.split("|").getOrNull(1)
        val prefs = FeatureSettings(context).featurePrefs
        // Both preferences default to true. The island is dismissed only when a package was found,
        // because its session id is built from that package. The forwarder entry is dismissed in
        // every case.
        if (prefs.getBoolean(PREF_READ_DISMISS_ISLAND, true) && !pkg.isNullOrBlank()) {
            LiveUpdateManager.getInstance(context)
                .dismiss("notification:$pkg:$sourceKey")
        }
        NotificationForwarder.dismiss(context, sourceKey)
        if (prefs.getBoolean(PREF_READ_DISMISS_ORIGINAL, true)) {
            InterceptNotificationService.cancelSourceNotification(sourceKey)
        }
    }

    companion object {
        private const val ACTION_DISMISS_LIVE_UPDATE = "com.spark.gartalia.action.DISMISS_LIVE_UPDATE"
        private const val ACTION_DISMISS_FORWARDED = "com.spark.gartalia.action.DISMISS_FORWARDED"
        private const val ACTION_SWITCH_LYRIC_SOURCE = "com.spark.gartalia.action.SWITCH_LYRIC_SOURCE"
        private const val ACTION_SWITCH_LYRIC_CAPSULE = "com.spark.gartalia.action.SWITCH_LYRIC_CAPSULE"
        private const val EXTRA_SESSION_ID = "session_id"
        private const val EXTRA_NOTIFICATION_ID = "notification_id"
        private const val EXTRA_SOURCE_KEY = "forwarded_source_key"
        private const val PREF_READ_DISMISS_ISLAND = "read_dismiss_island"
        private const val PREF_READ_DISMISS_ORIGINAL = "read_dismiss_original"
    }
}
