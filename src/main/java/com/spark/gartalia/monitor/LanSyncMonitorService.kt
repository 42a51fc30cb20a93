package com.spark.gartalia.monitor

import android.content.Intent
import android.os.IBinder
import app.island.monitor.MonitorFeature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketException

/**
 * Listens on the LAN (UDP port [PORT]) for another device's status, one JSON object per datagram
 * ({"device_id", "device", "title", "text"}), and shows it as an island.
 */
class LanSyncMonitorService : MonitorForegroundService() {
    override val feature = MonitorFeature.LAN_SYNC

    private var socket: DatagramSocket? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startMonitorForeground(feature.name)
        if (!isEnabled()) stopSelf()
        else if (socket == null) {
            val listener = DatagramSocket(null)
            // A port another app holds (BindException) stops the service instead of the app.
            try {
                listener.reuseAddress = true
                listener.bind(InetSocketAddress(PORT))
            } catch (e: SocketException) {
                listener.close()
                stopSelf()
                return START_NOT_STICKY
            }
            socket = listener
            serviceScope.launch(Dispatchers.IO) { receive(listener) }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        socket?.close()
        socket = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private suspend fun receive(listener: DatagramSocket) {
        val buffer = ByteArray(64 * 1024)
        while (!listener.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            // close() in onDestroy ends the wait with an exception.
            runCatching { listener.receive(packet) }.onFailure { return }
            // A datagram that is not a JSON object is ignored.
            val message = runCatching { JSONObject(String(packet.data, packet.offset, packet.length, Charsets.UTF_8)) }.getOrNull() ?: continue
            show(message)
        }
    }

    private fun show(message: JSONObject) {
        val prefs = preferences.legacyPrefs
        // This device's own status, if it comes back, is not shown.
        if (message.optString("device_id") == prefs.getString("lan_sync_device_id", null)) return
        val title = message.optString("title").ifBlank { return }
        val text = message.optString("text")
        val device = message.optString("device")
        val permanent = prefs.getBoolean("lan_sync_permanent_display", false)
        publisher.publish(
            feature,
            title = title,
            text = if (prefs.getBoolean("lan_sync_include_device", true) && device.isNotBlank()) "$device · $text" else text,
            // lan_sync_display_duration is in seconds; a permanent island stays until dismissed.
            autoDismissMillis = if (permanent) null else prefs.getInt("lan_sync_display_duration", 5) * 1000L,
            sticky = permanent,
        )
    }

    companion object {
        const val PORT = 45_721
    }
}
