/*
 * Adapts three ChartActivity content functions to the two-argument Function2 shape. The
 * constructor captures text, enabled, activity and a variant. Each invoke casts its Composer and
 * Integer arguments and forwards all five values to the function that variant selects.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ChartActivityLambda implements Function2 {
    public final int variant;
    public final String text;
    public final boolean enabled;
    public final ChartActivity activity;

    public ChartActivityLambda(String text, boolean enabled, ChartActivity activity, int synthVar) {
        this.variant = synthVar;
        this.text = text;
        this.enabled = enabled;
        this.activity = activity;
    }

    /**
     * Variant 0 goes to scaffoldContent, 1 goes to fullscreenContent, and any other value, such as
     * 2 or -1, goes to chartContent. The Integer is unboxed before the switch, so a null b throws
     * NullPointerException and no content function runs.
     */
    @Override
    public final Object invoke(Object a, Object b) {
        Composer composer = (Composer) a;
        int intValue = ((Integer) b).intValue();
        switch (this.variant) {
            case 0:
                return ChartActivity.scaffoldContent(this.text, this.enabled, this.activity, composer, intValue);
            case 1:
                return ChartActivity.fullscreenContent(this.text, this.enabled, this.activity, composer, intValue);
            default:
                return ChartActivity.chartContent(this.text, this.enabled, this.activity, composer, intValue);
        }
    }
}
