package indication

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import overscroll.overscrollDistance
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sign

/**
 * Per-axis rubber-band overscroll. dragX/Y hold the accumulated raw drag, clamped to
 * ±maxOffset; offsetX/Y hold the eased visual offset derived from it.
 */
class OverscrollEffect : androidx.compose.foundation.OverscrollEffect {
    @JvmField var offsetX = 0f
    var dragX = 0f
    val springX = OverscrollSpring()

    @JvmField var offsetY = 0f
    var dragY = 0f
    val springY = OverscrollSpring()

    var roundedOffsetX = 0f
    var roundedOffsetY = 0f

    var absorbX: Job? = null
    var absorbY: Job? = null

    var maxOffsetX = 0f
    var maxOffsetY = 0f

    override val node: DelegatableNode = OverscrollNode(this)

    /**
     * Offsets within 1 px of zero count as at rest.
     */
    override val isInProgress: Boolean
        get() = Math.abs(offsetX) > 1f || Math.abs(offsetY) > 1f

    var onOffsetChanged: (() -> Unit)? = null
    var springLauncher: OverscrollLayerLambda? = null
    var onStart: (() -> Unit)? = null
    var overscrollStateProvider: (() -> OverscrollState?)? = null

    override fun applyToScroll(
        available: Offset,
        source: NestedScrollSource,
        performScroll: (Offset) -> Offset
    ): Offset {
        return when (source) {
            NestedScrollSource.UserInput -> {
                onStart?.invoke()
                // While an absorb animation is running, dragY is rebuilt from the offset it
                // has reached, keeping that offset's sign, before the job is cancelled.
                if (absorbY?.isActive == true) {
                    dragY = offsetY.overscrollDistance(maxOffsetY) * Math.signum(offsetY)
                }
                absorbY?.cancel(null)

                if (absorbX?.isActive == true) {
                    dragX = offsetX.overscrollDistance(maxOffsetX) * Math.signum(offsetX)
                }
                absorbX?.cancel(null)

                // Priority Consumption
                var availableX = available.x
                var availableY = available.y

                var toConsumeX = 0f
                var toConsumeY = 0f

                // Priority Y (Vertical)
                if (availableY != 0f && Math.abs(offsetY) > 1f) {
                    // Only input opposite to dragY, pulling back toward zero, is taken here.
                    // Input in the same direction goes to the scroll first.
                    if (Math.signum(availableY) != Math.signum(dragY)) {
                        // Example: dragY 30 and availableY -10 consumes all -10 and shrinks
                        // the stretch. With availableY -50, -30 is consumed, the offset resets to
                        // 0, and -20 goes on to the scroll.
                        toConsumeY = if (Math.abs(dragY) > Math.abs(availableY)) availableY else -dragY
                        if (Math.abs(dragY) > Math.abs(availableY)) {
                            applyDeltaY(availableY)
                            availableY = 0f
                        } else {
                            setOffsetY(0f)
                            dragY = 0f
                            availableY -= toConsumeY
                        }
                    }
                }

                // X (Horizontal)
                if (availableX != 0f && Math.abs(offsetX) > 1f) {
                    // Same pull-back rule as for Y, on the horizontal axis.
                    if (Math.signum(availableX) != Math.signum(dragX)) {
                        toConsumeX = if (Math.abs(dragX) > Math.abs(availableX)) availableX else -dragX
                        if (Math.abs(dragX) > Math.abs(availableX)) {
                            applyDeltaX(availableX)
                            availableX = 0f
                        } else {
                            setOffsetX(0f)
                            dragX = 0f
                            availableX -= toConsumeX
                        }
                    }
                }

                // Perform scroll with remaining available
                val remainingAvailable = Offset(availableX, availableY)
                // The scroll receives only what the pull-back left over.
                val scrollConsumed = performScroll(remainingAvailable)

                // Partial consumption of leftovers
                val remainingLeftover = remainingAvailable - scrollConsumed

                // Whatever the scroll could not use stretches the overscroll further.
                if (remainingLeftover.y != 0f) {
                    applyDeltaY(remainingLeftover.y)
                }

                if (remainingLeftover.x != 0f) {
                    applyDeltaX(remainingLeftover.x)
                }

                updateOverscrollState()

                val normalizedLeftoverX = (if (remainingLeftover.x == 0f) 0f else remainingLeftover.x)

                val normalizedLeftoverY = if (remainingLeftover.y != 0f) remainingLeftover.y else 0f

                // On each axis, pull-back, scroll and leftover add up to the full available delta,
                // so nothing is reported back as unconsumed.
                val xConsumed = (scrollConsumed.x + toConsumeX + normalizedLeftoverX)
                val yConsumed = (scrollConsumed.y + toConsumeY + normalizedLeftoverY)

                Offset(xConsumed, yConsumed)
            }
            else -> {
                val consumed = performScroll(available)
                updateOverscrollState()
                consumed
            }
        }
    }

