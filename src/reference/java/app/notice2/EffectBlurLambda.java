/*
 * Composable body that lays out one box node and hands blur settings to its children. It first
 * decides whether blur applies and picks the box modifier from that. It then emits the node and
 * writes the measure policy, the local map, the key hash and the modifier into it. Finally it runs
 * the captured content with three EffectLocals values provided. When the composer's P check fails,
 * it calls S instead.
 */
package app.notice2;

import androidx.compose.runtime.Composer;
import B.v0_2;

import E.c0_2;

import Q0.P_2;

import S0.z_2;

import d0.G_2;
import d0.o0_2;
import d0.s0_2;

import kotlin.Unit;

import p3.r_2;

import kotlin.jvm.functions.Function2;

public final class EffectBlurLambda implements Function2 {
    public final ImageEffect $style;
    public final String $text;
    public final float $radius;
    public final n0.f_2 $content;

    public EffectBlurLambda(ImageEffect style, String text, float radius, n0.f_2 content) {
        this.$style = style;
        this.$text = text;
        this.$radius = radius;
        this.$content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer $composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        boolean shouldRun = (changed & 3) != 2;
        int changedBit = changed & 1;
        G_2 $composer2 = (G_2) $composer;
        if ($composer2.P(changedBit, shouldRun)) {
            r_2 warmRing = p3.d_2.l($composer);
            ImageEffect style = this.$style;
            float radius = this.$radius;
            String text;
            // Blur applies only for the BLUR style with a non-null text for which M3.i_2.D0
            // returns false and a positive radius; for example, BLUR with radius 0 gives false, so
            // the plain base modifier is used.
            boolean blurReady = style == ImageEffect.BLUR && (text = this.$text) != null && !M3.i_2.D0(text) && radius > 0.0F;
            t0.q_2 fillMaxSize = v0_2.c;
            t0.q_2 base = t0.n_2.a;
            // warmRing from p3.d_2.l joins the modifier only when blur applies, but it is provided
            // below as LocalBlurState in either case.
            t0.q_2 boxModifier = fillMaxSize.c(blurReady ? p3.d_2.k(base, warmRing) : base);
            P_2 rowMeasurePolicy = B.o_2.d(t0.b_2.i, false);
            long compositeKeyHash$iv = $composer2.T;
            int $changed$iv = Long.hashCode(compositeKeyHash$iv);
            o0_2 localMap$iv = $composer2.m();
            t0.q_2 outerModifier$iv = t0.a_2.c($composer, boxModifier);
            S0.f_2.b.getClass();
            z_2 factory$iv = S0.e_2.b;
            $composer2.a0();
            boolean inserting = $composer2.S;
            // When the composer's S flag is set, the node is created through factory$iv; otherwise
            // k0 is called.
            if (inserting) {
                $composer2.l(factory$iv);
            } else {
                $composer2.k0();
            }
            d0.q_2.A(S0.e_2.e, $composer, rowMeasurePolicy);
            d0.q_2.A(S0.e_2.d, $composer, localMap$iv);
            Integer num = $changed$iv;
            d0.q_2.A(S0.e_2.f, $composer, num);
            d0.q_2.w($composer, S0.e_2.g);
            d0.q_2.A(S0.e_2.c, $composer, outerModifier$iv);
            // The three locals pass warmRing, the style and the radius to the captured content,
            // which runs wrapped in a c0_2.
            d0.q_2.b(new s0_2[]{EffectLocals.LocalBlurState.a(warmRing), EffectLocals.LocalImageEffect.a(style), EffectLocals.LocalBlurRadius.a(radius)},
                    n0.k_2.d(66264956, new c0_2(this.$content, 4, (byte) 0), $composer), $composer, 56);
            $composer2.q(true);
        } else {
            $composer2.S();
        }
        return Unit.INSTANCE;
    }
}
