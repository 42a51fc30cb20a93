package app.backup

import android.Manifest
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat

/** The permission checks the screens, monitors and receivers share. */
object NotificationPermissions {

    /** ColorOS and its relatives ship this safe-center package; FreeformHelper picks their freeform mode by it. */
    fun hasOplusSafeCenter(context: Context): Boolean =
        listOf("com.oplus.safecenter", "com.coloros.safecenter").any { pkg ->
            runCatching { context.packageManager.getPackageInfo(pkg, 0) }.isSuccess
        }

    fun hasNotificationPermission(context: Context): Boolean =
        context.getSystemService(NotificationManager::class.java).areNotificationsEnabled()

    fun hasListenerAccess(context: Context): Boolean =
        context.packageName in NotificationManagerCompat.getEnabledListenerPackages(context)

    fun getPermissionStatus(context: Context): PermissionStatus {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        val appOps = context.getSystemService(AppOpsManager::class.java)
        fun granted(permission: String) = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        return PermissionStatus(
            notification = notificationManager.areNotificationsEnabled(),
            // canPostPromotedNotifications is API 36; below it there is nothing to grant.
            promoted = runCatching {
                notificationManager.javaClass.getMethod("canPostPromotedNotifications").invoke(notificationManager) as Boolean
            }.getOrDefault(true),
            batteryWhitelist = context.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(context.packageName),
            notificationListener = hasListenerAccess(context),
            usageStats = appOps.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS, context.applicationInfo.uid, context.packageName
            ) == AppOpsManager.MODE_ALLOWED,
            sms = granted(Manifest.permission.RECEIVE_SMS),
            bluetooth = granted(Manifest.permission.BLUETOOTH_CONNECT),
            microphone = granted(Manifest.permission.RECORD_AUDIO),
        )
    }

    // --- main window: permission hints and log ---

    /**
     * The permissions the feature [featureKey] still lacks, as labels for the Features tab's
     * dialog; empty when it may be switched on.
     */
    fun getPermissionHints(context: Context, featureKey: String): List<String> {
        fun granted(permission: String) = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        return buildList {
            when (featureKey) {
                "notification", "face_unlock" -> if (!hasNotificationPermission(context)) add("通知权限")
                "lyrics", "lan_sync" -> if (!hasListenerAccess(context)) add("通知使用权")
                "loudness" -> if (!granted(Manifest.permission.RECORD_AUDIO)) add("麦克风权限")
                "calendar" -> if (!granted(Manifest.permission.READ_CALENDAR)) add("日历权限")
                "headset", "heart_rate" -> {
                    if (!granted(Manifest.permission.BLUETOOTH_CONNECT)) add("蓝牙连接权限")
                    if (!granted(Manifest.permission.BLUETOOTH_SCAN)) add("蓝牙扫描权限")
                }
            }
        }
    }

    /** Writes one line of the app's own event log (boot recovery, keep-alive) to logcat. */
    fun logNotice(context: Context, message: String) {
        Log.i("GartaLiaNotice", "${context.packageName}: $message")
    }
}

data class PermissionStatus(
    val notification: Boolean,
    val promoted: Boolean,
    val batteryWhitelist: Boolean,
    val notificationListener: Boolean,
    val usageStats: Boolean,
    val sms: Boolean,
    val bluetooth: Boolean,
    val microphone: Boolean,
)
