/*
 * Builds the background keep-alive page: it shows which authorisation is in effect, opens system
 * settings pages, and runs KeepAliveScheduler.runRecovery on demand or after an authorisation
 * succeeds. The page holds a KeepAliveAuthSnapshot in remembered state. readAuthSnapshot rebuilds
 * it from the enabled accessibility services, Shizuku's binder and permission, and a root flag
 * that is set only by a root request on this page. Tapping 授权方式 refreshes the snapshot and opens
 * AuthMenu. A successful Shizuku or root request calls onAuthorized, which refreshes the snapshot
 * again and runs recovery.
 */
package com.spark.gartalia.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Settings as SettingsIcon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.backup.KeepAliveAuthSnapshot
import app.ui.components.ActionButton
import app.ui.components.AnchoredMenuItem
import app.ui.components.ToolbarScaffold
import app.ui.components.GroupedSection
import com.spark.gartalia.service.KeepAliveScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rikka.shizuku.Shizuku
import theme.Colors
import theme.SectionSpacing

/** 后台保活：授权方式（无障碍 / Shizuku / Root）、电池优化、应用详情与立即恢复。 */
@Composable
fun KeepAliveSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts false on every visit: root is not probed when the page opens, only when the Root item
    // is picked, so the snapshot reports Root as 不可用 until then.
    val rootOk = remember { mutableStateOf(false) }
    val auth = remember { mutableStateOf(readAuthSnapshot(context, rootOk.value)) }
    val showAuthMenu = remember { mutableStateOf(false) }
    // Run after an authorisation succeeds: the snapshot is read again and recovery runs with it.
    val onAuthorized: () -> Unit = {
        auth.value = readAuthSnapshot(context, rootOk.value)
        KeepAliveScheduler.runRecovery(context)
    }
    ToolbarScaffold("后台保活", onBack = onBack) {
        GroupedSection("授权", modifier = Modifier.padding(top = SectionSpacing)) {
            // The snapshot is re-read before the menu opens, so a permission granted in system
            // settings or in Shizuku's own prompt shows up the next time this row is tapped.
            ActionButton(
                label = "授权方式",
                onClick = { auth.value = readAuthSnapshot(context, rootOk.value); showAuthMenu.value = true },
                value = auth.value.getAuthLevel(),
                icon = Icons.Filled.Security,
                color = Colors.Primary,
                showDivider = false,
            )
        }
        GroupedSection("系统设置", subtitle = "功能开启时，保活会在定时、亮屏和解锁时重新拉起已开启的服务。") {
            ActionButton(
                label = "忽略电池优化",
                onClick = { openBatteryOptimization(context) },
                icon = Icons.Filled.BatteryFull,
                color = Colors.Primary,
            )
            ActionButton(
                label = "应用详情（自启动与后台）",
                onClick = { openAppDetails(context) },
                icon = Icons.Filled.SettingsIcon,
                color = Colors.Primary,
            )
            // runRecovery cancels the alarm and screen receiver when no feature is enabled, so
            // this button restarts services only while at least one feature is on; the toast
            // appears either way.
            ActionButton(
                label = "立即恢复服务",
                onClick = {
                    KeepAliveScheduler.runRecovery(context)
                    Toast.makeText(context, "已重新拉起开启的服务", Toast.LENGTH_SHORT).show()
                },
                icon = Icons.Filled.Refresh,
                color = Colors.Primary,
                showDivider = false,
            )
        }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
    // AuthMenu receives the snapshot current at this composition, and it is rebuilt when
    // onAuthorized updates the state.
    if (showAuthMenu.value) {
        AuthMenu(auth.value, context, onAuthorized, scope, rootOk, showAuthMenu)
    }
}

