/*
 * Wraps a Function1 and a MutableState into a no-argument callback; invoke picks one of three
 * top-level handlers by variant, passes both captured values to it and returns its result.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class PickerDialogLambda implements Function0 {
    public final int variant;
    public final Function1 function1;
    public final MutableState mutableState;

    public PickerDialogLambda(Function1 function1, MutableState mutableState, int variant) {
        this.variant = variant;
        this.function1 = function1;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke() {
        // Only 0 and 1 are matched explicitly, so any other variant, negative ones included, goes
        // to the theme settings handler.
        switch (this.variant) {
            case 0:
                return ApplicationPickerDialogKt.invokeConfirm(this.function1, this.mutableState);
            case 1:
                return SdkWhitelistSubPageKt.confirmPackageName(this.function1, this.mutableState);
            default:
                return SettingsScreenKt.themeSettingsItem(this.function1, this.mutableState);
        }
    }
}
