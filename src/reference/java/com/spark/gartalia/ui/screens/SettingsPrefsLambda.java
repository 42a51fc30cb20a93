package com.spark.gartalia.ui.screens;

import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

/**
 * Same shape as SettingsTripleLambda2, but with SharedPreferences and six d0.Z_2 values. Both
 * branches get identical arguments, so only variant tells them apart.
 */
public final class SettingsPrefsLambda implements Function3 {
    public final int variant;
    public final SharedPreferences preferences;
    public final d0.Z_2 flow1;
    public final d0.Z_2 flow2;
    public final d0.Z_2 flow3;
    public final d0.Z_2 flow4;
    public final d0.Z_2 flow5;
    public final d0.Z_2 flow6;

    /**
     * flow1 to flow6 must follow the target's parameter order. The shared type cannot catch a
     * swap.
     */
    public SettingsPrefsLambda(SharedPreferences preferences, d0.Z_2 flow1, d0.Z_2 flow2, d0.Z_2 flow3, d0.Z_2 flow4, d0.Z_2 flow5, d0.Z_2 flow6, int synthVar) {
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
        // Variant 0 picks sliderSettingsSection; any other value picks sliderSettingsSectionExtra.
        switch (this.variant) {
            case 0: {
                B.z_2 scope = (B.z_2) a;
                Composer composer = (Composer) b;
                int intValue = ((Integer) c).intValue();
                return SettingsScreenKt.sliderSettingsSection(this.preferences, this.flow1, this.flow2, this.flow3, this.flow4, this.flow5, this.flow6, scope, composer, intValue);
            }
            default: {
                B.z_2 scope2 = (B.z_2) a;
                Composer composer2 = (Composer) b;
                int param = ((Integer) c).intValue();
                return SettingsScreenKt.sliderSettingsSectionExtra(this.preferences, this.flow1, this.flow2, this.flow3, this.flow4, this.flow5, this.flow6, scope2, composer2, param);
            }
        }
    }
}
