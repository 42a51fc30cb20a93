/*
 * Adapts a captured Function0 to a Function2 of a Composer and an Integer. It hands that Function0
 * to ApplicationPickerDialogKt.ApplicationPickerDismissible when variant is 0 and to
 * SdkWhitelistSubPageKt.renderAddPackageDialogFrame otherwise.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PickerOrWhitelistLambda implements Function2 {
    public final int variant;
    public final Function0 state;

    public PickerOrWhitelistLambda(Function0 state, int synthVar) {
        this.variant = synthVar;
        this.state = state;
    }

    @Override
    public final Object invoke(Object param1, Object param2) {
        // Both branches cast and unbox in the same way and differ only in the callee. The
        // Function0 is passed on without being called here, so whether and when it runs is up to
        // the callee.
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) param1;
                int intValue2 = ((Integer) param2).intValue();
                return ApplicationPickerDialogKt.ApplicationPickerDismissible(
                        this.state,
                        composer,
                        intValue2);
            }

            default: {
                Composer composer = (Composer) param1;
                int intValue = ((Integer) param2).intValue();
                return SdkWhitelistSubPageKt.renderAddPackageDialogFrame(
                        this.state,
                        composer,
                        intValue
                );
            }
        }
    }
}
