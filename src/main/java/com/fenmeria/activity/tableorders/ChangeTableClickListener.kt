/*
 * Handles the two buttons of the table-change confirmation dialog. On confirm it reads the order
 * of selectedTable, with its items and edit history, through the fragment's orderService. It then
 * re-points tables joined to selectedTable at masterTable, resets selectedTable to empty, saves
 * the order and hands the order id and status to masterTable, all as local database updates
 * through the fragment's services. Finally it swaps the screen to TableOrdersFragment. On cancel
 * it dismisses the AlertDialog held in reference, which must be set before the click.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.content.DialogInterface


import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.MealTableStatusCode
import com.fenmeria.model.Order
import com.fenmeria.model.ReposException
import com.fenmeria.model.TableModel
import com.reposkitchen.R

import kotlin.jvm.internal.Ref

class ChangeTableClickListener(private val selectedTable: TableModel,
                               private val fragment: ChangeTableFragment,
                               private val masterTable: TableModel,
                               private val reference: Ref.ObjectRef<*>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        when (which) {

            DialogInterface.BUTTON_POSITIVE -> {
                // These are captured before selectedTable is reset below, because masterTable
                // receives them at the end. Reading them after the reset would give -1 and the
                // empty code.
                val orderId: Long = selectedTable.orderId
                val statusCode: Int = selectedTable.statusCode

                var slaves = false
                var recalledOrder: Order? = null
                try {
                    recalledOrder = fragment.orderService.getOrder(selectedTable.orderId)
                    if (recalledOrder != null) {
                        val orderItems = fragment.orderService.getOrderItemListByOrderId(recalledOrder.id)
                        recalledOrder.orderItemList = orderItems
                        recalledOrder.editHistoryList = fragment.orderService.getOrderEditHistoryList(recalledOrder)
                    }
                } catch (e: ReposException) {

                    // A failing read returns before any table or order is written, so nothing is
                    // moved half-way.
                    e.printStackTrace()
                    return
                }

                if (recalledOrder == null) return
                val tempList = fragment.tableService.getTableList()
                // tables joined to the selected table are moved over to the new table
                for (temp in tempList)
                    // A joined table has masterTableId equal to selectedTable.tableId, and the
                    // name check skips selectedTable itself. Each such table is saved with
                    // masterTable as its new master, and slaves records that at least one existed.
                    if (temp.tableName != selectedTable.tableName) {
                        if (selectedTable.tableId == temp.masterTableId) {
                            slaves = true
                            temp.masterTableId = masterTable.tableId
                            fragment.tableService.update(temp, DataOperationAction.LOCALDB.action)
                        }
                    }
                val prevEmptyCode: Int = MealTableStatusCode.EMPTY.code
                selectedTable.statusCode = prevEmptyCode
                selectedTable.orderId = -1L
                selectedTable.masterTableId = 0
                fragment.tableService.update(selectedTable, DataOperationAction.LOCALDB.action)

                val order = recalledOrder!!
                // Amounts are divided by 100.0 before saving, so a totalAmount of 2500.0 is
                // written as 25.0. Discount and tax are scaled the same way, but only when they
                // are present.
                order.totalAmount = order.totalAmount / 100.0
                if (order.discount != null) {
                    val discount = order.discount!!
                    discount.amount = discount.amount / 100.0
                    order.discount = discount

                }
                if (order.tax != null) {
                    val tax = order.tax!!
                    tax.amount = tax.amount / 100.0
                    order.tax = tax

                }
                order.tableHistoryId = fragment.tableService.getMaxTableHistroyId(masterTable.tableId)
                order.action = Constants.Action.UPDATE
                fragment.orderService.update(order, DataOperationAction.LOCALDB.action)
                if (slaves) {
                    // After joined tables have been moved over, masterTable becomes its own
                    // master, matching the masterTableId the moved tables now carry.
                    masterTable.masterTableId = masterTable.tableId
                }
                masterTable.orderId = orderId
                masterTable.statusCode = statusCode
                masterTable.prevStatusCode = MealTableStatusCode.EMPTY.code
                fragment.tableService.update(masterTable, DataOperationAction.LOCALDB.action)
                val fragmentManager = fragment.requireActivity().supportFragmentManager
                fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, TableOrdersFragment(), null)
                    .commit()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                ((reference.element
                        ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized"))
                        as AlertDialog).dismiss()
            }
        }
    }

}
