/*
 * Packages a deferred call to ColorPalette2.fade as a Function2, so a composer can run it later
 * with the start time, easing, reverse and loop values fixed when the object was built.
 */
package app.ui.animation;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FadeLambda implements Function2 {
    public final long startTime;
    public final Function0 easing;
    public final boolean reverse;
    public final boolean loop;

    public FadeLambda(long startTime, Function0 easing, boolean reverse, boolean loop, int flags) {
        this.startTime = startTime;
        this.easing = easing;
        this.reverse = reverse;
        this.loop = loop;
    }

    /**
     * changedArg is ignored; only the composer argument reaches fade.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // A composerArg that is not a Composer fails here with ClassCastException.
        Composer composer = (Composer) composerArg;
        // Always d0.q_2.C(1), whatever flags the constructor received.
        int changed = d0.q_2.C(1);
        // Replays the values captured at construction on every invoke.
        ColorPalette2.fade(this.startTime, this.easing, this.reverse, this.loop, composer, changed);
        return Unit.INSTANCE;
    }
}
