package com.fenmeria.activity.report

import android.app.Dialog
import android.view.View

/**
 * Cancel button of a confirmation dialog: closes it. classId only tells the callers apart.
 */
class ReportFragmentDismissListener(private val dialog: Dialog, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
