package com.fenmeria.adminObservers;

import com.fenmeria.googlePlayBilling.model.BillingProduct;
import com.fenmeria.model.PlayStoreHistory;

/**
 * Told when the subscription market data changed. The forms with an argument tell which product
 * (or, on the older market screens, which Play Store purchase) was chosen; an observer implements
 * the forms it reacts to.
 */
public interface ServiceMarketObserver {

    void onDataChanged();

    default void onDataChanged(BillingProduct product) {
    }

    default void onDataChanged(PlayStoreHistory playStoreHistory) {
    }
}
