package app.ui.theme

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The user's background picture: [imageUri] null = none, [dim] 0..1 cover over it, [blur] in dp. */
@Immutable
data class BackgroundImageSpec(
    val imageUri: String? = null,
    val dim: Float = 0f,
    val blur: Int = 0,
)

val LocalBackgroundImage = staticCompositionLocalOf { BackgroundImageSpec() }

/** True where the glass (backdrop) effect is not drawn and plain surfaces stand in. */
val LocalGlassDisabled = staticCompositionLocalOf { false }

/** Draws the picture at [imageUri] under [content], blurred by [blur] dp and covered by the background color at [dim]. */
@Composable
fun BackgroundImage(
    imageUri: String?,
    dim: Float,
    blur: Int,
    content: @Composable BoxScope.() -> Unit,
) {
    val context = LocalContext.current
    var bitmap by remember(imageUri) { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(imageUri) {
        bitmap = if (imageUri.isNullOrBlank()) null else withContext(Dispatchers.IO) {
            runCatching {
                context.contentResolver.openInputStream(Uri.parse(imageUri))?.use { BitmapFactory.decodeStream(it) }
                    ?.asImageBitmap()
            }.getOrNull()
        }
    }
    val background = MaterialTheme.colorScheme.background
    Box(modifier = Modifier.fillMaxSize().background(background)) {
        bitmap?.let {
            Image(
                it,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().then(if (blur > 0) Modifier.blur(blur.dp) else Modifier),
                contentScale = ContentScale.Crop,
            )
        }
        // The cover is dark under light text and light under dark text.
        val cover = if (MaterialTheme.colorScheme.onBackground.luminance() > 0.5f) Color.Black else Color.White
        Box(modifier = Modifier.fillMaxSize().background(cover.copy(alpha = dim.coerceIn(0f, 1f))))
        content()
    }
}
