/*
 * Routes a column-content call to one of ten composables, one from the overview screen and nine
 * from the settings screen. Each receives the captured context plus the per-call ColumnScope,
 * Composer and changed flags. The variant is fixed at construction and decides which section is
 * drawn. The context is the only captured state, so two instances with the same variant and
 * context behave alike.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;

/**
 * Column content that needs only a context. Variant 0 is the one branch drawn from the overview
 * screen, and 9 and above all reach moreResourcesSubPage.
 */
public final class ScreenContentLambda implements Function3 {
    /**
     * There is no range check. Values 1 to 8 map to specific settings sections, and negatives join
     * 9 and above on the default page.
     */
    public final int variant;
    public final Context context;

    public ScreenContentLambda(Context context, int variant) {
        this.variant = variant;
        this.context = context;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        int variant = this.variant;
        // Arguments are cast before the switch, so wrong types fail for every variant.
        ColumnScope columnScope = (ColumnScope) first;
        Composer composer = (Composer) second;
        // A null third argument throws NullPointerException on unboxing, whatever the variant.
        int changed = (Integer) third;
        Context context = this.context;
        switch (variant) {
            case 0:
                // Example: new ScreenContentLambda(ctx, 5) draws
                // rewardAuthorFullscreenSubPage(ctx, scope, composer, changed) on every
                // invocation.
                return OverviewScreenKt.renderRestartSection(context, columnScope, composer, changed);
            case 1:
                return SettingsScreenKt.aboutSettings(context, columnScope, composer, changed);
            case 2:
                return SettingsScreenKt.aboutSettingsSubItem(context, columnScope, composer, changed);
            case 3:
                return SettingsScreenKt.aboutSettingsPage(context, columnScope, composer, changed);
            case 4:
                return SettingsScreenKt.settingsInfoSection(context, columnScope, composer, changed);
            case 5:
                return SettingsScreenKt.rewardAuthorFullscreenSubPage(context, columnScope, composer, changed);
            case 6:
                return SettingsScreenKt.settingsInfoContent(context, columnScope, composer, changed);
            case 7:
                return SettingsScreenKt.settingsLinksContent(context, columnScope, composer, changed);
            case 8:
                return SettingsScreenKt.keepAlivePage(context, columnScope, composer, changed);
            default:
                return SettingsScreenKt.moreResourcesSubPage(context, columnScope, composer, changed);
        }
    }

}
