/*
 * Adapts a six-argument call to SettingsScreenKt.settingFlagItem. It puts the stored MutableState
 * first and inserts a true flag between the two actions.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class SettingFlagLambda implements E3.i_2 {
    public final MutableState setting;

    public SettingFlagLambda(MutableState setting) {
        this.setting = setting;
    }

    @Override
    public final Object a(String p1, Object p2, Object p3, Object p4, d0.G_2 composer, Integer changed) {
        // The flag argument is always passed as true here
        Boolean flag = Boolean.TRUE;
        // Wrong types for p2, p3 or p4 throw ClassCastException, and a null changed throws
        // NullPointerException when unboxed into intValue.
        String text = (String) p2;
        Function1 firstAction = (Function1) p3;
        boolean booleanValue = flag;
        Function1 secondAction = (Function1) p4;
        int intValue = changed;
        return SettingsScreenKt.settingFlagItem(setting, p1, text, firstAction, booleanValue, secondAction, composer, intValue);
    }
}
