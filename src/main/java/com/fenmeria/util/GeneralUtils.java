package com.fenmeria.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class GeneralUtils {

    private static GeneralUtils instance;
    private final Context context;

    private GeneralUtils(Context context) {
        this.context = context;
    }

    public static synchronized GeneralUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GeneralUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** Opens the address in the browser. */
    public void goUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showAndroidToast(Activity activity, int resId) {
        showAndroidToast(activity, resId, true);
    }

    /** Shows the string on the UI thread; isShort false keeps it on screen longer. */
    public static void showAndroidToast(final Activity activity, final int resId, final boolean isShort) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, resId, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show());
    }

    /** Cuts every line of the text to at most width characters (the printer's paper width). */
    public static String limitString(String text, int width) {
        if (text == null || width <= 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(lines[i].length() > width ? lines[i].substring(0, width) : lines[i]);
        }
        return sb.toString();
    }
}
