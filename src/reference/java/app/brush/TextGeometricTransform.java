/*
 * Immutable horizontal scale and skew pair for text. Identity, with scale 1 and skew 0, is the
 * shared no-op value.
 */
package app.brush;

// Text geometric transform (skew factor, scale)

public final class TextGeometricTransform {

    public final float scaleX;
    public final float skewX;

    public TextGeometricTransform(float scaleX, float skewX) {
        this.scaleX = scaleX;
        this.skewX = skewX;
    }

    public static final TextGeometricTransform Identity = new TextGeometricTransform(1.0f, 0.0f);

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TextGeometricTransform)) return false;
        TextGeometricTransform that = (TextGeometricTransform) other;
        return this.scaleX == that.scaleX && this.skewX == that.skewX;
    }

    public int hashCode() {
        // Float.hashCode uses the float's bit pattern. For Identity, 0x3F800000 (1065353216) times
        // 31 wraps to -1333788672, and skew 0.0f adds 0.
        int result = Float.hashCode(scaleX);
        return result * 31 + Float.hashCode(skewX);
    }

    public String toString() {
        return "TextGeometricTransform(scaleX=" + scaleX + ", skewX=" + skewX + ")";
    }
}
