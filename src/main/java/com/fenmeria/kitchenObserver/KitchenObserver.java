package com.fenmeria.kitchenObserver;

/**
 * The kitchen screen, registered in AppData.mKitchenObservers; the kitchen order adapter reaches
 * the registered screen through this list to send completed items and refresh its pages.
 */
public interface KitchenObserver {
}
