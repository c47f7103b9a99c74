/*
 * Handles every click on the customer detail screen, with the integer classId choosing which
 * branch of onClick runs. Each branch reads and changes the public views and fields of
 * CustomerDetailActivity, along with global state in AppData such as historyOperations and
 * updatedCustomerAddressList. Button tags act as small state machines: the same button does
 * different work depending on the tag string it carries. Several handlers call performClick on
 * other activity views, so what they end up doing depends on the listeners attached to those
 * views. Saving or deleting customers goes through the activity's services, and classId 5 builds a
 * plain-text order summary to share.
 */
package com.fenmeria.activity.customermanagement

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.ReposException
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.text.SimpleDateFormat
import java.util.TimeZone
import com.fenmeria.util.KeyboardUtil

// Shared click listener for the views of CustomerDetailActivity; classId selects which view is handled.
class CustomerDetailClickListener(private val classId: Int, private val activity: CustomerDetailActivity) :
    View.OnClickListener {

    /**
     * Two-step toggle keyed on btnTickOrderPayment.tag. The first click, with tag "Open Lending
     * Selection Checkbox", turns on the adapter's checkboxes and switches the tag to "Get Lending
     * Payment". Any other tag takes the else branch. There it warns if no order is selected, or
     * else enters multi-selection payment through btnPay.
     */
    private fun onTickOrderPaymentClick(v: View) {
        if (activity.btnTickOrderPayment.tag == "Open Lending Selection Checkbox") {
            // The adapter must already be a CustomerOrdersAdapter. This plain cast throws for any
            // other type, including when the adapter is null.
            val rcAdapter = activity.rvCustomerTickOrdersList.adapter as CustomerOrdersAdapter
            rcAdapter.isCbLendingEnabled = true
            activity.rvCustomerTickOrdersList.adapter?.notifyDataSetChanged()
            activity.llNoTickOrders.visibility = if (activity.tickOrderList.size == 0) View.VISIBLE else View.GONE
            activity.btnTickOrderPayment.tag = "Get Lending Payment"
            // The count is reset on entering selection mode, so the next click reports nothing
            // selected until the count becomes positive.
            activity.selectedTickOrdersCount = 0
            activity.btnTickOrderPayment.text = LoginActivity.getStringResources().getString(R.string.selectpaymenttype)
        } else {
            if (activity.selectedTickOrdersCount == 0) {
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.LendingOrderSelecionAlert), Toast.LENGTH_SHORT).show()

            } else {
                // paymentMode "MultiSelection" is what classId 2 later checks to return to the
                // customer information panel instead of the order detail panel.
                activity.paymentMode = "MultiSelection"
                // The click is relayed, so the payment flow that runs is whatever listener is
                // attached to btnPay.
                activity.btnPay.performClick()
            }

        }
    }

    /**
     * Leaves the order detail view and rebuilds tickOrderList. It reads every history entry of the
     * selected customer and collects both live and archived orders for each. It then marks all of
     * those orders as unselected, refreshes the adapters and puts the tick-order button back into
     * its first step.
     */
    private fun onCancelActiveClick(v: View) {
        activity.log.info("CustomerDetailActivity-> btnCancelActive.setOnClickListener")
        activity.isOrderDetailViewOpen = false
        activity.llOrderInformation.visibility = View.GONE
        activity.llCustomerInformations.visibility = View.VISIBLE
        // The list is cleared before reloading so repeated cancels do not duplicate orders. With
        // no selectedCustomer it stays empty and llNoTickOrders becomes visible.
        activity.tickOrderList.clear()
        if (activity.selectedCustomer != null) {
            for (ch in (activity.customerService as CustomerServiceImpl).getCustomerAllHistoryList(activity.selectedCustomer!!.id)) {
                activity.tickOrderList.addAll(activity.orderService.getCustomerOrderList(1, ch.historyId))
                activity.tickOrderList.addAll(activity.orderService.getArchiveCustomerOrderList(1, ch.historyId))
            }
        }

        // historyOperations maps order id to a selected flag and is the shared selection that
        // onCompleteClick reads. Because the map is keyed by id, an id that appears in both the
        // live and archive lists gets only one entry.
        AppData.historyOperations.clear()
        for (order in activity.tickOrderList)
            AppData.historyOperations[order.id] = false

        activity.lastOrdersAdapter.notifyDataSetChanged()
        activity.tickOrdersAdapter.notifyDataSetChanged()
        activity.ordersAdapter.notifyDataSetChanged()
        // Restoring the opening tag makes the next onTickOrderPaymentClick start by enabling
        // checkboxes instead of paying.
        activity.btnTickOrderPayment.tag = "Open Lending Selection Checkbox"
        activity.btnTickOrderPayment.text = LoginActivity.getStringResources().getString(R.string.TakeBill)
        val adapter = activity.rvCustomerTickOrdersList.adapter as CustomerOrdersAdapter
        adapter.isCbLendingEnabled = false
        activity.rvCustomerTickOrdersList.adapter?.notifyDataSetChanged()
        activity.llNoTickOrders.visibility = if (activity.tickOrderList.size == 0) View.VISIBLE else View.GONE

    }

    /**
     * Switches to the payment panel and writes the amount-to-pay label from debtAmount. It clears
     * the credit fields and then clicks btnCashPayment, so cash is the method selected by default.
     * Any Throwable here is only printed, and the panels stay switched.
     */
    private fun onPayClick(v: View) {
        activity.log.info("CustomerDetailActivity-> btnPay.setOnClickListener")
        activity.llCustomerInformations.visibility = View.GONE
        activity.llOrderInformation.visibility = View.VISIBLE
        activity.llOrdersDetail.visibility = View.GONE
        activity.llpayment.visibility = View.VISIBLE
        try {
            var totalAccount: String
            // isSymbolOnLeft decides where symbollocale goes. With symbol S and a debt formatted
            // as 12.50, the label reads "<label> : S 12.50"; otherwise it reads "<label> : 12.50
            // S".
            if (AppData.isSymbolOnLeft) {
                totalAccount = (LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : "
                        + AppData.symbollocale + " " + Util.FormatDecimal(activity.debtAmount))
            } else {
                totalAccount = (LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " +
                        Util.FormatDecimal(activity.debtAmount) + " " + AppData.symbollocale)
            }

            activity.tv_total_account.setText(totalAccount)
            activity.tvCreditPaymentAmount.setText("")
            activity.tvCreditPaymentAmountDecimal.setText("")
            // onCashPaymentClick makes the same splitValues call, so the btnCashPayment click that
            // follows fills these cash fields again.
            CustomerDetailActivity.splitValues(activity.debtAmount, activity.tvCashPaymentAmount, activity.tvCashPaymentAmountDecimal)
            activity.btnCashPayment.performClick()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Returns to customer information from the order detail view. llpayment keeps its current
     * visibility, and it is only shown again once llOrderInformation is visible.
     */
    private fun onBackDetailClick(v: View) {
        activity.log.info("CustomerDetailActivity-> btnbackdetail.setOnClickListener")
        activity.llCustomerInformations.visibility = View.VISIBLE
        activity.llOrderInformation.visibility = View.GONE
        activity.llOrdersDetail.visibility = View.GONE
        activity.isOrderDetailViewOpen = false

    }

    /**
     * Collects every order whose historyOperations flag is true, looking in the live store first
     * and then the archive. It posts SyncOrdersRunnable with mode 1 and those orders. When no flag
     * is set, it posts ActivityRunnable with code 23 instead.
     */
    private fun onCompleteClick(v: View) {
        activity.log.info("CustomerDetailActivity-> btnComplete.setOnClickListener")

        // Counts the selected entries. For example, {5: true, 6: false, 7: true} gives 2.
        val size = AppData.historyOperations.entries.filter { it.value }.count()
        if (size > 0) {
            val selectedOrders = mutableListOf<Order>()
            AppData.historyOperations.forEach {
                val orderId = it.key
                if (it.value) {
                    try {
                        val order = activity.orderService.getOrder(orderId)

                        if (order != null)
                            selectedOrders.add(order)
                        else {
                            // An id found in neither store, or whose lookup throws ReposException,
                            // is dropped. selectedOrders can therefore be shorter than size, or
                            // even empty, and is still posted.
                            activity.orderService.getArchiveOrder(orderId)?.also { selectedOrders.add(it) }
                        }


                    } catch (e: ReposException) {
                        e.printStackTrace()
                    }

                }
            }
            // Click callbacks already run on the main thread, so posting to the main looper defers
            // the runnable until after this handler returns.
            Handler(Looper.getMainLooper())
                .post(SyncOrdersRunnable(1, activity, selectedOrders))

        } else
            Handler(Looper.getMainLooper()).post(
                ActivityRunnable(
                    activity,
                    23
                )
            )
    }

    /**
     * Makes cash the active payment method. It hides the keyboard, focuses the cash view, refills
     * the cash fields from debtAmount and empties the credit fields. Focus is then cleared from
     * all four amount fields. Errors go through Util.getErrorAndShowMsg into the log.
     */
    private fun onCashPaymentClick(v: View) {
        KeyboardUtil.closeKeyboard(activity)
        activity.log.info("CustomerDetailActivity-> btnCashPayment.setOnClickListener")
        try {

            activity.setViewOnFocusCash()
            CustomerDetailActivity.splitValues(activity.debtAmount, activity.tvCashPaymentAmount, activity.tvCashPaymentAmountDecimal)

            // The credit fields are emptied so that only the cash side holds the amount.
            activity.tvCreditPaymentAmount.setText("")
            activity.tvCreditPaymentAmountDecimal.setText("")
            activity.tvCreditPaymentAmount.clearFocus()
            activity.tvCreditPaymentAmountDecimal.clearFocus()
            activity.tvCashPaymentAmount.clearFocus()
            activity.tvCashPaymentAmountDecimal.clearFocus()
            // isOrderDetailViewOpen is set to true by both payment methods and set to false by
            // onCancelActiveClick, onBackDetailClick and the multi-selection back branch.
            activity.isOrderDetailViewOpen = true
        } catch (e: Throwable) {
            activity.log.error("btnCashPayment error. " + Util.getErrorAndShowMsg(e, activity))
        }

    }

    /**
     * Mirror of onCashPaymentClick for credit. The only difference in order is that splitValues
     * fills the credit fields before setViewOnFocusCredit runs.
     */
    private fun onCreditPaymentClick(v: View) {
        KeyboardUtil.closeKeyboard(activity)
        activity.log.info("CustomerDetailActivity-> btnCreditPayment.setOnClickListener")
        try {
            CustomerDetailActivity.splitValues(activity.debtAmount, activity.tvCreditPaymentAmount, activity.tvCreditPaymentAmountDecimal)
            activity.setViewOnFocusCredit()
            activity.tvCashPaymentAmount.setText("")
            activity.tvCashPaymentAmountDecimal.setText("")

            activity.tvCreditPaymentAmount.clearFocus()
            activity.tvCreditPaymentAmountDecimal.clearFocus()
            activity.tvCashPaymentAmount.clearFocus()
            activity.tvCashPaymentAmountDecimal.clearFocus()
            activity.isOrderDetailViewOpen = true
        } catch (e: Throwable) {
            activity.log.error("btnCreditPayment error. " + Util.getErrorAndShowMsg(e, activity))
        }

    }

    /**
     * Opens a WhatsApp send link to the customer. The number is the picker's country code followed
     * by the phone text exactly as typed, so country code 44 and phone 123 give phone=44123.
     * Nothing happens when ccp is null. A failure to start the activity is only logged.
     */
    private fun onWhatsappClick(v: View) {

        if (activity.ccp != null) {
            try {
                val countryCode = activity.ccp!!.selectedCountryCode
                val url = "https://api.whatsapp.com/send?phone=" + countryCode + activity.txtCustomerPhone1.text
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
            } catch (e: Throwable) {
                activity.log.error("CustomerDetailActivity-> configureCustomerContactListeners-> imgWhatsapp.setOnClickListener->error : $e")
            }

        }
    }

    /**
     * Offers a call dialog for the current customer. It requires a non-null ccp, a device with the
     * telephony feature and a non-null customers value.
     */
    private fun onPhoneClick(v: View) {
        if (activity.ccp != null) {
            try {
                Log.d("heyy", activity.customers.toString());

                val pkgManager = AppData.mainApplication.getPackageManager()
                // Both conditions share one else branch, so a null customers value also shows the
                // no-call-support toast.
                if (pkgManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && activity.customers != null) {
                    activity.showCallDialog(activity.customers!!)
                } else
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.nosupportcall), Toast.LENGTH_SHORT).show()
            } catch (e: Throwable) {
                activity.log.error("CashRegisterAdressManagementKotlin-> configureCustomerContactListeners-> imgPhone.setOnClickListener->error : $e")
            }

        }
    }

    private fun onMailClick(v: View) {
        try {
            // Spaces are removed from the mail text before building the mailto URI. The chooser
            // opens with no title, even when the text is empty.
            val uri = Uri.fromParts("mailto", activity.txtCustomerMail.text.toString().replace(" ", ""), null)
            val emailIntent = Intent(Intent.ACTION_SENDTO, uri)
            activity.startActivity(Intent.createChooser(emailIntent, null))
        } catch (e: Throwable) {
            activity.log.error("CashRegisterAdressManagementKotlin-> configureCustomerContactListeners-> imgMail.setOnClickListener->error : " + e)
        }

    }

    /**
     * Delegates sharing of the customer's address to the activity and does nothing when no
     * customer is loaded. Any Throwable is logged.
     */
    private fun onShareAddressClick(v: View) {
        if (activity.customers != null) {
            try {
                activity.shareOnlineOrderAddress(activity.customers!!)
            } catch (e: Throwable) {
                activity.log.error("CashRegisterAdressManagementKotlin-> configureCustomerContactListeners-> imgshare.setOnClickListener->error : $e")
            }

        }
    }

    /**
     * Same guard and logging as address sharing, but sends the SMS through the activity.
     */
    private fun onSendSmsClick(v: View) {
        if (activity.customers != null) {
            try {
                activity.sendOnlineOrderSms(activity.customers!!)
            } catch (e: Throwable) {
                activity.log.error("CashRegisterAdressManagementKotlin-> configureCustomerContactListeners-> imgSendSms.setOnClickListener->error : $e")
            }

        }
    }

    /**
     * Opens CustomerAddressesFragment in ADD_ADDRESS mode under the dialog tag "ADD_ADDRESS". A
     * loaded customer passes its own id along with listener action 1. Without one, id -1L is
     * passed along with action 2. Both branches pass -1 and the picker's country code. A null ccp
     * throws inside the try and is only logged.
     */
    private fun onAddAddressClick(v: View) {
        val customer = activity.customers
        val errorMsg = "CashRegisterAdressManagementKotlin-> configureCustomerContactListeners-> llAddAddress.setOnClickListener->error : "
        val action = 1
        val logger = activity.log
        try {
            if (customer != null) {
                val ft = activity.supportFragmentManager.beginTransaction()
                val customerId = customer.id
                val customerOperation = Constants.CustomerOperation.ADD_ADDRESS.description
                val customerPhone = activity.txtCustomerPhone1.text.toString()
                val customerAddressListener = CustomerDetailActivity.CustomerAddressListener(action, activity)
                val dialogFrag = CustomerAddressesFragment.newInstance(
                    customerId,
                    customerOperation,
                    customerPhone,
                    -1,
                    activity.ccp!!.selectedCountryCode
                )
                dialogFrag.customerAddressListener = customerAddressListener
                dialogFrag.show(ft, "ADD_ADDRESS")
            } else {
                val ft = activity.supportFragmentManager.beginTransaction()
                // -1L stands in for a customer that is not yet saved and is always paired with
                // listener action 2.
                val customerId = -1L
                val customerOperation = Constants.CustomerOperation.ADD_ADDRESS.description
                val customerPhone = activity.txtCustomerPhone1.text.toString()
                val customerAddressListener = CustomerDetailActivity.CustomerAddressListener(
                    2, activity
                )
                val dialogFrag = CustomerAddressesFragment.newInstance(
                    customerId,
                    customerOperation,
                    customerPhone,
                    -1,
                    activity.ccp!!.selectedCountryCode
                )
                dialogFrag.customerAddressListener = customerAddressListener
                dialogFrag.show(ft, "ADD_ADDRESS")
            }
        } catch (e: Throwable) {
            logger.error(errorMsg + e)

        }

    }

    private fun onAddAddressRelayClick(v: View) {
        // Relays the click, so the result is whatever listener is attached to llAddAddress.
        activity.llAddAddress.performClick()
    }

    private fun onTab3Click(v: View) {
        // Tab indices are zero-based, so this selects the fourth tab. The safe call does nothing
        // if the layout has fewer tabs.
        activity.cashRegisterTabLayout.getTabAt(3)?.select()
    }

    private fun onTab2Click(v: View) {
        // Selects the third tab, with the same guard when the tab is missing.
        activity.cashRegisterTabLayout.getTabAt(2)?.select()
    }

    /**
     * The online-order flags are stored as strings. On the first click, while isOnlineOrderInit is
     * "false", the flag is set to "true" and persisted under INIT_ONLINE. OnlineSettingsActivity
     * then opens with State 0. After that, it opens with State 1 only while isOnlineOrderActive is
     * exactly "false". Any other value does nothing.
     */
    private fun onOnlineOrderSettingsClick(v: View) {
        if (AppData.isOnlineOrderInit == "false") {
            AppData.isOnlineOrderInit = "true"
            activity.settingsService.insertOrUpdate(
                "INIT_ONLINE",
                AppData.isOnlineOrderInit
            )
            val packageContext = activity
            val intent = Intent(packageContext, OnlineSettingsActivity::class.java)
            intent.putExtra("State", 0)
            packageContext.startActivity(intent)
        } else {
            if (AppData.isOnlineOrderActive == "false") {
                val packageContext = activity
                val intent = Intent(packageContext, OnlineSettingsActivity::class.java)
                intent.putExtra("State", 1)
                packageContext.startActivity(intent)
            }
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token, then relays the click to
     * btnAddCustomer or btnUpdate according to btnquickAdd.tag. Any other tag only hides the
     * keyboard.
     */
    private fun onQuickAddClick(v: View) {
        val view = activity.currentFocus
        if (view != null) {
            val imm =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        if (activity.btnquickAdd.tag == "Add Customer") {
            activity.btnAddCustomer.performClick()
        } else {
            if (activity.btnquickAdd.tag == "Update Customer") {
                activity.btnUpdate.performClick()
            }
        }
    }

    /**
     * Routes by classId. Ids 0 to 27 each map to one view, and any other value, negatives
     * included, falls through to the add or delete customer branch at the end.
     */
    override fun onClick(v: View) {
        var tag: String
        when (classId) {

            0 -> {

                // Update only runs while btnUpdate carries the exact tag "Update Customer". Any
                // other tag makes this click do nothing.
                if (activity.btnUpdate.tag == "Update Customer") {
                    tag = "CustomerDetailActivity-> onCreateView ->  btnUpdate.setOnClickListener ->" + activity.btnUpdate.tag
                    activity.log.info(tag)
                    // Old errors are cleared before empty fields are flagged again. These errors
                    // are only visual; areThereAllRequiredCustomerFields alone decides whether
                    // saving continues.
                    activity.txtCustomerName.error = null
                    activity.txtCustomerPhone1.error = null
                    if (activity.txtCustomerName.text.toString() == "") {
                        activity.txtCustomerName.error = activity.getString(R.string.AddressError1)
                    }
                    if (activity.txtCustomerPhone1.text.toString() == "") {
                        activity.txtCustomerPhone1.error = activity.getString(R.string.AddressError3)
                    }

                    // ccp must not be null here, because this read sits outside the try and would
                    // throw out of onClick.
                    val cc = activity.ccp!!.selectedCountryCode
                    activity.txtCustomerPhone1.setText(activity.txtCustomerPhone1.text.toString())

                    if (activity.areThereAllRequiredCustomerFields()) {
                        try {
                            var alertVisible = false
                            // Duplicate check against every other stored customer. A
                            // case-insensitive name match or an equal digits-only phone blocks the
                            // save. For example, typing "ann" while a different id holds "Ann"
                            // raises the alert. After the first alert the loop keeps iterating but
                            // skips further checks, so the alert shows only once.
                            for (customer in (activity.getCustomerService() as CustomerServiceImpl).getCustomerListInfo()) {
                                if (customer.id != activity.customers!!.id && !alertVisible) {
                                    val phone = CustomerDetailActivity.digitsOnly(activity.txtCustomerPhone1.text.toString())
                                    if ((activity.txtCustomerName.text.toString().equals(customer.name, ignoreCase = true)
                                                || phone.equals(customer.phone, ignoreCase = true))
                                    ) {
                                        GuiUtil.showAlert(activity, activity.getString(R.string.AddressAlert1))
                                        alertVisible = true
                                    }
                                }
                            }
                            if (!alertVisible) {
                                // The updated record keeps the existing id and uid. It stores the
                                // phone as digits only with spaces removed, the mail without
                                // spaces (or null when empty), and the picker's country code. Its
                                // addresses come from the global updatedCustomerAddressList.
                                val customer = Customer(
                                    activity.customers!!.id, activity.txtCustomerName.text.toString(),
                                    CustomerDetailActivity.digitsOnly(activity.txtCustomerPhone1.text.toString()).replace(" ", ""),
                                    if (activity.txtCustomerMail.text.toString() != "") activity.txtCustomerMail.text.toString().replace(
                                        " ",
                                        ""
                                    ) else null,
                                    null,
                                    cc, activity.customers!!.uid
                                )

                                customer.customerAddressList = AppData.updatedCustomerAddressList
                                activity.customerService.updateCustomer(customer, Constants.DataOperationAction.LOCALDB.action)
                                Toast.makeText(activity, activity.getString(R.string.AddressToast4), Toast.LENGTH_SHORT)
                                    .show()
                                // The screen is only reset after a successful update. A duplicate
                                // or an exception leaves the entered values in place.
                                activity.cleanScreen()

                            }

                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    }

                }
            }
            1 -> {
                // Cancelling drops the global selectedCustomerOperations before resetting the
                // screen.
                activity.log.info("CustomerDetailActivity-> onCreateView ->  btnCancel.setOnClickListener")
                AppData.selectedCustomerOperations.clear()
                activity.cleanScreen()

            }
            2 -> {
                activity.log.info("CustomerDetailActivity-> btnback2.setOnClickListener")
                // paymentMode is read here but not reset. After a multi-selection payment, back
                // returns to customer information, while a single payment goes back from the
                // payment panel to order detail.
                if (activity.paymentMode == "MultiSelection") {
                    activity.llCustomerInformations.visibility = View.VISIBLE
                    activity.llOrderInformation.visibility = View.GONE
                    activity.llOrdersDetail.visibility = View.GONE
                    activity.isOrderDetailViewOpen = false
                } else {
                    activity.llOrdersDetail.visibility = View.VISIBLE
                    activity.llpayment.visibility = View.GONE
                }

            }
            // Opens a map for the address stored with the current order's pocket order. A
            // ReposException is logged and leaves pocketOrder null, so nothing opens.
            3 -> {
                var pocketOrder: PocketOrder? = null
                try {
                    pocketOrder = activity.pocketOrderService.getPocketOrderFromOrderId(activity.orderId)
                } catch (e: ReposException) {
                    activity.log.error("CustomerDetailActivity-> configureOrderDetailListeners-> llmap.setOnClickListener->error : " + e.message)
                    e.printStackTrace()
                }

                if (pocketOrder != null) {
                    activity.log.info("CustomerDetailActivity-> showAddress")
                    val myIntent = Intent(Intent.ACTION_VIEW)
                    // address must not be null, because this dereference is outside the try. Text
                    // containing "http" is treated as a link and passed through extractLinks.
                    // Anything else becomes a maps search query.
                    if (pocketOrder.customerAddressHistory.address!!.contains("http"))
                        myIntent.data = Uri.parse(activity.extractLinks(pocketOrder.customerAddressHistory.address))
                    else
                        myIntent.data = Uri.parse("http://maps.google.co.in/maps?q=" + Uri.encode(pocketOrder.customerAddressHistory.address))

                    // resolveActivity returns null when no installed app handles the intent, and a
                    // toast replaces the launch.
                    if (myIntent.resolveActivity(activity.packageManager) == null)
                        Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.noMap), Toast.LENGTH_LONG).show()
                    else
                        activity.startActivity(myIntent)
                }
            }

            // Relays the click, so the result is whatever listener is attached to llmap.
            4 -> activity.llmap.performClick()

            // Builds a plain-text order summary from shareOrderDetailForm and offers it through a
            // share chooser. The summary has a header block, a separator, and the fixed fields
            // followed by the optional fields, each written only when non-null. Then come one
            // block per item, the totals and the edit history.
            5 -> {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))
                val orderDetailForm = activity.shareOrderDetailForm
                val message = StringBuilder()
                message.append(orderDetailForm.title)
                message.append("\n\n")
                message.append("--------------------------------------------------------")
                message.append("\n")
                message.append(orderDetailForm.orderuser)
                message.append("\n")
                message.append(orderDetailForm.created)
                message.append("\n")
                message.append(orderDetailForm.type)
                message.append("\n")
                if (orderDetailForm.tableName != null) {
                    message.append(orderDetailForm.tableName)
                    message.append("\n")
                }
                if (orderDetailForm.note != null) {
                    message.append(orderDetailForm.note)
                    message.append("\n")
                }
                if (orderDetailForm.courier != null) {
                    message.append(orderDetailForm.courier)
                    message.append("\n")
                }
                if (orderDetailForm.address != null) {
                    message.append(orderDetailForm.address)
                    message.append("\n")
                }
                if (orderDetailForm.discountRef != null) {
                    message.append(orderDetailForm.discountRef)
                    message.append("\n")
                }
                message.append("--------------------------------------------------------")
                message.append("\n")
                message.append("\n")
                val detailList = orderDetailForm.orderItemList
                val productDetails = StringBuilder()
                if (detailList != null) {
                    for (item in detailList) {
                        // type 1 is a single meal, anything else is a menu
                        if (item.type == 1) {
                            val meal = activity.mealService.getMeal(item.itemId)
                            val mealName = meal.mealName
                            // A discountPrice above zero replaces the full price. Zero or a
                            // negative value falls back to price.
                            val unitPrice = if (meal.discountPrice > 0)
                                meal.discountPrice
                            else
                                meal.price
                            // Item quantities are stored in thousandths, so 1500 means 1.5 units.
                            // The line total is unitPrice * quantity + optionTotal. For example, unitPrice 4.0
                            // with quantity 1500 and one option priced 200 gives 4.0 * 1.5 + 2 *
                            // 1.5 = 9.0.
                            val quantity = item.quantity.toDouble() / 1000
                            var detail = StringBuilder()
                            // addedOptions keeps one "  *" group heading per distinct propItemName
                            // within the item. Each option still gets its own "   ->" line, so two
                            // options under "Size" print one heading and two lines.
                            val addedOptions = ArrayList<String>()

                            var optionTotal = 0.0

                            if (item.orderItemOptionList != null && item.orderItemOptionList.size > 0) {
                                var i = 0
                                for (option in item.orderItemOptionList) {
                                    val propName = option.propItemName
                                    if (!addedOptions.contains(propName)) {
                                        addedOptions.add(propName!!)
                                        detail.append("  *").append(propName).append("\n")
                                    }

                                    // The last option ends with a blank line to separate this item
                                    // from the next one. Earlier options end with a single
                                    // newline.
                                    if (i == item.orderItemOptionList.size - 1) {

                                        if (option.propPrice > 0) {
                                            optionTotal += option.propPrice / 100 * quantity
                                            detail.append("   ->").append(option.propName).append("( ")
                                            // The price shown in parentheses is per unit and not
                                            // multiplied by quantity; only optionTotal is scaled
                                            // by quantity.
                                            detail.append(if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + (option.propPrice / 100) else (option.propPrice / 100).toString() + " " + AppData.symbollocale)
                                            detail.append(" )").append("\n\n")
                                        } else
                                            detail.append("   ->").append(option.propName).append("\n\n")
                                    } else {
                                        if (option.propPrice > 0) {
                                            optionTotal += option.propPrice / 100 * quantity
                                            detail.append("   ->").append(option.propName).append("( ")
                                            detail.append(if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + (option.propPrice / 100) else (option.propPrice / 100).toString() + " " + AppData.symbollocale)
                                            detail.append(" )").append("\n")
                                        } else
                                            detail.append("   ->").append(option.propName).append("\n")
                                    }
                                    i++
                                }
                            }

                            // The line total is formatted through Util with the currency symbol.
                            val priceStr = Util.formatPriceWithCurrencySymbol(unitPrice * quantity + optionTotal)

                            // Both branches write the same header line. A non-empty detail only
                            // adds the option block after it. The unit price is appended raw, with
                            // currencyCode placed according to isSymbolOnLeft.
                            if (detail.toString() != "") {
                                productDetails.append(mealName).append("(")
                                productDetails.append(if (AppData.isSymbolOnLeft) AppData.currencyCode + " " else "")
                                productDetails.append(unitPrice)
                                productDetails.append(if (!AppData.isSymbolOnLeft) " " + AppData.currencyCode else "")
                                productDetails.append(") x ").append(quantity).append(" ").append(meal.unitTypeName).append(" : ")
                                productDetails.append(priceStr)
                                productDetails.append("\r\n")
                                productDetails.append(detail.toString())
                            } else {
                                productDetails.append(mealName).append("(")
                                productDetails.append(if (AppData.isSymbolOnLeft) AppData.currencyCode + " " else "")
                                productDetails.append(unitPrice)
                                productDetails.append(if (!AppData.isSymbolOnLeft) " " + AppData.currencyCode else "")
                                productDetails.append(") x ").append(quantity).append(" ").append(meal.unitTypeName).append(" : ")
                                productDetails.append(priceStr)
                                productDetails.append("\r\n")
                            }


                        } else {

                            // Menu items list their chosen products first and then their options.
                            // Both share addedOrders, so a heading printed for a product is not
                            // repeated for an option with the same propItemName.
                            val menu = activity.menuService.getMenu(item.itemId)
                            val menuName = menu.menuName
                            val unitPrice = if (menu.discountPrice > 0) menu.discountPrice else menu.menuPrice
                            val quantity = item.quantity.toDouble() / 1000
                            val detail = StringBuilder()
                            val addedOrders = ArrayList<String>()
                            var optionTotal = 0.0
                            // orEmpty turns a null list into an empty loop. When both lists are
                            // null or empty, neither branch runs, and the menu item adds no line
                            // at all to the message.
                            if (item.orderItemOptionList != null || item.orderItemProductList != null) {
                                if (item.orderItemOptionList.orEmpty().size > 0 || item.orderItemProductList.orEmpty().size > 0) {
                                    var i = 0
                                    for (it in item.orderItemProductList.orEmpty()) {
                                        val propName = it.propItemName
                                        if (!addedOrders.contains(propName)) {
                                            addedOrders.add(propName!!)
                                            detail.append("  *").append(propName).append("\n")
                                        }

                                        // The meal is looked up per product only to print its
                                        // name. The product's extraPrice is shown beside it.
                                        val meal = activity.mealService.getMeal(it.mealId)
                                        if (i == item.orderItemProductList.size - 1) {
                                            if (it.extraPrice > 0) {
                                                detail.append("     ->").append(meal.mealName).append("( ")
                                                detail.append(Util.formatPriceWithCurrencyCode(it.extraPrice / 100)).append(" )")
                                                detail.append("\n\n")
                                            } else {
                                                detail.append("     ->").append(meal.mealName)
                                                detail.append("\n\n")
                                            }
                                        } else {
                                            if (it.extraPrice > 0) {
                                                detail.append("     ->").append(meal.mealName).append("( ")
                                                detail.append(Util.formatPriceWithCurrencySymbol(it.extraPrice / 100.0)).append(" )")
                                                detail.append("\n")
                                            } else {
                                                detail.append("     ->").append(meal.mealName)
                                                detail.append("\n")
                                            }

                                        }
                                        i++
                                    }

                                    var j = 0
                                    for(it in item.orderItemOptionList.orEmpty()){
                                        val propName = it.propItemName
                                        if (!addedOrders.contains(propName)) {
                                            addedOrders.add(propName!!)
                                            detail.append("  *").append(propName).append("\n")
                                        }

                                        if (j == item.orderItemOptionList.size - 1) {
                                            if (it.propPrice > 0) {
                                                // Only option prices feed optionTotal in this
                                                // branch. Product extraPrice values are printed but
                                                // not added.
                                                optionTotal += it.propPrice / 100 * quantity
                                                detail.append("     ->").append(it.propName).append("( ")
                                                detail.append(Util.formatPriceWithCurrencyCode(it.propPrice / 100)).append(" )")
                                                detail.append("\n")
                                            } else {
                                                detail.append("     ->").append(it.propName).append("\n\n")
                                            }
                                        } else {
                                            if (it.propPrice > 0) {
                                                optionTotal += it.propPrice / 100 * quantity
                                                detail.append("     ->").append(it.propName).append("( ")
                                                detail.append(Util.formatPriceWithCurrencyCode(it.propPrice / 100)).append(" )")
                                                detail.append("\n")
                                            } else {
                                                detail.append("     ->").append(it.propName).append("\n")
                                            }

                                        }
                                        j++

                                    }

                                    // For example, menuPrice 10 with quantity 2000 (2.0 units) and
                                    // one option priced 100 gives 10 * 2.0 + 1 * 2.0 = 22.0.
                                    val price = unitPrice * quantity + optionTotal
                                    val priceStr = Util.formatPriceWithCurrencySymbol(price)

                                    if (detail.toString() != "") {
                                        productDetails.append(menuName).append("(")
                                        // Unlike the meal branch, the menu unit price goes through
                                        // formatPriceWithCurrencySymbol instead of being appended
                                        // raw.
                                        productDetails.append(Util.formatPriceWithCurrencySymbol(unitPrice))
                                        productDetails.append(") x ").append(quantity)
                                        productDetails.append(" ").append(menu.unitTypeName).append(" : ")
                                        productDetails.append(priceStr)
                                        productDetails.append("\r\n")
                                        productDetails.append(detail.toString())
                                    } else {
                                        productDetails.append(menuName).append("(")
                                        productDetails.append(Util.formatPriceWithCurrencySymbol(unitPrice))
                                        productDetails.append(") x ").append(quantity)
                                        productDetails.append(" ").append(menu.unitTypeName).append(" : ")
                                        productDetails.append(priceStr)
                                        productDetails.append("\r\n")
                                    }


                                }

                            }


                        }


                    }

                }
                message.append(productDetails)
                message.append("--------------------------------------------------------")
                message.append("\n")
                message.append("\n")
                // A non-null subtotal means discount and totalPrice follow it. Otherwise only
                // totalPrice is written.
                if (orderDetailForm.subtotal != null) {
                    message.append(orderDetailForm.subtotal)
                    message.append("\n")
                    message.append(orderDetailForm.discount)
                    message.append("\n")
                    message.append(orderDetailForm.totalPrice)
                    message.append("\n")
                } else {
                    message.append(orderDetailForm.totalPrice)
                    message.append("\n")
                }
                message.append("--------------------------------------------------------")
                message.append("\n")
                message.append("\n")
                if (orderDetailForm.editHistories != null) {
                    for (history in orderDetailForm.editHistories!!) {
                        var orderUser = ""
                        // Every user is scanned for each history entry, and the last id match
                        // wins. When no user matches, the name stays empty and prints as "(  )".
                        for (user in activity.userService.getUserList()) {
                            if (user.id == history.userHistoryId) {
                                orderUser = user.username
                            }
                        }
                        // "HH" is the 0–23 hour field, so half past midnight prints as 00:30. The pattern ends
                        // in a space, and the time is shown in the device's default time zone.
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
                        simpleDateFormat.timeZone = TimeZone.getDefault()
                        // Each history entry prints as "*", the detail, the user in parentheses,
                        // then the formatted completion time in parentheses.
                        message.append("*").append(history.detail).append("( ").append(orderUser).append(
                            " ) ( "
                        ).append(simpleDateFormat.format(history.completed)).append(" )").append("\n")
                    }

                }

                // The whole summary goes out as EXTRA_TEXT, and the chooser title comes from a
                // string resource.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, message.toString())
                activity.startActivity(
                    Intent.createChooser(
                        sharingIntent,
                        LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
            }
            6 -> onTickOrderPaymentClick(v)

            7 -> onCancelActiveClick(v)

            8 -> {
                // Tapping the cash layout relays the click to btnCashPayment, so the whole row
                // behaves like the button.
                activity.log.info("CustomerDetailActivity-> llCash.setOnClickListener")
                activity.btnCashPayment.performClick()
            }
            9 -> {
                // Same relay for the credit layout to btnCreditPayment.
                activity.log.info("CustomerDetailActivity-> llcredit.setOnClickListener")
                activity.btnCreditPayment.performClick()
            }
            10 -> onPayClick(v)

            11 -> onBackDetailClick(v)

            12 -> onCompleteClick(v)

            13 -> onCashPaymentClick(v)

            14 -> onCreditPaymentClick(v)

            15 -> onWhatsappClick(v)

            16 -> onPhoneClick(v)

            17 -> onMailClick(v)

            18 -> {

                // Opens the loaded customer's map through the activity. It does nothing without a
                // customer and only logs failures.
                if (activity.customers != null) {
                    try {
                        activity.showMap(activity.customers!!)
                    } catch (e: Throwable) {
                        activity.log.error("CashRegisterAdressManagementKotlin-> configureCustomerContactListeners-> imgGoogleMap.setOnClickListener->error : $e")
                    }

                }
            }
            19 -> onShareAddressClick(v)

            20 -> onSendSmsClick(v)

            // Opens the country picker. ccp must not be null, because there is no guard and the
            // click throws otherwise.
            21 -> activity.ccp!!.performClick()

            22 -> onAddAddressClick(v)

            23 -> onAddAddressRelayClick(v)

            24 -> onTab3Click(v)

            25 -> onTab2Click(v)

            26 -> onOnlineOrderSettingsClick(v)

            27 -> onQuickAddClick(v)

            else -> {
                // The fallback branch acts on btnAddCustomer.tag: "Add Customer" inserts a new
                // customer, either delete tag starts a deletion, and any other tag only logs.
                tag = "CustomerDetailActivity-> onCreateView ->  btnAddCustomer.setOnClickListener ->" + activity.btnAddCustomer.tag
                activity.log.info(tag)
                if (activity.btnAddCustomer.tag == "Add Customer") {
                    activity.txtCustomerName.error = null
                    activity.txtCustomerPhone1.error = null
                    if (activity.txtCustomerName.text.toString() == "") {
                        activity.txtCustomerName.error = activity.getString(R.string.AddressError1)
                    }
                    if (activity.txtCustomerPhone1.text.toString() == "") {
                        activity.txtCustomerPhone1.error = activity.getString(R.string.AddressError3)
                    }
                    val cc = activity.ccp!!.selectedCountryCode
                    activity.txtCustomerPhone1.setText(activity.txtCustomerPhone1.text.toString())
                    if (activity.areThereAllRequiredCustomerFields()) {
                        try {
                            var alertVisible = false
                            // The new customer has no id yet, so the duplicate check compares
                            // against every stored customer with no exclusion.
                            for (customer in activity.customerService.getCustomerListInfo()) {
                                if (!alertVisible) {
                                    val phone =
                                        CustomerDetailActivity.digitsOnly(activity.txtCustomerPhone1.text.toString())
                                    if (activity.txtCustomerName.text.toString().equals(
                                            customer.name,
                                            ignoreCase = true
                                        ) || phone.equals(customer.phone, ignoreCase = true)
                                    ) {
                                        GuiUtil.showAlert(
                                            activity,
                                            activity.getString(R.string.AddressAlert1)
                                        )
                                        alertVisible = true
                                    }
                                }
                            }
                            if (!alertVisible) {
                                // The new record has no id and an empty uid. Phone and mail are
                                // cleaned the same way as in the update branch.
                                val customer = Customer(
                                    activity.txtCustomerName.text.toString(),
                                    (CustomerDetailActivity.digitsOnly(activity.txtCustomerPhone1.text.toString())).replace(
                                        " ",
                                        ""
                                    ),
                                    if (activity.txtCustomerMail.text.toString() != "") activity.txtCustomerMail.text.toString().replace(" ", "") else null,
                                    null, cc, "",
                                )

                                // At least one address is required. With an empty
                                // updatedCustomerAddressList, an alert shows, nothing is inserted
                                // and the form is kept.
                                if (AppData.updatedCustomerAddressList.size == 0)
                                    GuiUtil.showAlert(
                                        activity,
                                        activity.getString(R.string.customerAddressAlert)
                                    )
                                else {
                                    customer.customerAddressList = AppData.updatedCustomerAddressList
                                    activity.customerService.insertCustomer(
                                        customer,
                                        Constants.DataOperationAction.LOCALDB.action
                                    )
                                    Toast.makeText(
                                        activity,
                                        activity.getString(R.string.AddressToast1),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // The SMS is sent only after the insert, and only when
                                    // isOnlineOrderActive is the string "true" and
                                    // isSendSMSWhenCustomerAdded is set.
                                    if (AppData.isOnlineOrderActive == "true" && AppData.isSendSMSWhenCustomerAdded)
                                        activity.sendOnlineOrderSms(customer)
                                    activity.cleanScreen()
                                }

                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    }

                } else {
                    if (activity.btnAddCustomer.tag == "Delete Customer" || activity.btnAddCustomer.tag == "Delete Multi Customer") {
                        try {
                            // Deletion is refused while the selected customer has a lending order.
                            // When selectedCustomer is null, as can happen under "Delete Multi
                            // Customer", the check is skipped and the confirmation dialog opens
                            // directly.
                            if (activity.selectedCustomer != null && activity.isCustomerHasLendingOrder(activity.selectedCustomer!!)) {
                                GuiUtil.showAlert(
                                    activity,
                                    LoginActivity.getStringResources().getString(R.string.customerDeleteErrorLending)
                                )
                            } else {
                                activity.configureAndShowDeleteCustomerDialog()
                            }

                        } catch (e: Throwable) {
                            activity.log.error("CustomerDetailActivity-> onCreateView ->  btnAddCustomer.setOnClickListenerError ->" + e.localizedMessage)
                            e.printStackTrace()
                        }

                    }
                }
            }
        }

    }
}
