package com.fenmeria.activity.quickorder;

import android.view.View;
import android.widget.ImageView;

/**
 * The +/- containers of the ikram / zayi dialog pass the tap to their image, where the step is
 * bound. classId only tells the four containers apart.
 */
public final class IkramZayiContainerClickListener implements View.OnClickListener {

	private final ImageView image;
	private final int classId;

	public IkramZayiContainerClickListener(ImageView image, int classId) {
		this.image = image;
		this.classId = classId;
	}

	@Override
	public void onClick(View view) {
		image.performClick();
	}
}
