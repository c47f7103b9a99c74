package com.fenmeria.activity

import android.widget.TextView

object CashierUserActivityTextHelper {
    @JvmStatic
    fun setText(textView: TextView, resId: Int) {
        textView.text = LoginActivity.getStringResources().getString(resId)
    }
}
