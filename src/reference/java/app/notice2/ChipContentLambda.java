/*
 * Composable body that runs its work only when the composer's P check passes, and otherwise calls
 * S. In the running case it calls d0.q_2.a with X_2.a.a applied to a w_2 wrapping the effect's q
 * field, plus a composable from n0.k_2.d around an EffectBlurLambda that receives the style, text,
 * alpha and content.
 */
package app.notice2;

import androidx.compose.runtime.Composer;
import A0.w_2;

import app.ui.animation.Q_2;
import app.ui.animation.X_2;

import d0.G_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChipContentLambda implements Function2 {
    public final Q_2 $effect;
    public final ImageEffect $style;
    public final String $text;
    public final float $alpha;
    public final n0.f_2 $content;

    public ChipContentLambda(Q_2 effect, ImageEffect style, String text, float alpha, n0.f_2 content) {
        this.$effect = effect;
        this.$style = style;
        this.$text = text;
        this.$alpha = alpha;
        this.$content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer $composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // shouldRun is false only when the low two bits of changed equal 2; for example, changed 6
        // gives 6 & 3 = 2, so it is false, while changed 7 gives 3, so it is true.
        boolean shouldRun = (changed & 3) != 2;
        int changedBit = changed & 1;
        G_2 $composer2 = (G_2) $composer;
        if ($composer2.P(changedBit, shouldRun)) {
            // The alpha captured here is passed on as EffectBlurLambda's radius argument.
            d0.q_2.a(X_2.a.a(new w_2(this.$effect.q)), n0.k_2.d(-335561854, new EffectBlurLambda(this.$style, this.$text, this.$alpha, this.$content), $composer), $composer, 56);
        } else {
            $composer2.S();
        }
        return Unit.INSTANCE;
    }
}
