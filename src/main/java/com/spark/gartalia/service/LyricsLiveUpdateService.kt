/*
 * Follows one active media session and shows the current lyric line as a sticky live-update notice
 * under SESSION_ID. selectController picks the session, and its callbacks plus a self-rescheduling
 * ticker feed render(). onTrack resets the per-track state when title and artist change, then
 * takes lyrics from the metadata or launches a provider lookup whose result is kept only if the
 * track is still current. render finds the line for the playback position, skips output equal to
 * the last one and publishes off the main thread. Everything that touches the mutable fields runs
 * on the main-looper handler, and the companion posts outside requests onto that handler.
 */
package com.spark.gartalia.service

import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import app.backup.CharLimits
import app.backup.GartaLiaHelper
import app.backup.LrcLine
import app.backup.LyricProviders
import app.backup.LyricLoader
import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.NoticeSource
import app.liveupdate.PostAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Follows the playing media session and shows the current lyric line as an island. Lyrics come from
 * the track's metadata where present, else from the providers.
 */
class LyricsLiveUpdateService : Service() {

    /**
     * Settings are read from here at each use rather than cached, so changes to the refresh rate,
     * capsule mode, music lists or length limits apply on the next tick or track.
     */
    private val preferences: SharedPreferences by lazy { getSharedPreferences("gartalia_prefs", MODE_PRIVATE) }
    private val publisher by lazy { LiveUpdateManager.getInstance(this) }
    private val mediaSessions by lazy { getSystemService(MediaSessionManager::class.java) }
    /** Active sessions are only handed to an enabled notification listener. */
    private val listenerComponent by lazy { ComponentName(this, InterceptNotificationService::class.java) }

    /**
     * The ticker, the session listener and the controller callbacks all run on this handler, so
     * the fields below are only changed from the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * With SupervisorJob, a failing fetch does not cancel the scope for later tracks. onDestroy
     * cancels the scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var controller: MediaController? = null
    /**
     * Holds "title|artist" of the current track. It is null when no session is selected, and
     * render() then does nothing.
     */
    private var trackKey: String? = null
    private var title = ""
    private var artist = ""
    /** Lyric sources of the track, in switching order: provider (or "metadata") → lines. */
    private var sources: List<Pair<String, List<LrcLine>>> = emptyList()
    /**
     * Index into sources. It is reset to 0 on every new track and on every new fetch result.
     */
    private var sourceIndex = 0
    private var fetchJob: Job? = null
    /**
     * Handed to LyricLoader.loadItems. Each fetch gets its own instance, so setting the old one
     * stops only the old lookup.
     */
    private var fetchCancelled = AtomicBoolean(false)
    /**
     * Holds "line|capsule|source" of the last published notice. Setting it to null makes the next
     * render() publish even when nothing changed.
     */
    private var lastShown: String? = null
    /**
     * Keeps repeated start commands from registering the listener twice or posting a second ticker
     * loop.
     */
    private var started = false

    private val sessionsListener = MediaSessionManager.OnActiveSessionsChangedListener { selectController() }

