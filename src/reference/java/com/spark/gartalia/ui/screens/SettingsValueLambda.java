/*
 * Adapts nine two-state handlers to Function1. The two captured MutableState values go first to
 * each handler, followed by the single invoke argument cast to the type that handler needs.
 * variant chooses the handler, and through it the expected argument type. The handlers live in
 * SettingsScreenKt, in two classes whose names begin with SettingsScreenKt$, and in
 * CustomCardSettingsScreenKt.
 */
package com.spark.gartalia.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class SettingsValueLambda implements Function1 {
    public final int variant;
    public final MutableState firstState;
    public final MutableState secondState;

    /**
     * firstState and secondState keep their order into every handler. Swapping them at
     * construction compiles but exchanges the roles each handler sees.
     */
    public SettingsValueLambda(MutableState firstState, MutableState secondState, int synthVar) {
        this.variant = synthVar;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke(Object value) {
        // Expected value type by variant: List for 0, String for 1, 3, 4, 6 and 7, Boolean for 2
        // and 5, and UpdateInfo for the default. Example: variant 2 given Boolean.TRUE unboxes to
        // true, but given null it throws NullPointerException. A null List, String or UpdateInfo
        // passes its cast and reaches the handler unchanged.
        switch (this.variant) {
            case 0: {
                return SettingsScreenKt$AnnouncementsSubPage$1$1.onAnnouncementsLoaded(
                        this.firstState,
                        this.secondState, (List) value);
            }

            case 1: {
                return SettingsScreenKt$UpdateSettingsSubPage$1$1.onChangelogResult(
                        this.firstState,
                        this.secondState, (String) value);
            }

            case 2: {
                return CustomCardSettingsScreenKt.onJumpEnabledChanged(
                        this.firstState,
                        this.secondState, ((Boolean) value).booleanValue());
            }

            case 3: {
                return CustomCardSettingsScreenKt.onTitleChanged(
                        this.firstState,
                        this.secondState, (String) value);
            }

            case 4: {
                return CustomCardSettingsScreenKt.onTextChanged(
                        this.firstState,
                        this.secondState, (String) value);
            }

            case 5: {
                return CustomCardSettingsScreenKt.onBlankModeChanged(
                        this.firstState,
                        this.secondState, ((Boolean) value).booleanValue());
            }

            case 6: {
                return CustomCardSettingsScreenKt.onCriticalTextChanged(
                        this.firstState,
                        this.secondState, (String) value);
            }

            case 7: {
                return SettingsScreenKt.NotificationIslandText(
                        this.firstState,
                        this.secondState, (String) value);
            }

            default: {
                return SettingsScreenKt.onUpdateInfoChanged(
                        this.firstState,
                        this.secondState, (UpdateInfo) value);
            }
        }
    }
}
