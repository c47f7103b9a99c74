package com.fenmeria.cashObserver;

/**
 * Told when the product search text changed.
 */
public interface CashSearchProductObserver {

    void notifySearchProductChanged();
}
