package com.fenmeria.cashObserver;

import com.fenmeria.model.Order;

/**
 * Told the cash screen when a waiter's request changed an order (Constants.CloudRequestType).
 */
public interface WaiterActionObserver {

    void onDataChangedFromCloud(Order localOrder, Order tableOrder, int requestType);
}
