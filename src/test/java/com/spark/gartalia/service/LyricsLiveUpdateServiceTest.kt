/*
 * Checks lyrics in four ways. The LRC parser is tested on tags, offset and several times per line.
 * The service is tested on showing the line at the current playback position from lyrics in media
 * metadata, and on falling back to the provider address in preferences when the metadata has none.
 * The last test checks that a cancelled parallel lookup never calls back.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import androidx.test.core.app.ApplicationProvider
import app.backup.LrcLine
import app.backup.LyricProviderResult
import app.backup.LyricLoader
import app.lyric.LyricFetcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.spark.gartalia.monitor.awaitIsland
import com.spark.gartalia.monitor.text
import com.spark.gartalia.monitor.title
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LyricsLiveUpdateServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()


    @Test
    fun lrcTagsOffsetAndSeveralTimesPerLine() {
        // Worked case: the offset +100 is subtracted from each time, so 00:01.50 becomes 1400 ms,
        // 00:05.123 becomes 5023 ms, 00:10.00 becomes 9900 ms, and 01:02 becomes 61900 ms with
        // empty text. The ti tag and the untimed plain line give nothing, and lines are ordered by
        // time, so Hello appears twice with World between.
        val lines = LyricLoader.parseLrc("[ti:Song]\n[offset:+100]\n[00:01.50][00:10.00]Hello\n[00:05.123]World\n[01:02]\nplain line")

        assertEquals(
            listOf(LrcLine(1_400, "Hello"), LrcLine(5_023, "World"), LrcLine(9_900, "Hello"), LrcLine(61_900, "")),
            lines,
        )
    }

    @Test
    fun showsTheLineAtThePlaybackPositionFromMetadataLyrics() {
        // The controller wraps a fresh local session. The shadow supplies its package, metadata
        // and state, and adding it to the session manager is how the service finds it.
        val controller = MediaController(context, MediaSession(context, "player").sessionToken)
        shadowOf(controller).setPackageName("com.example.player")
        shadowOf(controller).setMetadata(
            MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer")
                .putString("android.media.metadata.LYRICS", "[00:00.00]First\n[00:05.00]Second\n[00:09.00]Third")
                .build()
        )
        // Paused at 6000 ms, between Second at 5000 and Third at 9000, so Second is the current
        // line; a paused state keeps the position from advancing.
        shadowOf(controller).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 6_000, 1f).build())
        shadowOf(context.getSystemService(MediaSessionManager::class.java)).addController(controller)

        Robolectric.buildService(LyricsLiveUpdateService::class.java).create().startCommand(0, 1)

        val island = awaitIsland(context) { it.title == "Second" }!!
        assertEquals("Song - Singer", island.text)
        assertEquals("Second", island.extras.getString("android.shortCriticalText"))

        // 切换胶囊 on the island: the capsule shows the song's title next
        island.actions.single { it.title == "切换胶囊" }.actionIntent.send()
        assertTrue(awaitIsland(context) { it.extras.getString("android.shortCriticalText") == "Song" } != null)
    }

    @Test
    fun withoutMetadataLyricsTheProviderAtTheSetAddressIsAsked() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        var query = ""
        // One handler serves every path. Only /netease answers with lyrics and its query is kept
        // for the check, while other paths get 404 with length -1, meaning no body.
        server.createContext("/") { exchange ->
            val found = exchange.requestURI.path == "/netease"
            if (found) query = exchange.requestURI.query
            val body = if (found) """{"syncedLyrics":"[00:00.00]Intro\n[00:02.00]From the cloud"}""".toByteArray() else ByteArray(0)
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) body.size.toLong() else -1)
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE).edit()
                .putString("lyric_provider_base_url", "http://localhost:${server.address.port}").commit()
            val controller = MediaController(context, MediaSession(context, "player").sessionToken)
            shadowOf(controller).setMetadata(
                MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Rain Song")
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").build()
            )
            // At 3000 ms, the line from 2000, From the cloud, is current.
            shadowOf(controller).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 3_000, 1f).build())
            shadowOf(context.getSystemService(MediaSessionManager::class.java)).addController(controller)

            Robolectric.buildService(LyricsLiveUpdateService::class.java).create().startCommand(0, 1)

            val island = awaitIsland(context) { it.title == "From the cloud" }!!
            // The sub text names the provider that answered.
            assertEquals("netease", island.extras.getCharSequence(Notification.EXTRA_SUB_TEXT))
            // Title and artist are sent form-encoded, with the space in Rain Song as a plus.
            assertEquals("title=Rain+Song&artist=Singer", query)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aCancelledLookUpAnswersNothing() = runBlocking<Unit> {
        var answer: List<LyricProviderResult>? = null
        // The coroutine cancels its own job before the lookup, so the callback must never run and
        // answer stays null; join waits for the job to finish.
        launch { cancel(); LyricFetcher.fetchParallel("Song", "Singer", "") { answer = it } }.join()
        assertNull(answer)
    }
}
