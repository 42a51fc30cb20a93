/*
 * Foreground service that follows screen and keyguard state and shows a locked or unlocked island
 * for FACE_UNLOCK. Screen broadcasts, and on Android 13+ a keyguard locked-state listener, drive
 * updateState, showUnlocked and clearState, which move state among NONE, LOCKED and UNLOCKED. An
 * unlock island appears only after LOCKED was reached, and an UnlockResetTask is posted 2 s after
 * it. Every change of state forgets a user dismissal of the island. All tasks use the main-looper
 * handler, and onDestroy removes the receiver, the listener and every posted callback.
 */
package com.spark.gartalia.monitor

import task.DelayedCheckTask

import app.island.monitor.FaceUnlockNotifier
import app.island.monitor.FeaturePublisher
import app.island.monitor.FaceUnlockState
import app.island.monitor.MonitorFeature
import app.island.monitor.UnlockResetTask

import app.liveupdate.KeyguardCallback
import app.liveupdate.LiveUpdateManager
import app.liveupdate.MainExecutor

import app.settings.FeatureSettings

import kotlinx.coroutines.launch

import com.spark.gartalia.R

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager

class FaceUnlockMonitorService : MonitorForegroundService() {

    override val feature: MonitorFeature = MonitorFeature.FACE_UNLOCK

    val keyguardManager by lazy {
        getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }
    val powerManager by lazy {
        getSystemService(Context.POWER_SERVICE) as PowerManager
    }
    val handler = Handler(Looper.getMainLooper())
    /**
     * This executor is passed to addKeyguardLockedStateListener, so the listener's callbacks are
     * delivered through it.
     */
    val lockStateCallback = MainExecutor(1, this)
    val prefs by lazy { FeatureSettings(this).featurePrefs }

    var lockedStateListener: KeyguardCallback? = null
    /**
     * Guards registerReceiver so repeated onStartCommand calls register the receiver once, and
     * onDestroy unregisters only what was registered.
     */
    var receiverRegistered = false
    /**
     * A non-null value blocks posting another DelayedCheckTask. In this code, only
     * cancelPendingTask resets it to null.
     */
    var pendingHideTask: DelayedCheckTask? = null

    /** A new state forgets a 关闭 on the island, so the next lock or unlock shows again. */
    @Volatile
    var state: FaceUnlockState = FaceUnlockState.NONE
        set(value) {
            if (field != value) LiveUpdateManager.getInstance(this).forgetDismissedSession(feature.id)
            field = value
        }

