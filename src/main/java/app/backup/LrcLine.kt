package app.backup

/** One timed line of a lyric. */
data class LrcLine(@JvmField val timeMs: Long, val text: String)
