/*
 * Runs once when the device finishes booting (including locked boot) or when this app's package is
 * replaced, and restores what the app had running. In order, it migrates legacy feature settings,
 * forces the notification listener to rebind, restarts the enabled feature services and the
 * battery reader, reapplies hide-from-recents, and runs keep-alive recovery. The recents step, the
 * recovery step and the rebind are each wrapped in runCatching, so a failure there does not stop
 * the receiver from reaching its log lines.
 */
package com.spark.gartalia.service

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.util.Log
import app.backup.NotificationPermissions
import app.battery.BatteryReader
import app.island.monitor.FeatureServices
import app.settings.FeatureSettings

/** Restores persisted feature services and rebinds the notification listener after boot or package replacement. */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Any other action, or a null intent or action, returns without doing anything.
        val action = intent?.action ?: return
        if (action !in listOf(
                Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_LOCKED_BOOT_COMPLETED,
                Intent.ACTION_MY_PACKAGE_REPLACED,
            )
        ) return
        val appContext = context.applicationContext
        // Migration happens before any service is started in this method.
        FeatureSettings(appContext).migrateLegacyPreferences()
        rebindNotificationListener(appContext)
        FeatureServices.startEnabledServices(appContext)
        // The battery record (when on) runs from boot, not only once the app is opened.
        BatteryReader.start(appContext)
        // The flag defaults to false, so recents are only changed when the user has stored true.
        val hidden = appContext.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
            .getBoolean("hide_from_recents", false)
        if (hidden) {
            runCatching {
                val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                manager.appTasks?.forEach { it.setExcludeFromRecents(true) }
            }
        }
        runCatching { KeepAliveScheduler.runRecovery(appContext) }
        Log.d(TAG, "restored persisted feature services after $action")
        NotificationPermissions.logNotice(appContext, "boot restored services after $action")
    }

    private fun rebindNotificationListener(context: Context) {
        val component = ComponentName(context, InterceptNotificationService::class.java)
        val enabled = Settings.Secure.getString(
            context.contentResolver,
            "enabled_notification_listeners",
        ).orEmpty()
        // The secure setting lists enabled listener components; a case-sensitive substring match
        // on this package name is enough to count as enabled. A missing setting becomes an empty
        // string and returns here.
        if (!enabled.contains(context.packageName, ignoreCase = false)) return
        runCatching {
            // Besides asking for a rebind, the component is disabled and then re-enabled, with
            // DONT_KILL_APP so the app process is not killed while the setting changes.
            NotificationListenerService.requestRebind(component)
            val packageManager = context.packageManager
            packageManager.setComponentEnabledSetting(
                component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP,
            )
            packageManager.setComponentEnabledSetting(
                component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP,
            )
        }.onFailure { Log.w(TAG, "failed to rebind notification listener", it) }
    }

    private companion object {
        const val TAG = "GartaLiaBoot"
    }
}
