/*
 * Any broadcast it receives dismisses the FACE_UNLOCK island through a FeaturePublisher built on
 * the application context, and a null context ends it silently.
 */
package com.spark.gartalia.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.island.monitor.FeaturePublisher
import app.island.monitor.MonitorFeature

class FaceUnlockDismissReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val c: Context = context ?: return
        FeaturePublisher(c.applicationContext).dismiss(MonitorFeature.FACE_UNLOCK)
    }
}
