/*
 * Receives a Bluetooth profile proxy, picks one connected device from it, closes the proxy, and
 * passes the device to the monitor service's showDeviceConnected. The mode given at construction
 * decides how the device is picked. When no device is found on A2DP, the listener chains one more
 * lookup through a new listener on the headset profile.
 */
package app.island.monitor

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import com.spark.gartalia.monitor.HeadsetMonitorService

class HeadsetProfileListener internal constructor(
    private val monitorService: HeadsetMonitorService,
    private val adapter: BluetoothAdapter,
    private val mode: Int,
) : BluetoothProfile.ServiceListener {

    /**
     * Reading the devices and closing the proxy are both wrapped in runCatching, so a failing
     * proxy just yields a null device. The proxy is closed before the device is shown, once it is
     * no longer needed.
     */
    override fun onServiceConnected(profileType: Int, profile: BluetoothProfile?) {
        when (mode) {
            MODE_FIRST_DEVICE -> {
                val device = runCatching {
                    profile?.connectedDevices?.firstOrNull()
                }.getOrNull()
                runCatching { adapter.closeProfileProxy(profileType, profile) }
                if (device != null) {
                    with(monitorService) { showDeviceConnected(device) }
                }
            }
            else -> {
                // The first device that isAudioDevice accepts wins; if none qualifies, the first
                // connected device is used, and an empty or null list gives null.
                val device = runCatching {
                    profile?.connectedDevices
                        ?.firstOrNull { with(monitorService) { isAudioDevice(it) } }
                        ?: profile?.connectedDevices?.firstOrNull()
                }.getOrNull()
                runCatching { adapter.closeProfileProxy(profileType, profile) }
                if (device != null) {
                    with(monitorService) { showDeviceConnected(device) }
                } else if (profileType == BluetoothProfile.A2DP) {
                    adapter.getProfileProxy(
                        monitorService,
                        HeadsetProfileListener(monitorService, adapter, MODE_FIRST_DEVICE),
                        BluetoothProfile.HEADSET,
                    )
                }
            }
        }
    }

    /**
     * There is nothing to clean up, because the proxy is already closed in onServiceConnected.
     */
    override fun onServiceDisconnected(profileType: Int) = Unit

    // Mode 0 takes the first connected device; any other mode prefers an audio device
    // and, finding none on A2DP, retries on the headset profile in mode 0.
    private companion object {
        const val MODE_FIRST_DEVICE = 0
    }
}
