package indication

import overscroll.animate

/**
 * Axis 0 selects the X spring and offset; any other value selects Y. The velocity is passed through
 * unchanged.
 */
suspend fun OverscrollEffect.overscrollFling(axis: Int, velocity: Float) {
    if (axis == 0) {
        springX.animate(
            offsetX,
            velocity,
            OverscrollSpringStart(this, 0),
            OverscrollSpringFrame(this, 0)
        )
    } else {
        springY.animate(
            offsetY,
            velocity,
            OverscrollSpringStart(this, 1),
            OverscrollSpringFrame(this, 1)
        )
    }
}
