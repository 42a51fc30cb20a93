package app.liveupdate

import com.spark.gartalia.monitor.FaceUnlockMonitorService
import java.util.concurrent.Executor

/** Runs the keyguard listener's calls on the service's main-thread handler. */
class MainExecutor(private val kind: Int, private val service: FaceUnlockMonitorService) : Executor {
    override fun execute(command: Runnable) {
        service.handler.post(command)
    }
}
