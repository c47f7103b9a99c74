package com.fenmeria.activity;

import android.app.Dialog;
import android.view.View;

/** Cancel button of several dialogs (class ids 14, 16, 17): only closes the dialog. */
public final class CancelButtonClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int classId;

    public CancelButtonClickListener(Dialog dialog, int classId) {
        this.dialog = dialog;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
