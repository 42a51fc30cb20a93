/*
 * Builds one live-update notice for the face-unlock feature and publishes it through the shared
 * LiveUpdateManager. The constructor fixes the title, text, subtitle and icon resource. show()
 * reads the feature identity and context from the service, turns the icon into a square capsule
 * bitmap, and publishes. Because show suspends, it must be called from a coroutine.
 */
package app.island.monitor

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.spark.gartalia.monitor.FaceUnlockMonitorService
import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.PostAction

internal class FaceUnlockNotifier(
    private val service: FaceUnlockMonitorService,
    private val title: String,
    private val text: String,
    private val subtitle: String,
    private val iconRes: Int,
) {
    /**
     * Each call gets a fresh id from the feature id and the current millis, while sessionId stays
     * the feature id, so every notice from this feature shares one session.
     */
    suspend fun show() {
        val feature = service.feature
        val appContext = service.applicationContext
        val manager = LiveUpdateManager.getInstance(appContext)
        val request = NoticeRequest(
            id = "${feature.id}:${System.currentTimeMillis()}",
            sessionId = feature.id,
            source = feature.source,
            action = PostAction.PUBLISH,
            content = NoticeContent(
                title = title,
                text = text,
                tag = feature.tag,
                criticalText = subtitle,
                smallIconResId = iconRes,
                // Icon rendered at 48dp, clamped to 48..128 px
                capsuleIconBitmap = runCatching {
                    // A missing drawable gives a null capsule bitmap, and any exception in this
                    // block also becomes null through getOrNull, so the notice is still published,
                    // just without that bitmap.
                    val drawable = service.getDrawable(iconRes) ?: return@runCatching null
                    val density = service.resources.displayMetrics.density
                    // Worked values: density 2.0 gives 96 px; density 3.0 gives 144, clamped to
                    // 128; density 0.75 gives 36, raised to 48.
                    val size = (48f * density).toInt().coerceIn(48, 128)
                    if (drawable is BitmapDrawable && drawable.bitmap != null) {
                        Bitmap.createScaledBitmap(drawable.bitmap, size, size, true)
                    } else {
                        // Drawables that are not bitmap-backed, such as vectors, are rasterized by
                        // drawing them onto a new ARGB_8888 bitmap of the same square size.
                        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        val canvas = android.graphics.Canvas(bitmap)
                        // Bounds must be set before draw, or the drawable paints at whatever
                        // bounds it already had.
                        drawable.setBounds(0, 0, size, size)
                        drawable.draw(canvas)
                        bitmap
                    }
                }.getOrNull(),
            ),
        )
        manager.publish(request)
    }
}
