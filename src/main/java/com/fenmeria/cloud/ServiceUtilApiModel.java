package com.fenmeria.cloud;

import android.app.NotificationChannel;
import android.media.AudioAttributes;

/**
 * Named entry points to the API 26 notification-channel calls of
 * ServiceUtil.
 */
public abstract class ServiceUtilApiModel {

    public static NotificationChannel createChannel(String channelId) {
        return ServiceUtil.createHighImportanceChannel(channelId);
    }

    public static void setChannelDescription(NotificationChannel notificationChannel) {
        ServiceUtil.setChannelDescription(notificationChannel);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        ServiceUtil.enableLights(notificationChannel);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        ServiceUtil.enableVibration(notificationChannel);
    }

    public static void setChannelSound(NotificationChannel notificationChannel, AudioAttributes audioAttributes) {
        ServiceUtil.setDefaultNotificationSound(notificationChannel, audioAttributes);
    }
}
