package app.ui.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/** Sends the system back gesture (and back key) to [onBack] while [enabled]. */
@Composable
fun BackGestureHandler(enabled: Boolean = true, onBack: () -> Unit) {
    BackHandler(enabled = enabled, onBack = onBack)
}
