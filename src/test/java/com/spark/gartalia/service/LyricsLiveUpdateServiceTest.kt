package com.spark.gartalia.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.backup.LrcLine
import app.backup.NoticeLoader
import app.liveupdate.LiveUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LyricsLiveUpdateServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun freshManager() {
        // The manager is a process-wide singleton; each test has its own application.
        LiveUpdateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun lrcTagsOffsetAndSeveralTimesPerLine() {
        val lines = NoticeLoader.parseLrc("[ti:Song]\n[offset:+100]\n[00:01.50][00:10.00]Hello\n[00:05.123]World\n[01:02]\nplain line")

        assertEquals(
            listOf(LrcLine(1_400, "Hello"), LrcLine(5_023, "World"), LrcLine(9_900, "Hello"), LrcLine(61_900, "")),
            lines,
        )
    }

    @Test
    fun showsTheLineAtThePlaybackPositionFromMetadataLyrics() {
        val controller = MediaController(context, MediaSession(context, "player").sessionToken)
        shadowOf(controller).setPackageName("com.example.player")
        shadowOf(controller).setMetadata(
            MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer")
                .putString("android.media.metadata.LYRICS", "[00:00.00]First\n[00:05.00]Second\n[00:09.00]Third")
                .build()
        )
        shadowOf(controller).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 6_000, 1f).build())
        shadowOf(context.getSystemService(MediaSessionManager::class.java)).addController(controller)

        Robolectric.buildService(LyricsLiveUpdateService::class.java).create().startCommand(0, 1)

        val island = awaitIsland { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Second" }
        assertEquals("Song - Singer", island.extras.getCharSequence(Notification.EXTRA_TEXT))
        assertEquals("Second", island.extras.getString("android.shortCriticalText"))
    }

    private fun awaitIsland(match: (Notification) -> Boolean): Notification {
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            manager.allNotifications.firstOrNull(match)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no island among ${manager.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE) }}")
    }
}
