/*
 * Builds the feature list as grouped switch cards, each backed by a local state seeded from
 * FeatureSettings and re-read on every ON_RESUME. Turning on a switch that needs permissions first
 * asks NotificationPermissions for missing-permission hints; if any remain, the feature's request
 * key goes into pendingPermissionRequest and the switch is left unchanged. That key both shows the
 * permission dialog and selects, through grantOrGuide, either a runtime permission prompt or a
 * system settings page. Switches that pass the check update their state, persist the choice and
 * then start or stop the matching service or hand the flag to FeatureServices.setFeatureEnabled.
 */
package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import android.Manifest
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.NetworkWifi
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Thermostat
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.spark.gartalia.R
import com.spark.gartalia.service.ApiLiveUpdateService
import com.spark.gartalia.service.CalendarLiveUpdateService
import com.spark.gartalia.service.CustomCardLiveUpdateService
import com.spark.gartalia.service.LyricsLiveUpdateService
import com.spark.gartalia.service.PinAppLiveUpdateService
import com.spark.gartalia.service.PinAppTileService
import com.spark.gartalia.service.QuickReturnTileService
import app.settings.FeatureSettings
import app.backup.NotificationPermissions
import app.island.monitor.FeatureServices
import app.island.monitor.MonitorFeature
import app.ui.components.FeatureCard
import app.ui.components.GroupedSection
import theme.Colors
import app.ui.theme.AppDimens
import app.liveupdate.LiveUpdateManager

/**
 * Fixed label meaning the permission is not enabled; it takes no parameters and reads no state.
 */
@Composable
private fun permissionDisabledText() {

    Text(text = "权限未开启")

}

/**
 * Grant-permission button label; the RowScope receiver means it can only be called inside a Row,
 * such as a button's content.
 */
@Composable
private fun RowScope.grantButton() {

    Text(text = "去授权")

}

/**
 * A cancel label declared again in this file because private top-level composables are visible
 * only within their own file.
 */
@Composable
private fun RowScope.cancelButton() {

    Text(text = "取消")

}

/**
 * 功能列表界面
 * 显示所有可用的灵动岛功能
 */
