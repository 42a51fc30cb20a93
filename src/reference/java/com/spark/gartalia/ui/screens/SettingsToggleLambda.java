/*
 * Adapts thirteen boolean switch callbacks to one-argument lambdas. invoke unboxes the new switch
 * position and forwards it, with the captured FeatureSettings and MutableState, to the
 * settings-screen function that the variant selects. Cases 0 to 11 each have their own callee, and
 * all other values share the default.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function1;
import app.settings.FeatureSettings;
import androidx.compose.runtime.MutableState;

/**
 * Switch handler for one boolean setting. The variant picks the setting function, and each
 * receives the same featureSettings and state.
 */
public final class SettingsToggleLambda implements Function1 {
    /**
     * Fixed at construction and never range-checked, so a wrong value silently selects
     * onOptionToggled rather than failing.
     */
    public final int variant;
    public final FeatureSettings featureSettings;
    public final MutableState mutableState;

    /**
     * No argument is checked. Nulls are stored and forwarded as given.
     */
    public SettingsToggleLambda(FeatureSettings featureSettings, MutableState mutableState, int variant) {
        this.variant = variant;
        this.featureSettings = featureSettings;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke(Object input) {
        int variant = this.variant;
        // The input must be a non-null Boolean; anything else throws before the switch is reached.
        boolean checked = (Boolean) input;
        switch (variant) {
            case 0:
                // Example: new SettingsToggleLambda(fs, st, 0).invoke(Boolean.FALSE) calls
                // hyperCustomCardToggle(fs, st, false).
                return SettingsScreenKt.hyperCustomCardToggle(this.featureSettings, this.mutableState, checked);
            case 1:
                return SettingsScreenKt.islandSettingsToggle(this.featureSettings, this.mutableState, checked);
            case 2:
                return SettingsScreenKt.IslandSwitch(this.featureSettings, this.mutableState, checked);
            case 3:
                return SettingsScreenKt.islandSettingsToggle2(this.featureSettings, this.mutableState, checked);
            case 4:
                return SettingsScreenKt.onMonitorToggled(this.featureSettings, this.mutableState, checked);
            case 5:
                return SettingsScreenKt.monitorSettingsToggleB(this.featureSettings, this.mutableState, checked);
            case 6:
                return SettingsScreenKt.powerSettingsToggle(this.featureSettings, this.mutableState, checked);
            case 7:
                return SettingsScreenKt.onSettingSwitchChanged(this.featureSettings, this.mutableState, checked);
            case 8:
                return SettingsScreenKt.powerSettingsSubPage2(this.featureSettings, this.mutableState, checked);
            case 9:
                return SettingsScreenKt.setShowTemperature(this.featureSettings, this.mutableState, checked);
            case 10:
                return SettingsScreenKt.onPreferenceSwitchToggled(this.featureSettings, this.mutableState, checked);
            case 11:
                return SettingsScreenKt.powerSettingsSubPage(this.featureSettings, this.mutableState, checked);
            // Reached by variant 12 and by every larger or negative value.
            default:
                return SettingsScreenKt.onOptionToggled(this.featureSettings, this.mutableState, checked);
        }
    }

}
