package com.spark.gartalia.monitor

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.IBinder
import app.island.monitor.HeartRateGattCallback
import app.island.monitor.MonitorFeature
import java.util.UUID

/**
 * Connects to the chosen BLE heart-rate device (heart_rate_device_mac) and shows its bpm.
 */
class HeartRateMonitorService : MonitorForegroundService() {
    override val feature = MonitorFeature.HEART_RATE

    private var gatt: BluetoothGatt? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startMonitorForeground(feature.name)
        if (!isEnabled()) stopSelf()
        else if (gatt == null) connect()
        return START_STICKY
    }

    override fun onDestroy() {
        runCatching { gatt?.close() }
        gatt = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun connect() {
        val mac = preferences.legacyPrefs.getString("heart_rate_device_mac", null)
        val adapter = getSystemService(BluetoothManager::class.java)?.adapter
        if (mac.isNullOrBlank() || adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            publisher.publish(feature, title = "未选择心率设备", text = "请在设置中选择设备")
            return
        }
        val name = preferences.legacyPrefs.getString("heart_rate_device_name", null).orEmpty().ifBlank { mac }
        publisher.publish(feature, title = "正在连接", text = name)
        // No auto-connect: after a disconnect the callback asks the user to turn monitoring on again.
        gatt = runCatching {
            adapter.getRemoteDevice(mac).connectGatt(this, false, HeartRateGattCallback(this), BluetoothDevice.TRANSPORT_LE)
        }.getOrNull()
    }

    /**
     * Reads a Heart Rate Measurement value: bit 0 of the flags byte says whether the bpm is a
     * UINT8 (byte 1) or a little-endian UINT16 (bytes 1-2).
     */
    fun parseHeartRate(value: ByteArray?) {
        if (value == null || value.size < 2) return
        val bpm = if (value[0].toInt() and 0x01 != 0) {
            if (value.size < 3) return
            (value[1].toInt() and 0xFF) or ((value[2].toInt() and 0xFF) shl 8)
        } else {
            value[1].toInt() and 0xFF
        }
        publisher.publish(feature, title = "$bpm BPM", text = "实时心率")
    }

    companion object {
        val HEART_RATE_SERVICE_UUID: UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        val HEART_RATE_MEASUREMENT_UUID: UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
        val CLIENT_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
