package com.fenmeria.activity

import android.content.Context
import android.widget.Toast

object LoginActivityMessages {
    /** Toasts the resource text. */
    @JvmStatic
    fun showMessage(resId: Int, duration: Int, context: Context?) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(resId), duration).show()
    }
}
