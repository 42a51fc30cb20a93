/*
 * Wraps a captured Function1 as a no-argument Function0. Calling invoke passes that same Function1
 * to one of thirty SettingsScreenKt functions and returns whatever it returns. variant, fixed at
 * construction, selects the target: values 0 through 28 each name one function, and every other
 * value falls to settingsPageDefault. invoke takes no arguments, so the two fields are its only
 * inputs.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SettingsSourceThunk implements Function0 {
    public final int variant;
    /**
     * Passed on without being called here, so whether and when it runs depends on the chosen
     * target. A null source reaches that target as null.
     */
    public final Function1 source;

    public SettingsSourceThunk(Function1 source, int synthVar) {
        this.variant = synthVar;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Example: variant 13 calls showSettingsPageContent, variant 22 calls
        // notificationIslandContentEntry, and variant 29 or -1 calls settingsPageDefault.
        switch (this.variant) {

            case 0:
                return SettingsScreenKt.hyperCustomCardSettingsAction(this.source);

            case 1:
                return SettingsScreenKt.appSettingsItem(this.source);

            case 2:
                return SettingsScreenKt.settingsHomeItemB(this.source);

            case 3:
                return SettingsScreenKt.settingsHome2(this.source);

            case 4:
                return SettingsScreenKt.settingsPageContentItem(this.source);

            case 5:
                return SettingsScreenKt.settingsPageItem(this.source);

            case 6:
                return SettingsScreenKt.settingsPageContent3(this.source);

            case 7:
                return SettingsScreenKt.settingsPageContent5(this.source);

            case 8:
                return SettingsScreenKt.settingsPageContentEntry(this.source);

            case 9:
                return SettingsScreenKt.settingsPageRow(this.source);

            case 10:
                return SettingsScreenKt.settingsPageFooter(this.source);

            case 11:
                return SettingsScreenKt.settingsPageContent2(this.source);

            case 12:
                return SettingsScreenKt.settingsPageContentAction(this.source);

            case 13:
                return SettingsScreenKt.showSettingsPageContent(this.source);

            case 14:
                return SettingsScreenKt.settingsPageBody(this.source);

            case 15:
                return SettingsScreenKt.settingsHome(this.source);

            case 16:
                return SettingsScreenKt.settingsPageTitle(this.source);

            case 17:
                return SettingsScreenKt.settingsHomeEntry(this.source);

            case 18:
                return SettingsScreenKt.settingsHomeItem(this.source);

            case 19:
                return SettingsScreenKt.settingsHomeEntry2(this.source);

            case 20:
                return SettingsScreenKt.settingsHomeActionItem(this.source);

            case 21:
                return SettingsScreenKt.settingsPageEntry(this.source);

            case 22:
                return SettingsScreenKt.notificationIslandContentEntry(this.source);

            case 23:
                return SettingsScreenKt.settingsPageContentItemB(this.source);

            case 24:
                return SettingsScreenKt.hyperCustomCardSetup(this.source);

            case 25:
                return SettingsScreenKt.settingsPageContent(this.source);

            case 26:
                return SettingsScreenKt.settingsPageHeader(this.source);

            case 27:
                return SettingsScreenKt.settingsPageContent4(this.source);

            // SettingsPageContent2 starts with a capital S. Java names are case-sensitive, so it
            // is a different method from settingsPageContent2 under variant 11.
            case 28:
                return SettingsScreenKt.SettingsPageContent2(this.source);

            // Reached by any variant outside 0 to 28, including negatives. An unknown variant
            // raises no error and runs settingsPageDefault instead.
            default:
                return SettingsScreenKt.settingsPageDefault(this.source);

        }
    }
}
