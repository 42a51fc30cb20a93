/*
 * Holds up to five captured values and a kind in one function object whose invoke does a different
 * job for each kind. The jobs are drawing a text cursor line, copying editing state into a target,
 * and forwarding to the imported screen functions. The rest register a result callback with a
 * registry under a key, or feed one drag change to trackers and a scroll scope. Each branch reads
 * fields j to n by position, so the constructor must fill them in the order its kind expects.
 */
package J

import T0.P0_2
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Bundle
import app.settings.FeatureSettings
import com.spark.gartalia.ui.screens.onFeatureToggle
import com.spark.gartalia.ui.screens.onSettingToggle
import com.spark.gartalia.ui.screens.onboardingLifecycleEffect
import kotlin.jvm.internal.Ref
import x.L0_2

class e0_2 : (Any?) -> Any? {
    @JvmField val kind: Int
    @JvmField val j: Any?
    @JvmField val k: Any?
    @JvmField val l: Any?
    @JvmField val m: Any?
    @JvmField val n: Any?

    constructor(value: i1.u_2, state: S.b_2, options: i1.k_2, actions: D.s_2, onValueChange: (Any?) -> Any?) {
        kind = 1
        j = value
        k = state
        l = options
        m = actions
        n = onValueChange
    }

    /**
     * first goes to k, second to l and third to j, not in j, k, l order; the invoke branches read
     * them with this mapping.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) {
        this.kind = kind
        k = first
        l = second
        j = third
        m = fourth
        n = fifth
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val cursorState = k as S.h_2
                val offsetMapping = l as i1.o_2
                val value = j as i1.u_2
                val textState = m as V
                val brush = n as A0.b0_2
                val drawScope = o as S0.J_2

                // drawScope.b() runs before the alpha test, so it happens even when no cursor is
                // drawn; an alpha of exactly 0 then skips all drawing.
                drawScope.b()

                val canvasScope = drawScope.i
                val alpha = cursorState.c.g()

                if (alpha != 0.0f) {
                    val selection = value.b
                    // The high 32 bits of value.b go through offsetMapping.b before the layout
                    // lookup; without a layout result the rectangle is all zeros, so the line sits
                    // at the left edge.
                    val transformedOffset = offsetMapping.b((selection shr 32).toInt())
                    val layoutResult = textState.d()
                    val cursorRect = if (layoutResult != null) {
                        layoutResult.a.c(transformedOffset)
                    } else {
                        z0.c_2(0.0f, 0.0f, 0.0f, 0.0f)
                    }

                    // Width is floored and then raised to at least 1, so 0.4 becomes 1 and 2.7
                    // becomes 2.
                    var width = kotlin.math.floor(drawScope.E(f0_2.a).toDouble()).toFloat()
                    if (width < 1.0f) width = 1.0f

                    // Keep the line inside the canvas horizontally.
                    val halfWidth = width / 2
                    var centerX = cursorRect.a + halfWidth
                    val maxX = java.lang.Float.intBitsToFloat((canvasScope.a() shr 32).toInt()) - halfWidth
                    if (centerX > maxX) centerX = maxX
                    // The lower clamp runs last, so on a canvas narrower than the line centerX
                    // ends at halfWidth. Example: width 2, canvas 100 and cursorRect.a 99.5 give
                    // 100.5, clamped to 99.
                    if (centerX < halfWidth) centerX = halfWidth

                    // Odd widths are centred on a half pixel, even widths on a whole pixel.
                    val lineX = if (width.toInt() % 2 == 1)
                        // Example: width 3 and centerX 10.2 give 10.5, while width 2 and centerX
                        // 10.6 give 11.
                        kotlin.math.floor(centerX.toDouble()).toFloat() + 0.5f
                    else
                        kotlin.math.round(centerX.toDouble()).toFloat()

                    // Each endpoint packs the raw bits of lineX in the high 32 bits and a y in the
                    // low 32: the rectangle's b for start and its d for end.
                    val start = (java.lang.Float.floatToRawIntBits(lineX).toLong() shl 32) or
                            (java.lang.Float.floatToRawIntBits(cursorRect.b).toLong() and 0xffffffffL)
                    val end = (java.lang.Float.floatToRawIntBits(lineX).toLong() shl 32) or
                            (java.lang.Float.floatToRawIntBits(cursorRect.d).toLong() and 0xffffffffL)

                    val canvas = canvasScope.i.c
                    var paint = canvasScope.l
                    // The paint is made once per canvasScope and kept in its l field, so later
                    // calls reuse it.
                    if (paint == null) {
                        paint = A0.G_2.g()
                        paint.m(1)
                        canvasScope.l = paint
                    }
                    val frameworkPaint: Paint = paint.a

                    brush.a(alpha, canvasScope.a(), paint)

                    // Each property is written only when it differs from the wanted value, so the
                    // cached paint is adjusted rather than rebuilt on every call.
                    if (paint.d != null) paint.f(null)
                    if (paint.b != 3) paint.d(3)
                    if (frameworkPaint.strokeWidth != width) paint.l(width)
                    if (frameworkPaint.strokeMiter != 4.0f) frameworkPaint.strokeMiter = 4.0f
                    if (paint.a() != 0) paint.j(0)
                    if (paint.b() != 0) paint.k(0)
                    if (paint.e != null) paint.h(null)
                    if (!frameworkPaint.isFilterBitmap) paint.g(1)

                    canvas.h(start, end, paint)
                }
                return Unit
            }
            1 -> {
                val value = j as i1.u_2
                val state = k as S.b_2
                val options = l as i1.k_2
                val actions = m as D.s_2
                val onValueChange = n as (Any?) -> Any?
                val target = o as S.s_2

                val layout = state.a
                // When state.a is null, e, f and g are all set to null, so target keeps no layout
                // values from an earlier call.
                target.h = value
                target.i = options
                target.c = actions
                target.d = onValueChange
                target.e = layout?.x
                target.f = layout?.y
                target.g = if (layout != null) {
                    S0.l_2.h(layout, T0.m0_2.t) as P0_2?
                } else null
                return Unit
            }
            2 -> {
                // Kinds 2 to 4 only cast the fields and the argument and delegate, so a wrong
                // constructor order shows up as a ClassCastException here.
                return onFeatureToggle(
                    k as Context, l as FeatureSettings, j as ColumnScope,
                    m as MutableState, n as MutableState, o as Boolean
                )
            }
            3 -> {
                return onboardingLifecycleEffect(
                    k as androidx.lifecycle.u_2, l as Context, j as MutableState,
                    m as MutableState, n as MutableState, o as d0.z_2
                )
            }
            4 -> {
                return onSettingToggle(
                    k as Context, l as SharedPreferences, j as (Any?) -> Any?,
                    m as MutableState, n as MutableState, o as Boolean
                )
            }
            5 -> {
                val launcherHolder = k as d.a_2
                val registry = l as g.h_2
                val key = j as String
                val contract = m as h.a_2
                val currentOnResult = n as MutableState

                val callback = R1.e_2(currentOnResult)
                val pendingResults: Bundle = registry.g
                // registry.c(key) runs before the put, and the new entry pairs the contract with a
                // callback built from currentOnResult.
                registry.c(key)
                registry.e.put(key, g.d_2(contract, callback))

                // Deliver a result that arrived before the callback was registered.
                val parsedPendingResults = registry.f
                // Each pending value is removed before it is delivered, so it reaches the callback
                // once. Parsed results go first; raw ones go through contract.c with their stored
                // code.
                if (parsedPendingResults.containsKey(key)) {
                    val parsed = parsedPendingResults.get(key)
                    parsedPendingResults.remove(key)
                    callback.b(parsed)
                }
                val pendingResult = G3.a_2.E(key, pendingResults) as g.a_2?
                if (pendingResult != null) {
                    pendingResults.remove(key)
                    val resultCode = pendingResult.i
                    callback.b(contract.c(pendingResult.j, resultCode))
                }

                // The holder gets its g.g_2 for this registry, key and contract only after any
                // pending result has been delivered.
                launcherHolder.a = g.g_2(registry, key, contract)
                return E.B_2(9, launcherHolder)
            }
            else -> {
                val dragNode = k as x.j0_2
                val pendingEvent = l as Ref.ObjectRef<Any?>
                val consumed = j as Ref.FloatRef
                val scrollScope = m as L0_2
                val notFullyConsumed = n as Ref.BooleanRef
                val delta = o as Float

                val change = x.j0_2.g(dragNode.g)
                if (change != null) {
                    val tracker = dragNode.e
                    val uptime = change.b
                    val position = change.a

                    (tracker.i as N0.d_2).a(java.lang.Float.intBitsToFloat((position shr 32).toInt()), uptime)
                    (tracker.j_3 as N0.d_2).a(java.lang.Float.intBitsToFloat((position and 0xffffffffL).toInt()), uptime)

                    // The change is merged into the pending event, and the merged value replaces
                    // it so the next call builds on it.
                    val merged = (pendingEvent.element as x.f0_2).a(change)
                    pendingEvent.element = merged

                    consumed.element = scrollScope.i(scrollScope.e(merged.a))
                    // notFullyConsumed is the negation of x.k0_2.a applied to the difference
                    // between the consumed amount and delta.
                    notFullyConsumed.element = !x.k0_2.a(consumed.element - delta)
                }
                // Returns false when x.j0_2.g finds no change, leaving all three references
                // untouched.
                return change != null
            }
        }
    }
}