    private val controllerCallback = object : MediaController.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadata?) {
            onTrack(metadata)
        }

        // Pauses and seeks are shown at once instead of waiting for the next tick.
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            render()
        }

        // Lets the next remaining session take over, or dismisses the island when none is left.
        override fun onSessionDestroyed() {
            selectController()
        }
    }

    /**
     * Runs until onDestroy clears the handler. onStartCommand posts it once, guarded by started.
     */
    private val ticker = object : Runnable {
        override fun run() {
            render()
            // Clamped to 100 ms – 2 s: a stored 50 becomes 100.
            handler.postDelayed(this, preferences.getLong("refresh_rate_lyric", 300L).coerceIn(100L, 2_000L))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Called on every start command because a service started with startForegroundService must
        // enter the foreground. PinAppLiveUpdateService uses the same notification id.
        startForeground(6300, GartaLiaHelper.buildForegroundNotification(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        // Lets switchSource and requestRefresh reach this running service.
        instance = this
        if (!started) {
            started = true
            publisher.forgetDismissedSession(SESSION_ID)
            // Without notification-listener access this call throws. The failure is only logged,
            // and selectController then finds no sessions and dismisses the island.
            runCatching { mediaSessions.addOnActiveSessionsChangedListener(sessionsListener, listenerComponent, handler) }
                .onFailure { Log.w(TAG, "no access to media sessions", it) }
            selectController()
            handler.post(ticker)
        }
        return START_STICKY
    }

    override fun onDestroy() {
        // Cleared only while it still points here, so a newer instance that already set it is left
        // in place.
        if (instance === this) instance = null
        // Stops the ticker and any switch or refresh still queued.
        handler.removeCallbacksAndMessages(null)
        runCatching { mediaSessions.removeOnActiveSessionsChangedListener(sessionsListener) }
        controller?.unregisterCallback(controllerCallback)
        fetchCancelled.set(true)
        serviceScope.cancel()
        // Runs after the scope is cancelled; dismiss() launches on its own Default scope, so the
        // request is still sent.
        dismiss()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** The playing session, else the first one; packages the music lists exclude are passed over. */
    private fun selectController() {
        // A blacklisted package is always dropped. In whitelist mode only listed packages stay, so
        // an empty whitelist leaves no session and the island is dismissed.
        val blacklist = preferences.getStringSet("music_blacklist", emptySet()).orEmpty()
        val whitelistOnly = preferences.getBoolean("enable_music_whitelist", false)
        val whitelist = preferences.getStringSet("music_whitelist_packages", emptySet()).orEmpty()
        val controllers = runCatching { mediaSessions.getActiveSessions(listenerComponent) }.getOrNull().orEmpty()
            .filter { it.packageName !in blacklist && (!whitelistOnly || it.packageName in whitelist) }
        // Prefers a playing session. Otherwise it takes the first one in the list the system
        // returned.
        val next = controllers.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING } ?: controllers.firstOrNull()
        // The same session keeps its registration and state. When both sides are null it also
        // returns, without dismissing again.
        if (next?.sessionToken == controller?.sessionToken) return
        controller?.unregisterCallback(controllerCallback)
        controller = next
        if (next == null) {
            trackKey = null
            dismiss()
            return
        }
        next.registerCallback(controllerCallback, handler)
        // The new player's metadata is treated like a track change. onTrack still keeps the
        // current lyrics when its title and artist match the previous track.
        onTrack(next.metadata)
    }

    private fun onTrack(metadata: MediaMetadata?) {
        val newTitle = metadata?.getString(MediaMetadata.METADATA_KEY_TITLE).orEmpty()
        val newArtist = metadata?.getString(MediaMetadata.METADATA_KEY_ARTIST).orEmpty()
        // For example, "Song|Singer". With null metadata the key is "|", so the island still
        // renders, using an empty title.
        val key = "$newTitle|$newArtist"
        if (key == trackKey) return
        trackKey = key
        title = newTitle
        artist = newArtist
        sources = emptyList()
        sourceIndex = 0
        lastShown = null
        // Signals the old lookup and cancels its coroutine. A result that arrives anyway is
        // dropped by the key check in readRemoteSyncedLyricsLines.
        fetchCancelled.set(true)
        fetchJob?.cancel()
        // Metadata lyrics win. The network is used only when the metadata holds no timed lines and
        // the title is not blank. With null metadata nothing is looked up.
        if (metadata != null && !handleMetadataLyrics(metadata, key) && !shouldSkipCloudLyrics(key, newTitle)) {
            maybeFetchCloudLyrics(metadata, key)
        }
        // Renders at once. With no sources yet, the notice shows the title.
        render()
    }

    /** Lyrics the player put into the metadata; true when they hold timed lines. */
    private fun handleMetadataLyrics(metadata: MediaMetadata, key: String): Boolean {
        // Only the first key holding non-blank text is parsed. If that text has no timed lines,
        // later keys are not tried.
        val text = METADATA_LYRICS_KEYS.firstNotNullOfOrNull { metadata.getString(it)?.takeIf(String::isNotBlank) } ?: return false
        val lines = LyricLoader.parseLrc(text)
        if (lines.isEmpty() || key != trackKey) return false
        sources = listOf("metadata" to lines)
        return true
    }

    /** Nothing to look up for a track without a title. */
    private fun shouldSkipCloudLyrics(key: String, title: String): Boolean = title.isBlank() || key != trackKey

    private fun maybeFetchCloudLyrics(metadata: MediaMetadata, key: String) {
        val album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM).orEmpty()
        // Milliseconds become whole seconds as text, so 215_400 becomes "215". A missing or zero
        // duration gives "".
        val duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION).takeIf { it > 0 }?.let { (it / 1000).toString() }.orEmpty()
        // Sets a global base URL before each lookup. A blank setting falls back to
        // DEFAULT_BASE_URL.
        LyricProviders.baseUrl = preferences.getString("lyric_provider_base_url", null)?.takeIf { it.isNotBlank() }
            ?: LyricProviders.DEFAULT_BASE_URL
        val cancelled = AtomicBoolean(false)
        fetchCancelled = cancelled
        fetchJob = serviceScope.launch {
            val found = withContext(Dispatchers.IO) {
                // The stored preferred source name, which switchToNextSource writes, goes in with
                // the lookup. title and artist were set by onTrack just before this coroutine
                // started.
                LyricLoader.loadItems(
                    preferences.getString("lyric_source", null).orEmpty(),
                    LyricLoader.load(title, artist, album, duration),
                    cancelled,
                )
            }
            // Runs back on the main dispatcher after withContext returns.
            readRemoteSyncedLyricsLines(key, found)
        }
    }

    private fun readRemoteSyncedLyricsLines(key: String, found: List<Pair<String, List<LrcLine>>>) {
        // A result for an older track is ignored. An empty result leaves the title showing.
        if (key != trackKey || found.isEmpty()) return
        sources = found
        sourceIndex = 0
        lastShown = null
        render()
    }

    /** Moves to the next source's lyrics and remembers it as the preferred one. */
    private fun switchToNextSource() {
        if (sources.size < 2) return
        // Wraps around, so with 3 sources index 2 moves to 0.
        sourceIndex = (sourceIndex + 1) % sources.size
        // Later lookups receive this name as the lyric_source value.
        preferences.edit().putString("lyric_source", sources[sourceIndex].first).apply()
        lastShown = null
        render()
    }

    private fun currentPosition(): Long {
        val state = controller?.playbackState ?: return 0L
        // When paused or stopped, the stored position is used as it is.
        if (state.state != PlaybackState.STATE_PLAYING) return state.position
        // Extrapolates from the last update. At position 60_000, updated 1_500 ms ago at speed
        // 1.0, it returns 61_500; at speed 2.0 it returns 63_000.
        val elapsed = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
        return state.position + (elapsed * state.playbackSpeed).toLong()
    }

    private fun render() {
        if (controller == null || trackKey == null) return
        val source = sources.getOrNull(sourceIndex)
        // Takes the last line whose time is at or before the position, in list order. With lines
        // at 0, 5000 and 9000 and position 7000, it picks the 5000 line. Before the first line the
        // result is empty, and the title is shown.
        val line = source?.second?.lastOrNull { it.timeMs <= currentPosition() }?.text.orEmpty()
        // "title" and "artist" show those fields. Any other value shows the lyric line, or the
        // title when the line is blank, shortened by fitLine.
        val capsule = when (preferences.getString("lyric_capsule_mode", "lyric")) {
            "title" -> title
            "artist" -> artist
            else -> fitLine(line.ifBlank { title })
        }
        // The ticker calls render about every 300 ms, but a notice is published only when the
        // line, the capsule or the source changes.
        val shown = "$line|$capsule|${source?.first}"
        if (shown == lastShown) return
        lastShown = shown
        publish(
            NoticeContent(
                title = line.ifBlank { title },
                text = listOf(title, artist).filter(String::isNotBlank).joinToString(" - "),
                subText = source?.first,
                appName = "歌词",
                sticky = true,
                criticalText = capsule,
                // LiveUpdateActionReceiver switches the lyric source or what the capsule shows.
                actions = listOf("切换来源" to receiverIntent(ACTION_SWITCH_LYRIC_SOURCE), "切换胶囊" to receiverIntent(ACTION_SWITCH_LYRIC_CAPSULE)),
            )
        )
    }

    /**
     * The explicit class name sends the broadcast to that receiver. The request code comes from
     * the action's hash, one per action.
     */
    private fun receiverIntent(action: String): PendingIntent = PendingIntent.getBroadcast(
        this, action.hashCode(),
        Intent(action).setClassName(this, "com.spark.gartalia.liveupdate.LiveUpdateActionReceiver"),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    /** In strict mode a line longer than its limit is cut; the limit depends on whether it holds CJK text. */
    private fun fitLine(line: String): String {
        if (!preferences.getBoolean("lyric_strict_length_mode", false)) return line
        val limits = CharLimits(
            preferences.getInt("lyric_max_visible_chars", 12),
            preferences.getInt("lyric_max_visible_english_chars", 24),
        )
        // A single Han, kana or Hangul character selects the CJK limit. With the defaults, "Hello
        // 世界" is cut to 12 chars and a Latin-only line to 24.
        val cjk = line.any { Character.UnicodeScript.of(it.code) in CJK_SCRIPTS }
        return line.take(if (cjk) limits.chineseChars else limits.englishChars)
    }

    private fun publish(content: NoticeContent) {
        val publisher = publisher
        // Uses a throwaway scope rather than serviceScope, so cancelling the service does not drop
        // a pending publish. The current time makes each request id distinct.
        CoroutineScope(Dispatchers.Default).launch {
            publisher.publish(NoticeRequest("$SESSION_ID:${System.currentTimeMillis()}", SESSION_ID, NoticeSource.INTERNAL, PostAction.PUBLISH, content))
        }
    }

    private fun dismiss() {
        // Cleared so that the next render() publishes again after a dismissal.
        lastShown = null
        val publisher = publisher
        CoroutineScope(Dispatchers.Default).launch {
            publisher.publish(NoticeRequest("$SESSION_ID:dismiss:${System.currentTimeMillis()}", SESSION_ID, NoticeSource.INTERNAL, PostAction.DISMISS))
        }
    }

    companion object {
        private const val ACTION_SWITCH_LYRIC_SOURCE = "com.spark.gartalia.action.SWITCH_LYRIC_SOURCE"
        private const val ACTION_SWITCH_LYRIC_CAPSULE = "com.spark.gartalia.action.SWITCH_LYRIC_CAPSULE"
        private const val TAG = "GartaLiaLyrics"
        const val SESSION_ID = "gartalia:lyrics"

        /** Metadata keys players put whole LRC lyrics under. */
        private val METADATA_LYRICS_KEYS = listOf("android.media.metadata.LYRICS", "android.media.metadata.LYRIC", "lyrics")
        private val CJK_SCRIPTS = setOf(Character.UnicodeScript.HAN, Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA, Character.UnicodeScript.HANGUL)

        /**
         * Written on the main thread but read by the companion functions on the caller's thread,
         * hence volatile.
         */
        @Volatile private var instance: LyricsLiveUpdateService? = null

        fun start(context: Context) {
            context.startForegroundService(Intent(context, LyricsLiveUpdateService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, LyricsLiveUpdateService::class.java))
        }

        fun switchSource(context: Context) {
            val service = instance ?: return
            // Does nothing when the service is not running. The work is posted to the service's
            // handler so it runs on the thread that owns the state.
            service.handler.post { service.switchToNextSource() }
        }

        /** Shows the island again at once, e.g. after the capsule mode changed. */
        fun requestRefresh(context: Context) {
            val service = instance ?: return
            service.handler.post {
                // Clears the dedup key so that render() publishes even unchanged content.
                service.lastShown = null
                service.render()
            }
        }
    }
}
