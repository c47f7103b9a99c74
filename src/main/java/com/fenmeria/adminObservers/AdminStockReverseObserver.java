package com.fenmeria.adminObservers;

/**
 * Told the stock screen when the stock list's selection changed.
 */
public interface AdminStockReverseObserver {

    void onDataChanged();
}
