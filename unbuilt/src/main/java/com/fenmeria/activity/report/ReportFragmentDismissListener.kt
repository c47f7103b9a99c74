package com.fenmeria.activity.report

import android.app.AlertDialog
import android.view.View

/**
 * Cancel button of a confirmation dialog (7: the discount reset of the quick order): closes the
 * dialog and changes nothing.
 */
class ReportFragmentDismissListener(private val dialog: AlertDialog, private val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
