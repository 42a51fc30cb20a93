package app.lyric

import android.util.Log
import app.backup.LyricProviderResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean

object LyricFetcher {

    // Queries all providers; on failure the callback gets an empty list. A cancellation sets the
    // flag, so no further provider starts, and goes on to the caller.
    suspend fun fetchParallel(
        title: String,
        artist: String,
        album: String,
        onResult: (List<LyricProviderResult>) -> Unit
    ) {
        val cancelled = AtomicBoolean(false)
        try {
            val providers = listOf("qq", "netease", "kugou", "qishui", "lrclib", "lrcapi")

            val result = coroutineScope {
                BlockingRunner.fetch(providers, title, artist, album, cancelled)
            }
            onResult(result)
        } catch (e: CancellationException) {
            cancelled.set(true)
            throw e
        } catch (e: Exception) {
            Log.e("LyricUtils", "Parallel fetch failed", e)
            onResult(emptyList())
        }
    }

    /**
     * Returns null both when the lrclib lookup fails and when it runs past 10 seconds, so callers
     * cannot tell a timeout from a failure.
     */
    suspend fun fetchWithTimeout(
        title: String,
        artist: String,
        album: String,
        duration: String
    ): LyricProviderResult? = withTimeoutOrNull(10000L) {
        // runCatching keeps a provider exception from reaching the caller and turns it into null.
        runCatching { app.backup.LyricProviders.fetchFromLrclib(title, artist, album, duration) }.getOrNull()
    }
}
