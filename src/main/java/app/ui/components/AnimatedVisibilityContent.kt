/*
 * Composable content for an animated visibility block that renders an ExpandableSection from the
 * constructor values; its click callback writes the Boolean it receives into the shared
 * MutableState.
 */
package app.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.blur.BlurState

class AnimatedVisibilityContent(
    val title: String,
    val subtitle: String,
    val blurState: BlurState,
    val visible: Boolean,
    val state: MutableState<Boolean>,
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // remember keeps one lambda across recompositions, so ExpandableSection gets a stable
        // onClick.
        val onClick = remember { { value: Boolean -> state.value = value } }

        ExpandableSection(
            title = title,
            subtitle = subtitle,
            blurState = blurState,
            visible = visible,
            onClick = onClick,
        )
    }
}
