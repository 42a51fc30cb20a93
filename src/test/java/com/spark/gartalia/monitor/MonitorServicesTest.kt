/*
 * Tests HeadsetMonitorService, HeartRateMonitorService, LoudnessMonitorService and
 * LanSyncMonitorService. Each test turns its feature on in feature_preferences, sometimes writes
 * settings into gartalia_prefs, and starts the service with create and startCommand. It then feeds
 * input through shadows (A2DP broadcasts, GATT callbacks, a fake AudioRecord source) or real UDP
 * packets to the service's port. It waits for an island by title with the shared await helpers and
 * destroys the service at the end. setUp grants the Bluetooth-connect and record-audio permissions
 * before each test, and tearDown clears the fake audio source so it does not carry into later
 * tests.
 */
package com.spark.gartalia.monitor

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MonitorServicesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * The adapter is looked up again on every access.
     */
    private val adapter get() = context.getSystemService(BluetoothManager::class.java).adapter

    @Before fun setUp() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.RECORD_AUDIO)
    }

    @After fun tearDown() = ShadowAudioRecord.clearSource()

    @Test
    fun headsetIslandShowsWhileConnected() {
        prefs("feature_preferences").edit().putBoolean("headset_island_enabled", true).commit()
        val service = Robolectric.buildService(HeadsetMonitorService::class.java).create().startCommand(0, 1)
        // The shadow name given to this fixed address is the title the island is expected to show.
        val device = adapter.getRemoteDevice("00:11:22:33:44:55").also { shadowOf(it).setName("Buds") }
        // Builds the A2DP connection-state broadcast carrying the device and the given state.
        fun send(state: Int) = context.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothProfile.EXTRA_STATE, state))

        send(BluetoothProfile.STATE_CONNECTED)
        assertNotNull(awaitIsland(context) { it.title == "Buds" })
        send(BluetoothProfile.STATE_DISCONNECTED)
        // The disconnect alone must remove the island, with no time advanced.
        assertTrue("gone after the disconnect", awaitNoIsland(context) { it.title == "Buds" })
        service.destroy()
    }

    @Test
    fun headsetSkipsWatchesStoresTheDeviceAndGoesAfterTheDisplayDuration() {
        prefs("feature_preferences").edit().putBoolean("headset_island_enabled", true).commit()
        // Watches are excluded, and the display duration is set to 2, which matches the 2 s idle
        // further down.
        prefs("gartalia_prefs").edit().putBoolean("bt_device_island_exclude_watch", true).putInt("bt_device_island_display_duration", 2).commit()
        val service = Robolectric.buildService(HeadsetMonitorService::class.java).create().startCommand(0, 1)
        fun connect(address: String, name: String, deviceClass: Int) {
            val device = adapter.getRemoteDevice(address)
            shadowOf(device).setName(name)
            // The device class int is written into a Parcel, and the Parcel is rewound to position
            // 0 so that CREATOR reads that int back. Without the rewind, the read would start
            // after the written value.
            val parcel = Parcel.obtain().apply { writeInt(deviceClass); setDataPosition(0) }
            shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel))
            context.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED))
        }

        // A headphones class is shown, while the wrist-watch class below is expected to be
        // skipped.
        connect("00:11:22:33:44:77", "Buds", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)
        assertNotNull(awaitIsland(context) { it.title == "Buds" })
        connect("00:11:22:33:44:66", "Watch", BluetoothClass.Device.WEARABLE_WRIST_WATCH)
        // tries = 25 limits the wait to about 0.5 s (25 × 20 ms), since this island should never
        // appear.
        assertNull("the watch was skipped", awaitIsland(context, tries = 25) { it.title == "Watch" })
        // The stored last address and name are still the headphones', so the skipped watch did not
        // overwrite them.
        assertEquals("00:11:22:33:44:77", prefs("gartalia_prefs").getString("bt_device_island_last_address", null))
        assertEquals("Buds", prefs("gartalia_prefs").getString("bt_device_island_last_raw_name", null))
        // Advancing looper time by 2 s must remove the island even though no disconnect was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue("gone after 2 s, still connected", awaitNoIsland(context) { it.title == "Buds" })
        service.destroy()
    }

    @Test
    fun heartRateServiceShowsBpmOfTheChosenDevice() {
        val mac = "AA:BB:CC:DD:EE:FF"
        prefs("feature_preferences").edit().putBoolean("heart_rate_enabled", true).commit()
        prefs("gartalia_prefs").edit().putString("heart_rate_device_mac", mac).commit()
        val service = Robolectric.buildService(HeartRateMonitorService::class.java).create().startCommand(0, 1)
        // single() checks that the service opened exactly one GATT connection, to the chosen
        // address.
        val gatt = shadowOf(adapter.getRemoteDevice(mac)).bluetoothGatts.single()
        // A notify characteristic with a client-config descriptor, under the service's own UUIDs,
        // so that discovery finds the layout the service looks for.
        val measurement = BluetoothGattCharacteristic(
            HeartRateMonitorService.HEART_RATE_MEASUREMENT_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0,
        ).apply { addDescriptor(BluetoothGattDescriptor(HeartRateMonitorService.CLIENT_CONFIG_UUID, 0)) }
        shadowOf(gatt).addDiscoverableService(
            BluetoothGattService(HeartRateMonitorService.HEART_RATE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
                .apply { addCharacteristic(measurement) }
        )

        // Reporting the connection must first produce the island with the waiting title, before
        // any data has arrived.
        shadowOf(gatt).notifyConnection(mac)
        assertNotNull(awaitIsland(context) { it.title == "等待心率数据" })
        val callback = shadowOf(gatt).gattCallback
        // flags bit 0 set: a 16-bit little-endian value (0x0102 = 258); clear: one byte
        callback.onCharacteristicChanged(gatt, measurement, byteArrayOf(0x01, 0x02, 0x01))
        assertNotNull(awaitIsland(context) { it.title == "258 BPM" })
        // Flags 0x00 mean a single-byte value, so 72 is read directly as 72 BPM.
        callback.onCharacteristicChanged(gatt, measurement, byteArrayOf(0x00, 72))
        assertNotNull(awaitIsland(context) { it.title == "72 BPM" })
        service.destroy()
    }

    @Test
    fun loudnessServiceShowsMicrophoneLevelInDb() {
        prefs("feature_preferences").edit().putBoolean("loudness_enabled", true).commit()
        // a steady amplitude of 3277 is 20·log10(3277) ≈ 70 dB
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                audioData.fill(3277, offsetInShorts, offsetInShorts + sizeInShorts)
                return sizeInShorts
            }
        })
        // The service starts after the source is set, so its reads get the fixed samples.
        val service = Robolectric.buildService(LoudnessMonitorService::class.java).create().startCommand(0, 1)

        assertNotNull(awaitIsland(context) { it.title == "70 dB" })
        service.destroy()
    }

    @Test
    fun lanSyncShowsAnotherDevicesStatusButNotItsOwn() {
        prefs("feature_preferences").edit().putBoolean("lan_sync_enabled", true).commit()
        // The local device id is set to "me". Packets carrying that id must be ignored.
        prefs("gartalia_prefs").edit().putString("lan_sync_device_id", "me").commit()
        val service = Robolectric.buildService(LanSyncMonitorService::class.java).create().startCommand(0, 1)

        // An unbound socket sends to the service's PORT on loopback, with the packet carrying the
        // local id sent first.
        DatagramSocket().use { socket ->
            for (json in listOf(
                """{"device_id":"me","device":"This phone","title":"own","text":"x"}""",
                """{"device_id":"pc-1","device":"Desk PC","title":"Build done","text":"42 tests"}""",
            )) {
                val bytes = json.toByteArray()
                socket.send(DatagramPacket(bytes, bytes.size, InetAddress.getByName("127.0.0.1"), LanSyncMonitorService.PORT))
            }
        }

        val island = awaitIsland(context) { it.title == "Build done" }
        // The island text joins the sender's device name and its text with " · ".
        assertEquals("Desk PC · 42 tests", island?.text)
        // One check is enough, because the local-id packet was sent before the one that has
        // already been shown.
        assertNull("its own status was read first and dropped", awaitIsland(context, tries = 1) { it.title == "own" })
        service.destroy()
    }

    @Test
    fun lanSyncStopsInsteadOfCrashingWhenThePortIsTaken() {
        prefs("feature_preferences").edit().putBoolean("lan_sync_enabled", true).commit()
        // Binding PORT here first makes the service's own bind fail. The test expects the service
        // to call stopSelf rather than throw.
        DatagramSocket(LanSyncMonitorService.PORT).use {
            val service = Robolectric.buildService(LanSyncMonitorService::class.java).create().startCommand(0, 1)
            assertTrue(shadowOf(service.get()).isStoppedBySelf)
            service.destroy()
        }
    }
}
