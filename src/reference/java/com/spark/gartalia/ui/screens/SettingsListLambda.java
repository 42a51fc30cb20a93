/*
 * Adapts two list settings sections to a Function3 whose arguments are a ColumnScope, a Composer
 * and an Integer. Each call passes eight values: the five captured ones first, in field order,
 * then the three call arguments. They go to listSettingsSection when variant is 0 and to
 * listSettingsSectionExtra otherwise.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;

/**
 * Three-argument callback that passes a captured List, with preferences, settings, context and state,
 * to one of two list sections.
 */
public final class SettingsListLambda implements Function3 {
    public final int variant;
    public final List items;
    public final SharedPreferences preferences;
    public final FeatureSettings settings;
    public final Context context;
    public final MutableState state;

    /**
     * Arguments are stored as given, with no check or copy, so the section sees the very List
     * instance the caller passed in.
     */
    public SettingsListLambda(List items, SharedPreferences preferences, FeatureSettings settings, Context context, MutableState state, int synthVar) {
        this.variant = synthVar;
        this.items = items;
        this.preferences = preferences;
        this.settings = settings;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // Each cast runs while the argument list is built. A receiver of the wrong type or a null
        // c therefore throws before the section function runs. Example: variant 3 is not 0, so it
        // reaches listSettingsSectionExtra.
        switch (this.variant) {
            case 0: {
                return SettingsScreenKt.listSettingsSection(
                        this.items, this.preferences, this.settings, this.context, this.state,
                        (ColumnScope) a, (Composer) b, ((Integer) c).intValue());
            }
            default: {
                return SettingsScreenKt.listSettingsSectionExtra(
                        this.items, this.preferences, this.settings, this.context, this.state,
                        (ColumnScope) a, (Composer) b, ((Integer) c).intValue());
            }
        }
    }
}
