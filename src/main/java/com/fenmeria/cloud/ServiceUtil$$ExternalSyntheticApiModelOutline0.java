package com.fenmeria.cloud;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.os.StrictMode;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.reposkitchen.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Static one-line wrappers around Android calls that exist only on newer API levels
 * (NotificationChannel needs API 26). Callers can keep them behind version checks.
 */
public abstract class ServiceUtil$$ExternalSyntheticApiModelOutline0 {
    /**
     * Importance 5 is NotificationManager.IMPORTANCE_HIGH.
     */
    public static NotificationChannel m$1(String str) {
        return new NotificationChannel(str, "Notification", 5);
    }

    public static void m$2(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    public static void m$1(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    /**
     * Once a channel is created, the app can no longer change its importance or sound. Changing
     * those settings needs a new id, not just new values here.
     */
    public static NotificationChannel m() {
        return new NotificationChannel("101", "Notification", 5);
    }

    /**
     * Returns null if the channel has not been created yet.
     */
    public static NotificationChannel m(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    /**
     * This is the channel id that Firebase Cloud Messaging falls back to. Importance 3 is
     * IMPORTANCE_DEFAULT.
     */
    public static NotificationChannel m(String str) {
        return new NotificationChannel("fcm_fallback_notification_channel", str, 3);
    }

    /**
     * A null receiver registers nothing and returns the current sticky intent for the filter, or
     * null. Flag 4 is Context.RECEIVER_NOT_EXPORTED.
     */
    public static Intent m(FragmentActivity fragmentActivity, IntentFilter intentFilter) {
        return fragmentActivity.registerReceiver(null, intentFilter, 4);
    }

    public static Typeface m(Resources resources) {
        return resources.getFont(R.font.gothambold);
    }

    public static String m(LocalDateTime localDateTime) {
        return localDateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static OffsetDateTime m(Instant instant) {
        return instant.atOffset(ZoneOffset.UTC);
    }

    public static void m(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Repos Notifications");
    }

    /**
     * The sound must be set before the channel is passed to createNotificationChannel; after that
     * the call has no effect.
     */
    public static void m(NotificationChannel notificationChannel, AudioAttributes audioAttributes) {
        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);
    }

    public static void m(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void m(AppCompatActivity appCompatActivity, Intent intent) {
        // The started service must call startForeground within a few seconds, or the system stops
        // the app.
        appCompatActivity.startForegroundService(intent);
    }

    public static void m(LoginActivity loginActivity, Intent intent) {
        loginActivity.startForegroundService(intent);
    }

    public static void m(CreateAccountActivity createAccountActivity, Intent intent) {
        createAccountActivity.startForegroundService(intent);
    }

    public static void m(LoginRemoteUser loginRemoteUser, Intent intent) {
        loginRemoteUser.startForegroundService(intent);
    }

    public static void m(MainApplication mainApplication, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        mainApplication.registerReceiver(broadcastReceiver, intentFilter, 4);
    }

    /**
     * Returns quietly when the path is absent, but throws if it is a non-empty directory.
     */
    public static void m(Path path) throws IOException {
        Files.deleteIfExists(path);
    }
}
