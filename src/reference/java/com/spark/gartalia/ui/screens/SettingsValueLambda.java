package com.spark.gartalia.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

/**
 * Single-argument callback whose expected argument type depends on variant. It takes a List for 0,
 * a String for 1, 3, 4, 6 and 7, a Boolean for 2 and 5, and an UpdateInfo for the default.
 */
public final class SettingsValueLambda implements Function1 {
    public final int variant;
    public final MutableState flow1;
    public final MutableState flow2;

    public SettingsValueLambda(MutableState flow1, MutableState flow2, int synthVar) {
        this.variant = synthVar;
        this.flow1 = flow1;
        this.flow2 = flow2;
    }

    @Override
    public final Object invoke(Object value) {
        // A value of the wrong type throws ClassCastException. A null throws NullPointerException
        // in cases 2 and 5 on unboxing, but passes through the List, String and UpdateInfo casts
        // unchanged.
        switch (this.variant) {
            case 0: {
                return SettingsScreenKt$AnnouncementsSubPage$1$1.onAnnouncementsLoaded(
                        this.flow1,
                        this.flow2, (List) value);
            }

            case 1: {
                return SettingsScreenKt$UpdateSettingsSubPage$1$1.onChangelogResult(
                        this.flow1,
                        this.flow2, (String) value);
            }

            case 2: {
                return CustomCardSettingsScreenKt.onJumpEnabledChanged(
                        this.flow1,
                        this.flow2, ((Boolean) value).booleanValue());
            }

            case 3: {
                return CustomCardSettingsScreenKt.onTitleChanged(
                        this.flow1,
                        this.flow2, (String) value);
            }

            case 4: {
                return CustomCardSettingsScreenKt.onTextChanged(
                        this.flow1,
                        this.flow2, (String) value);
            }

            case 5: {
                return CustomCardSettingsScreenKt.onBlankModeChanged(
                        this.flow1,
                        this.flow2, ((Boolean) value).booleanValue());
            }

            case 6: {
                return CustomCardSettingsScreenKt.onCriticalTextChanged(
                        this.flow1,
                        this.flow2, (String) value);
            }

            case 7: {
                return SettingsScreenKt.NotificationIslandText(
                        this.flow1,
                        this.flow2, (String) value);
            }

            default: {
                return SettingsScreenKt.onUpdateInfoChanged(
                        this.flow1,
                        this.flow2, (UpdateInfo) value);
            }
        }
    }
}
