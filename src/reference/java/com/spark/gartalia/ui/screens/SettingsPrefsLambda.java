/*
 * Feeds a SharedPreferences and six MutableFloatState values, fixed at construction, into a slider
 * settings section of SettingsScreenKt. This happens each time the instance is invoked with a
 * ColumnScope, a Composer and an Integer. invoke casts those three arguments and appends them
 * after the seven captured values. It calls sliderSettingsSection for variant 0 and
 * sliderSettingsSectionExtra for any other value.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;

import kotlin.jvm.functions.Function3;

/**
 * Same shape as SettingsTripleLambda2, but with SharedPreferences and six MutableFloatState values. Both
 * branches get identical arguments, so only variant tells them apart.
 */
public final class SettingsPrefsLambda implements Function3 {
    public final int variant;
    public final SharedPreferences preferences;
    /**
     * flow1 to flow6 reach the callee in number order as its second to seventh arguments. All six
     * share one type, so swapping them at construction compiles but changes which state each
     * position reads.
     */
    public final MutableFloatState flow1;
    public final MutableFloatState flow2;
    public final MutableFloatState flow3;
    public final MutableFloatState flow4;
    public final MutableFloatState flow5;
    public final MutableFloatState flow6;

    public SettingsPrefsLambda(SharedPreferences preferences, MutableFloatState flow1, MutableFloatState flow2, MutableFloatState flow3, MutableFloatState flow4, MutableFloatState flow5, MutableFloatState flow6, int synthVar) {
        this.variant = synthVar;
        this.preferences = preferences;
        this.flow1 = flow1;
        this.flow2 = flow2;
        this.flow3 = flow3;
        this.flow4 = flow4;
        this.flow5 = flow5;
        this.flow6 = flow6;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // The casts go into locals before the call, so a null c fails unboxing and a wrong scope
        // or composer fails its cast before either section runs. Example: variant 1 or -4 reaches
        // sliderSettingsSectionExtra.
        switch (this.variant) {
            case 0: {
                ColumnScope scope = (ColumnScope) a;
                Composer composer = (Composer) b;
                int intValue = ((Integer) c).intValue();
                return SettingsScreenKt.sliderSettingsSection(this.preferences, this.flow1, this.flow2, this.flow3, this.flow4, this.flow5, this.flow6, scope, composer, intValue);
            }
            default: {
                ColumnScope scope2 = (ColumnScope) a;
                Composer composer2 = (Composer) b;
                int param = ((Integer) c).intValue();
                return SettingsScreenKt.sliderSettingsSectionExtra(this.preferences, this.flow1, this.flow2, this.flow3, this.flow4, this.flow5, this.flow6, scope2, composer2, param);
            }
        }
    }
}
