package com.fenmeria.cashObserver;

/**
 * A source of cloud user data refreshes (the services that reload the remote user's data); it
 * tells its CloudUserRefreshObserver which refresh ended.
 */
public interface CloudUserRefreshObservable {

    void registerObserver(CloudUserRefreshObserver observer);

    void notifyObservers(String action);
}