/** The authorisation menu, in this order: accessibility, Shizuku, Root. */
@Composable
private fun AuthMenu(
    auth: KeepAliveAuthSnapshot,
    context: Context,
    onAuthorized: () -> Unit,
    scope: CoroutineScope,
    rootOk: MutableState<Boolean>,
    visible: MutableState<Boolean>,
) {
    val level = auth.getAuthLevel()
    // The accessibility item only opens system settings and never calls onAuthorized;
    // KeepAliveAccessibilityService runs recovery itself in onServiceConnected once it is enabled.
    val items = listOf(
        AnchoredMenuItem("无障碍", if (auth.accessibilityOn) "已开启" else "未开启", level == "无障碍") { openAccessibilitySettings(context) },
        AnchoredMenuItem(
            "Shizuku",
            when {
                // Granted is checked first because readAuthSnapshot reports granted only while the
                // binder answers; a running but ungranted Shizuku shows 未授权.
                auth.shizukuGranted -> "已授权"
                auth.shizukuRunning -> "未授权"
                else -> "未运行"
            },
            level == "Shizuku",
        ) { requestShizuku(context, onAuthorized) },
        AnchoredMenuItem("Root", if (auth.rootOk) "可用" else "不可用", level == "Root") { requestRoot(scope, context, rootOk, onAuthorized) },
    )
    ChoiceDialog("授权方式", items, visible)
}

/**
 * The accessibility check is a substring test on the secure setting, whose entries are component
 * names of the form package/class. Any entry beginning with this app's package name and a slash
 * therefore counts.
 */
internal fun readAuthSnapshot(context: Context, rootOk: Boolean): KeepAliveAuthSnapshot {
    val services = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).orEmpty()
    val running = runCatching { Shizuku.pingBinder() }.getOrDefault(false)
    // Permission is checked only when the binder answered, and any exception counts as not
    // granted.
    val granted = running && runCatching { Shizuku.checkSelfPermission() == android.content.pm.PackageManager.PERMISSION_GRANTED }.getOrDefault(false)
    return KeepAliveAuthSnapshot(services.contains(context.packageName + "/"), running, granted, rootOk)
}

/** Runs [onAuthorized] when Shizuku answers and has granted; otherwise asks for the grant (request code 1001). */
private fun requestShizuku(context: Context, onAuthorized: () -> Unit) {
    // Shizuku calls can throw when the service or app is missing, and any exception ends in the
    // generic not-running-or-not-installed toast.
    try {
        if (Shizuku.pingBinder()) {
            if (Shizuku.checkSelfPermission() == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Shizuku 已授权", Toast.LENGTH_SHORT).show()
                onAuthorized()
            } else {
                // The grant result is not awaited and onAuthorized does not run on this path; the
                // new state is picked up the next time the snapshot is read.
                Shizuku.requestPermission(1001)
                Toast.makeText(context, "请在弹窗中允许 Shizuku", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "Shizuku 未运行，请先启动", Toast.LENGTH_SHORT).show()
        }
    } catch (_: Exception) {
        Toast.makeText(context, "Shizuku 未运行或未安装", Toast.LENGTH_SHORT).show()
    }
}

/** Asks for root off the main thread; a granted `su` marks Root available and runs [onAuthorized]. */
private fun requestRoot(scope: CoroutineScope, context: Context, rootOk: MutableState<Boolean>, onAuthorized: () -> Unit) {
    scope.launch {
        // waitFor blocks until the su prompt is answered, so it runs on the IO dispatcher; the
        // state update and toasts run back on the page's scope.
        val granted = withContext(Dispatchers.IO) {
            runCatching {
                // Runs id through su, where exit code 0 means the shell ran with root; a missing
                // su binary throws and falls back to false.
                val process = ProcessBuilder("su", "-c", "id").redirectErrorStream(true).start()
                process.waitFor() == 0
            }.getOrDefault(false)
        }
        // Set before onAuthorized so that the snapshot it rebuilds reports Root as 可用; a failure
        // resets it to false.
        rootOk.value = granted
        if (granted) {
            Toast.makeText(context, "Root 已授权", Toast.LENGTH_SHORT).show()
            onAuthorized()
        } else {
            Toast.makeText(context, "未获得 Root 权限", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * The package: URI targets this app's own details page.
 */
private fun openAppDetails(context: Context) = startSettings(
    context,
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}")),
)
