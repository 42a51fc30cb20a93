/*
 * Wraps a horizontal bias alignment as a value whose equality, hash code and string depend only on
 * that alignment, so two wrappers of equal alignments compare equal.
 */
package ui.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment

class HorizontalCrossAxisAlignment(horizontal: BiasAlignment.Horizontal) {
    @JvmField
    val horizontal: Alignment.Horizontal = horizontal

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HorizontalCrossAxisAlignment) return false
        if (horizontal != other.horizontal) return false
        return true
    }

    override fun hashCode(): Int = horizontal.hashCode()

    override fun toString(): String = "HorizontalCrossAxisAlignment(horizontal=$horizontal)"
}
