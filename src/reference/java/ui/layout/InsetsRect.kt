/*
 * Holds a mutable rectangle in Compose snapshot state and exposes its edges as Insets, ignoring
 * density and layout direction. Every read through rect goes to state.value, so compositions or
 * layouts that read an edge are notified when rect is replaced.
 */
package ui.layout

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class InsetsRect(rect: Rect2, val name: String) : Insets {
    val state = mutableStateOf(rect)

    var rect: Rect2
        get() = state.value
        set(value) {
            state.value = value
        }

    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int =
        rect.left

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int =
        rect.right

    override fun getBottom(density: Density): Int = rect.bottom

    override fun getTop(density: Density): Int = rect.top

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is InsetsRect) return false

        // The name is not compared, so two instances with equal rectangles are equal.
        return rect == other.rect
    }

    override fun hashCode(): Int = rect.hashCode()

    override fun toString(): String =
        "$name(left=${rect.left}, top=${rect.top}, right=${rect.right}, bottom=${rect.bottom})"
}
