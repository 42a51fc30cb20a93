package com.spark.gartalia.ui.screens;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function1;

/**
 * captured must be a PackageManager for variant 0 and a State otherwise. A mismatch surfaces as
 * ClassCastException only on invoke, not at construction.
 */
public final class PackageInfoLambda implements Function1 {
    public final int variant;
    public final Object captured;

    public PackageInfoLambda(int variant, Object captured) {
        this.variant = variant;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object input) {
        int variant = this.variant;
        Object captured = this.captured;
        switch (variant) {
            case 0:
                return ApplicationPickerDialogKt.toInstalledApplication(
                        (PackageManager) captured, (ApplicationInfo) input);
            default:
                return ChartCanvasKt.applyGraphicsAlpha((State) captured, (A0.H_2) input);
        }
    }
}
