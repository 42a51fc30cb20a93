package indication

import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.round

/**
 * Serves two roles chosen by kind. With 0 it launches a spring block; with any other value it
 * applies the overscroll translation to a graphics layer.
 */
class OverscrollLayerLambda(
    val kind: Int,
    val overscroll: OverscrollNode
) : (Any?) -> Any? {
    
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // springBlock
                @Suppress("UNCHECKED_CAST")
                val block = p1 as suspend CoroutineScope.() -> Unit
                // Launched in the node's scope. The returned Job is what absorbX and absorbY store
                // and later cancel.
                overscroll.coroutineScope.launch(block = block)
            }
            else -> {
                // graphicsLayer block
                @Suppress("NAME_SHADOWING")
                val p1 = p1 as GraphicsLayerScope
                // Rounded to whole pixels, matching the rounding that triggers onOffsetChanged.
                // The clip keeps shifted content inside the layer bounds.
                p1.translationX = round(overscroll.effect.offsetX)
                p1.translationY = round(overscroll.effect.offsetY)
                p1.clip = true
                Unit
            }
        }
    }
}
