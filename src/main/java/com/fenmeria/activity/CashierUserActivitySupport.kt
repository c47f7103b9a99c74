package com.fenmeria.activity

import android.widget.EditText

object CashierUserActivitySupport {
    /** Marks the field with the resource text as its error. */
    @JvmStatic
    fun showFieldError(editText: EditText, resId: Int) {
        editText.error = LoginActivity.getStringResources().getString(resId)
    }
}
