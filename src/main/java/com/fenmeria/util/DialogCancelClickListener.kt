package com.fenmeria.util

import android.app.Dialog
import android.view.View

/** Cancel button of a confirmation dialog (the classIds 13 and 16 of its callers): closes it. */
class DialogCancelClickListener(private val dialog: Dialog, private val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
