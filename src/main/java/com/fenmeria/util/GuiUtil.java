/*
 * Static UI helpers: one switches a view into non-sticky immersive full-screen, one shows a
 * single-button alert in the app's dialog theme, and one compares a value with a localized string.
 * showAlert and isDifferentLocale read strings through LoginActivity.getStringResources, so those
 * resources must be available before either is called.
 */
package com.fenmeria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenmeria.activity.LoginActivity;
import com.reposkitchen.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GuiUtil {

    public static final Logger log = LoggerFactory.getLogger(GuiUtil.class);

    public static void enableImmerseMode(final View rootView) {
        final int immerseModeFlags = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        // Existing visibility flags are kept; low profile and sticky immersive are cleared while
        // full-screen, hide-navigation and immersive are set, so a swipe brings the system bars
        // back.
        int uiOptions = rootView.getSystemUiVisibility();

        // Non-sticky immersive mode without low profile
        int flags = (uiOptions & ~View.SYSTEM_UI_FLAG_LOW_PROFILE | immerseModeFlags)
                & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        rootView.setSystemUiVisibility(flags);
    }

    /**
     * Not cancelable: the OK button is the only way to close the dialog.
     */
    public static void showAlert(Context context, String message) {
        showAlert(context, message, false);
    }

    /** As above; a cancelable dialog also closes on back or a touch outside it. */
    public static void showAlert(Context context, String message, boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(context, R.style.AlertDialogTheme);

        // The layout is inflated without a parent, and its text view and button are then looked up
        // by id.
        View dialogLayout = inflater.inflate(R.layout.dialog_1button, null);
        dialogBuilder.setView(dialogLayout);

        TextView txtMessage = dialogLayout.findViewById(R.id.txtMessage);
        Button confirmButton = dialogLayout.findViewById(R.id.confirm_button);

        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));

        txtMessage.setText(message);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(cancelable);
        confirmButton.setOnClickListener(view -> {
            alertDialog.dismiss();
        });
        // The context must be an Activity because of this cast. While that activity is finishing,
        // the dialog is created but never shown.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * True when value is the text of resId in the language the app shows (list preferences keep
     * the shown, localized text as their value).
     */
    public static boolean isDifferentLocale(String value, int resId) {
        return LoginActivity.getStringResources().getString(resId).equals(value);
    }
}
