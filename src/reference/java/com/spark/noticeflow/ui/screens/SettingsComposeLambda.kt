/*
 * Packages the captured values of one of seven branches into a three-argument function object
 * whose invoke receives a scope, a Composer and an Int of change flags. Kinds 0 to 3 forward their
 * captured values, followed by those three arguments, to functions in SdkWhitelistSubPageKt and
 * SettingsScreenKt. Kind 4 emits two chart calls side by side or stacked depending on the
 * available width, and kind 5 emits a column of selectable menu rows, both driving the Composer
 * node by node. Any other kind passes an AppTab, a callback and a b_2 to UiComponentsKt.m. The
 * four constructors fill the three slots in different orders, and each branch reads the slots back
 * in the order its target expects.
 */
package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import B.v0_2
import app.ui.animation.i2_2
import app.ui.animation.u2_2
import app.ui.animation.v2_2
import android.content.Context
import android.content.SharedPreferences
import com.spark.gartalia.sdk.host.SdkWhitelistManager
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import h1.l_2
import app.settings.FeatureSettings
import m3.o_2 as AppTab
import m3.e_2 as UiComponentsKt
import Z2.b_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import androidx.compose.material3.ColorScheme

/**
 * Instances hold nothing but the kind and three captured slots, all set once in a constructor and
 * only read afterwards.
 */
