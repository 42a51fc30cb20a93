package task

import com.spark.gartalia.monitor.FaceUnlockMonitorService

/**
 * Re-reads the lock state up to [remaining] times, a quarter second apart, while the screen is on
 * and the keyguard is still up, so an unlock is seen where no locked-state listener reports it.
 */
class DelayedCheckTask(private val remaining: Int, private val service: FaceUnlockMonitorService) : Runnable {
    override fun run() {
        service.updateState()
        if (remaining > 1 && service.powerManager.isInteractive && service.keyguardManager.isKeyguardLocked) {
            val next = DelayedCheckTask(remaining - 1, service)
            service.pendingHideTask = next
            service.handler.postDelayed(next, 250L)
        } else {
            service.pendingHideTask = null
        }
    }
}
