package com.fenmeria.cashObserver;

/**
 * Told when a cloud operation created a notification to warn about.
 */
public interface NotificationWarnObserver {

    void onNotificationCreatedFromCloudOperation();
}
