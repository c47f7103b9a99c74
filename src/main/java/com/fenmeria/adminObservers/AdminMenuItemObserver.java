package com.fenmeria.adminObservers;

import com.fenmeria.model.Menu;

/**
 * Told when a menu item is to be edited, deleted or given options (Constants.MenuItemActionType).
 */
public interface AdminMenuItemObserver {

    void onDataChanged(Menu.Menu_Item menu_Item, String actionType);
}
