package app.lyric

import app.backup.LyricProviderResult
import app.backup.LyricProviders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.atomic.AtomicBoolean

/** Runs the blocking provider look-ups side by side on the IO pool. */
object BlockingRunner {
    /**
     * The answers in provider order; providers that fail or have nothing are left out. Once
     * [cancelled] is set, providers not yet started are skipped and nothing is returned.
     */
    suspend fun fetch(
        providers: List<String>,
        title: String,
        artist: String,
        album: String,
        cancelled: AtomicBoolean,
    ): List<LyricProviderResult> = coroutineScope {
        val results = providers.map { provider ->
            async(Dispatchers.IO) {
                if (cancelled.get()) null
                else runCatching { LyricProviders.fetch(provider, title, artist, album) }.getOrNull()
            }
        }.awaitAll()
        if (cancelled.get()) emptyList() else results.filterNotNull()
    }
}
