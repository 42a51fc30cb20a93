/*
 * On screen-on or user-present broadcasts, hands the application context to
 * KeepAliveScheduler.runRecovery. Any other action, or a null intent, is ignored.
 */
package com.spark.gartalia.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenOnRecoveryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_SCREEN_ON,
            Intent.ACTION_USER_PRESENT -> KeepAliveScheduler.runRecovery(context.applicationContext)
        }
    }
}
