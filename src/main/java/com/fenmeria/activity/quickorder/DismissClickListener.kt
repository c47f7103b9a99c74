package com.fenmeria.activity.quickorder

import android.app.Dialog
import android.view.View

/**
 * Cancel button of a dialog: closes it. classId only tells the callers apart.
 */
class DismissClickListener(private val dialog: Dialog, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
