/*
 * Presents the side-by-side difference of two Insets as Insets itself. Each side is computed fresh
 * from both operands on every call, so it follows later changes in either. Equality and hash code
 * depend on both operands in order.
 */
package ui.layout

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class InsetsDifference(val minuend: Insets, val subtrahend: Insets) : Insets {
    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int {
        val difference = minuend.getLeft(density, layoutDirection) - subtrahend.getLeft(density, layoutDirection)
        // Negative results clamp to zero, so minuend 10 and subtrahend 24 give 0, not -14.
        return if (difference < 0) 0 else difference
    }

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int {
        val difference = minuend.getRight(density, layoutDirection) - subtrahend.getRight(density, layoutDirection)
        return if (difference < 0) 0 else difference
    }

    override fun getBottom(density: Density): Int {
        val difference = minuend.getBottom(density) - subtrahend.getBottom(density)
        return if (difference < 0) 0 else difference
    }

    override fun getTop(density: Density): Int {
        val difference = minuend.getTop(density) - subtrahend.getTop(density)
        return if (difference < 0) 0 else difference
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsetsDifference) return false
        return other.minuend == minuend && other.subtrahend == subtrahend
    }

    override fun hashCode(): Int = minuend.hashCode() * 31 + subtrahend.hashCode()

    /**
     * Prints as (minuend - subtrahend), using each operand's own string.
     */
    override fun toString(): String =
        "($minuend - $subtrahend)"
}
