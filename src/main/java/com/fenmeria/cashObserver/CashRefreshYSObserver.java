package com.fenmeria.cashObserver;

/**
 * Told when the online-order (YemekSepeti) service refreshed its data.
 */
public interface CashRefreshYSObserver {

    void onDataChangedFromServiceYS(final String param);
}
