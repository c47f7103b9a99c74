/*
 * Android service that keeps CashRegisterActivity.lastClickTime set to the time of the latest user
 * touch or key event. On each start it adds an invisible zero-size overlay view to the window
 * manager. The view's listeners stamp the current time and pass each event on. The service cannot
 * be bound and asks to be restarted after it is killed. On destroy it removes the overlay and then
 * starts itself again.
 */
package com.fenmeria.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.fenmeria.activity.CashRegisterActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InactivityControllerService extends Service {
    public static final Logger log = LoggerFactory.getLogger(InactivityControllerService.class);
    public WindowManager windowManager;
    public WindowManager.LayoutParams params;
    public View view;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.info("InactivityControllerService is starting. ");
        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            int LAYOUT_FLAG;
            // API 26 and later require TYPE_APPLICATION_OVERLAY for overlay windows, and older
            // versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else{
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Stamping the time at start counts the start itself as activity, so elapsed
            // inactivity is measured from now rather than from an older stored value.
            CashRegisterActivity.lastClickTime = System.currentTimeMillis();
            // Zero-sized overlay that only watches touches to track user activity
            params = new WindowManager.LayoutParams(
                    0, 0,
                    0, 0,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            // FLAG_WATCH_OUTSIDE_TOUCH lets the zero-size view receive ACTION_OUTSIDE events for
            // touches elsewhere on screen. NOT_TOUCH_MODAL and NOT_FOCUSABLE let those touches and
            // keys still reach the windows below.
            view = new View(this);
            view.setFocusable(false);

            // Returning false leaves the event unconsumed, so the listener only records the time
            // and the event goes on as before.
            view.setOnTouchListener((view, motionEvent) -> {
                CashRegisterActivity.lastClickTime = System.currentTimeMillis();
                return false;
            });
            view.setOnKeyListener((v, keyCode, event) -> {
                CashRegisterActivity.lastClickTime = System.currentTimeMillis();
                return false;
                });
            // On newer Android an overlay of this type needs the overlay permission. A failure
            // here is only logged below, which leaves the start stamp as the last recorded
            // activity.
            windowManager.addView(view, params);
            log.info("InactivityControllerService is started.. ");

        } catch (Throwable e) {
            log.error("InactivityControllerService error: " + e.getMessage());
        }
        // START_STICKY asks the system to recreate the service after it is killed, and this is
        // returned even when the setup above failed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        log.info("InactivityControllerService is destroyed. ");
        // view stays null if the try block threw before creating it, so there is nothing to
        // remove.
        if(view !=null) {
            try {
                windowManager.removeView(view);
            } catch (IllegalArgumentException e) {
                // The view was never attached because addView failed.
                log.error("InactivityControllerService removeView error: " + e.getMessage());
            }
        }
        // Starting the service again from onDestroy brings the overlay watcher back whenever the
        // service is stopped.
        startService(new Intent(getApplicationContext(), InactivityControllerService.class));
    }

}
