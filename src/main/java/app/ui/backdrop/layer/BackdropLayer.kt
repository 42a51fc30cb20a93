package app.ui.backdrop.layer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.backdrop.Backdrop
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

@Composable
fun rememberBackdropLayer(): Backdrop = rememberHazeState()

/** Records this content as the [backdrop] the glass draws. */
fun Modifier.backdropLayer(backdrop: Backdrop): Modifier = hazeSource(backdrop)
