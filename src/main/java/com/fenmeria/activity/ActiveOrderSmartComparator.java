package com.fenmeria.activity;

import com.fenmeria.model.Order;

import java.util.Comparator;

/**
 * ActiveOrderSamplePagerItem.ORDER_SMART: the latest completed order first, orders without a date
 * last; orders completed at the same time (or both without a date) by descending id.
 */
public final class ActiveOrderSmartComparator implements Comparator<Order> {
      public static final ActiveOrderSmartComparator INSTANCE = new ActiveOrderSmartComparator();

      @Override
      public int compare(Order o1, Order o2) {
            if ((o1.completed == null) != (o2.completed == null)) {
                  return o1.completed == null ? 1 : -1;
            }
            if (o1.completed != null && o2.completed != null && !o1.completed.equals(o2.completed)) {
                  return o2.completed.compareTo(o1.completed);
            }
            return Long.compare(o2.id, o1.id);
      }
}
