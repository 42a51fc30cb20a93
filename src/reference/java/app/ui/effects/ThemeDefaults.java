/*
 * Holds one static R0_2 built around a new E_2(11), created once when the class loads.
 */
package app.ui.effects;

import D.E_2;

import d0.R0_2;

public abstract class ThemeDefaults {
    public static final R0_2 DefaultSpec;

    static {
        DefaultSpec = new R0_2(new E_2(11));
    }
}
