/*
 * Forwards a ColumnScope, a Composer and an int, plus a stored Context and four MutableState
 * values, to one of two FeaturesScreenKt section functions. Variant 0 selects
 * developerSectionContent, and any other value selects lockAndBluetoothSectionContent. Both
 * receive the stored values in the same order, so the two branches differ only in which function
 * they call.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class FeaturesScreenLambda implements Function3 {
    public final int variant;
    public final Context context;
    public final MutableState firstSetting;
    public final MutableState secondSetting;
    public final MutableState thirdSetting;
    public final MutableState fourthSetting;

    /**
     * The variant is stored as given, with no range check. Only equality with 0 matters in invoke.
     */
    public FeaturesScreenLambda(Context context, MutableState firstSetting, MutableState secondSetting, MutableState thirdSetting, MutableState fourthSetting, int variant) {
        this.variant = variant;
        this.context = context;
        this.firstSetting = firstSetting;
        this.secondSetting = secondSetting;
        this.thirdSetting = thirdSetting;
        this.fourthSetting = fourthSetting;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (variant) {
            case 0:
                {
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    // Unboxing a null third argument throws NullPointerException before either
                    // section function is called.
                    int intValue = (Integer) p3;
                    return FeaturesScreenKt.developerSectionContent(context, firstSetting, secondSetting, thirdSetting, fourthSetting, columnScope, composer, intValue);
                }
            default:
                {
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    int intValue = (Integer) p3;
                    return FeaturesScreenKt.lockAndBluetoothSectionContent(context, firstSetting, secondSetting, thirdSetting, fourthSetting, columnScope, composer, intValue);
                }
        }
    }
}