    /**
     * Holds the task posted by showUnlocked, so a later lock or clear can remove it before it
     * runs.
     */
    var hideTask: UnlockResetTask? = null

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> {
                    // This UnlockResetTask is posted 60 ms after screen-on and is not tracked.
                    // Only removeCallbacksAndMessages in onDestroy removes it.
                    handler.postDelayed(UnlockResetTask(this@FaceUnlockMonitorService, 1), 60L)
                    if (pendingHideTask == null) {
                        val task = DelayedCheckTask(8, this@FaceUnlockMonitorService)
                        pendingHideTask = task
                        handler.post(task)
                    }
                }
                Intent.ACTION_USER_PRESENT,
                Intent.ACTION_USER_UNLOCKED -> showUnlocked()
                // Screen-off drops the queued check and returns state to NONE, so the next
                // screen-on posts a fresh DelayedCheckTask.
                Intent.ACTION_SCREEN_OFF -> {
                    cancelPendingTask()
                    clearState()
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Foreground starts before the enabled check, so a disabled start also goes foreground
        // before stopSelf.
        startMonitorForeground("解锁状态监测")
        if (!isEnabled()) {
            stopSelf()
            return START_NOT_STICKY
        }
        if (!receiverRegistered) {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_USER_PRESENT)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    addAction(Intent.ACTION_USER_UNLOCKED)
                }
            }
            // From Android 13 a runtime receiver must declare whether it is exported. These system
            // broadcasts still reach a RECEIVER_NOT_EXPORTED receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                registerReceiver(receiver, filter)
            }
            receiverRegistered = true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && lockedStateListener == null) {
            val listener = KeyguardCallback(1, this)
            lockedStateListener = listener
            // If adding the listener fails, the field goes back to null, so a later onStartCommand
            // tries again.
            runCatching {
                keyguardManager.addKeyguardLockedStateListener(lockStateCallback, listener)
            }.onFailure {
                lockedStateListener = null
            }
        }
        // Reads the current screen and keyguard state at start instead of waiting for the next
        // broadcast.
        updateState()
        if (pendingHideTask == null) {
            val task = DelayedCheckTask(8, this)
            pendingHideTask = task
            handler.post(task)
        }
        return START_STICKY
    }

    override fun onDestroy() {
        cancelPendingTask()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            lockedStateListener?.let { listener ->
                runCatching { keyguardManager.removeKeyguardLockedStateListener(listener) }
            }
            lockedStateListener = null
        }
        if (receiverRegistered) {
            runCatching { unregisterReceiver(receiver) }
        }
        receiverRegistered = false
        // Removes every pending runnable on the handler, including the untracked screen-on task.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun updateState() {
        // The order matters. A dark screen always clears, and a locked keyguard shows locked. An
        // unlocked keyguard shows unlocked only when coming from LOCKED, and an UNLOCKED state is
        // left as it is.
        if (!powerManager.isInteractive) {
            clearState()
        } else if (keyguardManager.isKeyguardLocked) {
            showLocked()
        } else if (state == FaceUnlockState.LOCKED) {
            showUnlocked()
        } else if (state == FaceUnlockState.NONE) {
            clearState()
        }
    }

    fun showLocked() {
        // With the locked island turned off, state still becomes LOCKED so the following unlock is
        // shown, and any island already up is dismissed.
        if (!prefs.getBoolean("face_show_locked_state", true)) {
            state = FaceUnlockState.LOCKED
            publisher.dismiss(feature)
            return
        }
        state = FaceUnlockState.LOCKED
        hideTask?.let { handler.removeCallbacks(it) }
        hideTask = null
        val capsule = getPrefString("face_locked_capsule_text", "已锁定")
        val title = getPrefString("face_locked_title_text", "设备已锁定")
        val sub = getPrefString("face_locked_detail_text", "亮屏未解锁状态")
        // On the publisher's one thread, behind the dismisses asked for before, so the islands land in order.
        FeaturePublisher.scope.launch { FaceUnlockNotifier(this@FaceUnlockMonitorService, title, sub, capsule, R.drawable.ic_lock_island).show() }
    }

    fun showUnlocked() {
        // NONE means no lock was seen since the last clear, so an unlock without a prior lock
        // shows nothing.
        if (state == FaceUnlockState.NONE) return
        hideTask?.let(handler::removeCallbacks)
        state = FaceUnlockState.UNLOCKED
        val capsule = getPrefString("face_unlocked_capsule_text", "解锁")
        val title = getPrefString("face_unlocked_title_text", "已解锁")
        val sub = getPrefString("face_unlocked_detail_text", "设备已解锁")
        FeaturePublisher.scope.launch { FaceUnlockNotifier(this@FaceUnlockMonitorService, title, sub, capsule, R.drawable.ic_unlock_island).show() }
        // The removal above keeps at most one tracked reset task queued, and this reference
        // replaces the earlier one.
        hideTask = UnlockResetTask(this, 0).also { handler.postDelayed(it, 2000L) }
    }

    fun clearState() {
        hideTask?.let(handler::removeCallbacks)
        hideTask = null
        state = FaceUnlockState.NONE
        publisher.dismiss(feature)
    }

    fun cancelPendingTask() {
        pendingHideTask?.let(handler::removeCallbacks)
        pendingHideTask = null
    }

    /**
     * A missing or blank preference falls back to the default, so clearing a text setting restores
     * the built-in wording.
     */
    fun getPrefString(key: String, default: String): String =
        prefs.getString(key, null)?.takeIf(String::isNotBlank) ?: default
}
