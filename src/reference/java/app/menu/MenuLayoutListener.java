/*
 * Keeps a shown, non-modal menu popup in step with layout changes. On each global layout it shows
 * the popup windows again while the anchor view is still shown, and dismisses the popup once the
 * anchor is null or hidden. kind selects a cascading popup (0) or a standard one (any other
 * value).
 */
package app.menu;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;

import widget.ListPopup;

public final class MenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;

    public final MenuPopup popup;

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0:
                CascadingPopup cascadingPopup = (CascadingPopup) this.popup;
                ArrayList<MenuLevel> levels = cascadingPopup.levels;
                if (cascadingPopup.isShowing()) {
                    // Only the first level's window decides modality; if it is modal, nothing is
                    // shown again or dismissed.
                    if (levels.size() > 0 && !((MenuLevel) levels.get(0)).window.modal) {
                        View anchor = cascadingPopup.shownAnchor;
                        if (anchor != null && anchor.isShown()) {
                            Iterator<MenuLevel> it = levels.iterator();
                            // Every level's window is shown again, so nested submenus follow the
                            // anchor too.
                            while (it.hasNext()) {
                                it.next().window.show();
                            }
                            return;
                        }
                        cascadingPopup.dismiss();
                        return;
                    }
                    return;
                }
                return;
            default:
                StandardPopup standardPopup = (StandardPopup) this.popup;
                ListPopup popupWindow = standardPopup.popupWindow;
                // Hidden or modal popups are left untouched.
                if (!standardPopup.isShowing() || popupWindow.modal) {
                    return;
                }
                View anchor2 = standardPopup.shownAnchor;
                if (anchor2 != null && anchor2.isShown()) {
                    popupWindow.show();
                    return;
                } else {
                    standardPopup.dismiss();
                    return;
                }
        }
    }

    public MenuLayoutListener(MenuPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }
}
