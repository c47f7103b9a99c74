package com.fenmeria.cashObserver;

/**
 * Receives the data the online-order (YemekSepeti) service fetched.
 */
public interface CashRefreshDataYSObserver {

    void onDataChangedFromServiceYS(String data);
}
