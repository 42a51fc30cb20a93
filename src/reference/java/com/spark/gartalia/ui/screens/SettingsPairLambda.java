/*
 * Forwards a ColumnScope, a Composer and an int, plus a stored FeatureSettings and two
 * MutableState values, to one of two SettingsScreenKt functions. smsSettingsSubPage is called for
 * variant 0 and smsSettingsPage for any other value. Both receive source first, then the two
 * states, then the three invoke arguments.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class SettingsPairLambda implements Function3 {
    public final int variant;
    public final FeatureSettings source;
    public final MutableState firstSetting;
    public final MutableState secondSetting;

    /**
     * No check limits variant. Only equality with 0 decides the branch.
     */
    public SettingsPairLambda(FeatureSettings source, MutableState firstSetting, MutableState secondSetting, int variant) {
        this.variant = variant;
        this.source = source;
        this.firstSetting = firstSetting;
        this.secondSetting = secondSetting;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (variant) {
            case 0:
                {
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    // Unboxing a null third argument throws NullPointerException before
                    // smsSettingsSubPage runs.
                    int intValue = (Integer) p3;
                    return SettingsScreenKt.smsSettingsSubPage(source, firstSetting, secondSetting, columnScope, composer, intValue);
                }
            default:
                {
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    int intValue = (Integer) p3;
                    return SettingsScreenKt.smsSettingsPage(source, firstSetting, secondSetting, columnScope, composer, intValue);
                }
        }
    }
}
