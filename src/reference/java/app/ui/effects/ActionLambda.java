/*
 * Routes one composable call to one of three functions chosen by kind: ItemFactory.imageItem,
 * IconViews.image or k.a_2.f. Each receives the captured label, state and timeoutMillis, along
 * with the Composer and a changed value made from flags ORed with 1. target holds either an image
 * or a Function0, and only the kind tells which.
 */
package app.ui.effects;

import app.ui.animation.IconViews;

import androidx.compose.runtime.Composer;
import kotlin.Unit;

import t0.q_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionLambda implements Function2 {
    public final int kind;
    /**
     * target is untyped because its type depends on kind. Each branch casts it back without
     * checking.
     */
    public final Object target;
    public final String label;
    public final q_2 state;
    public final long timeoutMillis;
    public final int flags;

    /**
     * Kind 0 sends the image to ItemFactory.imageItem and kind 1 sends it to IconViews.image. Any
     * other kind casts target to Function0, which an image is not.
     */
    public ActionLambda(E0.b_2 image, String label, q_2 state, long timeoutMillis, int flags, int kind) {
        this.kind = kind;
        this.target = image;
        this.label = label;
        this.state = state;
        this.timeoutMillis = timeoutMillis;
        this.flags = flags;
    }

    /**
     * Fixes kind 2, where target is the Function0 passed to k.a_2.f.
     */
    public ActionLambda(q_2 state, String label, long timeoutMillis, Function0 target, int flags) {
        this.kind = 2;
        this.state = state;
        this.label = label;
        this.timeoutMillis = timeoutMillis;
        this.target = target;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;

        // kind is final, so an instance always takes the same branch. changedArg from the caller
        // is never read in any branch.
        switch (this.kind) {
            case 0:
                E0.b_2 action = (E0.b_2) this.target;
                // Every branch sets the low bit on the captured flags before d0.q_2.C, so the
                // flags given to the constructor never reach the callee unchanged.
                int changed = d0.q_2.C(this.flags | 1);
                ItemFactory.imageItem(action, this.label, this.state, this.timeoutMillis, composer, changed);
                break;
            case 1:
                E0.b_2 image = (E0.b_2) this.target;
                int imageChanged = d0.q_2.C(this.flags | 1);
                IconViews.image(image, this.label, this.state, this.timeoutMillis, composer, imageChanged);
                break;
            default:
                Function0 emit = (Function0) this.target;
                int emitChanged = d0.q_2.C(this.flags | 1);
                k.a_2.f(this.state, this.label, this.timeoutMillis, emit, composer, emitChanged);
                break;
        }

        return Unit.INSTANCE;
    }
}
