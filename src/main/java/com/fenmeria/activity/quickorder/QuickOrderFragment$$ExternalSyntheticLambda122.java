package com.fenmeria.activity.quickorder;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel buttons of small dialogs: closes the dialog. classId only tells the callers apart.
 */
public final class QuickOrderFragment$$ExternalSyntheticLambda122 implements View.OnClickListener {

	private final Dialog dialog;
	private final int classId;

	public QuickOrderFragment$$ExternalSyntheticLambda122(Dialog dialog, int classId) {
		this.dialog = dialog;
		this.classId = classId;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
