/*
 * Pairs an allow or block result with the NotificationDecisionReason behind it.
 */
package com.spark.gartalia.service

data class NotificationDecision(
    val allowed: Boolean,
    val reason: NotificationDecisionReason
)
