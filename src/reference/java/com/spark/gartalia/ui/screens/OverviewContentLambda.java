/*
 * Packages three no-argument actions that each take the captured context and state: one from the
 * overview screen and two from the settings screen, chosen by the stored variant. invoke does no
 * work of its own and returns the chosen function's result.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * Variant 0 refreshes overview permission state. Variant 1 and the default call into the settings
 * screen with the same context and state.
 */
public final class OverviewContentLambda implements Function0 {
    public final int variant;
    public final Context context;
    public final MutableState mutableState;

    public OverviewContentLambda(Context context, MutableState mutableState, int variant) {
        this.variant = variant;
        this.context = context;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return OverviewScreenKt.refreshPermissionState(this.context, this.mutableState);
            case 1:
                return SettingsScreenKt.keepAliveSubPage(this.context, this.mutableState);
            default:
                // Reached by variant 2 and by every other value outside 0 and 1, negatives
                // included.
                return SettingsScreenKt.refreshSettingsState(this.context, this.mutableState);
        }
    }
}
