package com.fenmeria.cloud;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.os.Build;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the hosts' background services once: a service already running is left alone; from
 * Android 8 a service is started in the foreground. The static methods are one-line wrappers
 * around Android calls that exist only on newer API levels (NotificationChannel needs API 26);
 * callers keep them behind version checks.
 */
public final class ServiceUtil {

    public static final Logger log = LoggerFactory.getLogger(ServiceUtil.class);

    private static ServiceUtil instance;

    public static synchronized ServiceUtil getInstance() {
        if (instance == null) {
            instance = new ServiceUtil();
        }
        return instance;
    }

    public void startMyService(AppCompatActivity activity, Class<?> serviceClass) {
        if (serviceClass == null || isMyServiceRunning(activity, serviceClass)) {
            return;
        }
        Intent intent = new Intent(activity, serviceClass);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(activity, intent);
        } else {
            activity.startService(intent);
        }
        log.info("startMyService -> " + serviceClass.getSimpleName());
    }

    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static NotificationChannel createHighImportanceChannel(String channelId) {
        return new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    /**
     * Once a channel is created, the app can no longer change its importance or sound. Changing
     * those settings needs a new id, not just new values here.
     */
    public static NotificationChannel createAppChannel() {
        return new NotificationChannel("101", "Notification", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Returns null if the channel has not been created yet.
     */
    public static NotificationChannel getFcmFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    /**
     * This is the channel id that Firebase Cloud Messaging falls back to.
     */
    public static NotificationChannel createFcmFallbackChannel(String channelName) {
        return new NotificationChannel("fcm_fallback_notification_channel", channelName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * A null receiver registers nothing and returns the current sticky intent for the filter, or
     * null.
     */
    public static Intent getStickyIntent(FragmentActivity fragmentActivity, IntentFilter intentFilter) {
        return fragmentActivity.registerReceiver(null, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static Typeface getBoldTypeface(Resources resources) {
        return resources.getFont(R.font.gothambold);
    }

    public static String formatIsoLocalDate(LocalDateTime localDateTime) {
        return localDateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static OffsetDateTime atUtcOffset(Instant instant) {
        return instant.atOffset(ZoneOffset.UTC);
    }

    public static void setChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Repos Notifications");
    }

    /**
     * The sound must be set before the channel is passed to createNotificationChannel; after that
     * the call has no effect.
     */
    public static void setDefaultNotificationSound(NotificationChannel notificationChannel, AudioAttributes audioAttributes) {
        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);
    }

    public static void detectUnbufferedIo(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void startForegroundService(AppCompatActivity appCompatActivity, Intent intent) {
        // The started service must call startForeground within a few seconds, or the system stops
        // the app.
        appCompatActivity.startForegroundService(intent);
    }

    public static void startForegroundService(LoginActivity loginActivity, Intent intent) {
        loginActivity.startForegroundService(intent);
    }

    public static void startForegroundService(CreateAccountActivity createAccountActivity, Intent intent) {
        createAccountActivity.startForegroundService(intent);
    }

    public static void startForegroundService(LoginRemoteUser loginRemoteUser, Intent intent) {
        loginRemoteUser.startForegroundService(intent);
    }

    public static void registerNotExportedReceiver(MainApplication mainApplication, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        mainApplication.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Returns quietly when the path is absent, but throws if it is a non-empty directory.
     */
    public static void deleteIfExists(Path path) throws IOException {
        Files.deleteIfExists(path);
    }
}
