/*
 * Holds one shared R0_2, built once in the static initializer from b_2(19).
 */
package app.cache;

import d.b_2;
import d0.R0_2;

public abstract class CacheConfig {

    public static final R0_2 config;

    static {
        config = new R0_2(new b_2(19));
    }
}
