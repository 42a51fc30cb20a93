/*
 * Closes a given menu level and then opens the item's submenu, if the item is enabled and has one.
 */
package app.menu;

import listeners.MenuItemGroup;

public final class ShowSubMenuRunnable implements Runnable {

    public final MenuItemGroup group;

    public final MenuLevel level;

    public final MenuItemModel item;

    public final MenuModel menu;

    public ShowSubMenuRunnable(MenuItemGroup group, MenuLevel level, MenuItemModel item, MenuModel menu) {
        this.group = group;
        this.level = level;
        this.item = item;
        this.menu = menu;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CascadingPopup cascadingPopup = (CascadingPopup) this.group.host;
        MenuLevel level = this.level;
        // With no level, only the submenu step runs.
        if (level != null) {
            // The flag is set only for the duration of the close call and cleared right after it.
            cascadingPopup.closeImmediately = true;
            level.menu.close(false);
            cascadingPopup.closeImmediately = false;
        }
        MenuItemModel item = this.item;
        if (item.isEnabled() && item.hasSubMenu()) {
            this.menu.performItemAction(item, null, 4);
        }
    }
}
