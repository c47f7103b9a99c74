package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.leinardi.android.speeddial.R.dimen
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import org.slf4j.Logger

/**
 * Fragment that takes payments for customer debts and opens share, call and map actions for a
 * customer. The entered amounts are kept in fields between calls.
 */
class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {
    var auth: FirebaseAuth? = null
    lateinit var shareOrderDetailForm: ShareOrderDetailForm

    var cashPaymentAmount = 0.0
    var creditPaymentAmount = 0.0
    var debtAmount = 0.0
    /**
     * Pools used by the "Multi" action. They carry what is left of the entered cash and card
     * amounts from one order to the next.
     */
    var cashPaymentAmountforMulti = 0.0
    var creditPaymentAmountforMulti = 0.0
    var remainingAmoount = 0.0
    /**
     * This must be set before the archive branch of setPayments runs, because the order note is
     * built from it.
     */
    lateinit var selectedCustomer: Customer

    /**
     * Records a LENDING_PAID edit, builds cash and card payments for the order, and stores them.
     * With "Multi", the entered amounts are treated as pools that are spread across several orders
     * over repeated calls. The window ignores touches from the first line until the last one.
     */
    fun setPayments(orderselected: Order, action: String) {
        // Block touches while the payments are being saved
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // A failure while recording the edit history is only logged, and the payments are still
        // stored.
        try{
            orderService
                .setOrderEditHistoryList(orderselected, Constants.OrderDetailCode.LENDING_PAID.getCode())
        }
        catch (ex:Throwable){
            log.error("CashRegisterAdressManagementKotlin -> setPayments() -> setOrderEditHistoryList() -> error: $ex")
        }


        val payList = ArrayList<Order.Payment>()
        if (action == "Multi") {
            val orderDetails =
                orderService.getLendingOrderWithOrder(orderselected.id.toInt())
            // A zero pool is refilled from cashPaymentAmount, so the first order in a Multi run
            // starts with the full entered cash. The pool then shrinks across later calls.
            if (cashPaymentAmountforMulti == 0.0) {
                cashPaymentAmountforMulti = cashPaymentAmount
            }
            // Example: a cash pool of 150 and a debt of 100 give one cash payment of 100 * 100 =
            // 10000 and leave 50 for the next order.
            if (cashPaymentAmountforMulti >= orderDetails.debt) {
                // Payment amounts are built multiplied by 100. The archive branch divides them
                // back before inserting, but the active branch passes them on unchanged.
                payList.add(
                    orderselected.Payment(
                        1, orderselected.id, Constants.PaymentTypeCode.CASH.getCode(),
                        orderDetails.debt * 100, AppData.user.username
                    )
                )
                cashPaymentAmountforMulti -= orderDetails.debt
            } else if (cashPaymentAmountforMulti < orderDetails.debt) {
                if (cashPaymentAmountforMulti != 0.0)
                    payList.add(
                        orderselected.Payment(
                            1, orderselected.id, Constants.PaymentTypeCode.CASH.getCode(),
                            cashPaymentAmountforMulti * 100, AppData.user.username
                        )
                    )
                if (creditPaymentAmountforMulti == 0.0) {
                    creditPaymentAmountforMulti = creditPaymentAmount
                }
                if (creditPaymentAmountforMulti >= orderDetails.debt) {
                    payList.add(
                        orderselected.Payment(
                            1,
                            orderselected.id,
                            Constants.PaymentTypeCode.CREDIT_CARD.getCode(),
                            orderDetails.debt * 100,
                            AppData.user.username
                        )
                    )
                    creditPaymentAmountforMulti -= orderDetails.debt
                } else if (creditPaymentAmountforMulti < orderDetails.debt && creditPaymentAmountforMulti != 0.0) {
                    payList.add(
                        orderselected.Payment(
                            1,
                            orderselected.id,
                            Constants.PaymentTypeCode.CREDIT_CARD.getCode(),
                            creditPaymentAmountforMulti * 100,
                            AppData.user.username
                        )
                    )
                }
            }
            try{
                // A positive id from getOrder selects the active-order path. Any other result uses
                // the archive calls and inserts a separate order of type 5 that carries the
                // payments.
                if (orderService.getOrder(orderselected.id).id > 0) {
                    val paymentListfromLending =
                        orderService.getOrderPaymentList(orderselected.id)
                    val payType = settingsService
                        .getPaymentTypeWithName(
                            LoginActivity.getStringResources().getString(R.string.tick)
                        )
                    // The payment list is read before cleanLendingOrder runs, and the new payments
                    // are added only after it, so both the earlier payments and payList reach
                    // addOrderPayment.
                    orderService
                        .cleanLendingOrder(orderselected.id.toInt(), payType.id)
                    orderService
                        .addOrderPayment(payList, paymentListfromLending)
                }
                else {
                    orderService.getArchiveOrderPaymentListByOrder(orderselected.id)
                    val payType = settingsService
                        .getPaymentTypeWithName(
                            LoginActivity.getStringResources().getString(R.string.tick)
                        )
                    orderService.cleanLendingOrderArchive(
                        orderselected.id.toInt(),
                        payType.id
                    )
                    val order = Order()
                    order.user = AppData.user
                    order.localIPAddress = AppData.localIPAddress
                    order.action = Constants.Action.INSERT
                    // The total is taken while the payment amounts are still multiplied by 100,
                    // because the loop below divides each amount by 100 only afterwards. Moving
                    // this line below that loop changes the stored total.
                    order.totalAmount = dimen.getTotalPaymentAmount(payList) / 10000
                    order.orderType = 5
                    order.discount = null
                    order.id = -1L
                    order.person_count = 0
                    order.userNote =
                        dimen.getOrderNoteForMoneyInsert(selectedCustomer, orderselected.id)
                    order.stateId = orderselected.stateId
                    order.created = Date(System.currentTimeMillis())
                    order.completed = Date(System.currentTimeMillis())
                    order.paymentList = payList
                    order.editHistoryList = orderselected.editHistoryList
                    for (payment: Order.Payment in payList) {
                        payment.amount = payment.amount / 100.0
                    }
                    val editHistoryLists: MutableList<Order.EditHistory> = order.editHistoryList
                    editHistoryLists.add(
                        order.EditHistory(
                            -1,
                            AppData.user.id,
                            Constants.Action.INSERT.getCode(),
                            Constants.OrderDetailCode.LENDING_PAID.getCode(),
                            Date(
                                System.currentTimeMillis()
                            )
                        )
                    )
                    order.editHistoryList =
                        editHistoryLists
                    orderService
                        .insert("hey", order)
                }
            }
            catch (e:Throwable){
                log.error("CashRegisterAdressManagementKotlin -> setPayments(orderselected: Order, action: String) -> error: $e")
            }
        } else {
            if (cashPaymentAmount + creditPaymentAmount > debtAmount) {
                cashPaymentAmount -= (debtAmount - (cashPaymentAmount + cashPaymentAmount))
            }
            if (cashPaymentAmount != 0.0) {
                // remainingAmoount is always booked as cash, even when no cash was entered but a
                // card amount was. If both amounts are zero, payList stays empty.
                payList.add(
                    orderselected.Payment(
                        1,
                        orderselected.id,
                        Constants.PaymentTypeCode.CASH.getCode(),
                        (cashPaymentAmount + remainingAmoount) * 100,
                        AppData.user.username
                    )
                )
                if (creditPaymentAmount != 0.0) {
                    payList.add(
                        orderselected.Payment(
                            1, orderselected.id, Constants.PaymentTypeCode.CREDIT_CARD.getCode(),
                            creditPaymentAmount * 100, AppData.user.username
                        )
                    )
                }
            } else if (creditPaymentAmount != 0.0) {
                if (remainingAmoount != 0.0) {
                    payList.add(
                        orderselected.Payment(
                            1, orderselected.id, Constants.PaymentTypeCode.CASH.getCode(),
                            (cashPaymentAmount + remainingAmoount) * 100, AppData.user.username
                        )
                    )
                }
                payList.add(
                    orderselected.Payment(
                        1, orderselected.id, Constants.PaymentTypeCode.CREDIT_CARD.getCode(),
                        creditPaymentAmount * 100, AppData.user.username
                    )
                )
            }
            try {
                if (orderService.getOrder(orderselected.id).id > 0) {
                    val paymentListfromLending =
                        orderService.getOrderPaymentList(orderselected.id)
                    val payType = settingsService
                        .getPaymentTypeWithName(
                            LoginActivity.getStringResources().getString(R.string.tick)
                        )
                    orderService
                        .cleanLendingOrder(orderselected.id.toInt(), payType.id)
                    orderService
                        .addOrderPayment(payList, paymentListfromLending)
                } else {
                    orderService.getArchiveOrderPaymentListByOrder(orderselected.id)
                    val payType = settingsService
                        .getPaymentTypeWithName(
                            LoginActivity.getStringResources().getString(R.string.tick)
                        )
                    orderService.cleanLendingOrderArchive(
                        orderselected.id.toInt(),
                        payType.id
                    )
                    val order = Order()
                    order.id = -1
                    order.user = AppData.user
                    order.localIPAddress = AppData.localIPAddress
                    order.action = Constants.Action.INSERT
                    order.totalAmount = dimen.getTotalPaymentAmount(payList) / 10000
                    order.orderType = 5
                    order.discount = null
                    order.person_count = 0
                    order.userNote =
                        dimen.getOrderNoteForMoneyInsert(selectedCustomer, orderselected.id)
                    order.stateId = orderselected.stateId
                    order.created = Date(System.currentTimeMillis())
                    order.completed = Date(System.currentTimeMillis())
                    order.editHistoryList = orderselected.editHistoryList
                    order.paymentList = payList
                    for (payment: Order.Payment in payList) {
                        payment.amount = payment.amount / 100.0
                    }
                    val editHistoryLists: MutableList<Order.EditHistory> = order.editHistoryList
                    editHistoryLists.add(
                        order.EditHistory(
                            -1,
                            AppData.user.id,
                            Constants.Action.INSERT.getCode(),
                            Constants.OrderDetailCode.LENDING_PAID.getCode(),
                            Date(System.currentTimeMillis())
                        )
                    )
                    order.editHistoryList = editHistoryLists
                    orderService
                        .insert("hey", order)
                }
            }
            catch ( e: Throwable){
                log.error("CashRegisterAdressManagementKotlin -> setPayments(orderselected: Order, action: String) -> error: $e")
            }
            // Only the single-order branch resets the entered amounts. The Multi pools keep their
            // remainder for the next order of the run.
            cashPaymentAmount = 0.0
            creditPaymentAmount = 0.0
        }
        // Lifts the touch block set at the start of the method. Exceptions from the service calls
        // are caught above, so this line is reached after they fail.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun shareOnlineOrderAddress(customer: Customer) {
        // auth must be set before this call. Without a signed-in user nothing is shared.
        if (auth!!.currentUser != null) {
            var addreess = ""
            // This branch is taken only when a flavor description equals "kitchen". Otherwise the
            // storefront domain suffixes are used.
            if (Constants.FlavorType.BUPOS.description == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen") {
                if (AppData.isDevUser) {
                    addreess =
                        "http://" + AppData.onlinerestaurantDomain.replace(".grocery.example", "")
                            .replace("www.", "") + ".dev.grocery.example"
                } else
                    addreess = "http://" + AppData.onlinerestaurantDomain
                // Message layout: sms1, the customer name, sms2 and "..", then the shop address on
                // its own line.
                val body =
                    LoginActivity.getStringResources().getString(
                        R.string.sms1
                    ) + " " + customer.name + ", " + LoginActivity.getStringResources().getString(
                        R.string.sms2
                    ) + ".." + "\n" + addreess
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    LoginActivity.getStringResources().getString(R.string.shareorderDetail)
                )
                sharingIntent.putExtra(Intent.EXTRA_TEXT, body)
                startActivity(
                    Intent.createChooser(
                        sharingIntent,
                        LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
            } else {
                if (AppData.isDevUser) {
                    addreess =
                        "http://" + AppData.onlinerestaurantDomain.replace(".storefront.example", "")
                            .replace("www.", "") + ".dev.storefront.example"
                } else
                    addreess = "http://" + AppData.onlinerestaurantDomain
                val body =
                    LoginActivity.getStringResources().getString(
                        R.string.sms1
                    ) + " " + customer.name + ", " + LoginActivity.getStringResources().getString(
                        R.string.sms2
                    ) + ".." + "\n" + addreess
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    LoginActivity.getStringResources().getString(R.string.shareorderDetail)
                )
                sharingIntent.putExtra(Intent.EXTRA_TEXT, body)
                startActivity(
                    Intent.createChooser(
                        sharingIntent,
                        LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
            }
        }

    }

    fun showCallDialog(customer: Customer) {
        log.info("CashRegisterAddresManagementKotlin-> onDataChanged -> showCallDialog")
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            context,
            R.style.Theme_AppCompat_DayNight_Dialog_Alert
        )
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val textview = TextView(context)
        val titleText =
            LoginActivity.getStringResources().getString(R.string.yourCustomer) + customer.name + LoginActivity.getStringResources().getString(
                R.string.wannaCall
            )
        textview.text = titleText
        textview.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        textview.setPadding(10, 0, 10, 0)
        textview.gravity = Gravity.CENTER
        textview.textSize = 18f
        textview.setTypeface(null, Typeface.BOLD)
        builder.setCustomTitle(textview)
        val dialog = builder.create()
        val txtMessage: TextView = dialogView.findViewById(R.id.txtMessage)
        val cancel: Button = dialogView.findViewById(R.id.cancel_button)
        val confirm: Button = dialogView.findViewById(R.id.confirm_button)
        cancel.textSize = 18F
        cancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        confirm.text = LoginActivity.getStringResources().getString(R.string.call)
        confirm.textSize = 18f
        confirm.setBackgroundResource(R.drawable.blue_rectangle)
        cancel.setBackgroundResource(R.drawable.gray_rectangle)
        txtMessage.text = LoginActivity.getStringResources().getString(R.string.dialogCallCustomerBody)
        txtMessage.setPadding(0, 0, 0, 0)
        txtMessage.setTextColor(LoginActivity.getStringResources().getColor(R.color.category_button))
        txtMessage.gravity = Gravity.CENTER
        txtMessage.textSize = 12F
        confirm.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in. The user still places
            // the call, so no call permission is needed.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + customer.phone)
            startActivity(callIntent)
            dialog.dismiss()
        }
        cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun showMap(customer: Customer, isaddress1or2: Int) {
        var link = ""
        // Any value other than 1 or 2 leaves link empty, so the empty-address toast is shown. A
        // null address counts as empty too.
        when (isaddress1or2) {
            1 -> {
                link = customer.address1 ?: ""
            }
            2 -> {
                link = customer.address2 ?: ""
            }
        }

        try {
            if (link.isNotEmpty()) {
                // Text containing "http" is passed to extractLinks. Other text is appended to a
                // maps search query.
                if (link.contains("http")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(extractLinks(link))
                    // When no installed app handles the intent, a toast is shown, because
                    // startActivity would throw in that case.
                    if (intent.resolveActivity(requireActivity().packageManager) == null) {
                        Toast.makeText(
                            activity,
                            LoginActivity.getStringResources().getString(R.string.noMap),
                            Toast.LENGTH_LONG
                        ).show()
                    } else
                        requireActivity().startActivity(intent)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("http://maps.google.co.in/maps?q=" + link)
                    if (intent.resolveActivity(requireActivity().packageManager) == null) {
                        Toast.makeText(
                            activity,
                            LoginActivity.getStringResources().getString(R.string.noMap),
                            Toast.LENGTH_LONG
                        ).show()
                    } else
                        requireActivity().startActivity(intent)
                }
            } else {
                Toast.makeText(
                    requireContext(),
                    LoginActivity.getStringResources().getString(R.string.AddressEmptyAlert),
                    Toast.LENGTH_SHORT
                ).show()
                log.info("CashRegisterAddresManagementKotlin-> address is empty")

            }
        } catch (e: Exception) {
            log.error("CashRegisterAddresManagementKotlin-> showMap() -> error -> ${e.message}")
        }
    }
    /**
     * Formats value with the pattern "##.00" in the default locale and splits it at the decimal
     * separator. With a dot separator, 12.5 becomes "12.50", so text1 gets "12" and text2 gets
     * "50". The pattern has no grouping, so 1234.5 gives "1234" and "50". Because the pattern has
     * no required integer digit, 0.5 formats as ".50" and text1 gets an empty string. A value of
     * zero or below leaves both fields unchanged.
     */
    fun splitValues(value: Double, text1: EditText, text2:EditText)
    {

        if (value > 0) {
            val formatter: NumberFormat =
                DecimalFormat.getNumberInstance(Locale.getDefault())
            val decformat: DecimalFormat = formatter as DecimalFormat
            decformat.applyPattern("##.00")
            val priceString:String = decformat.format(value)
            var myreg = ","
            // If the locale symbols cannot be read, a comma is used as the separator.
            myreg = try {
                (DecimalFormatSymbols(Locale.getDefault()).decimalSeparator)
                    .toString().replace(" ", "");
            } catch (e: Exception) {
                ","
            }
            // Kotlin's split(String) matches the separator literally, so a "." separator is not
            // read as a regex.
            val valArr = priceString.split(myreg)
            text1.setText(valArr[0]);
            text2.setText(valArr[1]);
        }
    }

    companion object {
        /**
         * This must be assigned before any method of the fragment logs. Otherwise reading it
         * throws UninitializedPropertyAccessException.
         */
        lateinit var log: Logger
    }
}
