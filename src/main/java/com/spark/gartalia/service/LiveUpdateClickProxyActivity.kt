/*
 * Transparent trampoline activity launched from a live-update notification click. It first
 * dismisses the notifications linked to the clicked item, as the three read-dismiss preferences
 * allow. It then tries to open the original target: in freeform when either freeform extra is set,
 * falling back to fullscreen, and finally to the source package's launcher intent. Whatever
 * happens, it finishes itself one frame later without a transition.
 */
package com.spark.gartalia.service

import android.app.Activity
import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.spark.gartalia.R
import compat.IntentExtrasCompat
import app.backup.FreeformHelper
import app.liveupdate.LiveUpdateManager
import platform.BackgroundStartCompat
import app.settings.FeatureSettings

class LiveUpdateClickProxyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the transparent theme applies to the window.
        setTheme(R.style.Theme_Transparent)
        super.onCreate(savedInstanceState)

        val sourcePackage = intent.getStringExtra(EXTRA_SOURCE_PACKAGE)
        val sourceKey = intent.getStringExtra(EXTRA_SOURCE_KEY)
        val sessionId = intent.getStringExtra(EXTRA_SESSION_ID)
        // Runs before launching, so the notification is cleared even if opening the target fails.
        dismissReadLinkedNotifications(sourcePackage, sourceKey, sessionId)

        // On API 33 and later the typed getter from IntentExtrasCompat is used. Older releases
        // fall back to the deprecated getParcelableExtra.
        val originalPendingIntent: PendingIntent? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                IntentExtrasCompat.getPendingIntentExtra(intent)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(EXTRA_ORIGINAL_PI)
            }
        val rawOriginalIntent: Intent? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                IntentExtrasCompat.getIntentExtra(intent)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(EXTRA_ORIGINAL_INTENT)
            }
        val forceFreeform = intent.getBooleanExtra(EXTRA_FORCE_FREEFORM, false)
        val settingsPrefs = getSharedPreferences("feature_preferences", MODE_PRIVATE)
        val openedByFreeformSwitch = intent.getBooleanExtra(EXTRA_OPEN_FREEFORM, false)

        try {
            // Freeform is tried first only when requested. If it returns false, openFullscreen
            // gets the same inputs, so the target still opens normally.
            val launched =
                if (openedByFreeformSwitch || forceFreeform) {
                    openFreeform(
                        sourcePackage,
                        originalPendingIntent,
                        rawOriginalIntent,
                        settingsPrefs,
                    ) || openFullscreen(sourcePackage, originalPendingIntent, rawOriginalIntent)
                } else {
                    openFullscreen(sourcePackage, originalPendingIntent, rawOriginalIntent)
                }
            if (!launched && !sourcePackage.isNullOrBlank()) {
                launchPackage(sourcePackage)
            }
        } catch (t: Throwable) {
            // Any exception, including one from launchPackage, falls back to a single guarded
            // launcher attempt, so opening errors do not escape onCreate.
            Log.e(TAG, "failed to open notification target", t)
            if (!sourcePackage.isNullOrBlank()) {
                runCatching { launchPackage(sourcePackage) }
            }
        } finally {
            // Finish after the current frame.
            window.decorView.post { finishIfNotFinishing(this) }
        }
    }

    /**
     * Removes the clicked item's read tracking. Then, per preference (each defaulting to on), it
     * tears down the live-update session, the forwarded copy and the source notification. Nothing
     * happens without a source package. Session teardown needs a session id, and the other two
     * steps need a source key.
     */
    private fun dismissReadLinkedNotifications(
        sourcePackage: String?,
        sourceKey: String?,
        sessionId: String?,
    ) {
        if (sourcePackage.isNullOrBlank()) return

        InterceptNotificationService.clearReadTracking(sourcePackage, sourceKey)

        val settings = FeatureSettings(this)
        val prefs = settings.featurePrefs

        if (prefs.getBoolean("read_dismiss_island", true) && !sessionId.isNullOrBlank()) {
            val manager = LiveUpdateManager.shared.forContext(this)
            // The session is dropped from each manager map and its pending callback is
            // unscheduled, so it does not run later. The stored notification id, if any, is
            // cancelled last.
            manager.activeSessions.remove(sessionId)
            manager.pendingCallbacks.remove(sessionId)?.let { manager.handler.removeCallbacks(it) }
            manager.releaseSession(sessionId)
            manager.sessionPayloads.remove(sessionId)
            manager.sessionExtras.remove(sessionId)
            manager.notificationIds.remove(sessionId)?.let { manager.notificationManager.cancel(it) }
        }

        if (prefs.getBoolean("read_dismiss_forwarded", true) && !sourceKey.isNullOrBlank()) {
            NotificationForwarder.dismiss(this, sourceKey)
        }

        if (prefs.getBoolean("read_dismiss_original", true) && !sourceKey.isNullOrBlank()) {
            InterceptNotificationService.cancelSourceNotification(sourceKey)
        }
    }

    /**
     * Tries three ways in order and returns true at the first success. First it sends the
     * PendingIntent, with options that allow a background start on API 34 and later. Next it
     * starts a copy of the raw intent as a new, cleared-top task. Last it uses the package's
     * launcher intent.
     */
    private fun openFullscreen(
        sourcePackage: String?,
        pendingIntent: PendingIntent?,
        rawOriginalIntent: Intent?,
    ): Boolean {
        val pendingLaunched =
            pendingIntent?.let {
                runCatching {
                    val options = ActivityOptions.makeBasic()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        BackgroundStartCompat.allowBackgroundStart(options)
                    }
                    // A failed send, such as a cancelled PendingIntent, is caught and moves on to
                    // the next way.
                    it.send(this, 0, null, null, null, null, options.toBundle())
                }.isSuccess
            } ?: false
        if (pendingLaunched) return true

        val intentLaunched =
            rawOriginalIntent?.let {
                runCatching {
                    startActivity(Intent(it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }.isSuccess
            } ?: false
        if (intentLaunched) return true

        return sourcePackage != null && launchPackage(sourcePackage)
    }

    /**
     * Freeform counterpart of openFullscreen. Each candidate intent goes to
     * FreeformHelper.startInFreeform, then the PendingIntent is sent with freeform options, then
     * the launcher intent is tried in freeform. Returns false when all of these fail.
     */
    private fun openFreeform(
        sourcePackage: String?,
        pendingIntent: PendingIntent?,
        rawOriginalIntent: Intent?,
        prefs: SharedPreferences,
    ): Boolean {
        // MAIN plus LAUNCHER intents are dropped here, so they are tried only through the package
        // step. Example: a notification whose only intent is the app's launcher entry skips the
        // loop.
        val launchCandidates =
            listOfNotNull(
                pendingIntent?.let { FreeformHelper.extractIntent(it) },
                rawOriginalIntent,
            ).filterNot { intent ->
                intent.action == Intent.ACTION_MAIN &&
                    intent.categories?.contains(Intent.CATEGORY_LAUNCHER) == true
            }

        for (intent in launchCandidates) {
            if (FreeformHelper.startInFreeform(this, intent, prefs)) {
                return true
            }
        }

        if (pendingIntent != null) {
            val triggeredByPendingIntent =
                runCatching {
                    val options = FreeformHelper.makeFreeformOptions(this, prefs)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        BackgroundStartCompat.allowBackgroundStart(options)
                    }
                    pendingIntent.send(
                        this,
                        0,
                        null,
                        null,
                        null,
                        null,
                        options.toBundle(),
                    )
                }.isSuccess
            if (triggeredByPendingIntent) {
                return true
            }
        }

        if (sourcePackage != null) {
            val launchIntent = packageManager.getLaunchIntentForPackage(sourcePackage)
            if (launchIntent != null && FreeformHelper.startInFreeform(this, launchIntent, prefs)) {
                return true
            }
        }

        return false
    }

    /**
     * Returns false when the package has no launcher activity. An exception from startActivity
     * propagates to the caller.
     */
    private fun launchPackage(packageName: String): Boolean {
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: return false
        startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        return true
    }

    companion object {
        private const val TAG = "LiveUpdateClickProxy"
        const val EXTRA_SOURCE_PACKAGE = "source_package"
        const val EXTRA_SOURCE_KEY = "source_key"
        const val EXTRA_SESSION_ID = "session_id"
        const val EXTRA_ORIGINAL_PI = "original_pi"
        const val EXTRA_ORIGINAL_INTENT = "original_intent"
        const val EXTRA_FORCE_FREEFORM = "force_freeform"
        const val EXTRA_OPEN_FREEFORM = "open_freeform"

        /**
         * Checked first, so a call after the activity is already finishing does nothing.
         */
        private fun finishIfNotFinishing(activity: Activity) {
            if (!activity.isFinishing) {
                activity.finish()
                // No exit animation for the proxy.
                activity.overridePendingTransition(0, 0)
            }
        }
    }
}