class SettingsComposeLambda : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Values 0 to 5 select a dedicated branch; any other value, negatives included, reaches the
     * AppTab branch.
     */
    private val kind: Int
    private val capturedFirst: Any?
    private val capturedSecond: Any?
    private val capturedThird: Any?

    constructor(first: MutableState, manager: SdkWhitelistManager, second: MutableState) {
        // manager lands in capturedThird, and invoke reads capturedFirst, capturedThird,
        // capturedSecond, so whitelistColumnContent gets first, manager, second in declared order.
        kind = 0
        capturedFirst = first
        capturedThird = manager
        capturedSecond = second
    }

    constructor(first: MutableState, second: MutableState, name: String) {
        // The String sits in capturedThird, which invoke passes as the first argument of
        // textStateColumnContent, ahead of the two states.
        kind = 2
        capturedThird = name
        capturedFirst = first
        capturedSecond = second
    }

    constructor(first: Any?, second: Any?, third: MutableState, kind: Int) {
        // This overload rotates the slots, so the third argument ends up in capturedFirst. Kotlin
        // picks it over the all-Any? overload whenever the third argument is statically a MutableState.
        // Kinds 1 and 3 rely on this rotation.
        this.kind = kind
        // For kind 1, first is the SharedPreferences, second the MutableFloatState and third the
        // MutableState, and invoke passes them back to preferenceColumnContent in that same order.
        capturedSecond = first
        capturedThird = second
        capturedFirst = third
    }

    /**
     * Kind 4 reads capturedFirst as the power series, so if an instance is built through the
     * rotating overload instead of this one, that series is its third argument rather than its
     * first.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        capturedFirst = first
        capturedSecond = second
        capturedThird = third
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        // Each cast assumes the constructor for this kind stored matching types; a mismatch throws
        // ClassCastException when invoke runs, not when the object is built.
        return when (kind) {
            0 -> SdkWhitelistSubPageKt.whitelistColumnContent(
                capturedFirst as MutableState,
                capturedThird as SdkWhitelistManager,
                capturedSecond as MutableState,
                arg1 as ColumnScope,
                arg2 as Composer,
                arg3 as Int
            )

            1 -> SettingsScreenKt.preferenceColumnContent(
                capturedSecond as SharedPreferences,
                capturedThird as MutableFloatState,
                capturedFirst as MutableState,
                arg1 as ColumnScope,
                arg2 as Composer,
                arg3 as Int
            )

            2 -> SettingsScreenKt.textStateColumnContent(
                capturedThird as String,
                capturedFirst as MutableState,
                capturedSecond as MutableState,
                arg1 as ColumnScope,
                arg2 as Composer,
                arg3 as Int
            )

            3 -> SettingsScreenKt.featureSettingsColumnContent(
                capturedSecond as FeatureSettings,
                capturedThird as Context,
                capturedFirst as MutableState,
                arg1 as ColumnScope,
                arg2 as Composer,
                arg3 as Int
            )

            4 -> {
                val powerSeries: State = capturedFirst as MutableState
                val batterySeries: State = capturedSecond as MutableState
                val temperatureSeries: State = capturedThird as MutableState
                val scope = arg1 as B.v_2
                val composer = arg2 as Composer
                var changed = arg3 as Int
                // When bits 1 and 2 (mask 6) are both clear, they are filled from
                // composer.g(scope): 4 if it returns true, otherwise 2; for example changed 0 with
                // g false becomes 2.
                if ((changed and 6) == 0) {
                    changed = changed or if ((composer as d0.G_2).g(scope)) 4 else 2
                }
                // Mask 0x13 keeps bits 0, 1 and 4, and only the pattern 18 makes shouldCompose
                // false: changed 16 with g false becomes 18 and asks P for a skip, while 20 (g
                // true) still composes.
                val shouldCompose = (changed and 0x13) != 18
                val skipBit = changed and 1
                val composerImpl = composer as d0.G_2
                // When P returns false, composerImpl.S() runs instead of the whole body, so none
                // of the nodes below are emitted or updated on that pass.
                if (composerImpl.P(skipBit, shouldCompose)) {
                    val density = scope.a
                    val constraints = scope.b
                    // If p1.a_2.d(constraints) is false, positive infinity is passed in place of
                    // density.O0(p1.a_2.h(constraints)); only the sign of the result against 0
                    // picks the branch below.
                    val widthComparison = p1.f_2.a(
                        if (p1.a_2.d(constraints)) density.O0(p1.a_2.h(constraints)) else Float.POSITIVE_INFINITY,
                        480f
                    )
                    val modifierCompanion = t0.n_2.a
                    // Wide enough: both charts side by side in a row; otherwise stacked in a column.
                    if (widthComparison >= 0) {
                        // Each layout branch opens its own keyed group with X and closes it with
                        // its final q(false), so the row and the column are recorded under
                        // different keys.
                        composerImpl.X(-1186273627)
                        val rowModifier = v0_2.b(modifierCompanion, 1.0f)
                        val rowPolicy = B.p0_2.a(B.j_2.g(12f), t0.b_2.r, composer, 6)
                        val hash = composerImpl.T.hashCode()
                        val locals = composerImpl.m()
                        val materialized = t0.a_2.c(composer, rowModifier)
                        val nodeConstructor = S0.e_2.b
                        // a0 starts a node: when S is true, l creates it with S0.e_2.b, otherwise
                        // k0 reuses the existing one; the A and w calls after it set measure
                        // policy, locals, hash and modifier on that node, in that order.
                        composerImpl.a0()
                        if (composerImpl.S) {
                            composerImpl.l(nodeConstructor)
                        } else {
                            composerImpl.k0()
                        }
                        d0.q_2.A(S0.e_2.e, composer, rowPolicy)
                        d0.q_2.A(S0.e_2.d, composer, locals)
                        d0.q_2.A(S0.e_2.f, composer, hash)
                        d0.q_2.w(composer, S0.e_2.g)
                        d0.q_2.A(S0.e_2.c, composer, materialized)
                        val powerValues = powerSeries.value as List<*>
                        val powerColor = A0.G_2.d(4283215696L)
                        val batteryValues = batterySeries.value as List<*>
                        val batteryColor = A0.G_2.d(4280391411L)
                        val batteryColorValue = A0.w_2(batteryColor)
                        val rowScope = B.t0_2.a
                        // The two chart calls differ in their data: the first gets the power and
                        // battery lists with their colors and true, the second only the
                        // temperature list with null for the second series and false; both get the
                        // same RowScope.a(rowScope, modifierCompanion, 1.0f) modifier.
                        j0.k_2.f(
                            "\u529f\u7387\u4e0e\u7535\u91cf\u66f2\u7ebf", powerValues, powerColor, batteryValues,
                            batteryColorValue, true, "POWER", RowScope.a(rowScope, modifierCompanion, 1.0f), composer,
                            1794438, 0
                        )
                        j0.k_2.f(
                            "\u6e29\u5ea6\u66f2\u7ebf", temperatureSeries.value as List<*>, A0.G_2.d(4294940672L),
                            null, null, false, "TEMP", RowScope.a(rowScope, modifierCompanion, 1.0f), composer,
                            1797510, 0
                        )
                        // q(true) ends the node started by a0 and q(false) the group from X,
                        // closing in reverse of the opening order.
                        composerImpl.q(true)
                        composerImpl.q(false)
                    } else {
                        composerImpl.X(-1185229175)
                        val columnPolicy = B.w_2.a(B.j_2.g(12f), t0.b_2.u, composer, 6)
                        val hash = composerImpl.T.hashCode()
                        val locals = composerImpl.m()
                        val materialized = t0.a_2.c(composer, modifierCompanion)
                        val nodeConstructor = S0.e_2.b
                        composerImpl.a0()
                        if (composerImpl.S) {
                            composerImpl.l(nodeConstructor)
                        } else {
                            composerImpl.k0()
                        }
                        d0.q_2.A(S0.e_2.e, composer, columnPolicy)
                        d0.q_2.A(S0.e_2.d, composer, locals)
                        d0.q_2.A(S0.e_2.f, composer, hash)
                        d0.q_2.w(composer, S0.e_2.g)
                        d0.q_2.A(S0.e_2.c, composer, materialized)
                        val powerValues = powerSeries.value as List<*>
                        val powerColor = A0.G_2.d(4283215696L)
                        val batteryValues = batterySeries.value as List<*>
                        val batteryColor = A0.G_2.d(4280391411L)
                        // Stacked, the modifier argument is null and the last argument is 128
                        // instead of 0; the other arguments match the row branch, with the battery
                        // color wrapped inline.
                        j0.k_2.f(
                            "\u529f\u7387\u4e0e\u7535\u91cf\u66f2\u7ebf", powerValues, powerColor, batteryValues,
                            A0.w_2(batteryColor), true, "POWER", null, composer, 1794438, 128
                        )
                        j0.k_2.f(
                            "\u6e29\u5ea6\u66f2\u7ebf", temperatureSeries.value as List<*>, A0.G_2.d(4294940672L),
                            null, null, false, "TEMP", null, composer, 1797510, 128
                        )
                        composerImpl.q(true)
                        composerImpl.q(false)
                    }
                } else {
                    composerImpl.S()
                }
                Unit
            }

            5 -> {
                val items = capturedFirst as List<*>
                val menuAction = capturedSecond as Function0<Unit>
                val colors = capturedThird as ColorScheme
                val scope = arg1 as ColumnScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                // Unlike kind 4, the scope bits are not filled in: mask 0x11 keeps bits 0 and 4,
                // so only values such as 16 (bit 4 set, bit 0 clear) make shouldCompose false,
                // while 17 or 0 compose.
                val shouldCompose = (changed and 0x11) != 16
                val skipBit = changed and 1
                val composerImpl = composer as d0.G_2
                if (composerImpl.P(skipBit, shouldCompose)) {
                    val modifierCompanion = t0.n_2.a
                    val columnModifier = B.d_2.q(modifierCompanion, 0.0f, 4f, 1)
                    val columnPolicy = B.w_2.a(B.j_2.c, t0.b_2.u, composer, 0)
                    val hash = composerImpl.T.hashCode()
                    val locals = composerImpl.m()
                    val materialized = t0.a_2.c(composer, columnModifier)
                    val columnConstructor = S0.e_2.b
                    composerImpl.a0()
                    if (composerImpl.S) {
                        composerImpl.l(columnConstructor)
                    } else {
                        composerImpl.k0()
                    }
                    d0.q_2.A(S0.e_2.e, composer, columnPolicy)
                    d0.q_2.A(S0.e_2.d, composer, locals)
                    d0.q_2.A(S0.e_2.f, composer, hash)
                    d0.q_2.w(composer, S0.e_2.g)
                    d0.q_2.A(S0.e_2.c, composer, materialized)
                    // The whole loop runs inside this one group; an empty items list still emits
                    // the padded column, just with no rows in it.
                    composerImpl.X(-68263740)
                    items.forEachIndexed { index, element ->
                        val entry = element as m3.a_2
                        val rowBase = v0_2.d(v0_2.b(modifierCompanion, 1.0f), n3.f_2.h, 0.0f, 2)
                        // Kotlin's or on Booleans does not short-circuit, so g runs for both
                        // menuAction and entry on every pass, even when the first call already
                        // reports a change.
                        val keysChanged = composerImpl.g(menuAction) or composerImpl.g(entry)
                        var onClick = composerImpl.M()
                        // The click lambda is rebuilt and stored with h0 only when either key
                        // changed or the slot still holds d0.j_2.a; otherwise the object returned
                        // by M() is reused.
                        if (keysChanged || onClick == d0.j_2.a) {
                            onClick = E.b0_2(17, menuAction, entry)
                            composerImpl.h0(onClick)
                        }
                        val clickable = v.k_2.j(rowBase, false, null, onClick as Function0<Unit>, 15)
                        val spacing = 10f
                        val itemModifier = B.d_2.p(clickable, 16f, spacing)
                        val arrangement = B.j_2.e
                        val centerVertically = t0.b_2.s
                        val rowPolicy = B.p0_2.a(arrangement, centerVertically, composer, 54)
                        val rowHash = composerImpl.T.hashCode()
                        val rowLocals = composerImpl.m()
                        val rowMaterialized = t0.a_2.c(composer, itemModifier)
                        val nodeConstructor = S0.e_2.b
                        // Each item nests three nodes (outer row, weighted inner row, badge box);
                        // every a0 started here is matched by one of the q(true) calls further
                        // down, in reverse order.
                        composerImpl.a0()
                        if (composerImpl.S) {
                            composerImpl.l(nodeConstructor)
                        } else {
                            composerImpl.k0()
                        }
                        val setMeasurePolicy = S0.e_2.e
                        d0.q_2.A(setMeasurePolicy, composer, rowPolicy)
                        val setLocals = S0.e_2.d
                        d0.q_2.A(setLocals, composer, rowLocals)
                        val setHash = S0.e_2.f
                        d0.q_2.A(setHash, composer, rowHash)
                        val applyHash = S0.e_2.g
                        d0.q_2.w(composer, applyHash)
                        val setModifier = S0.e_2.c
                        d0.q_2.A(setModifier, composer, rowMaterialized)
                        if (!(1.0f > 0.0)) {
                            C.a_2.a("invalid weight; must be greater than zero")
                        }
                        val weighted = B.b0_2(1.0f, true)
                        val innerRowPolicy = B.p0_2.a(B.j_2.a, centerVertically, composer, 48)
                        val innerHash = composerImpl.T.hashCode()
                        val innerLocals = composerImpl.m()
                        val innerMaterialized = t0.a_2.c(composer, weighted)
                        composerImpl.a0()
                        if (composerImpl.S) {
                            composerImpl.l(nodeConstructor)
                        } else {
                            composerImpl.k0()
                        }
                        d0.q_2.A(setMeasurePolicy, composer, innerRowPolicy)
                        d0.q_2.A(setLocals, composer, innerLocals)
                        // B.a_2.v receives the hash together with setHash and applyHash in a
                        // single call, where the outer row used separate A and w calls.
                        B.a_2.v(innerHash, composer, setHash, composer, applyHash)
                        d0.q_2.A(setModifier, composer, innerMaterialized)
                        val badgeSize = v0_2.h(modifierCompanion, 20f)
                        // entry.c drives the badge fill, the check mark, the title weight (l_2.m
                        // versus l_2.k) and the description color, which reuses the badge's
                        // selected constant.
                        val selected = entry.c
                        val badgeModifier = v.k_2.f(
                            badgeSize,
                            if (selected) A0.G_2.d(4281648985L) else colors.r,
                            I.e_2.a
                        )
                        val boxPolicy = B.o_2.d(t0.b_2.m, false)
                        val boxHash = composerImpl.T.hashCode()
                        val boxLocals = composerImpl.m()
                        val boxMaterialized = t0.a_2.c(composer, badgeModifier)
                        composerImpl.a0()
                        if (composerImpl.S) {
                            composerImpl.l(nodeConstructor)
                        } else {
                            composerImpl.k0()
                        }
                        d0.q_2.A(setMeasurePolicy, composer, boxPolicy)
                        d0.q_2.A(setLocals, composer, boxLocals)
                        B.a_2.v(boxHash, composer, setHash, composer, applyHash)
                        d0.q_2.A(setModifier, composer, boxMaterialized)
                        // Check mark inside the badge for the selected entry.
                        if (selected) {
                            // Both outcomes open a group under their own key and close it at once,
                            // the empty one included.
                            composerImpl.X(-1099856910)
                            val typographyLocal = v2_2.a
                            val checkStyle = ((composer as d0.G_2).k(typographyLocal) as u2_2).o
                            val bold = l_2.n
                            i2_2.b(
                                "\u2713", null, A0.w_2.c, 0L, bold, 0L, 0L, 0, false, 0, 0, checkStyle, composer,
                                1573254, 0, 131002
                            )
                            composerImpl.q(false)
                        } else {
                            composerImpl.X(-1099519630)
                            composerImpl.q(false)
                        }
                        // Closes the badge box, so the spacer and title that follow are emitted
                        // inside the weighted inner row.
                        composerImpl.q(true)
                        B.d_2.e(composer, v0_2.l(modifierCompanion, spacing))
                        val title = entry.a
                        val typographyLocal = v2_2.a
                        val typographyComposer = composer as d0.G_2
                        val titleStyle = (typographyComposer.k(typographyLocal) as u2_2).j
                        val titleWeight = if (selected) l_2.m else l_2.k
                        i2_2.b(
                            title, null, colors.q, 0L, titleWeight, 0L, 0L, 0, false, 0, 0, titleStyle, composer,
                            0, 0, 131002
                        )
                        // Closes the inner row, so the gap spacer and description sit in the outer
                        // row after the weighted part.
                        composerImpl.q(true)
                        val gap = 12f
                        B.d_2.e(composer, v0_2.l(modifierCompanion, gap))
                        val description = entry.b
                        val descriptionStyle = (typographyComposer.k(typographyLocal) as u2_2).n
                        val descriptionColor: Long
                        if (selected) {
                            descriptionColor = A0.G_2.d(4281648985L)
                        } else {
                            descriptionColor = colors.s
                        }
                        i2_2.b(
                            description, null, descriptionColor, 0L, null, 0L, 0L, 0, false, 0, 0, descriptionStyle,
                            composer, 0, 0, 131066
                        )
                        // Closes the outer row before the divider, so the divider is a sibling of
                        // the row inside the column rather than part of it.
                        composerImpl.q(true)
                        // Divider between entries, not after the last one.
                        if (index != j0.k_2.G(items)) {
                            composerImpl.X(675350052)
                            // The divider is padded by gap through B.d_2.q and takes colors.B
                            // adjusted by A0.w_2.b with 0.45.
                            a0.i1_2.c(
                                B.d_2.q(modifierCompanion, gap, 0.0f, 2), 0.0f, A0.w_2.b(0.45f, colors.B), composer,
                                6, 2
                            )
                            composerImpl.q(false)
                        } else {
                            composerImpl.X(675565316)
                            composerImpl.q(false)
                        }
                    }
                    // Closes the group opened before the loop, then the column node, the reverse
                    // of their opening order.
                    composerImpl.q(false)
                    composerImpl.q(true)
                } else {
                    composerImpl.S()
                }
                Unit
            }

            else -> {
                // Reached by every kind outside 0 to 5; it passes null and 0 after the three
                // captured values and forwards only the composer from invoke's own arguments.
                val tab = capturedFirst as AppTab
                val onAction = capturedSecond as Function1<*, *>
                val state = capturedThird as b_2
                val visibilityScope = arg1 as s.B_2
                val composer = arg2 as Composer
                val changed = arg3 as Int
                UiComponentsKt.m(tab, onAction, state, null, composer, 0)
                Unit
            }
        }
    }
}
