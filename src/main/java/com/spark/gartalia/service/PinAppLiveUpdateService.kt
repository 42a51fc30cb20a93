/*
 * Keeps a sticky live-update notice for the package stored as the pinned app, and a tap on it
 * launches that app. A start command checks the tile switch and the pinned package, and stops the
 * service when either is missing; otherwise it builds the label, icon and launch intent and
 * publishes under SESSION_ID. onDestroy sends a dismiss for the same session and asks
 * PinAppTileService to refresh. All publishing goes through post() on a detached
 * Default-dispatcher scope.
 */
package com.spark.gartalia.service

import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.IBinder
import app.backup.GartaLiaHelper
import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.NoticeSource
import app.liveupdate.PostAction
import app.settings.FeatureSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Keeps an island for the pinned app; a tap opens it. */
class PinAppLiveUpdateService : Service() {

    private val prefs by lazy { FeatureSettings(this) }
    private val publisher by lazy { LiveUpdateManager.getInstance(applicationContext) }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Done before the check because a service started with startForegroundService must enter
        // the foreground, even when it stops at once.
        startForeground(6300, GartaLiaHelper.buildForegroundNotification(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        val pkg = prefs.pinnedPackage
        // Nothing pinned or the feature off: there is no island to keep.
        if (!prefs.isTileEnabled || pkg.isNullOrBlank()) {
            stopSelf()
            // The system does not restart the service in this case.
            return START_NOT_STICKY
        }
        publisher.forgetDismissedSession(SESSION_ID)
        publishPinned(pkg)
        return START_STICKY
    }

    override fun onDestroy() {
        // Sent on a detached scope, so the dismiss still goes out after the service is gone.
        post(NoticeRequest("$SESSION_ID:dismiss:${System.currentTimeMillis()}", SESSION_ID, NoticeSource.INTERNAL, PostAction.DISMISS))
        // Keeps the tile's state in line with the stopped island.
        PinAppTileService.requestTileUpdate(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun publishPinned(pkg: String) {
        // Uses the stored label first, then the installed app's label, and the package name when
        // the app cannot be found.
        val label = prefs.featurePrefs.getString("pinned_label", null)?.takeIf { it.isNotBlank() }
            ?: runCatching { packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString() }.getOrDefault(pkg)
        // The activity quick return recorded, while it still belongs to the pinned package and can be started.
        val activity = prefs.featurePrefs.getString("pinned_activity", null)?.takeIf {
            // An activity that is missing or not exported yields false, and the code falls back to
            // the launch intent.
            runCatching { packageManager.getActivityInfo(ComponentName(pkg, it), 0).exported }.getOrDefault(false)
        }
        val launch = if (!activity.isNullOrBlank()) {
            Intent(Intent.ACTION_MAIN).setComponent(ComponentName(pkg, activity))
        } else {
            // Null when the package has no launcher activity; the notice then gets no tap intent.
            packageManager.getLaunchIntentForPackage(pkg)
        }
        val icon = runCatching {
            val drawable = packageManager.getApplicationIcon(pkg)
            // A drawable without an intrinsic size reports -1, and a bitmap needs a size of at
            // least 1, so each side is raised to 1.
            Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                .also { bitmap -> drawable.setBounds(0, 0, bitmap.width, bitmap.height); drawable.draw(Canvas(bitmap)) }
        }.getOrNull()
        val content = NoticeContent(
            title = label,
            text = "点击打开",
            appName = label,
            sticky = true,
            capsuleIconBitmap = icon,
            guideIntent = launch?.let {
                // Reuses one request code with FLAG_UPDATE_CURRENT, so pinning a new app updates
                // the same PendingIntent. NEW_TASK is needed because the start comes from a
                // service.
                PendingIntent.getActivity(
                    this, SESSION_ID.hashCode(), it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            },
            criticalText = label,
        )
        // Request ids differ by the current time, while SESSION_ID stays the same so the notice is
        // replaced.
        post(NoticeRequest("$SESSION_ID:${System.currentTimeMillis()}", SESSION_ID, NoticeSource.INTERNAL, PostAction.PUBLISH, content))
    }

    private fun post(request: NoticeRequest) {
        val publisher = publisher
        CoroutineScope(Dispatchers.Default).launch { publisher.publish(request) }
    }

    companion object {
        const val SESSION_ID = "internal:pin_app"

        fun start(context: Context) {
            context.startForegroundService(Intent(context, PinAppLiveUpdateService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, PinAppLiveUpdateService::class.java))
        }
    }
}
