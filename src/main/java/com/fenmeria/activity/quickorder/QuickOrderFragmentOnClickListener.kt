/*
 * Handles the clicks of the quick order screen's buttons. One listener is built per button with a
 * clasId, and onClick sends that id to an action that reads the totals and payment amounts in
 * AppData and QuickOrderFragment's companion fields, redraws the fragment's labels and payment
 * fields, and hands orders, discounts and partial payments to the presenter or to the
 * QuickOrderInteractor cast from its mOperationFuture. The payment buttons put the whole amount
 * due into one method and blank the other two, and confirmOrder and confirmPartialPayment check
 * authority and over- or under-payment before anything is saved. Ids 27 and 28 open and close the
 * partial payment panel, and closing it recomputes the full cart totals. Several ids only forward
 * to another button's performClick, so their work runs in that button's own listener.
 */
package com.fenmeria.activity.quickorder

import android.app.Activity
import android.app.AlertDialog
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.util.DecimalDigitsInputFilter
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.customerutil.CustomerPicker
import com.reposkitchen.BuildConfig
import com.reposkitchen.R

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicReference

import com.fenmeria.util.KeyboardUtil

/**
 * One listener class serves many buttons; clasId picks the action in onClick, and fragment is the
 * quick order screen whose views and state every action reads and writes. Most of that state lives in
 * AppData and QuickOrderFragment companion fields, so an action affects every screen that reads
 * them.
 */
