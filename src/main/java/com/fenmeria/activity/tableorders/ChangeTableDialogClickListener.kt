package com.fenmeria.activity.tableorders

import android.app.Dialog
import android.content.DialogInterface

import com.fenmeria.model.TableModel
import com.reposkitchen.R

import kotlin.jvm.internal.Ref

/**
 * Yes / No of the "move the order to another table" question. Yes moves the order of fromTable
 * to toTable and goes back to the table orders screen; both close the dialog.
 */
class ChangeTableDialogClickListener(
    private val fromTable: TableModel,
    private val fragment: ChangeTableFragment,
    private val toTable: TableModel,
    private val dialogRef: Ref.ObjectRef<Dialog>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.tableService.changeTable(fromTable, toTable)
            dialogRef.element?.dismiss()
            fragment.requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.frame_container, TableOrdersFragment())
                .commit()
        } else {
            dialogRef.element?.dismiss()
        }
    }
}
