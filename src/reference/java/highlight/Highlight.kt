/*
 * Immutable highlight settings: stroke width, blur radius, alpha and a HighlightStyle, defaulting
 * to 0.5 dp, 0.25 dp, full alpha and HighlightStyle.Default. withAlpha returns a copy differing
 * only in alpha, and equality and hashing cover all four fields.
 */
package highlight

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class Highlight(
    val width: Dp = 0.5.dp,
    val blurRadius: Dp = 0.25.dp,
    val alpha: Float = 1.0f,
    val style: HighlightStyle = HighlightStyle.Default,
) {

    fun withAlpha(alpha: Float): Highlight {
        return Highlight(
            width,
            blurRadius,
            alpha,
            style
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Highlight) return false

        if (width != other.width) return false
        if (blurRadius != other.blurRadius) return false
        // Floats compare with compareTo rather than ==, so NaN equals NaN and 0.0 differs from
        // -0.0, consistent with the Float hashCode used below.
        if (alpha.compareTo(other.alpha) != 0) return false
        if (style != other.style) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + blurRadius.hashCode()
        result = 31 * result + alpha.hashCode()
        result = 31 * result + style.hashCode()
        return result
    }

    override fun toString(): String {
        return "Highlight(width=$width, blurRadius=$blurRadius, alpha=$alpha, style=$style)"
    }

    companion object {
        val DEFAULT = Highlight()
    }
}
