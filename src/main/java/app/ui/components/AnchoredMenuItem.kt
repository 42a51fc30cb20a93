/*
 * Immutable menu entry holding title, status text, active flag and click action.
 */
package app.ui.components

internal data class AnchoredMenuItem(
    val title: String,
    val status: String,
    val active: Boolean,
    val onClick: () -> Unit,
)
