/*
 * Composable body that calls NoticeBannerKt.NoticeBanner again with every captured argument, in
 * constructor order, plus the composer. The incoming changed value is only cast. NoticeBanner
 * instead receives d0.q_2.C of $selected with its lowest bit set, and $flags unchanged.
 */
package app.notice2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StyledTextLambda implements Function2 {
    public final boolean $enabled;
    public final long $color;
    public final float $radius;
    public final boolean $set;
    public final boolean $active;
    public final String $label;
    public final n0.f_2 $content;
    public final int $selected;
    public final int $flags;

    public StyledTextLambda(boolean enabled, long color, float radius, boolean set, boolean active, String label, n0.f_2 content, int selected, int flags) {
        this.$enabled = enabled;
        this.$color = color;
        this.$radius = radius;
        this.$set = set;
        this.$active = active;
        this.$label = label;
        this.$content = content;
        this.$selected = selected;
        this.$flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer $composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Setting bit 0 turns, for example, a $selected of 6 into 7 before d0.q_2.C; an odd value
        // such as 5 stays 5.
        int updatedChanged = d0.q_2.C(this.$selected | 1);
        NoticeBannerKt.NoticeBanner(this.$enabled, this.$color, this.$radius, this.$set, this.$active, this.$label, this.$content, $composer, updatedChanged, this.$flags);
        return Unit.INSTANCE;
    }
}
