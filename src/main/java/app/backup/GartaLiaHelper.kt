package app.backup

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.spark.gartalia.R

/**
 * The app's shared helpers: the foreground-service notification, and the members of the
 * announcement, update and API-island jobs.
 */
object GartaLiaHelper {

    // --- foreground services (main window, keep-alive) ---

    private const val FOREGROUND_CHANNEL_ID = "gartalia_monitor_foreground"

    /** The quiet notification every foreground service of the app shows; a tap opens the main window. */
    fun buildForegroundNotification(context: Context): Notification {
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(FOREGROUND_CHANNEL_ID, "后台运行", NotificationManager.IMPORTANCE_MIN)
        )
        val open = PendingIntent.getActivity(
            context, 0,
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(),
            PendingIntent.FLAG_IMMUTABLE,
        )
        return Notification.Builder(context, FOREGROUND_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle("GartaLia 正在运行")
            .setOngoing(true)
            .setContentIntent(open)
            .build()
    }

    // --- announcements and update check (issue 4) ---

    // --- API island (issue 7) ---
}
