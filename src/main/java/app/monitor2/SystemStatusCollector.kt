/*
 * Runs a polling loop that reads battery temperature, memory use, network and VPN state and the
 * running process count, and turns each reading into a card that the service's publisher shows or
 * dismisses. Each pass checks every feature's enabled flag in turn, so a card is dismissed on the
 * first pass after its feature is turned off. In alert mode, the raised or cleared state is kept
 * in two flags on the service, which persist between passes and give hysteresis. A
 * traffic-sampling coroutine runs beside the loop, and the loop sleeps for a clamped, user-set
 * interval after each pass.
 */
package app.monitor2

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.spark.gartalia.monitor.SystemMonitorService
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.island.monitor.MonitorFeature
import java.util.Locale

/**
 * Holds no state of its own; everything it reads or writes, including the alert flags, lives on
 * the service passed in.
 */
class SystemStatusCollector(private val service: SystemMonitorService) {

    /**
     * Returns only when the scope stops being active, so it should run in a coroutine whose
     * cancellation ends monitoring; delay throws on cancellation, so the loop usually exits there
     * rather than at the isActive check.
     */
    suspend fun pollSystemMetrics(scope: kotlinx.coroutines.CoroutineScope) {
        // Launched as a child of the same scope, so traffic sampling runs alongside this loop and
        // is cancelled with it.
        scope.launch { service.sampleTraffic() }
        while (scope.isActive) {
            if (service.preferences.isTemperatureEnabled) {
                // A null receiver just returns the sticky battery broadcast without registering
                // anything, so nothing needs unregistering; the result may still be null.
                val batteryStatus: Intent? = service.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                val raw = batteryStatus?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
                // A missing intent and a missing extra both end up as 0, and any non-positive
                // reading is treated as unreadable and gets the placeholder card with no progress.
                if (raw <= 0) {
                    service.publisher.publish(MonitorFeature.TEMPERATURE, "--", "暂时无法读取温度", null)
                } else {
                    // The extra is in tenths of a degree Celsius, so 382 becomes 38.2.
                    val temp = raw / 10f
                    // Maps 0 to 55 °C onto 0 to 100 and clamps: 38.2 gives 69 after truncation,
                    // while 60.0 gives 109 and is clamped to 100.
                    val percent = (((temp / 55f) * 100).toInt()).coerceIn(0, 100)
                    val mode = service.preferences.getStringPreference(
                        "temp_mode",
                        "temp_mode",
                        "continuous"
                    )
                    if (mode == "alert") {
                        // Hysteresis: raise at the alert threshold, clear only below the recover threshold
                        if (temp >= service.preferences.tempAlertThreshold) service.temperatureAlertActive = true
                        else if (temp < service.preferences.tempRecoveryThreshold) service.temperatureAlertActive = false
                        // With an alert threshold of 45 and a recovery threshold of 40, a reading
                        // of 42 leaves the flag as it was, so after a spike the card stays up
                        // until the temperature drops below 40.
                        if (!service.temperatureAlertActive) {
                            service.publisher.dismiss(MonitorFeature.TEMPERATURE)
                        } else {
                            val levelLabel = "达到阈值 ${service.preferences.tempAlertThreshold}°C · 请注意散热"
                            val value = String.format(Locale.getDefault(), "%.1f°C", temp)
                            val progress = if (service.preferences.featurePrefs.getBoolean(
                                    "temperature_show_progress",
                                    true
                                )
                            ) percent else null
                            service.publisher.publish(MonitorFeature.TEMPERATURE, value, levelLabel, progress)
                        }
                    } else {
                        // Continuous mode always publishes, picking one of three labels by fixed
                        // cut-offs: 43 °C and above, 35 up to 43, and below 35.
                        val levelLabel = when {
                            temp >= 43f -> "高温 · 请注意散热"
                            temp >= 35f -> "温热 · 正常监测"
                            else -> "温度正常 · 电池状态良好"
                        }
                        val value = String.format(Locale.getDefault(), "%.1f°C", temp)
                        // The same progress preference decides both the percentage appended to the
                        // second line and the bar value.
                        val line2 = if (service.preferences.featurePrefs.getBoolean("temperature_show_progress", true)) {
                            "$levelLabel · $percent%"
                        } else levelLabel
                        val progress = if (service.preferences.featurePrefs.getBoolean("temperature_show_progress", true)) {
                            percent
                        } else null
                        service.publisher
                            .publish(MonitorFeature.TEMPERATURE, value, line2, progress)
                    }
                }
                // Re-reads the toggle after publishing so that, if it was switched off during this
                // pass, the card is removed now instead of on the next pass.
                if (!service.preferences.isTemperatureEnabled) {
                    service.publisher.dismiss(MonitorFeature.TEMPERATURE)
                }
            } else {
                service.publisher.dismiss(MonitorFeature.TEMPERATURE)
            }

            if (service.preferences.isRamEnabled) {
                val memoryInfo = android.app.ActivityManager.MemoryInfo()
                service.getSystemService(android.app.ActivityManager::class.java).getMemoryInfo(memoryInfo)
                val total = memoryInfo.totalMem
                var used = total - memoryInfo.availMem
                // Clamped to zero in case available memory is reported above the total.
                if (used < 0L) used = 0L
                // A zero total gives 0 instead of dividing by zero; integer division truncates, so
                // 6 GiB used of 8 GiB gives 75.
                val usedPct = if (total <= 0) 0 else ((used * 100L) / total).toInt()
                val mode = service.preferences.getStringPreference(
                    "ram_mode",
                    "ram_mode",
                    "continuous"
                )
                if (mode == "alert") {
                    // Unlike temperature, the memory flag clears at the recovery threshold itself,
                    // not only below it; between the two thresholds the previous state is kept.
                    if (usedPct >= service.preferences.ramAlertThreshold) service.memoryAlertActive = true
                    else if (usedPct <= service.preferences.ramRecoveryThreshold) service.memoryAlertActive = false
                    if (!service.memoryAlertActive) {
                        service.publisher.dismiss(MonitorFeature.MEMORY)
                    } else {
                        // Byte counts are divided by 1024 cubed, so the figures are binary
                        // gigabytes.
                        val value = String.format(Locale.getDefault(), "%.1f / %.1f GB", used / (1024.0 * 1024.0 * 1024.0), memoryInfo.totalMem / (1024.0 * 1024.0 * 1024.0))
                        val line2 = "内存超过 ${service.preferences.ramAlertThreshold}% · 可用 ${String.format(Locale.getDefault(), "%.1f", memoryInfo.availMem / (1024.0 * 1024.0 * 1024.0))} GB"
                        val progress = if (service.preferences.featurePrefs.getBoolean("memory_show_progress", true)) usedPct else null
                        service.publisher
                            .publish(MonitorFeature.MEMORY, value, line2, progress)
                    }
                } else {
                    val value = String.format(Locale.getDefault(), "%.1f / %.1f GB", used / (1024.0 * 1024.0 * 1024.0), memoryInfo.totalMem / (1024.0 * 1024.0 * 1024.0))
                    val pressure = when {
                        // The system's low-memory flag takes priority over the used percentage in
                        // the second line.
                        memoryInfo.lowMemory -> "内存紧张"
                        else -> "已用 ${usedPct}%"
                    }
                    val line2 = String.format(Locale.getDefault(), "%s · 可用 %.1f GB", pressure, memoryInfo.availMem / (1024.0 * 1024.0 * 1024.0))
                    val progress = if (service.preferences.featurePrefs.getBoolean("memory_show_progress", true)) usedPct else null
                    service.publisher
                        .publish(MonitorFeature.MEMORY, value, line2, progress)
                }
                // Same late re-check of the toggle as for temperature.
                if (!service.preferences.isRamEnabled) {
                    service.publisher.dismiss(MonitorFeature.MEMORY)
                }
            } else {
                service.publisher.dismiss(MonitorFeature.MEMORY)
            }

            if (service.preferences.isWifiEnabled) {
                val cm = service.getSystemService(android.net.ConnectivityManager::class.java)
                // The first network carrying the VPN transport supplies the VPN name whether or
                // not it is the active network; no such network or a null label leaves the name
                // blank.
                val vpnNet = cm.allNetworks.firstOrNull { network ->
                    cm.getNetworkCapabilities(network)?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) == true
                }
                val vpnName = (if (vpnNet != null) service.getVpnLabel(cm, vpnNet) else null) ?: ""
                val active = cm.activeNetwork
                val capabilities = if (active != null) cm.getNetworkCapabilities(active) else null
                // Whether the active network is itself the VPN decides between searching for the
                // underlying network and showing a plain transport label.
                val onVpn = capabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) == true
                val label = when {
                    onVpn -> {
                        // Find the internet-capable network that carries the VPN
                        var underlying: String? = null
                        // Networks are scanned in the order the system returns them; the first
                        // internet-capable Wi-Fi network with a non-blank SSID, cellular network
                        // or Ethernet network wins, and networks with any other transport, such as
                        // the VPN itself, are skipped.
                        for (network in cm.allNetworks) {
                            val caps = cm.getNetworkCapabilities(network)
                            if (caps == null || !caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)) continue
                            if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
                                val wifi = service.getWifiSsid()
                                if (wifi.isBlank()) continue
                                underlying = wifi
                            } else if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                underlying = service.getMobileNetworkLabel()
                            } else if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                underlying = "以太网"
                            } else {
                                continue
                            }
                            break
                        }
                        when {
                            underlying != null -> "$underlying · ${if (vpnName.isBlank()) "VPN" else vpnName}"
                            // With no underlying network found, the label is the VPN name alone,
                            // or a generic VPN label when that name is blank.
                            vpnName.isBlank() -> "VPN"
                            else -> vpnName
                        }
                    }
                    // No active network, or no capabilities for it, gives the not-connected label.
                    capabilities == null -> "未连接"
                    capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) -> {
                        val ssid = service.getWifiSsid()
                        // Any exception while reading the signal only drops the signal part from
                        // the label.
                        val signal: String? = try {
                            val wm = service.applicationContext.getSystemService(android.net.wifi.WifiManager::class.java)
                            val rssi = wm.connectionInfo?.rssi
                            // Readings outside -126..0 count as invalid; calculateSignalLevel with
                            // 5 levels returns 0 to 4, so adding 1 shows 1/5 to 5/5.
                            if (rssi != null && rssi in -126..0) {
                                val level = android.net.wifi.WifiManager.calculateSignalLevel(rssi, 5) + 1
                                "信号 $level/5"
                            } else null
                        } catch (e: Throwable) { null }
                        val wifiLabel = if (ssid.isBlank()) "WiFi" else ssid
                        if (signal != null) "$wifiLabel · $signal" else wifiLabel
                    }
                    capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        service.getMobileNetworkLabel()
                    }
                    capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                        "以太网"
                    }
                    else -> "网络已连接"
                }
                // When a VPN exists but is not the active network, its name is appended so the
                // card still shows it; the not-connected label stays bare.
                val detail = if (!onVpn && vpnName.isNotBlank() && label != "未连接") {
                    "$label · $vpnName"
                } else label
                // The title is the speed text held on the service's flow, not a value measured in
                // this pass.
                val title = service.networkStatusFlow.speed.text
                service.publisher
                    .publish(MonitorFeature.NETWORK, title, detail, null)
                if (!service.preferences.isWifiEnabled) {
                    service.publisher.dismiss(MonitorFeature.NETWORK)
                }
            } else {
                service.publisher.dismiss(MonitorFeature.NETWORK)
            }

            if (service.preferences.isVpnEnabled) {
                val cm = service.getSystemService(android.net.ConnectivityManager::class.java)
                val active = cm.activeNetwork
                val capabilities = if (active != null) cm.getNetworkCapabilities(active) else null
                val hasVpn = capabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) == true
                // The VPN card appears only when the active network is a VPN; a VPN that exists
                // but is not active dismisses it.
                if (active != null && hasVpn) {
                    val vpnLabel = service.getVpnLabel(cm, active)
                    // A blank VPN label leaves the bracketed name out of the heading.
                    val heading = if (vpnLabel.isBlank()) "已连接" else "已连接 ($vpnLabel)"
                    val speedText = service.wifiStatusFlow.speed.text
                    service.publisher.publish(MonitorFeature.VPN, speedText, heading, null)
                } else service.publisher.dismiss(MonitorFeature.VPN)
                // Same late re-check of the toggle as for temperature.
                if (!service.preferences.isVpnEnabled) {
                    service.publisher.dismiss(MonitorFeature.VPN)
                }
            } else {
                service.publisher.dismiss(MonitorFeature.VPN)
            }

            if (service.preferences.isProcessCountEnabled) {
                val processes = service.getSystemService(android.app.ActivityManager::class.java).runningAppProcesses
                // A null process list is shown as 0.
                val count = processes?.size ?: 0
                val value = count.toString()
                val line2 = "运行中的应用进程"
                service.publisher.publish(MonitorFeature.PROCESS_COUNT, value, line2, null)
                if (!service.preferences.isProcessCountEnabled) {
                    service.publisher.dismiss(MonitorFeature.PROCESS_COUNT)
                }
            } else service.publisher.dismiss(MonitorFeature.PROCESS_COUNT)

            // The time-sync toggle counts here even though this loop publishes no card for it, so
            // the service keeps running while only that feature is on.
            val anyEnabled = service.preferences.isTemperatureEnabled ||
                    service.preferences.isRamEnabled ||
                    service.preferences.isWifiEnabled ||
                    service.preferences.isVpnEnabled ||
                    service.preferences.isTimeSyncEnabled ||
                    service.preferences.isProcessCountEnabled
            if (!anyEnabled) {
                // Asks the service to stop when every feature is off; the loop does not break here
                // and still goes on to the delay.
                service.stopSelf()
            }

            val prefs = service.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
            // Read on every pass, so a change applies at the next sleep; the value is clamped to
            // 200–10000 ms, so a stored 50 polls every 200 ms and a missing value uses 1000 ms.
            val interval = prefs.getLong("refresh_rate_other", 1000L)
                .coerceIn(200L, 10000L)
            delay(interval)
        }
    }
}
