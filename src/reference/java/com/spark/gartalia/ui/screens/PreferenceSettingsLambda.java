/*
 * Adapts two settings-screen composables to the three-argument column-content lambda shape. Each
 * call supplies the ColumnScope, Composer and changed-flags Integer, and the instance adds the
 * captured preferences and two float states. Both pages receive the same SharedPreferences and
 * float state objects by reference.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.SharedPreferences;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;

/**
 * Two scroll-settings pages share one preferences object and two float states. Variant 0 picks
 * scrollSettingsPage, and any other value picks ScrollSettingsSubPage2.
 */
public final class PreferenceSettingsLambda implements Function3 {
    public final int variant;
    public final SharedPreferences sharedPreferences;
    /**
     * Passed in the first float-state slot of both pages. Swapping floatState and floatState2
     * would swap what each page's two slots receive.
     */
    public final MutableFloatState floatState;
    public final MutableFloatState floatState2;

    public PreferenceSettingsLambda(SharedPreferences sharedPreferences, MutableFloatState floatState, MutableFloatState floatState2, int variant) {
        this.variant = variant;
        this.sharedPreferences = sharedPreferences;
        this.floatState = floatState;
        this.floatState2 = floatState2;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // Casts happen inside each branch, so a wrong first or second argument throws
        // ClassCastException only after the variant is chosen. The third argument must be a
        // non-null Integer, or unboxing throws.
        switch (this.variant) {
            case 0:
                ColumnScope columnScope = (ColumnScope) first;
                Composer composer = (Composer) second;
                int changed = (Integer) third;
                SharedPreferences sharedPreferences = this.sharedPreferences;
                MutableFloatState floatState = this.floatState;
                return SettingsScreenKt.scrollSettingsPage(sharedPreferences, floatState, this.floatState2, columnScope, composer, changed);
            default:
                ColumnScope columnScope2 = (ColumnScope) first;
                Composer composer2 = (Composer) second;
                int changed2 = (Integer) third;
                SharedPreferences sharedPreferences2 = this.sharedPreferences;
                // Despite its name this local holds this.floatState, so both branches pass the
                // float states in the same order.
                MutableFloatState floatState2 = this.floatState;
                return SettingsScreenKt.ScrollSettingsSubPage2(sharedPreferences2, floatState2, this.floatState2, columnScope2, composer2, changed2);
        }
    }

}
