package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fenmeria.adapter.CashRegisterAdressManagementPagerAdapter
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.KeyboardUtil
import com.fenmeria.util.Util
import com.reposkitchen.R

// The listeners of the customer (address) management screen, CashRegisterAdressManagementKotlin
// (its MapClickListener and ShareClickListener are nested in it: the active orders screen has its own).

/** Newest order first; orders of the same moment by id. */
object OrderComparator : Comparator<Order> {
    override fun compare(o1: Order, o2: Order): Int {
        val byDate = compareValues(o2.created, o1.created)
        return if (byDate != 0) byDate else o1.id.compareTo(o2.id)
    }
}

// region delete dialog
/** Deletes the customer shown. */
class ConfirmDeleteCustomerClickListener(private val fragment: CashRegisterAdressManagementKotlin, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        CashRegisterAdressManagementKotlin.log.info("Button.setOnClickListener:deleteCustomerDialog->btnOk")
        fragment.customerService.delete(fragment.customers.id, Constants.DataOperationAction.LOCALDB.action)
        dialog.dismiss()
        fragment.cleanScreen()
        fragment.onBind()
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.AddressToast2), Toast.LENGTH_SHORT).show()
    }
}

/** Deletes every checked customer. */
class ConfirmDeleteMultiCustomerClickListener(private val fragment: CashRegisterAdressManagementKotlin, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        CashRegisterAdressManagementKotlin.log.info("Button.setOnClickListener:deleteMultiCustomerDialog->btnOk")
        for (customer in AppData.selectedCustomerOperations)
            fragment.customerService.delete(customer.id, Constants.DataOperationAction.LOCALDB.action)
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.AddressToast3), Toast.LENGTH_SHORT).show()
        dialog.dismiss()
        fragment.cleanScreen()
        fragment.onBind()
    }
}

class CancelDeleteDialogClickListener(private val deleteType: String, private val dialog: AlertDialog, private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        CashRegisterAdressManagementKotlin.log.info("Button.setOnClickListener:$deleteType->btnCancel")
        dialog.dismiss()
    }
}
// endregion

// region customer contact
/** WhatsApp chat with the phone typed, after the picked country code. */
class WhatsappClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            val url = "https://api.whatsapp.com/send?phone=" + fragment.ccp.selectedCountryCode + fragment.txtCustomerPhone1.text
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Throwable) {
            CashRegisterAdressManagementKotlin.log.error("CashRegisterAdressManagementKotlin-> imgWhatsapp.setOnClickListener->error : $e")
        }
    }
}

/** The call dialog, on devices that can call. */
class PhoneClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            if (fragment.requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
                fragment.showCallDialog(fragment.customers)
            else
                Toast.makeText(fragment.requireContext(), LoginActivity.getStringResources().getString(R.string.nosupportcall), Toast.LENGTH_SHORT).show()
        } catch (e: Throwable) {
            CashRegisterAdressManagementKotlin.log.error("CashRegisterAdressManagementKotlin-> imgPhone.setOnClickListener->error : $e")
        }
    }
}

class MailClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            val uri = Uri.fromParts("mailto", fragment.txtCustomerMail.text.toString().replace(" ", ""), null)
            fragment.startActivity(Intent.createChooser(Intent(Intent.ACTION_SENDTO, uri), null))
        } catch (e: Throwable) {
            CashRegisterAdressManagementKotlin.log.error("CashRegisterAdressManagementKotlin-> imgMail.setOnClickListener->error : $e")
        }
    }
}

/** The customer's first address on the map. */
class GoogleMapClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = fragment.showMap(fragment.customers, 1)
}

class SendSmsClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = fragment.sendOnlineOrderSms(fragment.customers)
}
// endregion

// region edit customer: the second and third phone, the second address
class AddPhoneField1ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.llCustomerPhone2.visibility = View.VISIBLE
        fragment.imgAddPhoneField1.visibility = View.GONE
    }
}

class DeletePhone2ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.txtCustomerPhone2.setText("")
        fragment.llCustomerPhone2.visibility = View.GONE
        fragment.imgAddPhoneField1.visibility = View.VISIBLE
    }
}

class AddPhoneField2ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.llCustomerPhone3.visibility = View.VISIBLE
        fragment.imgAddPhoneField2.visibility = View.GONE
    }
}

