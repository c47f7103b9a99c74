/*
 * Keeps the discount amount field in step with the discount percentage field, treating
 * AppData.price as the whole.
 */
package com.fenmeria.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

public class DiscountPercentageWatcher implements TextWatcher {
    public final EditText txtDiscountAmount;
    public final EditText txtDiscountPercentage;

    public DiscountPercentageWatcher(com.fenmeria.activity.tableorders.TableOrdersFragment fragment, EditText txtDiscountPercentage, EditText txtDiscountAmount) {
        this.txtDiscountPercentage = txtDiscountPercentage;
        this.txtDiscountAmount = txtDiscountAmount;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A non-null tag on the percentage field means DiscountAmountWatcher is writing this
        // field, so the change is not echoed back.
        if (this.txtDiscountPercentage.getTag() == null) {
            try {
                // Tagging the amount field before writing to it makes that field's own watcher
                // skip the change.
                this.txtDiscountAmount.setTag("tag");
                if (s.length() == 0) {
                    this.txtDiscountAmount.setText("");
                } else {
                    // Amount is price / 100 * percentage. With price 200 and 25 percent this gives
                    // 50, formatted by Util.FormatDecimal with any comma turned into a dot.
                    this.txtDiscountAmount.setText(Util.FormatDecimal((AppData.price / 100.0d) * Double.parseDouble(s.toString())).replace(",", "."));
                }
                this.txtDiscountAmount.setTag(null);
            } catch (Exception e) {
                // Unparseable input leaves the amount unchanged. The tag is still cleared, so
                // later edits sync again.
                this.txtDiscountAmount.setTag(null);
            }
        }
    }
}
