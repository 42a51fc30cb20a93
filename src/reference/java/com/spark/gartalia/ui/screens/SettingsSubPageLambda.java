/*
 * Wraps five sub-page composables, one from the SDK whitelist page and four from the settings
 * screen, as two-argument composable lambdas. Each call pairs the per-call Composer and changed
 * flags with the captured no-argument callback, one-argument callback and int flags. The flags
 * field is distinct from the changed argument: flags is fixed at construction, while changed comes
 * from each call.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

/**
 * Composable taking composer and changed flags. The variant chooses the sub-page, and 4 and above
 * render notificationIslandPage.
 */
public final class SettingsSubPageLambda implements Function2 {
    public final int variant;
    public final Function0 function0;
    public final Function1 function1;
    /**
     * Forwarded unchanged as the third argument of every sub-page, before the composer and changed
     * values.
     */
    public final int flags;

    public SettingsSubPageLambda(Function0 function0, Function1 function1, int flags, int variant) {
        this.variant = variant;
        this.function0 = function0;
        this.function1 = function1;
        this.flags = flags;
    }

    /**
     * Takes function1 before function0, unlike the four-argument constructor, and always builds
     * variant 0, the add-package dialog.
     */
    public SettingsSubPageLambda(Function1 function1, Function0 function0, int flags) {
        this.variant = 0;
        this.function1 = function1;
        this.function0 = function0;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int variant = this.variant;
        Composer composer = (Composer) first;
        // A null second argument throws on unboxing before any sub-page is chosen.
        int changed = (Integer) second;
        Function0 function0 = this.function0;
        Function1 function1 = this.function1;
        int flags = this.flags;
        // Example: the four-argument constructor given variant 2 reaches appSettingsSubPage, and
        // given 7 or -1 it falls to notificationIslandPage.
        switch (variant) {
            case 0:
                return SdkWhitelistSubPageKt.rerenderAddPackageDialog(function0, function1, flags, composer, changed);
            case 1:
                return SettingsScreenKt.HyperCustomCardSettingsSubPage2(function0, function1, flags, composer, changed);
            case 2:
                return SettingsScreenKt.appSettingsSubPage(function0, function1, flags, composer, changed);
            case 3:
                return SettingsScreenKt.settingsSubPageScaffold(function0, function1, flags, composer, changed);
            default:
                return SettingsScreenKt.notificationIslandPage(function0, function1, flags, composer, changed);
        }
    }
}
