/*
 * Forwards a state change to the input service only while this handle is the session reference's
 * current one.
 */
package text.input

class InputSessionHandle(
    val sessionRef: SessionReference,
    val inputService: PlatformTextInput
) {
    fun notifyStateChanged(oldState: ElementNode?, newState: ElementNode) {
        if (sessionRef.current.get() === this) {
            inputService.onStateChanged(oldState, newState)
        }
    }
}
