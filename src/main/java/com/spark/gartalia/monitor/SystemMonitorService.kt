/*
 * Runs under the NETWORK feature and also drives the time-sync clock and the system metrics
 * collector. The first start command launches two coroutines on serviceScope: the clock loop, and
 * SystemStatusCollector polling with this service passed in. Later starts only re-promote to the
 * foreground. The clock loop fetches network time on the IO dispatcher and anchors it to
 * elapsedRealtime. It then publishes the time at the configured rate. The volatile fields are
 * shared between that loop and the fetch coroutine. The SSID, mobile, VPN and traffic helpers read
 * system services on demand.
 */
package com.spark.gartalia.monitor

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.os.IBinder
import android.os.SystemClock
import android.telephony.TelephonyManager
import app.backup.TrafficSpeedMonitor
import app.island.monitor.MonitorFeature
import app.monitor2.SystemStatusCollector
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SystemMonitorService : MonitorForegroundService() {
    override val feature = MonitorFeature.NETWORK

    /**
     * Two separate samplers, each advanced once per second by sampleTraffic.
     */
    val networkStatusFlow = TrafficSpeedMonitor()
    val wifiStatusFlow = TrafficSpeedMonitor()
    // Alert-mode hysteresis state of the temperature and memory islands.
    @Volatile var temperatureAlertActive = false
    @Volatile var memoryAlertActive = false

    /**
     * Epoch millis from the last successful fetch, with 0 meaning never synced. syncElapsedMillis
     * holds elapsedRealtime at that moment, so the pair gives the current time.
     */
    @Volatile private var networkTimeMillis = 0L
    @Volatile private var syncElapsedMillis = 0L
    @Volatile private var syncing = false
    @Volatile private var paused = false
    // Half of MIN_VALUE: "now - never" must not overflow to a negative age.
    @Volatile private var lastSyncAttemptMillis = Long.MIN_VALUE / 2
    /**
     * True while a fetch is in flight, so the clock loop never starts a second one.
     */
    @Volatile private var syncRequested = false
    // The service is started again on every launch, unlock and keep-alive tick: its loops run once.
    private var loopsStarted = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startMonitorForeground("系统状态监测")
        if (loopsStarted) return START_STICKY
        loopsStarted = true
        serviceScope.launch {
            runClockLoop()
        }
        // Inside launch, this is the child scope, so the collector's work ends when serviceScope
        // is cancelled.
        serviceScope.launch { SystemStatusCollector(this@SystemMonitorService).pollSystemMetrics(this) }
        return START_STICKY
    }

    suspend fun sampleTraffic() {
        // Keeps both speed readings fresh for the network and VPN islands.
        while (coroutineContext.isActive) {
            TrafficSpeedMonitor.sampleSpeed(networkStatusFlow)
            TrafficSpeedMonitor.sampleSpeed(wifiStatusFlow)
            // One sample pair per second until the coroutine is cancelled.
            delay(1_000L)
        }
    }

    fun getWifiSsid(): String = runCatching {
        // The SSID comes back wrapped in quotes, so "\"Home\"" becomes Home. The placeholder
        // values and any exception all yield an empty string.
        val ssid = applicationContext.getSystemService(WifiManager::class.java).connectionInfo?.ssid
            ?.trim()
            ?.trim('"')
            .orEmpty()
        if (ssid.isBlank() || ssid == "<unknown ssid>" || ssid == "0x") "" else ssid
    }.getOrDefault("")

    fun getMobileNetworkLabel(): String {
        val telephonyManager = getSystemService(TelephonyManager::class.java)
        // The SIM operator name wins over the network operator name, and only the first non-blank
        // one is used.
        var label = listOf(telephonyManager?.simOperatorName, telephonyManager?.networkOperatorName)
            .firstOrNull { !it.isNullOrBlank() }
            ?.trim()
            .orEmpty()
        val generation = runCatching {
            val connectivityManager = getSystemService(ConnectivityManager::class.java)
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // When the active network's capabilities report 32, the label is 5G without checking
            // the telephony network type. A missing network or any exception gives no generation.
            if (capabilities != null && capabilities.hasCapability(32)) {
                "5G"
            } else {
                // Telephony network type codes grouped by generation.
                when (telephonyManager?.dataNetworkType) {
                    TelephonyManager.NETWORK_TYPE_NR -> "5G"
                    TelephonyManager.NETWORK_TYPE_LTE, 19 -> "4G"
                    TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD -> "3G"
                    TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
                    else -> ""
                }
            }
        }.getOrDefault("")
        // Examples: "OperatorX" with "4G" gives "OperatorX 4G". With no operator name the label is
        // "移动数据" even if the generation is known. With no generation the operator name stands
        // alone.
        if (generation.isNotBlank() && label.isNotBlank()) {
            label = "$label $generation"
        } else if (label.isBlank()) {
            label = "移动数据"
        }
        return label
    }

    fun getVpnLabel(manager: ConnectivityManager, network: Network): String {
        val capabilities = manager.getNetworkCapabilities(network)
        if (capabilities != null) {
            val ownerUid = capabilities.ownerUid
            // A negative owner UID means no owning app is reported, so the label falls back to the
            // interface name.
            if (ownerUid >= 0) {
                val ownerPackage = packageManager.getPackagesForUid(ownerUid)?.firstOrNull()
                // This app's own package, or a package whose label can't be read, also falls back
                // to the interface name.
                if (ownerPackage != null && ownerPackage.isNotBlank() && ownerPackage != packageName) {
                    val appLabel = runCatching {
                        packageManager.getApplicationLabel(packageManager.getApplicationInfo(ownerPackage, 0))
                            .toString()
                    }.getOrNull()
                    if (appLabel != null && appLabel.isNotBlank()) {
                        return appLabel
                    }
                }
            }
        }
        // Matching ignores case. "tun0" gives VPN, and an empty or unknown interface name also
        // gives VPN.
        val interfaceName = manager.getLinkProperties(network)?.interfaceName.orEmpty()
        return when {
            interfaceName.contains("wireguard", true) -> "WireGuard"
            interfaceName.contains("ipsec", true) -> "IPSec"
            interfaceName.contains("tun", true) || interfaceName.contains("tap", true) -> "VPN"
            else -> "VPN"
        }
    }

    private suspend fun runClockLoop() {
        while (coroutineContext.isActive) {
            if (preferences.isTimeSyncEnabled) {
                val now = SystemClock.elapsedRealtime()
                // After one success the fetch repeats every 30 minutes, otherwise every minute.
                // The first pass always fetches, because the initial lastSyncAttemptMillis makes
                // the age huge.
                val resyncInterval = if (networkTimeMillis > 0L) 30 * 60_000L else 60_000L
                if (!syncRequested && now - lastSyncAttemptMillis >= resyncInterval) {
                    lastSyncAttemptMillis = now
                    syncRequested = true
                    // The request runs on IO so the loop keeps ticking. It shows local time until
                    // a fetch succeeds, or keeps the previous network time after a failed attempt.
                    serviceScope.launch(Dispatchers.IO) {
                        val fetched = fetchNetworkTime()
                        if (fetched != null) {
                            networkTimeMillis = fetched
                            syncElapsedMillis = SystemClock.elapsedRealtime()
                        }
                        // This is cleared after success or failure. The timer counts from the
                        // attempt, so a failure retries after the interval and not right away.
                        syncRequested = false
                    }
                }
                // Example: a fetch of 1_000_000 at elapsed 5_000 displays 1_003_000 at elapsed
                // 8_000. The monotonic elapsedRealtime is not affected by changes to the device
                // clock.
                val displayMillis = if (networkTimeMillis > 0L) {
                    val elapsed = SystemClock.elapsedRealtime() - syncElapsedMillis
                    networkTimeMillis + elapsed
                } else {
                    System.currentTimeMillis()
                }
                val timestamp = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).apply {
                    timeZone = TimeZone.getDefault()
                }.format(Date(displayMillis))
                val sourceText = if (networkTimeMillis > 0L) "网络校时" else "本机时间"
                val runningElapsed = SystemClock.elapsedRealtime()
                // The running time counts from device boot, not from service start. Example:
                // 3_725_000 ms gives hours 1 and minutes 2, shown as "01:02". Hours do not wrap,
                // so 100 hours shows as "100".
                val runningHours = runningElapsed / 3_600_000L
                val runningMinutes = runningElapsed / 60_000L % 60L
                publisher.publish(
                    feature = MonitorFeature.TIME_SYNC,
                    title = timestamp,
                    text = "$sourceText · 已运行 %02d:%02d".format(runningHours, runningMinutes)
                )
            } else {
                // Turning the switch off removes the clock item on the next tick, while the loop
                // keeps running.
                publisher.dismiss(MonitorFeature.TIME_SYNC)
            }
            // The rate is read on every tick, so a change takes effect without a restart. A stored
            // 5 becomes 10, and 5_000 becomes 2_000.
            val clockRefreshMs = getSharedPreferences("gartalia_prefs", MODE_PRIVATE)
                .getLong("refresh_rate_clock", 80L)
                .coerceIn(10L, 2_000L)
            delay(clockRefreshMs)
        }
    }

    private fun fetchNetworkTime(): Long? = runCatching {
        // URLEncoder also encodes the slash, so "Asia/Shanghai" becomes "Asia%2FShanghai". Spaces,
        // which it turns into '+', are changed to "%20" for use in a path.
        val zone = URLEncoder.encode(TimeZone.getDefault().id, "UTF-8").replace("+", "%20")
        // The server is a setting so a test can point it at this machine.
        val server = getSharedPreferences("gartalia_prefs", MODE_PRIVATE).getString("time_sync_server", "https://worldtimeapi.org")
        val connection = URL("$server/api/timezone/$zone").openConnection()
        // Each attempt waits at most 5 seconds to connect and 5 seconds to read.
        connection.connectTimeout = 5_000
        connection.readTimeout = 5_000
        connection.getInputStream().bufferedReader().use { reader ->
            val root = JSONObject(reader.readText())
            val datetime = root.optString("datetime")
            // An ISO datetime with an offset is preferred. Otherwise unixtime seconds are
            // multiplied by 1000. Any network, JSON or parse failure, including the error branch,
            // becomes null through runCatching.
            when {
                datetime.isNotBlank() -> OffsetDateTime.parse(datetime, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                    .toInstant()
                    .toEpochMilli()
                root.optLong("unixtime") > 0L -> root.optLong("unixtime") * 1000L
                else -> error("WorldTimeAPI response does not contain a timestamp")
            }
        }
    }.getOrNull()
}
