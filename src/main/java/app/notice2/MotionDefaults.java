/*
 * Holds animation settings built once at class load: a cubic Bezier easing with control points
 * (0.2, 0) and (0, 1), and a float spring with damping ratio 0.82 and stiffness 420.
 */
package app.notice2;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.animation.core.SpringSpec;

public abstract class MotionDefaults {
    public static final CubicBezierEasing emphasizedEasing = new CubicBezierEasing(0.2f, 0.0f, 0.0f, 1.0f);
    public static final SpringSpec<Float> defaultSpring;

    static {
        defaultSpring = AnimationSpecKt.spring(0.82f, 420.0f, null);
    }
}
