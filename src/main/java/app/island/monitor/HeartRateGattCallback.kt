/*
 * GATT callback that drives a BLE heart-rate connection for HeartRateMonitorService. A successful
 * connect starts service discovery. Discovery turns on notifications for the heart-rate
 * measurement characteristic, and each notification's bytes go to the service's parseHeartRate.
 * Both onCharacteristicChanged overloads lead to that same parser, so the result doesn't depend on
 * which one the platform calls. Each stage reports its state as a notice through the service's
 * publisher.
 */
package app.island.monitor

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import com.spark.gartalia.monitor.HeartRateMonitorService

class HeartRateGattCallback(private val service: HeartRateMonitorService) : BluetoothGattCallback() {

    // Pre-API 33 callback; the value is read from the characteristic
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        @Suppress("DEPRECATION")
        val value = characteristic.value
        with(service) { parseHeartRate(value) }
    }

    // API 33+ callback that passes the value directly
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        with(service) { parseHeartRate(value) }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        val feature = service.feature

        // Every other outcome, including reaching the connected state with a failing status, is
        // reported as disconnected, and no reconnect is tried here.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            service.publisher.publish(
                feature,
                title = "\u5df2\u8fde\u63a5",
                text = "\u6b63\u5728\u53d1\u73b0\u5fc3\u7387\u670d\u52a1",
            )
            // Discovery runs asynchronously, and its result arrives in onServicesDiscovered.
            gatt.discoverServices()
        } else {
            service.publisher.publish(
                feature,
                title = "\u8fde\u63a5\u65ad\u5f00",
                text = "\u8bf7\u91cd\u65b0\u5f00\u542f\u5fc3\u7387\u76d1\u6d4b",
            )
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        val feature = service.feature
        // A device without the service gives null here, and the safe call then leaves the
        // characteristic null, which leads to the not-found notice.
        val heartRateService = gatt.getService(HeartRateMonitorService.HEART_RATE_SERVICE_UUID)
        val heartRateCharacteristic = heartRateService?.getCharacteristic(HeartRateMonitorService.HEART_RATE_MEASUREMENT_UUID)

        if (status == BluetoothGatt.GATT_SUCCESS && heartRateCharacteristic != null) {
            // This only enables delivery on the phone side; the device starts sending
            // notifications once the client configuration descriptor holds
            // ENABLE_NOTIFICATION_VALUE, which is why the write below follows.
            gatt.setCharacteristicNotification(heartRateCharacteristic, true)
            val descriptor = heartRateCharacteristic.getDescriptor(HeartRateMonitorService.CLIENT_CONFIG_UUID)
            // When the descriptor is missing, nothing is written, yet the waiting notice below is
            // still published.
            if (descriptor != null) {
                // API 33+ uses writeDescriptor(descriptor, value) returning Int
                // Older API uses the deprecated descriptor.value + writeDescriptor(descriptor)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                } else {
                    @Suppress("DEPRECATION")
                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    @Suppress("DEPRECATION")
                    gatt.writeDescriptor(descriptor)
                }
            }
            // Published as soon as the write has been issued, not after it is confirmed, since no
            // descriptor-write callback is handled here.
            service.publisher.publish(feature, title = "\u7b49\u5f85\u5fc3\u7387\u6570\u636e", text = "\u8bbe\u5907\u5df2\u8fde\u63a5")
        } else {
            // A failed discovery status and a missing service or characteristic both end up here
            // with the same message.
            service.publisher.publish(
                feature,
                title = "\u672a\u627e\u5230\u5fc3\u7387\u670d\u52a1",
                text = "\u8bbe\u5907\u4e0d\u652f\u6301\u6807\u51c6 BLE Heart Rate Service",
            )
        }
    }
}
