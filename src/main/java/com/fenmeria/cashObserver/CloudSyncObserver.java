package com.fenmeria.cashObserver;

/**
 * Told when a cloud table changed: when, and which table.
 */
public interface CloudSyncObserver {

    void onDataChangedFromCloudSync(long timestamp, String tableName);
}
