package com.fenmeria.activity.quickorder;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/**
 * Confirm of the ikram / zayi dialog: the entered complimentary and waste counts go onto the
 * cart line, as long as they leave something of the line (at most mainQuantity together).
 */
public final class IkramZayiConfirmClickListener implements View.OnClickListener {

	private final QuickOrderCartInteractor interactor;
	private final TextView txtIkram;
	private final TextView txtZayi;
	private final OrderCartItem item;
	private final int mainQuantity;
	private final QuickOrderCartPresenter presenter;
	private final AlertDialog dialog;

	public IkramZayiConfirmClickListener(QuickOrderCartInteractor interactor, TextView txtIkram, TextView txtZayi,
			OrderCartItem item, int mainQuantity, QuickOrderCartPresenter presenter, AlertDialog dialog) {
		this.interactor = interactor;
		this.txtIkram = txtIkram;
		this.txtZayi = txtZayi;
		this.item = item;
		this.mainQuantity = mainQuantity;
		this.presenter = presenter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		int ikram = Integer.parseInt(txtIkram.getText().toString());
		int zayi = Integer.parseInt(txtZayi.getText().toString());
		if (ikram + zayi <= mainQuantity + (int) item.ikramquantity + (int) item.zayiquantity) {
			presenter.onIkramZayiChanged(item, ikram, zayi);
		}
		dialog.dismiss();
	}
}
