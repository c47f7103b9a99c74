/*
 * Shows a two-button confirmation dialog when the bound view is long-pressed. The dialog uses the
 * dialog_2button layout, yes and cancel labels, and the playtestcloudmsg text. The classId picks
 * the host: 0 casts the activity to LoginRemoteUser and any other value to CreateAccountActivity.
 * The two branches differ only in the ids handed to the button listeners.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenmeria.util.SharedClickListener
import com.fenmeria.util.DialogCancelClickListener
import com.reposkitchen.R

class LoginRemoteUserLongClickListener(private val activity: AppCompatActivity, private val classId: Int):View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // The cast inside each branch throws ClassCastException if classId does not match the real
        // type of the activity, for example classId 0 with a CreateAccountActivity.
        when(classId){
            0 -> {
                (activity as LoginRemoteUser).apply {
                    val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    val inflater = layoutInflater
                    // Passing null as parent inflates the view unattached, and setView then makes
                    // the dialog its host.
                    val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                    dialogBuilder.setView(dialogView)

                    // The dialog is created before the buttons are wired so that both listeners
                    // receive this same instance and can act on it.
                    val alertDialog: AlertDialog = dialogBuilder.create()

                    val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                    val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
                    btnOk.text = this.getString(R.string.vtd_dialog_yes)
                    val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
                    btnCancel.text = this.getString(R.string.cancel)
                    txtMessage.text = this.getString(R.string.playtestcloudmsg)

                    // Confirm passes 27 here and 26 in the other branch, while cancel passes 16
                    // here and 13 there.
                    btnOk.setOnClickListener(SharedClickListener(alertDialog, this, 27))

                    btnCancel.setOnClickListener(DialogCancelClickListener(alertDialog, 16))

                    alertDialog.show()
                }
            }
            else -> {
                (activity as CreateAccountActivity).apply {
                    val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    val inflater = layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                    dialogBuilder.setView(dialogView)

                    val alertDialog: AlertDialog = dialogBuilder.create()

                    val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                    val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
                    btnOk.text = this.getString(R.string.vtd_dialog_yes)
                    val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
                    btnCancel.text = this.getString(R.string.cancel)
                    txtMessage.text = this.getString(R.string.playtestcloudmsg)

                    btnOk.setOnClickListener(SharedClickListener(alertDialog, this, 26))

                    btnCancel.setOnClickListener(DialogCancelClickListener(alertDialog, 13))

                    alertDialog.show()
                }
            }
        }
        // Returning false leaves the long click unconsumed, so other long-click handling on the
        // view can still run.
        return false
    }
}
