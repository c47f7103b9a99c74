package com.fenmeria.cashObserver;

/**
 * Told when a USB device was plugged in or out.
 */
public interface PrinterPlugObserver {

    void onDataChangedForUsbPlug(String data);
}
