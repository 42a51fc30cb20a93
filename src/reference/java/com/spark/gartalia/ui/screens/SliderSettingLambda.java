/*
 * Adapts three theme-settings slider callbacks to one-argument lambdas. Each call carries the new
 * slider position, which invoke unboxes and passes last, after the captured preferences, the
 * Function4 transform, the three float states and the one mutable state. The variant chooses the
 * callee and never changes after construction.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import android.content.SharedPreferences;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

/**
 * Slider handler in which each variant receives all six captured values plus the new float; 2 and
 * above go to themeSettingsSlider.
 */
public final class SliderSettingLambda implements Function1 {
    public final int variant;
    public final SharedPreferences sharedPreferences;
    /**
     * Only forwarded. invoke never calls it itself.
     */
    public final Function4 transform;
    public final MutableFloatState floatState;
    public final MutableState mutableState;
    public final MutableFloatState floatState2;
    public final MutableFloatState floatState3;

    public SliderSettingLambda(SharedPreferences sharedPreferences, Function4 transform, MutableFloatState floatState, MutableState mutableState, MutableFloatState floatState2, MutableFloatState floatState3, int variant) {
        this.variant = variant;
        this.sharedPreferences = sharedPreferences;
        this.transform = transform;
        this.floatState = floatState;
        this.mutableState = mutableState;
        this.floatState2 = floatState2;
        this.floatState3 = floatState3;
    }

    @Override
    public final Object invoke(Object input) {
        int variant = this.variant;
        // The input must be a non-null Float. An Integer or Double throws ClassCastException
        // rather than converting.
        float value = (Float) input;
        switch (variant) {
            case 0:
                // Example: variant 0 invoked with 0.5f calls ThemeSettingsSubPage2(prefs,
                // transform, floatState, mutableState, floatState2, floatState3, 0.5f).
                return SettingsScreenKt.ThemeSettingsSubPage2(this.sharedPreferences, this.transform, this.floatState, this.mutableState, this.floatState2, this.floatState3, value);
            case 1:
                return SettingsScreenKt.themeSettingsValueChange(this.sharedPreferences, this.transform, this.floatState, this.mutableState, this.floatState2, this.floatState3, value);
            // Variants 2 and up, and negatives, reach themeSettingsSlider with the same seven
            // arguments in the same order.
            default:
                return SettingsScreenKt.themeSettingsSlider(this.sharedPreferences, this.transform, this.floatState, this.mutableState, this.floatState2, this.floatState3, value);
        }
    }

}