@Composable
fun FeaturesScreen(contentPadding: PaddingValues) {
    val context = LocalContext.current
    // Created once per composition and shared by the initial reads, the resume observer and most
    // switch handlers; the custom card, API and calendar handlers build a fresh FeatureSettings
    // for their writes instead.
    val featureSettings = remember { FeatureSettings(context) }
    // Request key of the feature whose switch was blocked for missing permissions, or null when
    // nothing is pending; the keys set below are notification, lyrics, heart_rate, loudness,
    // lan_sync, face_unlock, headset and calendar.
    val pendingPermissionRequest = remember { mutableStateOf<String?>(null) }
    // Recomputed on every recomposition so the list reflects permissions granted meanwhile; a null
    // key yields an empty list through orEmpty, which keeps the dialog hidden.
    val pendingPermissions = pendingPermissionRequest.value?.let {
        NotificationPermissions.getPermissionHints(context, it)
    }.orEmpty()

    // One runtime permission launcher shared by the loudness, calendar and Bluetooth branches of
    // grantOrGuide.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // Clears the pending key whatever the user answered, which closes the dialog; the switch
        // itself is not turned on here, so the user flips it again after granting.
        pendingPermissionRequest.value = null
    }

    // Turns a request key into the action that can supply its permissions. The runtime branches
    // rely on the launcher callback to clear the key, the settings-page branches rely on the
    // ON_RESUME check once the hints come back empty, and any unknown key simply clears it.
    fun grantOrGuide(request: String) {
        when (request) {
            "loudness" -> {
                // Loudness needs microphone access, which the standard runtime prompt can grant.
                permissionLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
            }
            "lan_sync", "lyrics" -> {
                // These two cannot be granted by a prompt, so the user is sent to the system's
                // notification listener access list.
                context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            }
            "face_unlock", "notification" -> {
                // Opens this app's own notification settings page; EXTRA_APP_PACKAGE tells the
                // system which app to show.
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                }
                context.startActivity(intent)
            }
            "calendar" -> {
                // Calendar reading is a runtime permission, so it is requested directly.
                permissionLauncher.launch(arrayOf(Manifest.permission.READ_CALENDAR))
            }
            "headset", "heart_rate" -> {
                // Both Bluetooth permissions are requested in one prompt; heart_rate and headset
                // resolve to the same connect plus scan pair.
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                    )
                )
            }
            else -> pendingPermissionRequest.value = null
        }
    }

    // Both checks are needed: a key whose hint list is already empty, for example after everything
    // was granted in system settings, shows no dialog even before the key is cleared.
    if (pendingPermissionRequest.value != null && pendingPermissions.isNotEmpty()) {
        // Confirm hands the current key to grantOrGuide, while cancel and outside dismiss clear
        // it. The body puts each hint on its own bullet line, so hints A and B become two lines
        // starting with a bullet, and tells the user to reopen the switch after granting.
        AlertDialog(
            onDismissRequest = { pendingPermissionRequest.value = null },
            confirmButton = {
                TextButton(onClick = { grantOrGuide(pendingPermissionRequest.value!!) }) {
                    // Button and title texts come from string resources, unlike the inline Chinese
                    // strings used elsewhere on this screen.
                    Text(stringResource(R.string.permission_request_action))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingPermissionRequest.value = null }) {
                    Text(stringResource(R.string.dialog_cancel))
                }
            },
            title = {
                Text(stringResource(R.string.permission_request_title))
            },
            text = {
                Text(
                    "开启此功能需要以下权限:\n\n" +
                        pendingPermissions.joinToString("\n") { "• $it" } +
                        "\n\n授权后请重新打开功能开关。"
                )
            }
        )
    }

    // Feature states
    var notificationIsland by remember {
        // Read with default false through both preference names given; the switch handler below
        // writes only notification_island_enabled.
        mutableStateOf(
            featureSettings.getBooleanPreference(false, "notification_island_enabled", "enable_wechat_notification")
        )
    }
    // Each state copies one FeatureSettings value when first composed; remember keeps it across
    // recompositions but does not follow later preference changes, which is why the resume
    // observer re-reads them all.
    var lyricsFeature by remember { mutableStateOf(featureSettings.isLyricsEnabled) }
    var chargingMonitor by remember { mutableStateOf(featureSettings.isChargingEnabled) }
    var temperatureMonitor by remember { mutableStateOf(featureSettings.isTemperatureEnabled) }
    var memoryMonitor by remember { mutableStateOf(featureSettings.isRamEnabled) }
    var lanSync by remember { mutableStateOf(featureSettings.isLanSyncEnabled) }
    var vpnMonitor by remember { mutableStateOf(featureSettings.isVpnEnabled) }
    var heartRateFeature by remember { mutableStateOf(featureSettings.isHeartRateEnabled) }
    var loudnessFeature by remember { mutableStateOf(featureSettings.isLoudnessEnabled) }
    var networkMonitor by remember { mutableStateOf(featureSettings.isWifiEnabled) }
    var clockFeature by remember { mutableStateOf(featureSettings.isTimeSyncEnabled) }
    var processCountMonitor by remember { mutableStateOf(featureSettings.isProcessCountEnabled) }
    var pinAppFeature by remember { mutableStateOf(featureSettings.isTileEnabled) }
    var faceUnlockFeature by remember { mutableStateOf(featureSettings.isFaceUnlockEnabled) }
    var headsetFeature by remember { mutableStateOf(featureSettings.isHeadsetIslandEnabled) }
    var permissionMonitor by remember { mutableStateOf(featureSettings.isPermissionMonitorEnabled) }
    var customCardFeature by remember { mutableStateOf(featureSettings.isCustomCardEnabled) }
    var apiProviderFeature by remember { mutableStateOf(featureSettings.isApiIslandEnabled) }
    var calendarFeature by remember { mutableStateOf(featureSettings.isCalendarEnabled) }

    // Refresh states when screen is resumed
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner gets a fresh observer and the old one is
    // removed in onDispose.
    DisposableEffect(lifecycleOwner) {
        // Runs on each return to the front, such as coming back from a system settings page, so
        // every switch picks up values that changed while this screen was hidden.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Back from the system's settings with everything granted: the permission dialog has nothing left to ask.
                pendingPermissionRequest.value?.let { if (NotificationPermissions.getPermissionHints(context, it).isEmpty()) pendingPermissionRequest.value = null }
                // Uses the same default and preference names as the initial read, so resume and
                // first composition agree.
                notificationIsland = featureSettings.getBooleanPreference(false, "notification_island_enabled", "enable_wechat_notification")
                lyricsFeature = featureSettings.isLyricsEnabled
                chargingMonitor = featureSettings.isChargingEnabled
                temperatureMonitor = featureSettings.isTemperatureEnabled
                memoryMonitor = featureSettings.isRamEnabled
                lanSync = featureSettings.isLanSyncEnabled
                vpnMonitor = featureSettings.isVpnEnabled
                heartRateFeature = featureSettings.isHeartRateEnabled
                loudnessFeature = featureSettings.isLoudnessEnabled
                networkMonitor = featureSettings.isWifiEnabled
                clockFeature = featureSettings.isTimeSyncEnabled
                processCountMonitor = featureSettings.isProcessCountEnabled
                pinAppFeature = featureSettings.isTileEnabled
                faceUnlockFeature = featureSettings.isFaceUnlockEnabled
                headsetFeature = featureSettings.isHeadsetIslandEnabled
                permissionMonitor = featureSettings.isPermissionMonitorEnabled
                customCardFeature = featureSettings.isCustomCardEnabled
                apiProviderFeature = featureSettings.isApiIslandEnabled
                calendarFeature = featureSettings.isCalendarEnabled
            }
        }
        // An observer added to an already resumed lifecycle is sent the events up to the current
        // state, so ON_RESUME also runs once right after registration.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer stops the lifecycle from calling into this composition after it
        // leaves.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Padding comes after verticalScroll, so the content padding and side margins scroll with the
    // list rather than framing a fixed viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(contentPadding)
            .padding(horizontal = AppDimens.ScreenPaddingLarge),
        verticalArrangement = Arrangement.spacedBy(AppDimens.PaddingMedium)
    ) {
        // Only this first section gets the extra top padding; the rest are separated by the
        // column's spacing.
        GroupedSection(
            "消息与通知",
            modifier = Modifier.padding(top = AppDimens.SectionTopPadding)
        ) {
            // 通知
            FeatureCard(
                title = "通知上岛",
                description = "功能总开关",
                checked = notificationIsland,
                icon = Icons.Filled.Chat,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    if (newState) {
                        // Only turning on is gated; turning off always goes through. With hints
                        // missing, the key is stored and the handler returns before the state or
                        // preference changes, so the switch stays off.
                        val missing = NotificationPermissions.getPermissionHints(context, "notification")
                        if (missing.isNotEmpty()) {
                            pendingPermissionRequest.value = "notification"
                            return@FeatureCard
                        }
                    }
                    notificationIsland = newState
                    featureSettings.featurePrefs.edit().putBoolean("notification_island_enabled", newState).apply()
                    if (!newState) {
                        // Turning the master switch off dismisses notification sessions already
                        // shown; runCatching swallows any failure, so the preference write above
                        // still stands.
                        runCatching {
                            LiveUpdateManager.getInstance(context.applicationContext).dismissNotificationSessions()
                        }
                    }
                }
            )

            // 歌词灵动岛
            FeatureCard(
                title = "音乐歌词",
                description = "功能总开关",
                checked = lyricsFeature,
                icon = Icons.Filled.MusicNote,
                iconColor = Colors.Accent,
                onCheckedChange = { newState ->
                    if (newState) {
                        // Same gate under the lyrics key, which grantOrGuide answers with the
                        // notification listener settings.
                        val missing = NotificationPermissions.getPermissionHints(context, "lyrics")
                        if (missing.isNotEmpty()) {
                            pendingPermissionRequest.value = "lyrics"
                            return@FeatureCard
                        }
                    }
                    lyricsFeature = newState
                    // 保存歌词灵动岛开关状态到FeatureSettings
                    featureSettings.featurePrefs.edit().putBoolean("lyrics_enabled", newState).apply()
                    if (newState) {
                        // Start and stop follow the new value directly, after the lyrics_enabled
                        // preference has been saved.
                        LyricsLiveUpdateService.start(context)
                    } else {
                        LyricsLiveUpdateService.stop(context)
                    }
                }
            )

            // 固定应用
            FeatureCard(
                title = "磁贴功能",
                description = "功能总开关",
                checked = pinAppFeature,
                icon = Icons.Filled.PushPin,
                iconColor = Colors.Primary,
                showDivider = false,
                onCheckedChange = { newState ->
                    pinAppFeature = newState
                    featureSettings.setTileEnabled(newState)
                    if (newState && !featureSettings.pinnedPackage.isNullOrBlank()) {
                        // No permission gate here. The service starts only when a pinned package
                        // is set, so turning on with no package saves the flag but starts nothing,
                        // while turning off always stops it; both tile services are asked to
                        // refresh on every change.
                        PinAppLiveUpdateService.start(context)
                    } else if (!newState) {
                        PinAppLiveUpdateService.stop(context)
                    }
                    PinAppTileService.requestTileUpdate(context)
                    QuickReturnTileService.requestTileUpdate(context)
                }
            )
        }

        // Switches in this section flip their state and hand the flag to
        // FeatureServices.setFeatureEnabled with the matching MonitorFeature; these handlers write
        // no preference themselves.
        GroupedSection("监测胶囊") {
            // 充电监控
            FeatureCard(
                title = "实时功率监测",
                description = "功能总开关",
                checked = chargingMonitor,
                icon = Icons.Filled.BatteryChargingFull,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    chargingMonitor = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.CHARGING, newState)
                }
            )

            // 温度监控
            FeatureCard(
                title = "温度监测",
                description = "功能总开关",
                checked = temperatureMonitor,
                icon = Icons.Filled.Thermostat,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    temperatureMonitor = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.TEMPERATURE, newState)
                }
            )

            // 内存监控
            FeatureCard(
                title = "内存监测",
                description = "功能总开关",
                checked = memoryMonitor,
                icon = Icons.Filled.Memory,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    memoryMonitor = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.MEMORY, newState)
                }
            )

            // VPN 监控
            FeatureCard(
                title = "VPN 流量",
                description = "功能总开关",
                checked = vpnMonitor,
                icon = Icons.Filled.NetworkWifi,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    vpnMonitor = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.VPN, newState)
                }
            )

            // 心率监测
            FeatureCard(
                title = "蓝牙心率",
                description = "功能总开关",
                checked = heartRateFeature,
                icon = Icons.Filled.Favorite,
                iconColor = Colors.Alert,
                onCheckedChange = { newState ->
                    if (newState) {
                        // The heart_rate key resolves in grantOrGuide to the Bluetooth connect and
                        // scan request.
                        val missing = NotificationPermissions.getPermissionHints(context, "heart_rate")
                        if (missing.isNotEmpty()) {
                            pendingPermissionRequest.value = "heart_rate"
                            return@FeatureCard
                        }
                    }
                    heartRateFeature = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.HEART_RATE, newState)
                }
            )

            // 环境噪音
            FeatureCard(
                title = "环境响度",
                description = "功能总开关",
                checked = loudnessFeature,
                icon = Icons.Filled.GraphicEq,
                iconColor = Colors.Primary,
                showDivider = false,
                onCheckedChange = { newState ->
                    if (newState) {
                        // The loudness key leads to the microphone permission prompt.
                        val missing = NotificationPermissions.getPermissionHints(context, "loudness")
                        if (missing.isNotEmpty()) {
                            pendingPermissionRequest.value = "loudness"
                            return@FeatureCard
                        }
                    }
                    loudnessFeature = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.LOUDNESS, newState)
                }
            )
        }

        // All four switches here go through FeatureServices; only local network sync has a
        // permission gate.
        GroupedSection("互联与网络") {
            // 网络监控
            FeatureCard(
                title = "网络监测",
                description = "功能总开关",
                checked = networkMonitor,
                icon = Icons.Filled.NetworkWifi,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    networkMonitor = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.NETWORK, newState)
                }
            )

            // 局域网同步
            FeatureCard(
                title = "局域网同步",
                description = "功能总开关",
                checked = lanSync,
                icon = Icons.Filled.Wifi,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    if (newState) {
                        // lan_sync shares the notification listener settings branch with lyrics.
                        val missing = NotificationPermissions.getPermissionHints(context, "lan_sync")
                        if (missing.isNotEmpty()) {
                            pendingPermissionRequest.value = "lan_sync"
                            return@FeatureCard
                        }
                    }
                    lanSync = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.LAN_SYNC, newState)
                }
            )

            // 时钟
            FeatureCard(
                title = "精确时钟 (Beta)",
                description = "功能总开关",
                checked = clockFeature,
                icon = Icons.Filled.AccessTime,
                iconColor = Colors.Accent,
                onCheckedChange = { newState ->
                    clockFeature = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.TIME_SYNC, newState)
                }
            )

            // 进程数监控
            FeatureCard(
                title = "进程监测",
                description = "功能总开关",
                checked = processCountMonitor,
                icon = Icons.Filled.Memory,
                iconColor = Colors.Primary,
                showDivider = false,
                onCheckedChange = { newState ->
                    processCountMonitor = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.PROCESS_COUNT, newState)
                }
            )
        }

        // The unlock and Bluetooth device switches are gated; the permission reminder switch is
        // not.
        GroupedSection("状态提醒") {
            // 智能解锁
            FeatureCard(
                title = "解锁状态",
                description = "锁屏/解锁时展示状态胶囊",
                checked = faceUnlockFeature,
                icon = Icons.Filled.Face,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    if (newState) {
                        // face_unlock opens this app's notification settings, the same page as the
                        // master notification switch.
                        val missing = NotificationPermissions.getPermissionHints(context, "face_unlock")
                        if (missing.isNotEmpty()) {
                            pendingPermissionRequest.value = "face_unlock"
                            return@FeatureCard
                        }
                    }
                    faceUnlockFeature = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.FACE_UNLOCK, newState)
                }
            )

            // 耳机连接
            FeatureCard(
                title = "蓝牙设备",
                description = "蓝牙音频连接与电量上岛",
                checked = headsetFeature,
                icon = Icons.Filled.Headphones,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    if (newState) {
                        // headset uses the same Bluetooth permission pair as heart_rate.
                        val missing = NotificationPermissions.getPermissionHints(context, "headset")
                        if (missing.isNotEmpty()) {
                            pendingPermissionRequest.value = "headset"
                            return@FeatureCard
                        }
                    }
                    headsetFeature = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.HEADSET, newState)
                }
            )

            // 权限提醒
            FeatureCard(
                title = "权限提醒",
                description = "权限缺失时提示",
                checked = permissionMonitor,
                icon = Icons.Filled.Security,
                iconColor = Colors.Alert,
                showDivider = false,
                onCheckedChange = { newState ->
                    permissionMonitor = newState
                    FeatureServices.setFeatureEnabled(context, MonitorFeature.PERMISSION, newState)
                }
            )
        }

        // Switches here save their own preference and start or stop a dedicated service instead of
        // going through FeatureServices; only the calendar switch is gated.
        GroupedSection("高级功能") {
            // 自定义卡片
            FeatureCard(
                title = "常驻自定义卡片",
                description = "功能总开关",
                checked = customCardFeature,
                icon = Icons.Filled.Widgets,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    customCardFeature = newState
                    FeatureSettings(context).featurePrefs.edit().putBoolean("custom_card_enabled", newState).apply()
                    if (newState) {
                        // Before starting, any shown custom card session is dismissed and then its
                        // dismissed record is forgotten; runCatching keeps a failure in either
                        // call from blocking the start below.
                        runCatching {
                            LiveUpdateManager.getInstance(context.applicationContext).run {
                                dismiss(CustomCardLiveUpdateService.SESSION_ID)
                                forgetDismissedSession(CustomCardLiveUpdateService.SESSION_ID)
                            }
                        }
                        CustomCardLiveUpdateService.start(context)
                    } else {
                        // Turning off only stops the service; no session cleanup is done on this
                        // path.
                        CustomCardLiveUpdateService.stop(context)
                    }
                }
            )

            // API 数据源灵动岛
            FeatureCard(
                title = "API 上岛",
                description = "功能总开关",
                checked = apiProviderFeature,
                icon = Icons.Filled.Cloud,
                iconColor = Colors.Primary,
                onCheckedChange = { newState ->
                    apiProviderFeature = newState
                    FeatureSettings(context).featurePrefs.edit().putBoolean("api_island_enabled", newState).apply()
                    if (newState) {
                        // Not gated: turning on starts the service right after the
                        // api_island_enabled write.
                        ApiLiveUpdateService.start(context)
                    } else {
                        ApiLiveUpdateService.stop(context)
                    }
                }
            )

            // 日历提醒
            FeatureCard(
                title = "日程上岛",
                description = "功能总开关",
                checked = calendarFeature,
                icon = Icons.Filled.Event,
                iconColor = Colors.Accent,
                showDivider = false,
                onCheckedChange = { newState ->
                    if (newState) {
                        // The calendar key asks for READ_CALENDAR through the runtime launcher.
                        val missing = NotificationPermissions.getPermissionHints(context, "calendar")
                        if (missing.isNotEmpty()) {
                            pendingPermissionRequest.value = "calendar"
                            return@FeatureCard
                        }
                    }
                    calendarFeature = newState
                    FeatureSettings(context).featurePrefs.edit().putBoolean("calendar_enabled", newState).apply()
                    if (newState) {
                        CalendarLiveUpdateService.start(context)
                    } else {
                        CalendarLiveUpdateService.stop(context)
                    }
                }
            )
        }

        // 底部间距
        Spacer(modifier = Modifier.padding(bottom = 8.dp))
    }
}
