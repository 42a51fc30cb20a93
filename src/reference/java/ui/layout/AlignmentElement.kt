/*
 * Builds and refreshes an AlignmentNode from a set of insets as a Compose modifier element. create
 * seeds a new node with the insets and the AlignmentDefaults key and difference. update rewrites
 * the node only when its insets or its key (compared by identity) changed, then invalidates it.
 */
package ui.layout

import androidx.compose.ui.node.ModifierNodeElement
import ui.node.ModifierInvalidator

internal class AlignmentElement(
    val insets: Insets,
) : ModifierNodeElement<AlignmentNode>() {
    override fun create(): AlignmentNode {
        val node = AlignmentNode()
        node.insets = insets
        node.key = AlignmentDefaults.defaultKey
        node.insetsDifference = AlignmentDefaults.defaultDifference
        return node
    }

    override fun update(node: AlignmentNode) {
        val newKey = AlignmentDefaults.defaultKey
        if (node.insets == insets && newKey === node.key) return
        node.insets = insets
        node.key = newKey
        // The difference is taken against the node's previousInsets, which is read here but not
        // set.
        node.insetsDifference = InsetsDifference(insets, node.previousInsets)
        ModifierInvalidator.invalidate(node)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlignmentElement) return false
        if (insets != other.insets) return false
        return true
    }

    override fun hashCode(): Int = insets.hashCode() * 31 + AlignmentDefaults.defaultKey.hashCode()
}
