/*
 * Dispatches a three-argument call by the type fixed at construction. Types 0 and 1 forward a
 * RowScope, Composer and Integer to one of two row content functions. Every other type runs the
 * inline body, which casts the first argument to a w.c_2 scope and uses its c field.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.RowScope;
import B.v0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;

public final class ComposableDispatcherThreeArg implements Function3
{
    public final int type;

    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        final int type = this.type;
        switch (type) {
            case 0:
                return ComposableSingletons$UpdateSupportKt.primaryRowContent((RowScope)o, (Composer)o2, (Integer)o3);
            case 1:
                return ComposableSingletons$UpdateSupportKt.secondaryRowContent((RowScope)o, (Composer)o2, (Integer)o3);
            default: {
                final w.c_2 scope = (w.c_2)o;
                final Composer composer = (Composer)o2;
                int changed = (Integer)o3;
                // The bits under mask 6 are filled in only when the caller left them clear; for
                // example, changed=0 with g(scope) false becomes 2, and with g(scope) true becomes
                // 4.
                if ((changed & 6) == 0) {
                    changed |= ((d0.G_2)composer).g(scope) ? 4 : 2;
                }
                // For changed=2, 2 & 0x13 is 2, not 18, so notSkippable is true. Only the exact
                // pattern 18 in those bits makes it false.
                final boolean notSkippable = (changed & 0x13) != 18;
                final int forceBit = changed & 1;
                final d0.G_2 composerImpl = (d0.G_2)composer;
                // When P returns false, S() runs instead of the B.o_2.a call; Unit.INSTANCE is
                // returned either way.
                if (composerImpl.P(forceBit, notSkippable)) {
                    B.o_2.a(v.k_2.f(v0_2.c(v0_2.b(B.d_2.q(t0.n_2.a, 0.0F, w.e_2.l, 1), 1.0F), w.e_2.k), scope.c,
                            A0.G_2.b), composer, 0);
                } else {
                    composerImpl.S();
                }
                return Unit.INSTANCE;
            }
        }
    }

    public ComposableDispatcherThreeArg(final int type) {
        this.type = type;
    }
}
