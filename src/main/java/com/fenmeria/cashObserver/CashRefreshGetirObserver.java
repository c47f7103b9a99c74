package com.fenmeria.cashObserver;

/**
 * Told when the Getir service refreshed its data.
 */
public interface CashRefreshGetirObserver {

    void onDataChangedFromGetirService(final String param);
}
