package indication

import overscroll.animate

/**
 * Mode 0 selects the X spring and offset; any other value selects Y. The delta is passed through
 * unchanged.
 */
suspend fun OverscrollEffect.overscrollFling(mode: Int, delta: Float) {
    if (mode == 0) {
        springX.animate(
            offsetX,
            delta,
            OverscrollSpringStart(this, 0),
            OverscrollSpringFrame(this, 0)
        )
    } else {
        springY.animate(
            offsetY,
            delta,
            OverscrollSpringStart(this, 1),
            OverscrollSpringFrame(this, 1)
        )
    }
}
