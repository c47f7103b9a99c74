package com.fenmeria.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Patterns
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.activeorders.ActiveOrdersInteractor
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractorRunnable
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.util.Util
import com.reposkitchen.R

import java.util.Date
import java.util.concurrent.Executors

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

/**
 * Listeners of the CashRegisterActiveOrders screen (order list with the detail panel).
 */

/** The screen takes every hover event, so nothing behind it reacts. */
object ActiveOrdersHoverListener : View.OnHoverListener {
    override fun onHover(v: View, event: MotionEvent): Boolean = true
}

/** The online trace button opens the online order tracing dialog for a signed-in user. */
class ShareUrlClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.auth = FirebaseAuth.getInstance()
        if (fragment.auth!!.currentUser != null) {
            fragment.goOnlineTraceOrdersDialog()
        }
    }
}

/** The filter button shows or hides the report row with the sorting spinner. */
class FilterClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.llReport.visibility = if (fragment.llReport.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}

/**
 * Opens the delivery address of the shown package order: an address holding a link opens the
 * link, any other address is searched on the map. Without an app for it a toast tells so.
 */
class MapClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        val pocketOrder = try {
            fragment.pocketOrderService.getPocketOrderFromOrderId(fragment.orderId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (pocketOrder?.customerAddressHistory == null) return
        val address = pocketOrder.customerAddressHistory.address
        var url: String? = ""
        if (address.contains("http")) {
            val matcher = Patterns.WEB_URL.matcher(address)
            while (matcher.find()) {
                url = address.substring(matcher.start(0), matcher.end(0))
            }
        } else {
            url = "http://maps.google.co.in/maps?q=" + Uri.encode(address)
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
            fragment.requireActivity().startActivity(intent)
        } else {
            OrderScreenHelpers.showToast(R.string.noMap, fragment.requireActivity(), Toast.LENGTH_LONG)
        }
    }
}

/** The map icon does what its row does. */
class ImgMapClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.llmap.performClick()
    }
}

/** Shares the shown order's details as plain text through the app the user picks. */
class ShareClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        val form = fragment.shareOrderDetailForm
        val line = "--------------------------------------------------------\n"
        val share = StringBuilder()
        share.append(form.title).append("\n\n").append(line)
        for (text in arrayOf(form.created, form.orderState, form.orderuser, form.type, form.tableName, form.note,
                form.courier, form.address, form.discountRef)) {
            if (text != null) share.append(text).append("\n")
        }
        share.append(line)
        val properties = form.orderMealPropertyList ?: emptyList()
        for (meal in form.OrderMealList ?: emptyList()) {
            val quantity = meal.quantity / 1000.0
            share.append(meal.mealName).append(" x ").append(Util.FormatDecimalForQuantity(quantity)).append(" : ")
                .append(Util.formatPriceWithCurrencySymbol(meal.price * quantity)).append("\n")
            for (property in properties) {
                if (property.orderMealId == meal.orderMealId) share.append("   ->").append(property.propName).append("\n")
            }
        }
        share.append(line)
        if (form.subtotal != null) share.append(form.subtotal).append("\n").append(form.discount).append("\n")
        share.append(form.totalPrice).append("\n")
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))
        intent.putExtra(Intent.EXTRA_TEXT, share.toString())
        fragment.startActivity(Intent.createChooser(intent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
    }
}

/** The floating button closes the detail, as the close button does. */
class FabClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.btnCancelActive.performClick()
    }
}

/**
 * Prints the shown order again ("Print", "PrintCash" or "PrintKitchen"): its lines are put in the
 * cart, which the print job reads, and the caller waits for the job.
 */
