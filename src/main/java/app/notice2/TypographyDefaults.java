package app.notice2;

import app.ui.animation.u2_2;

import d0.R0_2;

import d1.O_2;

public abstract class TypographyDefaults {
    public static final R0_2 typography;
    public static final u2_2 textStyles;

    static {
        // Typography is built from this factory; the text styles below are built separately.
        d.b_2 fontFamilyFactory = new d.b_2(18);
        typography = new R0_2(fontFamilyFactory);
        h1.l_2 fontWeight$iv = h1.l_2.m;
        long fontSize$iv = j0.k_2.K(34);
        long lineHeight$iv = j0.k_2.K(40);
        // Each style pairs a size with a line height, for example 34 with 40. The same 16646137
        // argument is used throughout, so only size, weight and line height differ.
        O_2 headingStyle = new O_2(0L, fontSize$iv, fontWeight$iv, 0L, 0, lineHeight$iv, 16646137);
        O_2 subheadingStyle = new O_2(0L, j0.k_2.K(22), fontWeight$iv, 0L, 0, j0.k_2.K(28), 16646137);
        O_2 titleStyle = new O_2(0L, j0.k_2.K(17), fontWeight$iv, 0L, 0, j0.k_2.K(22), 16646137);
        // Body, button and caption share this second weight; the last three styles share a third.
        h1.l_2 fontWeight$iv2 = h1.l_2.k;
        O_2 bodyStyle = new O_2(0L, j0.k_2.K(17), fontWeight$iv2, 0L, 0, j0.k_2.K(22), 16646137);
        O_2 buttonStyle = new O_2(0L, j0.k_2.K(15), fontWeight$iv2, 0L, 0, j0.k_2.K(20), 16646137);
        O_2 captionStyle = new O_2(0L, j0.k_2.K(13), fontWeight$iv2, 0L, 0, j0.k_2.K(18), 16646137);
        h1.l_2 fontWeight$iv3 = h1.l_2.l;
        O_2 fieldLabelStyle = new O_2(0L, j0.k_2.K(13), fontWeight$iv3, 0L, 0, j0.k_2.K(18), 16646137);
        O_2 sectionStyle = new O_2(0L, j0.k_2.K(12), fontWeight$iv3, 0L, 0, j0.k_2.K(16), 16646137);
        O_2 footnoteLdStyle = new O_2(0L, j0.k_2.K(11), fontWeight$iv3, 0L, 0, j0.k_2.K(14), 16646137);
        // Argument order fixes which style fills each slot, so reordering swaps roles.
        textStyles = new u2_2(headingStyle, subheadingStyle, titleStyle, bodyStyle, buttonStyle, captionStyle, fieldLabelStyle, sectionStyle, footnoteLdStyle, 315);
    }
}
