package com.fenmeria.cloud;

import android.app.NotificationChannel;
import android.media.AudioAttributes;

/**
 * Named entry points to the API 26 notification-channel calls of
 * ServiceUtil$$ExternalSyntheticApiModelOutline0.
 */
public abstract class ServiceUtilApiModel {

    public static NotificationChannel createChannel(String channelId) {
        return ServiceUtil$$ExternalSyntheticApiModelOutline0.m$1(channelId);
    }

    public static void setChannelDescription(NotificationChannel notificationChannel) {
        ServiceUtil$$ExternalSyntheticApiModelOutline0.m(notificationChannel);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        ServiceUtil$$ExternalSyntheticApiModelOutline0.m$1(notificationChannel);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        ServiceUtil$$ExternalSyntheticApiModelOutline0.m$2(notificationChannel);
    }

    public static void setChannelSound(NotificationChannel notificationChannel, AudioAttributes audioAttributes) {
        ServiceUtil$$ExternalSyntheticApiModelOutline0.m(notificationChannel, audioAttributes);
    }
}
