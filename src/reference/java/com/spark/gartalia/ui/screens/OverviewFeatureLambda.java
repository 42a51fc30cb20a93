/*
 * Forwards a Composer and an int, plus a stored PaddingValues and index, to one of two screen
 * functions chosen by variant, and returns that function's result.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.foundation.layout.PaddingValues;

/**
 * Variant 0 calls updateFeaturesScreen, and any other value calls recomposeOverviewScreen. Both
 * get contentPadding and index unchanged.
 */
public final class OverviewFeatureLambda implements Function2 {
    public final int variant;
    public final PaddingValues contentPadding;
    public final int index;

    public OverviewFeatureLambda(PaddingValues contentPadding, int index, int variant) {
        this.variant = variant;
        this.contentPadding = contentPadding;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int variant = this.variant;
        Composer composer = (Composer) p1;
        // Both casts and the unboxing run before the switch. A wrong argument type, or a null
        // second argument (NullPointerException), therefore fails the same way for every variant.
        int intValue = (Integer) p2;
        switch (variant) {
            case 0:
                return FeaturesScreenKt.updateFeaturesScreen(contentPadding, this.index, composer, intValue);
            default:
                return OverviewScreenKt.recomposeOverviewScreen(contentPadding, this.index, composer, intValue);
        }
    }
}
