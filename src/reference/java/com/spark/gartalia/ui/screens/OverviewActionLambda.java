/*
 * Wraps the overview screen's permission requests as no-argument callbacks. Three result
 * launchers, a context and two mutable states are captured once, and invoke passes them unchanged
 * to the OverviewScreenKt request function that the stored variant selects. Each instance
 * therefore triggers the same request every time it runs, and invoke returns whatever that request
 * function returns.
 */
package com.spark.gartalia.ui.screens;

import androidx.activity.compose.ManagedActivityResultLauncher;
import android.content.Context;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * Zero-argument action in which variants 0 to 8 each request one permission. Every branch gets the
 * same six captured values in the same order.
 */
public final class OverviewActionLambda implements Function0 {
    /**
     * Final, so an instance can never switch to a different permission after construction. It is
     * only read in invoke's switch.
     */
    public final int variant;
    public final MutableState mutableState;
    public final MutableState mutableState2;
    /**
     * The launchers are told apart only by position. Every call passes them as launcher, context,
     * launcher2, launcher3, so swapping fields or constructor arguments changes which launcher
     * each request uses.
     */
    public final ManagedActivityResultLauncher launcher;
    public final Context context;
    public final ManagedActivityResultLauncher launcher2;
    public final ManagedActivityResultLauncher launcher3;

    /**
     * The parameter order matches the six-argument constructor; only the trailing variant is
     * added.
     */
    public OverviewActionLambda(ManagedActivityResultLauncher launcher, Context context, ManagedActivityResultLauncher launcher2, ManagedActivityResultLauncher launcher3, MutableState mutableState, MutableState mutableState2, int variant) {
        // Example: new OverviewActionLambda(l, c, l2, l3, s, s2, 6) later calls
        // requestSmsPermission(l, c, l2, l3, s, s2) each time it is invoked.
        this.variant = variant;
        this.launcher = launcher;
        this.context = context;
        this.launcher2 = launcher2;
        this.launcher3 = launcher3;
        this.mutableState = mutableState;
        this.mutableState2 = mutableState2;
    }

    /**
     * This constructor always sets variant 9, which falls to the default branch and so runs
     * requestNextMissingPermission.
     */
    public OverviewActionLambda(ManagedActivityResultLauncher launcher, Context context, ManagedActivityResultLauncher launcher2, ManagedActivityResultLauncher launcher3, MutableState mutableState, MutableState mutableState2) {
        // The assignments run in a different order than in the seven-argument constructor, which
        // has no effect because each final field is set exactly once.
        this.variant = 9;
        this.mutableState = mutableState;
        this.launcher = launcher;
        this.context = context;
        this.launcher2 = launcher2;
        this.launcher3 = launcher3;
        this.mutableState2 = mutableState2;
    }

    /**
     * invoke takes no arguments, so no cast or unboxing can fail here. Any failure comes from the
     * called request function.
     */
    @Override
    public final Object invoke() {
        // Values 9 and above, and negative values, all reach the default branch. The numbering is
        // positional, so renumbering cases changes what an object built with a given variant does.
        switch (this.variant) {
            case 0:
                // The states are copied into locals before the call, while the launchers are read
                // straight from the fields; both forms pass the same objects.
                MutableState mutableState = this.mutableState;
                MutableState mutableState2 = this.mutableState2;
                return OverviewScreenKt.requestNotificationPermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState, mutableState2);
            case 1:
                MutableState mutableState3 = this.mutableState;
                MutableState mutableState4 = this.mutableState2;
                return OverviewScreenKt.requestPromotedPermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState3, mutableState4);
            case 2:
                MutableState mutableState5 = this.mutableState;
                MutableState mutableState6 = this.mutableState2;
                return OverviewScreenKt.requestBatteryPermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState5, mutableState6);
            case 3:
                MutableState mutableState7 = this.mutableState;
                MutableState mutableState8 = this.mutableState2;
                return OverviewScreenKt.requestNotificationListenerPermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState7, mutableState8);
            case 4:
                MutableState mutableState9 = this.mutableState;
                MutableState mutableState10 = this.mutableState2;
                return OverviewScreenKt.requestAccessibilityPermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState9, mutableState10);
            case 5:
                MutableState mutableState11 = this.mutableState;
                MutableState mutableState12 = this.mutableState2;
                return OverviewScreenKt.requestUsageStatsPermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState11, mutableState12);
            case 6:
                MutableState mutableState13 = this.mutableState;
                MutableState mutableState14 = this.mutableState2;
                return OverviewScreenKt.requestSmsPermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState13, mutableState14);
            case 7:
                MutableState mutableState15 = this.mutableState;
                MutableState mutableState16 = this.mutableState2;
                return OverviewScreenKt.requestBluetoothPermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState15, mutableState16);
            case 8:
                MutableState mutableState17 = this.mutableState;
                MutableState mutableState18 = this.mutableState2;
                return OverviewScreenKt.requestMicrophonePermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState17, mutableState18);
            default:
                // A mistyped variant given to the seven-argument constructor does not throw. It
                // silently runs this fallback request instead of the intended one.
                MutableState mutableState19 = this.mutableState;
                MutableState mutableState20 = this.mutableState2;
                return OverviewScreenKt.requestNextMissingPermission(this.launcher, this.context, this.launcher2, this.launcher3, mutableState19, mutableState20);
        }
    }

}
