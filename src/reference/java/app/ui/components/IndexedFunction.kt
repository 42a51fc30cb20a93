/*
 * Groups many unrelated one-argument conversions behind a single (Any?) -> Any? type, selected by
 * the kind fixed at construction. Each call casts p1 to the type its branch expects, so a
 * mismatched argument throws ClassCastException. Most kinds from 11 to 28 form to-vector and
 * from-vector pairs for Compose geometry and unit values. The other kinds halve an Int, encode map
 * entries, configure a haze effect, notify registry listeners or build a modifier.
 */
package app.ui.components

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.trie.Registry
import dev.chrisbanes.haze.HazeEffectScope
import dev.chrisbanes.haze.HazeProgressive
import java.net.URLEncoder
import app.backup.LrcLine
import navigation.builder.ModifierBuilder
import state.MapHolder

/** Several small one-argument functions sharing one class; [kind] selects the body. */
class IndexedFunction(val kind: Int) : (Any?) -> Any? {

    /**
     * Kind 7 is checked first and returns the argument unchanged, null included.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        7 -> p1
        else -> when (kind) {
        // Integer division truncates toward zero: 7 gives 3 and -7 gives -3.
        0 -> {
            (p1 as Int) / 2
        }

        1 -> {
            p1 as Int
        }

        // Sets a transparent background, a progressive blur running from y 0 to infinity and a
        // white-to-transparent vertical mask; the branch returns Unit, not the scope.
        2 -> {
            (p1 as HazeEffectScope).apply {
                backgroundColor = androidx.compose.ui.graphics.Color.Transparent
                progressive = HazeProgressive.verticalGradient(
                    startY = 0.0f,
                    endY = Float.POSITIVE_INFINITY,
                )
                mask = androidx.compose.ui.graphics.Brush.verticalGradient(
                    listOf(
                        androidx.compose.ui.graphics.Color.White,
                        androidx.compose.ui.graphics.Color.Transparent,
                    ),
                )
            }
            Unit
        }

        3 -> {
            (p1 as LrcLine).text
        }

        // Key and value must both be Strings; URLEncoder with UTF-8 form-encodes each, so key q
        // with value "a b&c" gives q=a+b%26c.
        4 -> {
            val entry = p1 as Map.Entry<*, *>
            val encodedKey = URLEncoder.encode(entry.key as String, "UTF-8")
            val encodedValue = URLEncoder.encode(entry.value as String, "UTF-8")
            "$encodedKey=$encodedValue"
        }

        // No encoding here; a null key or value prints as null.
        5 -> {
            val entry = p1 as Map.Entry<*, *>
            "${entry.key}=${entry.value}"
        }

        6 -> {
            MapHolder(p1 as Map<*, *>)
        }

        8 -> {
            // Each listener receives p1 while Registry.lock is held, so a listener that blocks
            // keeps the lock from other threads.
            synchronized(Registry.lock) {
                Registry.listenerList.forEach { listener ->
                    @Suppress("UNCHECKED_CAST")
                    (listener as (Any?) -> Any?)(p1)
                }
            }
            Unit
        }

        // Kinds 9 and 10 ignore the argument and return Unit.
        9 -> {
            Unit
        }

        10 -> {
            Unit
        }

        11 -> {
            AnimationVector1D(p1 as Float)
        }

        12 -> {
            AnimationVector1D((p1 as Int).toFloat())
        }

        // toInt truncates toward zero: 2.9 gives 2.
        13 -> {
            (p1 as AnimationVector1D).value.toInt()
        }

        14 -> {
            AnimationVector1D((p1 as Dp).value)
        }

        15 -> {
            Dp((p1 as AnimationVector1D).value)
        }

        16 -> {
            val offset = p1 as DpOffset
            AnimationVector2D(offset.x.value, offset.y.value)
        }

        17 -> {
            val vector = p1 as AnimationVector2D
            DpOffset(Dp(vector.v1), Dp(vector.v2))
        }

        18 -> {
            val size = p1 as Size
            AnimationVector2D(size.width, size.height)
        }

        19 -> {
            val vector = p1 as AnimationVector2D
            Size(vector.v1, vector.v2)
        }

        20 -> {
            val offset = p1 as Offset
            AnimationVector2D(offset.x, offset.y)
        }

        21 -> {
            val vector = p1 as AnimationVector2D
            Offset(vector.v1, vector.v2)
        }

        22 -> {
            val offset = p1 as IntOffset
            AnimationVector2D(offset.x.toFloat(), offset.y.toFloat())
        }

        // Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
        23 -> {
            val vector = p1 as AnimationVector2D
            IntOffset(Math.round(vector.v1), Math.round(vector.v2))
        }

        24 -> {
            val size = p1 as IntSize
            AnimationVector2D(size.width.toFloat(), size.height.toFloat())
        }

        // Negative components are clamped: -0.7 rounds to -1 and then becomes 0.
        25 -> {
            val vector = p1 as AnimationVector2D
            IntSize(
                Math.round(vector.v1).coerceAtLeast(0),
                Math.round(vector.v2).coerceAtLeast(0),
            )
        }

        26 -> {
            // Edges map to v1 to v4 in left, top, right, bottom order, the same order kind 27
            // reads back.
            val rect = p1 as Rect
            AnimationVector4D(rect.left, rect.top, rect.right, rect.bottom)
        }

        27 -> {
            val vector = p1 as AnimationVector4D
            Rect(vector.v1, vector.v2, vector.v3, vector.v4)
        }

        28 -> {
            (p1 as AnimationVector1D).value
        }

        else -> {
            (p1 as ModifierBuilder).build()
            // Every kind not matched above, negatives included, reaches this branch; build's
            // result is discarded and Unit returned.
            Unit
        }
    }
        }

}
