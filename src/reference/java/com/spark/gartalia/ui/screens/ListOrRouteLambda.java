/*
 * Routes a Function2 call of a Composer and an Integer to one of four page functions spread over
 * ChartActivityKt, FeaturesScreenKt and SettingsScreenKt. Each of them takes one captured value
 * followed by those two arguments. The constructor takes variant before value, and invoke uses
 * variant both to pick the callee and to decide how value is cast.
 */
package com.spark.gartalia.ui.screens;

import com.spark.gartalia.service.NotificationRoute;

import java.util.List;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.material3.ColorScheme;

/**
 * Holds one untyped value whose type depends on variant: 0 expects ColorScheme, 1 a List,
 * 2 a NotificationRoute, and all others a Function1. A mismatch only shows up as
 * ClassCastException when invoke runs.
 */
public final class ListOrRouteLambda implements Function2 {
    public final int variant;
    /**
     * A null here passes whichever cast the branch applies, because casting null never throws, so
     * the callee receives null.
     */
    public final Object value;

    public ListOrRouteLambda(int synthVar, Object value) {
        this.variant = synthVar;
        this.value = value;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // Example: variant 2 holding a NotificationRoute reaches notificationIslandSettingsPage.
        // Variant 7 holding that same value falls to the default branch and fails when the value
        // is cast to Function1.
        switch (this.variant) {
            case 0: {
                return ChartActivityKt.chartCloseButton(
                        (ColorScheme) this.value,
                        (Composer) a,
                        ((Integer) b).intValue());
            }

            case 1: {
                return FeaturesScreenKt.showPermissionsMessage(
                        (List) this.value,
                        (Composer) a,
                        ((Integer) b).intValue());
            }

            case 2: {
                return SettingsScreenKt.notificationIslandSettingsPage(
                        (NotificationRoute) this.value,
                        (Composer) a,
                        ((Integer) b).intValue());
            }

            default: {
                return SettingsScreenKt.hyperCustomCardSettingsSubPage(
                        (Function1) this.value,
                        (Composer) a,
                        ((Integer) b).intValue());
            }
        }
    }
}
