package com.fenmeria.util

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * A progress dialog that the user cannot cancel, showing a message while a bar fills over the
 * given number of seconds; it closes itself when the time is up.
 */
class CustomProgressDialog(context: Context, message: String, private val seconds: Int) : ProgressDialog(context) {

    private val handler = Handler(Looper.getMainLooper())

    init {
        setMessage(message)
        setProgressStyle(STYLE_HORIZONTAL)
        max = seconds
        setCancelable(false)
    }

    override fun show() {
        super.show()
        tick()
    }

    private fun tick() {
        handler.postDelayed({
            if (isShowing) {
                incrementProgressBy(1)
                if (progress >= seconds) dismiss() else tick()
            }
        }, 1000)
    }
}
