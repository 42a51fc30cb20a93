package theme

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.foundation.LocalOverscrollFactory
import indication.OverscrollEffectFactory
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import app.notice2.MotionDefaults
import app.notice2.TypographyDefaults
import app.ui.palette.AppPalette
import app.ui.palette.LocalAppPalette
import app.ui.theme.BackgroundImage
import app.ui.theme.BackgroundImageSpec
import app.ui.theme.LocalBackgroundImage
import app.ui.theme.LocalGlassDisabled
import app.notice2.Colors as Palette

/** The easing of the tab and page transitions. */
val EmphasizedEasing: Easing = MotionDefaults.emphasizedEasing

/** The gap above the first section of a page. */
val SectionSpacing = 24.dp

/** The height of a one-line list row. */
val ListRowHeight = 52.dp

val AccentColor = Color(Palette.colorAmber.toULong())

/** Named colors of the feature and settings rows. */
object Colors {
    val Primary = Color(Palette.colorAmber.toULong())
    val Accent = Color(Palette.colorSage.toULong())
    val Alert = Color(Palette.colorCoral.toULong())
}

enum class ThemeStyle { Default }

private val LightColors = lightColorScheme(
    primary = Color(Palette.colorAmber.toULong()),
    onPrimary = Color(Palette.colorWhite.toULong()),
    secondary = Color(Palette.colorSage.toULong()),
    error = Color(Palette.colorCoral.toULong()),
    background = Color(Palette.colorIvory.toULong()),
    onBackground = Color(Palette.colorBlack.toULong()),
    surface = Color(Palette.colorWhite.toULong()),
    onSurface = Color(Palette.colorBlack.toULong()),
    surfaceVariant = Color(Palette.colorCream.toULong()),
    onSurfaceVariant = Color(Palette.colorFrost.toULong()),
    outline = Color(Palette.colorBlush.toULong()),
)

private val DarkColors = darkColorScheme(
    primary = Color(Palette.colorAmber.toULong()),
    onPrimary = Color(Palette.colorPure.toULong()),
    secondary = Color(Palette.colorSage.toULong()),
    error = Color(Palette.colorCoral.toULong()),
    background = Color(Palette.colorJet.toULong()),
    onBackground = Color(Palette.colorPure.toULong()),
    surface = Color(Palette.colorNavy.toULong()),
    onSurface = Color(Palette.colorPure.toULong()),
    surfaceVariant = Color(Palette.colorSlate.toULong()),
    onSurfaceVariant = Color(Palette.colorOnyx.toULong()),
    outline = Color(Palette.colorTeal.toULong()),
)

/**
 * The app's Material theme: light or dark colors, the card corner ([largeCorner]), the
 * surfaces at [surfaceAlpha] when a background picture ([backgroundUri]) shows through, and the
 * chrome palette the tab bar reads.
 */
@Composable
fun NoticeFlowTheme(
    darkTheme: Boolean,
    style: ThemeStyle = ThemeStyle.Default,
    largeCorner: Boolean = false,
    imageColorTheme: Boolean = false,
    surfaceAlpha: Float = 1f,
    backgroundUri: String? = null,
    content: @Composable () -> Unit,
) {
    val scheme = if (darkTheme) DarkColors else LightColors
    val hasImage = !backgroundUri.isNullOrBlank()
    val imageColor = if (imageColorTheme && hasImage) rememberImageColor(backgroundUri) else null
    // With image colors on, the accent is taken from the picture.
    val base = if (imageColor != null) scheme.copy(primary = imageColor) else scheme
    val colors = if (hasImage) {
        base.copy(
            surface = base.surface.copy(alpha = surfaceAlpha.coerceIn(0f, 1f)),
            // The picture is the page background, so the theme's own background steps aside.
            background = Color.Transparent,
        )
    } else base
    val corner = if (largeCorner) 24.dp else 14.dp
    val shapes = remember(corner) {
        Shapes(
            small = RoundedCornerShape(corner / 2),
            medium = RoundedCornerShape(corner * 3 / 4),
            large = RoundedCornerShape(corner),
        )
    }
    val animation = tween<Color>(300, easing = EmphasizedEasing)
    val palette = AppPalette(
        content = animateColorAsState(base.onSurface, animation, label = "paletteContent"),
        surface = animateColorAsState(base.surface, animation, label = "paletteSurface"),
        accent = animateColorAsState(base.primary, animation, label = "paletteAccent"),
    )
    MaterialTheme(colorScheme = colors, shapes = shapes, typography = TypographyDefaults.textStyles) {
        CompositionLocalProvider(
            LocalAppPalette provides palette,
            // Haze's blur needs a hardware-accelerated window; elsewhere the glass gives way to plain surfaces.
            LocalGlassDisabled provides !LocalView.current.isHardwareAccelerated,
            TypographyDefaults.typography provides TypographyDefaults.textStyles,
            LocalOverscrollFactory provides OverscrollEffectFactory,
            content = content,
        )
    }
}

/**
 * The window background: the user's picture at [backgroundUri] (blurred by [blur] dp, shown at
 * [opacity]) or the theme's background color; pages below read it through LocalBackgroundImage.
 */
@Composable
fun ThemeBackground(
    backgroundUri: String?,
    blur: Int,
    opacity: Float,
    content: @Composable BoxScope.() -> Unit,
) {
    val spec = BackgroundImageSpec(backgroundUri, 1f - opacity.coerceIn(0f, 1f), blur)
    CompositionLocalProvider(LocalBackgroundImage provides spec) {
        BackgroundImage(spec.imageUri, spec.dim, spec.blur, content)
    }
}

/** The average color of the picture at [uri] (null until it is read, or if it cannot be). */
@Composable
private fun rememberImageColor(uri: String?): Color? {
    val context = LocalContext.current
    var color by remember(uri) { mutableStateOf<Color?>(null) }
    LaunchedEffect(uri) {
        color = withContext(Dispatchers.IO) {
            runCatching {
                context.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it) }
                    ?.let { bitmap -> Color(Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0)) }
            }.getOrNull()
        }
    }
    return color
}
