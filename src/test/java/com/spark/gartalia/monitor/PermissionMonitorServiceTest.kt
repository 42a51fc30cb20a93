/*
 * Checks that PermissionMonitorService posts an island listing missing permissions and rebuilds
 * that list when a refresh broadcast arrives.
 */
package com.spark.gartalia.monitor

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionMonitorServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun missingPermissionsAreListedAndRefreshed() {
        Robolectric.buildService(PermissionMonitorService::class.java).create().startCommand(0, 1)
        // Matches the island by its title prefix alone, so any number of listed permissions still
        // fits.
        val island = awaitIsland(context) { it.title?.startsWith("缺少") == true }
        assertNotNull(island)
        assertEquals(true, island!!.text?.contains("短信权限"))

        shadowOf(context as Application).grantPermissions(Manifest.permission.RECEIVE_SMS)
        context.sendBroadcast(Intent("com.spark.gartalia.action.REFRESH_PERMISSION_MONITOR").setPackage(context.packageName))
        // After RECEIVE_SMS is granted and the package-limited refresh is sent, the island must
        // keep its prefix but no longer mention the SMS entry. A null text fails, because contains
        // == false is required.
        assertNotNull(awaitIsland(context) { it.title?.startsWith("缺少") == true && it.text?.contains("短信权限") == false })
    }
}
