package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * No-argument action that calls one of five handlers with the same three states. Variant 4 and
 * every unlisted value reach onThreeStatesAction5.
 */
public final class SettingsNullaryLambda implements Function0 {
    public final int variant;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    /**
     * firstState to thirdState keep their order into every handler. Swapping arguments at construction
     * compiles but changes which state each handler sees.
     */
    public SettingsNullaryLambda(MutableState firstState, MutableState secondState, MutableState thirdState, int synthVar) {
        this.variant = synthVar;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                return SettingsScreenKt.onThreeStatesAction1(this.firstState, this.secondState, this.thirdState);
            }

            case 1: {
                return SettingsScreenKt.onThreeStatesAction2(this.firstState, this.secondState, this.thirdState);
            }

            case 2: {
                return SettingsScreenKt.onThreeStatesAction3(this.firstState, this.secondState, this.thirdState);
            }

            case 3: {
                return SettingsScreenKt.onThreeStatesAction4(this.firstState, this.secondState, this.thirdState);
            }

            default: {
                return SettingsScreenKt.onThreeStatesAction5(this.firstState, this.secondState, this.thirdState);
            }
        }
    }
}
