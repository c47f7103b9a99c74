package com.fenmeria.cashObserver;

/**
 * Told when the internet connection came or went.
 */
public interface InternetConnectionObserver {

    void onConnectionStateChanged(Boolean state);
}