class DeletePhone3ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.txtCustomerPhone3.setText("")
        fragment.llCustomerPhone3.visibility = View.GONE
        fragment.imgAddPhoneField2.visibility = View.VISIBLE
    }
}

class AddAddressField1ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.llCustomerAddress2.visibility = View.VISIBLE
        fragment.imgAddAddressField1.visibility = View.GONE
    }
}

class DeleteAddress2ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.txtCustomerAddress2.setText("")
        fragment.llCustomerAddress2.visibility = View.GONE
        fragment.imgAddAddressField1.visibility = View.VISIBLE
    }
}

/** A tap on a field's row puts the cursor in the field and opens the keyboard. */
private fun edit(field: EditText) {
    field.requestFocus()
    (field.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
}

class LlCustomerNameClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = edit(fragment.txtCustomerName)
}

class LlCustomerAddress1ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = edit(fragment.txtCustomerAddress1)
}

class LlCustomerAddress2ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = edit(fragment.txtCustomerAddress2)
}

class LlCustomerPhone1ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = edit(fragment.txtCustomerPhone1)
}

class LlCustomerPhone2ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = edit(fragment.txtCustomerPhone2)
}

class LlCustomerPhone3ClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = edit(fragment.txtCustomerPhone3)
}

class LlCustomerMailClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = edit(fragment.txtCustomerMail)
}

class LlInputCashClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = edit(fragment.tvCashPaymentAmount)
}

class LlInputCreditClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) = edit(fragment.tvCreditPaymentAmount)
}
// endregion

// region customer buttons
/** Validates the form; a customer whose name or phone another customer has is refused. */
private fun CashRegisterAdressManagementKotlin.customerFormValid(ownId: Long): Boolean {
    txtCustomerName.error = null
    txtCustomerPhone1.error = null
    if (txtCustomerName.text.toString() == "") txtCustomerName.error = getString(R.string.AddressError1)
    if (txtCustomerPhone1.text.toString() == "") txtCustomerPhone1.error = getString(R.string.AddressError3)
    if (txtCustomerName.text.toString() == "" || txtCustomerPhone1.text.toString() == "") return false
    val phone = digitsOnly(txtCustomerPhone1.text.toString())
    for (customer in customerService.getCustomerListInfo()) {
        if (customer.id != ownId && (txtCustomerName.text.toString().equals(customer.name, ignoreCase = true) || phone == customer.phone)) {
            GuiUtil.showAlert(requireContext(), getString(R.string.AddressAlert1))
            return false
        }
    }
    return true
}

/** The customer as the form holds it (phones as digits, mail without spaces). */
private fun CashRegisterAdressManagementKotlin.customerFromForm(id: Long, uid: String?): Customer {
    val mail = txtCustomerMail.text.toString().replace(" ", "")
    return Customer(id, txtCustomerName.text.toString(), digitsOnly(txtCustomerPhone1.text.toString()),
        digitsOnly(txtCustomerPhone2.text.toString()), digitsOnly(txtCustomerPhone3.text.toString()),
        txtCustomerAddress1.text.toString(), txtCustomerAddress2.text.toString(),
        if (mail != "") mail else null, null, ccp.selectedCountryCode, uid)
}

/** Adds the customer of the form, or (in delete mode) asks before deleting. */
class BtnAddCustomerClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        CashRegisterAdressManagementKotlin.log.info("CashRegisterAddresManagementKotlin-> btnAddCustomer.setOnClickListener ->" + fragment.btnAddCustomer.tag)
        if (fragment.btnAddCustomer.tag == "Add Customer") {
            try {
                if (fragment.customerFormValid(-1)) {
                    val customer = fragment.customerFromForm(0, "")
                    fragment.customerService.insertCustomer(customer, Constants.DataOperationAction.LOCALDB.action)
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.AddressToast1), Toast.LENGTH_SHORT).show()
                    if (AppData.isOnlineOrderActive == "true" && AppData.isSendSMSWhenCustomerAdded)
                        fragment.sendOnlineOrderSms(customer)
                    fragment.cleanScreen()
                    fragment.onBind()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else if (fragment.btnAddCustomer.tag == "Delete Customer" || fragment.btnAddCustomer.tag == "Delete Multi Customer") {
            fragment.configureAndShowDeleteCustomerDialog()
        }
    }
}

