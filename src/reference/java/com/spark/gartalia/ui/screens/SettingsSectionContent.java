/*
 * Adapts two settings-screen page composables to the column-content lambda shape. The caller
 * supplies ColumnScope, Composer and changed flags per call, and the instance adds the feature
 * settings, preferences, context and four mutable states captured at construction. The state
 * objects are held by reference, so instances built from the same values hand both pages the same
 * four states.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

/**
 * One set of captured settings state serves two pages. Variant 0 renders tileSettingsPage, and any
 * other value renders preferenceSectionPage.
 */
public final class SettingsSectionContent implements Function3 {
    /**
     * Only 0 is singled out. Any other value, negatives included, selects preferenceSectionPage.
     */
    public final int variant;
    public final FeatureSettings featureSettings;
    public final SharedPreferences sharedPreferences;
    public final Context context;
    /**
     * The four states are kept in separate numbered fields rather than in a collection, so their
     * meaning comes only from their position in the constructor and in the calls below.
     */
    public final MutableState mutableState;
    public final MutableState mutableState2;
    public final MutableState mutableState3;
    public final MutableState mutableState4;

    /**
     * No argument is checked here. A null is stored as given and forwarded by invoke.
     */
    public SettingsSectionContent(FeatureSettings featureSettings, SharedPreferences sharedPreferences, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, int variant) {
        this.variant = variant;
        this.featureSettings = featureSettings;
        this.sharedPreferences = sharedPreferences;
        this.context = context;
        this.mutableState = mutableState;
        this.mutableState2 = mutableState2;
        this.mutableState3 = mutableState3;
        this.mutableState4 = mutableState4;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // The argument casts are repeated inside each branch, so a wrong ColumnScope or Composer
        // type throws ClassCastException only after the variant is chosen.
        switch (this.variant) {
            case 0:
                ColumnScope columnScope = (ColumnScope) first;
                Composer composer = (Composer) second;
                // third must be a non-null Integer, otherwise unboxing throws.
                int changed = ((Integer) third).intValue();
                FeatureSettings featureSettings = this.featureSettings;
                SharedPreferences sharedPreferences = this.sharedPreferences;
                Context context = this.context;
                // Both pages take the seven captured values in the same positional order. Swapping
                // the mutableState fields changes which state each page slot reads.
                return SettingsScreenKt.tileSettingsPage(
                        featureSettings,
                        sharedPreferences,
                        context,
                        this.mutableState,
                        this.mutableState2,
                        this.mutableState3,
                        this.mutableState4,
                        columnScope,
                        composer,
                        changed);
            default:
                ColumnScope columnScope2 = (ColumnScope) first;
                Composer composer2 = (Composer) second;
                // This branch casts and unboxes exactly as variant 0 does; only the called page
                // differs.
                int changed2 = ((Integer) third).intValue();
                FeatureSettings featureSettings2 = this.featureSettings;
                SharedPreferences sharedPreferences2 = this.sharedPreferences;
                Context context2 = this.context;
                return SettingsScreenKt.preferenceSectionPage(
                        featureSettings2,
                        sharedPreferences2,
                        context2,
                        this.mutableState,
                        this.mutableState2,
                        this.mutableState3,
                        this.mutableState4,
                        columnScope2,
                        composer2,
                        changed2);
        }
    }
}
