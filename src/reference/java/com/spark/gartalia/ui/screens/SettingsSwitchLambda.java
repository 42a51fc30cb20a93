/*
 * Maps thirty value-change callbacks onto settings-screen functions. Each callee receives the
 * captured FeatureSettings and MutableState plus the new value from the control. The variant, set
 * once at construction, picks both the callee and the value's type: a String for three variants
 * and a boolean for the rest. invoke passes the callee's return value straight back to the caller.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function1;
import app.settings.FeatureSettings;
import androidx.compose.runtime.MutableState;

/**
 * Value-change handler for one setting. Each variant forwards featureSettings, mutableState and
 * the new value to its own settings function.
 */
public final class SettingsSwitchLambda implements Function1 {
    /**
     * Because the variant fixes the expected value type, an instance must be built with a variant
     * that matches its control. A text field needs 14, 21 or 22.
     */
    public final int variant;
    public final FeatureSettings featureSettings;
    /**
     * Held by reference, so every callback built from the same state object hands that same
     * instance to its callee.
     */
    public final MutableState mutableState;

    /**
     * Nothing is validated. A wrong pairing of variant and control type shows up only as an
     * exception when invoke runs.
     */
    public SettingsSwitchLambda(FeatureSettings featureSettings, MutableState mutableState, int variant) {
        this.variant = variant;
        this.featureSettings = featureSettings;
        this.mutableState = mutableState;
    }

    /**
     * No value is converted before the switch, because the target type differs per case; each case
     * does its own cast.
     */
    @Override
    public final Object invoke(Object value) {
        // Most variants receive a Boolean; 14, 21 and 22 receive a String
        switch (this.variant) {
            case 0:
                // Boolean variants unbox with booleanValue(), so a null value throws
                // NullPointerException.
                return SettingsScreenKt.smsSettingsEntry(this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 1:
                // Example: variant 1 invoked with Boolean.TRUE calls
                // showSmsSettingsSubPage(featureSettings, mutableState, true).
                return SettingsScreenKt.showSmsSettingsSubPage(this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 2:
                // Several neighbouring cases call similarly named functions. The variant number,
                // not the name, ties a control to its callee, so renumbering cases changes
                // behaviour.
                return SettingsScreenKt.invokeMonitorSettingsLambda(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 3:
                return SettingsScreenKt.monitorSettingsToggle(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 4:
                return SettingsScreenKt.monitorSettingsOption(this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 5:
                return SettingsScreenKt.monitorSettingsSwitch(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 6:
                return SettingsScreenKt.monitorSettingsSubPageToggle(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 7:
                return SettingsScreenKt.monitorSettingsToggle2(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 8:
                return SettingsScreenKt.notificationIslandFlagToggle(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 9:
                return SettingsScreenKt.onNotificationIslandToggled(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 10:
                return SettingsScreenKt.notificationIslandSettingsSubPage2(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 11:
                return SettingsScreenKt.notificationIslandSwitch(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 12:
                return SettingsScreenKt.notificationIslandToggle(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 13:
                return SettingsScreenKt.notificationIslandSettings(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 14:
                // The String cast lets null through, so a null value reaches the callee unchanged.
                return SettingsScreenKt.notificationIslandTextItem(this.featureSettings, this.mutableState, (String) value);
            case 15:
                return SettingsScreenKt.invokeNotificationIslandSettingsLambda(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 16:
                return SettingsScreenKt.notificationIslandToggleC(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 17:
                return SettingsScreenKt.notificationIslandToggleE(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 18:
                return SettingsScreenKt.onNotificationIslandOptionToggle(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 19:
                return SettingsScreenKt.notificationIslandToggleA(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 20:
                return SettingsScreenKt.onNotificationIslandToggle(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 21:
                // As with 14, null passes the cast and is forwarded as is.
                return SettingsScreenKt.hyperCustomCardNameItem(this.featureSettings, this.mutableState, (String) value);
            case 22:
                // Like 14 and 21, this case expects a String. Passing a Boolean here throws
                // ClassCastException, and so does passing a String to any boolean variant.
                return SettingsScreenKt.hyperCustomCardTextItem(this.featureSettings, this.mutableState, (String) value);
            case 23:
                return SettingsScreenKt.hyperCustomCardToggle2(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 24:
                return SettingsScreenKt.NotificationIslandSwitch(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 25:
                return SettingsScreenKt.onNotificationIslandSwitch(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 26:
                return SettingsScreenKt.notificationIslandToggleD(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 27:
                return SettingsScreenKt.notificationIslandToggleB(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            case 28:
                return SettingsScreenKt.notificationIslandSetup(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
            // Variant 29 and every value outside 0 to 28, negatives included, land here and expect
            // a Boolean.
            default:
                // Example: new SettingsSwitchLambda(fs, st, 29).invoke(Boolean.FALSE) calls
                // notificationIslandSettingsSubPage(fs, st, false).
                return SettingsScreenKt.notificationIslandSettingsSubPage(
                        this.featureSettings, this.mutableState, ((Boolean) value).booleanValue());
        }
    }

}
