/*
 * Adapts two dialog composables to Compose's two-argument lambda shape. invoke receives the
 * Composer and the changed-flags Integer, then forwards them with the captured callback and state
 * to the function the stored variant selects. The variant is fixed at construction, so one
 * instance always renders the same dialog piece.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

/**
 * Dialog body over a callback and state. Variant 0 draws the application picker confirm button,
 * and any other value draws the add-package dialog content.
 */
public final class DialogContentLambda implements Function2 {
    public final int variant;
    public final Function1 function1;
    public final MutableState mutableState;

    public DialogContentLambda(Function1 function1, MutableState mutableState, int variant) {
        this.variant = variant;
        this.function1 = function1;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int variant = this.variant;
        Composer composer = (Composer) first;
        // The second argument must be a non-null Integer; unboxing a null throws
        // NullPointerException before any dialog function is reached.
        int changed = (Integer) second;
        Function1 function1 = this.function1;
        switch (variant) {
            case 0:
                return ApplicationPickerDialogKt.ConfirmButton(function1, this.mutableState, composer, changed);
            default:
                return SdkWhitelistSubPageKt.addPackageDialogContent(function1, this.mutableState, composer, changed);
        }
    }

}
