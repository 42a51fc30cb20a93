package indication

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.OverscrollFactory
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import app.notice2.MotionDefaults

/**
 * The scroll container's node of an [OverscrollEffect]: it sizes the effect's reach to the
 * container, runs its springs in the node's scope and draws the content shifted by its offsets.
 */
class OverscrollNode(val effect: OverscrollEffect) : Modifier.Node(), LayoutModifierNode {
    @Suppress("UNCHECKED_CAST")
    private val translation = OverscrollLayerLambda(1, this) as GraphicsLayerScope.() -> Unit

    // The layer block runs again when a state it read changes: each whole-pixel offset change bumps this one.
    private val offsetChanges = mutableIntStateOf(0)
    private val layerBlock: GraphicsLayerScope.() -> Unit = {
        offsetChanges.intValue
        translation()
    }

    override fun onAttach() {
        effect.springLauncher = OverscrollLayerLambda(0, this)
        effect.onOffsetChanged = { offsetChanges.intValue++ }
    }

    override fun onDetach() {
        effect.springLauncher = null
        effect.onOffsetChanged = null
    }

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val placeable = measurable.measure(constraints)
        // The stretch reaches at most a third of the container along each axis.
        effect.maxOffsetX = placeable.width.toFloat()
        effect.maxOffsetY = placeable.height.toFloat()
        return layout(placeable.width, placeable.height) { placeable.placeWithLayer(0, 0, layerBlock = layerBlock) }
    }
}

/** One axis's spring, which brings a released stretch back to rest. */
class OverscrollSpring(val spec: SpringSpec<Float> = MotionDefaults.defaultSpring)

/** Axis 0 is X, any other Y: a spring taking over resets that axis's drag, which a new drag rebuilds from the offset. */
class OverscrollSpringStart(val effect: OverscrollEffect, val axis: Int) : () -> Unit {
    override fun invoke() {
        if (axis == 0) effect.dragX = 0f else effect.dragY = 0f
    }
}

/** Each spring frame moves that axis's offset. */
class OverscrollSpringFrame(val effect: OverscrollEffect, val axis: Int) : (Float) -> Unit {
    override fun invoke(value: Float) {
        if (axis == 0) effect.setOffsetX(value) else effect.setOffsetY(value)
    }
}

/** Observable overscroll state: [inProgress] follows [OverscrollEffect.isInProgress]. */
class OverscrollState(val inProgress: MutableState<Boolean> = mutableStateOf(false))

/** Gives every scroll container in the theme the app's [OverscrollEffect]. */
object OverscrollEffectFactory : OverscrollFactory {
    override fun createOverscrollEffect(): androidx.compose.foundation.OverscrollEffect = OverscrollEffect()

    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = System.identityHashCode(this)
}
