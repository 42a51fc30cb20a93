/*
 * Holds a selection's two anchors and whether its handles crossed.
 */
package app.selection

data class Selection(
    val start: SelectionAnchor,
    val end: SelectionAnchor,
    val handlesCrossed: Boolean
)
