/*
 * Forwards one argument, together with a stored Context and two MutableState values, to one of
 * nine handlers chosen by variant, and returns the handler's result unchanged. Variant 0 expects a
 * Uri, and the others expect a Boolean, which is unboxed before the call. Values from 8 upward and
 * all negative values reach onSettingsReturnA.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;
import android.net.Uri;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class FeatureToggleLambda implements Function1 {
    public final int variant;
    public final Context context;
    public final MutableState firstSetting;
    public final MutableState secondSetting;

    /**
     * variant is not checked here. If the argument type does not suit the chosen variant, the
     * ClassCastException comes only when invoke runs.
     */
    public FeatureToggleLambda(Context context, MutableState firstSetting, MutableState secondSetting, int variant) {
        this.variant = variant;
        this.context = context;
        this.firstSetting = firstSetting;
        this.secondSetting = secondSetting;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (variant) {
            case 0:
                // A null argument passes the Uri cast and reaches handleCustomCardUri as null.
                return CustomCardSettingsScreenKt.handleCustomCardUri(context, (Uri) p1, firstSetting, secondSetting);
            case 1:
                // In every Boolean branch, a null argument throws NullPointerException at
                // booleanValue(), before the handler is called.
                return FeaturesScreenKt.toggleHeartRate(context, firstSetting, secondSetting, ((Boolean) p1).booleanValue());
            case 2:
                return FeaturesScreenKt.toggleLoudness(context, firstSetting, secondSetting, ((Boolean) p1).booleanValue());
            case 3:
                return FeaturesScreenKt.toggleLanSync(context, firstSetting, secondSetting, ((Boolean) p1).booleanValue());
            case 4:
                return FeaturesScreenKt.toggleCalendar(context, firstSetting, secondSetting, ((Boolean) p1).booleanValue());
            case 5:
                return FeaturesScreenKt.toggleFaceUnlock(context, firstSetting, secondSetting, ((Boolean) p1).booleanValue());
            case 6:
                return FeaturesScreenKt.toggleHeadset(context, firstSetting, secondSetting, ((Boolean) p1).booleanValue());
            case 7:
                return OverviewScreenKt.onSettingsReturnB(context, firstSetting, secondSetting, ((Boolean) p1).booleanValue());
            default:
                return OverviewScreenKt.onSettingsReturnA(context, firstSetting, secondSetting, ((Boolean) p1).booleanValue());
        }
    }
}
