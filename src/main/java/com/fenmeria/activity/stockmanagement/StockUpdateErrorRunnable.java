/*
 * Marks a required stock field as invalid and asks the handler to close the progress dialog. Index
 * 0 flags the quantity field; any other index flags the critical stock field.
 */
package com.fenmeria.activity.stockmanagement;

import com.fenmeria.activity.LoginActivity;
import com.reposkitchen.R;

public final /* synthetic */ class StockUpdateErrorRunnable
        implements Runnable {
    public final /* synthetic */ int classId;
    public final /* synthetic */ StockBulkUpdateThread task;

    public /* synthetic */ StockUpdateErrorRunnable(StockBulkUpdateThread task, int i) {
        this.classId = i;
        this.task = task;
    }

    @Override
    public final void run() {
        StockManagementFragment fragment = task.this$0;
        switch (this.classId) {
            case 0:
                fragment.txtStockQuantity.setError(LoginActivity.getStringResources().getString(R.string.stock2));
                // Message 1 makes StockUpdateHandler only dismiss the dialog, so the field error
                // stays visible and the form is not reset.
                fragment.handler.sendEmptyMessage(1);
                return;
            default:
                fragment.txtCriticalStockQuantity.setError(LoginActivity.getStringResources().getString(R.string.stock3));
                fragment.handler.sendEmptyMessage(1);
        }
    }
}
