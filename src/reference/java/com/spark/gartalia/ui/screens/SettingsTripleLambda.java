/*
 * Turns a Compose content call (scope, composer, int) into a call to one of two settings screen
 * functions, chosen by the variant given at construction. The five captured fields are set once
 * and passed through untouched, with the three call arguments added after them.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

/**
 * Both branches receive the same captures in the same order. Variant 0 renders
 * settingsTripleSection, and every other value renders islandSettingsSubPage.
 */
public final class SettingsTripleLambda implements Function3 {
    /**
     * The constructor takes any int without a range check, so values such as 1, 7 or -1 all behave
     * alike.
     */
    public final int variant;
    public final FeatureSettings source;
    /**
     * This class never calls callback itself; it only hands it on to the chosen screen function.
     */
    public final Function0 callback;
    public final MutableState firstSetting;
    public final MutableState secondSetting;
    public final MutableState thirdSetting;

    public SettingsTripleLambda(FeatureSettings source, Function0 callback, MutableState firstSetting, MutableState secondSetting, MutableState thirdSetting, int variant) {
        this.variant = variant;
        this.source = source;
        this.callback = callback;
        this.firstSetting = firstSetting;
        this.secondSetting = secondSetting;
        this.thirdSetting = thirdSetting;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (variant) {
            case 0:
                {
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    // Each argument is cast by position, so p1 to p3 must arrive in this order or
                    // a ClassCastException follows.
                    int intValue = (Integer) p3;
                    return SettingsScreenKt.settingsTripleSection(source, callback, firstSetting, secondSetting, thirdSetting, columnScope, composer, intValue);
                }
            default:
                {
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    // As in variant 0, a null p3 throws NullPointerException here before
                    // islandSettingsSubPage runs.
                    int intValue = (Integer) p3;
                    return SettingsScreenKt.islandSettingsSubPage(source, callback, firstSetting, secondSetting, thirdSetting, columnScope, composer, intValue);
                }
        }
    }
}
