/*
 * Holds a Context and three MutableState values. It forwards them in the fixed order context,
 * stateOne, stateTwo, stateThree, together with a ColumnScope, Composer and int, to one of two
 * content functions. Type 0 picks the updateSettingsPage lambda; every other type picks the
 * updateSettingsPage2 lambda.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class ContextTripleAction implements Function3
{
    public final int type;
    public final Context context;
    public final MutableState stateOne;
    public final MutableState stateThree;
    public final MutableState stateTwo;

    @Override
    public final Object invoke(final Object obj, final Object o, final Object o2) {
        final int type = this.type;
        // Unboxed before the branch is chosen, so the third argument must be a non-null Integer.
        final int intValue = (int)o2;
        switch (type) {
            default:
                return SettingsScreenKt.updateSettingsPage2$lambda$141$lambda$140(this.context, this.stateOne, this.stateTwo, this.stateThree, (ColumnScope)obj, (Composer)o, intValue);
            case 0:
                return SettingsScreenKt.updateSettingsPage$lambda$133$lambda$132(this.context, this.stateOne, this.stateTwo, this.stateThree, (ColumnScope)obj, (Composer)o, intValue);
        }
    }

    /**
     * The states are passed on by position, so swapping stateTwo and stateThree at a call site
     * changes which state each content function receives.
     */
    public ContextTripleAction(final Context context, final MutableState stateOne, final MutableState stateTwo, final MutableState stateThree, final int type) {
        this.type = type;
        this.context = context;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
    }
}
