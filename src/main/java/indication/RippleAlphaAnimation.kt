/*
 * Animates a RippleNode's highlight alpha to a target; mode 0 first waits on fadeInJob.
 */
package indication

import androidx.compose.animation.core.AnimationSpec

suspend fun RippleNode.animateRippleAlpha(
    mode: Int,
    targetAlpha: Float,
    animationSpec: AnimationSpec<Float>,
) {
    if (mode == 0) {
        fadeInJob?.join()
    }
    alphaAnimatable.animateTo(targetAlpha, animationSpec)
}
