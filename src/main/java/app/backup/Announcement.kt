package app.backup

/**
 * One announcement. [target] is the channel it is meant for ("all", "pengpai", "stable") and
 * [type] how it is shown ("once", "dismissible", "force").
 */
data class Announcement(
    val id: String,
    val title: String,
    val content: String,
    val target: String,
    @JvmField val type: String,
    val date: String,
    val url: String?,
)
