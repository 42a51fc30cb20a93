/*
 * Serves two roles chosen by kind: kind 0 launches spring coroutines on the node's scope, and any
 * other kind writes the effect's offsets into a graphics layer, clipping to its bounds.
 */
package indication

import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.round

class OverscrollLayerLambda(
    val kind: Int,
    val node: OverscrollNode
) : (Any?) -> Any? {
    
    /**
     * Kind 0 returns the launched Job, which OverscrollEffect.absorbX and absorbY cast back to
     * Job?; every other kind returns Unit.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                // springBlock
                @Suppress("UNCHECKED_CAST")
                val block = arg as suspend CoroutineScope.() -> Unit
                node.coroutineScope.launch(block = block)
            }
            else -> {
                // graphicsLayer block
                val layer = arg as GraphicsLayerScope
                // Rounding matches roundedOffsetX/Y, which gate onOffsetChanged, so the layer only
                // moves in whole pixels.
                layer.translationX = round(node.effect.offsetX)
                layer.translationY = round(node.effect.offsetY)
                layer.clip = true
                Unit
            }
        }
    }
}
