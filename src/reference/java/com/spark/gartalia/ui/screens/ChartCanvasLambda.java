package com.spark.gartalia.ui.screens;

import java.util.List;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Carries every argument of the three ChartCanvasKt targets, so a call can be repeated later with
 * the same values. Only the Composer and the int change per call.
 */
public final class ChartCanvasLambda implements Function2 {
    public final int variant;
    public final List points;
    public final Function1 flowA;
    public final long timestamp;
    public final app.ui.animation.Q_2 range;
    public final boolean flagA;
    public final boolean flagB;
    public final Function1 flowB;
    public final List labels;
    public final Function1 flowC;
    public final A0.w_2 modifier;
    public final Function1 flowD;
    public final q3.f_2 style;
    public final int sizeA;
    public final int sizeB;
    public final int sizeC;

    /**
     * The parameter list mirrors the target signature. flowA to flowD share Function1 and sizeA to
     * sizeC share int, so reordering them compiles but sends values to the wrong slot.
     */
    public ChartCanvasLambda(List points, Function1 flowA, long timestamp, app.ui.animation.Q_2 range, boolean flagA, boolean flagB, Function1 flowB, List labels, Function1 flowC, A0.w_2 modifier, Function1 flowD, q3.f_2 style, int sizeA, int sizeB, int sizeC, int synthVar) {
        this.variant = synthVar;
        this.points = points;
        this.flowA = flowA;
        // timestamp is kept as a primitive long, so no boxing happens between capture and call.
        this.timestamp = timestamp;
        this.range = range;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flowB = flowB;
        this.labels = labels;
        this.flowC = flowC;
        this.modifier = modifier;
        this.flowD = flowD;
        this.style = style;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
        this.sizeC = sizeC;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // Variant 0 calls chartCanvasContent1, 1 calls chartCanvasContent2, and anything else
        // calls chartCanvasContent3. All three get the fields in the same order.
        switch (this.variant) {
            case 0: {
                return ChartCanvasKt.chartCanvasContent1(
                        this.points, this.flowA, this.timestamp, this.range, this.flagA, this.flagB, this.flowB, this.labels,
                        this.flowC, this.modifier, this.flowD, this.style, this.sizeA, this.sizeB, this.sizeC,
                        (Composer) a, ((Integer) b).intValue());
            }
            case 1: {
                return ChartCanvasKt.chartCanvasContent2(
                        this.points, this.flowA, this.timestamp, this.range, this.flagA, this.flagB, this.flowB, this.labels,
                        this.flowC, this.modifier, this.flowD, this.style, this.sizeA, this.sizeB, this.sizeC,
                        (Composer) a, ((Integer) b).intValue());
            }
            default: {
                return ChartCanvasKt.chartCanvasContent3(
                        this.points, this.flowA, this.timestamp, this.range, this.flagA, this.flagB, this.flowB, this.labels,
                        this.flowC, this.modifier, this.flowD, this.style, this.sizeA, this.sizeB, this.sizeC,
                        (Composer) a, ((Integer) b).intValue());
            }
        }
    }
}
