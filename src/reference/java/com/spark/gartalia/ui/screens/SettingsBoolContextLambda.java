/*
 * Adapts a one-argument Boolean callback to a settings handler: the constructor captures
 * preferences, a Context and a MutableState, and each invoke hands them with the unboxed value to
 * the handler that variant selects.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

/**
 * Like SettingsBoolLambda with a Context added. Variant 0 calls
 * onSwitchPreferenceChangedWithContext and any other value calls appSettingsToggleAlt.
 */
public final class SettingsBoolContextLambda implements Function1 {
    /**
     * Set once in the constructor; 0 takes the first branch, and any other value, negative ones
     * included, takes the default.
     */
    public final int variant;
    public final SharedPreferences preferences;
    public final Context context;
    public final MutableState flow;

    public SettingsBoolContextLambda(SharedPreferences preferences, Context context, MutableState flow, int synthVar) {
        this.variant = synthVar;
        this.preferences = preferences;
        this.context = context;
        this.flow = flow;
    }

    @Override
    public final Object invoke(Object value) {
        // value must be a non-null Boolean, or unboxing throws.
        switch (this.variant) {
            case 0: {
                return SettingsScreenKt.onSwitchPreferenceChangedWithContext(this.preferences, this.context, this.flow, ((Boolean) value).booleanValue());

            }
            default: {
                // The handler's result is returned as is.
                return SettingsScreenKt.appSettingsToggleAlt(this.preferences, this.context, this.flow, ((Boolean) value).booleanValue());
            }
        }
    }
}
