package app.layer

import C0.e_2

import Q0.u_2

import p1.c_2
import p1.f_2

/**
 * Mode 0 wraps a draw block and any other mode wraps a coordinates callback. The public
 * constructors only ever pass 0 or 1.
 */
class LayerBlockAdapter private constructor(
    @JvmField val mode: Int,
    @JvmField val density: c_2,
    @JvmField val block: (Any?) -> Unit
) : (Any?) -> Unit {
    // Reports the height of the given coordinates in Dp to the block
    constructor(block: (Any?) -> Unit, density: c_2) : this(
        1,
        density,
        block
    )

    // Runs the block with the given density set on the draw context
    constructor(density: c_2, block: (Any?) -> Unit) : this(0, density, block)

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val roc = value as e_2
                val previousDensity = roc.O().i()
                roc.O().K(density)

                try {
                    block(roc)

                } finally {
                    // This runs in finally, so the draw context gets its previous density back
                    // even if the block throws.
                    roc.O().K(previousDensity)
                }
            }
            else -> {
                val coords = value as u_2
                // The height is the low 32 bits of the packed value.
                val height = (coords.Z() and 0xffffffffL).toInt()
                val dp = density.O0(height)
                block(f_2(dp))
            }
        }
    }


}
