package com.fenmeria.activity

import android.app.Activity
import android.app.AlertDialog

/** Messages shown to the user from the LAN message handler (e.g. no client reached). */
object Globals {

    /** Shows message in a dialog titled title, closed with its OK button. */
    @JvmStatic
    fun showMessage(activity: Activity, message: String, title: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
