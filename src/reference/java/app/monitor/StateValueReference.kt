/*
 * Exposes a receiver as a zero-argument property reference whose value depends on kind. Kind 2
 * yields the receiver's simple class name, and every other kind reads the value of the receiver as
 * a ValueState.
 */
package app.monitor

import kotlin.jvm.internal.PropertyReference0
import kotlin.reflect.KCallable
import runtime.ValueState

class StateValueReference(
    flags: Int,
    val kind: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String
) : PropertyReference0(receiver, owner, name, signature, flags) {

    override fun computeReflected(): KCallable<*> = this

    override fun get(): Any? = when (kind) {
        0 -> (receiver as ValueState).value
        1 -> (receiver as ValueState).value
        2 -> receiver.javaClass.simpleName
        3 -> (receiver as ValueState).value
        else -> (receiver as ValueState).value
    }

    override fun invoke(): Any? = get()
}
