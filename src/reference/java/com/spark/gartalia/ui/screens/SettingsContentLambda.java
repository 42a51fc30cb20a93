/*
 * Forwards a Composer and an int, plus two stored values, to one of two SettingsScreenKt
 * functions. The constructor used fixes variant. The Context constructor sets 1 and leads to
 * UpdateSettingsSubPage2, and the two-MutableState constructor sets 0 and leads to
 * notificationIslandSubPageContent. first is typed Object so it can hold either a Context or a
 * MutableState.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class SettingsContentLambda implements Function2 {
    public final int variant;
    public final Object first;
    public final MutableState second;

    public SettingsContentLambda(Context first, MutableState second) {
        this.variant = 1;
        this.first = first;
        this.second = second;
    }

    /**
     * second comes before first both in this parameter list and in the call made by invoke.
     */
    public SettingsContentLambda(MutableState second, MutableState first) {
        this.variant = 0;
        this.second = second;
        this.first = first;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (variant) {
            case 0:
                {
                    // This cast holds, because only the two-MutableState constructor sets variant
                    // 0.
                    MutableState mutableState = (MutableState) first;
                    Composer composer = (Composer) p1;
                    int intValue = (Integer) p2;
                    return SettingsScreenKt.notificationIslandSubPageContent(second, mutableState, composer, intValue);
                }
            default:
                {
                    // Only the Context constructor sets a non-zero variant, so first is always a
                    // Context or null here.
                    Context context = (Context) first;
                    Composer composer = (Composer) p1;
                    int intValue = (Integer) p2;
                    return SettingsScreenKt.UpdateSettingsSubPage2(context, second, composer, intValue);
                }
        }
    }
}
