package com.fenmeria.model;

/**
 * Where a queued cloud operation stands while the queue is being sent: WAITING until its record is
 * written to the account, SYNC once written. The state is stored under its name.
 */
public enum CloudOperationStatus {
    WAITING,
    SYNC
}
