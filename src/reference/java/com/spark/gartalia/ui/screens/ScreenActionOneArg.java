/*
 * Routes a one-argument callback, together with one MutableState bound at construction, to one of
 * nineteen handlers chosen by type. The argument is cast separately in each case: a z0.b_2 for
 * type 0, a Map for type 3, a Boolean for types 2, 6 to 10 and 15, and a String for the rest.
 * Types 0 to 17 each have their own case. Any other value falls through to the handler after the
 * switch.
 */
package com.spark.gartalia.ui.screens;

import java.util.Map;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class ScreenActionOneArg implements Function1
{
    public final int type;
    /**
     * Handed unchanged to whichever handler the type selects; this class never reads it itself.
     */
    public final MutableState state;

    public ScreenActionOneArg(MutableState mutableState, int type) {
        this.type = type;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object p0) {
        // Boolean cases unbox the argument, so null throws NullPointerException there. String and
        // Map cases pass null on to the handler.
        switch (this.type) {
            case 0:
                return ChartCanvasKt$ChartCanvas$6$1$1.access$ChartCanvas$lambda$7$lambda$6$lambda$5$lambda$4(this.state, (z0.b_2)p0);
            case 1:
                return ApplicationPickerDialogKt.onSearchQueryChanged$lambda$23(this.state, (String)p0);
            case 2:
                return ApplicationPickerDialogKt.onToggleChanged$lambda$9(this.state, ((Boolean)p0).booleanValue());
            case 3:
                return FeaturesScreenKt.onPermissionResult$lambda$50(this.state, (Map)p0);
            case 4:
                return SdkWhitelistSubPageKt.onPackageNameChanged$lambda$11(this.state, (String)p0);
            case 5:
                return SettingsScreenKt.hyperCustomCardTextSetup$lambda$57$lambda$56(this.state, (String)p0);
            case 6:
                return SettingsScreenKt.hyperCustomCardToggle$lambda$53(this.state, ((Boolean)p0).booleanValue());
            case 7:
                return SettingsScreenKt.hyperCustomCardSwitchAction$lambda$60(this.state, ((Boolean)p0).booleanValue());
            case 8:
                return SettingsScreenKt.hyperCustomCardSwitch$lambda$65(this.state, ((Boolean)p0).booleanValue());
            case 9:
                return SettingsScreenKt.onHyperCustomCardToggle$lambda$74(this.state, ((Boolean)p0).booleanValue());
            case 10:
                return SettingsScreenKt.hyperCustomCardSettingsSubPage$lambda$37$lambda$36(this.state, ((Boolean)p0).booleanValue());
            case 11:
                return SettingsScreenKt.updateFaceUnlockText$lambda$14(this.state, (String)p0);
            case 12:
                return SettingsScreenKt.faceUnlockToggle$lambda$5$lambda$4(this.state, (String)p0);
            case 13:
                return SettingsScreenKt.onRequestTextChanged$lambda$81(this.state, (String)p0);
            case 14:
                return SettingsScreenKt.onApplicationPicked$lambda$86(this.state, (String)p0);
            case 15:
                return SettingsScreenKt.applicationPickerToggle$lambda$96$lambda$95(this.state, ((Boolean)p0).booleanValue());
            case 16:
                return SettingsScreenKt.onCustomCardTextChanged$lambda$101(this.state, (String)p0);
            case 17:
                return SettingsScreenKt.onTileTextChanged$lambda$108(this.state, (String)p0);
        }
        // Reached when type is outside 0 to 17, including negative values, because no case matches
        // them.
        return SettingsScreenKt.lyricsSettingsTextItem$lambda$29(this.state, (String)p0);
    }
}
