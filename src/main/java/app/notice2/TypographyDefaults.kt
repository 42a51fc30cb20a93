/*
 * Builds one Material 3 Typography of nine text styles in the object's initializer and exposes it
 * twice: directly as textStyles, and as the default value of the typography composition local.
 * Both fields are assigned once, in init.
 */
package app.notice2

import androidx.compose.material3.Typography
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object TypographyDefaults {
    /**
     * A composable that reads this local with no provider above it gets textStyles; a Typography
     * provided higher in the tree replaces it for that subtree.
     */
    @JvmField val typography: ProvidableCompositionLocal<Typography>
    @JvmField val textStyles: Typography

    init {
        // The factory lambda does not run here, only when the local is first read without a
        // provider, so by then textStyles, which is assigned further down, is set.
        typography = staticCompositionLocalOf { textStyles }
        val semiBoldWeight = FontWeight.SemiBold
        // Each style pairs a size with a line height, for example 34 with 40. Only size, weight
        // and line height differ.
        val headingStyle = TextStyle(fontSize = 34.sp, fontWeight = semiBoldWeight, lineHeight = 40.sp)
        val subheadingStyle = TextStyle(fontSize = 22.sp, fontWeight = semiBoldWeight, lineHeight = 28.sp)
        val titleStyle = TextStyle(fontSize = 17.sp, fontWeight = semiBoldWeight, lineHeight = 22.sp)
        val normalWeight = FontWeight.Normal
        // bodyStyle has the same size and line height as titleStyle, 17 on 22, and differs only in
        // weight.
        val bodyStyle = TextStyle(fontSize = 17.sp, fontWeight = normalWeight, lineHeight = 22.sp)
        val buttonStyle = TextStyle(fontSize = 15.sp, fontWeight = normalWeight, lineHeight = 20.sp)
        val captionStyle = TextStyle(fontSize = 13.sp, fontWeight = normalWeight, lineHeight = 18.sp)
        val mediumWeight = FontWeight.Medium
        val fieldLabelStyle = TextStyle(fontSize = 13.sp, fontWeight = mediumWeight, lineHeight = 18.sp)
        val sectionStyle = TextStyle(fontSize = 12.sp, fontWeight = mediumWeight, lineHeight = 16.sp)
        val footnoteStyle = TextStyle(fontSize = 11.sp, fontWeight = mediumWeight, lineHeight = 14.sp)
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
            labelSmall = footnoteStyle,
        )
    }
}
