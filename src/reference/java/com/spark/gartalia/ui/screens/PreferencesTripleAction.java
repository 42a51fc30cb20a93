/*
 * Captures SharedPreferences and two MutableStates so that one Function3 can render either of two
 * calendar island sub-page bodies, with the type choosing which. Invoke casts its first two
 * arguments to ColumnScope and Composer and returns the chosen handler's result.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.SharedPreferences;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

/**
 * Three-argument callback where type 0 selects the calendarIslandSubPage handler and any other
 * value selects calendarIslandSubPage2.
 */
public final class PreferencesTripleAction implements Function3
{
    public final int type;
    public final SharedPreferences preferences;
    public final MutableState stateOne;
    public final MutableState stateTwo;

    @Override
    public final Object invoke(final Object obj, final Object o, final Object o2) {
        final int type = this.type;
        // Unboxed before the switch, so a null or non-Integer third argument fails for either
        // type.
        final int intValue = (int)o2;
        switch (type) {
            default:
                // The captured values always come before the three call arguments, in the order
                // preferences, stateOne, stateTwo, and both branches use that order.
                return SettingsScreenKt.calendarIslandSubPage2$lambda$48$lambda$47(this.preferences, this.stateOne, this.stateTwo, (ColumnScope)obj, (Composer)o, intValue);
            case 0:
                return SettingsScreenKt.calendarIslandSubPage$lambda$45$lambda$44(this.preferences, this.stateOne, this.stateTwo, (ColumnScope)obj, (Composer)o, intValue);
        }
    }

    /**
     * The type is the last parameter and is stored unchanged, so any value other than 0 selects
     * the second handler.
     */
    public PreferencesTripleAction(final SharedPreferences preferences, final MutableState stateOne, final MutableState stateTwo, final int type) {
        this.type = type;
        this.preferences = preferences;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
    }
}
