/*
 * Wraps three ChartCanvasKt canvas functions as one Function2. The constructor stores fifteen
 * chart inputs plus a variant. invoke adds the Composer and int taken from its two arguments and
 * passes all seventeen values, in one fixed order, to the function the variant picks. The fields
 * are final, so every call on one instance reads the same captured points, formatters, colours and
 * sizes.
 */
package com.spark.gartalia.ui.screens;

import java.util.List;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.material3.ColorScheme;
import androidx.compose.ui.graphics.Color;
import kotlin.Pair;

public final class ChartCanvasLambda implements Function2 {
    public final int variant;
    public final List points;
    public final Function1 valueOf;
    public final long color;
    public final ColorScheme colorScheme;
    public final boolean interactive;
    public final boolean showZeroLine;
    public final Function1 formatValue;
    public final List secondaryPoints;
    public final Function1 secondaryValueOf;
    /**
     * Unlike color, this field is a Color reference rather than a raw long, so it can hold null
     * and is passed along as an object.
     */
    public final Color secondaryColor;
    public final Function1 formatSecondary;
    /**
     * Raw Pair whose component types are not checked here; only the callee relies on what it
     * holds.
     */
    public final Pair secondaryRange;
    /**
     * sizeA, sizeB and sizeC reach the callee as its thirteenth to fifteenth arguments, just ahead
     * of the Composer and the int.
     */
    public final int sizeA;
    public final int sizeB;
    public final int sizeC;

    /**
     * The parameter list mirrors the target signature. valueOf, formatValue, secondaryValueOf and
     * formatSecondary share Function1 and sizeA to sizeC share int, so reordering them compiles but
     * sends values to the wrong slot.
     */
    public ChartCanvasLambda(List points, Function1 valueOf, long color, ColorScheme colorScheme, boolean interactive, boolean showZeroLine, Function1 formatValue, List secondaryPoints, Function1 secondaryValueOf, Color secondaryColor, Function1 formatSecondary, Pair secondaryRange, int sizeA, int sizeB, int sizeC, int synthVar) {
        // variant is fixed here and read on every invoke, so one instance always reaches the same
        // canvas function.
        this.variant = synthVar;
        this.points = points;
        this.valueOf = valueOf;
        // color is kept as a primitive long, so no boxing happens between capture and call.
        this.color = color;
        this.colorScheme = colorScheme;
        this.interactive = interactive;
        this.showZeroLine = showZeroLine;
        this.formatValue = formatValue;
        this.secondaryPoints = secondaryPoints;
        this.secondaryValueOf = secondaryValueOf;
        this.secondaryColor = secondaryColor;
        this.formatSecondary = formatSecondary;
        this.secondaryRange = secondaryRange;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
        this.sizeC = sizeC;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // Variant 0 calls chartCanvasContent1, 1 calls chartCanvasContent2, and any other value,
        // such as 2 or 9, calls chartCanvasContent3. All three branches pass identical arguments,
        // so the variant alone decides the result. The casts of a and b sit inside each argument
        // list. A wrong Composer type or a null b therefore throws after the branch is chosen but
        // before the callee runs.
        switch (this.variant) {
            case 0: {
                return ChartCanvasKt.chartCanvasContent1(
                        this.points, this.valueOf, this.color, this.colorScheme, this.interactive, this.showZeroLine, this.formatValue, this.secondaryPoints,
                        this.secondaryValueOf, this.secondaryColor, this.formatSecondary, this.secondaryRange, this.sizeA, this.sizeB, this.sizeC,
                        (Composer) a, ((Integer) b).intValue());
            }
            case 1: {
                return ChartCanvasKt.chartCanvasContent2(
                        this.points, this.valueOf, this.color, this.colorScheme, this.interactive, this.showZeroLine, this.formatValue, this.secondaryPoints,
                        this.secondaryValueOf, this.secondaryColor, this.formatSecondary, this.secondaryRange, this.sizeA, this.sizeB, this.sizeC,
                        (Composer) a, ((Integer) b).intValue());
            }
            default: {
                return ChartCanvasKt.chartCanvasContent3(
                        this.points, this.valueOf, this.color, this.colorScheme, this.interactive, this.showZeroLine, this.formatValue, this.secondaryPoints,
                        this.secondaryValueOf, this.secondaryColor, this.formatSecondary, this.secondaryRange, this.sizeA, this.sizeB, this.sizeC,
                        (Composer) a, ((Integer) b).intValue());
            }
        }
    }
}
