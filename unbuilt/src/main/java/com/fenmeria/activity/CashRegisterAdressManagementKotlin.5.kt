package com.fenmeria.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.AppData
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import java.util.regex.Pattern
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Payment screen fragment where a debt can be split between cash and credit. Each amount is typed
 * as a whole part and a decimal part in separate fields.
 */
class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {
    // Main Template

    lateinit var imgmap: ImageButton

    lateinit var imgsharedetail: ImageButton

    lateinit var btnTickOrderPayment: Button

    lateinit var llmap: LinearLayout

    // Payment screen

    lateinit var llCash: LinearLayout
    lateinit var llcredit: LinearLayout
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvTotalPayment: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var tvChangePayment: TextView
    lateinit var btnPay: Button
    lateinit var btnComplete: Button
    lateinit var btnback2: Button

    lateinit var btnCashPayment: ImageView

    lateinit var btnCreditPayment: ImageView

    /**
     * The amount owed. The remainder and change shown on screen are always worked out against this
     * value.
     */
    var  debtAmount =0.0


    // Main Layout

    lateinit var btnCancelActive: Button

    /**
     * Read by every amount watcher right after mergeValues, together with creditPaymentAmount, to
     * rebuild the remainder and the total.
     */
    var cashPaymentAmount = 0.0

    var creditPaymentAmount = 0.0

    /**
     * Recomputed by every amount watcher. Its sign decides whether change, nothing, or a remaining
     * amount is shown.
     */
    var remainingAmoount = 0.0

    /**
     * Removes every character that is not 0-9, so "12.50" becomes "1250" and "-3" becomes "3". The
     * sign and the decimal point are both lost, and an input with no digits returns an empty
     * string.
     */
    fun digitsOnly(s: String): String {
        val dec = Pattern.compile("[^0-9]")
        val decSp = dec.matcher(s)
        val dec2 = decSp.replaceAll("")
        return dec2
    }

