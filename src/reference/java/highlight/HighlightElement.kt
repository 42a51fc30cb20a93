/*
 * Modifier element that builds a HighlightNode from a brush and a Highlight supplier, and on
 * update copies both into the existing node.
 */
package highlight

import S0.l_2
import androidx.compose.ui.node.ModifierNodeElement
import lyric.Brush

class HighlightElement(
    val brush: Brush,
    val highlightStyle: () -> Highlight,
) : ModifierNodeElement<HighlightNode>() {
    override fun create(): HighlightNode {
        return HighlightNode(brush, highlightStyle)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HighlightElement) return false

        if (brush != other.brush) return false
        // Lambdas compare by identity, so a new supplier instance makes two elements unequal even
        // when it returns the same Highlight.
        return highlightStyle == other.highlightStyle
    }

    override fun hashCode(): Int {
        var result = brush.hashCode()
        result = 31 * result + highlightStyle.hashCode()
        return result
    }

    override fun update(node: HighlightNode) {
        node.brush = brush
        node.highlightStyle = highlightStyle
        l_2.l(node)
    }
}
