/*
 * Binds the activity and a type, and passes the single argument to one of two
 * SettingsSubPageActivity handlers. Type 0 casts the argument to ApplicationPickerMode for
 * openApplicationPicker; any other type casts it to SettingsPage for openSettingsPage.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function1;

public final class SubPageActivityAction implements Function1
{
    public final int type;
    public final SettingsSubPageActivity activity;

    public SubPageActivityAction(final SettingsSubPageActivity activity, final int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object o) {
        final int type = this.type;
        final Object p0 = o;
        switch (type) {
            default:
                return SettingsSubPageActivity.openSettingsPage$lambda$30(this.activity, (SettingsPage)p0);
            case 0:
                return SettingsSubPageActivity.openApplicationPicker$lambda$31(this.activity, (ApplicationPickerMode)p0);
        }
    }
}
