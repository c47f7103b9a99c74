/*
 * Keeps the discount percentage field in step with the discount amount field, treating
 * AppData.price as the whole.
 */
package com.fenmeria.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

public class DiscountAmountWatcher implements TextWatcher {
    public final EditText txtDiscountAmount;
    public final EditText txtDiscountPercentage;

    public DiscountAmountWatcher(com.fenmeria.activity.tableorders.TableOrdersFragment fragment, EditText txtDiscountAmount, EditText txtDiscountPercentage) {
        this.txtDiscountAmount = txtDiscountAmount;
        this.txtDiscountPercentage = txtDiscountPercentage;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A non-null tag on the amount field means DiscountPercentageWatcher is writing this
        // field, so the change is not echoed back.
        if (this.txtDiscountAmount.getTag() == null) {
            try {
                // Tagging the percentage field before writing to it makes that field's own watcher
                // skip the change.
                this.txtDiscountPercentage.setTag("tag");
                if (s.length() == 0) {
                    this.txtDiscountPercentage.setText("");
                } else {
                    // Percentage is amount * 100 / price. With price 200 and amount 50 this gives
                    // 25, formatted by Util.FormatDecimal with any comma turned into a dot.
                    this.txtDiscountPercentage.setText(Util.FormatDecimal((Double.parseDouble(s.toString()) * 100.0d) / AppData.price).replace(",", "."));
                }
                this.txtDiscountPercentage.setTag(null);
            } catch (Exception e) {
                // Unparseable input such as "." leaves the percentage unchanged. The tag is still
                // cleared, so later edits sync again.
                this.txtDiscountPercentage.setTag(null);
            }
        }
    }
}
