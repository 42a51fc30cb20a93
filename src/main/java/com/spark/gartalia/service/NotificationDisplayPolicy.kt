/*
 * Carries display options for a notification: marquee, opening, small-window actions, an optional
 * auto-dismiss delay and a dismiss action.
 */
package com.spark.gartalia.service

data class NotificationDisplayPolicy(
    val marqueeEnabled: Boolean,
    val marqueeThreshold: Int,
    val openEnabled: Boolean,
    val smallWindowEnabled: Boolean,
    val openInSmallWindowByDefault: Boolean,
    val showSmallWindowAction: Boolean,
    val autoDismissMillis: Long?,
    val showDismissAction: Boolean
)