    /**
     * handle button click, back, cancel , cash, credit , pay, complete
     * @param v
     */
    fun configureOrderDetailListeners(v: View) {

        v.setOnHoverListener(hoverListener())


        btnback2
            .setOnClickListener(backClickListener(this@CashRegisterAdressManagementKotlin))

        btnCancelActive
            .setOnClickListener(cancelActiveClickListener(this@CashRegisterAdressManagementKotlin))

        llCash.setOnClickListener(cashClickListener(this@CashRegisterAdressManagementKotlin))

        llcredit.setOnClickListener(creditClickListener(this@CashRegisterAdressManagementKotlin))

        // pay button click
        btnPay
            .setOnClickListener(payClickListener(this@CashRegisterAdressManagementKotlin))

        // complete button click
        btnComplete
            .setOnClickListener(completeClickListener(this@CashRegisterAdressManagementKotlin))

        // cash payment button click
        btnCashPayment
            .setOnClickListener(cashPaymentClickListener(this@CashRegisterAdressManagementKotlin))


        btnCreditPayment
            .setOnClickListener(creditPaymentClickListener(this@CashRegisterAdressManagementKotlin))

        //  region tvCashPaymentAmount TextChanged
        tvCashPaymentAmount.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(arg0: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                log.info("CashRegisterTableQuickOrder-> tvCashPaymentAmount")
                // A non-null tag on this field makes the watcher skip the whole recalculation, so
                // a tag set before text is written from code leaves the totals untouched.
                if (tvCashPaymentAmount.getTag() == null) {

                    // Both the whole and decimal texts are always passed, whichever one changed;
                    // the last argument is 1 for both cash fields and 2 for both credit fields.
                    mergeValues(
                        tvCashPaymentAmount.text
                            .toString(),
                        tvCashPaymentAmountDecimal.text
                            .toString(), 1

                    )
                    // Remaining is the debt minus everything tendered in both methods. For
                    // example, debt 50.0 with cash 30.0 and credit 25.0 gives -5.0.
                    remainingAmoount =
                        debtAmount - (cashPaymentAmount + creditPaymentAmount)

                    // A negative remainder means more was tendered than owed: its absolute value
                    // is shown as change (5.0 for the example above) and the remainder shows "-".
                    if (remainingAmoount < 0) {
                        tvChangePayment
                            .setText(
                                (Util
                                    .FormatDecimal(-1 * remainingAmoount)
                                        + " " + AppData.symbollocale)
                            )
                        tvRemainPayment
                            .setText("-")

                        // Called only when the tendered amount exceeds the debt. The other two
                        // branches call configPaymentScreenBotNoChange instead.
                        configPaymentScreenBotNoRemain()
                    } else if (remainingAmoount == 0.0) {
                        tvRemainPayment
                            .setText("-")
                        tvChangePayment
                            .setText("-")
                        configPaymentScreenBotNoChange()
                    } else {
                        // order not completed yet
                        tvRemainPayment
                            .setText(
                                (Util
                                    .FormatDecimal(remainingAmoount)
                                        + " " + AppData.symbollocale)
                            )
                        tvChangePayment
                            .setText("-")
                        configPaymentScreenBotNoChange()
                    }
                    // The total is the sum of the cash and credit amounts tendered, not the debt,
                    // and it is refreshed on every branch above.
                    tvTotalPayment
                        .setText(
                            (Util
                                .FormatDecimal(cashPaymentAmount
                                        + creditPaymentAmount)
                                    + " " + AppData.symbollocale)
                        )
                }
            }
        })
        // endregion

        // region tvCashPaymentAmountDecimal TextChanged
        tvCashPaymentAmountDecimal
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(arg0: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Same tag rule as the whole-part cash field: a non-null tag skips the update,
                    // and both cash texts are merged together.
                    if (tvCashPaymentAmountDecimal.getTag() == null) {

                        mergeValues(
                            tvCashPaymentAmount
                                .text
                                .toString(),
                            tvCashPaymentAmountDecimal
                                .text
                                .toString(), 1
                        )
                        remainingAmoount =
                            debtAmount - (cashPaymentAmount + creditPaymentAmount)

                        if (remainingAmoount < 0) {
                            tvChangePayment.setText(
                                (Util
                                    .FormatDecimal(
                                        -1 * remainingAmoount
                                    ) + " " + AppData.symbollocale)
                            )
                            tvRemainPayment
                                .setText("-")
                            configPaymentScreenBotNoRemain()
                        } else if (remainingAmoount == 0.0) {
                            tvRemainPayment
                                .setText("-")
                            tvChangePayment
                                .setText("-")
                            configPaymentScreenBotNoChange()
                        } else {
                            // order not completed yet
                            tvRemainPayment.setText(
                                (Util
                                    .FormatDecimal(remainingAmoount) + " " + AppData.symbollocale)
                            )
                            tvChangePayment
                                .setText("-")
                            configPaymentScreenBotNoChange()
                        }
                        tvTotalPayment.setText(
                            (Util
                                .FormatDecimal(
                                    (cashPaymentAmount + creditPaymentAmount)
                                ) + " " + AppData.symbollocale)
                        )
                        log.info(
                            "CashRegisterTableQuickOrder-> tvCashPaymentAmount:"
                                    + cashPaymentAmount
                        )
                    }
                }
            })
        // endregion

        // region tvCreditPaymentAmount TextChanged
        tvCreditPaymentAmount.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(arg0: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Same tag rule as the cash fields: a non-null tag skips the update, and both
                // credit texts are merged together with selector 2.
                if (tvCreditPaymentAmount.getTag() == null) {

                    mergeValues(
                        tvCreditPaymentAmount.text
                            .toString(),
                        tvCreditPaymentAmountDecimal.text
                            .toString(), 2

                    )
                    remainingAmoount =
                        debtAmount - (cashPaymentAmount + creditPaymentAmount)

                    // Same three-way split as the cash watchers: a negative remainder shows
                    // change, zero shows "-" for both, and a positive remainder shows what is
                    // still owed.
                    if (remainingAmoount < 0) {
                        tvChangePayment.setText(
                            Util
                                .FormatDecimal(-1 * remainingAmoount) + " " + AppData.symbollocale
                        )
                        tvRemainPayment
                            .setText("-")

                        configPaymentScreenBotNoRemain()

                    } else if (remainingAmoount == 0.0) {
                        tvRemainPayment
                            .setText("-")
                        tvChangePayment
                            .setText("-")
                        configPaymentScreenBotNoChange()

                    } else {
                        // order not completed yet

                        tvRemainPayment.setText(
                            Util
                                .FormatDecimal(remainingAmoount) + " " + AppData.symbollocale
                        )
                        tvChangePayment
                            .setText("-")
                        configPaymentScreenBotNoChange()

                    }
                    tvTotalPayment.setText(
                        Util
                            .FormatDecimal((cashPaymentAmount + creditPaymentAmount)) + " " + AppData.symbollocale
                    )

                    log.info(
                        "CashRegisterTableQuickOrder-> tvCreditPaymentAmount:"
                                + creditPaymentAmount
                    )
                }
            }
        })
        // endregion

        // region tvCreditPaymentAmountDecimal TextChanged
        tvCreditPaymentAmountDecimal
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                    // Same tag rule and the same credit merge as the whole-part credit field, so
                    // editing either credit part gives the same totals.
                    if (tvCreditPaymentAmountDecimal.getTag() == null) {

                        mergeValues(
                            tvCreditPaymentAmount
                                .text
                                .toString(),
                            tvCreditPaymentAmountDecimal
                                .text
                                .toString(), 2
                        )
                        remainingAmoount =
                            debtAmount - (cashPaymentAmount + creditPaymentAmount)

                        if (remainingAmoount < 0) {
                            tvChangePayment.setText(
                                (Util
                                    .FormatDecimal(
                                        -1 * remainingAmoount
                                    ) + " " + AppData.symbollocale)
                            )
                            tvRemainPayment
                                .setText("-")
                            configPaymentScreenBotNoRemain()

                        } else if (remainingAmoount == 0.0) {
                            tvRemainPayment
                                .setText("-")
                            tvChangePayment
                                .setText("-")
                            configPaymentScreenBotNoChange()

                        } else {
                            // order not completed yet
                            tvRemainPayment.setText(
                                (Util
                                    .FormatDecimal(remainingAmoount) + " " + AppData.symbollocale)
                            )
                            tvChangePayment
                                .setText("-")
                            configPaymentScreenBotNoChange()

                        }
                        tvTotalPayment.setText(
                            (Util
                                .FormatDecimal(
                                    (cashPaymentAmount + creditPaymentAmount)
                                ) + " " + AppData.symbollocale)
                        )
                        log.info(
                            "CashRegisterTableQuickOrder-> tvCreditPaymentAmount:"
                                    + creditPaymentAmount
                        )
                    }
                }
            })

        // endregion

        tvCashPaymentAmount.onFocusChangeListener = cashAmountFocusListener(this@CashRegisterAdressManagementKotlin)

        // focus listener
        tvCreditPaymentAmount
            .onFocusChangeListener = creditAmountFocusListener(this@CashRegisterAdressManagementKotlin)


        llmap.setOnClickListener(mapClickListener(this@CashRegisterAdressManagementKotlin))

        imgmap.setOnClickListener(imgMapClickListener(this@CashRegisterAdressManagementKotlin))

        imgsharedetail.setOnClickListener(shareDetailClickListener(this@CashRegisterAdressManagementKotlin))

        btnTickOrderPayment.setOnClickListener(tickOrderPaymentClickListener(this@CashRegisterAdressManagementKotlin))

    }

    companion object {
        /**
         * One logger is shared by all instances of this fragment.
         */
        var log: Logger = LoggerFactory
            .getLogger(CashRegisterAdressManagementKotlin::class.java)
    }

}
