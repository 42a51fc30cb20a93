/*
 * Reacts to lifecycle events of the observed owner, dispatching on variant. Variant 0 forwards the
 * event and its source, along with a Context and three MutableStates, to an onboarding resume
 * handler. Any other variant reads the four captured objects as a registry, a String key, a
 * callback and a contract. It then keeps the key's entry in the registry's map in step with start,
 * stop and destroy events.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import g.h_2;

import java.util.LinkedHashMap;
import java.util.Map;
import androidx.compose.runtime.MutableState;

public final class RegistryLifecycleObserver implements LifecycleEventObserver {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * The four Object fields must hold the types the chosen variant casts them to; a mismatch
     * shows up only as a ClassCastException when an event arrives.
     */
    public RegistryLifecycleObserver(Object first, Object second, Object third, Object fourth, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        int variant = this.variant;
        Object fourthValue = this.fourth;
        Object thirdValue = this.third;
        Object secondValue = this.second;
        Object firstValue = this.first;
        switch (variant) {
            case 0:
                OnboardingScreenKt.handleResume(
                        (Context) firstValue,
                        (MutableState) secondValue,
                        (MutableState) thirdValue,
                        (MutableState) fourthValue,
                        source,
                        event);
                break;
            default:
                h_2 registry = (h_2) firstValue;
                Map callbacks = registry.e;
                String key = (String) secondValue;
                g.b_2 callback = (g.b_2) thirdValue;
                h.a_2 contract = (h.a_2) fourthValue;
                Lifecycle.Event startEvent = Lifecycle.Event.ON_START;
                if (startEvent == event) {
                    Bundle bundle = registry.g;
                    LinkedHashMap parsedResults = registry.f;
                    // The entry is stored before any held value is handed to the callback, so it
                    // is already present while delivery runs.
                    callbacks.put(key, new g.d_2(contract, callback));
                    // Deliver results that arrived while the callback was not registered
                    if (parsedResults.containsKey(key)) {
                        Object parsedResult = parsedResults.get(key);
                        // Removing before the callback runs means each held value is delivered at
                        // most once, even across later ON_START events.
                        parsedResults.remove(key);
                        ((R1.e_2) callback).b(parsedResult);
                    }
                    g.a_2 pendingResult = (g.a_2) G3.a_2.E(key, bundle);
                    if (pendingResult != null) {
                        bundle.remove(key);
                        ((R1.e_2) callback).b(contract.c(pendingResult.j, pendingResult.i));
                    }
                } else if (Lifecycle.Event.ON_STOP == event) {
                    // Stop drops only the map entry, so the next ON_START adds it back and checks
                    // f and the bundle again.
                    callbacks.remove(key);
                } else if (Lifecycle.Event.ON_DESTROY == event) {
                    registry.d(key);
                }
                break;
        }
    }
}
