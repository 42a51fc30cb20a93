/*
 * Replays one ColorPalette2.sheetLayout call as a two-argument function. The constructor captures
 * fifteen values, including the coroutine scope, the sheet state and the header, footer and
 * snackbar slots. invoke passes them back in order with the Composer. The trailing int constructor
 * argument is not among the values passed on.
 */
package app.ui.animation;

import androidx.compose.runtime.Composer;
import kotlin.Unit;

import t.c_2;

import A0.Y;

import t0.q_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ScaffoldLambda implements Function2 {
    public final c_2 scaffold;
    public final CoroutineScope scope;
    public final Function0 sheet;
    public final Function1 drawer;
    public final q_2 shape;
    public final SheetState state;
    public final float elevation;
    public final boolean enabled;
    public final Y colors;
    public final long minWidth;
    public final long maxWidth;
    public final float padding;
    public final Function2 header;
    public final Function2 footer;
    public final n0.f_2 snackbar;

    /**
     * Only the first fifteen parameters are kept. Their order must line up with both the fields
     * and sheetLayout's parameters.
     */
    public ScaffoldLambda(c_2 scaffold, CoroutineScope scope, Function0 sheet, Function1 drawer,
            q_2 shape, SheetState state, float elevation, boolean enabled, Y colors, long minWidth,
            long maxWidth, float padding, Function2 header, Function2 footer, n0.f_2 snackbar, int flags) {
        this.scaffold = scaffold;
        this.scope = scope;
        this.sheet = sheet;
        this.drawer = drawer;
        this.shape = shape;
        this.state = state;
        this.elevation = elevation;
        this.enabled = enabled;
        this.colors = colors;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.padding = padding;
        this.header = header;
        this.footer = footer;
        this.snackbar = snackbar;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedArg from the caller is not read. Only the composer is taken from the call.
        Composer composer = (Composer) composerArg;
        // changed comes from the constant 71, not from any captured value, so every invocation
        // passes the same number to sheetLayout.
        int changed = d0.q_2.C(71);
        // Order must match sheetLayout. header and footer are both Function2, minWidth and maxWidth
        // both long, and elevation and padding both float. Swaps still compile and only show up on
        // screen.
        ColorPalette2.sheetLayout(this.scaffold, this.scope, this.sheet, this.drawer, this.shape, this.state,
                this.elevation, this.enabled, this.colors, this.minWidth, this.maxWidth, this.padding,
                this.header, this.footer, this.snackbar, composer, changed);
        return Unit.INSTANCE;
    }
}
