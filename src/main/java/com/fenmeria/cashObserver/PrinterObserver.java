package com.fenmeria.cashObserver;

/**
 * Told when a USB printer's permission was answered.
 */
public interface PrinterObserver {

    void onDataChangedForPrinterPermission(String action);
}
