/*
 * Turns five settings actions and one application-picker check into one-argument callbacks that
 * pair the captured context with the per-call input. The variant decides both the callee and how
 * the input is cast.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import kotlin.jvm.functions.Function1;

/**
 * The expected input type depends on the variant: ApplicationInfo for 0, Boolean for 1,
 * SettingsPage for 2, and Uri for 3 and above.
 */
public final class SettingsActionLambda implements Function1 {
    public final int variant;
    public final Context context;

    public SettingsActionLambda(Context context, int variant) {
        this.variant = variant;
        this.context = context;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.variant) {
            case 0:
                // A cast to ApplicationInfo lets null through, unlike the unboxing in case 1, so a
                // null input reaches isOtherApplication unchanged.
                return ApplicationPickerDialogKt.isOtherApplication(
                        this.context, (ApplicationInfo) input);
            case 1:
                // A null input throws on unboxing here.
                boolean enabled = (Boolean) input;
                Context context = this.context;
                return SettingsScreenKt.betaFeatureToggle(context, enabled);
            case 2:
                return SettingsScreenKt.openSettingsPage(this.context, (SettingsPage) input);
            case 3:
                return SettingsScreenKt.onDebugUriPicked(this.context, (Uri) input);
            case 4:
                return SettingsScreenKt.debugSettingsTextAction(this.context, (Uri) input);
            // Variants 5 and up, and negatives, land here. A non-Uri input throws
            // ClassCastException.
            default:
                return SettingsScreenKt.debugSettingsUriAction(this.context, (Uri) input);
        }
    }

}
