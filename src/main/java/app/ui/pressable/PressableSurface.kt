/*
 * Wraps content in a Box filled with color that handles clicks, showing the app's RippleIndication
 * in an 8% onSurface highlight instead of the default indication.
 */
package app.ui.pressable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import indication.RippleIndication

/** A surface of [color] that highlights while pressed (the app's [RippleIndication]) and calls [onClick]. */
@Composable
fun PressableSurface(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.surface,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The remembered source survives recomposition, so the indication keeps seeing the press
    // interactions the clickable emits.
    val interactionSource = remember { MutableInteractionSource() }
    // The indication below is remembered keyed on this color, so a theme change builds a new one.
    val highlight = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    Box(
        modifier = modifier
            .background(color)
            .clickable(interactionSource = interactionSource, indication = remember(highlight) { RippleIndication(highlight) }, onClick = onClick),
    ) {
        content()
    }
}
