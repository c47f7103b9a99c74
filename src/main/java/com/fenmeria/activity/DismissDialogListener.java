package com.fenmeria.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of a confirmation dialog: closes it. classId only tells the callers apart.
 */
public final class DismissDialogListener implements View.OnClickListener {

	private final Dialog dialog;
	private final int classId;

	public DismissDialogListener(Dialog dialog, int classId) {
		this.dialog = dialog;
		this.classId = classId;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