/** Stores the changes to the customer shown. */
class BtnUpdateClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.btnUpdate.tag != "Update Customer") return
        CashRegisterAdressManagementKotlin.log.info("CashRegisterAddresManagementKotlin-> btnUpdate.setOnClickListener")
        try {
            if (fragment.customerFormValid(fragment.customers.id)) {
                fragment.customerService.updateCustomer(fragment.customerFromForm(fragment.customers.id, fragment.customers.uid),
                    Constants.DataOperationAction.LOCALDB.action)
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.AddressToast4), Toast.LENGTH_SHORT).show()
                fragment.cleanScreen()
                fragment.onBind()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

/** Drops the checked customers and goes back to the empty screen. */
class BtnCancelClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        CashRegisterAdressManagementKotlin.log.info("CashRegisterAddresManagementKotlin-> btnCancel.setOnClickListener")
        AppData.selectedCustomerOperations.clear()
        fragment.cleanScreen()
        fragment.onBind()
    }
}

/** Opens the edit page of the customer shown. */
class BtnEditCustomerClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.cashRegisterTabLayout.getTabAt(CashRegisterAdressManagementPagerAdapter.ViewTypes.EDIT_CUSTOMER_INFO.viewType)?.select()
    }
}

/** Opens the page of the customer's orders on account (tick orders). */
class BtnTickClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.cashRegisterTabLayout.getTabAt(CashRegisterAdressManagementPagerAdapter.ViewTypes.CUSTOMER_TICK_ORDERS.viewType)?.select()
    }
}

/** The quick add button of the phone layout adds or updates, as its tag says. */
class BtnQuickAddClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
    override fun onClick(v: View) {
        KeyboardUtil.closeKeyboard(fragment.requireActivity())
        if (fragment.btnquickAdd.tag == "Add Customer")
            fragment.btnAddCustomer.performClick()
        else if (fragment.btnquickAdd.tag == "Update Customer")
            fragment.btnUpdate.performClick()
    }
}

/** The quick add row takes the taps around its button, so they do not reach the list below. */
object LlQuickAddClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}

/** A touch outside the fields closes the keyboard. */
class RootTouchListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) KeyboardUtil.closeKeyboard(fragment.requireActivity())
        return false
    }
}

/** Checks every customer (or none) and tells the list and the screen. */
class CbxAllSelectedCustomersCheckedChangeListener(private val fragment: CashRegisterAdressManagementKotlin) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!buttonView.isPressed) return
        AppData.selectedCustomerOperations.clear()
        if (isChecked) fragment.customerList.value?.filterTo(AppData.selectedCustomerOperations) { it.id != 0L }
        for (observer in AppData.mCashAddressReverseObservers) observer.onDataChanged(isChecked, Customer())
        val action = if (isChecked) Constants.StockOperaiton.ALL_MULTI_SELECTED else Constants.StockOperaiton.CLEAR
        fragment.onDataChanged(Customer(), AppData.selectedCustomerOperations, action.description)
    }
}

/** Back on the phone layout is handled by the screen (it closes the open panel). */
class CashRegisterKeyListener(private val fragment: CashRegisterAdressManagementKotlin, private val view: View) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) fragment.onBackPressed()
        return false
    }
}

/** The page titles: the customer, the orders, the orders on account, the edit page. */
class TabSetupStrategy(private val fragment: CashRegisterAdressManagementKotlin) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> tab.text = fragment.getString(R.string.Customer_Info)
            1 -> tab.text = fragment.getString(R.string.Orders)
            2 -> tab.text = fragment.getString(R.string.tick)
            3 -> tab.text = fragment.getString(R.string.vtd_dialog_edit)
        }
    }
}
// endregion

// region order detail and payment of the orders on account
/** Hover over the detail is taken here, so it does not highlight the rows below. */
fun hoverListener() = View.OnHoverListener { _, _ -> true }

/** Back from the payment page: to the customer after paying several orders, else to the order. */
fun backClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener {
    CashRegisterAdressManagementKotlin.log.info("CashRegisterAddresManagementKotlin-> btnback2.setOnClickListener")
    if (fragment.paymentMode == "MultiSelection") {
        fragment.llCustomerInformations.visibility = View.VISIBLE
        fragment.llOrderInformation.visibility = View.GONE
        fragment.llOrdersDetail.visibility = View.GONE
        fragment.isOrderDetailViewOpen = false
    } else {
        fragment.llOrdersDetail.visibility = View.VISIBLE
        fragment.llpayment.visibility = View.GONE
    }
}