private fun printShownOrder(fragment: CashRegisterActiveOrders, action: String) {
    val order = fragment.orderForDeletion ?: return
    val interactor = ActiveOrdersInteractor()
    interactor.inject()
    val cartBuilder = TableOrdersInteractor()
    cartBuilder.inject()
    AppData.ORDER_CART_ITEM_LIST.clear()
    AppData.ORDER_CART_ITEM_LIST.addAll(cartBuilder.createOrderCartItemListFromOrder(order))
    try {
        val pocketOrder = if (order.orderType == Constants.OrderType.POCKET_ORDER.code)
            fragment.pocketOrderService.getPocketOrderFromOrderId(order.id) else null
        val history = if (order.tableHistoryId > 0L) fragment.tableService.getTableHistoryWithHID(order.tableHistoryId) else null
        val executor = Executors.newSingleThreadExecutor()
        val job = executor.submit(QuickOrderInteractorRunnable(interactor, action, order, pocketOrder, history, fragment.requireActivity()))
        executor.shutdown()
        job.get()
    } catch (e: Exception) {
        CashRegisterActiveOrders.log.error("PrintClickListener error. " + Util.getErrorMsg(e))
    } finally {
        AppData.ORDER_CART_ITEM_LIST.clear()
    }
}

/** Shows the order-size alert of an ended or a missing subscription. */
private fun showSubscriptionAlert(fragment: CashRegisterActiveOrders) {
    if (fragment.settingsService.getValue("OLD_SUB") == "true") {
        OrderScreenHelpers.showAlert(R.string.ordersizealertendedsub, fragment.requireContext())
    } else {
        OrderScreenHelpers.showAlert(R.string.ordersizealert, fragment.requireContext())
    }
}

/**
 * With both printers configured the user picks the cashier or the kitchen printer; with one, the
 * order is printed on it.
 */
class PrintClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        CashRegisterActiveOrders.log.info("CashRegisterActiveOrders-> btnPrint-> setOnClickListener")
        if (!fragment.checkSubState()) {
            showSubscriptionAlert(fragment)
        } else if (AppData.printerTypeCash != "NO Printer_Cash" && AppData.printerTypeKitchen != "NO Printer_Kitchen") {
            val items = arrayOf(
                LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer),
                LoginActivity.getStringResources().getString(R.string.Printer_Kitchen)
            )
            val builder = AlertDialog.Builder(fragment.requireActivity())
            builder.setTitle(LoginActivity.getStringResources().getString(R.string.Printer_Selection))
            builder.setItems(items) { _: DialogInterface, which: Int ->
                printShownOrder(fragment, if (which == 0) "PrintCash" else "PrintKitchen")
            }
            builder.create().show()
        } else if (AppData.printerTypeCash != "NO Printer_Cash" || AppData.printerTypeKitchen != "NO Printer_Kitchen") {
            printShownOrder(fragment, "Print")
        }
    }
}

/** Leaves a Getir or Yemeksepeti order's detail and shows the list again. */
class BackGetirYSClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.clearScreen()
    }
}

/**
 * Opens the shown order in the order screen for editing: package orders with
 * PACKAGE_ORDER_UPDATE, the others with UPDATE. Back returns to this list.
 */
class EditOrderClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        CashRegisterActiveOrders.log.info("CashRegisterActiveOrders-> btnEditOrder-> setOnClickListener")
        if (!fragment.checkSubState()) {
            showSubscriptionAlert(fragment)
            return
        }
        val actionType = if (CashRegisterActiveOrders.finalOrderType == Constants.OrderType.POCKET_ORDER.code)
            Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code else Constants.OrderActionType.UPDATE.code
        val quickOrderFragment = QuickOrderFragment.newInstance(CashRegisterActiveOrders.finalOrderType, actionType, -1L, fragment.orderId)
        fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
            addToBackStack(null)
            replace(R.id.frame_container, quickOrderFragment, null).commit()
        }
    }
}

/**
 * Asks before cancelling the shown order. A cancelled order gets a DELETED history row, its meals'
 * stock is given back, and the list is reloaded.
 */
class CancelOrderClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        CashRegisterActiveOrders.log.info("CashRegisterActiveOrders-> btnCancelOrderActive-> setOnClickListener")
        if (!fragment.checkSubState()) {
            showSubscriptionAlert(fragment)
            return
        }
        val builder = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
        val dialogView = fragment.layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        txtMessage.text = CashierUserActivityHelper.setButtonTexts(
            R.string.ok, btnConfirm, R.string.cancel, btnCancel, R.string.Alert_Cancel_Message2
        )
        val dialog = builder.create()
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            val order = fragment.orderForDeletion
            if (order != null) {
                for (orderMeal in fragment.orderService.getOrderMealList(order.id)) {
                    val meal = fragment.mealService.getMeal(orderMeal.mealId)
                    if (meal != null && meal.stockNumber != null) {
                        meal.stockNumber = meal.stockNumber + orderMeal.quantity / 1000
                        fragment.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
                val history = Order.EditHistoryBuilder().id(-1L).orderId(order.id)
                    .userHistoryId(fragment.userService.getMaxUserHistroyId(AppData.user.id))
                    .detailCode(Constants.OrderDetailCode.DELETED.code)
                    .completed(Date(System.currentTimeMillis()))
                    .actionId(Constants.Action.UPDATE.code).build()
                fragment.orderService.updateOrderState(order.id, Constants.OrderState.DELETED.code, history,
                    Constants.DataOperationAction.LOCALDB.action)
                fragment.clearScreen()
                fragment.refreshLists()
            }
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}

/** Closes the shown order's detail. */
class CancelActiveClickListener(private val fragment: CashRegisterActiveOrders) : View.OnClickListener {
    override fun onClick(v: View) {
        CashRegisterActiveOrders.log.info("CashRegisterActiveOrders-> btnCancelActive-> setOnClickListener")
        fragment.clearScreen()
    }
}

/** A message on AppData.tableRefreshHandler reloads the order list. */
class TableRefreshCallback(private val fragment: CashRegisterActiveOrders) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (fragment.isAdded) {
            fragment.refreshLists()
        }
        return true
    }
}

/** Tutorial intro: a tap on it goes on to the order pager; a tap outside asks to leave. */
class TutorialStepOneListener(private val fragment: CashRegisterActiveOrders) : MaterialTapTargetPrompt.PromptStateChangeListener {
    override fun onPromptStateChanged(prompt: MaterialTapTargetPrompt, state: Int) {
        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
            CashRegisterActiveOrders.promptCOuntActiveOrders = 1
            prompt.dismiss()
            CashRegisterActiveOrders.msActiveOrders!!.get(1).show()
        } else if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
            fragment.showTutorialCancelDialog()
        }
    }
}

/** Order pager step: picking an order goes on (onDataChanged); a tap outside asks to leave. */
class TutorialStepTwoListener(private val fragment: CashRegisterActiveOrders) : MaterialTapTargetPrompt.PromptStateChangeListener {
    override fun onPromptStateChanged(prompt: MaterialTapTargetPrompt, state: Int) {
        if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
            fragment.showTutorialCancelDialog()
        }
    }
}

/** Closing step: any tap ends the tutorial, which is then stored as done. */
class TutorialStepThreeListener(private val fragment: CashRegisterActiveOrders) : MaterialTapTargetPrompt.PromptStateChangeListener {
    override fun onPromptStateChanged(prompt: MaterialTapTargetPrompt, state: Int) {
        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
            CashRegisterActiveOrders.msActiveOrders!!.finish()
            CashRegisterActiveOrders.promptCOuntActiveOrders = 0
            AppData.isActiveOrderTutorial = "false"
            fragment.settingsService.insertOrUpdate("ACTIVE_ORDER_TUTORIAL", "false")
        }
    }
}

/** On small screens Back with an order open closes the order's panel instead of the screen. */
class OnBackKeyListener(private val fragment: CashRegisterActiveOrders) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
            && fragment.mLayout.panelState != com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED) {
            fragment.clearScreen()
            return true
        }
        return false
    }
}
