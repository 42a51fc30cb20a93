package com.spark.gartalia.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Tune
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.ui.components.ActionButton
import app.ui.components.GroupedSection
import app.ui.navigation.BackGestureHandler
import app.ui.theme.AppDimens
import theme.Colors
import theme.EmphasizedEasing

/** One entry of the settings home: the page it opens, its label and the group it sits in. */
private class SettingsEntry(val page: SettingsPage, val label: String, val group: String, val icon: ImageVector)

private const val GROUP_FEATURES = "功能"
private const val GROUP_APP = "应用"
private const val GROUP_ABOUT = "关于"

/** The home's entries, in the order they show, for every page a user opens from the home. */
private val settingsEntries = listOf(
    SettingsEntry(SettingsPage.FeatureSettings, "功能设置", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.NotificationIsland, "通知上岛设置", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.LyricsSettings, "歌词设置", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.SmsSettings, "短信验证码", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.MonitorSettings, "监测胶囊", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.PowerSettings, "功率监测", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.TileSettings, "磁贴功能", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.CustomCard, "常驻自定义卡片", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.ApiIsland, "API 上岛", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.CalendarIsland, "日程上岛", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.FaceUnlock, "解锁状态", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.Headset, "蓝牙设备", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.HeartRateDevice, "心率设备", GROUP_FEATURES, Icons.Filled.Tune),
    SettingsEntry(SettingsPage.App, "应用设置", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.Island, "岛行为", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.Theme, "主题", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.RefreshRate, "刷新率", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.Scroll, "滚动", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.KeepAlive, "后台保活", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.SdkWhitelist, "允许调用的应用", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.ApplicationPicker, "应用选择", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.BetaFeature, "实验功能", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.Debug, "调试", GROUP_APP, Icons.Filled.Apps),
    SettingsEntry(SettingsPage.Update, "检查更新", GROUP_ABOUT, Icons.Filled.Info),
    SettingsEntry(SettingsPage.Announcements, "公告", GROUP_ABOUT, Icons.Filled.Info),
    SettingsEntry(SettingsPage.About, "关于", GROUP_ABOUT, Icons.Filled.Info),
    SettingsEntry(SettingsPage.MoreResources, "更多资源", GROUP_ABOUT, Icons.Filled.Info),
    SettingsEntry(SettingsPage.RewardAuthor, "打赏作者", GROUP_ABOUT, Icons.Filled.Info),
    SettingsEntry(SettingsPage.OpenSource, "开源声明", GROUP_ABOUT, Icons.Filled.Info),
)

/** The pages that have content; the home lists only these. Each page is `@Composable (onBack) -> Unit`. */
internal val settingsPages: Map<SettingsPage, @Composable (onBack: () -> Unit) -> Unit> = mapOf<SettingsPage, @Composable (onBack: () -> Unit) -> Unit>(
    SettingsPage.CustomCard to { onBack -> CustomCardSettingsSubPage(onBack) },
    SettingsPage.OpenSource to { onBack -> OpenSourceLicensesSubPage(onBack) },
) + appSettingsPages + aboutSettingsPages + featureSettingsPages + moreSettingsPages

/**
 * The Settings tab: the home's groups of entries; an entry opens its page in the window (the
 * tab bar and header hide through [onImmersive]) until the page's back or the back gesture.
 * The theme callbacks write the theme settings MainActivity reads.
 */
@Composable
fun SettingsScreen(
    contentPadding: PaddingValues,
    topChromeBlur: Boolean,
    onTopChromeBlurChange: (Boolean) -> Unit,
    onThemeModeChange: (String) -> Unit,
    onThemeStyleChange: (String) -> Unit,
    onBackgroundChange: (String?, Int, Float, Float) -> Unit,
    onLargeCornerChange: (Boolean) -> Unit,
    onImageColorThemeChange: (Boolean) -> Unit,
    onImmersive: (Boolean) -> Unit,
) {
    var currentPageName by rememberSaveable { mutableStateOf<String?>(null) }
    val currentPage = currentPageName?.let { name -> SettingsPage.entries.firstOrNull { it.name == name } }
    val openPage: (SettingsPage) -> Unit = { page ->
        currentPageName = page.name
        onImmersive(true)
    }
    val closePage: () -> Unit = {
        currentPageName = null
        onImmersive(false)
    }
    AnimatedContent(
        targetState = currentPage,
        transitionSpec = {
            val opening = targetState != null
            (fadeIn(tween(320, easing = EmphasizedEasing)) +
                slideInHorizontally(tween(320, easing = EmphasizedEasing)) { if (opening) it else -it / 3 }) togetherWith
                (fadeOut(tween(180, easing = EmphasizedEasing)) +
                    slideOutHorizontally(tween(320, easing = EmphasizedEasing)) { if (opening) -it / 3 else it })
        },
        label = "settingsPage",
    ) { page ->
        // The Theme page takes the theme callbacks, which are in scope only here.
        val content: (@Composable (() -> Unit) -> Unit)? = if (page == SettingsPage.Theme) { back ->
            ThemeSettingsPage(back, topChromeBlur, onTopChromeBlurChange, onThemeModeChange, onBackgroundChange, onLargeCornerChange, onImageColorThemeChange)
        } else page?.let { settingsPages[it] }
        if (content != null) {
            BackGestureHandler(onBack = closePage)
            Box(modifier = Modifier.fillMaxSize()) { content(closePage) }
        } else {
            SettingsHome(contentPadding, openPage)
        }
    }
}

@Composable
private fun SettingsHome(contentPadding: PaddingValues, onOpen: (SettingsPage) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(contentPadding)
            .padding(horizontal = AppDimens.ScreenPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.PaddingMedium),
    ) {
        settingsEntries.filter { it.page in settingsPages || it.page == SettingsPage.Theme }.groupBy { it.group }.forEach { (group, entries) ->
            GroupedSection(group) {
                entries.forEachIndexed { index, entry ->
                    ActionButton(
                        label = entry.label,
                        onClick = { onOpen(entry.page) },
                        icon = entry.icon,
                        color = Colors.Primary,
                        showDivider = index < entries.lastIndex,
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}
