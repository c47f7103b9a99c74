package com.fenmeria.cashObserver;

import com.fenmeria.model.Order;
import com.fenmeria.model.PocketOrder;
import java.util.List;

/**
 * Told the online orders screen which order to show, with its delivery data and lines.
 */
public interface CashOnlineObserver {

    void onDataChanged(Order order, PocketOrder pocketOrder, List<Order.OrderMeal> orderMealList);
}
