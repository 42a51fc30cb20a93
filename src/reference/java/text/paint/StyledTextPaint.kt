/*
 * Extends TextPaint with setters that take Compose styling values and remember the last value of
 * each, so a repeated equal value returns without touching the paint. Properties TextPaint does
 * not expose directly are set through a lazily created Compose AndroidPaint wrapping this same
 * object. setBrush and setFgColor share state: applying a color clears brush, size and shader, and
 * a shader brush clears the cached color, so switching between them reapplies each time.
 */
package text.paint

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.AndroidPaint
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextDecoration
import util.modulateAlpha

class StyledTextPaint(flags: Int) : TextPaint(flags) {

    private var androidPaint: AndroidPaint? = null

    /**
     * SrcOver is the starting value, the paint's own default, so only a first call with another
     * mode touches the paint.
     */
    private var blendMode: BlendMode = BlendMode.SrcOver
    private var shadow: Shadow? = null
    private var textDecoration: TextDecoration? = null
    private var fgColor: Color? = null
    private var shaderSize: Size? = null
    private var brush: Brush? = null
    private var shaderState: State<Shader?>? = null
    private var drawStyle: DrawStyle? = null

    /**
     * Creates the wrapper on first use and reuses it afterwards, so setters that never need it
     * allocate nothing.
     */
    private fun getAndroidPaint(): AndroidPaint {
        var paint = androidPaint
        if (paint == null) {
            paint = AndroidPaint(this)
            androidPaint = paint
        }
        return paint
    }

    fun setBlendMode(newBlendMode: BlendMode) {
        if (newBlendMode == blendMode) return
        getAndroidPaint().blendMode = newBlendMode
        blendMode = newBlendMode
    }

    fun setBrush(brush: Brush?, size: Size, alpha: Float) {
        // A null brush drops the cached brush, size, shader state and the paint's shader; the
        // cached color is left as it was.
        if (brush == null) {
            shaderState = null
            this.brush = null
            shaderSize = null
            shader = null
            return
        }

        when (brush) {
            is SolidColor -> {
                val color = modulateAlpha(alpha, brush.value)
                setFgColor(color)
            }

            is ShaderBrush -> {
                val sameBrush = this.brush == brush
                // A null cached size counts as different.
                val sameSize = shaderSize?.equals(size) == true
                // The shader is only rebuilt for a new brush or size, and never for an unspecified size.
                if (!(sameBrush && sameSize) && size != Size.Unspecified) {
                    this.brush = brush
                    shaderSize = size
                    // derivedStateOf computes the shader on first read and reuses it until a state
                    // read inside createShader changes.
                    shaderState = derivedStateOf { brush.createShader(size) }
                }
                // Applied on every call; with an unspecified size and no earlier shader this sets
                // null.
                getAndroidPaint().shader = shaderState?.value
                fgColor = null
                applyAlpha(alpha)
            }
        }
    }

    fun setFgColor(color: Color) {
        // Color.Unspecified is ignored and leaves the previous color in place.
        if (fgColor == color || color == Color.Unspecified) return
        fgColor = color
        setColor(color.toArgb())
        brush = null
        shaderSize = null
        shaderState = null
        shader = null
    }

    fun setDrawStyle(drawStyle: DrawStyle?) {
        if (drawStyle == null) return
        if (this.drawStyle == drawStyle) return
        this.drawStyle = drawStyle

        // Fill is set straight on this TextPaint; a Stroke sets width, miter, join, cap and path
        // effect together whenever a different stroke arrives.
        when (drawStyle) {
            Fill -> style = Paint.Style.FILL
            is Stroke -> {
                getAndroidPaint().style = PaintingStyle.Stroke
                getAndroidPaint().strokeWidth = drawStyle.width
                strokeMiter = drawStyle.miter
                getAndroidPaint().strokeJoin = drawStyle.join
                getAndroidPaint().strokeCap = drawStyle.cap
                getAndroidPaint().pathEffect = drawStyle.pathEffect
            }
        }
    }

    fun setShadow(shadow: Shadow?) {
        if (shadow == null) return
        if (this.shadow == shadow) return
        this.shadow = shadow

        // Shadow.None clears any existing shadow layer and stops there.
        if (this.shadow == Shadow.None) {
            clearShadowLayer()
            return
        }

        // On Android a radius of 0 removes the shadow layer, so a zero blur is replaced with the
        // smallest positive float to keep a sharp-edged shadow.
        setShadowLayer(
            /* radius = */ shadow.blurRadius.takeIf { it != 0f } ?: Float.MIN_VALUE,
            /* dx = */ shadow.offset.x,
            /* dy = */ shadow.offset.y,
            /* color = */ shadow.color.toArgb()
        )
    }

    fun setTextDecoration(newTextDecoration: TextDecoration?) {
        if (newTextDecoration == null) return
        if (this.textDecoration == newTextDecoration) return
        this.textDecoration = newTextDecoration

        // Both flags are read from the mask bits, so a combined Underline and LineThrough
        // decoration turns both on, and None turns both off.
        isUnderlineText = (newTextDecoration.mask and TextDecoration.Underline.mask) != 0
        isStrikeThruText = (newTextDecoration.mask and TextDecoration.LineThrough.mask) != 0
    }

}