/** Closes the order: the orders on account are read again, none selected. */
fun cancelActiveClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener {
    CashRegisterAdressManagementKotlin.log.info("CashRegisterAddresManagementKotlin-> btnCancelActive.setOnClickListener")
    fragment.isOrderDetailViewOpen = false
    fragment.llOrderInformation.visibility = View.GONE
    fragment.llCustomerInformations.visibility = View.VISIBLE
    fragment.tickOrderList.clear()
    fragment.tickOrderList.addAll(fragment.orderService.getCustomerOrderList(1, fragment.customerService.getMaxCustomerHistroyId(fragment.selectedCustomer.id)))
    fragment.tickOrderList.addAll(fragment.orderService.getArchiveCustomerOrderList(1, fragment.customerService.getMaxCustomerHistroyId(fragment.selectedCustomer.id)))
    AppData.historyOperations.clear()
    for (order in fragment.tickOrderList) AppData.historyOperations[order.id] = false
    fragment.lastOrdersAdapter.notifyDataSetChanged()
    fragment.ordersAdapter.notifyDataSetChanged()
    fragment.btnTickOrderPayment.tag = "Open Lending Selection Checkbox"
    fragment.btnTickOrderPayment.text = LoginActivity.getStringResources().getString(R.string.TakeBill)
    fragment.tickOrdersAdapter.isCbLendingEnabled = false
    fragment.tickOrdersAdapter.notifyDataSetChanged()
    fragment.llNoTickOrders.visibility = if (fragment.tickOrderList.size == 0) View.VISIBLE else View.GONE
}

fun cashClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener { fragment.btnCashPayment.performClick() }

fun creditClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener { fragment.btnCreditPayment.performClick() }

