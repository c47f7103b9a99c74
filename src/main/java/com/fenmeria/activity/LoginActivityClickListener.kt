package com.fenmeria.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

/**
 * OK button of the licence, purchase and debt alerts that AppReceiver shows on the login and role
 * screens, and of the "unauthorized access" dialogs. It closes the dialog; the expired or debtor
 * state the alert set stays in force.
 */
class LoginActivityClickListener(
    val activity: Activity?,
    val dialog: AlertDialog?,
    val classId: Int
) : View.OnClickListener, DialogInterface.OnClickListener {

    constructor(classId: Int) : this(null, null, classId)

    override fun onClick(v: View) {
        dialog?.dismiss()
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
