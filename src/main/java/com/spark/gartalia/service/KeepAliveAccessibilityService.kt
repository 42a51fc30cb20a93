package com.spark.gartalia.service

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The 无障碍 keep-alive level that Overview's accessibility row and the Keep-alive page's
 * authorisation menu check for: once the user turns it on, the system keeps the process bound and
 * recovery restarts the enabled features. It reads no window content and handles no events.
 */
class KeepAliveAccessibilityService : AccessibilityService() {
    override fun onServiceConnected() {
        KeepAliveScheduler.runRecovery(applicationContext)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) = Unit

    override fun onInterrupt() = Unit
}
