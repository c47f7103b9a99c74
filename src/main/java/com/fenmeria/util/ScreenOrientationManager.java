package com.fenmeria.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.fenmeria.model.AppData;

/**
 * Chooses the screen orientation from the screen diagonal: screens below
 * AppData.screenSizeLimit are phones (portrait), larger ones tablets (landscape). Screens read
 * isScreenSetForTablet after setScreenOrientaion to choose their layouts.
 */
public class ScreenOrientationManager {

    public static boolean isScreenSetForTablet = false;

    public static boolean isScreenSetForTablet() {
        return isScreenSetForTablet;
    }

    public static boolean isScreenSetForPhone() {
        return !isScreenSetForTablet;
    }

    public static void setScreenOrientaion(Activity activity) {
        if (AppData.screenSize == null) {
            double screenSize = 0;
            try {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                DisplayMetrics real = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
                double widthInches = real.widthPixels / dm.xdpi;
                double heightInches = real.heightPixels / dm.ydpi;
                screenSize = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
            } catch (Throwable ignored) {
            }
            AppData.screenSize = screenSize;
        }
        isScreenSetForTablet = AppData.screenSize >= AppData.screenSizeLimit;
        if (isScreenSetForTablet) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
