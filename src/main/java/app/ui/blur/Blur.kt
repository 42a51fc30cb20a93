package app.ui.blur

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import app.ui.theme.LocalGlassDisabled
import dev.chrisbanes.haze.HazeEffectScope
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

/** The blur the header draws of the content under it, over Haze. */
typealias BlurState = HazeState

@Composable
fun rememberBlurState(): BlurState = rememberHazeState()

/** Marks the content that [blurEffect]s with the same state blur. */
fun Modifier.blurSource(state: BlurState): Modifier = hazeSource(state)

/** Draws the blurred [blurSource] content behind this element; a plain scrim where glass is disabled. */
fun Modifier.blurEffect(state: BlurState, block: HazeEffectScope.() -> Unit): Modifier = composed {
    val glassDisabled = LocalGlassDisabled.current
    hazeEffect(state) {
        if (glassDisabled) blurEnabled = false
        block()
    }
}
