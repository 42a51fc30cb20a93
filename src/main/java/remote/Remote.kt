package remote

import android.content.Context
import app.backup.UpdateConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Where the announcements, changelogs and update configs are served: the update_base_url value
 * of the gartalia_announcement prefs, else the placeholder address.
 */
fun getUpdateBaseUrl(context: Context): String =
    context.getSharedPreferences("gartalia_announcement", Context.MODE_PRIVATE).getString("update_base_url", null)
        ?: "https://updates.example"

/** The body of a GET; throws on a network error or a status other than 200. */
fun fetchText(url: String): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.connectTimeout = 10_000
    connection.readTimeout = 10_000
    try {
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException("HTTP ${connection.responseCode} for $url")
        }
        return connection.inputStream.bufferedReader().use { it.readText() }
    } finally {
        connection.disconnect()
    }
}

/** The channel this build takes updates and announcements from: pengpai for a hyper package, else stable. */
fun getUpdateChannel(context: Context): String =
    if (context.packageName.contains("hyper")) "pengpai" else "stable"

/** The update config in [json], or null when it is not a JSON object. */
fun parseUpdateConfig(json: String): UpdateConfig? = runCatching {
    val root = JSONObject(json)
    UpdateConfig(
        root.optString("latestVersion", ""),
        root.optString("describe", ""),
        root.optBoolean("force", false),
        root.optString("downloadUrl", ""),
    )
}.getOrNull()
