package com.fenmeria.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

/**
 * Button listener of LoginActivity's licence, purchase and debt alerts (AppReceiver class id 0)
 * and the OK button of the "unauthorized access" dialogs. Each one closes its dialog; the expired
 * or debtor state the alert set stays in force.
 */
class LoginActivityClickListener(
    val activity: LoginActivity?,
    val dialog: AlertDialog?,
    val classId: Int
) : View.OnClickListener, DialogInterface.OnClickListener {

    constructor(classId: Int) : this(null, null, classId)

    override fun onClick(v: View) {
        when (classId) {
            3 -> LoginActivity.logger.method("showExpireDialog", "confirm")
            4 -> LoginActivity.logger.method("showDebtDialog", "confirm")
            5 -> LoginActivity.logger.method("showPurchaseialog", "confirm")
        }
        dialog?.dismiss()
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
