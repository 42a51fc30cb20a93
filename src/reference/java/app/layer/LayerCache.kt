/*
 * Gives the outline for whatever shape cache.shapeProvider returns now, keeping one computed G_2
 * in the shared ShapeOutlineCache. Each call of a compares its inputs with those stored, and calls
 * shape.a only when one of them differs.
 */
package app.layer

import A0.G_2
import A0.Y

import lyric.ShapeOutlineCache

import p1.c_2
import p1.m_2

import z0.f_2

class LayerCache(@JvmField val cache: ShapeOutlineCache) : Y {

    override fun a(
        constraints: Long,
        layoutDirection: m_2,
        density: c_2
    ): G_2 {
        val shape = this.cache.shapeProvider.invoke() as Y
        val currentShape = this.cache.shape

        // A shape that is not equal to the stored one drops the outline, so the reuse check below
        // cannot pass.
        if (currentShape != shape) {
            this.cache.shape = shape
            this.cache.outline = null
        }

        // Reuse the cached outline while size, layout direction and density are unchanged
        if (this.cache.outline != null &&
            f_2.a(this.cache.size, constraints) &&
            this.cache.layoutDirection == layoutDirection
        ) {
            val cachedDensity = this.cache.density as Float?
            val newDensity = density.c()
            // A null stored density never matches, which forces a recompute.
            if (cachedDensity != null && cachedDensity == newDensity) {
                return this.cache.outline as G_2
            }
        }

        // The inputs are stored before computing, so the next call compares against this request.
        this.cache.size = constraints
        this.cache.layoutDirection = layoutDirection
        this.cache.density = density.c()
        this.cache.outline = shape.a(constraints, layoutDirection, density)

        return this.cache.outline as G_2
    }
}
