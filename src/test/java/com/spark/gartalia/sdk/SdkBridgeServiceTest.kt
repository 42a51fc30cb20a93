/*
 * Drives the SDK bridge end to end under Robolectric. The service's binder is registered for
 * bindService, so GartaLiaClient binds to it in-process. Posts, queries and dismisses are then
 * checked against the notifications the live update manager holds. The same binder is also called
 * through the hand-written transactions and the raw interface. Finally the package is taken off
 * the whitelist to show that posts and pings are refused.
 */
package com.spark.gartalia.sdk

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.liveupdate.LiveUpdateManager
import com.spark.gartalia.sdk.host.SdkBridgeService
import com.spark.gartalia.sdk.host.SdkWhitelistManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.binder.SdkPostTransaction
import sdk.binder.SdkQueryTransaction

@RunWith(RobolectricTestRunner::class)
class SdkBridgeServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun clientPostsThroughHostAndWhitelistRefusesOthers() {
        val binder = Robolectric.buildService(SdkBridgeService::class.java).create().get()
            .onBind(Intent(SdkConstants.SERVICE_ACTION))
        // Without this mapping bindService has no service to connect to; the shadow hands this
        // binder to the client's connection.
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, SdkBridgeService::class.java), binder)
        val client = GartaLiaClient.get(context)
        assertTrue(client.bind())
        // The connection callback is delivered on the main looper, so it has to run before the
        // client can post.
        shadowOf(Looper.getMainLooper()).idle()

        // The click target travels as an intent URI string; the contentIntent check below shows it
        // is parsed back into an intent with the same action.
        val track = Intent("com.example.TRACK").setPackage(context.packageName).toUri(Intent.URI_INTENT_SCHEME)
        assertTrue(runBlocking { client.postCustom(SdkPostRequest("order", title = "外卖", text = "骑手已取餐", capsule = "取餐", clickIntentUri = track)) })
        val shade = shadowOf(LiveUpdateManager.getInstance(context).notificationManager)
        val island = shade.allNotifications.single()
        assertEquals("外卖", island.extras.getString(Notification.EXTRA_TITLE))
        // the client's capsule text and click target reach the island
        assertEquals("取餐", island.extras.getString("android.shortCriticalText"))
        assertEquals("com.example.TRACK", shadowOf(island.contentIntent).savedIntent.action)
        // the hand-written transactions speak the same format as the client's interface
        assertEquals(SdkConstants.CODE_OK, SdkPostTransaction(client, SdkPostRequest("order", title = "外卖", text = "已送达"), 1).invoke(binder).errorCode)
        // Query 0 answers a list, expected here to hold four entries, while query 1 further down
        // answers an SdkPingResult.
        assertEquals(4, (SdkQueryTransaction(client, 0).invoke(binder) as List<*>).size)
        assertTrue(runBlocking { client.dismiss("order") })
        assertEquals(0, shade.allNotifications.size)
        // a session that is not shown is not found
        assertEquals(SdkConstants.CODE_ERROR_SESSION_NOT_FOUND, (binder as IGartaLiaSdkService).dismiss(context.packageName, "order", null).errorCode)

        // once off the whitelist, the package is refused and nothing is posted
        SdkWhitelistManager.get(context).disallow(context.packageName)
        // postCustom reports the refusal as false rather than throwing, which the assertion relies
        // on.
        assertFalse(runBlocking { client.postCustom(SdkPostRequest("order2", title = "x")) })
        assertEquals(SdkConstants.CODE_ERROR_UNAUTHORIZED, SdkPostTransaction(client, SdkPostRequest("order3", title = "y"), 0).invoke(binder).errorCode)
        assertFalse((SdkQueryTransaction(client, 1).invoke(binder) as SdkPingResult).success)
        assertEquals(0, shade.allNotifications.size)
    }
}
