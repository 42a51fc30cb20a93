/*
 * Forwards a ColumnScope, a Composer and an int, plus five stored Function0 values, to
 * SettingsScreenKt.featureSettingsSetup when variant is 0 and to featureSettingsSetupB otherwise.
 * The five functions go in the same order to both targets and are not invoked in this class.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;

public final class SettingsDualLambda implements Function3 {
    public final int variant;
    public final Function0 firstState;
    public final Function0 secondState;
    public final Function0 thirdState;
    public final Function0 fourthState;
    public final Function0 fifthState;

    /**
     * variant comes from the caller and is not range-checked. For example, 1, -1 and 99 all select
     * featureSettingsSetupB.
     */
    public SettingsDualLambda(Function0 firstState, Function0 secondState, Function0 thirdState, Function0 fourthState, Function0 fifthState, int variant) {
        this.variant = variant;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (variant) {
            case 0:
                {
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    // Unboxing a null third argument throws NullPointerException before
                    // featureSettingsSetup runs.
                    int intValue = (Integer) p3;
                    return SettingsScreenKt.featureSettingsSetup(firstState, secondState, thirdState, fourthState, fifthState, columnScope, composer, intValue);
                }
            default:
                {
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    int intValue = (Integer) p3;
                    return SettingsScreenKt.featureSettingsSetupB(firstState, secondState, thirdState, fourthState, fifthState, columnScope, composer, intValue);
                }
        }
    }
}
