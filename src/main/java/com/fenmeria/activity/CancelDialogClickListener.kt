package com.fenmeria.activity

import android.content.DialogInterface

/** The "cancel" button of several dialogs: it only closes the dialog. */
class CancelDialogClickListener(val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
