package app.notice2;

import t.U_2;
import t.r_2;

public abstract class MotionDefaults {
    public static final r_2 defaultOverlay = new r_2(0.2f, 0.0f, 0.0f, 1.0f);
    public static final U_2 defaultSpring;

    static {
        // Single shared spring spec, built once when the class loads.
        defaultSpring = t.d_2.q(0.82f, 420.0f, null, 4);
    }
}
