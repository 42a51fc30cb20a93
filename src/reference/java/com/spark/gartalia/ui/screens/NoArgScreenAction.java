/*
 * Bundles one MutableState with an int selector so that one Function0 class can serve as many
 * no-argument screen callbacks. The constructor fixes both values, and each invoke call hands that
 * same state to the handler the type selects and returns that handler's result unchanged. Since
 * both fields are final, a given instance always routes to the same handler.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * Zero-argument callback over a single stored state, where the type picks one of twenty-two
 * handlers.
 */
public final class NoArgScreenAction implements Function0
{
    /**
     * Set once at construction and read only inside invoke to pick the handler, so a different
     * value here changes which screen code runs.
     */
    public final int type;
    /**
     * The shared state passed to whichever handler runs. The reference is final, so repeated calls
     * act on the same state object.
     */
    public final MutableState state;

    /**
     * The state comes first and the type second, the reverse of the field order.
     */
    public NoArgScreenAction(final MutableState state, final int type) {
        this.type = type;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Types 0 to 20 map one to one. Any other value, including 21 and negatives, runs the
        // headsetSettingsItemC handler, so a new case needs an unused number rather than relying
        // on the default.
        switch (this.type) {
            // Listing default first does not change matching; it still catches only values with no
            // case.
            default:
                return SettingsScreenKt.headsetSettingsItemC$lambda$34$lambda$33(this.state);
            case 0:
                // Types 0 and 1 both reach ChartCanvas accessors and differ only in the lambda
                // they call, so swapping the two numbers swaps behaviour.
                return ChartCanvasKt$ChartCanvas$6$1$1.access$ChartCanvas$lambda$7$lambda$6$lambda$5$lambda$2(this.state);
            case 1:
                return ChartCanvasKt$ChartCanvas$6$1$1.access$ChartCanvas$lambda$7$lambda$6$lambda$5$lambda$3(this.state);
            case 2:
                return FeaturesScreenKt.clearPendingRequest$lambda$37(this.state);
            case 3:
                return FeaturesScreenKt.dismissPermissionRequest$lambda$45(this.state);
            case 4:
                return SdkWhitelistSubPageKt.showAddPackageDialog$lambda$4(this.state);
            case 5:
                return SdkWhitelistSubPageKt.hideAddPackageDialog$lambda$5(this.state);
            case 6:
                return SettingsScreenKt.headsetSettingsItem$lambda$32(this.state);
            case 7:
                return SettingsScreenKt.lyricsSettingsSwitch$lambda$15$lambda$14(this.state);
            case 8:
                return SettingsScreenKt.headsetSettingsToggle$lambda$36(this.state);
            case 9:
                return SettingsScreenKt.lyricsSettingsItem$lambda$21$lambda$20(this.state);
            case 10:
                return SettingsScreenKt.updateSettingsItemB$lambda$127$lambda$126(this.state);
            case 11:
                return SettingsScreenKt.onLyricsEnabledChanged$lambda$29(this.state);
            case 12:
                return SettingsScreenKt.notificationIslandHeader$lambda$125$lambda$124(this.state);
            case 13:
                return SettingsScreenKt.calendarIslandItem$lambda$43$lambda$42(this.state);
            case 14:
                return SettingsScreenKt.betaFeatureItem$lambda$121$lambda$120(this.state);
            case 15:
                return SettingsScreenKt.updateSettingsItemC$lambda$51(this.state);
            case 16:
                return SettingsScreenKt.updateSettingsAction$lambda$20$lambda$19(this.state);
            case 17:
                return SettingsScreenKt.updateSettingsSubPage$lambda$91(this.state);
            case 18:
                return SettingsScreenKt.invokeUpdateSettingsLambda$lambda$26$lambda$25(this.state);
            case 19:
                return SettingsScreenKt.tileSettingsItem$lambda$27(this.state);
            case 20:
                return SettingsScreenKt.updateSettingsItem$lambda$30$lambda$29(this.state);
        }
    }
}
