package com.fenmeria.adminObservers;

/**
 * Marks the admin meal and stock list adapters that register in AppData.mAdminDisplayRefreshObserver
 * (one at a time: each registration clears the list first).
 */
public interface AdminDisplayRefreshObserver {
}