    override suspend fun applyToFling(
        available: Velocity,
        performFling: suspend (Velocity) -> Velocity
    ) {
        // Sampled from the offsets left by the last drag or animation, before any absorb job is
        // cancelled.
        val overscrollX = Math.abs(offsetX) > 1f
        val overscrollY = Math.abs(offsetY) > 1f

        onStart?.invoke()
        absorbY?.cancel(null)
        absorbX?.cancel(null)

        var redistribute = available

        if (overscrollY) {
            if (available.y != 0f) {
                // A fling toward further overscroll goes wholly to the spring and the content gets
                // none. In the opposite direction the spring still starts, and a reduced share
                // goes to the content fling.
                if (Math.signum(available.y) == Math.signum(offsetY)) {
                    absorbY(available.y)
                    redistribute = Velocity(available.x, 0f)
                } else {
                    absorbY(available.y)
                    redistribute = Velocity(available.x, available.y / 2.13333f)
                }
            }
        }

        if (overscrollX) {
            if (available.x != 0f) {
                if (Math.signum(available.x) == Math.signum(offsetX)) {
                    absorbX(available.x)
                    redistribute = Velocity(0f, redistribute.y)
                } else {
                    absorbX(available.x)
                    redistribute = Velocity(available.x / 2.13333f, redistribute.y)
                }
            }
        }

        // Velocity the content fling did not use is handed to the springs, scaled down. A spring
        // this fling started keeps its own velocity when nothing is left over.
        val afterFling = performFling(redistribute)
        val remaining = redistribute - afterFling

        if (remaining.y != 0f || absorbY?.isActive != true) absorbY(remaining.y / 1.53333f)
        if (remaining.x != 0f || absorbX?.isActive != true) absorbX(remaining.x / 1.53333f)
        updateOverscrollState()
    }

    /**
     * Maps the accumulated drag to a resisting offset. With x = |dragX|/maxOffset in [0,1],
     * offset = (x − x² + x³/3)·maxOffset. Its slope (1−x)² is never negative, so the offset grows
     * monotonically and tops out at maxOffset/3. Example: maxOffset 300 and dragX 150 give x =
     * 0.5 and an offset of about 87.5.
     */
    fun applyDeltaX(delta: Float) {
        if (delta == 0f) return
        val maxOffset = maxOffsetX
        // With a zero maxOffset the fraction would divide by zero, so the delta is dropped.
        if (maxOffset == 0f) return
        dragX += delta
        dragX = dragX.coerceIn(-maxOffset, maxOffset)
        val fraction = min(abs(dragX) / maxOffset, 1f)

        val sign = sign(dragX)

        val x = max(0f, min(fraction, 1f)).toDouble()
        val curve = (x - x.pow(2)) +
                        x.pow(3) / 3.0
        val newOffset = (curve * maxOffset).toFloat() * sign
        setOffsetX(newOffset)
    }

    /**
     * Same curve as applyDeltaX, applied to Y.
     */
    fun applyDeltaY(delta: Float) {
        if (delta == 0f) return
        val maxOffset = maxOffsetY
        if (maxOffset == 0f) return
        dragY += delta
        dragY = dragY.coerceIn(-maxOffset, maxOffset)
        val fraction = min(abs(dragY) / maxOffset, 1f)

        val sign = sign(dragY)

        val x = max(0f, min(fraction, 1f)).toDouble()
        val curve = (x - x.pow(2)) +
                        x.pow(3) / 3.0
        val newOffset = (curve * maxOffset).toFloat() * sign
        setOffsetY(newOffset)
    }

    /**
     * offsetX keeps full precision. The callback fires only when the whole-pixel value changes,
     * matching the rounded translation that is drawn.
     */
    fun setOffsetX(value: Float) {
        if (offsetX != value) {
            offsetX = value
            val rounded = round(value)
            if (rounded != roundedOffsetX) {
                roundedOffsetX = rounded
                onOffsetChanged?.invoke()
            }
        }
    }

    fun setOffsetY(value: Float) {
        if (offsetY != value) {
            offsetY = value
            val rounded = round(value)
            if (rounded != roundedOffsetY) {
                roundedOffsetY = rounded
                onOffsetChanged?.invoke()
            }
        }
    }

    /**
     * Near zero with no velocity there is nothing to animate, so the axis snaps to rest instead of
     * launching a spring.
     */
    fun absorbX(velocity: Float) {
        if (abs(offsetX) <= 1f && velocity == 0f) {
            setOffsetX(0f)
            dragX = 0f
            return
        }
        absorbX?.cancel(null)
        // The job comes from springLauncher. When that is unset, absorbX becomes null and no
        // spring runs.
        absorbX = springLauncher?.invoke(springBlock(velocity, 0)) as Job? // 0 = X
    }

    fun absorbY(velocity: Float) {
        if (abs(offsetY) <= 1f && velocity == 0f) {
            setOffsetY(0f)
            dragY = 0f
            return
        }
        absorbY?.cancel(null)
        absorbY = springLauncher?.invoke(springBlock(velocity, 1)) as Job? // 1 = Y
    }

    private fun springBlock(velocity: Float, axis: Int): suspend CoroutineScope.() -> Unit {
        return {
            overscrollFling(axis, velocity)
        }
    }

    /**
     * Writes the state only when it differs, avoiding a redundant write on every delta.
     */
    fun updateOverscrollState() {
        val overscrollState = overscrollStateProvider?.invoke()
        if (overscrollState != null) {
            val state = overscrollState.inProgress
            val currentlyOverscrolling = isInProgress
            if (state.value != currentlyOverscrolling) {
                state.value = currentlyOverscrolling
            }
        }
    }
}
