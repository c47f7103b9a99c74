package com.fenmeria.activity

import android.app.Dialog
import android.view.View

/** Cancel button of a dialog: only closes it. */
class DialogDismissListener(val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
