package app.backup

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.spark.gartalia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import remote.fetchText
import remote.getUpdateBaseUrl
import remote.getUpdateChannel

/**
 * The app's shared helpers: the foreground-service notification, and the members of the
 * announcement, update and API-island jobs.
 */
object GartaLiaHelper {

    // --- foreground services (main window, keep-alive) ---

    private const val FOREGROUND_CHANNEL_ID = "gartalia_monitor_foreground"

    /** The quiet notification every foreground service of the app shows; a tap opens the main window. */
    fun buildForegroundNotification(context: Context): Notification {
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(FOREGROUND_CHANNEL_ID, "后台运行", NotificationManager.IMPORTANCE_MIN)
        )
        val open = PendingIntent.getActivity(
            context, 0,
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(),
            PendingIntent.FLAG_IMMUTABLE,
        )
        return Notification.Builder(context, FOREGROUND_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle("GartaLia 正在运行")
            .setOngoing(true)
            .setContentIntent(open)
            .build()
    }

    // --- announcements and update check (issue 4) ---

    private const val ANNOUNCEMENT_PREFS = "gartalia_announcement"

    /**
     * The announcements meant for every channel or for this build's. The download replaces the
     * cached copy when it is not blank; when it fails, the cached copy is read. Entries that are
     * not objects are skipped, and any parse error gives an empty list.
     */
    fun fetchAnnouncements(context: Context): List<Announcement> {
        val prefs = context.getSharedPreferences(ANNOUNCEMENT_PREFS, 0)
        val remoteJson = runCatching {
            fetchText(getUpdateBaseUrl(context) + "/raw/announcements/index.json")
        }.getOrNull()
        val json = remoteJson ?: prefs.getString("cached_json", null)
        if (remoteJson != null && !remoteJson.isBlank()) {
            prefs.edit().putString("cached_json", remoteJson).apply()
        }
        val announcements: List<Announcement> = if (json == null) emptyList() else runCatching {
            val items = JSONObject(json).optJSONArray("items")
            if (items == null) {
                emptyList()
            } else {
                buildList {
                    for (index in 0 until items.length()) {
                        val item = items.optJSONObject(index) ?: continue
                        val url = item.optString("url", "")
                        add(
                            Announcement(
                                item.optString("id", ""),
                                item.optString("title", ""),
                                item.optString("content", ""),
                                item.optString("target", "all"),
                                item.optString("type", "once"),
                                item.optString("date", ""),
                                if (!url.isBlank()) url else null,
                            )
                        )
                    }
                }
            }
        }.getOrDefault(emptyList())
        val channel = getUpdateChannel(context)
        return announcements.filter {
            when (it.target) {
                "all" -> true
                "pengpai" -> channel == "pengpai"
                "stable" -> channel == "stable"
                else -> false
            }
        }
    }

    /** A "once" announcement that was shown is not shown again. */
    fun markShownOnce(context: Context, id: String) = addAnnouncementId(context, "shown_once_ids", id)

    /** A dismissible announcement the user chose not to see again. */
    fun markDismissed(context: Context, id: String) = addAnnouncementId(context, "dismissed_ids", id)

    private fun addAnnouncementId(context: Context, key: String, id: String) {
        val prefs = context.getSharedPreferences(ANNOUNCEMENT_PREFS, 0)
        prefs.edit().putStringSet(key, prefs.getStringSet(key, emptySet()).orEmpty() + id).apply()
    }

    /** The rank of an announcement type: force, then dismissible, then once and anything else. */
    @JvmStatic
    fun parseDisplayMode(type: String): Int = when (type) {
        "force" -> 2
        "dismissible" -> 1
        else -> 0
    }

    /** Renews the cached announcements in the background. */
    fun refresh(context: Context) {
        CoroutineScope(Dispatchers.IO).launch { fetchAnnouncements(context) }
    }

    // --- API island (issue 7) ---
}
