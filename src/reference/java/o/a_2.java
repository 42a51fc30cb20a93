package o;

import java.util.concurrent.Executors;

public final class a_2 extends k.a_2 {
    /**
     * Marked volatile so a value written by one thread is visible to others.
     */
    public static volatile a_2 b;
    public final Object a;

    // kind 1 holds a lock and a disk pool; any other kind wraps a kind 1 instance
    public a_2(int kind) {
        super();
        switch (kind) {
            case 1:
                a = new Object();
                // Four-thread pool from b_2, created only for kind 1.
                Executors.newFixedThreadPool(4, new b_2());
                return;
            default:
                // Any other kind holds a new kind 1 instance as its a.
                a = new a_2(1);
                return;
        }
    }
}
