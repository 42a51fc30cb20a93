package app.notice2

import androidx.compose.material3.Typography
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object TypographyDefaults {
    @JvmField val typography: ProvidableCompositionLocal<Typography>
    @JvmField val textStyles: Typography

    init {
        // Typography is built from this factory; the text styles below are built separately.
        typography = staticCompositionLocalOf { textStyles }
        val fontWeight = FontWeight.SemiBold
        val fontSize = 34.sp
        val lineHeight = 40.sp
        // Each style pairs a size with a line height, for example 34 with 40. Only size, weight
        // and line height differ.
        val headingStyle = TextStyle(fontSize = fontSize, fontWeight = fontWeight, lineHeight = lineHeight)
        val subheadingStyle = TextStyle(fontSize = 22.sp, fontWeight = fontWeight, lineHeight = 28.sp)
        val titleStyle = TextStyle(fontSize = 17.sp, fontWeight = fontWeight, lineHeight = 22.sp)
        // Body, button and caption share this second weight; the last three styles share a third.
        val fontWeight2 = FontWeight.Normal
        val bodyStyle = TextStyle(fontSize = 17.sp, fontWeight = fontWeight2, lineHeight = 22.sp)
        val buttonStyle = TextStyle(fontSize = 15.sp, fontWeight = fontWeight2, lineHeight = 20.sp)
        val captionStyle = TextStyle(fontSize = 13.sp, fontWeight = fontWeight2, lineHeight = 18.sp)
        val fontWeight3 = FontWeight.Medium
        val fieldLabelStyle = TextStyle(fontSize = 13.sp, fontWeight = fontWeight3, lineHeight = 18.sp)
        val sectionStyle = TextStyle(fontSize = 12.sp, fontWeight = fontWeight3, lineHeight = 16.sp)
        val footnoteLdStyle = TextStyle(fontSize = 11.sp, fontWeight = fontWeight3, lineHeight = 14.sp)
        // The slot each style fills is fixed by its parameter, so swapping names swaps roles.
        textStyles = Typography(
            displaySmall = headingStyle,
            titleLarge = subheadingStyle,
            titleMedium = titleStyle,
            bodyLarge = bodyStyle,
            bodyMedium = buttonStyle,
            bodySmall = captionStyle,
            labelLarge = fieldLabelStyle,
            labelMedium = sectionStyle,
            labelSmall = footnoteLdStyle,
        )
    }
}
