/*
 * Forwards a two-argument call, plus one bound MutableState, to one of twelve handlers picked by
 * type. Type 0 passes an M0.w_2 and a z0.b_2 to a chart canvas handler. Types 1 to 10, and every
 * other value, pass a Composer and an int. The int is unboxed, so the second argument must be a
 * non-null Integer on those paths.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class ScreenBinaryAction implements Function2
{
    public final int type;
    public final MutableState state;

    public ScreenBinaryAction(MutableState mutableState, int type) {
        this.type = type;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Case 0 is the only branch whose arguments are not a Composer and int pair, so a caller
        // for type 0 must supply different argument types from every other type.
        switch (this.type) {
            case 0:
                return ChartCanvasKt$ChartCanvas$6$1$1.access$ChartCanvas$lambda$7$lambda$6$lambda$5$lambda$0(this.state, (M0.w_2)p0, (z0.b_2)p1);
            case 1:
                return FeaturesScreenKt.buildPermissionPrompt$lambda$41(this.state, (Composer)p0, (int)p1);
            case 2:
                return SdkWhitelistSubPageKt.renderPackageInputField$lambda$7(this.state, (Composer)p0, (int)p1);
            case 3:
                return SettingsScreenKt.showHeadsetSettingsSubPage$lambda$39(this.state, (Composer)p0, (int)p1);
            case 4:
                return SettingsScreenKt.lyricsSettingsPageB$lambda$18(this.state, (Composer)p0, (int)p1);
            case 5:
                return SettingsScreenKt.lyricsSettingsSection$lambda$17(this.state, (Composer)p0, (int)p1);
            case 6:
                return SettingsScreenKt.notificationIslandSettingsPage$lambda$120(this.state, (Composer)p0, (int)p1);
            case 7:
                return SettingsScreenKt.updateSettingsPageB$lambda$61(this.state, (Composer)p0, (int)p1);
            case 8:
                return SettingsScreenKt.updateSettingsSubPage$lambda$39(this.state, (Composer)p0, (int)p1);
            case 9:
                return SettingsScreenKt.powerSettingsPage$lambda$24(this.state, (Composer)p0, (int)p1);
            case 10:
                return SettingsScreenKt.tileSettingsPage$lambda$16(this.state, (Composer)p0, (int)p1);
        }
        // Any type above 10 or below 0 ends here, at the tileSettingsSubPage handler.
        return SettingsScreenKt.tileSettingsSubPage$lambda$25(this.state, (Composer)p0, (int)p1);
    }
}
