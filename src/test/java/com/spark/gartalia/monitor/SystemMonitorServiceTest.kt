/*
 * Tests SystemMonitorService's temperature and time-sync islands. Battery temperature is fed as a
 * sticky ACTION_BATTERY_CHANGED broadcast in tenths of a degree, so the last value stays available
 * after the service starts. Time sync points the service at a local HttpServer. island() picks the
 * first notification on LiveUpdateManager's channel, and waitForIsland waits through
 * app.battery.waitFor until that island's title matches.
 */
package com.spark.gartalia.monitor

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.test.core.app.ApplicationProvider
import app.battery.waitFor
import app.liveupdate.LiveUpdateManager
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SystemMonitorServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()


    @Test
    fun temperatureEnabledPostsTemperatureIsland() {
        context.getSharedPreferences("feature_preferences", 0).edit().putBoolean("temperature_enabled", true).commit()
        // 352 tenths of a degree is 35.2 °C, the title waited for below.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 352))
        val service = Robolectric.buildService(SystemMonitorService::class.java).create().startCommand(0, 1)

        val island = waitForIsland("35.2°C")
        // 35.2 of 55 °C is 64 %
        assertEquals("温热 · 正常监测 · 64%", island.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Started again (each launch, unlock and keep-alive tick), it runs no second set of loops.
        service.startCommand(0, 2)
        // Exactly two child jobs must remain under the service scope after the second start.
        assertEquals(2, service.get().serviceScope.coroutineContext[Job]!!.children.count())
        service.destroy()
    }

    @Test
    fun temperatureAlertRaisesAtThresholdAndClearsOnlyBelowRecovery() {
        context.getSharedPreferences("feature_preferences", 0).edit().putBoolean("temperature_enabled", true)
            .putString("temp_mode", "alert").commit()
        // A shorter refresh rate for the other monitors, so the temperature changes below are
        // picked up quickly.
        context.getSharedPreferences("gartalia_prefs", 0).edit().putLong("refresh_rate_other", 200L).commit()
        fun temperature(tenths: Int) = context.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths)
        )
        temperature(440)
        val service = Robolectric.buildService(SystemMonitorService::class.java).create().startCommand(0, 1)
        // 44.0 °C is below the alert threshold, so no island may appear even after 600 ms.
        Thread.sleep(600)
        assertEquals(null, island())

        // Alert at 45 °C, recovery at 43 °C by default
        temperature(450)
        waitForIsland("45.0°C")
        temperature(440)
        // 44.0 °C lies between recovery and alert, so the alert stays up and shows the new reading
        // rather than clearing.
        waitForIsland("44.0°C")
        temperature(420)
        // 42.0 °C is below the 43 °C recovery point, so the island clears.
        waitFor { island() == null }
        service.destroy()
    }

    @Test
    fun timeSyncShowsServerTime() {
        // Port 0 lets the system pick a free port on loopback. Every path returns the same JSON
        // datetime at a zero offset.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val body = """{"datetime":"2030-01-01T08:00:00.000+00:00"}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val zone = TimeZone.getDefault()
        // A UTC default zone makes the displayed time match the server's hour. The original zone
        // is restored at the end.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        context.getSharedPreferences("feature_preferences", 0).edit().putBoolean("time_sync_enabled", true).commit()
        context.getSharedPreferences("gartalia_prefs", 0).edit()
            .putString("time_sync_server", "http://localhost:${server.address.port}").commit()
        val service = Robolectric.buildService(SystemMonitorService::class.java).create().startCommand(0, 1)

        waitFor { island()?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.startsWith("网络校时") == true }
        // Only hours and minutes are checked, since the seconds keep running after the sync.
        assertTrue(island()!!.extras.getCharSequence(Notification.EXTRA_TITLE)!!.startsWith("08:00:"))
        service.destroy()
        server.stop(0)
        TimeZone.setDefault(zone)
    }

    /**
     * Only notifications on LiveUpdateManager's channel count as islands.
     */
    private fun island(): Notification? =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .firstOrNull { it.channelId == LiveUpdateManager.CHANNEL_ID }

    private fun waitForIsland(title: String): Notification {
        waitFor { island()?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title }
        // If no island is present after the wait, the !! throws.
        return island()!!
    }
}
