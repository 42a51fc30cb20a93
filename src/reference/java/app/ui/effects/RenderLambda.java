/*
 * Holds two untyped slots plus a modifier and a color. On invoke it casts the slots to the types
 * its kind needs and makes one of four composable calls: ItemFactory.iconItem, k.a_2.j, j0.k_2.j
 * or m3.e_2.a. Each branch builds changed from its own constant (385, 221569, 24967 or 55), so the
 * flags passed to any constructor do not affect the call.
 */
package app.ui.effects;

import android.content.Intent;

import androidx.compose.runtime.Composer;
import java.util.List;

import kotlin.Unit;

import t0.q_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RenderLambda implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final q_2 modifier;
    public final long color;

    /**
     * The caller picks kind here. 0 needs an F0.f_2 and a String, and any value other than 0, 1 or
     * 2 needs a Function0 and a List.
     */
    public RenderLambda(Object first, Object second, q_2 modifier, long color, int flags, int kind) {
        // Kinds 1 and 2 chosen here skip the type checks the dedicated constructors give. first
        // must then be an Intent or a Function0, and second an n0.f_2, or the cast in invoke
        // fails.
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.modifier = modifier;
        this.color = color;
    }

    /**
     * Fixes kind 2: first is the Function0 handed to j0.k_2.j.
     */
    public RenderLambda(q_2 modifier, long color, Function0 first, n0.f_2 second, int flags) {
        this.kind = 2;
        float dimension = n3.f_2.a;
        this.modifier = modifier;
        this.color = color;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind 1: first is the Intent handed to k.a_2.j, and second is its content.
     */
    public RenderLambda(q_2 modifier, long color, Intent first, n0.f_2 second, int flags) {
        this.kind = 1;
        float dimension = n3.f_2.a;
        this.modifier = modifier;
        this.color = color;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        Unit unit = Unit.INSTANCE;
        Object second = this.second;
        Object first = this.first;

        // The casts happen on every call and are unchecked, so a mismatch between kind and slot
        // types shows up only when the lambda runs. changedArg is not read in any branch.
        switch (this.kind) {
            case 0: {
                F0.f_2 icon = (F0.f_2) first;
                String text = (String) second;
                int changed = d0.q_2.C(385);
                ItemFactory.iconItem(icon, text, this.modifier, this.color, composer, changed);
                return unit;
            }
            case 1: {
                float dimension = n3.f_2.a;
                Intent item = (Intent) first;
                n0.f_2 content = (n0.f_2) second;
                int changed = d0.q_2.C(221569);
                k.a_2.j(this.modifier, this.color, item, content, composer, changed);
                return unit;
            }
            case 2: {
                float dimension = n3.f_2.a;
                Function0 emit = (Function0) first;
                n0.f_2 content = (n0.f_2) second;
                int changed = d0.q_2.C(24967);
                j0.k_2.j(this.modifier, this.color, emit, content, composer, changed);
                return unit;
            }
            // Any kind other than 0, 1 or 2 lands here. first must be a Function0 and second a
            // List.
            default: {
                Function0 onDismiss = (Function0) first;
                List items = (List) second;
                int changed = d0.q_2.C(55);
                m3.e_2.a(onDismiss, items, this.modifier, this.color, composer, changed);
                return unit;
            }
        }
    }
}
