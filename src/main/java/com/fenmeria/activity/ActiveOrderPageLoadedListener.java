package com.fenmeria.activity;

/**
 * The page-loaded listener of an active order tab: carries the tab (fragment) whose list and adapter
 * ActiveOrderFetchItemTasks fills.
 */
public final class ActiveOrderPageLoadedListener {
      public final ActiveOrderSamplePagerItem fragment;

      public ActiveOrderPageLoadedListener(ActiveOrderSamplePagerItem fragment) {
            this.fragment = fragment;
      }
}
