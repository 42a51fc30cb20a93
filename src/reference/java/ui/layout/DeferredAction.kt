/*
 * Undoes a registration when a Compose disposable effect leaves the composition; kind picks which
 * teardown runs on target and argument. Most kinds remove a listener, observer or callback from a
 * controller, lifecycle, SharedPreferences or pointer registry. Kind 0 counts down a shared
 * reference count before detaching window inset listeners, and kind 4 closes or releases a store's
 * resources. Any kind not matched, including values above 10, removes a pointer callback.
 */
package ui.layout

import android.content.SharedPreferences
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import app.core.LifecycleCallback
import app.holder.DeferredHolder
import app.gartalia.dispatch.ViewController
import app.owner.OwnerHolder
import app.pointer.EventDispatcher
import app.pointer.PointerCallback
import app.pointer.PointerEvent
import app.pointer.PointerRegistry
import app.pointer.PointerStateRef
import app.notice2.PreferenceListener
import app.property.PropertyCallback
import app.property.PropertySnapshot
import app.property.PropertyValue
import app.store.StoreEntry
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

class DeferredAction(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            0 -> {
                val holder = target as AnimationHolder
                val view = argument as View
                // The count is decremented before the compare, and the listeners are cleared only
                // when it reaches 0. With refCount 2, the first dispose leaves them attached and
                // the second removes them.
                if (--holder.refCount == 0) {
                    ViewCompat.setOnApplyWindowInsetsListener(view, null)
                    view.setWindowInsetsAnimationCallback(null)
                    view.removeOnAttachStateChangeListener(holder.attachListener)
                }
            }

            1 -> {
                val controller = target as ViewController
                controller.listeners.unregister(argument)
            }

            2 -> {
                val ref = target as MutableState<PropertyValue?>
                val valueHolder = ref.value
                // A null value means nothing is pending, so the callback is not called and the
                // state stays null.
                if (valueHolder != null) {
                    val snapshot = PropertySnapshot(valueHolder)
                    val callback = argument as PropertyCallback?
                    callback?.onAnimationProgress(snapshot)
                    // Clearing the state after reporting keeps a second dispose from reporting the
                    // same snapshot again.
                    ref.value = null
                }
            }

            3 -> {
                val owner = target as LifecycleOwner
                owner.lifecycle.removeObserver(argument as LifecycleCallback)
            }

            4 -> {
                val holder = target as DeferredHolder
                val ref = argument as OwnerHolder
                // When first is null, second must be non-null or an IllegalStateException is
                // thrown; the store's resources are then closed and released.
                if (holder.first == null) {
                    if (holder.second == null) {
                        throw IllegalStateException("Unreachable")
                    }
                    val viewModelStore = ref.store
                    val keys = viewModelStore.closeables
                    val viewModels = viewModelStore.autoCloseables
                    // Close every registered resource; executors are shut down and awaited.
                    for (item in viewModels) {
                        val vm = item as AutoCloseable
                        if (vm is AutoCloseable) {
                            vm.close()
                            continue
                        }
                        if (vm !is ExecutorService) {
                            throw IllegalArgumentException()
                        }
                        if (vm === ForkJoinPool.commonPool()) {
                            continue
                        }
                        var terminated = vm.isTerminated
                        if (!terminated) {
                            vm.shutdown()
                            var interrupted = false
                            while (!terminated) {
                                try {
                                    // Waits in one-day slices until terminated. The first
                                    // interrupt forces shutdownNow, and later interrupts are only
                                    // noted while waiting continues.
                                    terminated = vm.awaitTermination(1L, TimeUnit.DAYS)
                                } catch (ie: InterruptedException) {
                                    if (!interrupted) {
                                        vm.shutdownNow()
                                        interrupted = true
                                    }
                                }
                            }
                            // Restores the thread's interrupt flag, which catching the exception
                            // cleared.
                            if (interrupted) {
                                Thread.currentThread().interrupt()
                            }
                        }
                    }
                    // Both lists are emptied after their entries are handled, so a later dispose
                    // finds nothing to close or release.
                    viewModels.clear()
                    for (key in keys) {
                        (key as StoreEntry).release()
                    }
                    keys.clear()
                    return
                }
                // When first is set, only the current entry is released and the store is left
                // untouched.
                ref.current.release()
            }

            5 -> {
                val prefs = target as SharedPreferences
                // Kinds 5 to 7 perform the same unregistration.
                prefs.unregisterOnSharedPreferenceChangeListener(argument as PreferenceListener?)
            }

            6 -> {
                val prefs = target as SharedPreferences
                prefs.unregisterOnSharedPreferenceChangeListener(argument as PreferenceListener?)
            }

            7 -> {
                val prefs = target as SharedPreferences
                prefs.unregisterOnSharedPreferenceChangeListener(argument as PreferenceListener?)
            }

            8 -> {
                val dispatcher = target as EventDispatcher
                val pointer = argument as PointerEvent
                dispatcher.registry.remove(pointer)
            }

            9 -> {
                val registry = target as PointerRegistry
                val other = argument as PointerRegistry
                registry.pointers.remove(other)
            }

            10 -> {
                val registry = target as PointerRegistry
                val ref = argument as PointerStateRef
                // The callback is read from the state at dispose time; a null state leaves nothing
                // to remove.
                val state = ref.state.value
                if (state != null) {
                    registry.callbacks.remove(state.callback)
                }
            }

            else -> {
                // Any kind not matched above, including negatives, lands here and expects a
                // PointerRegistry target.
                val registry = target as PointerRegistry
                val callback = argument as PointerCallback
                registry.callbacks.remove(callback)
            }
        }
    }
}
