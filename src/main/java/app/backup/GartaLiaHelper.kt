package app.backup

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import com.spark.gartalia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

    // --- announcements and update check ---

    private const val ANNOUNCEMENT_PREFS = "gartalia_announcement"

    /**
     * The announcements meant for every channel or for this build's. The download replaces the
     * cached copy when it is not blank; when it fails, the cached copy is read. Entries that are
     * not objects are skipped, and any parse error gives an empty list.
     */
    fun fetchAnnouncements(context: Context): List<Announcement> {
        val prefs = context.getSharedPreferences(ANNOUNCEMENT_PREFS, Context.MODE_PRIVATE)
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
        val prefs = context.getSharedPreferences(ANNOUNCEMENT_PREFS, Context.MODE_PRIVATE)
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

    // --- API island ---

    /** The request the API island sends, from the api_island_* keys of gartalia_prefs. */
    data class IslandConfig(
        val url: String,
        val method: String,
        val authorization: String,
        val body: String,
        val titlePath: String,
        val textPath: String,
        val criticalPath: String,
    )

    data class IslandTexts(val title: String, val text: String, val critical: String)

    fun loadIslandConfig(prefs: SharedPreferences): IslandConfig = IslandConfig(
        url = prefs.getString("api_island_url", "").orEmpty().trim(),
        method = prefs.getString("api_island_method", "GET").orEmpty().ifBlank { "GET" }.uppercase(),
        authorization = prefs.getString("api_island_authorization", "").orEmpty().trim(),
        body = prefs.getString("api_island_body", "").orEmpty(),
        titlePath = prefs.getString("api_island_path_title", "").orEmpty().trim(),
        textPath = prefs.getString("api_island_path_text", "").orEmpty().trim(),
        criticalPath = prefs.getString("api_island_path_critical", "").orEmpty().trim(),
    )

    /** Sends the request; a non-2xx answer or an I/O failure comes back with ok = false and its error. */
    fun sendIslandRequest(config: IslandConfig): ApiResult = runCatching {
        val connection = URL(config.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = config.method
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            if (config.authorization.isNotBlank()) {
                // "Bearer … or the bare token": a value without a scheme gets Bearer.
                val value = if (' ' in config.authorization) config.authorization else "Bearer ${config.authorization}"
                connection.setRequestProperty("Authorization", value)
            }
            if (config.method != "GET" && config.body.isNotBlank()) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(config.body.toByteArray()) }
            }
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val raw = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            ApiResult(code in 200..299, code, raw, if (code in 200..299) null else "HTTP $code")
        } finally {
            connection.disconnect()
        }
    }.getOrElse { ApiResult(false, -1, "", it.message ?: it.javaClass.simpleName) }

    /**
     * Picks title, text and critical text out of the JSON answer by their dotted paths ("data.items.0.name").
     * Without a path or a match the title is the feature's name and the text the raw answer.
     */
    fun parseIslandText(prefs: SharedPreferences, raw: String): IslandTexts {
        val config = loadIslandConfig(prefs)
        val root = runCatching { JSONTokener(raw).nextValue() }.getOrNull()
        fun pick(path: String): String? {
            if (path.isBlank() || root == null) return null
            var node: Any? = root
            for (part in path.split('.')) {
                node = when (node) {
                    is JSONObject -> node.opt(part)
                    is JSONArray -> part.toIntOrNull()?.let { node.opt(it) }
                    else -> null
                } ?: return null
            }
            return node?.takeIf { it != JSONObject.NULL }?.toString()
        }
        return IslandTexts(
            title = pick(config.titlePath) ?: "API 上岛",
            text = pick(config.textPath) ?: raw.trim().take(200),
            critical = pick(config.criticalPath).orEmpty(),
        )
    }
}
