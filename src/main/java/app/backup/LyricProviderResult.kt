package app.backup

/** The lyrics one provider gave for a track: [lyrics] is LRC text. */
data class LyricProviderResult(
    val provider: String,
    val lyrics: String,
)
