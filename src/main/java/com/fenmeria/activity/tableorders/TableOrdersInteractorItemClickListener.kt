package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.fenmeria.util.DialogButtonClickListener
import com.reposkitchen.R

import java.util.HashMap

/**
 * Handles a pick from the online order list by asking for confirmation before the order is
 * cancelled.
 */
internal class TableOrdersInteractorItemClickListener(
    private val interactor: TableOrdersInteractor, private val map: HashMap<Int, Order>,
    private val listener: TableOrdersInteractor.OnProcessFinishedListener, private val activity: FragmentActivity,
    private val model: TableModel
) : DialogInterface.OnClickListener {
    
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The row index is the map key. An index with no entry yields a null order, which is still
        // handed to the cancel handler on confirm.
        val order = map[which]
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
        builder.setView(view)
        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = view.findViewById<Button>(R.id.confirm_button)
        val cancelButton = view.findViewById<Button>(R.id.cancel_button)
        confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
        cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
        txtMessage.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message2)
        val confirmDialog = builder.create()
        // The order is cancelled only on confirm; cancelling just closes the confirmation, and the
        // list dialog is not dismissed here.
        // The table order's cancel handler deletes the order, empties the table and closes the
        // confirmation.
        confirmButton.setOnClickListener(DialogButtonClickListener(interactor, confirmDialog, order, listener, model, 12))
        cancelButton.setOnClickListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }
}
