/*
 * Implements H_2 by keeping only a few values. Q and i0 store width and height, the getters return
 * those plus the density, font scale and size set in drawLayer, and every other override does
 * nothing. drawLayer fills size, density and fontScale, runs the block on this object, then calls
 * scope.q with the reciprocals of the recorded width and height.
 */
package app.layer

import A0.H_2
import A0.U_2
import A0.Y
import A0.v_2
import A0.x_2

import C0.b_2

import p1.c_2

class RecordingLayer : H_2 {
    /**
     * Set only through Q and read back by o. It is not reset between drawLayer calls, so a block
     * that skips Q leaves the previous width.
     */
    @JvmField
    var width = 0f

    @JvmField
    var height = 0f

    @JvmField
    var density = 0f

    @JvmField
    var fontScale = 0f

    @JvmField
    var size = 0L

    override fun t0(value: x_2) {}

    override fun d0() {}

    override fun C0(f: Float) {}

    override fun u(f: Float) {}

    override fun J(f: Float) {}

    override fun l(f: Float) {}

    override fun Q(width: Float) {
        this.width = width
    }

    override fun i0(height: Float) {
        this.height = height
    }

    override fun o0(y: Y) {}

    override fun T(i: Int) {}

    override fun h0(j: Long) {}

    override fun e0(j: Long) {}

    override fun m(value: U_2) {}

    override fun X(z: Boolean) {}

    override fun g(){}

    override fun s0(i: Int) {}

    override fun g0(f: Float) {}

    override fun I() {}

    override fun L(j: Long) {}

    override fun G0(): Float {
        return height
    }

    override fun o(): Float {
        return width
    }

    override fun c(): Float {
        return density
    }

    override fun s(): Float {
        return fontScale
    }

    override fun a(): Long {
        return size
    }


    fun drawLayer(scope: v_2, density: c_2, layerBlock: (RecordingLayer) -> Unit) {
        // These three are set before the block runs, so a, c and s return values for this draw.
        size = (scope.j as b_2).u()
        this.density = density.c()
        fontScale = density.s()
        layerBlock(this)
        val w = width
        val h = height
        // A zero width or height would give an infinite factor, so nothing is applied in that
        // case.
        if (w == 0f || h == 0f) return
        // Apply the inverse of the values recorded by the block
        val sx = 1f / w
        val sy = 1f / h
        scope.q(sx, sy, 0L)
    }
}
