/*
 * Decides whether a posted notification becomes an island and of which route, returning null when
 * no enabled route applies. It classifies the notification as ongoing, action-bearing or normal,
 * gathers progress from extras and from text parsed by ProgressParser, and, for SMS notifications,
 * finds the first configured regex that matches. Routes are chosen in a fixed priority: progress,
 * verification code, pickup code, then the base type if its preference allows it.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.service.notification.StatusBarNotification
import app.settings.FeatureSettings
import app.backup.ParsedProgress
import app.backup.ProgressParser
import java.util.regex.Pattern

object NotificationRouter {
    fun route(sbn: StatusBarNotification, prefs: FeatureSettings): RoutedNotification? {
        val featurePrefs = prefs.featurePrefs
        val notification = sbn.notification ?: return null
        val isMedia = isMediaNotification(notification)
        val base = when {
            // The ongoing flag is checked first, so an ongoing notification with buttons is still
            // ONGOING.
            notification.flags and Notification.FLAG_ONGOING_EVENT != 0 -> NotificationBaseType.ONGOING
            // Any action with an intent counts here; unlike hasForwardableActions, no title is
            // required.
            notification.actions?.any { action -> action.actionIntent != null } == true -> NotificationBaseType.ADVANCED
            else -> NotificationBaseType.NORMAL
        }
        // Title and text are joined with a newline and blank parts are dropped, so the regexes
        // below see text such as "Bank\nCode 123456".
        val content = listOf(notificationTitle(notification), notificationText(notification))
            .filterNot(String::isBlank).joinToString("\n")
        val progressMax = notification.extras?.getInt(Notification.EXTRA_PROGRESS_MAX, 0) ?: 0
        val progressValue = notification.extras?.getInt(Notification.EXTRA_PROGRESS, 0) ?: 0
        val progressIndeterminate = notification.extras?.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE, false) == true
        val parsedProgress = ProgressParser.parse(notificationTitle(notification), notificationText(notification))
        // Besides the preference, this needs a positive max, the indeterminate flag, or progress
        // parsed from the text.
        val progress = featurePrefs.getBoolean("progress_island_enabled", true) &&
            (progressMax > 0 || progressIndeterminate || parsedProgress != null)
        // With extras of 100 out of 100, completed is true even without a parser hint.
        val completed = parsedProgress?.completedHint == true ||
            (progressMax > 0 && progressValue >= progressMax)
        // Parsed progress without a completion hint replaces the extras value, with a max of 100.
        // Otherwise the extras pair is used, and 0/0 leaves both at 0.
        val displayProgressValue = parsedProgress?.takeUnless(ParsedProgress::completedHint)?.current ?: progressValue
        // Parsed percentages are shown against a fixed maximum of 100.
        val displayProgressMax = parsedProgress?.takeUnless(ParsedProgress::completedHint)?.let { 100 } ?: progressMax
        val verificationCode = if (prefs.isVerificationCodeIslandEnabled && NotificationClassifier.isSmsNotification(sbn)) {
            // Patterns are compiled on each call, and an invalid regex counts as no match. The
            // pattern string is kept, not the text it matched.
            prefs.verificationCodeRegexes.firstOrNull { pattern ->
                runCatching { Pattern.compile(pattern).matcher(content).find() }.getOrDefault(false)
            }
        } else {
            null
        }
        val pickupCode = if (prefs.isPickupCodeIslandEnabled && NotificationClassifier.isSmsNotification(sbn)) {
            prefs.pickupCodeRegexes.firstOrNull { pattern ->
                runCatching { Pattern.compile(pattern).matcher(content).find() }.getOrDefault(false)
            }
        } else {
            null
        }
        val route = when {
            progress -> NotificationRoute.PROGRESS
            verificationCode != null -> NotificationRoute.VERIFICATION_CODE
            pickupCode != null -> NotificationRoute.PICKUP_CODE
            base == NotificationBaseType.ONGOING &&
                featurePrefs.getBoolean("ongoing_notification_island_enabled", true) -> NotificationRoute.ONGOING
            base == NotificationBaseType.ADVANCED &&
                featurePrefs.getBoolean("advanced_notification_island_enabled", true) -> NotificationRoute.ADVANCED
            base == NotificationBaseType.NORMAL &&
                featurePrefs.getBoolean("normal_notification_island_enabled", true) -> NotificationRoute.NORMAL
            else -> return null
        }
        // Progress fields become null when the max is not positive. Completed can be true only on
        // the progress route.
        return RoutedNotification(
            baseType = base,
            route = route,
            isMedia = isMedia,
            matchedPattern = verificationCode ?: pickupCode,
            progress = displayProgressValue.takeIf { displayProgressMax > 0 },
            progressMax = displayProgressMax.takeIf { it > 0 },
            completed = progress && completed
        )
    }
}
