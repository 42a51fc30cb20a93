package app.backup;

import java.util.List;
import v3.c_2;

public final class LoadContinuation extends x3.c_2 {

    public Object result;
    public int stateBits;
    public String firstArg;
    public String secondArg;
    public String thirdArg;
    public String fourthArg;
    public List entryList;

    // invokeSuspend — re-enters NoticeLoader#load to resume the suspended call
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells load that it is resuming with this continuation.
        stateBits |= Integer.MIN_VALUE;
        NoticeLoader loader = NoticeLoader.INSTANCE;
        // Null arguments are placeholders; the saved fields restore the state.
        return loader.load(null, null, null, null, this);
    }

    public LoadContinuation(c_2 continuation) {
        super(continuation);
    }
}
