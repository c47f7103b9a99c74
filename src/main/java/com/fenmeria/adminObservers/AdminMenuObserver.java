package com.fenmeria.adminObservers;

import com.fenmeria.model.Menu;

/**
 * Told when a menu is picked in the admin menu list, with the action (StockOperaiton description).
 */
public interface AdminMenuObserver {

    void onDataChanged(Menu menu, String actionType);
}
