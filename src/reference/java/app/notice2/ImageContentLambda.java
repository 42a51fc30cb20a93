/*
 * One Function2 class serves two composable bodies, chosen by the $kind that each constructor
 * sets. Kind 0 emits a box with a background taken from the n field of the Q_2 read through
 * $composer2.k(S_2.a). It draws the captured bitmap into that box when one is present, then runs
 * the content inside the same box. Kind 1 forwards the path, corner radius, alpha and content to
 * ImageContentKt.ImageContent.
 */
package app.notice2;

import androidx.compose.runtime.Composer;
import B.v0_2;

import Q0.P_2;

import S0.z_2;

import app.ui.animation.Q_2;
import app.ui.animation.S_2;

import android.graphics.Bitmap;

import d0.G_2;
import d0.o0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ImageContentLambda implements Function2 {
    // 0 draws a bitmap source, 1 calls ImageContent with a path source
    public final int $kind;
    public final Object $source;
    public final n0.f_2 $content;
    public final int $cornerRadius;
    public final float $alpha;

    /**
     * The bitmap form sets $kind to 0; the bitmap may be null, in which case only the box and the
     * content are emitted.
     */
    public ImageContentLambda(Bitmap bitmap, n0.f_2 content, int cornerRadius, float alpha) {
        this.$kind = 0;
        this.$source = bitmap;
        this.$content = content;
        this.$cornerRadius = cornerRadius;
        this.$alpha = alpha;
    }

    public ImageContentLambda(String path, int cornerRadius, float alpha, n0.f_2 content, int changed) {
        this.$kind = 1;
        this.$source = path;
        this.$cornerRadius = cornerRadius;
        this.$alpha = alpha;
        this.$content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any kind other than 0 takes the path branch; the constructors set only 0 or 1.
        switch (this.$kind) {
            case 0:
                {
                    Bitmap bitmap = (Bitmap) this.$source;
                    Composer $composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    boolean shouldRun = (changed & 3) != 2;
                    int changedBit = changed & 1;
                    G_2 $composer2 = (G_2) $composer;
                    if ($composer2.P(changedBit, shouldRun)) {
                        t0.q_2 fillMaxSize = v0_2.c;
                        t0.q_2 backgroundModifier = v.k_2.f(fillMaxSize, ((Q_2) $composer2.k(S_2.a)).n, A0.G_2.b);
                        P_2 rowMeasurePolicy = B.o_2.d(t0.b_2.i, false);
                        long compositeKeyHash$iv = $composer2.T;
                        int $changed$iv2 = Long.hashCode(compositeKeyHash$iv);
                        o0_2 localMap$iv = $composer2.m();
                        t0.q_2 outerModifier$iv = t0.a_2.c($composer2, backgroundModifier);
                        S0.f_2.b.getClass();
                        z_2 factory$iv = S0.e_2.b;
                        $composer2.a0();
                        if ($composer2.S) {
                            $composer2.l(factory$iv);
                        } else {
                            $composer2.k0();
                        }
                        d0.q_2.A(S0.e_2.e, $composer2, rowMeasurePolicy);
                        d0.q_2.A(S0.e_2.d, $composer2, localMap$iv);
                        Integer num = $changed$iv2;
                        d0.q_2.A(S0.e_2.f, $composer2, num);
                        d0.q_2.w($composer2, S0.e_2.g);
                        d0.q_2.A(S0.e_2.c, $composer2, outerModifier$iv);
                        // Each branch starts with X under its own key, and the two keys differ by
                        // one; each branch ends with q(false).
                        if (bitmap == null) {
                            $composer2.X(-972327601);
                            $composer2.q(false);
                        } else {
                            $composer2.X(-972327600);
                            A0.f_2 imageBitmap = new A0.f_2(bitmap);
                            int cornerRadius = this.$cornerRadius;
                            t0.q_2 blurModifier = t0.n_2.a;
                            // A cornerRadius of 0 or less leaves the modifier as the plain
                            // t0.n_2.a; for example, 12 becomes radius 12f, which is passed as
                            // both of x0.a_2's first two arguments before A0.G_2.p applies it.
                            if (cornerRadius > 0) {
                                float radius = cornerRadius;
                                float minRadius = 0;
                                if (p1.f_2.a(radius, minRadius) > 0) {
                                    p1.f_2.a(radius, minRadius);
                                }
                                blurModifier = A0.G_2.p(blurModifier, new x0.a_2(radius, radius, 0, true));
                            }
                            // The image fills the box through fillMaxSize combined with that
                            // modifier and is drawn at the captured alpha.
                            v.k_2.c(imageBitmap, fillMaxSize.c(blurModifier), this.$alpha, $composer2, 24624, 200);
                            $composer2.q(false);
                        }
                        // The content runs after the image branch, with changed 0, so it comes
                        // after the image among the box's children whether or not a bitmap was
                        // drawn.
                        Integer num2 = 0;
                        this.$content.invoke($composer2, num2);
                        $composer2.q(true);
                    } else {
                        $composer2.S();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    String path = (String) this.$source;
                    Composer $composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    // changedArg is only cast; the changed value passed on comes from d0.q_2.C
                    // applied to the constant 3073, not from the caller.
                    int updatedChanged = d0.q_2.C(3073);
                    ImageContentKt.ImageContent(path, this.$cornerRadius, this.$alpha, this.$content, $composer, updatedChanged);
                    return Unit.INSTANCE;
                }
        }
    }
}
