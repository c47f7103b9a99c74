/*
 * Turns taps on the quick-order screen into actions. Each listener instance carries a fixed
 * integer code, and onClick switches on it to do one of three things: forward the tap to another
 * view of QuickOrderFragment, call the fragment's presenter or the QuickOrderInteractor held in
 * the presenter's mOperationFuture, or build and show a dialog. State is shared through the
 * fragment's views and fields and through the global AppData object, which the keypad, payment and
 * panel cases both read and write. Several cases dispatch a second time on the fragment's
 * tagTableOrder or order_action_type, so the same code behaves differently per screen mode. Dialog
 * cases wire their child buttons to further listener classes, passing each the dialog, presenter,
 * interactor or activity it needs.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.util.KeyboardUtil

/**
 * Holds the fragment whose views and presenter every case works on, and actionId, fixed at
 * construction, which picks the case. One instance is made per button, and any code outside 0 to
 * 17 falls to the back-button branch at the end.
 */
class QuickOrderActionClickListener(
    val fragment: QuickOrderFragment,
    val actionId: Int
) : View.OnClickListener {
    /**
     * Runs synchronously for each tap. Codes 0, 4, 5, 6, 8 and 14 only call performClick on
     * another fragment view, so that view's own listener runs at once and its logic is not
     * repeated here.
     */
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                // Case 0 delegates to llgetstack's own click listener.
                fragment.llgetstack.performClick()
            }
            1 -> {
                // Case 1 clears the order through the presenter; requireActivity throws
                // IllegalStateException if the fragment is not attached.
                fragment.quickOrderPresenter.clearOrder(fragment.requireActivity())
            }
            2 -> {
                // Case 2 confirms the number typed on the keypad into btnSpecial. Valid input sets
                // the count of the selected cart item; invalid input resets the keypad and shows a
                // toast.
                var dot = 0
                var summaryBreak = false
                val specialText = fragment.btnSpecial.text.toString()
                // more than one dot makes the entered number invalid
                for (dotIndex in specialText.indices) {
                    // The pre-increment counts each dot before the test, so summaryBreak turns
                    // true at the second dot and stays set while the loop runs on. Example:
                    // "1.2.3" reaches dot = 2 at index 3.
                    if (specialText[dotIndex] == '.' && ++dot > 1) {
                        summaryBreak = true
                    }
                }
                // Stays empty unless one part of the number is too long, and that choice picks the
                // specific toast over the generic one below.
                var errorMsgExceedValue = ""
                var numberMatch = false
                if (!summaryBreak && !fragment.btnSpecial.text.toString().isEmpty()) {
                    // Accepts up to three integer digits with an optional dot and one to three
                    // fraction digits, and either part may be missing. So "12", "12.5" and ".5"
                    // match, while "1234", "1.2345", "12." and "." do not.
                    numberMatch =
                            fragment.btnSpecial.text.toString().matches("^(\\d{1,3})?(\\.\\d{1,3})?\$".toRegex())
                    val numberSplit =
                        fragment.btnSpecial.text.toString().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    if (numberSplit.size > 0) {
                        // Example: "1234" gives ["1234"], whose first part has four digits, so the
                        // number-too-big message is chosen.
                        errorMsgExceedValue = if (numberSplit[0].length > 3) {
                            LoginActivity.getStringResources().getString(R.string.numberbigerror)
                        } else {
                            ""
                        }
                        if (numberSplit.size == 2) {
                            // Example: "1.2345" has a four-digit fraction, which also selects the
                            // number-too-big message.
                            if (numberSplit[1].length > 3) errorMsgExceedValue =
                                    LoginActivity.getStringResources().getString(R.string.numberbigerror)
                        }
                    } else {
                        // Reached for "." alone, whose split leaves no parts, so the generic toast
                        // is shown later.
                        errorMsgExceedValue = ""
                    }
                }
                // All four conditions must hold: no trailing dot, at most one dot, non-empty text
                // and a regex match. Example: "2.5" passes, while "2." fails only on its trailing
                // dot and gets the generic toast.
                if (!fragment.btnSpecial.text.toString().endsWith(".") && !summaryBreak && !fragment.btnSpecial.text.toString()
                        .isEmpty() && numberMatch
                ) {
                    // The typed count is used here, so the next line's count is typed afresh.
                    fragment.specialButtonString.clear()
                    // An item already selected in the cart takes precedence over an item waiting
                    // to be added; only one of them receives the count.
                    if (AppData.selectedItemFromCart != null) {
                        val count = fragment.btnSpecial.text.toString().toDouble()
                        val selectedItemFromCart: OrderCartItem =
                            AppData.selectedItemFromCart
                        // The warning check uses the sum of the item's zayiquantity and
                        // ikramquantity as they stand before numeratorProcess is called.
                        fragment.showIfNeedIkramZayiWarn(selectedItemFromCart.zayiquantity + selectedItemFromCart.ikramquantity)
                        fragment.quickOrderCartPresenter.numeratorProcess(
                            AppData.selectedItemFromCart,
                            count
                        )
                        // The blue background and the -0x1 text colour (the ARGB int 0xFFFFFFFF,
                        // opaque white) mark the entry as accepted. Each of the three branches
                        // sets the same pair.
                        fragment.btnSpecial.background = ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(),
                            R.drawable.blue_rectangle_with_corners_summary_big,
                            MainApplication.appContext.theme
                        )
                        fragment.btnSpecial.setTextColor(-0x1)
                        // The quantity label is refreshed only in portrait and is read after
                        // numeratorProcess, so it shows the quantity as that call left it; in
                        // landscape the label is left unchanged.
                        if (!QuickOrderFragment.isOrientationLandscape()) {
                            fragment.txt_meal_quantity.text =
                                AppData.selectedItemFromCart.quantity.toString()
                        }
                    } else if (AppData.selectedItemToAddCart != null) {
                        // Same steps as the branch above, applied to the item selected for adding
                        // to the cart.
                        val count = fragment.btnSpecial.text.toString().toDouble()
                        val selectedItemToAddCart: OrderCartItem =
                            AppData.selectedItemToAddCart
                        fragment.showIfNeedIkramZayiWarn(selectedItemToAddCart.zayiquantity + selectedItemToAddCart.ikramquantity)
                        fragment.quickOrderCartPresenter.numeratorProcess(
                            AppData.selectedItemToAddCart,
                            count
                        )
                        fragment.btnSpecial.background = ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(),
                            R.drawable.blue_rectangle_with_corners_summary_big,
                            MainApplication.appContext.theme
                        )
                        fragment.btnSpecial.setTextColor(-0x1)
                        if (!QuickOrderFragment.isOrientationLandscape()) {
                            val ordersCartItem =
                                AppData.selectedItemToAddCart
                            // Reads AppData.selectedItemToAddCart again and checks it for null
                            // before using it.
                            if (ordersCartItem != null) {
                                fragment.txt_meal_quantity.setText(ordersCartItem.quantity.toString())
                            }
                        }
                    } else {
                        // With no item selected the count has no target. selectedNumCount gets
                        // -1.0, the same value the invalid-input path writes, and clearButton is
                        // called.
                        AppData.selectedNumCount = -1.0
                        fragment.clearButton()
                        fragment.btnSpecial.background = ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(),
                            R.drawable.blue_rectangle_with_corners_summary_big,
                            MainApplication.appContext.theme
                        )
                        fragment.btnSpecial.setTextColor(-0x1)
                    }
                } else {
                    // On invalid input the typed buffer and the displayed text are emptied. Both
                    // btnSpecial and btnDot go back to the white background with the login text
                    // colour.
                    fragment.specialButtonString.clear()
                    fragment.btnSpecial.text = ""
                    fragment.btnSpecial.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.white_rectangle_with_corners_summary_big,
                        MainApplication.appContext.theme
                    )
                    fragment.btnSpecial.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    fragment.btnDot.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.white_rectangle_with_corners_summary_big,
                        MainApplication.appContext.theme
                    )
                    fragment.btnDot.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    AppData.selectedNumCount = -1.0
                    // The too-big message wins when one was recorded above. Otherwise the generic
                    // number error is shown, which covers extra dots, trailing dots, empty text
                    // and regex failures.
                    if (errorMsgExceedValue.isNotEmpty()) {
                        Toast.makeText(fragment.context, errorMsgExceedValue, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(
                            fragment.context,
                            LoginActivity.getStringResources().getString(R.string.numbererror),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            3 -> {
                // Case 3 adds external money through the interactor; the cast throws
                // ClassCastException if mOperationFuture holds any other type.
                val quickOrderPresenter = fragment.quickOrderPresenter
                val activity = fragment.requireActivity()
                (quickOrderPresenter.mOperationFuture as QuickOrderInteractor).addExternalMoney(activity, quickOrderPresenter)
            }
            4 -> {
                // Cases 4, 5 and 6 forward to the partial cash, credit and meal-plug payment
                // buttons.
                fragment.btnCashPaymentPartial.performClick()
            }
            5 -> {
                fragment.btnCreditPaymentPartial.performClick()
            }
            6 -> {
                fragment.btnMealPlugPaymentPartial.performClick()
            }
            7 -> {
                val quickOrderPresenter = fragment.quickOrderPresenter
                val activity = fragment.requireActivity()
                // Case 7 builds the digital menu dialog. inject is called on the interactor before
                // it is handed to the dialog's listeners.
                val interactor = quickOrderPresenter.mOperationFuture as QuickOrderInteractor
                interactor.inject()
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val dialogView = activity.layoutInflater.inflate(R.layout.fragment_onlinemarket_dialog_options, null)
                builder.setView(dialogView)
                // A plain TextView replaces the default title so it can be centred, bold and 18
                // sp. Its text is set further down, depending on the flavour check.
                val titleView = TextView(activity)
                titleView.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                titleView.gravity = Gravity.CENTER
                titleView.textSize = 18.0f
                titleView.setTypeface(null, Typeface.BOLD)
                builder.setCustomTitle(titleView)
                val dialog: Dialog = builder.create()
                val btnOpenDigital = dialogView.findViewById<Button>(R.id.btnOpenDigital)
                val btnShareDigital = dialogView.findViewById<Button>(R.id.btnShareDigital)
                val btnGenerateDigital = dialogView.findViewById<Button>(R.id.btnGenerateDigital)
                val imgHelpDigital = dialogView.findViewById<ImageButton>(R.id.imgHelpDigital)
                // Compares the fixed string "kitchenPlay" with the descriptions of both BUPOS
                // flavour types. When it matches neither, the repos labels and the digital menu
                // title are used; otherwise the marketpos labels and the digital catalog title.
                if ("kitchenPlay" != Constants.FlavorType.BUPOS.description
                    && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                ) {
                    btnOpenDigital.text = LoginActivity.getStringResources().getString(R.string.open_online_menu_repos)
                    btnShareDigital.text = LoginActivity.getStringResources().getString(R.string.share_online_menu_link_repos)
                    titleView.text = LoginActivity.getStringResources().getString(R.string.digital_menu)
                } else {
                    btnOpenDigital.text = LoginActivity.getStringResources().getString(R.string.open_online_menu_marketpos)
                    btnShareDigital.text = LoginActivity.getStringResources().getString(R.string.share_online_menu_link_marketpos)
                    titleView.text = LoginActivity.getStringResources().getString(R.string.digital_catalog)
                }
                // The four listeners share one interactor and activity and differ only in the last
                // code: 0 for open, 4 for share, 1 for generate and 2 for help.
                btnOpenDigital.setOnClickListener(QuickOrderDigitalMenuClickListener(interactor, activity, 0))
                btnShareDigital.setOnClickListener(QuickOrderDigitalMenuClickListener(interactor, activity, 4))
                btnGenerateDigital.setOnClickListener(QuickOrderDigitalMenuClickListener(interactor, activity, 1))
                imgHelpDigital.setOnClickListener(QuickOrderDigitalMenuClickListener(interactor, activity, 2))
                // Shown only after every label and listener is set.
                dialog.show()
            }
            8 -> {
                fragment.btnCashPayment.performClick()
            }
            9 -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
            }
            10 -> {
                // Case 10 reads the current order from the fragment and hands it to the
                // presenter's stack, then logs the quickSale_AddOrdertoStack event with state set
                // to true.
                val orderData = fragment.getOrderData()
                fragment.quickOrderPresenter.addOrdertoStack(orderData)
                val analitycBundle = Bundle()
                analitycBundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext())
                    .logEvent("quickSale_AddOrdertoStack", analitycBundle)
            }
            11 -> {
                // Case 11 first runs llcredit's own click handler, then puts the whole amount due
                // into the credit fields. Example: price 100, discount 10 and tax 8 give 98.
                fragment.llcredit.performClick()
                try {
                    val creditPayment: Double =
                        AppData.price - AppData.discountAmount + AppData.taxAmount
                    // splitValues fills both the credit amount view and its decimal view from the
                    // one Double.
                    QuickOrderFragment.splitValues(
                        creditPayment,
                        fragment.tvCreditPaymentAmount,
                        fragment.tvCreditPaymentAmountDecimal
                    )
                    // The cash and ticket fields are blanked so the whole amount sits on credit
                    // alone.
                    fragment.tvTicketPaymentAmount.setText("")
                    fragment.tvCashPaymentAmount.setText("")
                    fragment.tvTicketPaymentAmountDecimal.setText("")
                    fragment.tvCashPaymentAmountDecimal.setText("")
                } catch (t: Throwable) {
                    // Any Throwable from the steps above goes to Util.getErrorAndShowMsg with the
                    // possibly null activity, and the text it returns is logged, so the failure
                    // does not leave the tap handler.
                    val errorMsg =
                        "btnCreditPayment error. " + Util.getErrorAndShowMsg(t, fragment.activity)
                    fragment.log.error(errorMsg)
                }
            }
            12 -> {
                // Case 12 mirrors case 11 for meal-plug payment: the same total goes into the
                // ticket amount views, and the cash and credit fields are blanked.
                fragment.llMealPlug.performClick()
                try {
                    val mealPlugPayment: Double =
                        AppData.price - AppData.discountAmount + AppData.taxAmount
                    QuickOrderFragment.splitValues(
                        mealPlugPayment,
                        fragment.tvTicketPaymentAmount,
                        fragment.tvTicketPaymentAmountDecimal
                    )
                    fragment.tvCreditPaymentAmount.setText("")
                    fragment.tvCashPaymentAmount.setText("")
                    fragment.tvCashPaymentAmountDecimal.setText("")
                    fragment.tvCreditPaymentAmountDecimal.setText("")
                } catch (t: Throwable) {
                    val errorMsg =
                        "btnCreditPayment error. " + Util.getErrorAndShowMsg(t, fragment.activity)
                    fragment.log.error(errorMsg)
                }
            }
            13 -> {
                // Case 13 is one-tap cash payment: after logging the event it selects cash,
                // completes the order, then clears the panel and closes the drag view.
                val analitycBundle = Bundle()
                analitycBundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext())
                    .logEvent("cashRegister_quickSale_cash_fast_pay", analitycBundle)
                // performClick runs each listener synchronously, so the cash handler finishes
                // before the completion handler starts, and cleanPanelOrderInfo runs only after
                // both.
                fragment.btnCashPayment.performClick()
                fragment.btnCompleteOrder.performClick()
                fragment.cleanPanelOrderInfo()
                fragment.createSlidingDragViewClosed()
            }
            14 -> {
                // Case 14 forwards to btnFastPay.
                fragment.btnFastPay.performClick()
            }
            15 -> {
                val quickOrderPresenter = fragment.quickOrderPresenter
                val activity = fragment.requireActivity()
                // Case 15 builds the other-options dialog. orderData is read before the dialog
                // opens and later decides whether the add-to-stack button shows.
                val orderData = fragment.getOrderData()
                val interactor = quickOrderPresenter.mOperationFuture as QuickOrderInteractor
                interactor.inject()
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val dialogView = activity.layoutInflater.inflate(R.layout.fragment_quickorder_dialog_options, null)
                builder.setView(dialogView)
                val titleView = TextView(activity)
                titleView.text = LoginActivity.getStringResources().getString(R.string.OtherOptions)
                titleView.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                titleView.gravity = Gravity.CENTER
                titleView.textSize = 18.0f
                titleView.setTypeface(null, Typeface.BOLD)
                builder.setCustomTitle(titleView)
                val dialog: AlertDialog = builder.create()
                val btnPopupDiscount = dialogView.findViewById<Button>(R.id.btnPopupDiscount)
                val btnPopupGuest = dialogView.findViewById<Button>(R.id.btnPopupGuest)
                val btnPopupPrint = dialogView.findViewById<Button>(R.id.btnPopupPrint)
                val btnPopupPrintKitchen = dialogView.findViewById<Button>(R.id.btnPopupPrintKitchen)
                val btnMoney = dialogView.findViewById<Button>(R.id.btnMoney)
                val btnAddStack = dialogView.findViewById<Button>(R.id.btnAddStack)
                val btnSaleTax = dialogView.findViewById<Button>(R.id.btnSaleTax)
                interactor.inject()
                // flavorType is fixed to WAITER here, so the first branch runs only when WAITER's
                // description equals "kitchenPlay". Otherwise the two BUPOS descriptions choose
                // between the second and third branches.
                val flavorType = Constants.FlavorType.WAITER
                if ("kitchenPlay" == flavorType.description) {
                    // Each branch applies the same three-way rule to btnPopupPrint. Without
                    // MANUAL_PRINT authorization for the current user it is disabled and dimmed; a
                    // cash printer type other than the two named values enables it; those two
                    // values disable it again. The branches differ only in the label.
                    if (!interactor.userService.isUserAuthorized(
                            Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id
                        )
                    ) {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        // The label adds the cash printer name on a second line, in parentheses.
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                    } else if (AppData.printerTypeCash != "NO Printer_Cash"
                        && AppData.printerTypeCash != "Direct Printer_Cash"
                    ) {
                        btnPopupPrint.isEnabled = true
                        btnPopupPrint.alpha = 1.0f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                    } else {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                    }
                } else if ("kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                    && "kitchenPlay" != Constants.FlavorType.BUPOS.description
                ) {
                    if (!interactor.userService.isUserAuthorized(
                            Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id
                        )
                    ) {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        // Here the second line names the cashier direct printer instead.
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                    } else if (AppData.printerTypeCash != "NO Printer_Cash"
                        && AppData.printerTypeCash != "Direct Printer_Cash"
                    ) {
                        btnPopupPrint.isEnabled = true
                        btnPopupPrint.alpha = 1.0f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                    } else {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                    }
                } else {
                    if (!interactor.userService.isUserAuthorized(
                            Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id
                        )
                    ) {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        // Plain label with no printer name.
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print)
                    } else if (AppData.printerTypeCash != "NO Printer_Cash"
                        && AppData.printerTypeCash != "Direct Printer_Cash"
                    ) {
                        btnPopupPrint.isEnabled = true
                        btnPopupPrint.alpha = 1.0f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print)
                    } else {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print)
                    }
                }
                interactor.inject()
                // The kitchen print button follows the same rule against printerTypeKitchen and
                // its two named values, with the kitchen printer name on the second line.
                if ("kitchenPlay" == flavorType.description) {
                    if (!interactor.userService.isUserAuthorized(
                            Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id
                        )
                    ) {
                        btnPopupPrintKitchen.isEnabled = false
                        btnPopupPrintKitchen.alpha = 0.5f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else if (AppData.printerTypeKitchen != "NO Printer_Kitchen"
                        && AppData.printerTypeKitchen != "Direct Printer_Kitchen"
                    ) {
                        btnPopupPrintKitchen.isEnabled = true
                        btnPopupPrintKitchen.alpha = 1.0f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else {
                        btnPopupPrintKitchen.isEnabled = false
                        btnPopupPrintKitchen.alpha = 0.5f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    }
                } else if ("kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                    && "kitchenPlay" != Constants.FlavorType.BUPOS.description
                ) {
                    if (!interactor.userService.isUserAuthorized(
                            Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id
                        )
                    ) {
                        btnPopupPrintKitchen.isEnabled = false
                        btnPopupPrintKitchen.alpha = 0.5f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else if (AppData.printerTypeKitchen != "NO Printer_Kitchen"
                        && AppData.printerTypeKitchen != "Direct Printer_Kitchen"
                    ) {
                        btnPopupPrintKitchen.isEnabled = true
                        btnPopupPrintKitchen.alpha = 1.0f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else {
                        btnPopupPrintKitchen.isEnabled = false
                        btnPopupPrintKitchen.alpha = 0.5f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) +
                                "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    }
                } else {
                    // In the third flavour case the kitchen print button is removed from the
                    // layout rather than dimmed.
                    btnPopupPrintKitchen.visibility = View.GONE
                }
                // Add-to-stack appears only for a quick order with at least one cart item; an
                // empty cart or another action type hides it.
                if (orderData.action == Constants.OrderActionType.QUICK_ORDER.code
                    && AppData.ORDER_CART_ITEM_LIST.size > 0
                ) {
                    btnAddStack.visibility = View.VISIBLE
                } else {
                    btnAddStack.visibility = View.GONE
                }
                // Without DISCOUNT authorization the discount button still takes taps, but routes
                // them to the unauthorised click handler with code 1 and to the unauthorised touch
                // listener. With the authorization, code 2 of the options listener runs against
                // this dialog.
                if (!interactor.userService.isUserAuthorized(
                        Constants.UserAuthorizations.DISCOUNT.code, AppData.user.id
                    )
                ) {
                    btnPopupDiscount.alpha = 0.5f
                    btnPopupDiscount.setOnClickListener(ViewOnClickListenerUnAuthorised(1, activity))
                    btnPopupDiscount.setOnTouchListener(ViewOnTouchListeneUnAuthorised())
                } else {
                    btnPopupDiscount.setOnClickListener(QuickOrderOptionsClickListener(dialog, quickOrderPresenter, 2))
                }
                // When sale tax is off in AppData the button is dimmed and disabled, so it
                // delivers no taps even though its listener is set below.
                if (!AppData.isSaleTaxEnable) {
                    btnSaleTax.alpha = 0.5f
                    btnSaleTax.isEnabled = false
                }
                // Listener codes are 3 for add to stack, 4 for guest, 5 for print and 6 for
                // kitchen print. The money and sale-tax buttons share
                // QuickOrderMoneySaleTaxClickListener, built with their arguments in different
                // orders.
                btnAddStack.setOnClickListener(QuickOrderOptionsClickListener(dialog, quickOrderPresenter, 3))
                btnMoney.setOnClickListener(QuickOrderMoneySaleTaxClickListener(interactor, activity, quickOrderPresenter, dialog))
                btnPopupGuest.setOnClickListener(QuickOrderOptionsClickListener(quickOrderPresenter, dialog, 4))
                btnPopupPrint.setOnClickListener(QuickOrderOptionsClickListener(quickOrderPresenter, dialog, 5))
                btnPopupPrintKitchen.setOnClickListener(QuickOrderOptionsClickListener(quickOrderPresenter, dialog, 6))
                btnSaleTax.setOnClickListener(QuickOrderMoneySaleTaxClickListener(interactor, dialog, quickOrderPresenter, activity))
                dialog.show()
            }
            16 -> {
                // Case 16 expands the sliding panel; mLayout!! throws NullPointerException if the
                // layout is not set.
                fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            }
            17 -> {
                // Case 17 clears the order info and the partial-paid list first, then takes its
                // next step from tagTableOrder; an unknown tag does nothing more.
                fragment.cleanPanelOrderInfo()
                AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
                when (fragment.tagTableOrder) {
                    "QuickOrder" -> {
                        // For a quick order the panel collapses, llpos4 replaces llpos1, the
                        // scanner is hidden and any mPreview is released.
                        fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                        fragment.llpos4.setVisibility(View.VISIBLE)
                        fragment.llpos1.setVisibility(View.GONE)
                        fragment.llBarcodeScanner.setVisibility(View.GONE)
                        val mPreview = fragment.mPreview
                        if (mPreview != null) {
                            mPreview.release()
                        }
                    }
                    "Table" -> {
                        // For a table, the order action type picks insert, update or add, with 1
                        // and tableId passed to insert and update. Any other type sends nothing.
                        if (fragment.order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code) {
                            fragment.quickOrderPresenter.insertTableOrder(
                                fragment.getOrderData(),
                                fragment.requireActivity(),
                                1,
                                fragment.tableId
                            )
                        } else if (fragment.order_action_type == Constants.OrderActionType.TABLE_UPDATE.code) {
                            fragment.quickOrderPresenter.updateTableOrder(
                                fragment.getOrderData(),
                                fragment.requireActivity(),
                                1,
                                fragment.tableId
                            )
                        } else if (fragment.order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                            // Adding to an existing table goes through the interactor rather than
                            // the presenter, with the presenter passed along.
                            val quickOrderPresenter = fragment.quickOrderPresenter
                            val orderData = fragment.getOrderData()
                            val activity = fragment.requireActivity()
                            val tableId = fragment.tableId
                            (quickOrderPresenter.mOperationFuture as QuickOrderInteractor).addTableOrder(
                                quickOrderPresenter,
                                orderData,
                                activity,
                                tableId
                            )
                        }
                    }
                    "OnlineUpdate" -> {
                        // For an online update the action bar is reset and OnlineOrdersFragment
                        // replaces this screen in frame_container; activity!! throws if the
                        // fragment is detached.
                        fragment.manageActionBar(
                            R.drawable.newpos_back,
                            LoginActivity.getStringResources().getString(R.string.onlineMarketsetting)
                        )
                        val transaction =
                            fragment.activity!!.supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.frame_container, OnlineOrdersFragment(), null)
                        transaction.commit()
                    }
                    "PackageUpdate" -> {
                        // For a package update the order is sent through editCourierOrder before
                        // ActiveOrdersFragment replaces this screen, while the fragment's order
                        // data is still present.
                        val quickOrderPresenter = fragment.quickOrderPresenter
                        val orderData = fragment.getOrderData()
                        val activity = fragment.requireActivity()
                        (quickOrderPresenter.mOperationFuture as QuickOrderInteractor).editCourierOrder(
                            orderData,
                            activity
                        )
                        fragment.manageActionBar(
                            R.drawable.arrow_down_float,
                            LoginActivity.getStringResources().getString(R.string.Orders)
                        )
                        val transaction =
                            fragment.activity!!.supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.frame_container, ActiveOrdersFragment(), null)
                        transaction.commit()
                    }
                }
            }
            else -> {
                // Any other code acts as the back button. For each of the four known tags it
                // collapses the panel and shows llpos1 again, hides the scanner and llpos4, and
                // releases mPreview.
                fragment.log.info("imgBtnBack.setOnClickListener ")
                when (fragment.tagTableOrder) {
                    "QuickOrder" -> {
                        fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                        fragment.llpos1.setVisibility(View.VISIBLE)
                        fragment.llBarcodeScanner.setVisibility(View.GONE)
                        val mPreview = fragment.mPreview
                        if (mPreview != null) {
                            mPreview.release()
                        }
                        fragment.llpos4.setVisibility(View.GONE)
                        // Only the quick-order tag also hides the partial payment area.
                        fragment.llpartial.setVisibility(View.GONE)
                    }
                    "Table" -> {
                        // Table, online update and package update run identical steps; an unknown
                        // tag gets only the log line.
                        fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                        fragment.llpos1.setVisibility(View.VISIBLE)
                        fragment.llBarcodeScanner.setVisibility(View.GONE)
                        val mPreview = fragment.mPreview
                        if (mPreview != null) {
                            mPreview.release()
                        }
                        fragment.llpos4.setVisibility(View.GONE)
                    }
                    "OnlineUpdate" -> {
                        fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                        fragment.llpos1.setVisibility(View.VISIBLE)
                        fragment.llBarcodeScanner.setVisibility(View.GONE)
                        val mPreview = fragment.mPreview
                        if (mPreview != null) {
                            mPreview.release()
                        }
                        fragment.llpos4.setVisibility(View.GONE)
                    }
                    "PackageUpdate" -> {
                        fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                        fragment.llpos1.setVisibility(View.VISIBLE)
                        fragment.llBarcodeScanner.setVisibility(View.GONE)
                        val mPreview = fragment.mPreview
                        if (mPreview != null) {
                            mPreview.release()
                        }
                        fragment.llpos4.setVisibility(View.GONE)
                    }
                }
            }
        }
    }
}
