package app.ui.animation;

import kotlin.Unit;

public final class FadeLambda implements E3.e_2 {
    public final long startTime;
    public final E3.a_2 easing;
    public final boolean reverse;
    public final boolean loop;

    public FadeLambda(long startTime, E3.a_2 easing, boolean reverse, boolean loop, int flags) {
        this.startTime = startTime;
        this.easing = easing;
        this.reverse = reverse;
        this.loop = loop;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        d0.k_2 composer = (d0.k_2) composerArg;
        // Always d0.q_2.C(1), whatever flags the constructor received.
        int changed = d0.q_2.C(1);
        // Replays the values captured at construction on every invoke.
        ColorPalette2.fade(this.startTime, this.easing, this.reverse, this.loop, composer, changed);
        return Unit.INSTANCE;
    }
}
