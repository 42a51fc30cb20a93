package app.liveupdate

import android.app.PendingIntent
import android.graphics.Bitmap

/** Where a notice comes from; NOTIFICATION sessions share one island when single_notification_island is on. */
enum class NoticeSource { INTERNAL, CHARGING, MONITOR, NOTIFICATION, SDK }

enum class PostAction { PUBLISH, DISMISS }

/**
 * One post to LiveUpdateManager: [id] names this request, [sessionId] the island it posts to, updates or
 * dismisses. A PUBLISH carries [content].
 */
data class NoticeRequest(
    val id: String,
    val sessionId: String,
    val source: NoticeSource,
    val action: PostAction,
    val content: NoticeContent? = null,
)

/** What an island shows. [route] is the NotificationRoute name of a forwarded or SMS notice. */
data class NoticeContent(
    val title: String,
    val text: String = "",
    val subText: String? = null,
    val appName: String? = null,
    val tag: String? = null,
    val progress: Int? = null,
    val progressMax: Int? = null,
    val showDismiss: Boolean = true,
    val sticky: Boolean = false,
    val smallIconResId: Int? = null,
    val capsuleIconBitmap: Bitmap? = null,
    val route: String? = null,
    val autoDismissMillis: Long? = null,
    val copyCode: String? = null,
    val guideIntent: PendingIntent? = null,
    /** The feature's own buttons (label and intent), after the dismiss and copy ones. */
    val actions: List<Pair<String, PendingIntent>> = emptyList(),
    /** The capsule's text when the feature sets it itself (lyrics line, custom card's critical text). */
    val criticalText: String? = null,
    /** A capsule text longer than this many characters scrolls (the notification marquee); null never scrolls. */
    val marqueeThreshold: Int? = null,
)

sealed interface PostResult

data class NoticeSuccess(val sessionId: String) : PostResult

data class NoticeFailure(val message: String) : PostResult
