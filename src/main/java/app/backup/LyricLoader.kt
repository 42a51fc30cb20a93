package app.backup

import app.lyric.LyricFetcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield
import java.util.concurrent.atomic.AtomicBoolean

/** Loads lyrics for a track from the providers and reads them into timed lines. */
object LyricLoader {
    private val TIME_TAG = Regex("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]")
    private val OFFSET_TAG = Regex("\\[offset:\\s*([+-]?\\d+)]", RegexOption.IGNORE_CASE)

    /**
     * Every provider's lyrics for one track. The lrclib look-up with the duration runs beside the
     * parallel one and comes first; a provider answers at most once.
     */
    suspend fun load(title: String, artist: String, album: String, duration: String): List<LyricProviderResult> = coroutineScope {
        val withDuration = async { LyricFetcher.fetchWithTimeout(title, artist, album, duration) }
        var parallel: List<LyricProviderResult> = emptyList()
        LyricFetcher.fetchParallel(title, artist, album) { parallel = it }
        val entryList = listOfNotNull(withDuration.await()) + parallel
        entryList.distinctBy { it.provider }
    }

    /**
     * The timed lines of each result, the provider named [preferredProvider] first. Results without timed lines
     * are left out; once [cancelled] is set the rest are skipped.
     */
    suspend fun loadItems(
        preferredProvider: String,
        items: List<LyricProviderResult>,
        cancelled: AtomicBoolean,
    ): List<Pair<String, List<LrcLine>>> {
        val collected = mutableListOf<Pair<String, List<LrcLine>>>()
        for (item in items.sortedByDescending { it.provider == preferredProvider }) {
            if (cancelled.get()) break
            val lines = parseLrc(item.lyrics)
            if (lines.isNotEmpty()) collected += item.provider to lines
            yield()
        }
        return collected
    }

    /**
     * Reads LRC text: a line may carry several time tags ([mm:ss], [mm:ss.xx] or [mm:ss.xxx]);
     * lines without a tag, and metadata tags, are dropped. A positive [offset:ms] shows lines
     * earlier. Lines come back sorted by time.
     */
    fun parseLrc(text: String): List<LrcLine> {
        val offset = OFFSET_TAG.find(text)?.groupValues?.get(1)?.toLongOrNull() ?: 0L
        val lines = mutableListOf<LrcLine>()
        text.lineSequence().forEach { raw ->
            val tags = generateSequence(TIME_TAG.matchAt(raw.trimStart(), 0)) { previous ->
                TIME_TAG.matchAt(raw.trimStart(), previous.range.last + 1)
            }.toList()
            if (tags.isEmpty()) return@forEach
            val lyric = raw.trimStart().substring(tags.last().range.last + 1).trim()
            tags.forEach { tag ->
                val (minutes, seconds, fraction) = tag.destructured
                val fractionMs = when (fraction.length) {
                    0 -> 0L
                    1 -> fraction.toLong() * 100
                    2 -> fraction.toLong() * 10
                    else -> fraction.toLong()
                }
                val timeMs = minutes.toLong() * 60_000 + seconds.toLong() * 1_000 + fractionMs - offset
                lines += LrcLine(timeMs.coerceAtLeast(0), lyric)
            }
        }
        return lines.sortedWith(OrderComparator(1))
    }
}
