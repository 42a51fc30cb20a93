/*
 * Replays one ControlDefaults.container call as a two-argument function. The constructor captures
 * every argument, and invoke hands them back in the same order with the Composer it receives.
 */
package app.ui.animation;

import androidx.compose.runtime.Composer;
import kotlin.Unit;

import t0.q_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class BorderLambda implements Function2 {
    public final ControlDefaults shape;
    public final ControlState brush;
    public final q_2 clip;
    public final boolean filled;
    public final ControlColors pathBrush;
    public final Function2 content;
    public final Function3 border;
    public final float width;
    public final float height;
    public final int flags;

    public BorderLambda(ControlDefaults shape, ControlState brush, q_2 clip, boolean filled, ControlColors pathBrush,
            Function2 content, Function3 border, float width, float height, int flags) {
        this.shape = shape;
        this.brush = brush;
        this.clip = clip;
        this.filled = filled;
        this.pathBrush = pathBrush;
        this.content = content;
        this.border = border;
        this.width = width;
        this.height = height;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The flags are ORed with 1 before going through d0.q_2.C. The caller's changedArg is
        // never read, so the changed value depends only on the captured flags.
        int changed = d0.q_2.C(this.flags | 1);
        // The order must match container. width and height are both float, so a swap would still
        // compile.
        this.shape.container(this.brush, this.clip, this.filled, this.pathBrush, this.content, this.border, this.width, this.height, composer, changed);
        return Unit.INSTANCE;
    }
}
