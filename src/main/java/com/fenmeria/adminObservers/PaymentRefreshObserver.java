package com.fenmeria.adminObservers;

/**
 * Told how a card payment ended ("success" or not), so the payment screen reloads.
 */
public interface PaymentRefreshObserver {

    void onDataChangedFromUtil(String action);
}
