package com.fenmeria.cashObserver;

/**
 * Told when cloud user data was refreshed; action names the refresh.
 */
public interface CloudUserRefreshObserver {

    void onDataChangedFromCloudRefresh(String action);
}
