package com.fenmeria.adminObservers;

import com.fenmeria.googlePlayBilling.model.BillingProduct;

/**
 * Told when the subscription market data changed.
 */
public interface ServiceMarketObserver {

    void onDataChanged();

    /** Told when a product's purchases were read from the store. */
    void onDataChanged(BillingProduct product);
}
