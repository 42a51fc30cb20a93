/*
 * Bundles the arguments of one of three actions into a zero-argument function object, choosing the
 * action by an integer kind at construction and running it on each invoke. The six-argument
 * constructor always gives kind 1, the preferences action. The seven-argument constructor takes
 * kind from the caller: 0 runs the feature-settings action, and any other value updates a q0.a_2
 * holder in place.
 */
package com.spark.noticeflow.ui.screens

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function4
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.settings.FeatureSettings

class SettingsActionLambda2 : Function0<Any?> {
    /**
     * Any value other than 0 or 1 reaches the holder-update branch.
     */
    private val kind: Int
    private val capturedFirst: Any?
    private val capturedThird: Any?
    private val capturedSecond: Any?
    private val capturedFourth: Any?
    private val capturedFifth: Any?
    private val capturedSixth: Any?

    constructor(first: SharedPreferences, second: Function4<*, *, *, *, *>, third: MutableState, fourth: MutableFloatState, fifth: MutableFloatState, sixth: MutableFloatState) {
        kind = 1
        capturedFirst = first
        capturedSecond = second
        capturedThird = third
        capturedFourth = fourth
        capturedFifth = fifth
        capturedSixth = sixth
    }

    /**
     * o1 goes to capturedSecond and o4 to capturedThird, crosswise with o2 and o3, so invoke
     * passes o1 to o6 in their given order: for kind 0, o1 is the Context, o3 the FeatureSettings
     * and o4 the MutableState.
     */
    constructor(o1: Any?, o2: Any?, o3: Any?, o4: Any?, o5: Any?, o6: Any?, kind: Int) {
        this.kind = kind
        capturedFirst = o2
        capturedSecond = o1
        capturedFourth = o3
        capturedThird = o4
        capturedFifth = o5
        capturedSixth = o6
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (kind) {
            0 -> SettingsScreenKt.onFeatureSettingsAction(
                capturedSecond as Context,
                capturedFirst as SharedPreferences,
                capturedFourth as FeatureSettings,
                capturedThird as MutableState,
                capturedFifth as MutableState,
                capturedSixth as MutableState
            )
            1 -> SettingsScreenKt.onPreferencesAction(
                capturedFirst as SharedPreferences,
                capturedSecond as Function4<*, *, *, *, *>,
                capturedThird as MutableState,
                capturedFourth as MutableFloatState,
                capturedFifth as MutableFloatState,
                capturedSixth as MutableFloatState
            )
            else -> {
                val holder = capturedSecond as q0.a_2
                val saver = capturedFirst as q0.i_2
                val registry = capturedFourth as q0.e_2
                val key = capturedThird as String
                val inputs = capturedSixth as Array<Any?>
                // Re-register the entry only when the registry or the key changed.
                var changed = false
                // The registry is compared by identity and the key by equality, so a distinct but
                // equal key string does not count as a change.
                if (holder.j !== registry) {
                    holder.j = registry
                    changed = true
                }
                if (holder.k != key) {
                    holder.k = key
                    changed = true
                }
                // These three fields are replaced on every call but never set changed by
                // themselves.
                holder.i = saver
                holder.l = capturedFifth
                holder.m = inputs
                val entry = holder.n
                // With no current entry nothing is reset even when changed is true; otherwise P
                // runs on the old entry and holder.n is cleared before holder.a() is called.
                if (entry != null && changed) {
                    entry.P()
                    holder.n = null
                    holder.a()
                }
                Unit
            }
        }
    }
}
