/*
 * Turns a press on an action-menu item or overflow button into a drag into its popup menu. onTouch
 * watches down, move, up and cancel events on the source view. Once the pointer leaves the view by
 * more than the touch slop, it opens the menu through tryOpenMenu, cancels the view's own touch
 * handling and forwards each later event, moved into the popup list's coordinates, until the list
 * stops accepting them. getPopup finds the popup through the owner, whose type kind selects.
 * clearCallbacks and the detach handler drop the runnables posted on a down event.
 */
package app.menu;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.view.menu.ActionMenuItemView;

import widget.ActionPopupCallback;
import widget.DropDownList;
import widget.ForwardingRunnable;
import widget.ImportResult;
import widget.OverflowButton;

public final class ActionMenuTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    /**
     * Scaled touch slop in pixels; the move check lets the pointer stray this far outside the
     * view's bounds before forwarding starts.
     */
    public final float touchSlop;

    public final int tapTimeout;

    /**
     * Midpoint of the system long-press and tap timeouts, e.g. 400 ms and 100 ms give (400 + 100)
     * / 2 = 250 ms; used as the delay for the second runnable posted on a down event.
     */
    public final int longPressTimeout;

    /**
     * True while events are forwarded to the popup list; written back at the end of every onTouch
     * call.
     */
    public boolean forwarding;

    /**
     * Pointer id taken from a down event and passed along with forwarded events; reset to -1 when
     * the view detaches.
     */
    public int activePointerId;

    public ForwardingRunnable disallowInterceptRunnable;

    public ForwardingRunnable triggerLongPressRunnable;

    public final View sourceView;

    /**
     * Scratch array reused for both on-screen location lookups in onTouch.
     */
    public final int[] tmpLocation = new int[2];

    public View owner;

    /**
     * 0 means owner is an ActionMenuItemView, 1 an OverflowButton; getPopup, tryOpenMenu and
     * onTouch all branch on it.
     */
    public int kind;

    public ActionMenuTouchListener(View view) {
        this.sourceView = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        int tapTimeout = ViewConfiguration.getTapTimeout();
        this.tapTimeout = tapTimeout;
        this.longPressTimeout = (ViewConfiguration.getLongPressTimeout() + tapTimeout) / 2;
    }

    public ActionMenuTouchListener(ActionMenuItemView actionMenuItemView) {
        this((View) actionMenuItemView);
        this.kind = 0;
        this.owner = actionMenuItemView;
    }

    /**
     * The first argument becomes the owner whose presenter is used; the second is the view that
     * gets the listeners and posted runnables.
     */
    public ActionMenuTouchListener(OverflowButton overflowButton, OverflowButton view) {
        this((View) view);
        this.kind = 1;
        this.owner = overflowButton;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
    }

    /**
     * Leaves forwarding mode and forgets the pointer, so a reattached view starts again from a
     * fresh down event.
     */
    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        this.forwarding = false;
        this.activePointerId = -1;
        ForwardingRunnable runnable = this.disallowInterceptRunnable;
        if (runnable != null) {
            this.sourceView.removeCallbacks(runnable);
        }
    }

    /**
     * Called on up, on cancel and when a move leaves the slop area, so neither posted runnable
     * fires once the gesture is settled.
     */
    public final void clearCallbacks() {
        ForwardingRunnable longPress = this.triggerLongPressRunnable;
        View view = this.sourceView;
        if (longPress != null) {
            view.removeCallbacks(longPress);
        }
        ForwardingRunnable disallowIntercept = this.disallowInterceptRunnable;
        if (disallowIntercept != null) {
            view.removeCallbacks(disallowIntercept);
        }
    }

    /**
     * Returns null whenever a link is missing; for an item view the popup comes through its
     * PopupCallback's presenter's action-button popup, for the overflow button through the
     * presenter's overflow popup.
     */
    public final MenuPopup getPopup() {
        switch (this.kind) {
            case 0:
                PopupCallback callback = ((ActionMenuItemView) this.owner).t;
                if (callback != null) {
                    PopupHelper popupHelper = ((ActionPopupCallback) callback).presenter.actionButtonPopup;
                    if (popupHelper != null) {
                        return popupHelper.getPopup();
                    }
                }
                return null;
            default:
                PopupHelper popupHelper2 = ((OverflowButton) this.owner).presenter.overflowPopup;
                if (popupHelper2 == null) {
                    return null;
                }
                return popupHelper2.getPopup();
        }
    }

    /**
     * For an item view, succeeds only if the item was invoked and a popup is now showing; for the
     * overflow button it asks the presenter to show the overflow menu and always reports success.
     */
    public final boolean tryOpenMenu() {
        switch (this.kind) {
            case 0:
                ActionMenuItemView actionMenuItemView = (ActionMenuItemView) this.owner;
                ItemInvoker itemInvoker = actionMenuItemView.r;
                if (itemInvoker == null || !itemInvoker.invokeItem(actionMenuItemView.o)) {
                    return false;
                }
                ShowablePopup popup = getPopup();
                return popup != null && popup.isShowing();
            default:
                ((OverflowButton) this.owner).presenter.showOverflowMenu();
                return true;
        }
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean nowForwarding;
        boolean wasForwarding = this.forwarding;
        float slop = this.touchSlop;
        View sourceView = this.sourceView;
        if (wasForwarding) {
            // Keep forwarding while the popup's list still accepts the event.
            boolean handled = false;
            ShowablePopup popup2 = getPopup();
            if (popup2 != null && popup2.isShowing()) {
                DropDownList list = (DropDownList) popup2.getListView();
                if (list != null && list.isShown()) {
                    // The copy is shifted by the source view's screen position and then back by
                    // the list's, e.g. source at (10, 20), list at (0, 50) and an event at (5, 5)
                    // give (15, 25) on screen and (15, -25) in the list.
                    MotionEvent forwardedEvent = MotionEvent.obtainNoHistory(motionEvent);
                    int[] location = this.tmpLocation;
                    sourceView.getLocationOnScreen(location);
                    forwardedEvent.offsetLocation(location[0], location[1]);
                    list.getLocationOnScreen(location);
                    forwardedEvent.offsetLocation(-location[0], -location[1]);
                    boolean forwarded = list.onForwardedEvent(forwardedEvent, this.activePointerId);
                    forwardedEvent.recycle();
                    int actionMasked = motionEvent.getActionMasked();
                    // Action 1 is ACTION_UP and 3 is ACTION_CANCEL, so forwarding ends when the
                    // gesture finishes even if the list accepted the event.
                    if (forwarded && actionMasked != 1 && actionMasked != 3) {
                        handled = true;
                    }
                }
            }
            if (handled) {
                nowForwarding = true;
            } else {
                boolean stopped;
                switch (this.kind) {
                    case 1:
                        ImportResult presenter = ((OverflowButton) this.owner).presenter;
                        // A pending open runnable means the overflow menu is still on its way, so
                        // forwarding continues instead of hiding it.
                        if (presenter.postedOpenRunnable != null) {
                            stopped = false;
                        } else {
                            presenter.hideOverflowMenu();
                            stopped = true;
                        }
                        break;
                    default:
                        ShowablePopup popup3 = getPopup();
                        if (popup3 != null && popup3.isShowing()) {
                            popup3.dismiss();
                        }
                        stopped = true;
                        break;
                }
                nowForwarding = !stopped;
            }
        } else {
            nowForwarding = false;
            if (sourceView.isEnabled()) {
                int actionMasked2 = motionEvent.getActionMasked();
                // Masked actions here: 0 down, 1 up, 2 move, 3 cancel.
                if (actionMasked2 != 0) {
                    if (actionMasked2 != 1) {
                        if (actionMasked2 != 2) {
                            if (actionMasked2 == 3) {
                                clearCallbacks();
                            }
                        } else {
                            int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                            if (pointerIndex >= 0) {
                                float x = motionEvent.getX(pointerIndex);
                                float y = motionEvent.getY(pointerIndex);
                                // With a 100-pixel-wide view and slop 8, x from -8 up to just
                                // below 108 stays inside; x = 108 or x = -9 starts forwarding.
                                float negativeSlop = -slop;
                                // Leaving the view by more than the touch slop starts forwarding.
                                if (!(x >= negativeSlop) || !(y >= negativeSlop) || !(x < ((float) (sourceView.getRight() - sourceView.getLeft())) + slop) || !(y < ((float) (sourceView.getBottom() - sourceView.getTop())) + slop)) {
                                    clearCallbacks();
                                    // The parent may not intercept the rest of the gesture, which
                                    // now goes to the popup.
                                    sourceView.getParent().requestDisallowInterceptTouchEvent(true);
                                    if (tryOpenMenu()) {
                                        nowForwarding = true;
                                    }
                                }
                            }
                        }
                    } else {
                        clearCallbacks();
                    }
                } else {
                    this.activePointerId = motionEvent.getPointerId(0);
                    if (this.disallowInterceptRunnable == null) {
                        this.disallowInterceptRunnable = new ForwardingRunnable(this, 0);
                    }
                    sourceView.postDelayed(this.disallowInterceptRunnable, this.tapTimeout);
                    if (this.triggerLongPressRunnable == null) {
                        this.triggerLongPressRunnable = new ForwardingRunnable(this, 1);
                    }
                    sourceView.postDelayed(this.triggerLongPressRunnable, this.longPressTimeout);
                }
            }
            if (nowForwarding) {
                // Cancel the view's own touch handling once forwarding starts.
                long uptimeMillis = SystemClock.uptimeMillis();
                // Action 3 is ACTION_CANCEL, sent straight to the source view so its own press
                // handling ends.
                MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                sourceView.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }
        this.forwarding = nowForwarding;
        // The event that ends forwarding is still reported as consumed, because wasForwarding is
        // true.
        if (nowForwarding || wasForwarding) {
            return true;
        }
        return false;
    }
}
