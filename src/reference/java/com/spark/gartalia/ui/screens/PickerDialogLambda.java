package com.spark.gartalia.ui.screens;

/**
 * Action over a captured callback and state. Variants 0 and 1 go to the picker and whitelist
 * confirm functions, and any other value calls themeSettingsItem.
 */
public final class PickerDialogLambda implements E3.a_2 {
    public final int variant;
    public final E3.c_2 function1;
    public final d0.b0_2 mutableState;

    public PickerDialogLambda(E3.c_2 function1, d0.b0_2 mutableState, int variant) {
        this.variant = variant;
        this.function1 = function1;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke() {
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
