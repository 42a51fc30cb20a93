package overscroll

import indication.OverscrollSpring
import kotlin.math.abs
import kotlin.math.cbrt
import kotlin.math.min

/**
 * Runs this spring from [initialValue] with [initialVelocity] to rest at 0, calling [onStart]
 * once and [onFrame] with each frame's value.
 */
suspend fun OverscrollSpring.animate(initialValue: Float, initialVelocity: Float, onStart: () -> Unit, onFrame: (Float) -> Unit) {
    onStart()
    androidx.compose.animation.core.animate(initialValue, 0f, initialVelocity, spec) { value, _ -> onFrame(value) }
}

/**
 * The drag that the rubber-band curve offset = (x − x² + x³/3)·maxOffset turns into this offset,
 * as a positive distance: x = 1 − ∛(1 − 3·|offset|/maxOffset).
 */
fun Float.overscrollDistance(maxOffset: Float): Float {
    if (maxOffset == 0f) return 0f
    val fraction = min(abs(this) / maxOffset * 3f, 1f)
    return (1f - cbrt(1f - fraction)) * maxOffset
}
