/*
 * Reads display text and media status out of a notification's extras, and turns feature
 * preferences into a NotificationDisplayPolicy. Text extraction tries messaging-style messages,
 * then inbox lines, then big text, then plain text, and returns the first source that has
 * non-empty content. The helpers do not share state: each one reads only the notification or only
 * the preferences it is given.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.media.session.MediaSession
import android.os.Build
import app.settings.FeatureSettings

internal fun notificationTitle(notification: Notification): String =
    notification.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()

internal fun notificationText(notification: Notification): String =
    extractNotificationText(notification)

/**
 * Each entry is trimmed and blank entries are dropped before a source counts, so a message list
 * that is all blank falls through to the next source. Multi-entry sources are joined with
 * newlines.
 */
fun extractNotificationText(notification: Notification): String {
    // When extras is null, an empty bundle stands in, so every lookup yields null and the result
    // is "".
    val extras = notification.extras ?: android.os.Bundle.EMPTY
    val messages = extras.getParcelableArray(Notification.EXTRA_MESSAGES)
        ?.takeIf { it.isNotEmpty() }
        ?.let { bundles ->
            Notification.MessagingStyle.Message.getMessagesFromBundleArray(bundles)
                .mapNotNull { message -> message.text?.toString()?.trim()?.takeIf(String::isNotEmpty) }
        }
        .orEmpty()
    if (messages.isNotEmpty()) {
        return messages.joinToString("\n")
    }
    extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)
        ?.takeIf { it.isNotEmpty() }
        ?.mapNotNull { line -> line?.toString()?.trim()?.takeIf(String::isNotEmpty) }
        ?.takeIf { it.isNotEmpty() }
        ?.let { return it.joinToString("\n") }
    extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
        ?.toString()
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { return it }
    extras.getCharSequence(Notification.EXTRA_TEXT)
        ?.toString()
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { return it }
    return ""
}

/**
 * Any one of three signals is enough: the transport category, a template name containing
 * "MediaStyle", or an attached media session token. An exception while reading the token yields
 * false.
 */
fun isMediaNotification(notification: Notification): Boolean =
    notification.category == Notification.CATEGORY_TRANSPORT ||
        notification.extras?.getString(Notification.EXTRA_TEMPLATE)?.contains("MediaStyle") == true ||
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notification.extras?.getParcelable(Notification.EXTRA_MEDIA_SESSION, MediaSession.Token::class.java) != null
            } else {
                @Suppress("DEPRECATION")
                notification.extras?.getParcelable<MediaSession.Token>(Notification.EXTRA_MEDIA_SESSION) != null
            }
        }.getOrDefault(false)

fun notificationDisplayPolicy(prefs: FeatureSettings): NotificationDisplayPolicy {
    val settingsPrefs = prefs.featurePrefs
    val marqueeEnabled = settingsPrefs.getBoolean("notification_marquee_enabled", true)
    // The stored value is clamped to 1..20, so a saved 0 becomes 1 and a saved 50 becomes 20.
    val marqueeThresholdValue = settingsPrefs.getInt("notification_marquee_threshold", 18).coerceIn(1, 20)
    val openEnabled = settingsPrefs.getBoolean("notification_open_enabled", true)
    val smallWindowEnabled = settingsPrefs.getBoolean("notification_small_window_enabled", false)
    val defaultSmallWindow = settingsPrefs.getBoolean("notification_open_small_window_default", false)
    // The small-window action is offered only when small windows and opening are both enabled and
    // opening does not already default to a small window.
    return NotificationDisplayPolicy(
        marqueeEnabled = marqueeEnabled,
        marqueeThreshold = marqueeThresholdValue,
        openEnabled = openEnabled,
        smallWindowEnabled = smallWindowEnabled,
        openInSmallWindowByDefault = defaultSmallWindow,
        showSmallWindowAction = smallWindowEnabled && !defaultSmallWindow && openEnabled,
        autoDismissMillis = prefs.notificationAutoDismissMillis.takeIf {
            // The configured delay is kept only when auto-dismiss is switched on; otherwise the
            // policy carries null.
            settingsPrefs.getBoolean("notification_auto_dismiss_enabled", false)
        },
        showDismissAction = settingsPrefs.getBoolean("notification_dismiss_action_enabled", false)
    )
}

/**
 * Needs at least one action with both a pending intent and a non-blank title; a null actions array
 * gives false.
 */
internal fun hasForwardableActions(notification: Notification): Boolean =
    notification.actions?.any { action ->
        action.actionIntent != null && !action.title.isNullOrBlank()
    } == true
