/*
 * Handles clicks for five cases chosen by classId. Codes 0 to 2 use the activity constructor: they
 * reset the shared order state in AppData, dismiss the dialog and show the view at position in the
 * waiter, cashier or service activity. Codes from 3 upward use the adapter constructor. Code 3
 * forwards a payment package to the payment observers, and code 4 opens a change-table
 * confirmation for each change-table observer. Any other code reacts to a table row according to
 * its status. Each constructor leaves the other constructor's fields null, so classId must match
 * the constructor used.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.widget.BaseAdapter
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.activity.market.PaymentFragment
import com.fenmeria.activity.market.PaymentFragmentCardAdapter
import com.fenmeria.activity.tableorders.ChangeTableCardAdapter
import com.fenmeria.activity.tableorders.ChangeTableClickListener
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.activity.tableorders.TableOrdersListAdapter
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PaymentPackage
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableService
import com.reposkitchen.R
import kotlin.jvm.internal.Ref

class UserActivityClickListener : View.OnClickListener {
	// Selects which activity or adapter this listener serves
	private val classId: Int
	private var adapter: BaseAdapter? = null
	private var userActivity: AppCompatActivity? = null
	private val position: Int
	private var dialog: AlertDialog? = null
	/**
	 * Its type depends on classId: a PaymentFragmentCardAdapter.Holder for 3, a TableModel for 4,
	 * and a TableOrdersListAdapter.Holder otherwise.
	 */
	private var holder: Any? = null

	constructor(adapter: BaseAdapter?, position: Int, holder: Any?, classId: Int) {
		this.classId = classId
		this.adapter = adapter
		this.position = position
		this.holder = holder
	}

	constructor(userActivity: AppCompatActivity?, dialog: AlertDialog?, position: Int, classId: Int) {
		this.classId = classId
		this.userActivity = userActivity
		this.position = position
		this.dialog = dialog
	}

	override fun onClick(v: View?) {
		var waiterActivity: WaiterUserActivity?
		var waiterDialog: AlertDialog?
		var cashierActivity: CashierUserActivity?
		var cashierDialog: AlertDialog?
		var serviceActivity: ServiceUserActivity?
		var serviceDialog: AlertDialog?
		val agent: PaymentPackage
		val hold: PaymentFragmentCardAdapter.Holder?

		when (classId) {
			0 -> {
				waiterActivity = userActivity as WaiterUserActivity
				waiterDialog = dialog as AlertDialog
				// The cart lists, discount and tax are cleared and orderType is set to 2 before
				// displayView, so the chosen screen opens with an empty order.
				AppData.discountAmount = 0.0
				AppData.discount = null
				AppData.ORDER_CART_ITEM_LIST.clear()
				AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
				AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
				AppData.taxAmount = 0.0
				AppData.taxAmounttoShow = 0.0
				AppData.taxAmounttoDB = 0.0
				AppData.orderType = 2
				waiterDialog.dismiss()
				waiterActivity.displayView(position)
			}
			1 -> {
				cashierActivity = userActivity as CashierUserActivity
				cashierDialog = dialog as AlertDialog
				AppData.discountAmount = 0.0
				AppData.discount = null
				AppData.ORDER_CART_ITEM_LIST.clear()
				AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
				AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
				AppData.taxAmount = 0.0
				AppData.taxAmounttoShow = 0.0
				AppData.taxAmounttoDB = 0.0
				AppData.orderType = 2
				cashierDialog.dismiss()
				cashierActivity.displayView(position)
			}
			2 -> {
				serviceActivity = userActivity as ServiceUserActivity
				serviceDialog = dialog as AlertDialog
				AppData.discountAmount = 0.0
				AppData.discount = null
				AppData.ORDER_CART_ITEM_LIST.clear()
				AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
				AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
				AppData.taxAmount = 0.0
				AppData.taxAmounttoShow = 0.0
				AppData.taxAmounttoDB = 0.0
				AppData.orderType = 2
				serviceDialog.dismiss()
				serviceActivity.displayView(position)
			}
			3 -> {
				val adapter1 = this.adapter as PaymentFragmentCardAdapter?
				agent = (adapter1!!.paymentPackageList[position]) as PaymentPackage
				hold = holder as PaymentFragmentCardAdapter.Holder

				// The package id comes from the buy button's tag, which the adapter must have set.
				val paymentPackageId = hold.btnBuy.getTag().toString()

				// Each observer is called in turn, and an exception from one is printed without
				// stopping the loop for the rest.
				for (obs in AppData.mAdminPaymentObservers) {
					try {
						(obs as PaymentFragment).onDataChanged(agent, paymentPackageId)
					} catch (e: Throwable) {
						e.printStackTrace()
					}
				}
			}
			4 -> {
				val adapter2 = this.adapter as ChangeTableCardAdapter?
				val q = (adapter2!!.tableModelList[position]) as TableModel
				// The clicked table becomes the adapter's selected table; fromQuickOrder below is
				// this same list element and is the destination table.
				adapter2.selectedTableName = q.tableName

				val fromQuickOrder = adapter2.tableModelList[position] as TableModel
				val toQuickOrder = (holder as TableModel)
				val previousTable = toQuickOrder.tableName.toString()
				for (obs in AppData.mChangeTableObserver) {
					val fragment = obs as ChangeTableFragment
					val tableService: TableService = fragment.tableService
					// The source table is looked up by the fragment's previousTableId; the !!
					// throws if the service returns null.
					val table = tableService.getTable(fragment.previousTableId.toLong())!!
					// Holds the dialog so the button listener can reach it
					val dialogRef = Ref.ObjectRef<Dialog>()
					val builder = AlertDialog.Builder(fragment.context, R.style.AlertDialogTheme)
					builder.setTitle(LoginActivity.stringResources.getString(R.string.changeTableTitle))
					val previousTableName = table.tableName
					val titlePart1 = LoginActivity.stringResources.getString(R.string.changeTableTitle1)
					val titlePart2 = LoginActivity.stringResources.getString(R.string.changeTableTitle2)
					val newTableName = fromQuickOrder.tableName
					// The two title parts are joined without a space, e.g. previous "T1" and new
					// "T5" give "T1 <part1><part2> T5".
					builder.setMessage("$previousTableName $titlePart1$titlePart2 $newTableName")
					// One listener instance serves both the Yes and No buttons.
					val dialogListener = ChangeTableClickListener(table, fragment, fromQuickOrder, dialogRef)
					builder.setPositiveButton(LoginActivity.stringResources.getString(R.string.vtd_dialog_yes), dialogListener)
					builder.setNegativeButton(LoginActivity.stringResources.getString(R.string.vtd_dialog_no), dialogListener)
					val changeDialog: Dialog = builder.create()
					dialogRef.element = changeDialog
					changeDialog.show()
				}
			}
			else -> {
				var h1: TableOrdersListAdapter.Holder? = null
				val adapter3 = this.adapter as TableOrdersListAdapter?
				@Suppress("UNCHECKED_CAST")
				val qoList = adapter3!!.tableModelList as ArrayList<TableModel>
				// An EMPTY table only notifies the adapter, with no highlight or selection change.
				// ORDER_RECIEVE, LINKED and REQUESTEDPAYMENT each highlight the row, record its
				// name as selected, refresh the list and then notify with the status code as a
				// string. Any other status does nothing.
				if (qoList[position].statusCode
						== Constants.MealTableStatusCode.EMPTY.code) {
					adapter3.notifyQuickOrder(qoList[position], Constants.MealTableStatusCode.EMPTY.code.toString())
				} else if (qoList[position].statusCode
						== Constants.MealTableStatusCode.ORDER_RECIEVE.code) {
					h1 = holder as TableOrdersListAdapter.Holder
					h1.row.setBackgroundColor(LoginActivity.stringResources.getColor(R.color.RowSelection))
					adapter3.selectedTableName = qoList[position].tableName
					adapter3.notifyDataSetChanged()
					adapter3.notifyQuickOrder(qoList[position], Constants.MealTableStatusCode.ORDER_RECIEVE.code.toString())
				} else if (qoList[position].statusCode
						== Constants.MealTableStatusCode.LINKED.code) {
					h1 = holder as TableOrdersListAdapter.Holder
					h1.row.setBackgroundColor(LoginActivity.stringResources.getColor(R.color.RowSelection))
					adapter3.selectedTableName = qoList[position].tableName
					adapter3.notifyDataSetChanged()
					adapter3.notifyQuickOrder(qoList[position], Constants.MealTableStatusCode.LINKED.code.toString())
				} else if (qoList[position].statusCode
						== Constants.MealTableStatusCode.REQUESTEDPAYMENT.code) {
					h1 = holder as TableOrdersListAdapter.Holder
					h1.row.setBackgroundColor(LoginActivity.stringResources.getColor(R.color.RowSelection))
					adapter3.selectedTableName = qoList[position].tableName
					adapter3.notifyDataSetChanged()
					adapter3.notifyQuickOrder(qoList[position], Constants.MealTableStatusCode.REQUESTEDPAYMENT.code.toString())
				}
			}
		}
	}
}
