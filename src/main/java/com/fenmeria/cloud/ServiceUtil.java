package com.fenmeria.cloud;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the hosts' background services once: a service already running is left alone; from
 * Android 8 a service is started in the foreground.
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
            ServiceUtil$$ExternalSyntheticApiModelOutline0.m(activity, intent);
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
}
