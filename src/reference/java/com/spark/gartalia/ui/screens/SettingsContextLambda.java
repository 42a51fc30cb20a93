package com.spark.gartalia.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;

/**
 * Three-argument callback that forwards preferences, state, context and flow, plus the scope,
 * Composer and int, to one of two targets.
 */
public final class SettingsContextLambda implements Function3 {
    public final int variant;
    public final SharedPreferences preferences;
    public final FeatureSettings state;
    public final Context context;
    public final MutableState flow;

    public SettingsContextLambda(SharedPreferences preferences, FeatureSettings state, Context context, MutableState flow, int synthVar) {
        this.variant = synthVar;
        this.preferences = preferences;
        this.state = state;
        this.context = context;
        this.flow = flow;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // Variant 0 calls preferenceContextSection. Every other value calls
        // preferenceContextSectionExtra with the same arguments.
        switch (this.variant) {
            case 0: {
                B.z_2 scope = (B.z_2) a;
                Composer composer = (Composer) b;
                int intValue = ((Integer) c).intValue();
                return SettingsScreenKt.preferenceContextSection(this.preferences, this.state, this.context, this.flow, scope, composer, intValue);
            }
            default: {
                B.z_2 scope2 = (B.z_2) a;
                Composer composer2 = (Composer) b;
                int param = ((Integer) c).intValue();
                return SettingsScreenKt.preferenceContextSectionExtra(this.preferences, this.state, this.context, this.flow, scope2, composer2, param);
            }
        }
    }
}
