/*
 * Hosts the app's single Compose screen: it starts the background components, then draws themed
 * tab pages with announcement, update and onboarding overlays on top. onCreate starts each
 * service, reads the stored prefs and checks any update intent before it calls setContent. Inside
 * the composition, announcements are fetched on an IO coroutine, filtered by channel, type and
 * dismissal records, and shown one at a time from the head of a list. The updateSheetInfo property
 * is the shared state between the lifecycle callbacks and the composition: handleUpdateIntent sets
 * it and the update sheet clears it. onResume and onNewIntent refresh that state each time the
 * activity returns or is reused.
 */
package com.spark.gartalia

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.spark.gartalia.service.KeepAliveScheduler
import com.spark.gartalia.service.KeepAliveShizukuManager
import com.spark.gartalia.service.UpdateCheckWorker
import com.spark.noticeflow.ui.screens.FeaturesScreen
import com.spark.gartalia.ui.screens.OnboardingScreen
import com.spark.gartalia.ui.screens.OverviewScreen
import com.spark.gartalia.ui.screens.SettingsScreen
import com.spark.gartalia.ui.screens.UpdateInfo
import com.spark.gartalia.ui.screens.AnnouncementBottomSheet
import com.spark.gartalia.ui.screens.UpdateBottomSheet
import app.backup.GartaLiaHelper
import app.backup.NotificationPermissions
import app.backup.Announcement
import app.backup.OrderComparator
import app.ui.components.AppTab
import app.ui.components.TabScaffold
import app.island.monitor.FeatureServices
import app.settings.FeatureSettings
import app.battery.DataRecorder
import app.battery.BatteryReader
import theme.EmphasizedEasing
import theme.NoticeFlowTheme
import theme.ThemeBackground
import theme.ThemeStyle
import uistate.rememberThemePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// MainActivity：主题、引导页、公告、更新弹窗与底部标签页。
class MainActivity : ComponentActivity() {
    // 当前待展示的更新信息（null = 无更新弹窗）
    var updateSheetInfo by mutableStateOf<UpdateInfo?>(null)
        /**
         * Only this class can assign it, through handleUpdateIntent and the update sheet's
         * callback. Because it is Compose state, a change recomposes the sheet at the check below.
         */
        private set

    // 处理更新弹窗意图，并准备好展示更新页面。
    private fun handleUpdateIntent(intent: Intent?) {
        // Returns with no change unless the intent carries exactly the SHOW_UPDATE action and a
        // version. A missing describe text becomes an empty string rather than cancelling the
        // sheet.
        val action = intent?.action
        if (intent == null || action != "com.spark.gartalia.SHOW_UPDATE") return
        val version = UpdateCheckWorker.extractVersion(intent) ?: return
        val describe = UpdateCheckWorker.extractDescribe(intent) ?: ""
        updateSheetInfo = UpdateInfo(true, version, describe, false, null)
        UpdateCheckWorker.markSheetShownForSession(version)
        // Clearing the action makes any later call with this same Intent object stop at the action
        // check, so one intent opens the sheet at most once.
        intent.setAction(null)
    }

