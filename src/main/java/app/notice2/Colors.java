package app.notice2;

import A0.G_2;

public abstract class Colors {
    /**
     * Each constant is a packed color value from G_2.d, built once when the class loads.
     */
    public static final long colorCream = G_2.d(4293519855L);
    public static final long colorWhite = G_2.d(4294967295L);
    public static final long colorIvory = G_2.d(4294111991L);
    public static final long colorBlush = G_2.d(4292138202L);
    public static final long colorBlack = G_2.d(4278190080L);
    public static final long colorNavy = G_2.d(4280032286L);
    public static final long colorSlate = G_2.d(4281084974L);
    public static final long colorTeal = G_2.d(4281874490L);
    public static final long colorAmber = G_2.d(4278879487L);
    public static final long colorCoral = G_2.d(4294916912L);
    public static final long colorSage = G_2.d(4281648985L);
    /**
     * colorJet is built from the same argument as colorBlack, and colorPure from the same one as
     * colorWhite.
     */
    public static final long colorJet = G_2.d(4278190080L);
    public static final long colorFrost = G_2.d(2570861635L);
    public static final long colorPure;
    public static final long colorOnyx;

    static {
        // colorPure and colorOnyx are assigned here, after the G_2.c calls, rather than in their
        // declarations.
        G_2.c(1295793219);
        colorPure = G_2.d(4294967295L);
        colorOnyx = G_2.d(2582375413L);
        G_2.c(1307306997);
        G_2.d(4287532691L);
    }
}
