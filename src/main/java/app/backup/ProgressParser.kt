package app.backup

/**
 * Reads a percentage such as "45%" out of a notification's title, else its text. Values above 100
 * count as no progress; 100 % is marked as a completion hint.
 */
object ProgressParser {
    private val PERCENT = Regex("(\\d{1,3})(?:\\.\\d+)?\\s*[%％]")

    fun parse(title: String, text: String): ParsedProgress? {
        val match = PERCENT.find(title) ?: PERCENT.find(text) ?: return null
        val current = match.groupValues[1].toInt()
        if (current > 100) return null
        return ParsedProgress(current, current == 100)
    }
}
