/*
 * Runs a callback against the GartaLiaClient's current binder as a coroutine body and turns
 * transport failures into SdkException. A null binder fails at once with code 4. A RemoteException
 * clears the binder, publishes Disconnected on the client's connection state, and is rethrown as
 * code 4 carrying the remote message. Other exceptions pass through unchanged, and the callback's
 * return value becomes the coroutine's result.
 */
package com.spark.gartalia.sdk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import R3.I_2;
import R3.t_2;

import android.os.IBinder;
import android.os.RemoteException;

import app.trie.k_2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class RemoteCallAction extends SuspendLambda implements Function2 {
    public final Function1 callback;
    public final GartaLiaClient client;

    public RemoteCallAction(GartaLiaClient gartaLiaClient, Function1 function1, Continuation continuation) {
        super(2, continuation);
        this.client = gartaLiaClient;
        this.callback = function1;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies the client and callback into a fresh instance tied to the new continuation;
        // invoke then starts that instance with Unit as the resume value.
        return new RemoteCallAction(this.client, this.callback, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((RemoteCallAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        k_2.j0(obj);
        GartaLiaClient gartaLiaClient = this.client;
        IBinder iBinder = gartaLiaClient.binder;
        if (iBinder == null) {
            throw new SdkException(4, "Remote binder is null");
        }
        try {
            return this.callback.invoke(iBinder);
        } catch (Exception e) {
            // RemoteException passes through the Kotlin function without being declared
            if (!(e instanceof RemoteException)) {
                throw e;
            }
            // The binder is cleared before Disconnected is published, so any later call fails at
            // the null check with code 4 until a binder is set again.
            gartaLiaClient.binder = null;
            t_2 connectionState = GartaLiaClient.access$get_connectionState$p(gartaLiaClient);
            ((I_2) connectionState).i(ConnectionState.Disconnected.INSTANCE);
            String message = e.getMessage();
            if (message != null) {
                str = message;
            } else {
                // Used when the RemoteException carries no message.
                str = "Remote error";
            }
            throw new SdkException(4, str);
        }
    }
}
