package com.fenmeria.adminObservers;

/**
 * Told when a billing flow ended, successfully or not.
 */
public interface ServiceBillingObserver {

    void onBillingChanged(Boolean isBillingSuccess);
}
