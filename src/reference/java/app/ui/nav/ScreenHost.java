/*
 * A t0.p_2 node that tracks coordinates for its HostState delegate. I0 forwards the j0_2 to the
 * delegate only when u1().v_3 is true, and g1 clears it with null. W0 calls builder.b(), then
 * passes the delegate's source and a f0_2 callback holding this node and the builder to X.a_2.v.
 */
package app.ui.nav;

import B.f0_2;

import S0.J_2;
import S0.j0_2;
import S0.k_2;
import S0.m_2;

import t0.p_2;

public final class ScreenHost extends p_2 implements k_2, m_2 {
    /**
     * It must be set before any of the three overrides runs, since each one reads it without a
     * null check.
     */
    public HostState delegate;

    @Override
    public final void I0(j0_2 measure) {
        if (measure.u1().v_3) {
            this.delegate.setCoordinates(measure);
        }
    }

    @Override
    public final void W0(J_2 builder) {
        builder.b();
        D0.b_2 state = this.delegate.source;
        f0_2 callback = new f0_2(14, this, builder);
        X.a_2.v(this, builder, state, k.a_2.S(builder.i.a()), callback);
    }

    @Override
    public final void g1() {
        this.delegate.setCoordinates(null);
    }
}
