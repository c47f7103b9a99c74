package com.fenmeria.cashObserver;

/**
 * Marks the Ethernet printer screen that the printer settings keep as the source of printer
 * connection changes; it has no methods of its own.
 */
public interface PrinterConObservable {

}
