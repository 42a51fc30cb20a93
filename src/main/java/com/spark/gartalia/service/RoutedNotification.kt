/*
 * Immutable value holding a notification's base type and route, plus optional match, media and
 * progress details.
 */
package com.spark.gartalia.service

data class RoutedNotification(
    val baseType: NotificationBaseType,
    val route: NotificationRoute,
    val isMedia: Boolean = false,
    val matchedPattern: String? = null,
    val progress: Int? = null,
    val progressMax: Int? = null,
    val completed: Boolean = false,
)
