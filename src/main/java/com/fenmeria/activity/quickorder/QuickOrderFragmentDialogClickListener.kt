/*
 * Routes a choice from a dialog to one of several screens. The integer kind given at construction
 * picks the branch, and target and argument are cast to the types that branch expects. Kinds 0 to
 * 7 each name a fixed screen, and any other kind treats target as an order map and argument as a
 * table-orders presenter. The dialog's which index is used as a key into the passed map or list,
 * so the dialog items must follow the same order as that collection.
 */
package com.fenmeria.activity.quickorder

import android.content.DialogInterface
import androidx.preference.Preference
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.util.courierutil.SmsUtil
import android.hardware.usb.UsbDevice
import com.fenmeria.model.PrinterSelectionModel
import com.reposkitchen.R
import java.util.Date

class QuickOrderFragmentDialogClickListener : DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; target and argument must have the runtime types that branch
     * casts to, or onClick throws ClassCastException.
     */
    val kind: Int
    val target: Any
    val argument: Any

    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val fragment = target as QuickOrderFragment
                // the first two characters of the chosen item hold the timer value
                val timer = (argument as Array<String>)[which].substring(0, 2).replace(" ", "").toInt()
                AppData.barcodeTimer = timer
                fragment.txtbarcodeTimer.setText(timer.toString())
                dialog.dismiss()
            }
            1 -> {
                // hand the order over to the chosen courier
                val fragment = target as ActiveOrdersFragment
                dialog.dismiss()
                // The map is keyed by dialog position, so a position with no user makes the !!
                // throw before anything is written.
                val user = (argument as HashMap<Int, User>)[which]!!
                // The courier's latest history id goes into the courier record, while the edit
                // history takes the id of the signed-in user from AppData.
                val courierHistoryId = fragment.userService.getMaxUserHistroyId(user.id)
                val date = Date(System.currentTimeMillis())
                val history = Order.EditHistoryBuilder().id(-1L).orderId(fragment.orderId)
                    .userHistoryId(fragment.userService.getMaxUserHistroyId(AppData.user.id))
                    .detailCode(Constants.OrderDetailCode.ONDELIVERY.code)
                    .completed(date).actionId(Constants.Action.UPDATE.code).build()
                // Both writes use the LOCALDB action, and the order state is written before the
                // courier record.
                fragment.orderService.updateOrderState(
                    fragment.orderId,
                    Constants.OrderState.ONDELIVERY.code,
                    history,
                    Constants.DataOperationAction.LOCALDB.action
                )
                fragment.orderService.insertCourierOrder(
                    CourierOrder(-1L, fragment.orderId, courierHistoryId),
                    Constants.DataOperationAction.LOCALDB.action
                )
                // The screen is cleared before the customer lookup, so a failure below leaves the
                // handover in place. The catch only logs it. Clearing resets the picked order id,
                // so the lookup and the SMS take the id kept before.
                val orderId = fragment.orderId
                fragment.clearScreen()
                try {
                    val customerHistory = fragment.pocketOrderService.getPocketOrderFromOrderId(orderId)
                        .customerHistory
                    val customer = Customer(
                        customerHistory.customerId, customerHistory.name,
                        customerHistory.phone, customerHistory.email, customerHistory.note,
                        customerHistory.countryCode, ""
                    )
                    // Only selection 1 sends anything: inject is called before sendSMSCourier, and
                    // the SMS goes to the courier only when the courier has a phone number.
                    when (AppData.pocketOrdersmsselection) {
                        1 -> {
                            val smsUtil = SmsUtil()
                            smsUtil.inject()
                            if (!user.phone.isNullOrEmpty()) {
                                smsUtil.sendSMSCourier(fragment.requireActivity(), user, orderId)
                            }
                        }
                        2 -> customer.phone
                    }
                } catch (e: Throwable) {
                    // Only e.cause is concatenated, so an exception without a cause is logged as
                    // "null".
                    ActiveOrdersFragment.log.error(
                        "ActiveOrdersFragment -> ERROR -> btnSelectPackageState.setOnClickListener -> " + e.cause
                    )
                }
            }
            2 -> {
                val fragment = target as OnlineOrdersFragment
                dialog.dismiss()
                val user = (argument as HashMap<Int, User>)[which]!!
                // The online order is sent with the chosen user's latest history id; as in kind 1,
                // a position missing from the map makes the !! throw.
                fragment.SendOrder(fragment.userService.getMaxUserHistroyId(user.id))
            }
            // The dialog and index are passed on, so the fragment decides when to dismiss; kinds 6
            // and 7 do the same for the kitchen printer fragment.
            3 -> (target as CashPrinterPreferencesChildFragment).onUsbDeviceSelected(
                argument as HashMap<Int, UsbDevice>,
                dialog,
                which
            )
            4 -> (target as CashPrinterPreferencesChildFragment).onDirectPrinterSelected(
                argument as ArrayList<PrinterSelectionModel>,
                dialog,
                which
            )
            5 -> {
                val fragment = target as CashUserSettingsFragment
                // The summary is built from the current AppData flag, so the flag must already
                // hold the new value; context!! throws if the fragment is detached.
                val placement = fragment.context!!.getString(
                    if (AppData.isSymbolOnLeft) R.string.currency_on_the_left else R.string.currency_on_the_right
                )
                (argument as Preference).summary =
                    fragment.context!!.getString(R.string.currency_placement_summary) + " " + placement
                val operation = CloudOperation(
                    -1L, Constants.TableName.SETTINGS.description,
                    Constants.GlobalSettings.isSymbolOnLeft.code,
                    Constants.CloudOperationType.UPDATE.code,
                    Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()),
                    System.currentTimeMillis()
                )
                // The cloud operation is inserted first so that its id can tag the settings row,
                // whose value is the flag written as "true" or "false".
                val operationId = fragment.cloudOperationService.insert(operation)
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(
                    Constants.GlobalSettingsName.isSymbolOnLeft.getName(),
                    AppData.isSymbolOnLeft.toString(),
                    operationId
                )
            }
            6 -> (target as KitchenPrinterPreferencesChildFragment).onUsbDeviceSelected(
                argument as HashMap<Int, UsbDevice>,
                dialog,
                which
            )
            7 -> (target as KitchenPrinterPreferencesChildFragment).onDirectPrinterSelected(
                argument as ArrayList<PrinterSelectionModel>,
                dialog,
                which
            )
            else -> {
                // reopen the selected table order for editing
                val order = (target as HashMap<Int, Order>)[which]
                val tableOrdersView = (argument as TableOrdersPresenter).tableOrdersView
                try {
                    // If lastTableModel is null, the !! throws, and the catch only prints the
                    // stack trace, so the screen stays unchanged.
                    tableOrdersView.tableService.getTable(tableOrdersView.lastTableModel!!.tableId)
                    val quickOrderFragment = QuickOrderFragment.newInstance(
                        order!!.orderType,
                        Constants.OrderActionType.TABLE_UPDATE.code,
                        tableOrdersView.lastTableModel!!.tableId, order.id
                    )
                    // addToBackStack lets the back button return to whatever the container showed
                    // before the edit screen.
                    tableOrdersView.requireActivity().supportFragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.frame_container, quickOrderFragment, null)
                        .commit()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Stores the three values unchanged; nothing checks that target and argument fit the kind.
     */
    constructor(kind: Int, target: Any, argument: Any) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }
}
