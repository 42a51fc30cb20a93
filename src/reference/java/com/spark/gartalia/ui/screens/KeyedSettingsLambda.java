/*
 * Lets a captured MutableState and String key be invoked as a Function2 of a Composer and an
 * Integer. All four values are forwarded, state first, to one of two SettingsScreenKt page
 * functions chosen by variant.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function2;

public final class KeyedSettingsLambda implements Function2 {
    public final int variant;
    public final MutableState state;
    public final String key;

    public KeyedSettingsLambda(MutableState state, String key, int synthVar) {
        this.variant = synthVar;
        this.state = state;
        this.key = key;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Only variant 0 reaches headsetSettingsSubPageContent. Every other value, including
        // negatives, reaches hyperCustomCardPage with the same arguments.
        switch (this.variant) {
            case 0: {
                return SettingsScreenKt.headsetSettingsSubPageContent(
                        this.state,
                        this.key,
                        (Composer) composer,
                        ((Integer) changed).intValue()
                );
            }

            default: {
                return SettingsScreenKt.hyperCustomCardPage(
                        this.state,
                        this.key,
                        (Composer) composer,
                        ((Integer) changed).intValue()
                );
            }

        }
    }
}