    // 返回当前缺失的关键权限（中文标签）。
    private fun missingCriticalPermissions(): List<String> {
        // Empty when both checks pass. A non-empty result at first composition forces onboarding
        // even if it has been seen before.
        return buildList {
            if (!NotificationPermissions.hasNotificationPermission(this@MainActivity)) {
                add("通知权限")
            }
            if (!NotificationPermissions.hasListenerAccess(this@MainActivity)) {
                add("通知使用权")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Migration runs before any of the start calls that follow, which all use the application
        // context.
        FeatureSettings(applicationContext).migrateLegacyPreferences()

        DataRecorder.start(applicationContext)

        BatteryReader.start(applicationContext)

        FeatureServices.startEnabledServices(applicationContext)

        // ★ 保活：运行恢复
        KeepAliveScheduler.runRecovery(applicationContext)

        // ★ 保活：初始化 Shizuku 管理器
        KeepAliveShizukuManager.init(applicationContext)

        // 如果用户启用，则不在最近任务中显示（默认关闭）。
        val prefs = getSharedPreferences("gartalia_prefs", MODE_PRIVATE)
        // Off unless the stored flag is true. runCatching absorbs any failure from the system
        // service or from a task, and a null appTasks list is skipped.
        if (prefs.getBoolean("hide_from_recents", false)) {
            runCatching {
                val am = getSystemService(ActivityManager::class.java)
                am.appTasks?.forEach { task ->
                    task.setExcludeFromRecents(true)
                }
            }
        }

        // 调度后台更新轮询
        UpdateCheckWorker.schedule(applicationContext)

        // Called here on creation and again in onResume each time the activity comes to the
        // foreground.
        GartaLiaHelper.refresh(applicationContext)

        // 意图可能要求展示更新弹窗
        handleUpdateIntent(getIntent())
        enableEdgeToEdge()
        setContent {
            val preferences = remember { getSharedPreferences("gartalia_prefs", MODE_PRIVATE) }
            // Computed once when the composition is created. After that it turns false only
            // through the onboarding callback, so a permission granted later does not hide
            // onboarding by itself.
            var showOnboarding by remember {
                mutableStateOf(
                    !preferences.getBoolean("has_seen_onboarding", false) ||
                        missingCriticalPermissions().isNotEmpty(),
                )
            }
            val themeState = rememberThemePreferences(this@MainActivity)
            // Any mode other than "light" or "dark", including an unset one, follows the system
            // setting.
            val darkTheme = when (themeState.themeMode) {
                "light" -> false
                "dark" -> true
                else -> isSystemInDarkTheme()
            }
            NoticeFlowTheme(
                darkTheme,
                ThemeStyle.Default,
                themeState.largeCorner,
                themeState.imageColorTheme,
                themeState.surfaceAlpha,
                themeState.backgroundUri,
            ) {
                ThemeBackground(themeState.backgroundUri, themeState.backgroundBlur, themeState.backgroundOpacity) {
                    var announcements by remember { mutableStateOf<List<Announcement>>(emptyList()) }
                    // 本次会话中已关闭的公告 ID
                    var sessionDismissedIds by remember { mutableStateOf<Set<String>>(emptySet()) }

                    fun refreshAnnouncements() {
                        // The list is narrowed in three steps: by channel, by type and persistent
                        // records, then by OrderComparator(0) order and this session's closed IDs.
                        // Reading sessionDismissedIds when the callback runs means IDs closed this
                        // session stay hidden until ON_STOP empties the set.
                        val onLoaded: (List<Announcement>) -> Unit = { list ->
                            val currentPackage = this@MainActivity.packageName
                            // 包名含 hyper 时按 pengpai 渠道筛选，否则按 stable
                            val channel = if (currentPackage.contains("hyper")) "pengpai" else "stable"
                            val dismissedIds = this@MainActivity.getSharedPreferences("gartalia_announcement", MODE_PRIVATE)
                                .getStringSet("dismissed_ids", emptySet()) ?: emptySet()
                            val shownOnceIds = this@MainActivity.getSharedPreferences("gartalia_announcement", MODE_PRIVATE)
                                .getStringSet("shown_once_ids", emptySet()) ?: emptySet()
                            val forChannel = list.filter {
                                // Unknown targets are dropped. For example, a "pengpai"
                                // announcement on a package without "hyper" resolves to channel
                                // "stable" and is filtered out.
                                when (it.target) {
                                    "all" -> true
                                    "pengpai" -> channel == "pengpai"
                                    "stable" -> channel == "stable"
                                    else -> false
                                }
                            }
                            val eligible = forChannel.filter {
                                // "dismissible" items drop out once their ID is in dismissed_ids,
                                // and "once" items once it is in shown_once_ids. "force" always
                                // passes, and any other type is dropped.
                                when (it.type) {
                                    "dismissible" -> !dismissedIds.contains(it.id)
                                    "once" -> !shownOnceIds.contains(it.id)
                                    "force" -> true
                                    else -> false
                                }
                            }
                            announcements = eligible.sortedWith(OrderComparator(0))
                                .filter { !sessionDismissedIds.contains(it.id) }
                        }
                        // The fetch runs off the main thread, and onLoaded runs on the same IO
                        // coroutine when it returns.
                        CoroutineScope(Dispatchers.IO).launch {
                            onLoaded(GartaLiaHelper.fetchAnnouncements(this@MainActivity))
                        }
                    }

                    // Once per window, not on every recomposition (ON_RESUME below refreshes again).
                    LaunchedEffect(Unit) { refreshAnnouncements() }

                    val lifecycleOwner = LocalLifecycleOwner.current
                    // Keyed on the owner, so a new owner gets a fresh observer and onDispose
                    // removes the old one.
                    DisposableEffect(lifecycleOwner) {
                        val observer = LifecycleEventObserver { _, event ->
                            when (event) {
                                // Refetches on every return to the foreground. A refetch replaces
                                // the list wholesale, so items already dropped this session come
                                // back only if they pass the filters again.
                                Lifecycle.Event.ON_RESUME -> refreshAnnouncements()
                                // Forgets session-only closes when the app leaves the screen. An
                                // announcement closed through the second callback, even a "force"
                                // one, can therefore reappear on the next resume.
                                Lifecycle.Event.ON_STOP -> sessionDismissedIds = emptySet()
                                else -> Unit
                            }
                        }
                        lifecycleOwner.lifecycle.addObserver(observer)
                        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
                    }

                    // Only one announcement is shown at a time. The rest wait in the list. Each
                    // gets its own sheet state, so one hidden by back or the scrim hides no other.
                    val announcement = announcements.firstOrNull()
                    // Keying on the ID gives each announcement a fresh sheet, so the next one does
                    // not inherit the closed sheet's state.
                    if (announcement != null) key(announcement.id) {
                        // Each callback drops the head of the list, which is the one shown. The
                        // first callback does nothing for "force". The second also records "once"
                        // items through markShownOnce. The third records the ID through
                        // markDismissed and does not add it to the session set.
                        AnnouncementBottomSheet(
                            announcement,
                            {
                                // 强制公告不可直接关闭
                                if (announcement.type != "force") {
                                    sessionDismissedIds = sessionDismissedIds + announcement.id
                                    announcements = announcements.drop(1)
                                }
                            },
                            {
                                if (announcement.type == "once") {
                                    GartaLiaHelper.markShownOnce(this@MainActivity, announcement.id)
                                }
                                sessionDismissedIds = sessionDismissedIds + announcement.id
                                announcements = announcements.drop(1)
                            },
                            {
                                GartaLiaHelper.markDismissed(this@MainActivity, announcement.id)
                                announcements = announcements.drop(1)
                            },
                        )
                    }

                    // The property is copied to a local value so the null check can smart-cast it.
                    // The sheet's lambda sets the property back to null, which removes the sheet.
                    val updateInfo = updateSheetInfo
                    if (updateInfo != null) {
                        UpdateBottomSheet(updateInfo) { updateSheetInfo = null }
                    }

                    // Stored by name so it survives recreation. A name that matches no AppTab
                    // entry falls back to Overview.
                    var selectedTabName by rememberSaveable { mutableStateOf("Overview") }
                    val selectedTab = AppTab.entries.firstOrNull { it.name == selectedTabName } ?: AppTab.Overview
                    val topChromeBlur = themeState.topChromeBlur
                    // The immersive flag is saveable, but the job that clears it lives only in
                    // memory.
                    var immersive by rememberSaveable { mutableStateOf(false) }
                    val scope = rememberCoroutineScope()
                    var immersiveJob by remember { mutableStateOf<Job?>(null) }
                    val context = LocalContext.current
                    // 系统关闭动画（动画时长缩放为 0）时使用无动画切换
                    val reduceMotion = remember(context) {
                        try {
                            // A scale of exactly 0 means animations are off. A read failure counts
                            // as motion allowed. The value is read once per context.
                            Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1.0f) == 0.0f
                        } catch (e: Exception) {
                            false
                        }
                    }
                    // The when covers every AppTab entry, so each tab gets a title and a subtitle.
                    val (title, subtitle) = when (selectedTab) {
                        AppTab.Overview -> "总览" to "权限、服务与状态"
                        AppTab.Features -> "功能" to "上岛能力开关"
                        AppTab.Settings -> "设置" to "应用、岛行为与主题"
                    }
                    // The last two arguments are the immersive flag negated and as it is, so they
                    // always disagree.
                    TabScaffold(
                        selectedTab,
                        { newTab ->
                            selectedTabName = newTab.name
                            // Leaving immersive through a launched coroutine first cancels any
                            // earlier pending job, so only one reset is ever queued. When not
                            // immersive, the assignment changes nothing.
                            if (immersive) {
                                immersiveJob?.cancel()
                                immersiveJob = scope.launch { immersive = false }
                            } else {
                                immersive = false
                            }
                        },
                        title,
                        subtitle,
                        topChromeBlur,
                        !immersive,
                        immersive,
                    ) { contentPadding ->
                        AnimatedContent(
                            targetState = selectedTab,
                            transitionSpec = {
                                val forward = targetState.ordinal >= initialState.ordinal
                                if (reduceMotion) {
                                    // Both directions snap, so the page swaps with no visible
                                    // transition.
                                    fadeIn(snap()) togetherWith fadeOut(snap())
                                } else {
                                    // Moving to a higher ordinal counts as forward: the new page
                                    // enters from +fullWidth and the old one leaves to -fullWidth.
                                    // Moving back mirrors this. The fade-in and the slides take
                                    // 320 ms, the fade-out 180 ms.
                                    val slideSpec = tween<IntOffset>(durationMillis = 320, easing = EmphasizedEasing)
                                    (
                                        fadeIn(tween(durationMillis = 320, easing = EmphasizedEasing)) +
                                            slideInHorizontally(slideSpec) { fullWidth -> if (forward) fullWidth else -fullWidth }
                                        ) togetherWith (
                                        fadeOut(tween(durationMillis = 180, easing = EmphasizedEasing)) +
                                            slideOutHorizontally(slideSpec) { fullWidth -> if (forward) -fullWidth else fullWidth }
                                        )
                                }
                            },
                            label = "mainTab",
                        ) { current ->
                            when (current) {
                                AppTab.Overview -> OverviewScreen(contentPadding)
                                AppTab.Features -> FeaturesScreen(contentPadding)
                                // Each lambda writes one setting straight to SharedPreferences.
                                // The background writes go in two edits.
                                AppTab.Settings -> SettingsScreen(
                                    contentPadding,
                                    topChromeBlur,
                                    { enabled ->
                                        this@MainActivity.getSharedPreferences("nf_ui_chrome", MODE_PRIVATE).edit()
                                            .putBoolean("top_chrome_blur_enabled", enabled).apply()
                                    },
                                    { mode -> preferences.edit().putString("theme_mode", mode).apply() },
                                    { _ -> },
                                    { uri, blur, opacity, surfaceAlpha ->
                                        if (uri == null) {
                                            // A null URI removes the key instead of storing an
                                            // empty value. Blur, opacity and surface alpha are
                                            // written either way.
                                            preferences.edit().remove("theme_background_uri").apply()
                                        } else {
                                            preferences.edit().putString("theme_background_uri", uri).apply()
                                        }
                                        preferences.edit().putInt("theme_background_blur", blur)
                                            .putFloat("theme_background_opacity", opacity)
                                            .putFloat("component_surface_alpha", surfaceAlpha).apply()
                                    },
                                    { enabled -> preferences.edit().putBoolean("theme_large_corner", enabled).apply() },
                                    { enabled -> preferences.edit().putBoolean("image_color_theme_enabled", enabled).apply() },
                                    { active ->
                                        if (active) {
                                            // Entering immersive cancels a pending reset job, so
                                            // an earlier tab switch cannot set immersive back to
                                            // false after this.
                                            immersiveJob?.cancel()
                                        }
                                        immersive = active
                                    },
                                )
                            }
                        }
                    }
                }
                // Composed after the themed background, inside the theme, only while the flag is
                // true. The callback saves has_seen_onboarding and then hides the screen for this
                // composition.
                if (showOnboarding) {
                    OnboardingScreen {
                        preferences.edit().putBoolean("has_seen_onboarding", true).apply()
                        showOnboarding = false
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent)
        // 如果是更新弹窗信号，显示
        handleUpdateIntent(intent)
    }

    // 每次回到前台时触发权限监测的立即刷新，并检查更新。
    override fun onResume() {
        // Each step is wrapped on its own, so a failed broadcast or update check does not skip the
        // steps after it.
        super.onResume()
        runCatching {
            sendBroadcast(Intent("com.spark.gartalia.action.REFRESH_PERMISSION_MONITOR"))
        }
        // 每次返回前台时检查更新
        runCatching { UpdateCheckWorker.checkNow(this) }
        runCatching { GartaLiaHelper.refresh(this) }
    }
}
