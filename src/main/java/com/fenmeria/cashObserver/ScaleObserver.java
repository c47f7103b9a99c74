package com.fenmeria.cashObserver;

/**
 * Receives the weight data read from a scale.
 */
public interface ScaleObserver {

    void onDataChanged(String data);
}
