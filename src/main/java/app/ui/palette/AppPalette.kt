package app.ui.palette

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The chrome colors (tab bar labels, glass surface, accent), animated by NoticeFlowTheme when the theme changes. */
class AppPalette(
    val content: State<Color>,
    val surface: State<Color>,
    val accent: State<Color>,
)

val LocalAppPalette = staticCompositionLocalOf {
    AppPalette(mutableStateOf(Color.Black), mutableStateOf(Color.White), mutableStateOf(Color(0xFF0A84FF)))
}
