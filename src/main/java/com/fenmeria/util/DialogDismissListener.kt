package com.fenmeria.util

import android.app.Dialog
import android.view.View

/** Cancel button of a dialog (classId 12: the account profile's): closes it. */
class DialogDismissListener(private val dialog: Dialog, private val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
