package com.fenmeria.adminObservers;

/**
 * Told when the subscription market data changed.
 */
public interface ServiceMarketObserver {

    void onDataChanged();
}
