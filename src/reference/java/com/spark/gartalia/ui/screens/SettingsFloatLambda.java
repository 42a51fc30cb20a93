/*
 * Adapts a one-argument Float slider callback to a settings handler: the constructor captures
 * SharedPreferences and a MutableFloatState, and each invoke unboxes the Float and passes it with
 * both captured values to the handler that variant picks, returning that handler's result.
 */
package com.spark.gartalia.ui.screens;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableFloatState;

/**
 * Slider-change callback. It unboxes a Float and passes it, with preferences and floatState, to one of
 * eighteen handlers chosen by variant.
 */
public final class SettingsFloatLambda implements Function1 {
    /**
     * Final and set once, so one instance always calls the same handler; values 0 to 16 have their
     * own case and all others use the default.
     */
    public final int variant;
    public final SharedPreferences preferences;
    /**
     * This class never reads or writes floatState itself; it only passes the same reference to
     * whichever handler runs.
     */
    public final MutableFloatState floatState;

    /**
     * synthVar is the last parameter but names the handler, so passing a wrong number compiles and
     * routes slider changes to another handler.
     */
    public SettingsFloatLambda(SharedPreferences preferences, MutableFloatState floatState, int synthVar) {
        this.variant = synthVar;
        this.preferences = preferences;
        this.floatState = floatState;
    }

    @Override
    public final Object invoke(Object value) {
        // value must be a non-null Float. A null fails with NullPointerException, and a Double or
        // Integer fails with ClassCastException because a cast does no numeric widening.
        switch (this.variant) {
            case 0: {
                // For cases 0 to 10 the suffix is the case number plus one, e.g. case 4 calls
                // onSliderPreferenceChanged5.
                return SettingsScreenKt.onSliderPreferenceChanged1(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 1: {
                return SettingsScreenKt.onSliderPreferenceChanged2(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 2: {
                return SettingsScreenKt.onSliderPreferenceChanged3(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 3: {
                return SettingsScreenKt.onSliderPreferenceChanged4(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 4: {
                return SettingsScreenKt.onSliderPreferenceChanged5(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 5: {
                return SettingsScreenKt.onSliderPreferenceChanged6(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 6: {
                return SettingsScreenKt.onSliderPreferenceChanged7(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 7: {
                return SettingsScreenKt.onSliderPreferenceChanged8(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 8: {
                return SettingsScreenKt.onSliderPreferenceChanged9(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 9: {
                return SettingsScreenKt.onSliderPreferenceChanged10(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 10: {
                return SettingsScreenKt.onSliderPreferenceChanged11(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            // Cases 11 and 12 call the monitorSettingsSlider targets. From case 13 the handler
            // suffix therefore runs one behind the case number, e.g. case 13 calls
            // onSliderPreferenceChanged12.
            case 11: {
                // Both monitor targets take the same preferences, floatState and unboxed float as
                // the numbered handlers.
                return SettingsScreenKt.monitorSettingsSliderB(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 12: {
                return SettingsScreenKt.monitorSettingsSliderC(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 13: {
                // The jump from plus one to minus one comes from the two monitor cases: case 10
                // calls suffix 11 and case 13 resumes with suffix 12.
                return SettingsScreenKt.onSliderPreferenceChanged12(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 14: {
                return SettingsScreenKt.onSliderPreferenceChanged13(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 15: {
                return SettingsScreenKt.onSliderPreferenceChanged14(this.preferences, this.floatState, ((Float) value).floatValue());
            }
            case 16: {
                // Case 16 calls suffix 15 and is the last explicit case; suffix 16 is reachable
                // only through the default branch.
                return SettingsScreenKt.onSliderPreferenceChanged15(this.preferences, this.floatState, ((Float) value).floatValue());
            }

            // Variant 17 and every unlisted value call onSliderPreferenceChanged16.
            default: {
                // A variant of 100 or -1 ends here too, so an unknown number reaches this handler
                // rather than throwing.
                return SettingsScreenKt.onSliderPreferenceChanged16(this.preferences, this.floatState, ((Float) value).floatValue());
            }
        }
    }
}
