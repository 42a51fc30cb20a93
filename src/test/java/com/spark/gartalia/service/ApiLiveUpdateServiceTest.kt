/*
 * Runs the API polling service against a local HTTP server. It checks that the JSON fields picked
 * by dotted paths in preferences end up in the island, and that the stored token is sent as a
 * bearer header. It also checks that the island's close action turns the feature off until the
 * switch is set again and the service is started.
 */
package com.spark.gartalia.service

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.spark.gartalia.monitor.awaitIsland
import com.spark.gartalia.monitor.text
import com.spark.gartalia.monitor.title
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApiLiveUpdateServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun polledAnswerShowsThePickedFields() {
        var authorization: String? = null
        // Port 0 lets the system choose a free port, which is read back from server.address when
        // the URL is stored; the handler records the Authorization header for the later check.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/status") { exchange ->
                authorization = exchange.requestHeaders.getFirst("Authorization")
                val body = """{"data":{"items":[{"name":"构建 #12","state":"运行中","eta":"3 分钟"}]}}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            // The feature switch and the endpoint settings live in two different preference files,
            // and commit writes both synchronously before the service starts.
            context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("api_island_enabled", true).commit()
            context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE).edit()
                .putString("api_island_url", "http://127.0.0.1:${server.address.port}/status")
                .putString("api_island_authorization", "token123")
                .putString("api_island_path_title", "data.items.0.name")
                .putString("api_island_path_text", "data.items.0.state")
                .putString("api_island_path_critical", "data.items.0.eta")
                .commit()

            Robolectric.buildService(ApiLiveUpdateService::class.java).create().startCommand(0, 1)

            val island = awaitIsland(context) { it.title == "构建 #12" }
            assertNotNull(island)
            // Worked case: the critical path data.items.0.eta gives 3 分钟 and the text path
            // data.items.0.state gives 运行中, joined critical value first with a middle dot.
            assertEquals("3 分钟 · 运行中", island!!.text)
            assertEquals("Bearer token123", authorization)

            // 关闭 on the island switches the feature off
            island.actions.single { it.title == "关闭" }.actionIntent.send()
            // The action's broadcast is handled on the main looper, so idling it lets the switch
            // be written before it is read back.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).getBoolean("api_island_enabled", true))
            // switched on again as the Features tab does (the switch, then a plain start): the island is back
            context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).edit().putBoolean("api_island_enabled", true).commit()
            Robolectric.buildService(ApiLiveUpdateService::class.java).create().startCommand(0, 1)
            assertNotNull(awaitIsland(context) { it.title == "构建 #12" })
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
