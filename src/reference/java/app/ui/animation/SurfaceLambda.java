/*
 * Shares one Function2 between two unrelated composable bodies, chosen by which constructor was
 * used. Kind 0 casts the untyped fields back to their types and delegates to
 * ControlDefaults.indicator. Kind 1 builds a row on its own: a leading icon tinted by selection, a
 * weighted column with the subtitle and an optional hint, an optional label, and a trailing icon.
 * Every text and icon color depends on selected, either as a theme color or as contentColor passed
 * through A0.w_2.b with a fixed factor.
 */
package app.ui.animation;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SurfaceLambda implements Function2 {
    // 0 runs invokeA, any other value invokeB
    public final int kind;
    /**
     * These four slots are untyped because the two kinds store different types in them. Each
     * invoke path casts them back, so a value must match the kind that reads it.
     */
    public final Object source;
    public final Object label;
    public final Object subtitle;
    public final Object hint;
    public final boolean selected;
    public final long time;

    /**
     * The trailing int is accepted but not stored.
     */
    public SurfaceLambda(ControlDefaults source, z.i_2 label, t0.q_2 subtitle, ControlColors hint, boolean selected, long time, int flags) {
        this.kind = 0;
        this.source = source;
        this.label = label;
        this.subtitle = subtitle;
        this.hint = hint;
        this.selected = selected;
        this.time = time;
    }

    /**
     * label, subtitle and hint are plain strings here. Only subtitle is always shown. label and
     * hint may be null or blank.
     */
    public SurfaceLambda(F0.f_2 source, boolean selected, long time, String label, String subtitle, String hint) {
        this.kind = 1;
        this.source = source;
        this.selected = selected;
        this.time = time;
        this.label = label;
        this.subtitle = subtitle;
        this.hint = hint;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                return invokeA((Composer) composerArg);
            default:
                return invokeB(composerArg, changedArg);
        }
    }

    private Object invokeA(Composer composer) {
        ControlDefaults source = (ControlDefaults) this.source;
        z.i_2 label = (z.i_2) this.label;
        t0.q_2 subtitle = (t0.q_2) this.subtitle;
        ControlColors hint = (ControlColors) this.hint;
        // changed comes from the constant 196609, so this path ignores the caller's changedArg
        // entirely.
        int changed = d0.q_2.C(196609);
        source.indicator(label, subtitle, hint, this.selected, this.time, composer, changed);
        return Unit.INSTANCE;
    }

    // Row of icon, a weighted column with the texts, an optional trailing label and a trailing icon.
    private Object invokeB(Object composerArg, Object changedArg) {
        F0.f_2 source = (F0.f_2) this.source;
        String label = (String) this.label;
        String subtitle = (String) this.subtitle;
        String hint = (String) this.hint;
        Composer composer = (Composer) composerArg;
        int intValue = (Integer) changedArg;
        // mustCompose is false only when the low two bits equal 2. A changedArg of 2 skips to
        // g.S(), and 3 composes with key 1.
        boolean mustCompose = (intValue & 3) != 2;
        int key = intValue & 1;
        d0.G_2 g = (d0.G_2) composer;
        S0.H0_2 applier = g.a;

        if (g.P(key, mustCompose)) {
            t0.n_2 base = t0.n_2.a;
            // The row modifier starts from t0.n_2.a and applies B.v0_2.b with 1.0f. It then
            // applies B.d_2.p with 14 and 10, and B.v0_2.d with n3.f_2.h.
            t0.q_2 modifier = B.v0_2.d(B.d_2.p(B.v0_2.b(base, 1.0f), 14, 10), n3.f_2.h, 0.0f, 2);
            t0.h_2 vertical = t0.b_2.s;
            B.r0_2 rowPolicy = B.p0_2.a(B.j_2.a, vertical, composer, 48);
            int hash = Long.hashCode(g.T);
            d0.o0_2 locals = g.m();
            t0.q_2 barModifier = t0.a_2.c(composer, modifier);
            S0.z_2 barNodeFactory = S0.e_2.b;
            // The row node starts here. When g.S is true the node comes from barNodeFactory
            // through g.l, otherwise g.k0() is called. After that, the policy, locals, hash,
            // chains and modifier are applied in that order through the S0.e_2 setters.
            g.a0();
            if (g.S) {
                g.l(barNodeFactory);
            } else {
                g.k0();
            }
            S0.d_2 barSetPolicy = S0.e_2.e;
            d0.q_2.A(barSetPolicy, composer, rowPolicy);
            S0.d_2 barSetLocals = S0.e_2.d;
            d0.q_2.A(barSetLocals, composer, locals);
            Integer hashObj = hash;
            S0.d_2 barSetHash = S0.e_2.f;
            d0.q_2.A(barSetHash, composer, hashObj);
            S0.c_2 barSetChains = S0.e_2.g;
            d0.q_2.w(composer, barSetChains);
            S0.d_2 barSetModifier = S0.e_2.c;
            d0.q_2.A(barSetModifier, composer, barModifier);

            long tint;
            // In this method selected is the field. When it is true, the long in time is used
            // directly as the icon tint. When false, the tint is contentColor from AppConfigLocal
            // passed to A0.w_2.b with 0.4f.
            if (selected) {
                g.X(1112980758);
                g.q(false);
                tint = this.time;
            } else {
                g.X(1112982592);
                d0.R0_2 configKey = AppConfigLocal.current;
                tint = A0.w_2.b(0.4f, ((AppConfig) ((d0.G_2) composer).k(configKey)).contentColor);
                g.q(false);
            }
            m3.e_2.i(source, tint, composer, 0);

            // The weight is the literal 1.0f, so this check passes and the error text is never
            // raised.
            if (!(1.0f > 0.0f)) {
                C.a_2.a("invalid weight; must be greater than zero");
            }
            B.b0_2 weightModifier = new B.b0_2(1.0f, true);
            B.y_2 columnPolicy = B.w_2.a(B.j_2.c, t0.b_2.u, composer, 0);
            int columnHash = Long.hashCode(g.T);
            d0.o0_2 columnLocals = g.m();
            t0.q_2 columnModifier = t0.a_2.c(composer, weightModifier);
            g.a0();
            if (g.S) {
                g.l(barNodeFactory);
            } else {
                g.k0();
            }
            d0.q_2.A(barSetPolicy, composer, columnPolicy);
            d0.q_2.A(barSetLocals, composer, columnLocals);
            // The column reuses the row's node factory and setters. Here columnHash and
            // barSetChains go through one B.a_2.v call, where the row used separate calls.
            B.a_2.v(columnHash, composer, barSetHash, composer, barSetChains);
            d0.q_2.A(barSetModifier, composer, columnModifier);

            d0.R0_2 typographyKey = TextStyleLocal.current;
            d1.O_2 bodyStyle = ((TextStyles) g.k(typographyKey)).body;
            long subtitleColor;
            // A selected item shows the subtitle in accentColor. An unselected one uses
            // contentColor with 0.6f. Both branches open with g.X, and the single g.q(false) below
            // closes whichever one ran.
            if (selected) {
                g.X(-1973234227);
                subtitleColor = ThemeAccess.config(composer).accentColor;
            } else {
                g.X(-1973232362);
                subtitleColor = A0.w_2.b(0.6f, ThemeAccess.config(composer).contentColor);
            }
            g.q(false);
            Texts.text(subtitle, null, subtitleColor, 0L, null, 0L, 0L, 0, false, 0, 0, bodyStyle, composer, 0, 0, 131066);

            // The hint is drawn only when it is non-null and M3.i_2.D0 returns false for it. The
            // empty branch still opens and closes its own group, so the g.X and g.q calls stay
            // paired on both paths.
            if (hint != null && !M3.i_2.D0(hint)) {
                g.X(-1040534255);
                d1.O_2 hintStyle = ((TextStyles) g.k(typographyKey)).small;
                long hintColor;
                if (selected) {
                    g.X(-1973222444);
                    hintColor = ThemeAccess.config(composer).contentColor;
                } else {
                    g.X(-1973220362);
                    hintColor = A0.w_2.b(0.5f, ThemeAccess.config(composer).contentColor);
                }
                g.q(false);
                Texts.text(hint, null, hintColor, 0L, null, 0L, 0L, 0, false, 0, 0, hintStyle, composer, 0, 0, 131066);
                g.q(false);
            } else {
                g.X(-1040223170);
                g.q(false);
            }
            // This ends the column. The label and the trailing icon that follow sit in the row
            // after it.
            g.q(true);

            // The label uses the same null and M3.i_2.D0 test as the hint. Unlike the other texts
            // it passes a modifier, from B.d_2.r with 4, so it sends 48 and 131064 where the
            // others send 0 and 131066.
            if (label != null && !M3.i_2.D0(label)) {
                g.X(143583352);
                d1.O_2 labelStyle = ((TextStyles) g.k(typographyKey)).label;
                long labelColor;
                if (selected) {
                    g.X(1113015710);
                    labelColor = ThemeAccess.config(composer).contentColor;
                } else {
                    g.X(1113017792);
                    labelColor = A0.w_2.b(0.5f, ThemeAccess.config(composer).contentColor);
                }
                g.q(false);
                Texts.text(label, B.d_2.r(base, 0.0f, 0.0f, 4, 0.0f, 11), labelColor, 0L, null, 0L, 0L, 0, false, 0, 0, labelStyle,
                        composer, 48, 0, 131064);
                g.q(false);
            } else {
                g.X(143935636);
                g.q(false);
            }

            // The trailing icon is drawn whether or not the item is selected, in contentColor
            // passed to A0.w_2.b with 0.45f. The g.q(true) after it ends the row.
            IconViews.icon(U.P_2.j(), null, null, A0.w_2.b(0.45f, ThemeAccess.config(composer).contentColor), composer, 48, 4);
            g.q(true);
        } else {
            g.S();
        }
        return Unit.INSTANCE;
    }
}
