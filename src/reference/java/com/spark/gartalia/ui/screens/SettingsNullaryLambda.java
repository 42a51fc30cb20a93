package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * No-argument action that calls one of five handlers with the same three flows. Variant 4 and
 * every unlisted value reach onThreeStatesAction5.
 */
public final class SettingsNullaryLambda implements Function0 {
    public final int variant;
    public final MutableState flow1;
    public final MutableState flow2;
    public final MutableState flow3;

    /**
     * flow1 to flow3 keep their order into every handler. Swapping arguments at construction
     * compiles but changes which flow each handler sees.
     */
    public SettingsNullaryLambda(MutableState flow1, MutableState flow2, MutableState flow3, int synthVar) {
        this.variant = synthVar;
        this.flow1 = flow1;
        this.flow2 = flow2;
        this.flow3 = flow3;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                return SettingsScreenKt.onThreeStatesAction1(this.flow1, this.flow2, this.flow3);
            }

            case 1: {
                return SettingsScreenKt.onThreeStatesAction2(this.flow1, this.flow2, this.flow3);
            }

            case 2: {
                return SettingsScreenKt.onThreeStatesAction3(this.flow1, this.flow2, this.flow3);
            }

            case 3: {
                return SettingsScreenKt.onThreeStatesAction4(this.flow1, this.flow2, this.flow3);
            }

            default: {
                return SettingsScreenKt.onThreeStatesAction5(this.flow1, this.flow2, this.flow3);
            }
        }
    }
}
