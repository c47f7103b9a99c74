package com.fenmeria.cashObserver;

/**
 * Told when a printer connection's state changed.
 */
public interface PrinterConObserver {

    void onUserDataChanged(boolean status, int printerType);
}
