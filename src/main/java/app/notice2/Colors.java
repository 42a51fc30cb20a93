package app.notice2;

import androidx.compose.ui.graphics.ColorKt;

public abstract class Colors {
    /**
     * Each constant is a packed color value from ColorKt.Color, built once when the class loads.
     */
    public static final long colorCream = ColorKt.Color(4293519855L);
    public static final long colorWhite = ColorKt.Color(4294967295L);
    public static final long colorIvory = ColorKt.Color(4294111991L);
    public static final long colorBlush = ColorKt.Color(4292138202L);
    public static final long colorBlack = ColorKt.Color(4278190080L);
    public static final long colorNavy = ColorKt.Color(4280032286L);
    public static final long colorSlate = ColorKt.Color(4281084974L);
    public static final long colorTeal = ColorKt.Color(4281874490L);
    public static final long colorAmber = ColorKt.Color(4278879487L);
    public static final long colorCoral = ColorKt.Color(4294916912L);
    public static final long colorSage = ColorKt.Color(4281648985L);
    /**
     * colorJet is built from the same argument as colorBlack, and colorPure from the same one as
     * colorWhite.
     */
    public static final long colorJet = ColorKt.Color(4278190080L);
    public static final long colorFrost = ColorKt.Color(2570861635L);
    public static final long colorPure;
    public static final long colorOnyx;

    static {
        // colorPure and colorOnyx are assigned here, after the ColorKt.Color(int) calls, rather than in their
        // declarations.
        ColorKt.Color(1295793219);
        colorPure = ColorKt.Color(4294967295L);
        colorOnyx = ColorKt.Color(2582375413L);
        ColorKt.Color(1307306997);
        ColorKt.Color(4287532691L);
    }
}
