/*
 * Binds a FeatureSettings, a Context and twelve MutableState values to a Function3 of a
 * ColumnScope, a Composer and an Integer. invoke casts its three arguments into locals and passes
 * them after the fourteen captured values, seventeen arguments in all. Variant 0 calls
 * notificationIslandSubPageB and any other value calls notificationIslandSubPageSection, each with
 * identical arguments.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;

public final class SettingsTripleLambda2 implements Function3 {
    public final int variant;
    /**
     * First argument to both section functions, ahead of context.
     */
    public final FeatureSettings state;
    public final Context context;
    /**
     * flow1 to flow12 share one type and go to the callee as its third to fourteenth arguments in
     * number order. A swap at construction compiles and changes which state each slot reads.
     */
    public final MutableState flow1;
    public final MutableState flow2;
    public final MutableState flow3;
    public final MutableState flow4;
    public final MutableState flow5;
    public final MutableState flow6;
    public final MutableState flow7;
    public final MutableState flow8;
    public final MutableState flow9;
    public final MutableState flow10;
    public final MutableState flow11;
    public final MutableState flow12;

    public SettingsTripleLambda2(FeatureSettings state, Context context, MutableState flow1, MutableState flow2, MutableState flow3, MutableState flow4, MutableState flow5, MutableState flow6, MutableState flow7, MutableState flow8, MutableState flow9, MutableState flow10, MutableState flow11, MutableState flow12, int synthVar) {
        this.variant = synthVar;
        this.state = state;
        this.context = context;
        this.flow1 = flow1;
        this.flow2 = flow2;
        this.flow3 = flow3;
        this.flow4 = flow4;
        this.flow5 = flow5;
        this.flow6 = flow6;
        this.flow7 = flow7;
        this.flow8 = flow8;
        this.flow9 = flow9;
        this.flow10 = flow10;
        this.flow11 = flow11;
        this.flow12 = flow12;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // Example: variant 0 calls notificationIslandSubPageB, while 1 or -2 call
        // notificationIslandSubPageSection. A null c throws NullPointerException on unboxing
        // before either call.
        switch (this.variant) {
            case 0: {
                ColumnScope scope = (ColumnScope) a;
                Composer composer = (Composer) b;
                int intValue = ((Integer) c).intValue();
                return SettingsScreenKt.notificationIslandSubPageB(this.state, this.context, this.flow1, this.flow2, this.flow3, this.flow4, this.flow5, this.flow6, this.flow7, this.flow8, this.flow9, this.flow10, this.flow11, this.flow12, scope, composer, intValue);
            }
            default: {
                ColumnScope scope2 = (ColumnScope) a;
                Composer composer2 = (Composer) b;
                int param = ((Integer) c).intValue();
                return SettingsScreenKt.notificationIslandSubPageSection(this.state, this.context, this.flow1, this.flow2, this.flow3, this.flow4, this.flow5, this.flow6, this.flow7, this.flow8, this.flow9, this.flow10, this.flow11, this.flow12, scope2, composer2, param);
            }
        }
    }
}
