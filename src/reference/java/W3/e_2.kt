/*
 * Provides a two-argument callable through the singleton i, which passes arity 2, owner h_2, the
 * name and the JVM signature to k_2; invoke returns a new i_2 built from id, prev and 0.
 */
package W3

import kotlin.jvm.internal.k_2

/**
 * Function reference to createSegment: builds the segment that follows [prev].
 */
class e_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    k_2(arity, owner, name, signature, flags),
    kotlin.jvm.functions.Function2<kotlin.Long, i_2?, i_2> {

    override fun invoke(id: kotlin.Long, prev: i_2?): i_2 {
        return i_2(id, prev, 0)
    }

    companion object {
        @JvmField
        val i = e_2(
            2,
            h_2::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1,
        )
    }
}
