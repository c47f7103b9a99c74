package com.fenmeria.cashObserver;

/**
 * Told by services when local data changed; param names what changed.
 */
public interface CashRefreshObserver {

    void onDataChangedFromService(final String param);
}
