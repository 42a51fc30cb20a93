package app.backup;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Kotlin coroutine continuation that keeps the four string arguments and entryList of
 * LyricLoader.load across a suspension. On resume it stores the result, sets the sign bit of
 * stateBits, and re-enters load on the shared LyricLoader.INSTANCE with null arguments and itself.
 */
public final class LoadContinuation extends ContinuationImpl {

    public Object result;
    public int stateBits;
    public String firstArg;
    public String secondArg;
    public String thirdArg;
    public String fourthArg;
    public List entryList;

    // invokeSuspend — re-enters LyricLoader#load to resume the suspended call
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= Integer.MIN_VALUE;
        LyricLoader loader = LyricLoader.INSTANCE;
        return loader.load(null, null, null, null, this);
    }

    public LoadContinuation(Continuation continuation) {
        super(continuation);
    }
}
