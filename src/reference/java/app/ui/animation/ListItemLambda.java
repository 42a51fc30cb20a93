/*
 * Replays one ColorPalette2.sheet call as a two-argument function. The constructor captures all
 * sixteen arguments. invoke passes them back with the Composer, a changed value derived from the
 * captured flags, and extra unchanged as the final flags argument.
 */
package app.ui.animation;

import androidx.compose.runtime.Composer;
import A0.Y;

import kotlin.Unit;

import t0.q_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ListItemLambda implements Function2 {
    public final Function0 source;
    public final q_2 modifier;
    public final SheetState state;
    public final float alpha;
    public final boolean enabled;
    public final Y colors;
    public final long startTime;
    public final long endTime;
    public final float progress;
    public final long duration;
    public final Function2 leading;
    public final Function2 trailing;
    public final SheetOptions content;
    public final n0.f_2 header;
    public final int flags;
    public final int extra;

    /**
     * flags and extra come last and are not forwarded as sheet content. They become the two
     * trailing flag arguments of sheet.
     */
    public ListItemLambda(Function0 source, q_2 modifier, SheetState state, float alpha, boolean enabled,
            Y colors, long startTime, long endTime, float progress, long duration, Function2 leading,
            Function2 trailing, SheetOptions content, n0.f_2 header, int flags, int extra) {
        this.source = source;
        this.modifier = modifier;
        this.state = state;
        this.alpha = alpha;
        this.enabled = enabled;
        this.colors = colors;
        this.startTime = startTime;
        this.endTime = endTime;
        this.progress = progress;
        this.duration = duration;
        this.leading = leading;
        this.trailing = trailing;
        this.content = content;
        this.header = header;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The low bit is set on flags before d0.q_2.C. The changedArg the caller passes is
        // ignored, so the changed value comes only from what the constructor captured.
        int changed = d0.q_2.C(this.flags | 1);
        // extra skips the d0.q_2.C step and reaches sheet as it was given.
        int extraFlags = this.extra;
        // Order must match sheet. alpha and progress are both float, the three time values are
        // long, and leading and trailing are both Function2, so swaps still compile.
        ColorPalette2.sheet(this.source, this.modifier, this.state, this.alpha, this.enabled, this.colors,
                this.startTime, this.endTime, this.progress, this.duration, this.leading, this.trailing,
                this.content, this.header, composer, changed, extraFlags);
        return Unit.INSTANCE;
    }
}
