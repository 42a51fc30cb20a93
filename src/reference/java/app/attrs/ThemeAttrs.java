package app.attrs;

/**
 * Abstract, so it is never instantiated; it only carries the ATTRS table.
 */
public abstract class ThemeAttrs {

    // Attribute ids of a styleable, in index order.
    public static final int[] ATTRS = {16842948, 16842987, 16842993, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 2130903653, 2130903942, 2130903999, 2130904015};
}
