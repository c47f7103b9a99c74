package com.fenmeria.activity;

import android.widget.TextView;

/** Small shared pieces: text comparison, resource text on a view, error messages. */
public final class CashierUserActivity$$ExternalSyntheticOutline0 {

    /** Whether the view's text equals value. */
    public static boolean m(TextView textView, String value) {
        return textView.getText().toString().equals(value);
    }

    /** Shows the resource text on the view. */
    public static void m(TextView textView, int resId) {
        textView.setText(LoginActivity.getStringResources().getString(resId));
    }

    /** The message in sb followed by the error. */
    public static String m(StringBuilder sb, Throwable e) {
        sb.append(e);
        return sb.toString();
    }
}
