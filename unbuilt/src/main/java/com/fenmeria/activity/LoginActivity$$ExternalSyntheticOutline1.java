package com.fenmeria.activity;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeria.util.GuiUtil;

/** Small shared pieces on string resources: lookups, toasts, alerts and string building. */
public final class LoginActivity$$ExternalSyntheticOutline1 {

    /** The resource text; message names the lookup for the null check. */
    public static String m(int resId, String message) {
        String string = LoginActivity.getStringResources().getString(resId);
        if (string == null) {
            throw new NullPointerException(message);
        }
        return string;
    }

    public static void m(int resId, Context context) {
        GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(resId));
    }

    public static void m(int resId, int duration, Context context) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(resId), duration).show();
    }

    public static void m(TextView textView, int colorId) {
        textView.setTextColor(LoginActivity.getStringResources().getColor(colorId));
    }

    /** Appends the resource text and then the separator, and returns the whole text. */
    public static String m(StringBuilder sb, String separator, int resId) {
        m_4(sb, separator, resId);
        return sb.toString();
    }

    /** Appends the resource text and then the separator. */
    public static void m_4(StringBuilder sb, String separator, int resId) {
        sb.append(LoginActivity.getStringResources().getString(resId));
        sb.append(separator);
    }
}
