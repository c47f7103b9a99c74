package com.fenmeria.cashObserver;

/**
 * Told the online settings screen when its settings were refreshed.
 */
public interface CashRefreshOnlineSettingsObserver {

    void onDataChanged(String action);
}
