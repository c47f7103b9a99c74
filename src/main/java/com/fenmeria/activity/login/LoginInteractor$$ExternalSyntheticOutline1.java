package com.fenmeria.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

public final class LoginInteractor$$ExternalSyntheticOutline1 {
    /** Inflates a dialog layout and sets it as the builder's view. */
    public static View m(Activity activity, int layoutId, ViewGroup root, AlertDialog.Builder builder) {
        View view = activity.getLayoutInflater().inflate(layoutId, root);
        builder.setView(view);
        return view;
    }
}
