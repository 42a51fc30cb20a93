package com.spark.gartalia.ui.screens;

import android.content.Context;
import kotlin.jvm.functions.Function2;

/**
 * The constructor overload picks the variant: the Context one sets 1, and the two-setting one sets
 * 0. The second overload takes second before first.
 */
public final class SettingsContentLambda implements Function2 {
    public final int variant;
    public final Object first;
    public final d0.b0_2 second;

    public SettingsContentLambda(Context first, d0.b0_2 second) {
        this.variant = 1;
        this.first = first;
        this.second = second;
    }

    public SettingsContentLambda(d0.b0_2 second, d0.b0_2 first) {
        this.variant = 0;
        this.second = second;
        this.first = first;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (variant) {
            case 0:
                {
                    d0.b0_2 mutableState = (d0.b0_2) first;
                    d0.k_2 composer = (d0.k_2) p1;
                    int intValue = (Integer) p2;
                    // second goes before first in this call, the reverse of the field names.
                    return SettingsScreenKt.notificationIslandSubPageContent(second, mutableState, composer, intValue);
                }
            default:
                {
                    Context context = (Context) first;
                    d0.k_2 composer = (d0.k_2) p1;
                    int intValue = (Integer) p2;
                    return SettingsScreenKt.UpdateSettingsSubPage2(context, second, composer, intValue);
                }
        }
    }
}
