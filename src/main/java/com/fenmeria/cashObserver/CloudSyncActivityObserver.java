package com.fenmeria.cashObserver;

/**
 * Told screens when cloud synchronisation produced a result.
 */
public interface CloudSyncActivityObserver {

    void onDataChangedFromCloudSync(String obsResult);
}
