package com.fenmeria.adminObservers;

/**
 * Marks the waiter subscription screen registered in AppData.mServiceWaiterObserver; the
 * notifiers cast it to that screen, so it has no methods of its own.
 */
public interface ServiceWaiterSubsObserver {

}
