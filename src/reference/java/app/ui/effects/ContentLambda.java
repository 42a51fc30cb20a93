/*
 * Replays one X.b_2.e call as a two-argument function. The constructor captures the title, style,
 * four long values, three ints, the enabled flag and a d1.O_2 layout. invoke passes them back in
 * order with the Composer.
 */
package app.ui.effects;

import androidx.compose.runtime.Composer;
import d1.O_2;

import kotlin.Unit;

import t0.q_2;

import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    public final String title;
    public final q_2 style;
    public final long startTime;
    public final long endTime;
    public final long pivot;
    public final long offset;
    public final int count;
    public final boolean enabled;
    public final int index;
    public final int padding;
    public final O_2 layout;

    /**
     * The trailing flags parameter is accepted but not kept.
     */
    public ContentLambda(String title, q_2 style, long startTime, long endTime, long pivot, long offset, int count, boolean enabled,
            int index, int padding, O_2 layout, int flags) {
        this.title = title;
        this.style = style;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pivot = pivot;
        this.offset = offset;
        this.count = count;
        this.enabled = enabled;
        this.index = index;
        this.padding = padding;
        this.layout = layout;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changed is derived from the constant 49 on every call, and changedArg is not read.
        int changed = d0.q_2.C(49);
        // The order must match X.b_2.e. startTime, endTime, pivot and offset are all long, and
        // count, index and padding are all int, so a swap would still compile.
        X.b_2.e(this.title, this.style, this.startTime, this.endTime, this.pivot, this.offset, this.count, this.enabled, this.index,
                this.padding, this.layout, composer, changed);
        return Unit.INSTANCE;
    }
}
