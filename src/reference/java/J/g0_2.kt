/*
 * Each instance runs one action chosen by kind on its target and the invoke argument, and always
 * returns Unit: kind 0 applies a matrix to a node, kind 1 cancels the target, kind 2 draws the
 * target bitmap, and every other kind hands the argument and target to G3.a_2.q.
 */
package J

import android.graphics.Bitmap

class g0_2(kind: Int, target: Any?) : (Any?) -> Any? {
    @JvmField val kind: Int = kind
    @JvmField val target: Any? = target

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast of o runs before the W() check, so o must be an A0.N_2 even when
                // nothing is applied.
                val matrix = (o as A0.N_2).a
                val node = target as Q0.u_2
                // The matrix is applied only while node.W() holds; otherwise the call does
                // nothing.
                if (node.W()) {
                    Q0.x_2.h(node).y(node, matrix)
                }
                return Unit
            }
            1 -> {
                (target as d0.d_2).cancel()
                return Unit
            }
            2 -> {
                val drawScope = o as C0.e_2
                val bitmap = target as Bitmap
                C0.e_2.H(drawScope, A0.f_2(bitmap), null, 62)
                return Unit
            }
            else -> {
                // Any kind other than 0, 1 or 2 reaches this branch.
                G3.a_2.q(o as C0.e_2, target as D0.b_2)
                return Unit
            }
        }
    }
}
