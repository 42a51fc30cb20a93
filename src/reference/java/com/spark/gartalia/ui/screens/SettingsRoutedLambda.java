/*
 * Dispatches a Function3 call with a ColumnScope, a Composer and an Integer to one of six
 * SettingsScreenKt section functions. Each of them takes two captured values ahead of those three
 * arguments. first and second are stored as Object, so the constructor accepts any pair. Only the
 * casts in the branch that variant selects decide whether the pair fits, and a mismatch fails with
 * ClassCastException at invoke time, not at construction.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;
import androidx.compose.material3.ColorScheme;

public final class SettingsRoutedLambda implements Function3 {
    public final int variant;
    /**
     * Expected type by variant: ChangelogSection for 0, FeatureSettings for 1, Context for 2 and
     * 3, and SharedPreferences for 4 and the default.
     */
    public final Object first;
    /**
     * Expected type by variant: ColorScheme for 0, MutableState for 1, 3 and the default,
     * Function0 for 2, and MutableFloatState for 4.
     */
    public final Object second;

    /**
     * Nothing checks first and second against variant here. A null in either slot passes every
     * cast and reaches the section as null.
     */
    public SettingsRoutedLambda(int synthVar, Object first, Object second) {
        this.variant = synthVar;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // Example: variant 3 holding a Context and a MutableState calls contextStateSection. The
        // same pair under variant 2 fails when second is cast to Function0.
        switch (this.variant) {
            case 0: {
                return SettingsScreenKt.changelogSectionContent(
                        (ChangelogSection) this.first,
                        (ColorScheme) this.second,
                        (ColumnScope) a,
                        (Composer) b,
                        ((Integer) c).intValue());
            }

            // Cases 1 and 5 both expect a MutableState in second, but they expect different types in
            // first.
            case 1: {
                return SettingsScreenKt.settingsStateSection(
                        (FeatureSettings) this.first,
                        (MutableState) this.second,
                        (ColumnScope) a,
                        (Composer) b,
                        ((Integer) c).intValue()
                );
            }

            case 2: {
                return SettingsScreenKt.contextActionSection(
                        (Context) this.first,
                        (Function0) this.second,
                        (ColumnScope) a,
                        (Composer) b,
                        ((Integer) c).intValue()
                );
            }

            case 3: {
                return SettingsScreenKt.contextStateSection(
                        (Context) this.first,
                        (MutableState) this.second,
                        (ColumnScope) a,
                        (Composer) b,
                        ((Integer) c).intValue()
                );
            }

            case 4: {
                return SettingsScreenKt.preferenceSliderSection(
                        (SharedPreferences) this.first,
                        (MutableFloatState) this.second,
                        (ColumnScope) a,
                        (Composer) b,
                        ((Integer) c).intValue()
                );
            }

            // Every variant above 4, and any negative one, lands here and needs SharedPreferences
            // plus MutableState.
            default: {
                return SettingsScreenKt.preferenceSwitchSection(
                        (SharedPreferences) this.first,
                        (MutableState) this.second,
                        (ColumnScope) a,
                        (Composer) b,
                        ((Integer) c).intValue());
            }
        }
    }
}
