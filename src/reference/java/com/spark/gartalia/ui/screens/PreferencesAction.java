/*
 * Pairs a SharedPreferences with a type and forwards the single argument to one of four
 * SettingsSubPageActivity setters. Types 0 and 2 and the default expect a Boolean, which is
 * unboxed before the call; type 1 expects a String.
 */
package com.spark.gartalia.ui.screens;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function1;

public final class PreferencesAction implements Function1
{
    public final int type;
    public final SharedPreferences preferences;

    public PreferencesAction(final SharedPreferences preferences, final int type) {
        this.type = type;
        this.preferences = preferences;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.type) {
            default:
                // Reached for every type other than 0, 1 and 2; a null argument throws here when
                // it is unboxed.
                return SettingsSubPageActivity.setImageColorThemeEnabled$lambda$7$lambda$6(this.preferences, ((Boolean)o).booleanValue());
            case 0:
                return SettingsSubPageActivity.setTopBlurEnabled$lambda$5$lambda$4(this.preferences, ((Boolean)o).booleanValue());
            case 1:
                return SettingsSubPageActivity.setThemeMode$lambda$3(this.preferences, (String)o);
            case 2:
                return SettingsSubPageActivity.setLargeCornerEnabled$lambda$1$lambda$0(this.preferences, ((Boolean)o).booleanValue());
        }
    }
}
