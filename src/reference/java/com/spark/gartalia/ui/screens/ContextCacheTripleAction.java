/*
 * Binds two MutableState values, a Context, a d0.a0_2 and a ColorScheme at construction. It
 * forwards them, with the ColumnScope, Composer and int received by invoke, to one of two column
 * content functions. Type 0 calls the announcementsSetup lambda; any other value calls the
 * announcementsPage lambda. Both receive the bound values in the same order.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.material3.ColorScheme;

public final class ContextCacheTripleAction implements Function3
{
    public final int type;
    public final Context context;
    public final ColorScheme colorScheme;
    public final d0.a0_2 settings;
    public final MutableState stateOne;
    public final MutableState stateTwo;

    @Override
    public final Object invoke(final Object obj, final Object o, final Object o2) {
        final int type = this.type;
        // Unboxed once before the switch, so for either branch the third argument must be a
        // non-null Integer.
        final int intValue = (int)o2;
        switch (type) {
            default:
                return SettingsScreenKt.announcementsPage$lambda$80$lambda$79(this.stateOne, this.stateTwo, this.context, this.settings, this.colorScheme, (ColumnScope)obj, (Composer)o, intValue);
            case 0:
                return SettingsScreenKt.announcementsSetup$lambda$77$lambda$76(this.stateOne, this.stateTwo, this.context, this.settings, this.colorScheme, (ColumnScope)obj, (Composer)o, intValue);
        }
    }

    /**
     * Parameter order differs from the order in which the values are passed on, and type comes
     * last; the call site must match this signature exactly.
     */
    public ContextCacheTripleAction(final MutableState stateOne, final MutableState stateTwo, final Context context, final d0.a0_2 settings, final ColorScheme colorScheme, final int type) {
        this.type = type;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.context = context;
        this.settings = settings;
        this.colorScheme = colorScheme;
    }
}
