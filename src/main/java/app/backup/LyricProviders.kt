package app.backup

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The lyric providers, asked over HTTP at "<baseUrl>/<provider>?title=…&artist=…&album=…[&duration=…]".
 * They answer a JSON object whose syncedLyrics (else lyrics) holds LRC text. The address is a
 * placeholder; the lyrics service sets [baseUrl] from the lyric_provider_base_url setting.
 */
object LyricProviders {
    const val DEFAULT_BASE_URL = "https://lyrics.example/api"

    @Volatile var baseUrl: String = DEFAULT_BASE_URL

    /** Null when the provider has nothing for the track or cannot be reached. */
    fun fetch(provider: String, title: String, artist: String, album: String, duration: String = ""): LyricProviderResult? {
        val query = linkedMapOf("title" to title, "artist" to artist, "album" to album, "duration" to duration)
            .filterValues { it.isNotBlank() }
            .entries.joinToString("&") { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL("${baseUrl.trimEnd('/')}/$provider?$query").openConnection() as HttpURLConnection
        connection.connectTimeout = 5_000
        connection.readTimeout = 8_000
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            val lyrics = (json.opt("syncedLyrics") as? String)?.takeIf { it.isNotBlank() }
                ?: (json.opt("lyrics") as? String)?.takeIf { it.isNotBlank() }
                ?: return null
            return LyricProviderResult(provider, lyrics)
        } finally {
            connection.disconnect()
        }
    }

    fun fetchFromLrclib(title: String, artist: String, album: String, duration: String): LyricProviderResult? =
        fetch("lrclib", title, artist, album, duration)
}
