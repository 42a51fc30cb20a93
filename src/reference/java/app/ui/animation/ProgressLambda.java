/*
 * Composes b0.j_2.b with the captured offset, the caption style read from TextStyleLocal, and a
 * ContentSlot built from colorScheme and path. When g.P says the call should not compose, it calls
 * g.S() instead.
 */
package app.ui.animation;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import d1.O_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ProgressLambda implements Function2 {
    public final long offset;
    public final PaddingValues path;
    public final Function3 colorScheme;

    public ProgressLambda(long offset, PaddingValues path, Function3 colorScheme) {
        this.offset = offset;
        this.path = path;
        this.colorScheme = colorScheme;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // mustCompose is false only when the low two bits of changed equal 2. For example, changed
        // 2 gives false with key 0, and changed 3 gives true with key 1. Both values go to g.P,
        // which picks the branch.
        boolean mustCompose = (intValue & 3) != 2;
        int key = intValue & 1;
        d0.G_2 g = (d0.G_2) composer;
        if (g.P(key, mustCompose)) {
            O_2 style = ((TextStyles) g.k(TextStyleLocal.current)).caption;
            // The ContentSlot with kind 0 is wrapped by n0.k_2.d under a fixed key, then passed as
            // the content of b0.j_2.b.
            n0.f_2 composable = n0.k_2.d(417635459, new ContentSlot(0, this.colorScheme, this.path), g);
            b0.j_2.b(this.offset, style, composable, g, 384);
        } else {
            g.S();
        }
        return Unit.INSTANCE;
    }
}
