package com.fenmeria.activity.quickorder;

import android.view.View;
import android.widget.TextView;

/**
 * - of the ikram (classId 0) or zayi (classId 1) count: one less, not below 0.
 */
public final class IkramZayiDecreaseClickListener implements View.OnClickListener {

	private final TextView txtCount;
	private final int classId;

	public IkramZayiDecreaseClickListener(TextView txtCount, int classId) {
		this.txtCount = txtCount;
		this.classId = classId;
	}

	@Override
	public void onClick(View view) {
		int count = Integer.parseInt(txtCount.getText().toString());
		if (count > 0) {
			txtCount.setText(String.valueOf(count - 1));
		}
	}
}
