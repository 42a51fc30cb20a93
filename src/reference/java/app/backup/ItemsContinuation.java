/*
 * Kotlin coroutine continuation that keeps the locals of LyricLoader.loadItems across a
 * suspension. On resume it stores the result, sets the sign bit of stateBits, and re-enters
 * loadItems on its owner with null arguments and itself as the continuation.
 */
package app.backup;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ItemsContinuation extends ContinuationImpl {

    public String text;
    public List items;
    public Iterator iterator;
    public List collected;
    public Object result;
    public int stateBits;

    public final LyricLoader owner;

    // invokeSuspend — re-enters LyricLoader#loadItems to resume the suspended call
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= Integer.MIN_VALUE;
        return owner.loadItems(null, null, null, this);
    }

    public ItemsContinuation(LyricLoader owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }
}
