/*
 * Text foreground backed by one packed color long. getColor returns the long, getShader returns
 * null, and alpha, equality and toString all go through w_2 helpers.
 */
package app.brush;

import A0.s_2;
import A0.w_2;
import j1.a_2;

// Simple text foreground with a solid color + alpha

public final class ColorStyle implements TextForegroundStyle {

    public final long value;

    public ColorStyle(long colorValue) {
        // The value is stored before the check, so a value of 16 is still kept after its message
        // is passed to a_2.a.
        this.value = colorValue;

        // 16L is the unspecified color value
        if (colorValue == 16L) {
            a_2.a("ColorStyle value must be specified, use TextForegroundStyle.Unspecified instead.");
        }
    }

    @Override
    public long getColor() {
        return value;
    }

    @Override
    public s_2 getShader() {
        // No gradient for pure color
        return null;
    }

    @Override
    public float getAlpha() {
        return w_2.d(value);
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ColorStyle)) return false;
        ColorStyle that = (ColorStyle) other;
        return w_2.c(this.value, that.value);
    }

    public int hashCode() {
        // Hashes the raw long directly, while equals compares the two values through w_2.c.
        return Long.hashCode(value);
    }

    public String toString() {
        return "ColorStyle(value=" + w_2.i(value) + ")";
    }
}
