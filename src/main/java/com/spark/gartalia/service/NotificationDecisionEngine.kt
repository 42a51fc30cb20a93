/*
 * Runs ordered checks on a posted notification and returns a NotificationDecision naming the first
 * rule that settled it. The order is a missing notification, the feature switch, the app's own
 * package, a promoted-ongoing request, blank content, the media filter, the foreground-service
 * filter, and then the package list.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.service.notification.StatusBarNotification
import app.settings.FeatureSettings
import app.backup.ProgressParser

internal object NotificationDecisionEngine {
    fun decide(
        sbn: StatusBarNotification,
        contextPackageName: String,
        prefs: FeatureSettings
    ): NotificationDecision {
        val sharedPreferences = prefs.featurePrefs
        // A missing notification is reported as EMPTY_CONTENT, and this check runs even before the
        // feature switch.
        val notification = sbn.notification ?: return NotificationDecision(
            allowed = false,
            reason = NotificationDecisionReason.EMPTY_CONTENT
        )

        // Passes a false default and two preference keys, and a false result ends every later
        // check with FEATURE_DISABLED.
        if (!prefs.getBooleanPreference(false, "notification_island_enabled", "enable_wechat_notification")) {
            return NotificationDecision(false, NotificationDecisionReason.FEATURE_DISABLED)
        }
        if (sbn.packageName == contextPackageName) {
            return NotificationDecision(false, NotificationDecisionReason.SELF_NOTIFICATION)
        }
        if (notification.extras?.getBoolean("android.requestPromotedOngoing", false) == true) {
            return NotificationDecision(false, NotificationDecisionReason.PROMOTED_ONGOING)
        }
        if (notificationTitle(notification).isBlank() && notificationText(notification).isBlank()) {
            return NotificationDecision(false, NotificationDecisionReason.EMPTY_CONTENT)
        }

        val isMediaNotification = isMediaNotification(notification)
        // Media notifications pass only when media_notification_island_enabled is set, which
        // defaults to false.
        if (isMediaNotification && !sharedPreferences.getBoolean("media_notification_island_enabled", false)) {
            return NotificationDecision(false, NotificationDecisionReason.MEDIA_ADVANCED_FILTERED)
        }

        hasForwardableActions(notification)
        // Progress counts when progress_island_enabled (default true) is on and the extras give a
        // positive max or an indeterminate flag, or ProgressParser finds progress in the title and
        // text; EXTRA_PROGRESS_MAX of 100 is enough.
        val hasProgress = sharedPreferences.getBoolean("progress_island_enabled", true) && (
            notification.extras?.getInt(Notification.EXTRA_PROGRESS_MAX, 0)?.let { it > 0 } == true ||
                notification.extras?.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE, false) == true ||
                ProgressParser.parse(notificationTitle(notification), notificationText(notification)) != null
            )
        // Foreground-service notifications are dropped only when they are neither media nor
        // progress and filter_foreground_service is on, which defaults to true.
        if (!isMediaNotification &&
            !hasProgress &&
            sharedPreferences.getBoolean("filter_foreground_service", true) &&
            (notification.flags and Notification.FLAG_FOREGROUND_SERVICE) != 0
        ) {
            return NotificationDecision(false, NotificationDecisionReason.FOREGROUND_SERVICE_FILTERED)
        }

        if (!sharedPreferences.getBoolean("notification_list_enabled", true)) {
            return NotificationDecision(true, NotificationDecisionReason.DEFAULT_ALLOWED)
        }

        // The package list acts as a blacklist or a whitelist depending on the configured mode.
        val sanitized = sbn.packageName in prefs.notificationListPackages
        // Blacklist mode allows unlisted packages, while whitelist mode allows only listed ones,
        // so an empty list in whitelist mode denies everything.
        return if (prefs.isNotificationListBlacklist) {
            if (sanitized) {
                NotificationDecision(false, NotificationDecisionReason.BLACKLISTED)
            } else {
                NotificationDecision(true, NotificationDecisionReason.DEFAULT_ALLOWED)
            }
        } else {
            if (sanitized) {
                NotificationDecision(true, NotificationDecisionReason.WHITELISTED)
            } else {
                NotificationDecision(false, NotificationDecisionReason.DEFAULT_DENIED)
            }
        }
    }
}
