package com.fenmeria.activity.stockmanagement;

import android.view.View;

/**
 * The + (classId 0) and - (any other classId) buttons beside the stock quantity. An empty or
 * non-integer quantity becomes "0". The quantity only goes down while the resulting stock is
 * above zero.
 */
public final class StockQuantityStepListener implements View.OnClickListener {
    public final StockManagementFragment fragment;
    public final int classId;

    public StockQuantityStepListener(StockManagementFragment fragment, int classId) {
        this.fragment = fragment;
        this.classId = classId;
    }

    @Override
    public final void onClick(View view) {
        String quantity = fragment.txtStockQuantity.getText().toString();
        if (quantity.equals("") || !quantity.matches("-?\\d+")) {
            fragment.txtStockQuantity.setText("0");
        } else if (classId == 0) {
            fragment.txtStockQuantity.setText(String.valueOf(Integer.parseInt(quantity) + 1));
        } else if (Integer.parseInt(fragment.tvlastStockQuantity.getText().toString()) > 0) {
            fragment.txtStockQuantity.setText(String.valueOf(Integer.parseInt(quantity) - 1));
        }
    }
}
