/*
 * Captures a page, a picker mode, an n3.p_2 controller, preferences and the activity. It forwards
 * them, with a Composer and an int, to one of two SettingsSubPageActivity render functions. The
 * type is not passed in; it is set by whichever constructor runs. The two constructors differ only
 * in the order of their parameters.
 */
package com.spark.gartalia.ui.screens;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class SettingsSubPageLambda2 implements Function2
{
    public final int type;
    public final SettingsSubPageActivity activity;
    public final ApplicationPickerMode mode;
    public final SettingsPage page;
    public final SharedPreferences preferences;
    public final n3.p_2 controller;

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final int type = this.type;
        // Unboxed before dispatch, so the second argument must be a non-null Integer.
        final int intValue = (int)o2;
        switch (type) {
            default:
                return SettingsSubPageActivity.renderPageContent(this.page, this.mode, this.controller, this.preferences, this.activity, (Composer)o, intValue);
            case 0:
                return SettingsSubPageActivity.renderSettingsGroup(this.page, this.mode, this.controller, this.preferences, this.activity, (Composer)o, intValue);
        }
    }

    /**
     * Taking the controller first sets type 0, so invoke calls renderSettingsGroup.
     */
    public SettingsSubPageLambda2(final n3.p_2 controller, final SettingsPage page, final ApplicationPickerMode mode, final SharedPreferences preferences, final SettingsSubPageActivity activity) {
        this.type = 0;
        this.controller = controller;
        this.page = page;
        this.mode = mode;
        this.preferences = preferences;
        this.activity = activity;
    }

    /**
     * Taking the page first sets type 1, which reaches the default branch and renderPageContent.
     * Because the two signatures differ only in order, the chosen overload alone decides which
     * function renders.
     */
    public SettingsSubPageLambda2(final SettingsPage page, final ApplicationPickerMode mode, final n3.p_2 controller, final SharedPreferences preferences, final SettingsSubPageActivity activity) {
        this.type = 1;
        this.page = page;
        this.mode = mode;
        this.controller = controller;
        this.preferences = preferences;
        this.activity = activity;
    }
}
