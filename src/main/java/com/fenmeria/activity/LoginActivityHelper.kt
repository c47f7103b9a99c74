package com.fenmeria.activity

import android.widget.TextView

import org.slf4j.Logger

object LoginActivityHelper {
    /** Logs [prefix] followed by [message] as an error. */
    @JvmStatic
    fun logError(prefix: String, message: String?, log: Logger) {
        log.error(prefix + message)
    }

    /** Sets the resource text on the button. */
    @JvmStatic
    fun setText(resId: Int, button: TextView) {
        button.text = LoginActivity.getStringResources().getString(resId)
    }
}
