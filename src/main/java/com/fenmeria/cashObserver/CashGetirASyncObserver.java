package com.fenmeria.cashObserver;

/**
 * Receives the result of an asynchronous Getir request.
 */
public interface CashGetirASyncObserver {

    void onDataChangedFromGetirAsync(String result);
}
