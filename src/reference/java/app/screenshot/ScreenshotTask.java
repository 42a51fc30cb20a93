/*
 * Captures the on-screen area of a view as a bitmap and hands it to a screen transition. kind 0
 * stores a TransitionSource in ScreenshotCache and then starts the target activity through
 * SeamlessTransition, passing the captured bitmap. kind 1 stores a TransitionSource carrying the
 * bitmap and then runs the callback. Both read the area from the Bounds held in boundsState, so
 * nothing is captured until that is set. ScreenshotCache.take hands a stored source out once, and
 * only within a second of its creation.
 */
package app.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import geometry.Bounds;

import graphics.Numbers;

import seamless.SeamlessScreenshot;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.Density;

public final class ScreenshotTask implements Function0 {

    /**
     * 0 or 1, fixed by the constructor used; invoke branches on it.
     */
    public final int kind;

    public final Activity activity;

    public final View view;

    // An Intent for kind 0, a Function0 for kind 1.
    public final Object target;

    public final long color;

    public final Density density;

    /**
     * Holds the Bounds of the area to capture; a null value skips the capture.
     */
    public final MutableState boundsState;

    public ScreenshotTask(Activity activity, View view, Intent intent, Density density, long color, MutableState boundsState) {
        this.kind = 0;
        this.activity = activity;
        this.view = view;
        this.target = intent;
        this.density = density;
        this.color = color;
        this.boundsState = boundsState;
    }

    public ScreenshotTask(Activity activity, View view, long color, Density density, Function0 onDone, MutableState boundsState) {
        this.kind = 1;
        this.activity = activity;
        this.view = view;
        this.color = color;
        this.density = density;
        this.target = onDone;
        this.boundsState = boundsState;
    }

    @Override
    public final Object invoke() {
        Object captured;
        Object sourceSnapshot = null;
        Object snapshot = null;
        switch (this.kind) {
            case 0:
                View view = this.view;
                Intent intent = (Intent) this.target;
                Density density = this.density;
                long color = this.color;
                MutableState boundsState = this.boundsState;
                float cornerRadius = SeamlessScreenshot.CORNER_RADIUS;
                Bounds bounds = (Bounds) boundsState.getValue();
                // Without bounds kind 0 does nothing at all, not even a plain activity start.
                if (bounds != null) {
                    Activity activity = this.activity;
                    if (activity == null) {
                        // With no activity the intent is started directly, with no transition and
                        // no cached source.
                        view.getContext().startActivity(intent);
                    } else {
                        // Bounds are rounded to whole pixels, e.g. left 10.4 and right 110.6
                        // become 10 and 111, giving a bitmap 101 pixels wide.
                        Rect rect = new Rect(MathKt.roundToInt(bounds.left), MathKt.roundToInt(bounds.top), MathKt.roundToInt(bounds.right), MathKt.roundToInt(bounds.bottom));
                        float radius = density.toPx(cornerRadius);
                        TransitionSource transitionSource = new TransitionSource(activity, view, rect, Numbers.toInt(color), radius, null, 96);
                        ScreenshotCache cache = ScreenshotCache.INSTANCE;
                        // Locks the same monitor that the synchronized take method uses, so this
                        // write and a concurrent take don't interleave.
                        synchronized (cache) {
                            ScreenshotCache.pending = transitionSource;
                        }
                        // Snapshot the view's area; a failed or empty capture leaves the bitmap null.
                        try {
                            if (rect.width() > 0 && rect.height() > 0) {
                                Bitmap created = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(created);
                                // Shifting by the rect's top-left corner makes that point of the
                                // view's drawing land at bitmap pixel (0, 0).
                                canvas.translate(-rect.left, -rect.top);
                                view.draw(canvas);
                                snapshot = created;
                            }
                            captured = snapshot;
                        } catch (Throwable throwable) {
                            captured = ResultKt.createFailure(throwable);
                        }
                        // Any throwable during capture becomes a Failure and then null, so
                        // startSeamlessActivity gets a null bitmap rather than an exception.
                        if (captured instanceof Failure) {
                            captured = null;
                        }
                        Bitmap bitmap = (Bitmap) captured;
                        SeamlessTransition.startSeamlessActivity(activity, view, rect, bitmap, intent, Numbers.toInt(color), radius);
                    }
                }
                return Unit.INSTANCE;
            default:
                View view2 = this.view;
                long color2 = this.color;
                Density density2 = this.density;
                Function0 onDone = (Function0) this.target;
                MutableState boundsState2 = this.boundsState;
                float cornerRadius2 = SeamlessScreenshot.CORNER_RADIUS;
                Bounds bounds2 = (Bounds) boundsState2.getValue();
                // Both the activity and the bounds are required; otherwise no source is cached but
                // onDone still runs.
                if (this.activity != null && bounds2 != null) {
                    Rect rect2 = new Rect(MathKt.roundToInt(bounds2.left), MathKt.roundToInt(bounds2.top), MathKt.roundToInt(bounds2.right), MathKt.roundToInt(bounds2.bottom));
                    ScreenshotCache cache2 = ScreenshotCache.INSTANCE;
                    try {
                        if (rect2.width() > 0 && rect2.height() > 0) {
                            Bitmap created2 = Bitmap.createBitmap(rect2.width(), rect2.height(), Bitmap.Config.ARGB_8888);
                            Canvas canvas2 = new Canvas(created2);
                            canvas2.translate(-rect2.left, -rect2.top);
                            view2.draw(canvas2);
                            sourceSnapshot = created2;
                        }
                    } catch (Throwable throwable2) {
                        Object failure = ResultKt.createFailure(throwable2);
                        if (failure instanceof Failure) {
                            failure = null;
                        }
                        sourceSnapshot = failure;
                    }
                    // Unlike kind 0, the source is created after the capture so it can carry the
                    // bitmap, which may be null.
                    TransitionSource transitionSource2 = new TransitionSource(this.activity, view2, rect2, Numbers.toInt(color2), density2.toPx(cornerRadius2), (Bitmap) sourceSnapshot, 64);
                    synchronized (cache2) {
                        ScreenshotCache.pending = transitionSource2;
                    }
                }
                // Runs whether or not a source was cached.
                onDone.invoke();
                return Unit.INSTANCE;
        }
    }
}
