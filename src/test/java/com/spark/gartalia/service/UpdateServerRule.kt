/*
 * Runs a local HTTP server for the length of each test. It answers any path found in the files map
 * and returns 404 for everything else. before starts the server and writes its address into the
 * preferences as update_base_url; after stops it.
 */
package com.spark.gartalia.service

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/** The update server is a local HTTP server serving [files] by path; update_base_url points the app at it while a test runs. */
class UpdateServerRule : ExternalResource() {
    /**
     * Concurrent, because the server thread reads the map while the test thread writes and clears
     * it.
     */
    val files = ConcurrentHashMap<String, String>()
    private lateinit var server: HttpServer

    override fun before() {
        // Port 0 takes any free port; the chosen port is read back to build the base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = files[exchange.requestURI.path]?.toByteArray()
                // A length of -1 sends the 404 with no body. An empty file gives length 0, which
                // the JDK server sends as chunked.
                exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
                body?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("gartalia_announcement", Context.MODE_PRIVATE).edit()
            .putString("update_base_url", "http://127.0.0.1:${server.address.port}").commit()
    }

    /**
     * Stops at once, without waiting for open exchanges.
     */
    override fun after() = server.stop(0)
}
