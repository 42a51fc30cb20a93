package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Sizes the main window and the settings pages share. */
object AppDimens {
    val ScreenPadding = 16.dp
    val ScreenPaddingLarge = 16.dp
    val PaddingMedium = 12.dp
    val SectionTopPadding = 8.dp
    val MaxContentWidth = 640.dp
    val MinRowHeight = 44.dp
    val TabBarHeight = 64.dp
    val TabBarSpacing = 12.dp

    /** The card corner; NoticeFlowTheme sets the larger one when "large corners" is on. */
    val cardShape: Shape
        @Composable get() = MaterialTheme.shapes.large
}
