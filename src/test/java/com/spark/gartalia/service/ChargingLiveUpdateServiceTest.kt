/*
 * Checks the charging service. From a sticky battery broadcast and a shadowed current reading, it
 * posts a power island on the live update channel. When the battery then reports full and auto
 * close is on, it removes the island and stops itself.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.battery.waitFor
import app.liveupdate.LiveUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChargingLiveUpdateServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Only notifications on the live update channel are counted, so anything else in the shade is
     * ignored.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.channelId == LiveUpdateManager.CHANNEL_ID }


    /**
     * Worked values: level 50 of scale 100 gives 50%, voltage 4000 mV gives 4.00V, and temperature
     * 300 in tenths of a degree gives 30.0°C.
     */
    private fun battery(status: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, 50)
        .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
        .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)

    @Test
    fun chargingShowsPowerIslandAndFullBatteryDismisses() {
        context.getSharedPreferences("feature_preferences", 0).edit().putBoolean("charging_enabled", true)
            .putBoolean("charging_auto_close_when_full", true).commit()
        // The broadcast is sticky, so the service can read the last battery state when it
        // registers, even though the broadcast went out before the service started.
        context.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING))
        // 1000 mA at 4.0 V
        shadowOf(context.getSystemService(BatteryManager::class.java))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1000)
        val controller = Robolectric.buildService(ChargingLiveUpdateService::class.java).create().startCommand(0, 1)

        waitFor { notifications.isNotEmpty() }
        val island = notifications.single().extras
        // 1000 mA at 4.00 V gives 4.00W.
        assertEquals("4.00W", island.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("电量 50%  4.00V  1000mA  30.0°C", island.getCharSequence(Notification.EXTRA_TEXT).toString())

        context.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL))
        shadowOf(Looper.getMainLooper()).idle()
        // The removal of the island and stopSelf are both awaited, since either may land after the
        // looper has been idled.
        waitFor { notifications.isEmpty() && shadowOf(controller.get()).isStoppedBySelf }
        assertTrue(notifications.isEmpty())
    }
}