class QuickOrderFragmentOnClickListener(private val fragment: QuickOrderFragment, private val clasId: Int) :
    View.OnClickListener {

    /**
     * Puts the whole amount due (price minus discount plus tax) into the ticket fields and makes
     * ticket the only payment method. The cash and credit amounts drop to 0.0 and their fields are
     * blanked. For example, price 100, discount 10 and tax 8 place 98 in the ticket fields. Any
     * throwable is logged and shown through Util.getErrorAndShowMsg instead of being passed on.
     */
    private fun ticketpayment(view: View) {
        fragment.log.info("QuickOrderFragment-> btnMealPlugPayment.setOnClickListener")

        // The keyboard closes before any amount changes. This call sits outside the try, so the
        // handler below does not cover it.
        KeyboardUtil.closeKeyboard(fragment.requireActivity())

        try {
            QuickOrderFragment.splitValues(
                (AppData.price - AppData.discountAmount + AppData.taxAmount),
                fragment.tvTicketPaymentAmount,
                fragment.tvTicketPaymentAmountDecimal
            )
            // The focus setup runs after the ticket amount is written. All six amount views then
            // lose focus, so none of them stays in edit state after the switch.
            fragment.setViewOnFocusTicket()
            // Zeroing the other two companion amounts keeps an earlier choice out of the cash +
            // credit + ticket sum that the totals and remaining-amount code add up.
            QuickOrderFragment.cashPaymentAmount = 0.0
            QuickOrderFragment.creditPaymentAmount = 0.0
            fragment.tvCreditPaymentAmount.setText("")
            fragment.tvCashPaymentAmount.setText("")
            fragment.tvCreditPaymentAmountDecimal.setText("")
            fragment.tvCashPaymentAmountDecimal.setText("")
            fragment.tvCreditPaymentAmount.clearFocus()
            fragment.tvCreditPaymentAmountDecimal.clearFocus()
            fragment.tvCashPaymentAmount.clearFocus()
            fragment.tvCashPaymentAmountDecimal.clearFocus()
            fragment.tvTicketPaymentAmount.clearFocus()
            fragment.tvTicketPaymentAmountDecimal.clearFocus()
        } catch (e: Throwable) {
            fragment.log.error("btnCreditPayment error. " + Util.getErrorAndShowMsg(e, (fragment.activity)))
        }
    }

    /**
     * Follows the same steps as ticketpayment, with credit as the chosen method. The full amount
     * due goes into the credit fields, the cash and ticket amounts become 0.0 with their fields
     * blanked, and every amount view loses focus.
     */
    private fun creditpayment(view: View) {
        fragment.log.info("QuickOrderFragment-> btnCreditPayment.setOnClickListener")

        KeyboardUtil.closeKeyboard(fragment.requireActivity())

        try {
            QuickOrderFragment.splitValues(
                (AppData.price - AppData.discountAmount + AppData.taxAmount),
                fragment.tvCreditPaymentAmount,
                fragment.tvCreditPaymentAmountDecimal
            )
            fragment.setViewOnFocusCredit()
            QuickOrderFragment.cashPaymentAmount = 0.0
            QuickOrderFragment.ticketPaymentAmount = 0.0
            fragment.tvTicketPaymentAmount.setText("")
            fragment.tvCashPaymentAmount.setText("")
            fragment.tvTicketPaymentAmountDecimal.setText("")
            fragment.tvCashPaymentAmountDecimal.setText("")
            fragment.tvCreditPaymentAmount.clearFocus()
            fragment.tvCreditPaymentAmountDecimal.clearFocus()
            fragment.tvCashPaymentAmount.clearFocus()
            fragment.tvCashPaymentAmountDecimal.clearFocus()
            fragment.tvTicketPaymentAmount.clearFocus()
            fragment.tvTicketPaymentAmountDecimal.clearFocus()
        } catch (e: Throwable) {
            fragment.log.error("btnCreditPayment error. " + Util.getErrorAndShowMsg(e, (fragment.activity)))
        }
    }

    /**
     * Lowers the guest count by one and redraws the per-guest share as the amount due divided by
     * the new count. The count never drops below 1: at 1 the click changes nothing, which also
     * keeps the divisor above zero. With 3 guests and 98 due, the field shows 2 and the share is
     * 49 before Util.FormatDecimal formats it.
     */
    private fun decreasecustomer(view: View) {
        try {
            // Text that is not an integer makes toInt throw. The catch at the end of the method
            // logs the error and shows it.
            val numberOfCustomers: Int = (fragment.txtNumberOfCustomers.getText().toString()).toInt()
            if (numberOfCustomers > 1) {
                fragment.txtNumberOfCustomers.setText((numberOfCustomers - 1).toString())
                // isSymbolOnLeft only decides whether the currency symbol goes before or after the
                // number. Both branches show the same value.
                if (AppData.isSymbolOnLeft) {
                    fragment.totalPerCount.setText(
                        LoginActivity.getStringResources()
                            .getString(R.string.Guest) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
                            (AppData.price - (AppData.discountAmount)
                                    + (AppData.taxAmount)) / (numberOfCustomers - 1)
                        )
                    )
                } else {
                    fragment.totalPerCount.setText(
                        LoginActivity.getStringResources()
                            .getString(R.string.Guest) + " : " + Util.FormatDecimal(
                            (AppData.price - (AppData.discountAmount)
                                    + (AppData.taxAmount)) / (numberOfCustomers - 1)
                        ) + " " + AppData.symbollocale
                    )
                }
            }
        } catch (e: Throwable) {
            val msg = "btnDecreasePeopleCount error. " + Util.getErrorAndShowMsg(e, (fragment.activity))
            fragment.log!!.error(msg)
        }
    }

    /**
     * Follows the same steps as ticketpayment, with cash as the chosen method. The full amount due
     * goes into the cash fields, the ticket and credit amounts are set to 0.0 with their fields
     * blanked, and focus is cleared from all six views.
     */
    private fun kasapayment(view: View) {
        fragment.log.info("QuickOrderFragment-> btnCashPayment.setOnClickListener")

        KeyboardUtil.closeKeyboard(fragment.requireActivity())

        try {
            QuickOrderFragment.splitValues(
                (AppData.price - AppData.discountAmount + AppData.taxAmount),
                fragment.tvCashPaymentAmount,
                fragment.tvCashPaymentAmountDecimal
            )
            fragment.setViewOnFocusCash()
            QuickOrderFragment.ticketPaymentAmount = 0.0
            QuickOrderFragment.creditPaymentAmount = 0.0
            fragment.tvTicketPaymentAmount.setText("")
            fragment.tvCreditPaymentAmount.setText("")
            fragment.tvTicketPaymentAmountDecimal.setText("")
            fragment.tvCreditPaymentAmountDecimal.setText("")
            fragment.tvCreditPaymentAmount.clearFocus()
            fragment.tvCreditPaymentAmountDecimal.clearFocus()
            fragment.tvCashPaymentAmount.clearFocus()
            fragment.tvCashPaymentAmountDecimal.clearFocus()
            fragment.tvTicketPaymentAmount.clearFocus()
            fragment.tvTicketPaymentAmountDecimal.clearFocus()
        } catch (e: Throwable) {
            fragment.log.error("btnCashPayment error. " + Util.getErrorAndShowMsg(e, (fragment.activity)))
        }
    }

    /**
     * Raises the guest count by one, with no upper bound, and redraws the per-guest share from the
     * new count. For example, 2 guests with 98 due become 3 guests at about 32.67 each before
     * formatting.
     */
    private fun increasecustomer(view: View) {
        try {
            val numberOfCustomers: Int = (fragment.txtNumberOfCustomers.getText().toString()).toInt()
            fragment.txtNumberOfCustomers.setText((numberOfCustomers + 1).toString())
            if (AppData.isSymbolOnLeft) {
                fragment.totalPerCount.setText(
                    LoginActivity.getStringResources()
                        .getString(R.string.Guest) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
                        (AppData.price - (AppData.discountAmount)
                                + (AppData.taxAmount)) / (numberOfCustomers + 1)
                    )
                )
            } else {
                fragment.totalPerCount.setText(
                    LoginActivity.getStringResources()
                        .getString(R.string.Guest) + " : " + Util.FormatDecimal(
                        (AppData.price - (AppData.discountAmount)
                                + (AppData.taxAmount)) / (numberOfCustomers + 1)
                    ) + " " + AppData.symbollocale
                )
            }
        } catch (e: Throwable) {
            val msg = "btnIncreasePeopleCount error. " + Util.getErrorAndShowMsg(e, (fragment.activity))
            fragment.log!!.error(msg)
        }
    }

    /**
     * Leaves all of the clearing to the presenter, which receives the hosting activity.
     */
    private fun clearOrder(view: View) {
        fragment.quickOrderPresenter.clearOrder(fragment.requireActivity())
    }

    /**
     * Finishes the order in the way order_action_type names. An online order update returns to the
     * online orders list. The three table types pass getOrderData's result and tableId to the
     * presenter or, for TABLE_ORDER_ADD, straight to the interactor. Any other code does nothing
     * here.
     */
    private fun orderAction(view: View) {
        // The action bar switches to the online order icon and title before the fragment swap. The
        // replace then puts a new OnlineOrdersFragment into frame_container in place of this
        // screen, and commit schedules the transaction rather than running it at once.
        if (fragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.getCode()) {
            fragment.manageActionBar(
                R.drawable.ic_online_order,
                LoginActivity.getStringResources().getString(R.string.onlineMarketsetting)
            )
            val fragmentManager = fragment.requireActivity().getSupportFragmentManager()

            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.frame_container, OnlineOrdersFragment())
            fragmentTransaction.commit()
        } else if (fragment.order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.getCode()) fragment.quickOrderPresenter.insertTableOrder(
            fragment.getOrderData(),
            fragment.requireActivity(),
            1,
            fragment.tableId
        )
        else if (fragment.order_action_type == Constants.OrderActionType.TABLE_UPDATE.getCode()) fragment.quickOrderPresenter.updateTableOrder(
            fragment.getOrderData(),
            fragment.requireActivity(),
            1,
            fragment.tableId
        )
        else if (fragment.order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.getCode()) {
            // TABLE_ORDER_ADD bypasses the presenter's own methods and calls addTableOrder on the
            // interactor, passing the presenter back in. The cast throws ClassCastException if
            // mOperationFuture holds any other type.
            val quickOrderPresenter = fragment.quickOrderPresenter
            val data = fragment.getOrderData()
            val activity = fragment.requireActivity()
            val tableId = fragment.tableId
            (quickOrderPresenter.mOperationFuture as QuickOrderInteractor)
                .addTableOrder(quickOrderPresenter, data, activity, tableId)
        }
    }

    /**
     * Opens the discount dialog, prefilled from the current AppData discount, with its two fields
     * linked by QuickOrderTextWatcher. The dialog's buttons do the work. OK passes the dialog and
     * its three fields to the interactor's applyDiscount, reset passes them to resetDiscount, help
     * calls showDiscountHelp, and cancel only dismisses. Nothing in AppData changes in this method
     * itself.
     */
    private fun openAddDiscount(view: View) {
        val quickOrderPresenter = fragment.quickOrderPresenter
        val activity = fragment.requireActivity()
        // The interactor is cast once here and captured by the button lambdas below, so every
        // dialog button talks to the same instance.
        val interactor = quickOrderPresenter.mOperationFuture as QuickOrderInteractor
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_discount, null)
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val titleView = TextView(activity)
        titleView.setGravity(Gravity.CENTER)
        builder.setCustomTitle(titleView)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
        val btnResetDiscount = dialogView.findViewById<Button>(R.id.btnResetDiscount)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val txtDiscountPercentage = dialogView.findViewById<EditText>(R.id.txtDiscountPercentage)
        val txtDiscountAmount = dialogView.findViewById<EditText>(R.id.txtDiscountAmount)
        // Only the amount field gets a DecimalDigitsInputFilter, built with AppData.decimalDigits.
        // No filter is set on the percentage field here.
        txtDiscountAmount.setFilters(arrayOf<InputFilter>(DecimalDigitsInputFilter(AppData.decimalDigits)))
        val txtDiscountReference = dialogView.findViewById<EditText>(R.id.txtDiscountReference)
        val tvDiscountPercentage = dialogView.findViewById<TextView>(R.id.tvDiscountPercentage)
        val tvCurrency = dialogView.findViewById<TextView>(R.id.tvCurrency)
        val btnHelp = dialogView.findViewById<ImageButton>(R.id.btnHelp)
        tvCurrency.setText(AppData.symbollocale)
        // Appends "(", the Maximum string, "%" and the cash register discount level to the label
        // text from the layout. A level of 20 makes the label end in "%20)".
        tvDiscountPercentage.setText(
            tvDiscountPercentage.getText().toString() + "(" + LoginActivity.getStringResources()
                .getString(R.string.Maximum) + "%" + AppData.cashRegisterDiscountLevel + ")"
        )
        builder.setView(dialogView)
        val dialog = builder.create()
        val discountAmount = AppData.discountAmount
        // A discount that is already applied is shown again. The amount uses Double.toString (for
        // example 12.5), and the percentage goes through Util.FormatDecimal with any comma turned
        // into a dot, so 12,50 shows as 12.50. Zero or no discount leaves both fields blank. The
        // prefill runs before the watchers below are attached, so these setText calls do not fire
        // them.
        if (discountAmount > 0.0) {
            txtDiscountAmount.setText(discountAmount.toString())
            txtDiscountPercentage.setText(Util.FormatDecimal(AppData.discountPerc).replace(",", "."))
        } else {
            txtDiscountAmount.setText("")
            txtDiscountPercentage.setText("")
        }
        // Percentage and amount fields keep each other in sync
        txtDiscountPercentage.addTextChangedListener(QuickOrderTextWatcher(txtDiscountPercentage, txtDiscountAmount, 0))
        txtDiscountAmount.addTextChangedListener(QuickOrderTextWatcher(txtDiscountAmount, txtDiscountPercentage, 1))
        // The help button calls showDiscountHelp, which needs only the activity.
        btnHelp.setOnClickListener { interactor.showDiscountHelp(activity) }
        btnOk.setOnClickListener {
            interactor.applyDiscount(
                quickOrderPresenter, activity, dialog,
                txtDiscountPercentage, txtDiscountAmount, txtDiscountReference
            )
        }
        // Touching outside the dialog cancels it. With the empty cancel listener, canceling
        // changes nothing, just like the cancel button.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener { }
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnResetDiscount.setOnClickListener {
            interactor.resetDiscount(
                quickOrderPresenter, activity, dialog,
                txtDiscountPercentage, txtDiscountAmount, txtDiscountReference
            )
        }
        dialog.show()
    }

    /**
     * Clears the flag that openCustomOrDefaultKeyboard reads. The flag must be set before that
     * call, because the fragment picks the keyboard from it.
     */
    private fun openDefaultKeyboard(view: View) {
        AppData.isCustomKeybordAmountDecimalEnable = false
        fragment.openCustomOrDefaultKeyboard()
    }

    /**
     * Does the same as openDefaultKeyboard, but sets the flag to true before the fragment picks
     * the keyboard.
     */
    private fun openCustomAmountKeyboard(view: View) {
        AppData.isCustomKeybordAmountDecimalEnable = true
        fragment.openCustomOrDefaultKeyboard()
    }

    /**
     * Drops the sale tax from the current order and redraws the whole payment summary. The tax
     * values in AppData go to zero or null, and price is rebuilt from the cart without tax. The
     * subtotal, amount due, total, discount, per-guest share, remaining or change, and paid total
     * labels are then rewritten from the new values. The discount itself is kept.
     */
    private fun cancelSaleTax(view: View) {
        // The canceled flag is set and the selected flag cleared together. The tax line becomes
        // INVISIBLE, so it still takes up its space in the layout, unlike GONE.
        AppData.isSaleTaxCanceled = true
        AppData.isSaleTaxSelected = false
        fragment.llTaxLine.setVisibility(View.INVISIBLE)
        // Only portrait rebuilds the tablet payment screen top here. Landscape leaves it as it is.
        if (QuickOrderFragment.isOrientationLandscape().not()) {
            fragment.createTabletPaymentScreenTop()
        }

        AppData.tax = null
        AppData.taxAmounttoDB = 0.0
        AppData.taxAmounttoShow = 0.0
        AppData.taxAmount = 0.0
        // price is zeroed before the loop because each pass adds onto AppData.price. Keeping the
        // old value would count it twice.
        AppData.price = 0.0
        for (i in 0 until AppData.ORDER_CART_ITEM_LIST.size) {
            var unitPrice = 0.0
            // The local unitPrice holds the running total, not one unit's price. A cart line with
            // any total discount is priced from unitdiscountPrice, and any other line from
            // unitPrice. Option prices are added per unit and the sum is multiplied by
            // mainquantity. For example, unitPrice 20, option 2 and quantity 3 add 66, and a
            // discounted line with unitdiscountPrice 15 adds 51. An empty cart leaves price at
            // 0.0.
            unitPrice = if (AppData.ORDER_CART_ITEM_LIST.get(i).totaldiscountPrice > 0.0) {
                AppData.price + (AppData.ORDER_CART_ITEM_LIST.get(i).unitdiscountPrice
                    + AppData.ORDER_CART_ITEM_LIST.get(i).unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST.get(i).mainquantity
            } else {
                AppData.price + (AppData.ORDER_CART_ITEM_LIST.get(i).unitPrice
                    + AppData.ORDER_CART_ITEM_LIST.get(i).unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST.get(i).mainquantity
            }
            AppData.price = unitPrice
        }
        // Subtotal, amount due and total are redrawn from the rebuilt price. The amount due now
        // counts the discount and a taxAmount of 0.0.
        if (AppData.isSymbolOnLeft) {
            fragment.tvtotal.setText(
                "(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
                    AppData.price
                ) + ")"
            )
        } else {
            fragment.tvtotal.setText(
                "(" + LoginActivity.getStringResources()
                    .getString(R.string.Subtotal) + " : " + Util.FormatDecimal(AppData.price) + " " + AppData.symbollocale + ")"
            )
        }
        if (AppData.isSymbolOnLeft) {
            fragment.tvTotalAccount.setText(
                "" + LoginActivity.getStringResources()
                    .getString(R.string.Amount_to_Paid) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
                    AppData.price - AppData.discountAmount + AppData.taxAmount
                )
            )
        } else {
            fragment.tvTotalAccount.setText(
                "" + LoginActivity.getStringResources()
                    .getString(R.string.Amount_to_Paid) + " : " + Util.FormatDecimal(
                    (AppData.price) - AppData.discountAmount + AppData.taxAmount
                ) + " " + AppData.symbollocale
            )
        }
        if (AppData.isSymbolOnLeft) {
            fragment.tvMidSum.setText(
                "" + LoginActivity.getStringResources()
                    .getString(R.string.Total) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
                    AppData.price
                )
            )
        } else {
            fragment.tvMidSum.setText(
                "" + LoginActivity.getStringResources()
                    .getString(R.string.Total) + " : " + Util.FormatDecimal(AppData.price) + " " + AppData.symbollocale
            )
        }
        if (AppData.isSymbolOnLeft) {
            fragment.tvDiscount.setText(
                "" + LoginActivity.getStringResources()
                    .getString(R.string.Discount_Amount) + " " + AppData.symbollocale + " " + Util.FormatDecimal(
                    AppData.discountAmount
                )
            )
        } else {
            fragment.tvDiscount.setText(
                "" + LoginActivity.getStringResources()
                    .getString(R.string.Discount_Amount) + " " + Util.FormatDecimal(AppData.discountAmount) + " " + AppData.symbollocale
            )
        }
        // The tax label is rewritten only when AppData.saleTax is set, and it shows
        // taxAmounttoShow, which is now 0.0. This method clears AppData.tax but leaves saleTax as
        // it is.
        if (AppData.saleTax != null) {
            if (AppData.isSymbolOnLeft) {
                fragment.tvTaxAmount.setText(
                    AppData.saleTax.name + "(%" + AppData.saleTax.rate + "): " + AppData.symbollocale + " " + Util.FormatDecimal(
                        AppData.taxAmounttoShow
                    )
                )
            } else {
                fragment.tvTaxAmount.setText(
                    AppData.saleTax.name + "(%" + AppData.saleTax.rate + "): " + Util.FormatDecimal(
                        AppData.taxAmounttoShow
                    ) + " " + AppData.symbollocale
                )
            }
        }

        // The share is the amount due divided by the integer in the guest count field. With 2
        // guests and 98 due, it shows 49.
        val numberOfCustomers: Int = (fragment.txtNumberOfCustomers.getText().toString()).toInt()
        if (AppData.isSymbolOnLeft) {
            fragment.totalPerCount.setText(
                LoginActivity.getStringResources()
                    .getString(R.string.Guest) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
                    (AppData.price.minus(
                        AppData.discountAmount
                    ).plus(AppData.taxAmount)).div(
                        numberOfCustomers
                    )
                )
            )
        } else {
            fragment.totalPerCount.setText(
                LoginActivity.getStringResources()
                    .getString(R.string.Guest) + " : " + Util.FormatDecimal(
                    (AppData.price.minus(AppData.discountAmount).plus(AppData.taxAmount)).div(
                        numberOfCustomers
                    )
                ) + " " + AppData.symbollocale
            )
        }

        // Both taxAmount terms are 0.0 after the reset above, so remaining is price minus discount
        // minus the three payments. Scaling by 10000, rounding and scaling back keeps four
        // decimals: 12.345678 becomes 12.3457.
        QuickOrderFragment.remainingAmount = 0.0
        QuickOrderFragment.remainingAmount = Math.round(Util.FormatDecimalDouble(AppData.price)
            .minus(AppData.discountAmount).plus(AppData.taxAmount).plus(AppData.taxAmount)
            .minus(
                QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount
            ) * 10000.0) / 10000.0
        // A negative remaining means overpayment. Its size is shown as change and the remaining
        // label shows a dash, so -2.5 shows a change of 2.50. Exactly zero shows dashes in both
        // labels, and a positive value shows as remaining. The change case calls the NoRemain
        // check, and the other two cases call the NoChange check.
        if (QuickOrderFragment.remainingAmount < 0) {
            if (AppData.isSymbolOnLeft) {
                fragment.tvChangePayment.setText(
                    AppData.symbollocale + " " + Util.FormatDecimal(
                        -QuickOrderFragment.remainingAmount
                    )
                )
            } else {
                fragment.tvChangePayment.setText(
                    Util.FormatDecimal(
                        -QuickOrderFragment.remainingAmount
                    ) + " " + AppData.symbollocale
                )
            }
            fragment.tvRemainPayment.setText("-")
            fragment.checkTabletPaymentScreenBotNoRemain()
        } else if (QuickOrderFragment.remainingAmount == 0.0) {
            fragment.tvRemainPayment.setText("-")
            fragment.tvChangePayment.setText("-")
            fragment.checkTabletPaymentScreenBotNoChange()
        } else {
            if (AppData.isSymbolOnLeft) {
                fragment.tvRemainPayment.setText(
                    AppData.symbollocale + " " + Util.FormatDecimal(
                        QuickOrderFragment.remainingAmount
                    )
                )
            } else {
                fragment.tvRemainPayment.setText(
                    Util.FormatDecimal(
                        QuickOrderFragment.remainingAmount
                    ) + " " + AppData.symbollocale
                )
            }
            fragment.tvChangePayment.setText("-")
            fragment.checkTabletPaymentScreenBotNoChange()
        }

        // When neither credit nor ticket holds an amount, cash is treated as the method and its
        // fields get the new amount due. In landscape, focus is then cleared from llx.
        if (((QuickOrderFragment.creditPaymentAmount == 0.0 &&
                    QuickOrderFragment.ticketPaymentAmount == 0.0))
        ) {
            QuickOrderFragment.splitValues(
                (AppData.price - AppData.discountAmount + AppData.taxAmount),
                fragment.tvCashPaymentAmount,
                fragment.tvCashPaymentAmountDecimal
            )
            if (QuickOrderFragment.isOrientationLandscape()) {
                fragment.llx.clearFocus()
            }
        }
        // The paid total is the plain sum of the three companion payment amounts.
        if (AppData.isSymbolOnLeft) {
            fragment.tvTotalPayment.setText(
                AppData.symbollocale
                    .plus(" ").plus(
                        Util.FormatDecimal(
                            QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount
                        )
                    )
            )
        } else {
            fragment.tvTotalPayment.setText(
                (Util.FormatDecimal(
                    QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount
                ) + " " + AppData.symbollocale)
            )
        }
        // The summary heading counts cart lines, not quantities. Three lines of any quantity show
        // (3).
        fragment.txtOrderSummary.setText(
            LoginActivity.getStringResources()
                .getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ")"
        )

        fragment.tvCreditPaymentAmount.clearFocus()
    }

    /**
     * Only switches the screen layout; the fragment does all the work.
     */
    private fun addAddress(view: View) {
        fragment.setScreenForAddressOrder()
    }

    private fun addRestaurant(view: View) {
        fragment.setScreenForRestOrder()
    }

    /**
     * Opens the customer picker only when the user service lists at least one courier user.
     * Otherwise a dialog explains that a courier user is needed, with a help button that opens a
     * documentation page in the browser.
     */
    private fun addCustomer(view: View) {
        if ((fragment.userService.getUserList(
                Constants.RoleCode.COURIER.description
            ).size > 0)
        ) {
            // The picker is created with 0 as its first argument and the selectCustomer title. Its
            // QuickOrderCustomerPickerListener holds both the fragment and the dialog and is
            // attached before show, under the tag CUSTOMER_PICKER.
            val customerPickerFm = fragment.requireActivity().getSupportFragmentManager()

            val ft1 = customerPickerFm.beginTransaction()
            val customerPickerDialog: CustomerPicker = CustomerPicker.newInstance(
                0,
                LoginActivity.getStringResources().getString(R.string.selectCustomer)
            )
            customerPickerDialog.listener = QuickOrderCustomerPickerListener(
                fragment, customerPickerDialog
            )

            customerPickerDialog.show(ft1, "CUSTOMER_PICKER")
        } else {
            // The XXX placeholder in the string resource is replaced by the courier role's
            // description, naming the role the user has to create.
            val message = LoginActivity.getStringResources().getString(R.string.UserManagement_ContText1)
                .replace("XXX", Constants.Role.COURIER.description)

            // The help page depends only on the build flavor. The first two flavors checked share
            // one page and the other two share another, and the device language code is added as
            // the lang query value. Both language branches pick the page the same way.
            var helpURL: String = ""
            if (Locale.getDefault().language == "tr") {
                if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS.description
                    || BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description
                ) {
                    helpURL =
                        ("https://docs.vendor-a.example/add-courier-user/?lang=" + Locale.getDefault().language)
                } else if (BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.description
                    || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description
                ) {
                    helpURL =
                        ("https://docs.vendor-b.example/add-courier-user/?lang=" + Locale.getDefault().language)
                }
            } else {
                if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS.description
                    || BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description
                ) {
                    helpURL =
                        ("https://docs.vendor-a.example/add-courier-user/?lang=" + Locale.getDefault().language)
                } else if (BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.description
                    || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description
                ) {
                    helpURL =
                        ("https://docs.vendor-b.example/add-courier-user/?lang=" + Locale.getDefault().language)
                }
            }

            // Copied into a val so the help button's lambda captures a value that cannot change.
            val finalHelpURL = helpURL

            val context = fragment.requireContext()
            val inflater = LayoutInflater.from(context)
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
            val dialogView = inflater.inflate(R.layout.dialog_with_helpbtn, null)
            builder.setView(dialogView)
            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
            val btnHelp = dialogView.findViewById<ImageButton>(R.id.btnHelp)
            confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok))
            txtMessage.setText(message)
            val dialog = builder.create()
            // The dialog is not cancelable, so back presses and outside touches leave it open and
            // only the OK button closes it.
            dialog.setCancelable(false)
            btnHelp.setOnClickListener { LoginActivity.openLinkInBrowser(finalHelpURL, context) }
            confirmButton.setOnClickListener { dialog.dismiss() }
            // The context is cast to Activity, which throws if the fragment's context is something
            // else. The dialog is shown only while that activity is not finishing, because showing
            // a dialog on a finishing activity can fail with a bad window token.
            if (!(context as Activity).isFinishing()) {
                dialog.show()
            }
        }
    }

    /**
     * Lists the orders held in AppData.orderStack in a dialog, one text entry per order, and lets
     * the user pick one. Each entry holds the optional note, the completion time, a total line and
     * one line per item, with names taken from meal or menu history. ordersByPosition maps each
     * list position to its order, so the picker listener created with mode 0 can resolve the
     * tapped row. An empty stack shows the titled dialog with no items.
     */
    private fun openOrderStack(view: View) {
        val quickOrderPresenter = fragment.quickOrderPresenter
        val activity = fragment.requireActivity()
        val interactor = quickOrderPresenter.mOperationFuture as QuickOrderInteractor
        // inject runs before the loop below uses interactor.mealService and menuService.
        interactor.inject()
        val ordersByPosition = HashMap<Int, Order>()
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectstackorder))
        SimpleDateFormat("dd.MM.yyy - kk:mm").setTimeZone(TimeZone.getDefault())
        val items = ArrayList<String>()
        var i = 0
        for (order in AppData.orderStack) {
            val orderItemList = order.orderItemList
            // The pattern "HH" counts hours from 0 to 23, so a time just after midnight shows as
            // "00:05:09".
            val format = SimpleDateFormat("HH:mm:ss")
            val sb = StringBuilder()
            // The note line is added only when orderNote is neither null nor empty.
            if (order.orderNote != null && order.orderNote != "") {
                sb.append(LoginActivity.getStringResources().getString(R.string.note_or_name))
                sb.append(" ")
                sb.append(order.orderNote)
                sb.append("\n")
            }
            sb.append("*")
            sb.append(LoginActivity.getStringResources().getString(R.string.Date))
            sb.append(": ")
            // Only the time of order.completed is shown, not its day, even though the label is the
            // Date string.
            sb.append(format.format(order.completed))
            sb.append("\n*")
            // itemCount counts order lines, so two lines with quantities 3 and 1 show (2) after
            // the total label.
            val itemCount = orderItemList.size.toString()
            val totalLine = if (AppData.isSymbolOnLeft) {
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + itemCount + "): " +
                        AppData.symbollocale + " " + Util.FormatDecimal(order.totalAmount) + "\n"
            } else {
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + itemCount + "): " +
                        Util.FormatDecimal(order.totalAmount) + " " + AppData.symbollocale + "\n"
            }
            sb.append(totalLine)
            for (item in orderItemList) {
                // Type 1 lines are named from meal history, and every other type from menu
                // history. Both are looked up by itemId and itemHistoryId.
                if (item.type == 1) {
                    val mealFromHistory = interactor.mealService.getMealFromHistory(item.itemId, item.itemHistoryId)
                    sb.append(" ->")
                    sb.append(mealFromHistory.mealName)
                    sb.append(" x ")
                    // Quantities are divided by 1000 for display, so a stored 2000 is listed as x
                    // 2.
                    sb.append(item.quantity / 1000)
                    sb.append(" \n")
                } else {
                    val menuFromHistory = interactor.menuService.getMenuFromHistory(item.itemId, item.itemHistoryId)
                    sb.append(" ->")
                    sb.append(menuFromHistory.menuName)
                    sb.append(" x ")
                    sb.append(item.quantity / 1000)
                    sb.append(" \n")
                }
            }
            items.add(sb.toString())
            // The map key is the index that items.add just used, so row i of the dialog is the
            // order stored under key i.
            ordersByPosition[i] = order
            i++
        }
        builder.setItems(items.toTypedArray(), QuickOrderStackOrCourierPickerListener(ordersByPosition, quickOrderPresenter, 0))
        builder.create().show()
    }

    /**
     * Saves the order after checking how it is being paid. A lending payment with a ticket amount,
     * on an order that is not yet a lending order, goes through a customer: with no customer set,
     * a picker opens in mode 1 and its lending listener carries on; with one set, confirmLendOrder
     * runs at once. Any other order needs payment authority for waiters and passes overpayment
     * checks before updateOrder or insertOrder. An underpaid order only shows an alert.
     */
    private fun confirmOrder(view: View) {
        // The infix and on Booleans evaluates all three operands, unlike &&.
        if (AppData.isPaymentTypeLending and (QuickOrderFragment.ticketPaymentAmount > 0.0) and !AppData.isLendingOrder) {
            if (AppData.customer == null) {
                val quickOrderPresenter = fragment.quickOrderPresenter
                val activity = fragment.requireActivity()
                val interactor = quickOrderPresenter.mOperationFuture as QuickOrderInteractor
                interactor.inject()
                // The two AtomicReferences start empty and go to createLendingCustomerListener
                // along with the activity, presenter and dialog.
                val reference = AtomicReference<Any?>()
                val reference1 = AtomicReference<Any?>()
                val customerPickerFm = activity.getSupportFragmentManager()
                val ft1 = customerPickerFm.beginTransaction()
                val customerPickerDialog: CustomerPicker = CustomerPicker.newInstance(
                    1,
                    LoginActivity.getStringResources().getString(R.string.selectCustomer)
                )
                customerPickerDialog.listener = interactor.createLendingCustomerListener(
                    reference, reference1, activity, quickOrderPresenter, customerPickerDialog
                )
                customerPickerDialog.show(ft1, "CUSTOMER_PICKER")
            } else {
                fragment.quickOrderPresenter.confirmLendOrder(
                    fragment.requireActivity(),
                    AppData.customer, fragment.getOrderData()
                )
            }
        } else {
            // getOrderData is called once here, and the confirm buttons below pass on this same
            // data object.
            val quickOrderPresenter = fragment.quickOrderPresenter
            val data = fragment.getOrderData()
            val activity = fragment.requireActivity()
            val orderType = AppData.orderType
            val interactor = quickOrderPresenter.mOperationFuture as QuickOrderInteractor
            interactor.inject()
            // Only the WAITER role is checked against the RECEIVE_PAYMENT authorization for the
            // current user. Every other role counts as authorized.
            val userAuthorized = if (AppData.user.roleCode == Constants.RoleCode.WAITER.description) {
                interactor.userService.isUserAuthorized(
                    Constants.UserAuthorizations.RECEIVE_PAYMENT.code,
                    AppData.user.id
                )
            } else {
                true
            }
            // Both branches that reach the alert below assign errorMessage. Every path that saves
            // or opens a dialog returns first, so the alert appears only for an unauthorized
            // waiter or an order that still owes money.
            val errorMessage: Int
            if (userAuthorized) {
                // A credit payment above the amount due must be confirmed first. With 98 due and
                // 120 on credit, the CreditPaymentAlert dialog opens. OK dismisses it and updates
                // or inserts according to data.action, while cancel only dismisses. The return
                // stops the later checks from running while the dialog waits.
                if (data.creditPaymentAmount > AppData.price - AppData.discountAmount + AppData.taxAmount) {
                    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
                    builder.setView(dialogView)
                    val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                    val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
                    val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
                    confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok))
                    cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel))
                    txtMessage.setText(LoginActivity.getStringResources().getString(R.string.CreditPaymentAlert))
                    val dialog = builder.create()
                    confirmButton.setOnClickListener {
                        dialog.dismiss()
                        // Actions other than UPDATE and QUICK_ORDER only close the dialog.
                        if (data.action == Constants.OrderActionType.UPDATE.getCode()) {
                            interactor.updateOrder(quickOrderPresenter, data, activity, orderType)
                        } else if (data.action == Constants.OrderActionType.QUICK_ORDER.getCode()) {
                            interactor.insertOrder(quickOrderPresenter, data, activity, orderType)
                        }
                    }
                    cancelButton.setOnClickListener { dialog.dismiss() }
                    dialog.show()
                    return
                }
                val remainingAmoount = data.remainingAmoount
                // A negative remainingAmoount is change to give back, and it needs confirming when
                // the change exceeds the whole amount due. With 98 due, -102 means 102 in change
                // and opens the ChangePaymentAlert dialog, while -2 goes straight on to saving.
                if (-remainingAmoount > AppData.price - AppData.discountAmount + AppData.taxAmount) {
                    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
                    builder.setView(dialogView)
                    val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                    val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
                    val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
                    confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok))
                    cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel))
                    txtMessage.setText(LoginActivity.getStringResources().getString(R.string.ChangePaymentAlert))
                    val dialog = builder.create()
                    confirmButton.setOnClickListener {
                        dialog.dismiss()
                        if (data.action == Constants.OrderActionType.UPDATE.getCode()) {
                            interactor.updateOrder(quickOrderPresenter, data, activity, orderType)
                        } else if (data.action == Constants.OrderActionType.QUICK_ORDER.getCode()) {
                            interactor.insertOrder(quickOrderPresenter, data, activity, orderType)
                        }
                    }
                    cancelButton.setOnClickListener { dialog.dismiss() }
                    dialog.show()
                    return
                }
                // Zero or negative remaining means the order is fully paid, so it is saved:
                // updateOrder for UPDATE, insertOrder for QUICK_ORDER, and no call for any other
                // action. A positive remaining falls through to Error9.
                if (remainingAmoount <= 0.0) {
                    if (data.action == Constants.OrderActionType.UPDATE.getCode()) {
                        interactor.updateOrder(quickOrderPresenter, data, activity, orderType)
                        return
                    }
                    if (data.action == Constants.OrderActionType.QUICK_ORDER.getCode()) {
                        interactor.insertOrder(quickOrderPresenter, data, activity, orderType)
                    }
                    return
                }
                errorMessage = R.string.Error9
            } else {
                errorMessage = R.string.no_receive_payment_auth
            }
            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(errorMessage))
        }
    }

    /**
     * Pays for the items picked in the partial payment panel. A lending payment with a partial
     * ticket amount is refused with an alert. Otherwise the method goes on only when a partial
     * price has been picked and AppData.orderType is not 1. In that case, a partial credit amount
     * above partial price plus tax must be confirmed before doPartialPayment, and anything smaller
     * pays at once. In every other case the click does nothing.
     */
    private fun confirmPartialPayment(view: View) {
        if (AppData.isPaymentTypeLending and (fragment.ticketPaymentAmountPartial > 0.0)) {
            GuiUtil.showAlert(
                fragment.requireContext(),
                LoginActivity.getStringResources().getString(R.string.partialpaymentquickordererror)
            )
        } else if (AppData.partialprice > 0.0 && AppData.orderType != 1) {
            val quickOrderPresenter = fragment.quickOrderPresenter
            val data = fragment.getOrderData()
            val activity = fragment.requireActivity()
            val orderType = AppData.orderType
            val interactor = quickOrderPresenter.mOperationFuture as QuickOrderInteractor
            interactor.inject()
            val tax = data.tax
            // The tax in the limit is data.tax.amount when a tax is set and its amount is not
            // negative; a missing tax or a negative amount counts as 0.0. With partialprice 40 and
            // a tax of 3.2, credit up to 43.2 pays directly and 50 asks first.
            val taxAmount = if (tax != null && !(tax.amount < 0.0)) data.tax.amount else 0.0
            if (data.creditPaymentAmountPartial > AppData.partialprice + taxAmount) {
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
                builder.setView(dialogView)
                val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
                val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
                confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok))
                cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel))
                txtMessage.setText(LoginActivity.getStringResources().getString(R.string.CreditPaymentAlert))
                val dialog = builder.create()
                confirmButton.setOnClickListener {
                    dialog.dismiss()
                    interactor.doPartialPayment(quickOrderPresenter, data, activity, orderType)
                }
                cancelButton.setOnClickListener { dialog.dismiss() }
                dialog.show()
            } else {
                interactor.doPartialPayment(quickOrderPresenter, data, activity, orderType)
            }
        }
    }

    /**
     * Dispatches on clasId, which is fixed when the listener is built, so one instance always runs
     * the same action. Ids 0 to 2, 22, 24 and 25 only click another of the fragment's views, and
     * that view's own listener then runs. Any id not listed, including negatives and values above
     * 28, runs confirmPartialPayment.
     */
    override fun onClick(view: View) {
        when (clasId) {
            0 -> fragment.paket1.performClick()
            1 -> fragment.paket2.performClick()
            2 -> fragment.paket3.performClick()
            3 -> addAddress(view)
            4 -> addCustomer(view)
            5 -> addRestaurant(view)
            6 -> {
                // Resets the search box: clears its text and focus, empties the searched product
                // list in AppData, and restores the hint and both text colors from resources.
                fragment.edtSearch.setText("")
                fragment.edtSearch.clearFocus()
                AppData.searchedOrderProductList.clear()
                fragment.edtSearch.setHint(LoginActivity.getStringResources().getString(R.string.Hint_Search_Tablet))
                fragment.edtSearch.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                fragment.edtSearch.setHintTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
            }

            7 -> openCustomAmountKeyboard(view)
            8 -> cancelSaleTax(view)
            9 -> openDefaultKeyboard(view)
            // Partial ticket payment: the amount is the partial price plus AppData.taxAmount.
            // calculateTaxAmount is called with the partial price before splitValues reads
            // taxAmount, so if taxAmount is 3.2 at that point, a partial price of 40 puts 43.2
            // into the ticket fields. Only the partial panel's fields change; the full-order
            // companion amounts are not touched.
            10 -> run {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                fragment.log.info("QuickOrderFragment-> btnMealPlugPaymentPartial.setOnClickListener")

                try {
                    fragment.calculateTaxAmount(AppData.partialprice)
                    QuickOrderFragment.splitValues(
                        (AppData.partialprice + (AppData.taxAmount)),
                        fragment.tvTicketPaymentAmountPartial,
                        fragment.tvTicketPaymentAmountDecimalPartial
                    )
                    fragment.setViewOnFocusTicketPartial()
                    fragment.tvCreditPaymentAmountPartial.setText("")
                    fragment.tvCashPaymentAmountPartial.setText("")
                    fragment.tvCreditPaymentAmountDecimalPartial.setText("")
                    fragment.tvCashPaymentAmountDecimalPartial.setText("")
                    fragment.tvCreditPaymentAmountPartial.clearFocus()
                    fragment.tvCreditPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvCashPaymentAmountPartial.clearFocus()
                    fragment.tvCashPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvTicketPaymentAmountPartial.clearFocus()
                    fragment.tvTicketPaymentAmountDecimalPartial.clearFocus()
                } catch (e: Throwable) {
                    fragment.log.error(
                        "btnMealPlugPaymentPartial error. " + Util.getErrorAndShowMsg(
                            e,
                            (fragment.activity)
                        )
                    )
                }
            }

            // Works the same as id 10, with credit as the chosen partial method. Its fields get
            // partial price plus tax, and the partial cash and ticket fields are blanked.
            11 -> run {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                fragment.log.info("QuickOrderFragment-> btnCreditPaymentPartial.setOnClickListener")
                try {
                    fragment.calculateTaxAmount(AppData.partialprice)
                    QuickOrderFragment.splitValues(
                        (AppData.partialprice + (AppData.taxAmount)),
                        fragment.tvCreditPaymentAmountPartial,
                        fragment.tvCreditPaymentAmountDecimalPartial
                    )
                    fragment.setViewOnFocusCreditPartial()
                    fragment.tvTicketPaymentAmountPartial.setText("")
                    fragment.tvCashPaymentAmountPartial.setText("")
                    fragment.tvTicketPaymentAmountDecimalPartial.setText("")
                    fragment.tvCashPaymentAmountDecimalPartial.setText("")
                    fragment.tvCreditPaymentAmountPartial.clearFocus()
                    fragment.tvCreditPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvCashPaymentAmountPartial.clearFocus()
                    fragment.tvCashPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvTicketPaymentAmountPartial.clearFocus()
                    fragment.tvTicketPaymentAmountDecimalPartial.clearFocus()
                } catch (e: Throwable) {
                    fragment.log.error(
                        "btnCreditPaymentPartial error. " + Util.getErrorAndShowMsg(
                            e,
                            (fragment.activity)
                        )
                    )
                }
            }

            // Switches the product display between card and list. The icon for the mode being left
            // is set, then the stored mode flips. The view pager's adapter, if one is attached, is
            // notified only after the mode changes, so any redraw sees the new value. A stored
            // value that matches neither description leaves everything unchanged.
            12 -> {
                if (AppData.listOrCardQuickOrder == Constants.ListType.CARD.description) {
                    fragment.imgBtnChangeView.setBackground(
                        ContextCompat.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_change_view_card
                        )
                    )
                    AppData.listOrCardQuickOrder = Constants.ListType.LIST.description
                    if (QuickOrderFragment.mViewPager.getAdapter() != null) {
                        QuickOrderFragment.mViewPager.getAdapter()!!
                            .notifyDataSetChanged()
                    }
                } else if (AppData.listOrCardQuickOrder == Constants.ListType.LIST.description) {
                    fragment.imgBtnChangeView.setBackground(
                        ContextCompat.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_change_view_list
                        )
                    )
                    AppData.listOrCardQuickOrder = Constants.ListType.CARD.description
                    if (QuickOrderFragment.mViewPager.getAdapter() != null) {
                        QuickOrderFragment.mViewPager.getAdapter()!!
                            .notifyDataSetChanged()
                    }
                }
            }

            // Works the same as id 10, with cash as the chosen partial method and the partial
            // ticket and credit fields blanked.
            13 -> run {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                fragment.log.info("QuickOrderFragment-> btnCashPayment.setOnClickListener")

                try {
                    fragment.calculateTaxAmount(AppData.partialprice)
                    QuickOrderFragment.splitValues(
                        (AppData.partialprice + (AppData.taxAmount)),
                        fragment.tvCashPaymentAmountPartial,
                        fragment.tvCashPaymentAmountDecimalPartial
                    )
                    fragment.setViewOnFocusCashPartial()
                    fragment.tvTicketPaymentAmountPartial.setText("")
                    fragment.tvCreditPaymentAmountPartial.setText("")
                    fragment.tvTicketPaymentAmountDecimalPartial.setText("")
                    fragment.tvCreditPaymentAmountDecimalPartial.setText("")
                    fragment.tvCreditPaymentAmountPartial.clearFocus()
                    fragment.tvCreditPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvCashPaymentAmountPartial.clearFocus()
                    fragment.tvCashPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvTicketPaymentAmountPartial.clearFocus()
                    fragment.tvTicketPaymentAmountDecimalPartial.clearFocus()
                } catch (e: Throwable) {
                    fragment.log.error(
                        "btnCashPaymentPartial error. " + Util.getErrorAndShowMsg(
                            e,
                            (fragment.activity)
                        )
                    )
                }
            }

            14 -> orderAction(view)
            15 -> clearOrder(view)
            16 -> openAddDiscount(view)
            17 -> confirmOrder(view)
            18 -> increasecustomer(view)
            19 -> decreasecustomer(view)
            20 -> ticketpayment(view)
            21 -> creditpayment(view)
            22 -> fragment.btnCashPayment.performClick()
            23 -> openOrderStack(view)
            24 -> fragment.btnCreditPayment.performClick()
            25 -> fragment.btnMealPlugPayment.performClick()
            26 -> kasapayment(view)
            // Opens the partial payment panel. In the WAITER flavor, the current user needs
            // RECEIVE_PAYMENT authorization; without it, the partial pay button is disabled
            // instead. Other flavors open the panel with no check. Opening resets partialprice and
            // remainingAmoountPartial to 0.0, has the presenter build
            // ORDER_CART_ITEM_LIST_PARTIAL, and binds a new PartialPaymentAdapter to that list.
            27 -> run {
                if ((Constants.FlavorType.WAITER.description == BuildConfig.FLAVOR)) {
                    if (fragment.userService.isUserAuthorized(
                            Constants.UserAuthorizations.RECEIVE_PAYMENT.code,
                            AppData.user.id
                        )
                    ) {
                        fragment.log.info("QuickOrderFragment-> btnPayPartial.setOnClickListener")
                        AppData.partialprice = 0.0
                        fragment.remainingAmoountPartial = 0.0
                        // The presenter fills the partial list before the adapter is built over
                        // it.
                        fragment.quickOrderPresenter.createOrderCartItemListForPartialPayment()
                        fragment.partialPaymentAdapter =
                            PartialPaymentAdapter(
                                fragment.requireContext(),
                                AppData.ORDER_CART_ITEM_LIST_PARTIAL
                            )
                        fragment.partiallistview.setAdapter(fragment.partialPaymentAdapter)
                        fragment.llpartial.setVisibility(View.VISIBLE)
                        // The panel replaces llpos4 in portrait and llpos3 in landscape. Id 28
                        // shows the hidden one again.
                        if (!QuickOrderFragment.isOrientationLandscape()) {
                            fragment.llpos4.setVisibility(View.GONE)
                        } else {
                            fragment.llpos3.setVisibility(View.GONE)
                        }
                    } else {
                        // Nothing in this listener enables the button again after this.
                        fragment.btnPayPartial.setEnabled(false)
                    }
                } else {
                    fragment.log.info("QuickOrderFragment-> btnPayPartial.setOnClickListener")
                    AppData.partialprice = 0.0
                    fragment.remainingAmoountPartial = 0.0
                    fragment.quickOrderPresenter.createOrderCartItemListForPartialPayment()
                    fragment.partialPaymentAdapter =
                        PartialPaymentAdapter(
                            fragment.requireContext(),
                            AppData.ORDER_CART_ITEM_LIST_PARTIAL
                        )
                    fragment.partiallistview.setAdapter(fragment.partialPaymentAdapter)
                    fragment.llpartial.setVisibility(View.VISIBLE)
                    if (!QuickOrderFragment.isOrientationLandscape()) {
                        fragment.llpos4.setVisibility(View.GONE)
                    } else {
                        fragment.llpos3.setVisibility(View.GONE)
                    }
                }
            }

            // Closes the partial payment panel and goes back to paying for the whole order. Price
            // is rebuilt from the full cart, the payment method in use gets the amount due, and
            // every summary label is redrawn. The partial price, both partial lists,
            // remainingAmoountPartial and the partial fields are then cleared, and
            // calculateTaxAmount runs last with the rebuilt price.
            28 -> {
                fragment.log.info("QuickOrderFragment-> btnBackPartial.setOnClickListener")
                fragment.llpartial.setVisibility(View.GONE)

                if (!QuickOrderFragment.isOrientationLandscape()) {
                    fragment.llpos4.setVisibility(View.VISIBLE)
                } else {
                    fragment.llpos3.setVisibility(View.VISIBLE)
                }
                // Uses the same pricing as cancelSaleTax: a line with a total discount uses
                // unitdiscountPrice and any other line uses unitPrice, options are added per unit,
                // everything is multiplied by mainquantity, and the results are summed into a
                // price zeroed first.
                AppData.price = 0.0
                var i = 0
                while (i < AppData.ORDER_CART_ITEM_LIST.size) {
                    var unitPrice = 0.0
                    unitPrice = if (AppData.ORDER_CART_ITEM_LIST.get(i).totaldiscountPrice > 0.0) {
                        AppData.price + (AppData.ORDER_CART_ITEM_LIST.get(i).unitdiscountPrice
                            + AppData.ORDER_CART_ITEM_LIST.get(i).unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST.get(i).mainquantity
                    } else {
                        AppData.price + (AppData.ORDER_CART_ITEM_LIST.get(i).unitPrice
                            + AppData.ORDER_CART_ITEM_LIST.get(i).unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST.get(i).mainquantity
                    }
                    AppData.price = unitPrice
                    i++
                }
                // In portrait, the payment image button is clicked, so its listener runs before
                // the amounts below are filled.
                if (!QuickOrderFragment.isOrientationLandscape()) {
                    fragment.imgBtnPayment.performClick()
                }
                // Only a method that is the single one in use gets the amount due: cash when
                // credit and ticket are 0.0, credit when cash and ticket are, and ticket when cash
                // and credit are. When all three are zero, the first branch picks cash. When two
                // methods hold amounts, none is refilled.
                if (((QuickOrderFragment.creditPaymentAmount == 0.0 &&
                            QuickOrderFragment.ticketPaymentAmount == 0.0))
                ) {
                    QuickOrderFragment.splitValues(
                        AppData.price - AppData.discountAmount + AppData.taxAmount,
                        fragment.tvCashPaymentAmount, fragment.tvCashPaymentAmountDecimal
                    )
                } else if (((QuickOrderFragment.cashPaymentAmount == 0.0 &&
                            QuickOrderFragment.ticketPaymentAmount == 0.0))
                ) {
                    QuickOrderFragment.splitValues(
                        AppData.price - AppData.discountAmount + AppData.taxAmount,
                        fragment.tvCreditPaymentAmount, fragment.tvCreditPaymentAmountDecimal
                    )
                } else if (((QuickOrderFragment.cashPaymentAmount == 0.0 &&
                            QuickOrderFragment.creditPaymentAmount == 0.0))
                ) {
                    QuickOrderFragment.splitValues(
                        AppData.price - AppData.discountAmount + AppData.taxAmount,
                        fragment.tvTicketPaymentAmount, fragment.tvTicketPaymentAmountDecimal
                    )
                }
                if (AppData.isSymbolOnLeft) {
                    fragment.tvtotal.setText(
                        "(" + LoginActivity.getStringResources()
                            .getString(R.string.Subtotal) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
                            AppData.price
                        ) + ")"
                    )
                } else {
                    fragment.tvtotal.setText(
                        "(" + LoginActivity.getStringResources()
                            .getString(R.string.Subtotal) + " : " + Util.FormatDecimal(AppData.price) + " " + AppData.symbollocale + ")"
                    )
                }
                if (AppData.isSymbolOnLeft) {
                    fragment.tvTotalAccount.setText(
                        "" + LoginActivity.getStringResources()
                            .getString(R.string.Amount_to_Paid) + " : " + (AppData.symbollocale + " " + Util.FormatDecimal(
                            AppData.price - (AppData.discountAmount) + (AppData.taxAmount)
                        ))
                    )
                } else {
                    fragment.tvTotalAccount.setText(
                        "" + LoginActivity.getStringResources()
                            .getString(R.string.Amount_to_Paid) + " : " + Util.FormatDecimal(
                            AppData.price - (AppData.discountAmount) + (AppData.taxAmount)
                        ) + " " + AppData.symbollocale
                    )
                }

                if (AppData.isSymbolOnLeft) {
                    fragment.tvMidSum.setText(
                        "" + LoginActivity.getStringResources()
                            .getString(R.string.Total) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
                            AppData.price
                        )
                    )
                } else {
                    fragment.tvMidSum.setText(
                        "" + LoginActivity.getStringResources()
                            .getString(R.string.Total) + " : " + Util.FormatDecimal(AppData.price) + " " + AppData.symbollocale
                    )
                }

                if (AppData.isSymbolOnLeft) {
                    fragment.tvDiscount.setText(
                        "" + LoginActivity.getStringResources()
                            .getString(R.string.Discount_Amount) + " " + AppData.symbollocale + " " + Util.FormatDecimal(
                            AppData.discountAmount
                        )
                    )
                } else {
                    fragment.tvDiscount.setText(
                        "" + LoginActivity.getStringResources()
                            .getString(R.string.Discount_Amount) + " " + Util.FormatDecimal(
                            AppData.discountAmount
                        ) + " " + AppData.symbollocale
                    )
                }

                if (AppData.saleTax != null) {
                    if (AppData.isSymbolOnLeft) {
                        fragment.tvTaxAmount.setText(
                            AppData.saleTax.name + "(%" + AppData.saleTax.rate + "): " + AppData.symbollocale + " " + Util.FormatDecimal(
                                AppData.taxAmounttoShow
                            )
                        )
                    } else {
                        fragment.tvTaxAmount.setText(
                            AppData.saleTax.name + "(%" + AppData.saleTax.rate + "): " + Util.FormatDecimal(
                                AppData.taxAmounttoShow
                            ) + " " + AppData.symbollocale
                        )
                    }
                }
                // The per-guest share is the amount due divided by the integer in the count field,
                // so 98 due across 2 guests shows 49.
                val numberOfCustomers: Int = (fragment.txtNumberOfCustomers.getText().toString()).toInt()
                if (AppData.isSymbolOnLeft) {
                    fragment.totalPerCount.setText(
                        LoginActivity.getStringResources()
                            .getString(R.string.Guest) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
                            (AppData.price.minus(
                                AppData.discountAmount
                            ).plus(AppData.taxAmount)).div(
                                numberOfCustomers
                            )
                        )
                    )
                } else {
                    fragment.totalPerCount.setText(
                        LoginActivity.getStringResources()
                            .getString(R.string.Guest) + " : " + Util.FormatDecimal(
                            (AppData.price.minus(AppData.discountAmount).plus(AppData.taxAmount)).div(
                                numberOfCustomers
                            )
                        ) + " " + AppData.symbollocale
                    )
                }

                QuickOrderFragment.remainingAmount = 0.0
                QuickOrderFragment.remainingAmount = (Math.round(
                    (Util.FormatDecimalDouble(AppData.price)
                        .minus(
                            AppData.discountAmount
                        ).plus(AppData.taxAmount)) * 10000.0
                ) / 10000.0)
                QuickOrderFragment.remainingAmount =
                    QuickOrderFragment.remainingAmount - (QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount)

                QuickOrderFragment.remainingAmount =
                    Util.FormatDecimalDouble(QuickOrderFragment.remainingAmount)
                        .toDouble()

                // Uses the same three display cases as cancelSaleTax: a negative value shows
                // change, zero shows dashes, and a positive value shows the remaining amount.
                if (QuickOrderFragment.remainingAmount < 0) {
                    if (AppData.isSymbolOnLeft) {
                        fragment.tvChangePayment.setText(
                            AppData.symbollocale + " " + Util.FormatDecimal(
                                -QuickOrderFragment.remainingAmount
                            )
                        )
                    } else {
                        fragment.tvChangePayment.setText(
                            Util.FormatDecimal(
                                -QuickOrderFragment.remainingAmount
                            ) + " " + AppData.symbollocale
                        )
                    }
                    fragment.tvRemainPayment.setText("-")
                    fragment.checkTabletPaymentScreenBotNoRemain()
                } else if (QuickOrderFragment.remainingAmount == 0.0) {
                    fragment.tvRemainPayment.setText("-")
                    fragment.tvChangePayment.setText("-")
                    fragment.checkTabletPaymentScreenBotNoChange()
                } else {
                    if (AppData.isSymbolOnLeft) {
                        fragment.tvRemainPayment.setText(
                            AppData.symbollocale + " " + Util.FormatDecimal(
                                QuickOrderFragment.remainingAmount
                            )
                        )
                    } else {
                        fragment.tvRemainPayment.setText(
                            Util.FormatDecimal(
                                QuickOrderFragment.remainingAmount
                            ) + " " + AppData.symbollocale
                        )
                    }
                    fragment.tvChangePayment.setText("-")
                    fragment.checkTabletPaymentScreenBotNoChange()
                }

                if (AppData.isSymbolOnLeft) {
                    fragment.tvTotalPayment.setText(
                        AppData.symbollocale
                            .plus(" ").plus(
                                Util.FormatDecimal(
                                    QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount
                                )
                            )
                    )
                } else {
                    fragment.tvTotalPayment.setText(
                        (Util.FormatDecimal(
                            QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount
                        ) + " " + AppData.symbollocale)
                    )
                }

                // Partial state is cleared only after the totals are redrawn: partialprice, the
                // partial item list, the paid partial list and remainingAmoountPartial, and then
                // all six partial amount fields are blanked.
                AppData.partialprice = 0.0
                AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
                AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
                fragment.remainingAmoountPartial = 0.0
                fragment.tvCreditPaymentAmountPartial.setText("")
                fragment.tvTicketPaymentAmountPartial.setText("")
                fragment.tvCreditPaymentAmountDecimalPartial.setText("")
                fragment.tvTicketPaymentAmountDecimalPartial.setText("")
                fragment.tvCashPaymentAmountPartial.setText("")
                fragment.tvCashPaymentAmountDecimalPartial.setText("")

                // Runs last, after every label above has been drawn from the current
                // AppData.taxAmount.
                fragment.calculateTaxAmount(AppData.price)
            }

            else -> confirmPartialPayment(view)
        }
    }
}
