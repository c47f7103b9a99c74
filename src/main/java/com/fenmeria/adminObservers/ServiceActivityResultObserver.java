package com.fenmeria.adminObservers;

/**
 * Told when a service screen's activity result arrived.
 */
public interface ServiceActivityResultObserver {

    void onDataChanged();
}
