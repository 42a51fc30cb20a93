/*
 * Turns a Boolean into a call on one of nine SettingsScreenKt switch handlers. Each handler
 * receives the captured SharedPreferences, the captured MutableState and the unboxed value, in
 * that order. As a Function1 it fits where a one-argument callback is expected, and variant fixes
 * which handler every call reaches.
 */
package com.spark.gartalia.ui.screens;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class SettingsBoolLambda implements Function1 {
    public final int variant;
    public final SharedPreferences preferences;
    /**
     * Passed unchanged as the second argument to every handler, after preferences.
     */
    public final MutableState flow;

    public SettingsBoolLambda(SharedPreferences preferences, MutableState flow, int synthVar) {
        this.variant = synthVar;
        this.preferences = preferences;
        this.flow = flow;
    }

    @Override
    public final Object invoke(Object value) {
        // Variants 0 to 7 map to onSwitchPreferenceChanged1 to onSwitchPreferenceChanged8. Any
        // other value, such as 8, 12 or -1, maps to onSwitchPreferenceChanged9. The value is cast
        // to Boolean and unboxed, so a null throws NullPointerException and a non-Boolean throws
        // ClassCastException before any handler runs.
        switch (this.variant) {

            case 0:
                return SettingsScreenKt.onSwitchPreferenceChanged1(this.preferences, this.flow, ((Boolean) value).booleanValue());

            case 1:
                return SettingsScreenKt.onSwitchPreferenceChanged2(this.preferences, this.flow, ((Boolean) value).booleanValue());

            case 2:
                return SettingsScreenKt.onSwitchPreferenceChanged3(this.preferences, this.flow, ((Boolean) value).booleanValue());

            case 3:
                return SettingsScreenKt.onSwitchPreferenceChanged4(this.preferences, this.flow, ((Boolean) value).booleanValue());

            case 4:
                return SettingsScreenKt.onSwitchPreferenceChanged5(this.preferences, this.flow, ((Boolean) value).booleanValue());

            case 5:
                return SettingsScreenKt.onSwitchPreferenceChanged6(this.preferences, this.flow, ((Boolean) value).booleanValue());

            case 6:
                return SettingsScreenKt.onSwitchPreferenceChanged7(this.preferences, this.flow, ((Boolean) value).booleanValue());

            case 7:
                return SettingsScreenKt.onSwitchPreferenceChanged8(this.preferences, this.flow, ((Boolean) value).booleanValue());


            default:
                return SettingsScreenKt.onSwitchPreferenceChanged9(this.preferences, this.flow, ((Boolean) value).booleanValue());
        }
    }
}
