package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

/**
 * Variant 0 calls updateFeaturesScreen, and any other value calls recomposeOverviewScreen. Both
 * get source and index unchanged.
 */
public final class OverviewFeatureLambda implements Function2 {
    public final int variant;
    public final B.j0_2 source;
    public final int index;

    public OverviewFeatureLambda(B.j0_2 source, int index, int variant) {
        this.variant = variant;
        this.source = source;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int variant = this.variant;
        // The casts run before the switch, so a bad argument fails in either variant.
        Composer composer = (Composer) p1;
        int intValue = (Integer) p2;
        switch (variant) {
            case 0:
                return FeaturesScreenKt.updateFeaturesScreen(source, this.index, composer, intValue);
            default:
                return OverviewScreenKt.recomposeOverviewScreen(source, this.index, composer, intValue);
        }
    }
}
