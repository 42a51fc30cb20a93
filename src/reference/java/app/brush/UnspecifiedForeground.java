/*
 * Stateless foreground reporting color w_2.h, a null shader and NaN alpha, exposed as the shared
 * INSTANCE.
 */
package app.brush;

import A0.s_2;
import A0.w_2;

public final class UnspecifiedForeground implements TextForegroundStyle {

    public static final UnspecifiedForeground INSTANCE = new UnspecifiedForeground();

    public long getColor() {
        return w_2.h;
    }

    public s_2 getShader() {
        return null;
    }

    public float getAlpha() {
        return Float.NaN;
    }
}
