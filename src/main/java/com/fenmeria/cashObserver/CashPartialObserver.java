package com.fenmeria.cashObserver;

import java.util.LinkedList;

/**
 * Told the table orders screen when the items picked for a partial payment changed.
 */
public interface CashPartialObserver {
    void onDataChanged(LinkedList<Object> uiPairList);
}