/** Opens the payment page with the debt as cash. */
fun payClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener {
    CashRegisterAdressManagementKotlin.log.info("CashRegisterAddresManagementKotlin-> btnPay.setOnClickListener")
    fragment.llCustomerInformations.visibility = View.GONE
    fragment.llOrderInformation.visibility = View.VISIBLE
    fragment.llOrdersDetail.visibility = View.GONE
    fragment.llpayment.visibility = View.VISIBLE
    try {
        val amount = Util.FormatDecimal(fragment.debtAmount)
        fragment.tv_total_account.text = LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " +
                if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + amount else amount + " " + AppData.symbollocale
        fragment.tvCreditPaymentAmount.setText("")
        fragment.tvCreditPaymentAmountDecimal.setText("")
        fragment.splitValues(fragment.debtAmount, fragment.tvCashPaymentAmount, fragment.tvCashPaymentAmountDecimal)
        fragment.btnCashPayment.performClick()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/** Pays the selected orders on account in turn, or the order shown, then confirms. */
fun completeClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener {
    CashRegisterAdressManagementKotlin.log.info("CashRegisterAddresManagementKotlin-> btnComplete.setOnClickListener")
    val selectedIds = AppData.historyOperations.filter { it.value }.keys
    if (selectedIds.isNotEmpty()) {
        for (id in selectedIds) {
            val order = fragment.orderService.getOrder(id) ?: fragment.orderService.getArchiveOrder(id)
            if (order != null) fragment.setPayments(order, "Multi")
        }
    } else {
        fragment.setPayments(fragment.orderSelected, "Single")
    }
    fragment.clearPaymentScreen()
    fragment.orderCompleteDialog()
}

/** Cash pays the debt: it goes into the cash fields, the card fields are emptied. */
fun cashPaymentClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener {
    KeyboardUtil.closeKeyboard(fragment.requireActivity())
    fragment.btnCashPayment.isSelected = true
    fragment.btnCreditPayment.isSelected = false
    fragment.splitValues(fragment.debtAmount, fragment.tvCashPaymentAmount, fragment.tvCashPaymentAmountDecimal)
    fragment.tvCreditPaymentAmount.setText("")
    fragment.tvCreditPaymentAmountDecimal.setText("")
    fragment.isOrderDetailViewOpen = true
}

/** Card pays the debt: it goes into the card fields, the cash fields are emptied. */
fun creditPaymentClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener {
    KeyboardUtil.closeKeyboard(fragment.requireActivity())
    fragment.btnCreditPayment.isSelected = true
    fragment.btnCashPayment.isSelected = false
    fragment.splitValues(fragment.debtAmount, fragment.tvCreditPaymentAmount, fragment.tvCreditPaymentAmountDecimal)
    fragment.tvCashPaymentAmount.setText("")
    fragment.tvCashPaymentAmountDecimal.setText("")
    fragment.isOrderDetailViewOpen = true
}

/** Typing in the cash field marks cash as the payment being entered. */
fun cashAmountFocusListener(fragment: CashRegisterAdressManagementKotlin) = View.OnFocusChangeListener { _, hasFocus ->
    if (hasFocus) {
        fragment.btnCashPayment.isSelected = true
        fragment.btnCreditPayment.isSelected = false
    }
}

fun creditAmountFocusListener(fragment: CashRegisterAdressManagementKotlin) = View.OnFocusChangeListener { _, hasFocus ->
    if (hasFocus) {
        fragment.btnCreditPayment.isSelected = true
        fragment.btnCashPayment.isSelected = false
    }
}

/** The delivery address of the order shown, on the map. */
fun mapClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener {
    val pocketOrder: PocketOrder? = try {
        fragment.pocketOrderService.getPocketOrderFromOrderId(fragment.orderId)
    } catch (e: Exception) {
        CashRegisterAdressManagementKotlin.log.error("CashRegisterAddresManagementKotlin-> llmap.setOnClickListener->error : " + e.message)
        null
    }
    val address = pocketOrder?.customerAddressHistory?.address
    if (address != null) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = if (address.contains("http")) Uri.parse(fragment.extractLinks(address))
        else Uri.parse("http://maps.google.co.in/maps?q=" + Uri.encode(address))
        if (intent.resolveActivity(fragment.requireActivity().packageManager) == null)
            Toast.makeText(fragment.requireContext(), LoginActivity.getStringResources().getString(R.string.noMap), Toast.LENGTH_LONG).show()
        else
            fragment.startActivity(intent)
    }
}

fun imgMapClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener { fragment.llmap.performClick() }

/** Shares the order shown as text. */
fun shareDetailClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener {
    val form = fragment.shareOrderDetailForm
    val message = StringBuilder()
    val line = "--------------------------------------------------------\n"
    for (text in listOf(form.title, form.orderuser, form.created, form.type, form.tableName, form.note, form.courier, form.address, form.discountRef))
        if (text != null) message.append(text).append("\n")
    message.append(line)
    for (meal in form.OrderMealList ?: emptyList()) {
        val quantity = meal.quantity / 1000.0
        message.append(meal.mealName).append(" x ").append(Util.FormatDecimal(quantity)).append("   ")
            .append(Util.FormatDecimal(meal.price * quantity)).append(" ").append(AppData.symbollocale).append("\n")
    }
    message.append(line)
    for (text in listOf(form.subtotal, form.discount, form.totalPrice, form.priceInfo))
        if (text != null) message.append(text).append("\n")
    val sharingIntent = Intent(Intent.ACTION_SEND)
    sharingIntent.type = "text/plain"
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))
    sharingIntent.putExtra(Intent.EXTRA_TEXT, message.toString())
    fragment.startActivity(Intent.createChooser(sharingIntent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
}

/**
 * First tap: the orders on account get their checkboxes. Second tap: the checked orders go to
 * the payment page (or a note asks to check some).
 */
fun tickOrderPaymentClickListener(fragment: CashRegisterAdressManagementKotlin) = View.OnClickListener {
    if (fragment.btnTickOrderPayment.tag == "Open Lending Selection Checkbox") {
        fragment.tickOrdersAdapter.isCbLendingEnabled = true
        fragment.tickOrdersAdapter.notifyDataSetChanged()
        fragment.llNoTickOrders.visibility = if (fragment.tickOrderList.size == 0) View.VISIBLE else View.GONE
        fragment.btnTickOrderPayment.tag = "Get Lending Payment"
        fragment.selectedTickOrdersCount = 0
        fragment.btnTickOrderPayment.text = LoginActivity.getStringResources().getString(R.string.selectpaymenttype)
    } else if (fragment.selectedTickOrdersCount == 0) {
        Toast.makeText(fragment.requireContext(), LoginActivity.getStringResources().getString(R.string.LendingOrderSelecionAlert), Toast.LENGTH_SHORT).show()
    } else {
        fragment.paymentMode = "MultiSelection"
        fragment.btnPay.performClick()
    }
}
// endregion
