package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import androidx.compose.material3.ColorScheme;
import androidx.compose.runtime.Composer;

/**
 * target's required type depends on variant: ColorScheme for 0 and Function0 otherwise. A
 * mismatch throws at invoke, not at construction.
 */
public final class SettingsDispatchLambda implements Function3 {
    public final int variant;
    public final Object target;

    public SettingsDispatchLambda(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        int variant = this.variant;
        Object target = this.target;
        switch (variant) {
            case 0:
                // p1 is a RowScope in this variant and a ColumnScope in the other.
                return SettingsScreenKt.announcementsPage((ColorScheme) target, (RowScope) p1, (Composer) p2, (Integer) p3);
            default:
                return SettingsScreenKt.aboutSettingsLinks((Function0) target, (ColumnScope) p1, (Composer) p2, (Integer) p3);
        }
    }
}
