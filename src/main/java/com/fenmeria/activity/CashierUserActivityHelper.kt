package com.fenmeria.activity

import android.widget.Button

object CashierUserActivityHelper {
    /** Sets the texts of a two-button dialog and returns its message text. */
    @JvmStatic
    fun buttonText(confirmResId: Int, confirmButton: Button, cancelResId: Int, cancelButton: Button, messageResId: Int): String {
        confirmButton.text = LoginActivity.getStringResources().getString(confirmResId)
        cancelButton.text = LoginActivity.getStringResources().getString(cancelResId)
        return LoginActivity.getStringResources().getString(messageResId)
    }

    @JvmStatic
    fun setButtonTexts(confirmResId: Int, confirmButton: Button, cancelResId: Int, cancelButton: Button, messageResId: Int): String =
        buttonText(confirmResId, confirmButton, cancelResId, cancelButton, messageResId)
}
