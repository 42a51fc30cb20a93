/*
 * Follows the pattern of SettingsSourceThunk over five SettingsScreenKt targets. invoke hands the
 * captured Function1 to lyricsSettingsClick, navigateSettingsHome, settingsHomeContent or
 * invokeSettingsHomeLambda for variants 0 to 3. Any other value sends it to
 * onHyperCustomCardChanged.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SettingsSourceThunkAlt implements Function0 {
    public final int variant;
    public final Function1 source;

    public SettingsSourceThunkAlt(Function1 source, int synthVar) {
        this.variant = synthVar;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Example: variant 4 and variant 100 both reach onHyperCustomCardChanged, because only 0
        // to 3 have their own branch.
        switch (this.variant) {
            case 0: {
                return SettingsScreenKt.lyricsSettingsClick(this.source);
            }

            case 1: {
                return SettingsScreenKt.navigateSettingsHome(this.source);
            }

            case 2: {
                return SettingsScreenKt.settingsHomeContent(this.source);
            }

            case 3: {
                return SettingsScreenKt.invokeSettingsHomeLambda(this.source);
            }

            default: {
                return SettingsScreenKt.onHyperCustomCardChanged(this.source);
            }
        }
    }
}
