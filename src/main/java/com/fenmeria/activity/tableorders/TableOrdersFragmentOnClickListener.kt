/*
 * Routes every button on the table-orders screen through one listener class, where the
 * constructor's classId picks which branch of onClick runs, so each button gets its own instance.
 * The branches read and write the fragment's public views and fields and the shared AppData fields
 * (price, discountAmount, the tax amounts, customer, partial-payment lists). Several branches
 * trigger others by calling performClick on fragment buttons, so the AppData values must be set
 * before those clicks. Order amounts are stored in hundredths and are divided by 100 into doubles
 * here. Payment work goes to tableOrdersPresenter and its interactor, and inject is called on the
 * interactor before its services are used.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.TableModel
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener
import com.fenmeria.activity.settings.CashUserSettingsFragmentClickListener
import com.fenmeria.util.SharedClickListener
import com.reposkitchen.R
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds a strong reference to the fragment for as long as the listener is attached. classId values
 * 0 to 11 have their own branches, and any other value goes to the else branch.
 */
class TableOrdersFragmentOnClickListener(private val fragment: TableOrdersFragment, private val classId: Int) :
    View.OnClickListener {
    /**
     * In branch 4 the parameter v is shadowed by a local holding fragment.btnPay, so that branch
     * never uses the clicked view.
     */
    override fun onClick(v: View) {
        // classId selects which of the fragment's buttons this listener serves
        when (classId) {
            0 -> {
                // Switches tableSize between 5 and 3. For example, 5 becomes 3 and 3 becomes 5.
                // Any other value is left as it is, and the screen is neither cleared nor
                // refreshed.
                if (AppData.tableSize == 5) {
                    AppData.tableSize = 3
                    fragment.clearScreen()
                    // mViewPager must be non-null or the !! throws. Only its adapter may be
                    // absent, and in that case no refresh is requested.
                    if (fragment.mViewPager!!.adapter != null) {
                        fragment.mViewPager!!.adapter!!.notifyDataSetChanged()
                    }
                } else if (AppData.tableSize == 3) {
                    AppData.tableSize = 5
                    fragment.clearScreen()
                    if (fragment.mViewPager!!.adapter != null) {
                        fragment.mViewPager!!.adapter!!.notifyDataSetChanged()
                    }
                }
            }
            1 -> TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnBackPartial.setOnClickListener").also {
                fragment.llpartial.visibility = View.GONE
                // Re-reads the main order for selectedtable, so the discount and price below come
                // from the stored order rather than from the partial view.
                fragment.mainOrder = fragment.getMainOrder(fragment.selectedtable)
                // The discount is copied only when it is positive. Otherwise
                // AppData.discountAmount keeps whatever value it already held.
                if (fragment.mainOrder!!.discount != null && fragment.mainOrder!!.discount
                        .amount > 0
                ) {
                    AppData.discountAmount = fragment.mainOrder!!.discount.amount.toDouble() / 100
                }
                // Amount still due equals the order total minus what has already been paid, both
                // in hundredths. For example, total 2550 and paid 1000 give 25.50 - 10.00 = 15.50.
                AppData.price = fragment.mainOrder!!.totalAmount.toDouble() / 100 - fragment.getMainOrderPaidAmount(
                    fragment.mainOrder!!
                ).toDouble() / 100
                // Resets every piece of partial-payment state so the full order is shown again
                // with no split in progress.
                AppData.partialprice = 0.0
                AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
                AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
                TableOrdersFragment.remainingAmoountPartial = 0.0
                // The click runs btnCompleteOrder's own listener after the price and partial state
                // above are set, so that listener sees the restored values.
                fragment.btnCompleteOrder.performClick()
            }
            2 -> {
                val bundle = Bundle()
                // The merge screen receives the previous table's id as a string under "title".
                // previousTableModel must be non-null here.
                bundle.putString(
                    "title",
                    fragment.previousTableModel!!.tableId.toString()
                )
                fragment.fragment = MergeTableFragment()
                fragment.fragment!!.arguments = bundle
                val fragmentManager = fragment.requireActivity().supportFragmentManager
                val fragmentTransaction =
                    fragmentManager.beginTransaction()
                // Replaces whatever is in frame_container with the merge screen. No addToBackStack
                // call is made, so Back does not return to this screen through this transaction.
                fragmentTransaction.replace(R.id.frame_container, fragment.fragment!!)
                fragmentTransaction.commit()
            }
            3 -> TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnCompletePartial.setOnClickListener").also {
                // A partial payment is refused when lending is the payment type and a ticket
                // amount has already been entered.
                if (AppData.isPaymentTypeLending && TableOrdersFragment.ticketPaymentAmountPartial > 0) {
                    GuiUtil.showAlert(
                        fragment.requireContext(),
                        LoginActivity.getStringResources().getString(R.string.partialpaymenttableerror)
                    )
                } else if (AppData.partialprice > 0) {
                    val data = fragment.getOrderData()
                    val discount = fragment.orderService!!
                        .getOrderDiscount(data.tableOrder.id)
                    // A positive order discount triggers a warning first. Next continues to the
                    // partial quantities and Cancel drops the action. With no discount, the code
                    // goes straight on.
                    if (discount != null && discount.amount > 0) {
                        val builder = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                        val dialogView = fragment.layoutInflater.inflate(R.layout.dialog_2button, null)
                        builder.setView(dialogView)
                        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                        val alertDialog = builder.create()
                        val yes = dialogView.findViewById<Button>(R.id.confirm_button)
                        yes.text = LoginActivity.getStringResources().getString(R.string.next)
                        val cancel = dialogView.findViewById<Button>(R.id.cancel_button)
                        cancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
                        txtMessage.text = LoginActivity.getStringResources().getString(R.string.orderDiscountWarn)
                        // Because the dialog cannot be cancelled, the two buttons are the only way
                        // to close it.
                        alertDialog.setCancelable(false)
                        yes.setOnClickListener { v: View? ->
                            alertDialog.dismiss()
                            // getOrderData is called again at confirm time, so the data reflects
                            // the screen when Next is pressed, not when the dialog opened.
                            fragment.tableOrdersPresenter.setQuantityOfPartialItems(
                                fragment.getOrderData(),
                                fragment.activity
                            )
                        }
                        cancel.setOnClickListener { v: View? -> alertDialog.dismiss() }

                        // The dialog is not shown while the activity is finishing, which avoids
                        // attaching it to a window that is going away.
                        if (!fragment.requireActivity().isFinishing) {
                            alertDialog.show()
                        }
                    } else {
                        fragment.tableOrdersPresenter.setQuantityOfPartialItems(fragment.getOrderData(), fragment.activity)
                    }
                }
            }
            4 -> TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnPay.setOnClickListener").also {
                val v = fragment.btnPay
                // Disables Pay for 500 ms. This absorbs a double tap before the payment flow
                // starts twice. The re-enable is posted on the button itself.
                v.isEnabled = false
                v.postDelayed({ v.isEnabled = true }, 500)
                // When the lending setting is absent it is stored as "false", so the check below
                // always reads a stored string.
                if ((fragment.settingsService!!
                        .getValue("isPaymentTypeLending")) == null
                ) {
                    fragment.settingsService!!.insertOrUpdate(
                        "isPaymentTypeLending",
                        "false"
                    )
                }
                // The lending path runs only when the setting is "true", a ticket amount is
                // positive, and the current order is not already a lending order.
                if (
                    (fragment.settingsService!!
                        .getValue("isPaymentTypeLending") == "true") && TableOrdersFragment.ticketPaymentAmount > 0 && !AppData.isLendingOrder
                ) {
                    // With no customer chosen, a picker is shown first. Choosing one stores it in
                    // AppData.customer, so a later Pay press skips the picker and confirms at
                    // once.
                    if (AppData.customer == null) {
                        val tableOrdersPresenter = fragment.tableOrdersPresenter
                        val activity = fragment.requireActivity()
                        val tableOrdersInteractor = tableOrdersPresenter.tableOrdersInteractor
                        // inject is called on the interactor before the picker opens, as the other
                        // presenter paths in this listener do.
                        tableOrdersInteractor.inject()
                        val customerReference = AtomicReference<Any?>()
                        val orderDataReference = AtomicReference<Any?>()
                        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                        val picker = CustomerPicker.newInstance(
                            1,
                            LoginActivity.getStringResources().getString(R.string.selectCustomer)
                        )
                        // When a customer is picked, it is loaded by id, stored globally, and the
                        // picker is closed. The order data is then read at selection time and
                        // passed to confirmLendOrder.
                        picker.listener = CustomerPickerListener { customerId, _ ->
                            val customer = fragment.customerService.getCustomer(customerId)
                            customerReference.set(customer)
                            AppData.customer = customer
                            picker.dismiss()
                            val data = fragment.getOrderData()
                            orderDataReference.set(data)
                            tableOrdersPresenter.confirmLendOrder(activity, customer, data)
                        }
                        picker.show(fragmentTransaction, "CUSTOMER_PICKER")
                    } else {
                        fragment.tableOrdersPresenter
                            .confirmLendOrder(fragment.requireActivity(), AppData.customer, fragment.getOrderData())
                    }
                } else {
                    val tableOrdersPresenter = fragment.tableOrdersPresenter
                    val data = fragment.getOrderData()
                    val activity = fragment.requireActivity()
                    val tableOrdersInteractor = tableOrdersPresenter.tableOrdersInteractor
                    tableOrdersInteractor.inject()
                    // Users whose role matches the waiter code need the RECEIVE_PAYMENT
                    // authorization, checked by user id. Every other role is treated as
                    // authorized. AppData.user must be non-null.
                    val userAuthorized = if (AppData.user!!.roleCode == Constants.RoleCode.WAITER.description) {
                        tableOrdersInteractor.userService!!.isUserAuthorized(
                            Constants.UserAuthorizations.RECEIVE_PAYMENT.code,
                            AppData.user!!.id
                        )
                    } else {
                        true
                    }
                    val messageRes: Int
                    if (userAuthorized) {
                        // A credit amount larger than the price asks for confirmation. OK records
                        // the payment and Cancel records nothing. The return skips the later
                        // checks. For example, price 20.00 with credit 25.00 opens this dialog.
                        if (data.creditPaymentAmount > AppData.price) {
                            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
                            builder.setView(dialogView)
                            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                            val yes = dialogView.findViewById<Button>(R.id.confirm_button)
                            yes.text = LoginActivity.getStringResources().getString(R.string.ok)
                            val cancel = dialogView.findViewById<Button>(R.id.cancel_button)
                            cancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
                            txtMessage.text = LoginActivity.getStringResources().getString(R.string.CreditPaymentAlert)
                            val alertDialog = builder.create()
                            yes.setOnClickListener {
                                alertDialog.dismiss()
                                tableOrdersInteractor.setPayment(tableOrdersPresenter, data)
                            }
                            cancel.setOnClickListener { alertDialog.dismiss() }
                            alertDialog.show()
                            return
                        }
                        // A negative remaining amount means change is owed. For example, remaining
                        // -12 with cash 10 gives 12 > 10, which opens the change warning.
                        // Remaining -5 with cash 10 gives no dialog and falls through to the
                        // direct payment below.
                        val remainingAmoount = data.remainingAmoount
                        if (-remainingAmoount > data.cashPaymentAmount) {
                            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
                            builder.setView(dialogView)
                            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                            val yes = dialogView.findViewById<Button>(R.id.confirm_button)
                            yes.text = LoginActivity.getStringResources().getString(R.string.ok)
                            val cancel = dialogView.findViewById<Button>(R.id.cancel_button)
                            cancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
                            txtMessage.text = LoginActivity.getStringResources().getString(R.string.ChangePaymentAlert)
                            val alertDialog = builder.create()
                            yes.setOnClickListener {
                                alertDialog.dismiss()
                                tableOrdersInteractor.setPayment(tableOrdersPresenter, data)
                            }
                            cancel.setOnClickListener { alertDialog.dismiss() }
                            alertDialog.show()
                            return
                        }
                        // Zero, or change fully covered by cash, records the payment at once with
                        // no dialog.
                        if (remainingAmoount <= 0.0) {
                            tableOrdersInteractor.setPayment(tableOrdersPresenter, data)
                            return
                        }
                        // A still-positive remaining amount ends with the Error9 message instead
                        // of a payment.
                        messageRes = R.string.Error9
                    } else {
                        messageRes = R.string.no_receive_payment_auth
                    }
                    // The alert is shown for both outcomes that reach here: an amount still due,
                    // or a waiter without payment rights.
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(messageRes))
                }
            }
            5 -> {
                // Swaps the right-hand table panel for the payment panel.
                fragment.llTableRight.visibility = View.GONE
                fragment.llTablePayment.visibility = View.VISIBLE
                // Every Throwable inside is only printed. A failure partway through leaves the
                // payment screen partly filled.
                try {
                    fragment.ll_active_visibility.visibility = View.GONE
                    fragment.llTablePayment.visibility = View.VISIBLE
                    fragment.tableInfoTop.text = "(" + LoginActivity.getStringResources().getString(R.string.table) +
                            " " + AppData.lastTableName + ")"
                    // The currency symbol goes before or after the number depending on
                    // isSymbolOnLeft. The amount shown is the order total minus what has been
                    // paid.
                    if (AppData.isSymbolOnLeft) {
                        fragment.tvTotalAccount
                            .text = LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " +
                                AppData.symbollocale + " " +
                                Util.FormatDecimal(
                                    fragment.mainOrder!!.totalAmount.toDouble() / 100
                                            - fragment.getMainOrderPaidAmount(fragment.mainOrder!!).toDouble() / 100
                                )
                    } else {
                        fragment.tvTotalAccount
                            .text = LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " +
                                Util.FormatDecimal(
                                    fragment.mainOrder!!.totalAmount.toDouble() / 100
                                            - fragment.getMainOrderPaidAmount(fragment.mainOrder!!).toDouble() / 100
                                ) + " " + AppData.symbollocale
                    }
                    // Clears the credit and ticket inputs, both the whole and decimal parts, so
                    // the screen opens without leftover entries.
                    fragment.tvCreditPaymentAmount.setText("")
                    fragment.tvTicketPaymentAmount.setText("")
                    fragment.tvCreditPaymentAmountDecimal.setText("")
                    fragment.tvTicketPaymentAmountDecimal.setText("")
                    // The discount line and the top of the payment screen are built only when the
                    // order has a positive discount.
                    if (fragment.mainOrder!!.discount != null && fragment.mainOrder!!.discount
                            .amount > 0
                    ) {
                        fragment.llDiscountLine!!.visibility = View.VISIBLE
                        fragment.createTabletPaymentScreenTop()
                    }

                    // Holds the order's tax in major units. It stays 0.0 when the order has no tax
                    // or the tax is not positive.
                    var `val`: Double = 0.0
                    if (fragment.mainOrder!!.tax != null && fragment.mainOrder!!.tax.amount.toDouble() / 100 > 0) {
                        `val` = fragment.mainOrder!!.tax.amount.toDouble() / 100
                    }
                    fragment.tvtotal!!.visibility = View.VISIBLE
                    if (AppData.isSymbolOnLeft) {
                        // Subtotal equals price plus discount minus tax. For example, price 18.00,
                        // discount 2.00 and tax 1.50 give 18.50.
                        fragment.tvtotal.text = "(" +
                                LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " +
                                AppData.symbollocale + " " + Util.FormatDecimal(AppData.price + AppData.discountAmount - `val`) + ")"
                    } else {
                        fragment.tvtotal.text = "(" +
                                LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " +
                                Util.FormatDecimal(AppData.price + AppData.discountAmount - `val`) +
                                " " + AppData.symbollocale + ")"
                    }
                    if (AppData.isSymbolOnLeft) {
                        fragment.tvDiscount.text = LoginActivity.getStringResources().getString(R.string.Discount_Amount) +
                                " " +
                                AppData.symbollocale + " " + Util.FormatDecimal(AppData.discountAmount)
                    } else {
                        fragment.tvDiscount
                            .text = LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " +
                                Util.FormatDecimal(AppData.discountAmount) + " " + AppData.symbollocale
                    }
                    // Passes the amount still due with the "Init" tag. The tax label below shows
                    // AppData.taxAmounttoShow as it stands after this call.
                    fragment.calculateTaxAmount(
                        fragment.mainOrder!!.totalAmount.toDouble() / 100
                                - fragment.getMainOrderPaidAmount(fragment.mainOrder!!).toDouble() / 100,
                        "Init"
                    )
                    fragment.tvTaxAmount!!.text = Util.FormatDecimal(AppData.taxAmounttoShow)

                    // Without a sale tax, the tax name label is left unchanged.
                    if (AppData.saleTax != null) {
                        fragment.tvTaxName.text = AppData.saleTax!!.name + " : "
                    }

                    // When neither credit nor ticket amounts have been entered, the full price is
                    // given to splitValues together with the cash whole and decimal fields.
                    if (TableOrdersFragment.creditPaymentAmount.toDouble() == 0.0 && TableOrdersFragment.ticketPaymentAmount.toDouble() == 0.0) {
                        TableOrdersFragment.splitValues(
                            AppData.price,
                            fragment.tvCashPaymentAmount, fragment.tvCashPaymentAmountDecimal
                        )
                    }

                    // The total payment shown is the sum of the cash, credit and ticket amounts.
                    if (AppData.isSymbolOnLeft) {
                        fragment.tvTotalPayment!!
                            .text = AppData.symbollocale + " " + Util.FormatDecimal(
                            TableOrdersFragment.cashPaymentAmount.toDouble() + TableOrdersFragment.creditPaymentAmount.toDouble() + TableOrdersFragment.ticketPaymentAmount.toDouble()
                        )
                    } else {
                        fragment.tvTotalPayment!!
                            .text = Util.FormatDecimal(
                            TableOrdersFragment.cashPaymentAmount.toDouble() + TableOrdersFragment.creditPaymentAmount.toDouble() + TableOrdersFragment.ticketPaymentAmount.toDouble()
                        ) + " " + AppData.symbollocale
                    }
                    fragment.manageActionBar(
                        LoginActivity.getStringResources().getString(R.string.tableOrderInfo)
                    )
                    // The guest count is parsed from the text view. Non-numeric text throws, and
                    // the catch below absorbs it. A count of zero skips the per-guest line.
                    val numberOfCustomer = fragment.txtNumberOfCustomers.text
                        .toString().toInt()
                    if (numberOfCustomer > 0) {
                        // Per-guest share equals the amount due minus discount, divided by the
                        // number of guests. For example, (60.00 - 6.00) / 3 gives 18.00.
                        val perCount = Util.FormatDecimal(
                            (
                                    fragment.mainOrder!!.totalAmount.toDouble() / 100
                                            - fragment.getMainOrderPaidAmount(fragment.mainOrder!!).toDouble() / 100
                                            - AppData.discountAmount) / numberOfCustomer
                        )
                        if (AppData.isSymbolOnLeft) {
                            fragment.totalPerCount
                                .text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " +
                                    AppData.symbollocale + " " + perCount
                        } else {
                            fragment.totalPerCount
                                .text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " +
                                    perCount + " " + AppData.symbollocale
                        }
                    }
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
            6 -> {
                // Cancelling the sales tax sets the flags and zeroes all three tax amounts before
                // the order is changed.
                AppData.isSaleTaxCanceled = true
                AppData.isSaleTaxSelected = false
                fragment.llTaxLine.visibility = View.INVISIBLE
                fragment.createTabletPaymentScreenTop()
                AppData.taxAmounttoDB = 0.0
                AppData.taxAmounttoShow = 0.0
                AppData.taxAmount = 0.0
                // The order is reloaded for the selected table so that clearTax works on the
                // current stored order. The in-memory tax is then set to null to match.
                fragment.mainOrder = fragment.getMainOrder(fragment.selectedtable)
                fragment.orderService!!.clearTax(
                    fragment.mainOrder!!,
                    Constants.DataOperationAction.LOCALDB.action
                )
                fragment.mainOrder!!.tax = null
                // With the active panel showing, the payment is cancelled through its button.
                // Otherwise the price is recomputed without tax, and the order and cash payment
                // views are reopened in that order.
                if (fragment.ll_active_visibility.visibility == View.VISIBLE) {
                    fragment.btnTableCancelPayment.performClick()
                } else {
                    fragment.mainOrder = fragment.getMainOrder(fragment.selectedtable)
                    AppData.price = fragment.mainOrder!!.totalAmount.toDouble() / 100 - fragment.getMainOrderPaidAmount(
                        fragment.mainOrder!!
                    ).toDouble() / 100
                    fragment.btnCompleteOrder.performClick()
                    fragment.btnCashPayment.performClick()
                }
            }
            7 -> {
                // Closes the help video. It restores the table button, hides the video frame and
                // the down button, and releases the player if one exists.
                fragment.fabtable.visibility = View.VISIBLE
                fragment.flOnlineOrderHelpVideo.visibility = View.GONE
                fragment.fabDown.visibility = View.GONE
                if (fragment.youTubePlayerMain != null) {
                    fragment.youTubePlayerMain!!.release()
                }
            }
            8 -> {
                // Only a signed-in Firebase user gets the QR dialog. Everyone else gets a message
                // offering the help video.
                if (fragment.auth!!.currentUser != null) {
                    val tableOrdersPresenter = fragment.tableOrdersPresenter
                    val activity = fragment.requireActivity()
                    val tableOrdersInteractor = tableOrdersPresenter.tableOrdersInteractor
                    tableOrdersInteractor.inject()
                    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    val dialogView = activity.layoutInflater.inflate(R.layout.dialog_qrset, null)
                    builder.setView(dialogView)
                    val dialog = builder.create()
                    val firebaseAuth = FirebaseAuth.getInstance()
                    val mAuth = AtomicReference(firebaseAuth)
                    val settings = dialogView.findViewById<Button>(R.id.btnSettings)
                    val sendQR = dialogView.findViewById<Button>(R.id.btnQr)
                    val tables = dialogView.findViewById<Spinner>(R.id.spntable)
                    val spnlayout = dialogView.findViewById<LinearLayout>(R.id.llSelectTable)
                    val llSettings = dialogView.findViewById<LinearLayout>(R.id.llSettings)
                    val llSettingsSetup = dialogView.findViewById<ImageButton>(R.id.imgSettings)
                    // Reads the QR order type from settings into AppData. The table spinner is
                    // shown only when the value equals "ONLINE_TABLE_ORDER_OPEN".
                    AppData.qrOrderType = tableOrdersInteractor.settingsService!!
                        .getValue("QR_ORDER_TYPE")
                    spnlayout.visibility = if ((AppData.qrOrderType
                                == "ONLINE_TABLE_ORDER_OPEN")
                    ) View.VISIBLE else View.GONE
                    // tablehash maps each spinner position to its table. The index increases in
                    // the same order as tableList, so position n in the spinner is tablehash[n].
                    val tableList = ArrayList<String>()
                    var index = 0
                    val tablehash: MutableMap<Int, TableModel?> =
                        HashMap()
                    for (tableModel in tableOrdersInteractor.tableService!!.tableList) {
                        tableList.add(tableModel.tableName)
                        tablehash[index++] = tableModel
                    }
                    val adapter = ArrayAdapter(
                        activity,
                        R.layout.spinner_dd_etxt_phone, tableList
                    )
                    // The closed spinner and its drop-down rows use separate layouts.
                    adapter.setDropDownViewResource(R.layout.spinnner_text_phone)
                    tables.adapter = adapter
                    // Settings closes this dialog and opens the QR ordering on/off dialog.
                    settings.setOnClickListener(SharedClickListener(tableOrdersInteractor, dialog, activity, 6))
                    // The listener looks the selected table up in tablehash by the spinner
                    // position; an empty table list leaves no selection.
                    sendQR.setOnClickListener(CashUserSettingsFragmentClickListener(
                        tableOrdersInteractor, mAuth, spnlayout, tablehash as HashMap<*, *>, tables, activity, dialog
                    ))
                    // Opens the system notification settings for this app, using the Intent form
                    // that matches the running API level. Any exception, such as no activity to
                    // handle the Intent, is only printed.
                    llSettings.setOnClickListener {
                        try {
                            val it = Intent()
                            when {
                                // From Android O onward, the public constants identify the app by
                                // package name.
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                                    it.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                    it.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                                }
                                // Between Lollipop and O, the same action takes the package and
                                // uid through the "app_package" and "app_uid" extras.
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                                    it.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                    it.putExtra("app_package", activity.packageName)
                                    it.putExtra("app_uid", activity.applicationInfo.uid)
                                }
                                else -> {
                                    // Older versions identify the app through a package: URI in
                                    // the Intent's data.
                                    it.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                    it.addCategory(Intent.CATEGORY_DEFAULT)
                                    it.data =
                                        Uri.parse("package:" + activity.packageName)
                                }
                            }
                            activity.startActivity(it)
                        } catch (error: Exception) {
                            print(error.message)
                        }
                    }
                    // The settings image forwards to the row's listener, so both controls open the
                    // same screen.
                    llSettingsSetup.setOnClickListener { llSettings.performClick() }
                    dialog.show()
                } else {
                    // fragment.context may be null here, unlike requireContext elsewhere in this
                    // listener.
                    val dialogbuilder = AlertDialog.Builder(fragment.context, R.style.AlertDialogTheme)
                    val dialogViewDelete = fragment.layoutInflater.inflate(R.layout.dialog_2button, null)
                    dialogbuilder.setView(dialogViewDelete)
                    val txtMessage = dialogViewDelete.findViewById<TextView>(R.id.txtMessage)
                    val confirm_btn = dialogViewDelete.findViewById<Button>(R.id.confirm_button)
                    confirm_btn.text = LoginActivity.getStringResources().getString(R.string.help_video_for_online_order)
                    val cancel_btn = dialogViewDelete.findViewById<Button>(R.id.cancel_button)
                    cancel_btn.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    txtMessage.text = LoginActivity.getStringResources().getString(R.string.qrerror)
                    val alertDialogDelete = dialogbuilder.create()
                    // Confirm is the reverse of branch 7. It hides the table button and shows the
                    // down button and the help video frame.
                    confirm_btn.setOnClickListener {
                        alertDialogDelete.dismiss()
                        fragment.fabtable.visibility = View.GONE
                        fragment.fabDown.visibility = View.VISIBLE
                        fragment.flOnlineOrderHelpVideo.visibility = View.VISIBLE
                    }
                    cancel_btn.setOnClickListener { alertDialogDelete.dismiss() }
                    alertDialogDelete.show()
                }
            }
            9 -> fragment.clearScreen()
            10 -> {
                TableOrdersFragment.log.info(" btngoMasterTable.setOnClickListener")
                // Jumps to the master table. masterTableforgo becomes both the last and the
                // selected table and must be non-null.
                fragment.lastTableModel = fragment.masterTableforgo
                fragment.selectedtable = fragment.lastTableModel!!
                AppData.lastTableName = fragment.lastTableModel!!.tableName
                fragment.manageActionBar(LoginActivity.getStringResources().getString(R.string.tableOrderInfo) + " > " + AppData.lastTableName)
                // The order is reloaded for the master table, and the price is recomputed as total
                // minus paid.
                fragment.mainOrder = fragment.getMainOrder(fragment.selectedtable)
                AppData.price = fragment.mainOrder!!.totalAmount.toDouble() / 100 - fragment.getMainOrderPaidAmount(fragment.mainOrder!!).toDouble() / 100
                // As in branch 1, the discount is copied only when it is positive. Otherwise the
                // earlier value stays.
                if (fragment.mainOrder!!.discount != null && fragment.mainOrder!!.discount.amount > 0) {
                    AppData.discountAmount = fragment.mainOrder!!.discount.amount.toDouble() / 100
                }
                // Shows the master order's items for the table that has just been selected.
                fragment.displayOrderDetail(fragment.mainOrder!!.orderItemList, fragment.lastTableModel!!)
            }
            // Forwards to whatever listener is attached to imgBtnTableSize.
            11 -> fragment.imgBtnTableSize.performClick()
            else -> fragment.imgBtnChangeView.performClick()
        }
    }
}
