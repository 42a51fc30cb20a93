package app.island.monitor

import com.spark.gartalia.monitor.FaceUnlockMonitorService

/**
 * Kind 0 ends the unlocked island after its two seconds; kind 1 re-reads the lock state once the
 * screen has come on.
 */
class UnlockResetTask(private val service: FaceUnlockMonitorService, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            service.hideTask = null
            service.clearState()
        } else {
            service.updateState()
        }
    }
}
