/*
 * Checks the keep-alive pieces. The boot receiver and recovery start the services of enabled
 * features and arm a tick alarm, and the tick receiver cancels that alarm once nothing is enabled.
 * The quick settings tile starts and stops all enabled feature services without touching their
 * switches. The tests also check that an accessibility service is declared, and that the pin tile
 * starts the pinned app's island, whose close action turns the pin off. Started and stopped
 * services are read by draining the shadow application's queues.
 */
package com.spark.gartalia.service

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.service.quicksettings.Tile
import androidx.test.core.app.ApplicationProvider
import app.battery.BatteryReader
import app.battery.resetBatteryObjects
import app.settings.FeatureSettings
import com.spark.gartalia.monitor.SystemMonitorService
import com.spark.gartalia.monitor.awaitIsland
import com.spark.gartalia.monitor.title
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeepAliveTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val features = context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE)
    /**
     * Reads the shadow AlarmManager's scheduled alarms afresh on each access.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /**
     * Pops started-service intents until the shadow returns null, so each call sees only the
     * services started since the previous call.
     */
    private fun startedServices(): List<String> =
        generateSequence { shadowOf(context).nextStartedService }.mapNotNull { it.component?.className }.toList()

    private fun stoppedServices(): List<String> =
        generateSequence { shadowOf(context).nextStoppedService }.mapNotNull { it.component?.className }.toList()

    @Test
    fun bootRestartsTheEnabledFeaturesAndArmsTheTick() {
        features.edit().putBoolean("charging_enabled", true).putBoolean("ram_enabled", true)
            .putBoolean("permission_monitor_enabled", false).commit()

        // The receiver is called directly with the boot action rather than through a broadcast.
        BootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))

        val started = startedServices()
        assertTrue(started.toString(), ChargingLiveUpdateService::class.java.name in started)
        // With ram_enabled on, SystemMonitorService is expected among the started services.
        assertTrue(started.toString(), SystemMonitorService::class.java.name in started)
        assertTrue("calendar is off", CalendarLiveUpdateService::class.java.name !in started)
        // Exactly one alarm is armed, and it targets KeepAliveTickReceiver.
        assertEquals(1, alarms.size)
        assertEquals(KeepAliveTickReceiver::class.java.name, shadowOf(alarms[0].operation).savedIntent.component?.className)
        // the battery record runs from boot too
        assertNotNull(BatteryReader::class.java.getDeclaredField("monitorJob").apply { isAccessible = true }.get(null))
        // Clears the static battery state that the boot started, so it does not carry over into
        // later tests in the same process.
        resetBatteryObjects()
    }

    @Test
    fun tickWithNothingEnabledStopsKeepAlive() {
        features.edit().putBoolean("charging_enabled", true).putBoolean("permission_monitor_enabled", false).commit()
        // Recovery with charging on arms the tick alarm that the next step expects to be
        // cancelled.
        KeepAliveScheduler.runRecovery(context)
        assertEquals(1, alarms.size)

        features.edit().putBoolean("charging_enabled", false).commit()
        // With no feature enabled, the tick cancels the alarm instead of arming it again.
        KeepAliveTickReceiver().onReceive(context, Intent(KeepAliveScheduler.ACTION_TICK))

        assertEquals(0, alarms.size)
        // Other actions are not ticks.
        features.edit().putBoolean("charging_enabled", true).commit()
        // Even with charging on again, this intent's action is not ACTION_TICK, so nothing is
        // armed.
        KeepAliveTickReceiver().onReceive(context, Intent("other"))
        assertEquals(0, alarms.size)
    }

    @Test
    fun tileSwitchesAllEnabledFeatures() {
        features.edit().putBoolean("charging_enabled", true).putBoolean("calendar_enabled", true).putBoolean("ram_enabled", true)
            .putBoolean("permission_monitor_enabled", false).commit()
        val service = Robolectric.setupService(KeepAliveTileService::class.java)
        val tile = service.qsTile

        // The tile is set inactive first, so the first click takes the turn-on path.
        tile.state = Tile.STATE_INACTIVE
        service.onClick()
        val started = startedServices()
        assertEquals(Tile.STATE_ACTIVE, tile.state)
        assertTrue(started.toString(), ChargingLiveUpdateService::class.java.name in started)
        assertTrue(started.toString(), CalendarLiveUpdateService::class.java.name in started)

        service.onClick()
        val stopped = stoppedServices()
        assertEquals(Tile.STATE_INACTIVE, tile.state)
        assertTrue(stopped.toString(), ChargingLiveUpdateService::class.java.name in stopped)
        assertTrue(stopped.toString(), CalendarLiveUpdateService::class.java.name in stopped)
        assertTrue(stopped.toString(), SystemMonitorService::class.java.name in stopped)
        // The switches stay as they were, so the next start brings the same features back.
        assertTrue(features.getBoolean("charging_enabled", false))
        // Reopening the panel keeps the tile off, so its next tap starts them again.
        service.onStartListening()
        assertEquals(Tile.STATE_INACTIVE, tile.state)
        service.onClick()
        assertTrue(ChargingLiveUpdateService::class.java.name in startedServices())
    }

    @Test
    fun theAccessibilityLevelHasAServiceTheUserCanTurnOn() {
        val services = context.packageManager.queryIntentServices(Intent("android.accessibilityservice.AccessibilityService"), 0)
        // Only this app's own entry is kept, and single fails if the manifest declares none or
        // several.
        val own = services.single { it.serviceInfo.packageName == context.packageName }.serviceInfo
        assertEquals(KeepAliveAccessibilityService::class.java.name, own.name)
        // This permission means only the system can bind to the service.
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", own.permission)
    }

    @Test
    fun pinTileShowsThePinnedAppUntilItsIslandIsClosed() {
        features.edit().putString("pinned_package", "com.example.notes").putString("pinned_label", "便签").commit()
        // With a pinned package stored, a tap starts the pin island service.
        Robolectric.setupService(PinAppTileService::class.java).onClick()
        assertTrue(PinAppLiveUpdateService::class.java.name in startedServices())

        Robolectric.buildService(PinAppLiveUpdateService::class.java).create().startCommand(0, 1)
        val island = awaitIsland(context) { it.title == "便签" }!!
        // 关闭 on the island switches the pin off
        island.actions.single { it.title == "关闭" }.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // The pin is read back through FeatureSettings, where closing leaves isTileEnabled false.
        assertFalse(FeatureSettings(context).isTileEnabled)
    }
}
