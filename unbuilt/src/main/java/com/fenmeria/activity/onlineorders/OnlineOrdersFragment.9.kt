package com.fenmeria.activity.onlineorders

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.reposkitchen.R

/**
 * Payment screen fragment. It also acts as the cash-online, printer and cloud-sync observer, so
 * those callbacks land on the same instance that owns these buttons.
 */
class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed, PrinterObserver, CloudSyncObserver {

    /**
     * Must be assigned before setPrintButtonState runs, or the lateinit access throws. The call
     * there also casts it to UserServiceImpl.
     */
    lateinit var userService: com.fenmeria.services.UserService

    /**
     * Sets label, enabled state and alpha of the four print buttons from the MANUAL_PRINT
     * authorization of AppData.user and the two printer settings. All four buttons always end in
     * the same state.
     */
    fun setPrintButtonState() {
        // Throws ClassCastException if userService holds any UserService other than
        // UserServiceImpl.
        if (!(userService as UserServiceImpl).isUserAuthorized(
                Constants.UserAuthorizations.MANUAL_PRINT.code,
                AppData.user.id
            )
        ) {
            // Without MANUAL_PRINT the buttons are disabled at half alpha whatever the printer
            // setup. The branches below change only their label.
            btnPrintnaftercomplete.isEnabled = false
            btnPrintnaftercomplete.alpha = .5f
            btnPrintstate.isEnabled = false
            btnPrintstate.alpha = .5f
            btnPrintneworder.isEnabled = false
            btnPrintneworder.alpha = .5f
            btnPrintcomplete.isEnabled = false
            btnPrintcomplete.alpha = .5f
            // These are exact, case-sensitive string matches. Any other value, including an empty
            // one, counts as a configured printer.
            if (AppData.printerTypeCash == "NO Printer_Cash" && AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                LoginActivity.getStringResources().getString(
                    R.string.Print
                ).also {
                    btnPrintnaftercomplete.text = it
                }
                btnPrintstate.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintneworder.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintcomplete.text = LoginActivity.getStringResources().getString(R.string.Print)

            } else if (AppData.printerTypeCash == "NO Printer_Cash"
            ) {

                // With only one printer left, the label names it on a second line, e.g. Print,
                // newline, "( " + Printer_Kitchen text + " )".
                btnPrintnaftercomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintstate.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintneworder.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintcomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")

            } else if (AppData.printerTypeKitchen == "NO Printer_Kitchen"
            ) {
                btnPrintnaftercomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintstate.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintneworder.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintcomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")

            } else {
                btnPrintnaftercomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintstate.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintneworder.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintcomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
            }
        } else {

            // An authorized user with neither printer configured gets the same disabled look as an
            // unauthorized one.
            if (AppData.printerTypeCash == "NO Printer_Cash" && AppData.printerTypeKitchen == "NO Printer_Kitchen"
            ) {
                btnPrintnaftercomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintnaftercomplete.isEnabled = false
                btnPrintnaftercomplete.alpha = .5f
                btnPrintstate.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintstate.isEnabled = false
                btnPrintstate.alpha = .5f
                btnPrintneworder.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintneworder.isEnabled = false
                btnPrintneworder.alpha = .5f
                btnPrintcomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintcomplete.isEnabled = false
                btnPrintcomplete.alpha = .5f
            } else if (AppData.printerTypeCash == "NO Printer_Cash"
            ) {
                // 11f lets the two-line label fit. Only the authorized single-printer branches set
                // it, so other branches keep whatever size the button already has.
                btnPrintnaftercomplete.textSize = 11f
                btnPrintnaftercomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintnaftercomplete.isEnabled = true
                btnPrintnaftercomplete.alpha = 1f
                btnPrintstate.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintstate.isEnabled = true
                btnPrintstate.alpha = 1f
                btnPrintstate.textSize = 11f
                btnPrintneworder.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintneworder.isEnabled = true
                btnPrintneworder.alpha = 1f
                btnPrintneworder.textSize = 11f
                btnPrintcomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintcomplete.isEnabled = true
                btnPrintcomplete.alpha = 1f
                btnPrintcomplete.textSize = 11f
            } else if (AppData.printerTypeKitchen == "NO Printer_Kitchen"
            ) {
                btnPrintnaftercomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintnaftercomplete.isEnabled = true
                btnPrintnaftercomplete.alpha = 1f
                btnPrintnaftercomplete.textSize = 11f
                btnPrintstate.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintstate.isEnabled = true
                btnPrintstate.alpha = 1f
                btnPrintstate.textSize = 11f
                btnPrintneworder.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintneworder.isEnabled = true
                btnPrintneworder.alpha = 1f
                btnPrintneworder.textSize = 11f
                btnPrintcomplete.text =
                    LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                btnPrintcomplete.isEnabled = true
                btnPrintcomplete.alpha = 1f
                btnPrintcomplete.textSize = 11f
            } else {
                // Both printers configured: everything is re-enabled at full alpha. This undoes a
                // disabled state left by an earlier call, so the method can run again after
                // settings change.
                btnPrintnaftercomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintnaftercomplete.isEnabled = true
                btnPrintnaftercomplete.alpha = 1f
                btnPrintstate.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintstate.isEnabled = true
                btnPrintstate.alpha = 1f
                btnPrintneworder.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintneworder.isEnabled = true
                btnPrintneworder.alpha = 1f
                btnPrintcomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintcomplete.isEnabled = true
                btnPrintcomplete.alpha = 1f

            }
        }
    }

