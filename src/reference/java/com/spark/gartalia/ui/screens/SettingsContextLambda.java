/*
 * Adapts a three-argument composable callback to a settings section: the constructor captures
 * preferences, settings, a Context and a MutableState, and each invoke casts its scope, Composer
 * and int arguments and forwards them with the captured fields to the section that variant picks.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;

/**
 * Three-argument callback that forwards preferences, settings, context and state, plus the scope,
 * Composer and int, to one of two targets.
 */
public final class SettingsContextLambda implements Function3 {
    public final int variant;
    public final SharedPreferences preferences;
    public final FeatureSettings settings;
    public final Context context;
    public final MutableState state;

    /**
     * The four captured values are kept as given and read again on every invoke.
     */
    public SettingsContextLambda(SharedPreferences preferences, FeatureSettings settings, Context context, MutableState state, int synthVar) {
        this.variant = synthVar;
        this.preferences = preferences;
        this.settings = settings;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // Variant 0 calls preferenceContextSection. Every other value calls
        // preferenceContextSectionExtra with the same arguments.
        switch (this.variant) {
            case 0: {
                // a must be a ColumnScope and b a Composer; a wrong type throws ClassCastException
                // before the target is reached.
                ColumnScope scope = (ColumnScope) a;
                Composer composer = (Composer) b;
                // Unboxing means a null c throws NullPointerException.
                int intValue = ((Integer) c).intValue();
                return SettingsScreenKt.preferenceContextSection(this.preferences, this.settings, this.context, this.state, scope, composer, intValue);
            }
            default: {
                ColumnScope scope2 = (ColumnScope) a;
                Composer composer2 = (Composer) b;
                // Same casts and checks as case 0; only the target differs.
                int param = ((Integer) c).intValue();
                return SettingsScreenKt.preferenceContextSectionExtra(this.preferences, this.settings, this.context, this.state, scope2, composer2, param);
            }
        }
    }
}
