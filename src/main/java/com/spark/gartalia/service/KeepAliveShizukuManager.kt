/*
 * Ties keep-alive recovery to Shizuku availability. init stores the application context and
 * registers three listeners: a received binder or a granted permission runs
 * KeepAliveScheduler.runRecovery, while a dead binder starts KeepAliveStatusService instead. init
 * also checks Shizuku once directly, so recovery runs at once when the binder is already up with
 * permission, without waiting for a callback. The listeners read the context from the field, which
 * later init calls refresh.
 */
package com.spark.gartalia.service

import android.content.Context
import android.util.Log
import rikka.shizuku.Shizuku

object KeepAliveShizukuManager {
    private const val TAG = "KeepAliveShizuku"

    /**
     * Set before registering, so repeated init calls add each listener only once, and a failed
     * registration is not retried.
     */
    @Volatile
    private var initialized = false

    @Volatile
    private var appContext: Context? = null

    private val binderReceivedListener =
        Shizuku.OnBinderReceivedListener {
            Log.d(TAG, "Shizuku binder received")
            appContext?.let { context -> onShizukuAvailable(context, "binder_received") }
        }

    private val binderDeadListener =
        Shizuku.OnBinderDeadListener {
            Log.d(TAG, "Shizuku binder dead")
            appContext?.let { context -> KeepAliveStatusService.start(context) }
        }

    private val permissionListener =
        Shizuku.OnRequestPermissionResultListener { _, grantResult ->
            if (grantResult == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Shizuku permission granted")
                appContext?.let { context -> onShizukuAvailable(context, "permission_granted") }
            }
        }

    private fun onShizukuAvailable(
        context: Context,
        reason: String,
    ) {
        val appContext = context.applicationContext
        Log.d(TAG, "Shizuku available ($reason)")
        KeepAliveScheduler.runRecovery(appContext)
    }

    fun init(context: Context) {
        val appContext = context.applicationContext
        if (initialized) {
            this.appContext = appContext
            return
        }
        initialized = true
        this.appContext = appContext
        runCatching {
            Shizuku.addBinderReceivedListener(binderReceivedListener)
            Shizuku.addBinderDeadListener(binderDeadListener)
            Shizuku.addRequestPermissionResultListener(permissionListener)
        }.onFailure { error ->
            Log.w(TAG, "Failed to register Shizuku listeners: ${error.message}")
        }

        // Both must hold. With a live binder but no permission, recovery waits for
        // permissionListener.
        if (Shizuku.pingBinder() &&
            Shizuku.checkSelfPermission() == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            onShizukuAvailable(appContext, "init_ping")
        }
    }

    /**
     * Any exception from Shizuku yields false.
     */
    fun isReady(context: Context): Boolean = runCatching { Shizuku.pingBinder() && Shizuku.checkSelfPermission() == android.content.pm.PackageManager.PERMISSION_GRANTED }.getOrDefault(false)
}
