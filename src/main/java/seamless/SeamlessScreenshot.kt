package seamless

import androidx.compose.ui.unit.dp

/** The seamless opening of an activity from a card. */
object SeamlessScreenshot {
    /** The card's corner that the opening grows from: the theme's card corner. */
    val CORNER_RADIUS = 14.dp
}
