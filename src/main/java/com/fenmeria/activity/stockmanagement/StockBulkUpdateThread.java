package com.fenmeria.activity.stockmanagement;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockHistoryModel;
import com.fenmeria.model.StockModel;

import java.util.Date;

/**
 * Bulk stock update of the selected meals, off the main thread. Each selected meal whose stored
 * name still equals its selection entry takes the values of the panel fields the user activated.
 * An empty quantity (with stock active) or an empty critical stock marks its field through
 * StockUpdateErrorRunnable and stops the saving. After the last meal
 * is saved, the handler gets the operation type and refreshes the screen.
 */
public final class StockBulkUpdateThread extends Thread {
    public final StockManagementFragment this$0;
    public final int operationType;

    public StockBulkUpdateThread(StockManagementFragment fragment, int operationType) {
        this.this$0 = fragment;
        this.operationType = operationType;
    }

    @Override
    public final void run() {
        StockManagementFragment fragment = this$0;
        int count = 0;
        for (StockModel stockModel : AppData.selectedStockOperations) {
            Meal meal = fragment.mealService.getMeal(stockModel.meal.getId());
            if (!meal.getMealName().equals(stockModel.stockName)) {
                count++;
                fragment.progressDialog.setProgress(count);
                if (count == AppData.selectedStockOperations.size()) {
                    fragment.handler.sendEmptyMessage(operationType);
                }
                continue;
            }
            if (!fragment.txtQrCodeStock.getText().toString().equals("")) {
                meal.setMealQr(fragment.txtQrCodeStock.getText().toString());
            }
            // Only the fields the user activated on the panel are taken over.
            boolean stockActive = fragment.chkStockActive.isActivated() && fragment.chkStockActive.isChecked();
            if (stockActive && fragment.txtStockQuantity.getText().toString().equals("")) {
                fragment.requireActivity().runOnUiThread(new StockUpdateErrorRunnable(this, 0));
                return;
            }
            if (stockActive && !fragment.tvlastStockQuantity.getText().toString().equals("")) {
                meal.setStockNumber(Integer.valueOf(fragment.tvlastStockQuantity.getText().toString()));
            }
            if (fragment.txtCriticalStockQuantity.isActivated()) {
                if (fragment.txtCriticalStockQuantity.getText().toString().equals("")) {
                    fragment.requireActivity().runOnUiThread(new StockUpdateErrorRunnable(this, 1));
                    return;
                }
                meal.setCriticalStockNumber(Integer.valueOf(fragment.txtCriticalStockQuantity.getText().toString()));
            }
            if (!fragment.txtMealPurchasePriceStock.getText().toString().equals("") && fragment.txtMealPurchasePriceStock.isActivated()) {
                meal.setPurchasePrice(Double.parseDouble(fragment.txtMealPurchasePriceStock.getText().toString()));
            }
            // 0 stock means stock keeping is off for the meal.
            if (fragment.chkStockActive.isActivated() && !fragment.chkStockActive.isChecked()) {
                meal.setStockNumber(0);
            }
            if (fragment.cbcStockAlert.isActivated()) {
                meal.setStockAlert(fragment.cbcStockAlert.isChecked() ? 1 : 0);
            }
            try {
                fragment.mealService.update(meal, Constants.DataOperationAction.LOCALDB.getAction());
                fragment.stockHistoryService.insert(new StockHistoryModel(-1L, meal.getId(), meal.getStockNumber() == null ? 0 : meal.getStockNumber(), new Date(System.currentTimeMillis())), Constants.DataOperationAction.LOCALDB.getAction());
                count++;
                fragment.progressDialog.setProgress(count);
                if (count == AppData.selectedStockOperations.size()) {
                    fragment.handler.sendEmptyMessage(operationType);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
