/*
 * HighlightStyle without a shader: createShader always returns null, leaving a fixed color and
 * blend mode. Equality and hashing use those two values, and toString formats them through w_2.i
 * and G_2.E.
 */
package highlight

import A0.G_2
import A0.w_2
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import app.layer.LayerCache
import shader.RuntimeShaderCache
import shader.Shader

class PlainStyle : HighlightStyle {
    override val color: Long = w_2.b(0.38F, w_2.c)
    override val blendMode: Int = 12

    override fun createShader(
        drawScope: ContentDrawScope,
        layerCache: LayerCache,
        runtimeShaderCache: RuntimeShaderCache
    ): Shader? = null

    override fun equals(other: Any?) = other is PlainStyle &&
        color == other.color &&
        blendMode == other.blendMode

    override fun hashCode() = 31 *
        color.hashCode() +
        blendMode.hashCode()

    override fun toString(): String = "Plain(color=${w_2.i(color)}, blendMode=${G_2.E(blendMode)})"
}
