package com.fenmeria.activity;

/**
 * A source of printer connection news: observers register, are removed, and are told by
 * notifyObservers.
 */
public interface Observable {

    void registerObserver(Observer repositoryObserver);

    void removeObserver(Observer repositoryObserver);

    void notifyObservers();
}
