package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.fenmeria.util.DialogButtonClickListener
import com.reposkitchen.R

/**
 * "Cancel order" in the table order detail dialog (classId 7): after a confirmation the table's
 * order is deleted, its stock given back and the table emptied (DialogButtonClickListener
 * role 12).
 */
class TableOrderCancelClickListener(
    private val interactor: TableOrdersInteractor,
    private val dialog: AlertDialog,
    private val presenter: TableOrdersPresenter,
    private val activity: FragmentActivity,
    private val table: TableModel?,
    private val order: Order?,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        if (order == null || table == null) {
            return
        }
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
        confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
        cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
        txtMessage.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message2)
        val confirmDialog = builder.create()
        confirmButton.setOnClickListener(DialogButtonClickListener(interactor, confirmDialog, order, presenter, table, 12))
        cancelButton.setOnClickListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }
}
