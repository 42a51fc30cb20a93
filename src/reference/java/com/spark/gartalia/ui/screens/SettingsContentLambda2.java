/*
 * Adapts one captured Function1 into a three-argument Compose content callback. invoke casts its
 * arguments to a ColumnScope, a Composer and an Integer, then calls one of three SettingsScreenKt
 * functions chosen by variant.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;

public final class SettingsContentLambda2 implements Function3 {
    public final int variant;
    public final Function1 function1;

    public SettingsContentLambda2(Function1 function1, int variant) {
        this.variant = variant;
        this.function1 = function1;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        int variant = this.variant;
        ColumnScope columnScope = (ColumnScope) first;
        Composer composer = (Composer) second;
        // Unboxing throws NullPointerException if the third argument is null, and the cast throws
        // ClassCastException if it is not an Integer.
        int changed = (Integer) third;
        Function1 function1 = this.function1;
        switch (variant) {
            case 0:
                return SettingsScreenKt.settingsColumnContent(function1, columnScope, composer, changed);
            case 1:
                return SettingsScreenKt.settingsEntryColumn(function1, columnScope, composer, changed);
            // Every variant other than 0 and 1 ends up in settingsHomeBlock.
            default:
                return SettingsScreenKt.settingsHomeBlock(function1, columnScope, composer, changed);
        }
    }
}
