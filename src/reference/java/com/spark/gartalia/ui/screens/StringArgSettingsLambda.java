/*
 * Wraps one captured String as a Function2 of a Composer and an Integer. It passes the String
 * first, then the cast arguments, to one of seven functions:
 * ApplicationPickerDialogKt.ApplicationPickerTitle for variant 0 and six SettingsScreenKt
 * functions for the rest. Every branch takes the same three arguments, so variant alone picks the
 * callee.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class StringArgSettingsLambda implements Function2 {
    public final int variant;
    /**
     * Final, so the same String reaches whichever function variant selects on every call.
     */
    public final String text;

    public StringArgSettingsLambda(String text, int synthVar) {
        this.variant = synthVar;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Variants 1 to 5 map in order to hyperCustomCardTextPage, apiIslandItem,
        // faceUnlockTextField, hyperCustomCardItem and headsetSettingsTextPage. Any other value,
        // such as 6 or -1, reaches apiIslandSubPage. A null text is passed along unchanged, while
        // a null changed fails unboxing before the call.
        switch (this.variant) {
            case 0: {
                return ApplicationPickerDialogKt.ApplicationPickerTitle(
                        this.text,
                        (Composer) composer,
                        ((Integer) changed).intValue());
            }
            case 1: {
                return SettingsScreenKt.hyperCustomCardTextPage(
                        this.text,
                        (Composer) composer,
                        ((Integer) changed).intValue());
            }

            case 2: {
                return SettingsScreenKt.apiIslandItem(
                        this.text,
                        (Composer) composer,
                        ((Integer) changed).intValue());
            }

            case 3: {
                return SettingsScreenKt.faceUnlockTextField(
                        this.text,
                        (Composer) composer,
                        ((Integer) changed).intValue()
                );
            }
            case 4: {
                return SettingsScreenKt.hyperCustomCardItem(
                        this.text,
                        (Composer) composer,
                        ((Integer) changed).intValue());
            }

            case 5: {
                return SettingsScreenKt.headsetSettingsTextPage(
                        this.text,
                        (Composer) composer,
                        ((Integer) changed).intValue());
            }

            default: {
                return SettingsScreenKt.apiIslandSubPage(
                        this.text,
                        (Composer) composer,
                        ((Integer) changed).intValue());
            }
        }
    }
}
