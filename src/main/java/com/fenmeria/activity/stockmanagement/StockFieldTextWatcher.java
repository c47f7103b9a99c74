/*
 * Reacts to edits in two fields of the stock form, with the index passed at construction choosing
 * which one. Index 0 watches the barcode field and switches between the print row and the scan
 * row. Any other index watches the stock quantity field: it relabels the amount caption and
 * recomputes the resulting stock shown in the fragment's last-quantity label. That recomputation
 * branches on the fragment's operation mode and reads stockMeal, so one of the fragment's
 * open*Screen methods must have set them. Only afterTextChanged does any work.
 */
package com.fenmeria.activity.stockmanagement;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Meal;
import com.reposkitchen.R;

import com.fenmeria.util.Util;

public final class StockFieldTextWatcher implements TextWatcher {
    /**
     * Selects the branch in afterTextChanged: 0 for the barcode field, any other value for the
     * quantity field.
     */
    public final /* synthetic */ int classId;
    public final /* synthetic */ StockManagementFragment fragment;

    public /* synthetic */ StockFieldTextWatcher(StockManagementFragment fragment, int i) {
        this.classId = i;
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        StockManagementFragment fragment = this.fragment;
        switch (classId) {
            case 0:
                // Any barcode text offers printing. An emptied field falls back to the scan row
                // through setbarcodescan.
                if (s.length() > 0) {
                    fragment.llPrintBarcode.setVisibility(View.VISIBLE);
                    fragment.llScanBarcode.setVisibility(View.GONE);
                } else {
                    fragment.setbarcodescan();
                }
                break;
            default:
                // The caption starts with the added-amount wording on every edit and switches to
                // the to-be-issued wording whenever the entry holds a minus sign, e.g. "-3".
                fragment.tvStockAmount.setText(LoginActivity.getStringResources().getString(R.string.addedstockamount));
                if (s.toString().contains("-")) {
                    fragment.tvStockAmount.setText(LoginActivity.getStringResources().getString(R.string.stock_amount_to_be_issued));
                }
                // In single mode with no selected meal nothing below runs, so the resulting
                // quantity keeps its previous text.
                if (fragment.operation.equals("single")) {
                    Meal meal = fragment.stockMeal;
                    if (meal != null) {
                        int stockId = 0;
                        // A meal with no stored stock number is counted as holding 0.
                        if (fragment.stockMeal.getStockNumber() != null) {
                            stockId = fragment.stockMeal.getStockNumber();
                        }
                        if (!s.toString().equals("")) {
                            // Accepts an optional minus sign, digits and an optional decimal part.
                            // Any other text, such as a lone "-", falls through to show the
                            // current quantity unchanged.
                            if (s.toString().matches("-?\\d+(\\.\\d+)?")) {
                                int currentStockQuantity = Util.safetyParseInt(fragment.tvcurrentStockQuantity.getText().toString());
                                int stockQuantity = Util.safetyParseInt(fragment.txtStockQuantity.getText().toString());
                                int stockQuantity1 = Util.safetyParseInt(s.toString());
                                // The result is the parsed entry plus the meal's stored stock,
                                // e.g. a stored 10 and the entry "-3" show 7.
                                int lastStockQuantity = stockQuantity1 + stockId;
                                fragment.tvlastStockQuantity.setText(String.valueOf(lastStockQuantity));
                                break;
                            }
                        }
                        // Reached for empty or non-numeric entries: the result mirrors the current
                        // quantity.
                        fragment.tvlastStockQuantity.setText(fragment.tvcurrentStockQuantity.getText().toString());
                        break;
                    }
                } else {
                    if (!s.toString().equals("")) {
                        if (s.toString().matches("-?\\d+(\\.\\d+)?")) {
                            int currentStockQuantity1 = Util.safetyParseInt(fragment.tvcurrentStockQuantity.getText().toString());
                            int stockQuantity2 = Util.safetyParseInt(fragment.txtStockQuantity.getText().toString());
                            // In multi and all modes the entry itself becomes the result while
                            // entry plus current quantity stays at or above 0. For example, a
                            // current 0 and the entry "-2" sum to -2, so the else branch removes
                            // the last typed character.
                            if ((stockQuantity2 + currentStockQuantity1) >= 0) {
                                int stockQuantity3 = Util.safetyParseInt(s.toString());
                                fragment.tvlastStockQuantity.setText(String.valueOf(stockQuantity3));
                                break;
                            } else {
                                // Cutting the last character re-runs this watcher with the shorter
                                // text, e.g. "-2" becomes "-", which is non-numeric and falls
                                // through. The cursor is then moved to the end so typing continues
                                // after the remaining text.
                                fragment.txtStockQuantity.setText(String.valueOf(fragment.txtStockQuantity.getText().toString().substring(0, fragment.txtStockQuantity.getText().toString().length() - 1)));
                                fragment.txtStockQuantity.setSelection(fragment.txtStockQuantity.getText().toString().length());
                                int stockQuantity4 = Util.safetyParseInt(fragment.txtStockQuantity.getText().toString());
                                fragment.tvlastStockQuantity.setText(String.valueOf(stockQuantity4));
                                break;
                            }
                        }
                    }
                    // An empty or non-numeric entry in multi or all mode leaves the result equal
                    // to the current quantity.
                    fragment.tvlastStockQuantity.setText(fragment.tvcurrentStockQuantity.getText().toString());
                }
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
