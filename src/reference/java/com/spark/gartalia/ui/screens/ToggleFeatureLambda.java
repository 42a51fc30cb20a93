/*
 * Forwards one argument, with a stored Context and MutableState, to one of thirteen handlers
 * chosen by variant, and returns that handler's result. Variant 11 casts the argument to a Map and
 * calls onMultiplePermissionsResult. Every other variant unboxes it as a Boolean. Values from 12
 * upward and all negative values reach apiIslandSubPage.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;

import java.util.Map;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class ToggleFeatureLambda implements Function1 {
    public final int variant;
    public final Context context;
    public final MutableState setting;

    /**
     * The variant must suit the argument later passed to invoke. 11 needs a Map and every other
     * value needs a Boolean, or invoke throws ClassCastException.
     */
    public ToggleFeatureLambda(Context context, MutableState setting, int variant) {
        this.variant = variant;
        this.context = context;
        this.setting = setting;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (variant) {
            case 0:
                // In every Boolean branch, a null argument throws NullPointerException at
                // booleanValue(), before the handler runs.
                return FeaturesScreenKt.toggleCustomCard(context, setting, ((Boolean) p1).booleanValue());
            case 1:
                return FeaturesScreenKt.toggleMemoryMonitor(context, setting, ((Boolean) p1).booleanValue());
            case 2:
                return FeaturesScreenKt.toggleVpn(context, setting, ((Boolean) p1).booleanValue());
            case 3:
                return FeaturesScreenKt.toggleApiIsland(context, setting, ((Boolean) p1).booleanValue());
            case 4:
                return FeaturesScreenKt.toggleNetwork(context, setting, ((Boolean) p1).booleanValue());
            case 5:
                return FeaturesScreenKt.toggleClock(context, setting, ((Boolean) p1).booleanValue());
            case 6:
                return FeaturesScreenKt.toggleProcessCount(context, setting, ((Boolean) p1).booleanValue());
            case 7:
                return FeaturesScreenKt.togglePermissionReminder(context, setting, ((Boolean) p1).booleanValue());
            case 8:
                return FeaturesScreenKt.toggleCharging(context, setting, ((Boolean) p1).booleanValue());
            case 9:
                return FeaturesScreenKt.toggleTemperature(context, setting, ((Boolean) p1).booleanValue());
            case 10:
                return OnboardingScreenKt.updateOverlayGranted(context, setting, ((Boolean) p1).booleanValue());
            case 11:
                // A null argument passes the Map cast and reaches onMultiplePermissionsResult as
                // null.
                return OverviewScreenKt.onMultiplePermissionsResult(context, setting, (Map) p1);
            default:
                return SettingsScreenKt.apiIslandSubPage(context, setting, ((Boolean) p1).booleanValue());
        }
    }
}
