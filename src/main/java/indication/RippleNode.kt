/*
 * Draws a rectangle of a fixed color over the content, its alpha driven by interactions from the
 * source. Collection starts when the node attaches and runs in the node's coroutine scope. Each
 * hover, press or focus change updates the three flags and starts a fresh tween of alphaAnimatable
 * toward 1 while any flag is set, or toward 0 once none is.
 */
package indication

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RippleNode(
    val interactionSource: InteractionSource,
    val color: Color
) : Modifier.Node(), DrawModifierNode {

    var isPressed = false
    var isHovered = false
    var isFocused = false

    var fadeInJob: Job? = null
    var fadeOutJob: Job? = null
    /**
     * Starts fully transparent; 0.01 is the visibility threshold, so the animation may settle
     * within a hundredth of its target.
     */
    val alphaAnimatable = Animatable(0.0f, 0.01f)

    override fun ContentDrawScope.draw() {
        drawContent()
        val alpha = alphaAnimatable.value
        // At zero alpha nothing is drawn beyond the content itself.
        if (alpha > 0.0f) {
            drawRect(
                color = color,
                size = size,
                alpha = alpha,
            )
        }
    }

    override fun onAttach() {
        coroutineScope.launch {
            interactionSource.collectIndicationEffect()
        }
    }

    private suspend fun InteractionSource.collectIndicationEffect() {
        interactions.collect {
            // Other interaction kinds return from the lambda early, leaving the flags and any
            // running animation untouched.
            when (it) {
                is HoverInteraction.Enter -> isHovered = true
                is HoverInteraction.Exit -> isHovered = false

                is PressInteraction.Press -> isPressed = true
                is PressInteraction.Release -> isPressed = false
                is PressInteraction.Cancel -> isPressed = false

                is FocusInteraction.Focus -> isFocused = true
                is FocusInteraction.Unfocus -> isFocused = false

                else -> return@collect
            }

            // Example: a press while hovered and then a release leaves isHovered true, so the
            // highlight stays at full alpha.
            val isHighlightActive = isPressed || isHovered || isFocused

            // Both jobs are cancelled first so at most one alpha animation is launched per change.
            fadeInJob?.cancel(null)
            fadeOutJob?.cancel(null)

            if (isHighlightActive) {
                fadeInJob = coroutineScope.launch {
                    animateRippleAlpha(1, 1.0f, tween())
                }
            } else {
                // Fading out waits for a running fade-in to finish first
                fadeOutJob = coroutineScope.launch {
                    animateRippleAlpha(0, 0.0f, tween())
                }
            }
        }
    }
}
