package app.brush;

import A0.s_2;

/**
 * Implemented here by ColorStyle and UnspecifiedForeground.
 */
public interface TextForegroundStyle {

    // Get the color
    long getColor();

    // Get the brush shader (null = no gradient)
    s_2 getShader();

    // Get the alpha
    float getAlpha();
}
