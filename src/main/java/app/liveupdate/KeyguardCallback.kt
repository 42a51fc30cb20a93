package app.liveupdate

import android.app.KeyguardManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.spark.gartalia.monitor.FaceUnlockMonitorService

/** The keyguard locked-state listener of FaceUnlockMonitorService (API 33+): every change re-reads the state. */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class KeyguardCallback(private val kind: Int, private val service: FaceUnlockMonitorService) :
    KeyguardManager.KeyguardLockedStateListener {
    override fun onKeyguardLockedStateChanged(isKeyguardLocked: Boolean) {
        service.updateState()
    }
}
