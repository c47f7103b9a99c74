package com.fenmeria.cashObserver;

/**
 * Told by services when local data changed; param names what changed. The form without a param
 * tells that expired expenses exist. An observer implements the forms it reacts to.
 */
public interface CashRefreshObserver {

    default void onDataChangedFromService(final String param) {
    }

    default void onDataChangedFromService() {
    }
}
