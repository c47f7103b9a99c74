package com.fenmeria.activity;

/**
 * The page-loaded listener of an active order tab: carries the tab (f$0) whose list and adapter
 * ActiveOrderFetchItemTasks fills.
 */
public final class _$$Lambda$ActiveOrderSamplePagerItem$onrhESF4Z_IHabWMVYWSv6l3uL8 {
      public final ActiveOrderSamplePagerItem f$0;

      public _$$Lambda$ActiveOrderSamplePagerItem$onrhESF4Z_IHabWMVYWSv6l3uL8(ActiveOrderSamplePagerItem fragment) {
            this.f$0 = fragment;
      }
}
