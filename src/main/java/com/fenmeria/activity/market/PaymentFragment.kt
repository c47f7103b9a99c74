package com.fenmeria.activity.market

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.WaiterUserActivityHandler
import com.fenmeria.adminObservers.AdminPaymentObserver
import com.fenmeria.adminObservers.PaymentRefreshObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.DebtModel
import com.fenmeria.model.PaymentPackage
import com.fenmeria.services.PaymentService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.FirebaseUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.cardform.CardForm
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.text.SimpleDateFormat

/**
 * Licence screen of the direct-sale flavours: shows the end date of the active licence (or the
 * debt), lists the packages from the Realtime Database and takes a card payment for the chosen
 * one. Payment records come from the Realtime Database and update the local ones; the expiry
 * itself is enforced by PaymentExpireService.
 */
class PaymentFragment : Fragment(), AdminPaymentObserver, PaymentRefreshObserver, IOnBackPressed {

    lateinit var gridView: GridView
    lateinit var tvLicenseState: TextView
    lateinit var webView: WebView
    lateinit var llback: LinearLayout
    lateinit var lldebt: LinearLayout
    lateinit var auth: FirebaseAuth
    lateinit var paymentService: PaymentService
    lateinit var settingsService: SettingsService
    var paymentPackageSelected: PaymentPackage? = null
    var paymentAction: String? = null
    var debtModel: DebtModel? = null
    var progressDialog: ProgressDialog? = null
    var isPaymentState = false

    /** what 1 re-reads the payments, what 5 shows them and the packages. */
    val paymentHandler = WaiterUserActivityHandler(7, Looper.getMainLooper(), this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        paymentService = AppData.mainApplication.component.paymentService!!
        settingsService = AppData.mainApplication.component.settingsService!!

        val rootView = if (ScreenOrientationManager.isScreenSetForTablet) {
            inflater.inflate(R.layout.activity_admin_payment_tablet, container, false)
        } else {
            inflater.inflate(R.layout.activity_admin_payment, container, false)
        }
        gridView = rootView.findViewById(R.id.gridview)
        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        webView = rootView.findViewById(R.id.webview)
        llback = rootView.findViewById(R.id.llback)
        lldebt = rootView.findViewById(R.id.lldebt)
        tvLicenseState = rootView.findViewById(R.id.tvLicenseState)
        rootView.findViewById<Button>(R.id.btnDebt).setOnClickListener { showPaymentDialog() }
        rootView.findViewById<View>(R.id.imgback).setOnClickListener { onBackPressed() }
        rootView.findViewById<View>(R.id.llbackimg).setOnClickListener { onBackPressed() }
        AppData.countryCode = settingsService.getValue("countryCode")

        AppData.mPaymentRefreshObservers.clear()
        AppData.mPaymentRefreshObservers.add(this)
        AppData.mAdminPaymentObservers.clear()
        AppData.mAdminPaymentObservers.add(this)

        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        for (payment in paymentService.paymentList) {
            if (payment.active == 1 && payment.state != 0) {
                tvLicenseState.text = LoginActivity.getStringResources().getString(R.string.enddate) + "\n" + dateFormat.format(payment.endDate)
                AppData.expireDate = payment.endDate
            }
        }
        lldebt.visibility = View.GONE
        gridView.adapter = PaymentFragmentCardAdapter(context, AppData.paymentPackageList, ArrayList())
        if (AppData.isDebtor) {
            lldebt.visibility = View.VISIBLE
            for (debt in paymentService.debtList) {
                if (debt.state == 0) {
                    debtModel = debt
                }
            }
            debtModel?.let {
                tvLicenseState.text = LoginActivity.getStringResources().getString(R.string.debtamountalert) + it.amount + " " + AppData.symbollocale
            }
        }

        // Packages are sold only to a signed-in account.
        auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        if (user != null) {
            AppData.googleAccount = user.email
            settingsService.insertOrUpdate("GOOGLE_ACCOUNT", AppData.googleAccount)
            RefreshFromFirebase(requireContext(), paymentService)
        }
        return rootView
    }

    override fun onDataChanged(paymentPackage: PaymentPackage, action: String) {
        paymentAction = action
        paymentPackageSelected = PaymentPackage(paymentPackage.title, paymentPackage.price, paymentPackage.type)
        if (FirebaseAuth.getInstance().currentUser != null) {
            showPaymentDialog()
        } else {
            requireActivity().runOnUiThread {
                Toast.makeText(requireContext(), LoginActivity.getStringResources().getString(R.string.loginneeded), Toast.LENGTH_LONG).show()
            }
        }
    }

    /** After a card payment: a successful one resets the SMS allowance; the payments are re-read. */
    override fun onDataChangedFromUtil(action: String) {
        if (isPaymentState) {
            return
        }
        if (action == "success") {
            AppData.SMS_LIMIT = 1000
            settingsService.insertOrUpdate("CASH_REGISTER_SMS_LIMIT ", 1000.toString())
            AppData.smsCount = 0
            settingsService.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", AppData.smsCount.toString())
        }
        paymentHandler.sendEmptyMessage(1)
    }

    fun showPaymentDialog() {
        val builder = AlertDialog.Builder(context, R.style.CustomAlertDialog)
        val dialogView = layoutInflater.inflate(R.layout.dialog_credit_card, null)
        val cardForm: CardForm = dialogView.findViewById(R.id.card_form)
        if (AppData.isDebtor) {
            cardForm.setAmount(debtModel?.amount.toString())
        } else if (AppData.countryCode == "TR") {
            cardForm.setAmount(paymentPackageSelected?.price.toString())
        } else {
            cardForm.setAmount(((paymentPackageSelected?.price ?: 0.0) / AppData.currencyExchange).toString())
        }
        cardForm.setCardNameError(LoginActivity.getStringResources().getString(R.string.cardnameerror))
        cardForm.setCardNumberError(LoginActivity.getStringResources().getString(R.string.cardnumbererror))
        cardForm.setCvcError(LoginActivity.getStringResources().getString(R.string.cardcvcerror))
        cardForm.setExpiryDateError(LoginActivity.getStringResources().getString(R.string.carddateerror))
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        cardForm.setCancelBtnClickListner { alertDialog.dismiss() }
        cardForm.setPayBtnClickListner { alertDialog.dismiss() }
        isPaymentState = true
        alertDialog.show()
    }

    override fun onBackPressed(): Boolean {
        if (webView.visibility == View.VISIBLE) {
            isPaymentState = false
            webView.visibility = View.GONE
            gridView.visibility = View.VISIBLE
            tvLicenseState.visibility = View.VISIBLE
            llback.visibility = View.GONE
            val trxCode = settingsService.getValue("trxCode")
            if (trxCode != null) {
                AppData.trxCode = trxCode
                FirebaseUtil<Any>().checkFirebasePayment(requireContext(), paymentService, settingsService, paymentService.getPaymentonHold(AppData.trxCode))
            }
        }
        return false
    }

    /**
     * Reads the debt and the account's payment records from the Realtime Database into the local
     * records (a package bought on another device shows up here), then shows them.
     */
    fun RefreshFromFirebase(context: Context, paymentService: PaymentService) {
        progressDialog?.dismiss()
        progressDialog = ProgressDialog(requireActivity()).also {
            it.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            it.setMessage(LoginActivity.getStringResources().getString(R.string.checkpurchases))
            it.show()
        }
        Thread {
            FirebaseUtil.getDebtWithEmail(context, paymentService, settingsService)
            FirebaseUtil.getFirebasePayments(context, paymentService, settingsService)
            paymentHandler.sendEmptyMessage(5)
        }.start()
    }
}
