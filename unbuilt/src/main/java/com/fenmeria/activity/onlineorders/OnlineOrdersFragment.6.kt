package com.fenmeria.activity.onlineorders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.printer.USBPrinter
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Screen for online orders. It registers as an observer for online order, printer and cloud sync
 * events, and it can handle the back button.
 */
class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed, PrinterObserver,
    CloudSyncObserver {

    /**
     * This is non-null only when ScreenOrientationManager.isScreenSetForPhone() was true in
     * onCreateView.
     */
    var mLayout: SlidingUpPanelLayout? = null
    /**
     * This is read from AppData when the fragment is constructed. The authorization checks below
     * read AppData.user.id directly, not this property.
     */
    var user: User = AppData.user

    lateinit var userService: UserService

    lateinit var txt_active_completed_time: TextView
    lateinit var txt_active_user_name: TextView
    lateinit var txt_active_orders_info: TextView
    lateinit var totalPrice1: TextView
    lateinit var layoutgoneListView: ListView
    lateinit var btnEditOrder: Button
    lateinit var ll_active_visibility: CoordinatorLayout
    lateinit var btnCancelOrderActive: Button
    lateinit var discountActiveprice: TextView
    lateinit var llgoneDis: LinearLayout
    lateinit var llgoneDistotal: LinearLayout
    lateinit var llgoneTax: LinearLayout
    lateinit var tvTaxAmount: TextView
    lateinit var tvTaxName: TextView
    lateinit var totalAfterDisPrice: TextView
    lateinit var totalPrice: TextView
    lateinit var btnEditOrder2: Button
    lateinit var price_info: TextView
    lateinit var txtOrderType: TextView
    lateinit var llEditHis: LinearLayout
    lateinit var llInfo: LinearLayout
    lateinit var llName: LinearLayout
    lateinit var llPhone: LinearLayout
    lateinit var llAdressInfoGone: LinearLayout
    lateinit var txtAdressInfo: TextView
    lateinit var llDisRef: LinearLayout
    lateinit var txt_dis_ref: TextView
    lateinit var llShareDetail: LinearLayout
    lateinit var txtName: TextView
    lateinit var txtPhone: TextView

    lateinit var llOrderNote: LinearLayout
    lateinit var txtOrderNote: TextView
    lateinit var llOrderInfo: LinearLayout
    lateinit var llUserOrderInfo: LinearLayout
    lateinit var llCreate: LinearLayout
    lateinit var llOrderTip: LinearLayout


    lateinit var llcompleteButtonstop: ConstraintLayout
    lateinit var llnewOrdertop: ConstraintLayout
    lateinit var llstatebutttonstop: ConstraintLayout
    lateinit var llaftercompletedtop: ConstraintLayout
    lateinit var llcompleteButtonsbot: ConstraintLayout
    lateinit var llnewOrderbot: ConstraintLayout
    lateinit var llstatebutttonsbot: ConstraintLayout
    lateinit var llaftercompletedbot: ConstraintLayout
    lateinit var btnbackaftercomplete: Button
    lateinit var btnPrintnaftercomplete: Button
    lateinit var btnPrintneworder: Button
    lateinit var btnPrintstate: Button
    lateinit var btnPrintcomplete: Button
    lateinit var tvTotalAccount: TextView
    lateinit var tvTotalPayment: TextView
    lateinit var tvChangePayment: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var llChangePayment: LinearLayout
    lateinit var llRemainPayment: LinearLayout
    lateinit var llmap: LinearLayout
    lateinit var imgmap: ImageButton
    lateinit var btnTableCancelPayment: Button
    lateinit var llDetail: LinearLayout
    lateinit var btnCashPayment: ImageView
    lateinit var btnMealPlugPayment: ImageView
    lateinit var btnCreditPayment: ImageView
    lateinit var llCash: LinearLayout
    lateinit var llcredit: LinearLayout
    lateinit var llMealPlug: LinearLayout

    lateinit var txtPaymetInfo: TextView
    lateinit var llReport: LinearLayout
    lateinit var llonlinepayment: LinearLayout


    lateinit var txtCancelledPaymentInfo: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // This is logged on every view creation, including recreation after rotation.
        log.info("CashRegisterOnlineOrders-> onCreateView")

        var root: View? = null
        // All view lookups and listener setup share one try block. If any step throws, the lookups
        // after it never run, and those lateinit fields stay unassigned.
        try {
            root = inflater.inflate(R.layout.fragment_online_orders, container, false)
            txt_active_completed_time = root.findViewById(R.id.txt_active_completed_time)
            txt_active_user_name = root.findViewById(R.id.txt_active_user_name)
            totalPrice1 = root.findViewById(R.id.totalPrice1)
            txt_active_orders_info = root.findViewById(R.id.txt_active_orders_info)
            ll_active_visibility = root.findViewById(R.id.ll_active_visibility)
            btnCancelOrderActive = root.findViewById(R.id.btnCancelOrderActive)
            layoutgoneListView = root.findViewById(R.id.layoutgoneListView)
            btnEditOrder = root.findViewById(R.id.btnEditOrder)
            btnEditOrder2 = root.findViewById(R.id.btnEditOrder2)
            price_info = root.findViewById(R.id.price_info)
            llgoneDis = root.findViewById(R.id.llgoneDis)
            llgoneDistotal = root.findViewById(R.id.llgoneDistotal)
            discountActiveprice = root.findViewById(R.id.discountActiveprice)
            totalPrice = root.findViewById(R.id.totalPrice)
            totalAfterDisPrice = root.findViewById(R.id.totalAfterDisPrice)
            txtOrderType = root.findViewById(R.id.txrOrderType)

            llEditHis = root.findViewById(R.id.layoutgoneEditHis)
            llAdressInfoGone = root.findViewById(R.id.llAdressInfoGone)
            txtAdressInfo = root.findViewById(R.id.txtAdressInfo)
            llDisRef = root.findViewById(R.id.llDisRef)
            txt_dis_ref = root.findViewById(R.id.txt_dis_ref)

            val imgshare = root.findViewById<ImageButton>(R.id.imgshare)
            llShareDetail = root.findViewById(R.id.llShareOrder)

            llInfo = root.findViewById(R.id.llInfo)
            llName = root.findViewById(R.id.llName)
            llPhone = root.findViewById(R.id.llPhone)
            txtName = root.findViewById(R.id.txtName)
            txtPhone = root.findViewById(R.id.txtPhone)

            llOrderNote = root.findViewById(R.id.llOrderNote)
            llgoneTax = root.findViewById(R.id.llgoneTax)
            tvTaxAmount = root.findViewById(R.id.tvTaxAmount)
            tvTaxName = root.findViewById(R.id.tvTaxName)
            txtOrderNote = root.findViewById(R.id.txtOrderNote)
            llOrderInfo = root.findViewById(R.id.llOrderInfo)
            llUserOrderInfo = root.findViewById(R.id.llUserOrderInfo)
            llCreate = root.findViewById(R.id.llCreate)
            llOrderTip = root.findViewById(R.id.llOrderTip)

            val tvOrderer = root.findViewById<TextView>(R.id.tvOrderer)
            val tvOrderNote = root.findViewById<TextView>(R.id.tvOrderNote)
            val tvOrderType = root.findViewById<TextView>(R.id.tvOrderType)
            val tvOrderAddress = root.findViewById<TextView>(R.id.tvOrderAddress)

            llnewOrdertop = root.findViewById(R.id.llnewOrdertop)
            llstatebutttonstop = root.findViewById(R.id.llstatebutttonstop)
            llcompleteButtonstop = root.findViewById(R.id.llcompleteButtonstop)
            llaftercompletedtop = root.findViewById(R.id.llaftercompletedtop)
            llstatebutttonsbot = root.findViewById(R.id.llstatebutttonsbot)
            llcompleteButtonsbot = root.findViewById(R.id.llcompleteButtonsbot)
            llaftercompletedbot = root.findViewById(R.id.llaftercompletedbot)
            llnewOrderbot = root.findViewById(R.id.llnewOrderbot)

            btnbackaftercomplete = root.findViewById(R.id.btnbackaftercomplete)
            val btnbackNewOrder = root.findViewById<Button>(R.id.btnbackneworder)
            val btnbackState = root.findViewById<Button>(R.id.btnbackstate)
            val btnbackComplete = root.findViewById<Button>(R.id.btnbackcomplete)

            btnPrintnaftercomplete = root.findViewById(R.id.btnPrintnaftercomplete)
            btnPrintneworder = root.findViewById(R.id.btnPrintneworder)
            btnPrintstate = root.findViewById(R.id.btnPrintstate)
            btnPrintcomplete = root.findViewById(R.id.btnPrintcomplete)

            val rejectOrdernewOrder = root.findViewById<Button>(R.id.btnRejectOrder)
            val AcceptOrdernewOrder = root.findViewById<Button>(R.id.btnAcceptOrder)
            val cancelOrderState = root.findViewById<Button>(R.id.btnCancelOrder)
            val sendOrderStaste = root.findViewById<Button>(R.id.btnSendOrder)
            val cancelOrderComplete = root.findViewById<Button>(R.id.btnCancelOrder2)
            val completeOrderComplete = root.findViewById<Button>(R.id.btnCompleteOrder)
            tvTotalAccount = root.findViewById(R.id.tv_total_account)

            llMealPlug = root.findViewById(R.id.llMealPlug)
            llCash = root.findViewById(R.id.llCash)
            llcredit = root.findViewById(R.id.llCredit)
            tvCashPaymentAmount = root.findViewById(R.id.editTextNakitTutari)
            tvCashPaymentAmountDecimal = root.findViewById(R.id.editTextNakitTutariDecimal)
            tvCreditPaymentAmount = root.findViewById(R.id.editTextKKartTutari)
            tvCreditPaymentAmountDecimal = root.findViewById(R.id.editTextKKartTutariDecimal)
            tvTicketPaymentAmount = root.findViewById(R.id.editTextYemekFisTutari)
            tvTicketPaymentAmountDecimal = root.findViewById(R.id.editTextYemekFisTutariDecimal)
            val txtCashSeparator = root.findViewById<TextView>(R.id.txtcashseparator)
            val txtCreditSeparator = root.findViewById<TextView>(R.id.txtcreditseparator)
            val txtTicketSeparator = root.findViewById<TextView>(R.id.txtticketseparator)
            tvTotalPayment = root.findViewById(R.id.tvTotalPayment)
            tvRemainPayment = root.findViewById(R.id.tvRemainPayment)
            tvChangePayment = root.findViewById(R.id.tvChangePayment)
            btnTableCancelPayment = root.findViewById(R.id.btnTableCancelPayment)
            val btnTablePayment = root.findViewById<Button>(R.id.btnPay)
            llDetail = root.findViewById(R.id.llDetail)
            llonlinepayment = root.findViewById(R.id.llonlinepayment)

            val imgsettings = root.findViewById<ImageButton>(R.id.imgSettings)
            val llSetting = root.findViewById<LinearLayout>(R.id.llSettings)
            llmap = root.findViewById(R.id.llmap)
            imgmap = root.findViewById(R.id.imgmap)
            txtPaymetInfo = root.findViewById(R.id.txtPaymetInfo)
            llReport = root.findViewById(R.id.llReport)
            txtCancelledPaymentInfo = root.findViewById(R.id.txtCancelledPaymentInfo)
            // This runs only after txtPaymetInfo and txtCancelledPaymentInfo have been looked up
            // above. Moving it earlier would touch lateinit fields before they are assigned.
            configureTxtPaymentInfo(0)

            llonlinepayment.setOnClickListener {

            }
            //printButtons Visibility
            setPrintButtonState()

            llmap.setOnClickListener {}
            imgmap.setOnClickListener {}

            val txtTicketPayment = root.findViewById<TextView>(R.id.txtTicketPayment)
            // The ticket payment label comes from AppData.payment_type, not from a layout string.
            txtTicketPayment.text = AppData.payment_type
            llChangePayment = root.findViewById(R.id.llChangePayment)
            llRemainPayment = root.findViewById(R.id.llRemainPayment)
            val llCashPayment = root.findViewById<LinearLayout>(R.id.llCashPayment)
            val llCreditPayment = root.findViewById<LinearLayout>(R.id.llCreditPayment)
            val llTicketPayment = root.findViewById<LinearLayout>(R.id.llTicketPayment)

            llCashPayment.setOnClickListener {

            }
            llCreditPayment.setOnClickListener {

            }
            llTicketPayment.setOnClickListener {

            }

            val imgFilter = root.findViewById<ImageButton>(R.id.imgFilter)
            imgFilter.setOnClickListener {

            }

            // The sliding panel is looked up only in the phone layout, so mLayout stays null on
            // other screens. The panel starts disabled, so the user cannot drag it open.
            if (ScreenOrientationManager.isScreenSetForPhone()) {
                mLayout = root.findViewById(R.id.sliding_layout)
                mLayout!!.addPanelSlideListener(PanelSlideListener(this))
                mLayout!!.isEnabled = false
            }

            // The settings icon shows or hides the settings panel. A hidden panel is GONE, so it
            // takes no layout space.
            imgsettings.setOnClickListener {
                if (llSetting.visibility == View.VISIBLE) llSetting.visibility =
                    View.GONE else llSetting.visibility = View.VISIBLE
            }
            llSetting.setOnClickListener {

            }

            btnTableCancelPayment.setOnClickListener {

            }

            //input kutusuna focusladığımızda bilgilerin silinmesi
            tvCashPaymentAmount.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        // On focus, a bare "0" placeholder is cleared so typing does not append to
                        // it. Otherwise the cursor goes to the end. On blur, an empty field goes
                        // back to "0". For example, "0" becomes "" on focus, the user types "12",
                        // and blur leaves "12". Each setText here also fires the AmountTextWatcher
                        // attached below.
                        if ((v as EditText).text.toString() == "0") v.setText("") else v.setSelection(v.text.toString().length)
                    } else {
                        if ((v as EditText).text.toString().isEmpty()) v.setText("0")
                    }
                }

            tvCreditPaymentAmount.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        if ((v as EditText).text.toString() == "0") v.setText("") else v.setSelection(v.text.toString().length)
                    } else {
                        if ((v as EditText).text.toString().isEmpty()) v.setText("0")
                    }
                }

            tvTicketPaymentAmount.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        if ((v as EditText).text.toString() == "0") v.setText("") else v.setSelection(v.text.toString().length)
                    } else {
                        if ((v as EditText).text.toString().isEmpty()) v.setText("0")
                    }
                }
            // Watcher indices: 0 to 2 are the decimal parts of cash, credit and ticket, and 3 to 5
            // are their whole-number parts. AmountTextWatcher tells the six fields apart only by
            // this number, so the order of this mapping must stay in step with it.
            tvCashPaymentAmountDecimal.addTextChangedListener(AmountTextWatcher(0))
            tvCreditPaymentAmountDecimal.addTextChangedListener(AmountTextWatcher(1))
            tvTicketPaymentAmountDecimal.addTextChangedListener(AmountTextWatcher(2))
            tvCashPaymentAmount.addTextChangedListener(AmountTextWatcher(3))
            tvCreditPaymentAmount.addTextChangedListener(AmountTextWatcher(4))
            tvTicketPaymentAmount.addTextChangedListener(AmountTextWatcher(5))

            //Cash payment

            btnCashPayment = root.findViewById(R.id.btnCashPayment)
            btnCashPayment.setOnClickListener {

            }

            btnMealPlugPayment = root.findViewById(R.id.btnMealPlug)
            btnMealPlugPayment.setOnClickListener {

            }

            //Credit Payment

            btnCreditPayment = root.findViewById(R.id.btnCreditPayment)
            btnCreditPayment.setOnClickListener {

            }

             llCash.setOnClickListener {

             }

             llcredit.setOnClickListener {

             }

            llMealPlug.setOnClickListener {

            }

             imgshare.setOnClickListener {

             }

            initiliazeOrderInfosView()
            // This sets a shared value in AppData each time the view is created, so any sort
            // choice stored there from before is replaced with 1.
            AppData.sortingType = 1

            (userService as UserServiceImpl).getUserList()
            rejectOrdernewOrder.setOnClickListener {

            }
            AcceptOrdernewOrder.setOnClickListener {

            }
            sendOrderStaste.setOnClickListener {

            }
            completeOrderComplete.setOnClickListener {

            }
            btnTablePayment.setOnClickListener {

            }
            btnPrintcomplete.setOnClickListener {

            }
            btnPrintstate.setOnClickListener {

            }
            btnPrintneworder.setOnClickListener {

            }
            btnPrintnaftercomplete.setOnClickListener {

            }
            cancelOrderState.setOnClickListener {

            }

            cancelOrderComplete.setOnClickListener {

            }

            // The check runs once, when the view is created. A change to the user's rights shows
            // up only after the view is built again. Without the right, both edit buttons are
            // dimmed to half opacity and disabled, and they get no click listener.
            if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.EDIT_ORDERS.code,  AppData.user.id)) {
                btnEditOrder.alpha = 0.5f
                btnEditOrder.isEnabled = false
                btnEditOrder2.alpha = 0.5f
                btnEditOrder2.isEnabled = false
            } else {
                btnEditOrder.alpha = 1.0f
                btnEditOrder.isEnabled = true
                btnEditOrder2.alpha = 1.0f
                btnEditOrder2.isEnabled = true

                btnEditOrder.setOnClickListener {
                }

                btnEditOrder2.setOnClickListener {

                }

            }

            // The same rule as the edit buttons: the cancel button gets its click listener only
            // when the current user has the cancel permission.
            if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.CANCEL_ORDERS.code,  AppData.user.id)) {
                btnCancelOrderActive.alpha = 0.5f
                btnCancelOrderActive.isEnabled = false
            } else {
                btnCancelOrderActive.alpha = 1.0f
                btnCancelOrderActive.isEnabled = true
                btnCancelOrderActive.setOnClickListener {

                }
            }
            btnbackaftercomplete.setOnClickListener {

            }
            btnbackComplete.setOnClickListener {

            }
            btnbackState.setOnClickListener {

            }
            btnbackNewOrder.setOnClickListener {

            }
            // This sets the soft input mode on the activity's window, not on this fragment. PAN
            // moves the window so the focused payment field stays visible above the keyboard.
            // Nothing shown here puts the mode back.
            requireActivity().window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            observeLiveData()

        } catch (e: Throwable) {
            // Any Throwable, including errors, is logged together with the message from
            // Util.getErrorAndShowMsg. The method then still returns whatever root holds.
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, requireActivity()))
        }

        // This is null if inflate itself failed. Otherwise it is the inflated view, even when
        // later setup threw.
        return root
    }

    override fun onDataChangedForPrinterPermission(action: String?) {
        // This passes the printer permission result and action to USBPrinter. activity is handed
        // over as it is and is null while the fragment is detached.
        USBPrinter.printAfterPermissionGranted(activity, action)
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(OnlineOrdersFragment::class.java)
        /**
         * These input fields live in the companion object, so every instance shares them. Each
         * onCreateView overwrites them with the newly inflated views. After a view is destroyed
         * they still point at the last inflated views until another view is created.
         */
        lateinit var tvCashPaymentAmount: EditText
        lateinit var tvCreditPaymentAmount: EditText
        lateinit var tvTicketPaymentAmount: EditText
        lateinit var tvCashPaymentAmountDecimal: EditText
        lateinit var tvCreditPaymentAmountDecimal: EditText
        lateinit var tvTicketPaymentAmountDecimal: EditText
    }
}
