package com.fenmeria.cashObserver;

import com.fenmeria.model.Order;

/**
 * Told the customer history screen about a command on an order and whether its status changed.
 */
public interface HistoryObserver {

    void onDataChanged(String command, Order order, boolean isStatusUpdated);
}
