/*
 * Shows a three-page first-run guide in a horizontal pager, laid opaquely over the main window
 * until onDone is called. Three pieces of remembered state are kept fresh by two sources: the
 * notification grant, the listener grant, and whether the notification prompt has been answered.
 * The permission prompt callback and an ON_RESUME lifecycle observer both update them. Each page
 * reads its grant through a lambda, so its button switches to the granted label on the next
 * recomposition. The bottom button moves one page forward or finishes, and the skip button
 * finishes at once.
 */
package com.spark.gartalia.ui.screens

import android.Manifest
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.backup.NotificationPermissions
import app.ui.palette.LocalAppPalette
import kotlinx.coroutines.launch

/**
 * The RowScope receiver means this can only be called from inside a Row.
 */
@Composable
private fun RowScope.skipButton() {

    // Shown inside the top TextButton whose click calls onDone directly, so the guide ends from
    // any page without any grant.
    Text(text = "跳过")

}

/** One page of the onboarding: what it says, and the grant it offers (null = none). */
private class OnboardingPage(
    val title: String,
    val text: String,
    val actionLabel: String? = null,
    val granted: (() -> Boolean)? = null,
    val action: (() -> Unit)? = null,
)

internal fun openNotificationListenerSettings(context: Context) {
    /**
     * runCatching swallows a failed startActivity, for example when no activity handles the
     * intent, so the tap does nothing instead of crashing; FLAG_ACTIVITY_NEW_TASK lets a context
     * that is not an Activity start it.
     */
    runCatching { context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

/** The app's notification page, where the notification permission is turned on by hand. */
private fun openNotificationPermissionSettings(context: Context) = openAppNotificationSettings(context)

/** Reads the grants again when the window resumes (after a settings screen or a prompt). */
private fun handleResume(
    context: Context,
    notification: MutableState<Boolean>,
    listener: MutableState<Boolean>,
    promptAnswered: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") source: LifecycleOwner,
    event: Lifecycle.Event,
) {
    // Every other event is ignored; a resume is when changes made on a settings screen or in the
    // prompt become visible.
    if (event != Lifecycle.Event.ON_RESUME) return
    notification.value = NotificationPermissions.hasNotificationPermission(context)
    listener.value = NotificationPermissions.hasListenerAccess(context)
    // A grant seen on resume also counts as an answered prompt, so if the permission is revoked
    // later, the page's action opens settings rather than the prompt.
    if (notification.value) promptAnswered.value = true
}

/** The notification prompt came back: a refusal sends the next tap to the settings page instead. */
private fun updateNotificationGranted(
    context: Context,
    notification: MutableState<Boolean>,
    promptAnswered: MutableState<Boolean>,
    granted: Boolean,
) {
    // The reported flag is OR-ed with a fresh check, so a permission the system already holds
    // shows as granted even if the callback says false.
    notification.value = granted || NotificationPermissions.hasNotificationPermission(context)
    // Set whatever the answer. For example, the first tap launches the prompt and the user
    // refuses; the second tap then opens the app's notification settings.
    promptAnswered.value = true
}

/**
 * The first-run guide, over the main window until [onDone]: a welcome page, then the two
 * permissions the app needs (notifications and notification access), each with its grant.
 */
@Composable
fun OnboardingScreen(onDone: () -> Unit) {
    val context = LocalContext.current
    // Read once on first composition; after that only the resume observer and the prompt callback
    // change these values.
    val notification = remember { mutableStateOf(NotificationPermissions.hasNotificationPermission(context)) }
    val listener = remember { mutableStateOf(NotificationPermissions.hasListenerAccess(context)) }
    // False each time the screen enters composition, so the first tap on the notification page
    // always tries the system prompt.
    val promptAnswered = remember { mutableStateOf(false) }
    // The launcher is registered during composition and its result goes to
    // updateNotificationGranted, which marks the prompt answered.
    val notificationPrompt = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        updateNotificationGranted(context, notification, promptAnswered, granted)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner so a new owner gets a fresh observer; onDispose removes it so
    // state stops updating once the screen leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { source, event ->
            handleResume(context, notification, listener, promptAnswered, source, event)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Built only once, yet still current: the granted lambdas read the MutableState values each
    // time they are called, and reading them during composition makes the page recompose when a
    // grant changes.
    val pages = remember {
        listOf(
            OnboardingPage("欢迎使用 GartaLia", "把通知、充电、歌词、验证码与各类监测变成实况通知胶囊。"),
            OnboardingPage(
                "通知权限",
                "实况通知需要通知权限才能显示。",
                "授予通知权限",
                granted = { notification.value },
                action = {
                    // After a refusal the system no longer shows the prompt, so the settings page opens instead.
                    if (promptAnswered.value) openNotificationPermissionSettings(context)
                    else notificationPrompt.launch(Manifest.permission.POST_NOTIFICATIONS)
                },
            ),
            OnboardingPage(
                "通知使用权",
                "读取其他应用的通知并转为实况通知，需要开启通知使用权。",
                "前往开启",
                granted = { listener.value },
                action = { openNotificationListenerSettings(context) },
            ),
        )
    }
    // The page count comes from the list; with the three pages here, lastIndex is 2.
    val pagerState = rememberPagerState { pages.size }
    // This scope is tied to the composition and is needed because animateScrollToPage suspends and
    // cannot run directly in onClick.
    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxSize()
            // Opaque over the main window even with a background picture (which clears the theme's
            // background), and taking the taps that miss its controls.
            .background(LocalAppPalette.current.surface.value)
            .pointerInput(Unit) { detectTapGestures { } }
            .windowInsetsPadding(WindowInsets.safeDrawing),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(modifier = Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onDone) { skipButton() }
            }
            // weight(1f) gives the pager whatever height remains after the skip row, the dots and
            // the bottom button.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { index ->
                renderPage(pages, pagerState, index)
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // One dot per page; only the dot at currentPage takes the primary colour, the rest
                // use outline.
                repeat(pages.size) { index ->
                    val color = if (index == pagerState.currentPage) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.outline
                    Box(modifier = Modifier.padding(4.dp).size(8.dp).background(color, CircleShape))
                }
            }
            // Recomputed whenever currentPage changes: on page 2 of 0..2 the button finishes, on
            // pages 0 and 1 it scrolls to currentPage + 1.
            val last = pagerState.currentPage == pages.lastIndex
            Button(
                onClick = {
                    if (last) onDone() else scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
            ) {
                Text(if (last) "开始使用" else "下一步")
            }
        }
    }
}

/**
 * Renders one pager page as a centred title and text, plus an action button only when the page has
 * both a label and an action.
 */
@Composable
private fun renderPage(pages: List<OnboardingPage>, pagerState: PagerState, index: Int) {
    val page = pages[index]
    val colors = MaterialTheme.colorScheme
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(page.title, color = colors.onBackground, style = MaterialTheme.typography.displaySmall, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(16.dp))
        Text(page.text, color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
        val action = page.action
        // The welcome page has neither, so it renders without a button.
        if (page.actionLabel != null && action != null) {
            Spacer(modifier = Modifier.height(24.dp))
            // A page without a granted lambda counts as not granted; comparing with true turns a
            // null result into false.
            val granted = page.granted?.invoke() == true
            // Enabled only on the page the pager treats as current, so a neighbour partly visible
            // during a swipe can't be tapped; once granted, the button stays disabled and shows
            // the granted label.
            Button(onClick = action, enabled = !granted && pagerState.currentPage == index) {
                Text(if (granted) "已开启" else page.actionLabel)
            }
        }
    }
}
