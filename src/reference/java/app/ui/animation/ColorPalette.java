/*
 * Stores twelve long color values, one for each named interaction or selection state. It compares
 * and hashes all twelve, in the order they are declared. A static helper chooses a theme effects
 * object depending on whether a mode is a_2.Off.
 */
package app.ui.animation;

import A0.w_2;

import androidx.compose.runtime.Composer;
import c1.a_2;

public final class ColorPalette {
    public final long focused;
    public final long pressed;
    public final long dragged;
    public final long hovered;
    public final long disabled;
    public final long error;
    public final long selected;
    public final long active;
    public final long inactive;
    public final long enabled;
    public final long checked;
    public final long unchecked;

    /**
     * The arguments are stored in the order given, and all twelve have the same type. Passing them
     * in the wrong order compiles but assigns colors to the wrong states.
     */
    public ColorPalette(long focused, long pressed, long dragged, long hovered, long disabled, long error,
            long selected, long active, long inactive, long enabled, long checked, long unchecked) {
        this.focused = focused;
        this.pressed = pressed;
        this.dragged = dragged;
        this.hovered = hovered;
        this.disabled = disabled;
        this.error = error;
        this.selected = selected;
        this.active = active;
        this.inactive = inactive;
        this.enabled = enabled;
        this.checked = checked;
        this.unchecked = unchecked;
    }

    /**
     * Returns ThemeAccess.effects for c0.m_2.FastEffects when mode is exactly a_2.Off, and for
     * DefaultEffects in every other case. Each branch calls g.X with its own constant before the
     * lookup and g.q(false) after it. Keep that pairing if a branch changes.
     */
    public static t.U_2 resolveEffects(a_2 mode, Composer composer) {
        boolean isOff = mode == a_2.Off;
        if (isOff) {
            d0.G_2 g = (d0.G_2) composer;
            g.X(1539262271);
            t.U_2 effects = ThemeAccess.effects(c0.m_2.FastEffects, composer);
            g.q(false);
            return effects;
        }
        d0.G_2 g = (d0.G_2) composer;
        g.X(1539355581);
        t.U_2 effects = ThemeAccess.effects(c0.m_2.DefaultEffects, composer);
        g.q(false);
        return effects;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Each field is compared with w_2.c, not with ==. The method returns false at the first
        // mismatch. A null argument or any other type is never equal.
        if (o != null && o instanceof ColorPalette) {
            ColorPalette other = (ColorPalette) o;
            long otherFocused = other.focused;
            if (!w_2.c(this.focused, otherFocused)) {
                return false;
            }
            if (!w_2.c(this.pressed, other.pressed)) {
                return false;
            }
            if (!w_2.c(this.dragged, other.dragged)) {
                return false;
            }
            if (!w_2.c(this.hovered, other.hovered)) {
                return false;
            }
            if (!w_2.c(this.disabled, other.disabled)) {
                return false;
            }
            if (!w_2.c(this.error, other.error)) {
                return false;
            }
            if (!w_2.c(this.selected, other.selected)) {
                return false;
            }
            if (!w_2.c(this.active, other.active)) {
                return false;
            }
            if (!w_2.c(this.inactive, other.inactive)) {
                return false;
            }
            if (!w_2.c(this.enabled, other.enabled)) {
                return false;
            }
            if (!w_2.c(this.checked, other.checked)) {
                return false;
            }
            if (!w_2.c(this.unchecked, other.unchecked)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The value read from w_2.i is not used anywhere in the result.
        int i = w_2.i;
        // The fields are folded in the same order equals checks them. focused is multiplied by 31,
        // the ten middle fields each pass through B.a_2.f with 31, and unchecked is added last
        // with no multiplier. A field added to equals must also be added here.
        int result = Long.hashCode(this.focused) * 31;
        result = B.a_2.f(this.pressed, result, 31);
        result = B.a_2.f(this.dragged, result, 31);
        result = B.a_2.f(this.hovered, result, 31);
        result = B.a_2.f(this.disabled, result, 31);
        result = B.a_2.f(this.error, result, 31);
        result = B.a_2.f(this.selected, result, 31);
        result = B.a_2.f(this.active, result, 31);
        result = B.a_2.f(this.inactive, result, 31);
        result = B.a_2.f(this.enabled, result, 31);
        result = B.a_2.f(this.checked, result, 31);
        return Long.hashCode(this.unchecked) + result;
    }
}
