package com.fenmeria.adminObservers;

/**
 * Told the product and stock lists of the admin screens to redraw their rows.
 */
public interface AdminDisplayRefreshObserver {

    void onDataChanged();
}
