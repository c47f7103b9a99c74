package com.fenmeria.activity.report

import android.app.AlertDialog
import android.view.View

/**
 * Cancel button of a dialog: closes it. classId names the dialog (13 the sale tax dialog, 14 the
 * payment type dialog of the cashier settings); each only closes its dialog.
 */
class DialogDismissClickListener(private val dialog: AlertDialog, private val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
