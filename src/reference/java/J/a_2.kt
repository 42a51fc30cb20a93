/*
 * Holds a Long and a kind and uses the Long on the invoke argument in a way set by kind. It can
 * build a cache result from a radius, add a Cursor entry to a property set, compare a field with
 * it, run a frame callback and resume its waiter, or pass it to C0.e_2.z0.
 */
package J

class a_2(value: Long, kind: Int) : (Any?) -> Any? {
    @JvmField val kind: Int = kind
    @JvmField val value: Long = value

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val cacheScope = o as x0.d_2
                // The high 32 bits of cacheScope.i.a() hold a float's raw bits, and half of that
                // float is the radius, so 24f there gives 12f.
                val radius = java.lang.Float.intBitsToFloat((cacheScope.i.a() shr 32).toInt()) / 2.0f
                val handleImage = a.a_2.z(cacheScope, radius)
                val colorFilter = A0.n_2(value, 5)
                return cacheScope.b(b_2(radius, handleImage, colorFilter))
            }
            1 -> {
                val properties = o as a1.z_2
                properties.a(U.J_2.c, U.I_2(J_2.Cursor, value, U.H_2.Middle, true))
                return Unit
            }
            2, 3, 4 -> {
                // Kinds 2, 3 and 4 share this test and return a Boolean rather than Unit.
                return (o as W2.a_2).a < value
            }
            5 -> {
                val awaiter = o as d0.b_2
                val onFrame = awaiter.b
                // The callback runs only when onFrame and the continuation are both present; if
                // onFrame throws, the value from j0.k_2.y resumes the continuation in place of a
                // normal result.
                if (onFrame != null) {
                    val continuation = awaiter.a
                    if (continuation != null) {
                        val frameResult = try {
                            onFrame.invoke(value)
                        } catch (th: Throwable) {
                            j0.k_2.y(th)
                        }
                        continuation.resumeWith(frameResult)
                    }
                }
                return Unit
            }
            else -> {
                C0.e_2.z0(o as C0.e_2, value, 0L, 0.0f, 0, 126)
                return Unit
            }
        }
    }
}
