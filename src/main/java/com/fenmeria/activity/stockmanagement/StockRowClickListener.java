/*
 * Handles taps on a stock row or its checkbox. A row tap sets the adapter's single selection and
 * notifies observers with SELECTED. It does not when checkbox selections exist (then it clears the
 * highlight) or when the role is cash register. A checkbox tap adds or removes a StockModel in
 * AppData.selectedStockOperations. It sets selectedStockCheckedDelete and notifies CLEAR,
 * MULTI_SELECTED or ALL_MULTI_SELECTED by comparing that shared count with
 * adapter.mealList.size().
 */
package com.fenmeria.activity.stockmanagement;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockModel;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

public final class StockRowClickListener implements
		View.OnClickListener {

	public final View targetConvertView;
	public final Meal meal;
	public final int viewId;
	public final StockManagementAdapter adapter;

	/**
	 * viewId records which view the listener was built for; onClick checks it.
	 */
	public StockRowClickListener(StockManagementAdapter this$0, View convertView, Meal meal, int viewId) {

		this.adapter = this$0;
		this.viewId = viewId;
		this.meal = meal;
		this.targetConvertView = convertView;

	}

	public final void onClick(final View v) {

		StockManagementAdapter.log.info("AdminStockAdapter->  DynamicOnClickListener -> onClick");

		if (v.getId() == R.id.primary_target_stock) {

			try {
				TextView tvMealName = targetConvertView
						.findViewById(R.id.tvMealName);
				if (viewId != R.id.primary_target_stock) {
					return;
				}
				// While any checkbox selection exists, a row tap only clears the single highlight.
				if (AppData.selectedStockOperations.size() > 0) {
					adapter.selectedMealName = null;
					adapter.notifyDataSetChanged();
					return;
				}
				if (AppData.roleCode == Constants.RoleCode.CASH_REGISTER
						.getDescription()) {
					return;
				}
				// The selection key is the name text shown in the row.
				adapter.selectedMealName = tvMealName.getText().toString();
				adapter.notifyDataSetChanged();
				adapter.notifyObservers(meal, adapter.selectedMealList,
						Constants.StockOperaiton.SELECTED
								.getDescription());

			} catch (Throwable t) {
				final String msg = "onClick error. "
						+ Util.getErrorAndShowMsg(t, adapter.context);

				StockManagementAdapter.log.error(msg);

			}

		} else {
			if (v.getId() != R.id.checkBoxSelectedItem) {
				return;
			}
			// isChecked already reflects the state after this tap.
			if (!((CompoundButton) v).isChecked()) {
				// Removes the first entry whose stock name matches. The break ends the for-each
				// right after the removal, which would otherwise raise
				// ConcurrentModificationException.
				for (StockModel smodel : AppData.selectedStockOperations) {
					if (smodel.getStockName().equals(
							meal.getMealName())) {
						AppData.selectedStockOperations.remove(smodel);
						break;
					}
				}
				if (AppData.selectedStockOperations.size() == 0) {
					AppData.selectedStockCheckedDelete = false;
					adapter.notifyObservers(meal,
							AppData.selectedStockOperations,
							Constants.StockOperaiton.CLEAR
									.getDescription());
				} else {
					AppData.selectedStockCheckedDelete = true;
					adapter.notifyObservers(meal,
							AppData.selectedStockOperations,
							Constants.StockOperaiton.MULTI_SELECTED
									.getDescription());
				}
			} else {
				StockManagementAdapter.log.info("AdminStockAdapter->  mHolder.checkBox.setOnCheckedChangeListener -> Checked");

				CheckBox ch = targetConvertView
						.findViewById(R.id.checkBoxSelectedItem);
				LinearLayout row = targetConvertView
						.findViewById(R.id.primary_target_stock);

				StockManagementAdapter.log.info("AdminStockAdapter->  mHolder.checkBox.setOnCheckedChangeListener -> Unchecked");
				// A null stock is written back to the Meal as 0. stateFlag is then true for any
				// nonzero count, negative ones included.
				if(meal.getStockNumber() == null)
					meal.setStockNumber(0);
				boolean stateFlag=
				 (meal.getStockNumber() !=  0) ;
				 AppData.selectedStockOperations.add(
						new StockModel(
								meal,
								meal.getMealName(),
								meal.getPurchasePrice(),
								meal.getMealQr(),
								stateFlag,
								meal.getCriticalStockNumber() == null ? 0 : meal.getCriticalStockNumber(),
								meal.getStockNumber()
						)
				);
				// Compared with this page's list, though the selection list is shared. For
				// example, with 4 meals, checking the fourth gives size 4 and ALL_MULTI_SELECTED,
				// with the delete flag false.
				if (AppData.selectedStockOperations.size() == adapter.mealList
						.size()) {
					AppData.selectedStockCheckedDelete = false;
					adapter.notifyObservers(meal,
							AppData.selectedStockOperations,
							Constants.StockOperaiton.ALL_MULTI_SELECTED
									.getDescription());
					adapter.notifyDataSetChanged();
					return;
				}
				// More selections than rows, for instance carried from other pages, end here
				// without notifying.
				if (AppData.selectedStockOperations.size() >= adapter.mealList
						.size()
						|| AppData.selectedStockOperations.size() == 0) {
					return;
				}
				// A partial selection sets the delete flag, sends MULTI_SELECTED and drops the
				// single-row highlight.
				AppData.selectedStockCheckedDelete = true;
				adapter.notifyObservers(meal,
						AppData.selectedStockOperations,
						Constants.StockOperaiton.MULTI_SELECTED
								.getDescription());
				adapter.selectedMealName = null;
				adapter.notifyDataSetChanged();

			}
		}
	}
}
