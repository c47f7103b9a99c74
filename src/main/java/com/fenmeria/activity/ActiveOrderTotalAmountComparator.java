package com.fenmeria.activity;

import com.fenmeria.model.Order;

import java.util.Comparator;

/**
 * ActiveOrderSamplePagerItem.ORDER_BY_TOTAL_AMOUNT: ascending by total amount, equal totals by
 * ascending id.
 */
public final class ActiveOrderTotalAmountComparator implements Comparator<Order> {
      public static final ActiveOrderTotalAmountComparator INSTANCE = new ActiveOrderTotalAmountComparator();

      @Override
      public int compare(Order o1, Order o2) {
            int byTotal = Double.compare(o1.totalAmount, o2.totalAmount);
            return byTotal != 0 ? byTotal : Long.compare(o1.id, o2.id);
      }
}
