/*
 * Packs five Compose content lambdas into one function object. Each secondary constructor stores
 * its five arguments in shared untyped slots and tags them with a case index. invoke reads that
 * index, casts the slots back and forwards them, with the receiver and composer, to the matching
 * content function. Cases 0 to 3 hand off to icon, face-unlock, updater and notification-island
 * content, and any other index builds the authorization menu inline. Slot positions differ from
 * constructor parameter order, so each case's casts must mirror its own constructor, or
 * composition fails with a ClassCastException.
 */
package com.spark.gartalia.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import app.backup.KeepAliveAuthSnapshot
import app.ui.components.AnchoredMenuItem
import components.OptionsDialog
import app.gartalia.dispatch.ActionDispatcher
import kotlinx.coroutines.CoroutineScope
import app.monitor.DispatchingAction
import monitor.StateAction
import app.monitor.SwitchLambda
import app.settings.FeatureSettings

/**
 * 设置相关页面中 Compose 内容 Lambda 的合并实现，
 * 按 caseIndex 分派到对应的内容函数。
 */
class ScreenLambda private constructor(
    val caseIndex: Int,
    val slotOne: Any,
    val slotTwo: Any,
    val slotThree: MutableState<*>,
    val slotFour: Any,
    val slotFive: Any,
) : (Any?, Composer, Int) -> Unit {

    // CustomCardSettingsScreen
    constructor(
        slotThree: MutableState<Boolean>,
        slotFour: MutableState<ImageBitmap?>,
        slotFive: MutableState<ImageBitmap?>,
        slotOne: MutableState<Uri?>,
        slotTwo: ActivityResultLauncher<Array<String>>,
    ) : this(0, slotOne, slotTwo, slotThree, slotFour, slotFive)

    // SettingsScreen
    constructor(
        slotTwo: SharedPreferences,
        slotThree: MutableState<Boolean>,
        slotFour: MutableState<Boolean>,
        slotFive: MutableState<Boolean>,
        slotOne: MutableState<Boolean>,
    ) : this(1, slotOne, slotTwo, slotThree, slotFour, slotFive)

    // SettingsScreen
    constructor(
        slotFive: Context,
        slotOne: SharedPreferences,
        slotTwo: () -> Unit,
        slotThree: MutableState<String?>,
        slotFour: MutableState<List<ChangelogSection>>,
    ) : this(2, slotOne, slotTwo, slotThree, slotFour, slotFive)

    // SettingsScreen
    constructor(
        slotOne: FeatureSettings,
        slotTwo: (FeatureSettings) -> Unit,
        slotThree: MutableState<Boolean>,
        slotFour: MutableState<Int>,
        slotFive: MutableState<Int>,
    ) : this(3, slotOne, slotTwo, slotThree, slotFour, slotFive)

    // 授权方式选择菜单（AnimatedVisibility 内容）
    constructor(
        slotFour: KeepAliveAuthSnapshot,
        slotFive: Context,
        slotOne: () -> Unit,
        slotTwo: CoroutineScope,
        slotThree: MutableState<Boolean>,
    ) : this(4, slotOne, slotTwo, slotThree, slotFour, slotFive)

    /**
     * p1 is the lambda receiver, cast to ColumnScope in cases 0 to 3 and unused by the menu case.
     * p2 is the active composer and p3 the changed-flags bitmask, both passed through unchanged.
     */
    override operator fun invoke(p1: Any?, p2: Composer, p3: Int) {
        when (caseIndex) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val showAppPicker = slotThree as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val appSelectBgCache = slotFour as MutableState<ImageBitmap?>
                @Suppress("UNCHECKED_CAST")
                val appSelectBgCacheBlurred = slotFive as MutableState<ImageBitmap?>
                @Suppress("UNCHECKED_CAST")
                val appSelectBgPendingUri = slotOne as MutableState<Uri?>
                @Suppress("UNCHECKED_CAST")
                val bgPicLauncher = slotTwo as ActivityResultLauncher<Array<String>>
                iconSection(
                    showAppPicker,
                    appSelectBgCache,
                    appSelectBgCacheBlurred,
                    appSelectBgPendingUri,
                    bgPicLauncher,
                    p1 as ColumnScope,
                    p2,
                    p3,
                )
            }
            // Here the preferences sit in slotTwo and the four Boolean states fill the other
            // slots, as set by the second constructor.
            1 -> {
                val prefs = slotTwo as SharedPreferences
                @Suppress("UNCHECKED_CAST")
                val effectManagePresent = slotThree as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val effectManageAbsent = slotFour as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val showEnhancementDialog = slotFive as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val selectedEnhancement = slotOne as MutableState<Boolean>
                faceUnlockSubPageContent(
                    prefs,
                    effectManagePresent,
                    effectManageAbsent,
                    showEnhancementDialog,
                    selectedEnhancement,
                    p1 as ColumnScope,
                    p2,
                    p3,
                )
            }
            // Case 2 keeps the preferences in slotOne and the Context in slotFive, unlike case 1.
            2 -> {
                val prefs = slotOne as SharedPreferences
                @Suppress("UNCHECKED_CAST")
                val dismissUpdaterDialog = slotTwo as () -> Unit
                @Suppress("UNCHECKED_CAST")
                val updateUrl = slotThree as MutableState<String?>
                @Suppress("UNCHECKED_CAST")
                val updateChangelog = slotFour as MutableState<List<ChangelogSection>>
                updaterDialogContent(
                    slotFive as Context,
                    prefs,
                    dismissUpdaterDialog,
                    updateUrl,
                    updateChangelog,
                    p1 as ColumnScope,
                    p2,
                    p3,
                )
            }
            // The settings object and its change callback come first. The two Int states hold the
            // color picker's mode and target.
            3 -> {
                val configure = slotOne as FeatureSettings
                @Suppress("UNCHECKED_CAST")
                val notifyConfigChanged = slotTwo as (FeatureSettings) -> Unit
                @Suppress("UNCHECKED_CAST")
                val showColorPicker = slotThree as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val colorPickerMode = slotFour as MutableState<Int>
                @Suppress("UNCHECKED_CAST")
                val colorPickerTarget = slotFive as MutableState<Int>
                notificationIslandContent(
                    configure,
                    notifyConfigChanged,
                    showColorPicker,
                    colorPickerMode,
                    colorPickerTarget,
                    p1 as ColumnScope,
                    p2,
                    p3,
                )
            }
            else -> {
                // 授权方式菜单：无障碍 / Shizuku / Root，各项点击回调按依赖缓存在组合中
                val auth = slotFour as KeepAliveAuthSnapshot
                // Index 4 and any unknown index both land here. The casts assume the fifth
                // constructor's layout.
                val ctx = slotFive as Context
                @Suppress("UNCHECKED_CAST")
                val _onRequestNotif = slotOne as () -> Unit
                val ch = slotTwo as CoroutineScope
                @Suppress("UNCHECKED_CAST")
                val _visible = slotThree as MutableState<Boolean>

                // On first composition rememberedValue returns Composer.Empty, so the StateAction
                // is built once and reused afterwards. It has no key, so it keeps the first
                // _visible state it saw. The composer matches remembered values by call order, so
                // these reads must keep the same sequence on every composition.
                var dismiss: Any? = p2.rememberedValue()
                if (dismiss === Composer.Empty) {
                    dismiss = StateAction(_visible, 8)
                    p2.updateRememberedValue(dismiss)
                }

                // Status labels are recomputed from the snapshot on every composition; only the
                // click actions are cached.
                val accessibilityStatus = if (auth.accessibilityOn) "已开启" else "未开启"
                // Exactly one item is marked selected when getAuthLevel returns one of the three
                // labels, and none when it returns anything else.
                val accessibilitySelected = auth.getAuthLevel() == "无障碍"
                // The accessibility action is rebuilt only when the Context instance differs from
                // the one recorded in the previous composition.
                val ctxChanged = p2.changedInstance(ctx)
                var accessibilityAction: Any? = p2.rememberedValue()
                if (ctxChanged || accessibilityAction === Composer.Empty) {
                    accessibilityAction = DispatchingAction(27, ctx)
                    p2.updateRememberedValue(accessibilityAction)
                }
                @Suppress("UNCHECKED_CAST")
                val accessibilityItem = AnchoredMenuItem("无障碍", accessibilityStatus, accessibilitySelected, accessibilityAction as () -> Unit)

                // Branch order gives granted precedence. For example, granted true with running
                // false still yields the authorized label, and "未运行" appears only when both are
                // false.
                val shizukuStatus = when {
                    auth.shizukuGranted -> "已授权"
                    auth.shizukuRunning -> "未授权"
                    else -> "未运行"
                }
                val shizukuSelected = auth.getAuthLevel() == "Shizuku"
                // Uses non-short-circuit or so that both changed checks run every time. Each check
                // consumes a composer slot, and skipping one would shift later slots.
                val shizukuChanged = p2.changedInstance(ctx) or p2.changed(_onRequestNotif)
                var shizukuAction: Any? = p2.rememberedValue()
                if (shizukuChanged || shizukuAction === Composer.Empty) {
                    shizukuAction = ActionDispatcher(16, _onRequestNotif, ctx)
                    p2.updateRememberedValue(shizukuAction)
                }
                @Suppress("UNCHECKED_CAST")
                val shizukuItem = AnchoredMenuItem("Shizuku", shizukuStatus, shizukuSelected, shizukuAction as () -> Unit)

                val rootStatus = if (auth.rootOk) "可用" else "不可用"
                val rootSelected = auth.getAuthLevel() == "Root"
                // The Root action also depends on the coroutine scope, so a new scope instance
                // rebuilds it along with Context or callback changes.
                val rootChanged = p2.changedInstance(ch) or p2.changedInstance(ctx) or p2.changed(_onRequestNotif)
                var rootAction: Any? = p2.rememberedValue()
                if (rootChanged || rootAction === Composer.Empty) {
                    rootAction = SwitchLambda(ch, _onRequestNotif, ctx, 16)
                    p2.updateRememberedValue(rootAction)
                }
                @Suppress("UNCHECKED_CAST")
                val rootItem = AnchoredMenuItem("Root", rootStatus, rootSelected, rootAction as () -> Unit)

                // List order fixes the menu order: accessibility, Shizuku, Root. Dismissal goes
                // through the remembered StateAction, not directly through _visible.
                @Suppress("UNCHECKED_CAST")
                OptionsDialog(
                    dismiss as () -> Unit,
                    listOf(accessibilityItem, shizukuItem, rootItem),
                    null,
                    0L,
                    p2,
                    54,
                )
            }
        }
    }
}
