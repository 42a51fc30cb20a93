/*
 * Bundles a k_2 that wraps a new Android PathMeasure with two i_2 values from l_2.a(). Each holder
 * instance gets its own objects.
 */
package app.ui.animation;

import android.graphics.PathMeasure;

import A0.i_2;
import A0.k_2;
import A0.l_2;

public final class PathMeasureHolder {
    public final i_2 pathState = l_2.a();
    public final k_2 measure = new k_2(new PathMeasure());
    public final i_2 strokeState = l_2.a();
}
