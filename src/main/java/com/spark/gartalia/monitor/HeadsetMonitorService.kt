package com.spark.gartalia.monitor

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import app.island.monitor.HeadsetProfileListener
import app.island.monitor.MonitorFeature

/**
 * Shows an island when a Bluetooth audio device (A2DP or headset profile) connects, for the display
 * duration or until it disconnects.
 */
class HeadsetMonitorService : MonitorForegroundService() {
    override val feature = MonitorFeature.HEADSET

    private val adapter: BluetoothAdapter? by lazy { getSystemService(BluetoothManager::class.java)?.adapter }
    private var receiverRegistered = false
    /** Address of the device the island shows; only its disconnect takes the island down. */
    @Volatile private var shownAddress: String? = null

    private val connectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The typed overload is API 33; minSdk is 31.
            @Suppress("DEPRECATION")
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
            when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
                BluetoothProfile.STATE_CONNECTED -> showDeviceConnected(device)
                BluetoothProfile.STATE_DISCONNECTED -> if (shownAddress == null || shownAddress == device.address) {
                    shownAddress = null
                    publisher.dismiss(feature)
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startMonitorForeground(feature.name)
        if (!isEnabled()) stopSelf()
        else if (!receiverRegistered) {
            registerReceiver(connectionReceiver, IntentFilter().apply {
                addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            }, RECEIVER_NOT_EXPORTED)
            receiverRegistered = true
            // A device already connected when the service starts is shown too.
            adapter?.let { runCatching { it.getProfileProxy(this, HeadsetProfileListener(this, it, MODE_PREFER_AUDIO), BluetoothProfile.A2DP) } }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        if (receiverRegistered) unregisterReceiver(connectionReceiver)
        receiverRegistered = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    fun showDeviceConnected(device: BluetoothDevice) {
        val prefs = preferences.legacyPrefs
        if (prefs.getBoolean(KEY_EXCLUDE_WATCH, false) && isWatch(device)) return
        // Reading the name needs BLUETOOTH_CONNECT; without it the address is shown.
        val rawName = runCatching { device.name }.getOrNull().orEmpty()
        val name = runCatching { device.alias ?: device.name }.getOrNull().orEmpty().ifBlank { device.address }
        prefs.edit().putString(KEY_LAST_ADDRESS, device.address).putString(KEY_LAST_RAW_NAME, rawName).apply()
        shownAddress = device.address
        // The island goes after the display duration (seconds; 0 keeps it until the device disconnects).
        publisher.publish(feature, title = name, text = "已连接", autoDismissMillis = prefs.getInt(KEY_DISPLAY_DURATION, DEFAULT_DISPLAY_SECONDS) * 1000L)
    }

    private fun isWatch(device: BluetoothDevice): Boolean = runCatching {
        device.bluetoothClass?.majorDeviceClass == BluetoothClass.Device.Major.WEARABLE
    }.getOrDefault(false)

    fun isAudioDevice(device: BluetoothDevice): Boolean = runCatching {
        device.bluetoothClass?.majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO
    }.getOrDefault(false)

    companion object {
        /** HeadsetProfileListener's mode that prefers an audio device and falls back to the headset profile. */
        private const val MODE_PREFER_AUDIO = 1

        // Keys in gartalia_prefs (the settings page writes the first two, this service the last two).
        const val KEY_DISPLAY_DURATION = "bt_device_island_display_duration"
        const val KEY_EXCLUDE_WATCH = "bt_device_island_exclude_watch"
        const val KEY_LAST_ADDRESS = "bt_device_island_last_address"
        const val KEY_LAST_RAW_NAME = "bt_device_island_last_raw_name"
        const val DEFAULT_DISPLAY_SECONDS = 5
    }
}