    /**
     * These views must be bound before setPrintButtonState or any setViewOnFocus method is called.
     */
    lateinit var btnPrintstate: Button
    lateinit var btnPrintcomplete: Button
    lateinit var btnPrintneworder: Button
    lateinit var btnPrintnaftercomplete: Button
    lateinit var llcredit: LinearLayout
    lateinit var llCash: LinearLayout
    lateinit var llMealPlug: LinearLayout
    lateinit var btnCreditPayment: ImageView
    lateinit var btnCashPayment: ImageView
    lateinit var btnMealPlugPayment: ImageView


    /**
     * Marks cash as the selected payment row. Each setViewOnFocus method restyles all three rows,
     * text fields and icons, so whichever ran last decides the look.
     */
    fun setViewOnFocusCash() {
        // Phone layouts use the checkbox borders and tablet layouts the input borders. The _flu
        // and _flue variants go on the two rows that are not selected.
        if (!ScreenOrientationManager.isScreenSetForTablet) {

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
        } else {
            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        // Highlighted icon for cash, dimmed icons for ticket and credit
        tvCashPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        // Raw drawable ids skip R, so they must match the ids generated for this build. This cash
        // id differs from the 2131231011 that the other two methods set.
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231010, MainApplication.appContext.theme))

        tvTicketPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        // Same ticket id as in setViewOnFocusCredit, which also leaves ticket unselected.
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231942, MainApplication.appContext.theme))

        tvCreditPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        // Same credit id as in setViewOnFocusTicket. Only setViewOnFocusCredit sets a different
        // one.
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131230987, MainApplication.appContext.theme))

    }

    /**
     * Marks credit as the selected payment row, with the same full restyle as setViewOnFocusCash.
     */
    fun setViewOnFocusCredit() {
        if (!ScreenOrientationManager.isScreenSetForTablet) {

            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )
            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
        } else {
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )
            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        // Highlighted icon for credit, dimmed icons for cash and ticket
        tvCreditPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        // The only place that sets this credit icon id. The other two methods set 2131230987.
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231523, MainApplication.appContext.theme))

        tvCashPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231011, MainApplication.appContext.theme))

        tvTicketPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231942, MainApplication.appContext.theme))

    }

    /**
     * Marks ticket as the selected payment row, backed by llMealPlug and btnMealPlugPayment.
     */
    fun setViewOnFocusTicket() {
        if (!ScreenOrientationManager.isScreenSetForTablet) {

            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
        } else {
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        // Highlighted icon for ticket, dimmed icons for cash and credit
        tvTicketPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        // The only place that sets this ticket icon id. The other two methods set 2131231942.
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231941, MainApplication.appContext.theme))

        tvCashPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231011, MainApplication.appContext.theme))

        tvCreditPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131230987, MainApplication.appContext.theme))


    }

    /**
     * These fields live in the companion, so every instance shares one set, and whichever assigns
     * them last is the one styled. They must be assigned before any setViewOnFocus method runs.
     */
    companion object {
        lateinit var tvCreditPaymentAmount: EditText
        lateinit var tvCashPaymentAmount: EditText
        lateinit var tvTicketPaymentAmount: EditText
    }


}
