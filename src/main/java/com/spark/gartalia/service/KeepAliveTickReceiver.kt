/*
 * Handles the keep-alive tick broadcast. It cancels the schedule when keep-alive is no longer
 * needed, and otherwise runs recovery.
 */
package com.spark.gartalia.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class KeepAliveTickReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent?,
    ) {
        // Broadcasts with any other action are ignored.
        if (intent?.action != "com.spark.gartalia.KEEP_ALIVE_TICK") return
        val appContext = context.applicationContext
        if (!KeepAliveScheduler.needsKeepAlive(appContext)) {
            KeepAliveScheduler.cancel(appContext)
            return
        }
        KeepAliveScheduler.runRecovery(appContext)
    }
}
