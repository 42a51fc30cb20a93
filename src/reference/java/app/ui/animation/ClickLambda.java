/*
 * Runs one of two sheet reactions on a click, chosen by which constructor built the instance. Kind
 * 0 starts a SheetTask only when the sheet's anchors accept AnchorScope.Hidden, and calls onClick
 * when that work completes. Kind 1 looks at the current anchor. It calls onClick directly for one
 * anchor and starts a SheetTask with a different code for each of the other cases.
 */
package app.ui.animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class ClickLambda implements Function0 {
    public final int kind;
    public final SheetState state;
    public final Function0 onClick;
    public final CoroutineScope scope;

    /**
     * Only the argument order picks the kind: scope before onClick gives kind 0.
     */
    public ClickLambda(SheetState state, CoroutineScope scope, Function0 onClick) {
        this.kind = 0;
        this.state = state;
        this.scope = scope;
        this.onClick = onClick;
    }

    /**
     * onClick before scope gives kind 1.
     */
    public ClickLambda(SheetState state, Function0 onClick, CoroutineScope scope) {
        this.kind = 1;
        this.state = state;
        this.onClick = onClick;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                // The task with code 3 goes to O3.A_2.q along with the scope. onClick runs from
                // the CompletionHandler attached to that call's result, not here. If the anchors'
                // d function returns false for Hidden, nothing happens at all.
                if (((Boolean) this.state.anchors.d.invoke(AnchorScope.Hidden)).booleanValue()) {
                    SheetTask animation = new SheetTask(this.state, null, 3);
                    O3.A_2.q(this.scope, null, animation, 3).f(new CompletionHandler(this.state, this.onClick, 0));
                }
                result = Unit.INSTANCE;
                break;
            default:
                // The branch is chosen from the ordinal of the current value of anchors.g. Ordinal
                // 1 calls onClick right away, ordinal 2 starts a SheetTask with code 4, and every
                // other ordinal starts one with code 5.
                int ordinal = ((AnchorScope) this.state.anchors.g.getValue()).ordinal();
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        O3.A_2.q(this.scope, null, new SheetTask(this.state, null, 5), 3);
                    } else {
                        O3.A_2.q(this.scope, null, new SheetTask(this.state, null, 4), 3);
                    }
                } else {
                    this.onClick.invoke();
                }
                result = Unit.INSTANCE;
                break;
        }
        return result;
    }
}
