package com.fenmeria.activity.quickorder

import android.app.ProgressDialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.stockmanagement.StockManagementContentFragment
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.fenmeria.util.scale.ScaleDialog
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Quick sale screen: the products by category (pager of OrderProductsContentFragment pages),
 * the cart summary, and the payment panel (cash, card, meal ticket or split, discount, tax,
 * guests, partial payment, order stack). The cart lives in AppData.ORDER_CART_ITEM_LIST; the
 * cart presenter changes it and the quick order presenter (OperationImpl with
 * QuickOrderInteractor) saves, stacks and prints orders. The same screen edits saved orders
 * and adds to table orders (order_action_type, see newInstance).
 */
class QuickOrderFragment : Fragment(), QuickOrderView, CashOrderProductNoPropObserver, IOnBackPressed {
    @JvmField
    val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)

    lateinit var orderService: OrderService
    lateinit var settingsService: SettingsService
    lateinit var userService: UserService
    lateinit var customerService: CustomerService
    lateinit var mealService: MealService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var propertyService: PropertyService

    lateinit var quickOrderPresenter: OperationImpl
    lateinit var quickOrderCartPresenter: QuickOrderCartPresenter
    lateinit var adapter: QuickOrderSummaryAdapter
    lateinit var partialPaymentAdapter: PartialPaymentAdapter

    // What the screen is opened for (Constants.OrderActionType) and, when editing, the order and
    // table it works on.
    @JvmField
    var order_action_type = Constants.OrderActionType.QUICK_ORDER.code
    @JvmField
    var orderId = -1L
    @JvmField
    var tableId = -1L
    @JvmField
    var tagTableOrder = "QuickOrder"
    @JvmField
    var kurye: User? = null
    @JvmField
    var barcode = ""
    @JvmField
    var isKeyboardOpen = false
    @JvmField
    var mListener: Any? = null
    @JvmField
    var mPreview: com.google.android.gms.vision.CameraSource? = null
    @JvmField
    var remainingAmoountPartial = 0.0
    @JvmField
    var cashPaymentAmountPartial = 0.0
    @JvmField
    var creditPaymentAmountPartial = 0.0
    @JvmField
    var ticketPaymentAmountPartial = 0.0
    @JvmField
    val specialButtonString = StringBuilder()
    @JvmField
    val buttons = ArrayList<Button>()
    @JvmField
    val buttonsOS = ArrayList<Button>()
    @JvmField
    val mTabs = ArrayList<SamplePagerItem>()
    lateinit var progressDialog: ProgressDialog

    @JvmField
    var mLayout: SlidingUpPanelLayout? = null
    lateinit var mSlidingTabLayout: SlidingTabLayout
    lateinit var summaryListView: ListView
    lateinit var partiallistview: ListView
    lateinit var edtSearch: EditText
    lateinit var imgBtnBack: ImageButton
    lateinit var imgBtnChangeView: ImageButton
    lateinit var imgBtnPayment: ImageButton
    lateinit var imgCancelTax: ImageView
    lateinit var btnCashPayment: ImageView
    lateinit var btnCreditPayment: ImageView
    lateinit var btnMealPlugPayment: ImageView
    lateinit var btnCashPaymentPartial: ImageView
    lateinit var btnCreditPaymentPartial: ImageView
    lateinit var btnMealPlugPaymentPartial: ImageView
    lateinit var btnCompleteOrder: Button
    lateinit var btnCompletePartial: Button
    lateinit var btnPayPartial: Button
    lateinit var btnBackPartial: Button
    lateinit var btnDiscount: Button
    lateinit var btnFastPay: Button
    lateinit var btnClear: Button
    lateinit var btnOptions: Button
    lateinit var btnSpecial: Button
    lateinit var btnSpecialOS: Button
    lateinit var btnDot: Button
    lateinit var btnbackPaymentScreen: Button
    lateinit var paket1: Button
    lateinit var paket2: Button
    lateinit var paket3: Button
    lateinit var llpaket1: LinearLayout
    lateinit var llpaket2: LinearLayout
    lateinit var llpaket3: LinearLayout
    lateinit var llpos1: LinearLayout
    lateinit var llpos3: LinearLayout
    lateinit var llpos4: LinearLayout
    lateinit var llpartial: LinearLayout
    lateinit var llx: LinearLayout
    lateinit var llCash: LinearLayout
    lateinit var llcredit: LinearLayout
    lateinit var llMealPlug: LinearLayout
    lateinit var llCashPartial: LinearLayout
    lateinit var llcreditPartial: LinearLayout
    lateinit var llMealPlugPartial: LinearLayout
    lateinit var llgetstack: LinearLayout
    lateinit var llDiscountLine: LinearLayout
    lateinit var llGuestNumber: LinearLayout
    lateinit var llTaxLine: LinearLayout
    lateinit var llTotalPayment: LinearLayout
    lateinit var llPaymentInfo: LinearLayout
    lateinit var llChangePayment: LinearLayout
    lateinit var llRemainPayment: LinearLayout
    lateinit var llBarcodeScanner: LinearLayout
    lateinit var llScannerBack: LinearLayout
    lateinit var llCustomerInfo: LinearLayout
    lateinit var llCustomerInfoGone: LinearLayout
    lateinit var llDragOrderSummary: LinearLayout
    lateinit var llmealInformations: LinearLayout
    lateinit var orderSummaryDraggedView: View
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvTicketPaymentAmountDecimal: EditText
    lateinit var tvCashPaymentAmountPartial: EditText
    lateinit var tvCashPaymentAmountDecimalPartial: EditText
    lateinit var tvCreditPaymentAmountPartial: EditText
    lateinit var tvCreditPaymentAmountDecimalPartial: EditText
    lateinit var tvTicketPaymentAmountPartial: EditText
    lateinit var tvTicketPaymentAmountDecimalPartial: EditText
    lateinit var txtOrderNote: EditText
    lateinit var tvChangePayment: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var tvTotalPayment: TextView
    lateinit var tvTotalPaymentPartial: TextView
    lateinit var tvChangePaymentPartial: TextView
    lateinit var tvRemainPaymentPartial: TextView
    lateinit var tvTotalAccount: TextView
    lateinit var tvDiscount: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var tvMidSum: TextView
    lateinit var tvtotal: TextView
    lateinit var totalPerCount: TextView
    lateinit var txtNumberOfCustomers: TextView
    lateinit var txtOrderSummary: TextView
    lateinit var txtTicketPayment: TextView
    lateinit var txtTicketPaymentPartial: TextView
    lateinit var txtKurye: TextView
    lateinit var txtCustomerName: TextView
    lateinit var txtCustomerAddress: TextView
    lateinit var txt_meal_quantity: TextView
    lateinit var txtbarcodeTimer: TextView

    /**
     * A tab of the product pager: a meal category and its indicator colour.
     */
    class SamplePagerItem(@JvmField val mTitle: CharSequence, @JvmField val mIndicatorColor: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppData.mainApplication.component
        orderService = component.getOrderService()
        settingsService = component.getSettingsService()
        userService = component.getUserService()
        customerService = component.getCustomerService()
        mealService = component.getMealService()
        mealCategoryService = component.getMealCategoryService() as MealCategoryServiceImpl
        propertyService = component.getPropertyService()
        val args = arguments
        if (args != null) {
            AppData.orderType = args.getInt(ARG_ORDER_TYPE, AppData.orderType)
            order_action_type = args.getInt(ARG_ACTION_TYPE, Constants.OrderActionType.QUICK_ORDER.code)
            tableId = args.getLong(ARG_TABLE_ID, -1L)
            orderId = args.getLong(ARG_ORDER_ID, -1L)
        } else {
            // Opened from the menu: a new sale in the restaurant.
            cleanOrderType()
        }
        tagTableOrder = when (order_action_type) {
            Constants.OrderActionType.TABLE_QUICK_ORDER.code, Constants.OrderActionType.TABLE_UPDATE.code,
            Constants.OrderActionType.TABLE_ORDER_ADD.code -> "Table"
            Constants.OrderActionType.ONLINE_ORDER_UPDATE.code -> "OnlineUpdate"
            Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code -> "PackageUpdate"
            else -> "QuickOrder"
        }
        quickOrderPresenter = OperationImpl(this, QuickOrderInteractor())
        quickOrderCartPresenter = QuickOrderCartPresenter(this, QuickOrderCartInteractor())
        AppData.screenState = Constants.AppScreenState.QUICKORDER.code
        // Products without options reach this screen's cart through this observer list.
        AppData.mCashOrderProductNoPropObservers.clear()
        AppData.mCashOrderProductNoPropObservers.add(this)
        try {
            for (category in mealCategoryService.getMealCategoryList()) {
                mTabs.add(SamplePagerItem(category.categoryName, Color.rgb(0, 95, 158)))
            }
        } catch (thr: Throwable) {
            log.error("onCreate error. " + Util.getErrorMsg(thr))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vw = inflater.inflate(R.layout.fragment_quickorder, container, false)
        mViewPager = vw.findViewById(R.id.viewpager)
        mSlidingTabLayout = vw.findViewById(R.id.sliding_tabs)
        summaryListView = vw.findViewById(R.id.listViewSummary)
        partiallistview = vw.findViewById(R.id.listViewPartial)
        edtSearch = vw.findViewById(R.id.edtSearch)
        imgBtnBack = vw.findViewById(R.id.imgBtnBack)
        imgBtnChangeView = vw.findViewById(R.id.imBtnChangeView)
        imgBtnPayment = vw.findViewById(R.id.imgBtnPayment)
        imgCancelTax = vw.findViewById(R.id.imgCancelTax)
        btnCashPayment = vw.findViewById(R.id.btnCashPayment)
        btnCreditPayment = vw.findViewById(R.id.btnCreditPayment)
        btnMealPlugPayment = vw.findViewById(R.id.btnMealPlug)
        btnCashPaymentPartial = vw.findViewById(R.id.btnCashPaymentPartial)
        btnCreditPaymentPartial = vw.findViewById(R.id.btnCreditPaymentPartial)
        btnMealPlugPaymentPartial = vw.findViewById(R.id.btnMealPlugPartial)
        btnCompleteOrder = vw.findViewById(R.id.btnCompleteOrder)
        btnCompletePartial = vw.findViewById(R.id.btnCompletePartial)
        btnPayPartial = vw.findViewById(R.id.btnPartial)
        btnBackPartial = vw.findViewById(R.id.btnbackpartial)
        btnDiscount = vw.findViewById(R.id.btnDiscountInfo)
        btnFastPay = vw.findViewById(R.id.btnFastPay)
        btnClear = vw.findViewById(R.id.btnClear)
        btnOptions = vw.findViewById(R.id.btnOptions)
        btnSpecial = vw.findViewById(R.id.btnSpecial)
        btnSpecialOS = vw.findViewById(R.id.btnSpecialOS)
        btnDot = vw.findViewById(R.id.btnDot)
        btnbackPaymentScreen = vw.findViewById(R.id.btnbackPaymentScreen)
        paket1 = vw.findViewById(R.id.paket1)
        paket2 = vw.findViewById(R.id.paket2)
        paket3 = vw.findViewById(R.id.paket3)
        llpaket1 = vw.findViewById(R.id.llpaket1)
        llpaket2 = vw.findViewById(R.id.llpaket2)
        llpaket3 = vw.findViewById(R.id.llpaket3)
        llpos1 = vw.findViewById(R.id.llpos1)
        llpos3 = vw.findViewById(R.id.llpos3)
        llpos4 = vw.findViewById(R.id.llpos4)
        llpartial = vw.findViewById(R.id.llpartial)
        llx = vw.findViewById(R.id.llx)
        llCash = vw.findViewById(R.id.llCash)
        llcredit = vw.findViewById(R.id.llCredit)
        llMealPlug = vw.findViewById(R.id.llMealPlug)
        llCashPartial = vw.findViewById(R.id.llCashPartial)
        llcreditPartial = vw.findViewById(R.id.llCreditPartial)
        llMealPlugPartial = vw.findViewById(R.id.llMealPlugPartial)
        llgetstack = vw.findViewById(R.id.llgetstack)
        llDiscountLine = vw.findViewById(R.id.llDiscountLine)
        llGuestNumber = vw.findViewById(R.id.llGuestNumber)
        llTaxLine = vw.findViewById(R.id.llTaxLine)
        llTotalPayment = vw.findViewById(R.id.llTotalPayment)
        llPaymentInfo = vw.findViewById(R.id.llPaymentInfo)
        llChangePayment = vw.findViewById(R.id.llChangePayment)
        llRemainPayment = vw.findViewById(R.id.llRemainPayment)
        llBarcodeScanner = vw.findViewById(R.id.llBarcodeScanner)
        llScannerBack = vw.findViewById(R.id.llScannerBack)
        llCustomerInfo = vw.findViewById(R.id.llCustomerInfo)
        llCustomerInfoGone = vw.findViewById(R.id.llCustomerInfoGone)
        llDragOrderSummary = vw.findViewById(R.id.llDragOrderSummary)
        llmealInformations = vw.findViewById(R.id.llmealInformations)
        orderSummaryDraggedView = vw.findViewById(R.id.orderSummaryDraggedView)
        tvCashPaymentAmount = vw.findViewById(R.id.editTextNakitTutari)
        tvCashPaymentAmountDecimal = vw.findViewById(R.id.editTextNakitTutariDecimal)
        tvCreditPaymentAmount = vw.findViewById(R.id.editTextKKartTutari)
        tvCreditPaymentAmountDecimal = vw.findViewById(R.id.editTextKKartTutariDecimal)
        tvTicketPaymentAmount = vw.findViewById(R.id.editTextYemekFisTutari)
        tvTicketPaymentAmountDecimal = vw.findViewById(R.id.editTextYemekFisTutariDecimal)
        tvCashPaymentAmountPartial = vw.findViewById(R.id.editTextNakitTutariPartial)
        tvCashPaymentAmountDecimalPartial = vw.findViewById(R.id.editTextNakitTutariDecimalPartial)
        tvCreditPaymentAmountPartial = vw.findViewById(R.id.editTextKKartTutariPartial)
        tvCreditPaymentAmountDecimalPartial = vw.findViewById(R.id.editTextKKartTutariDecimalPartial)
        tvTicketPaymentAmountPartial = vw.findViewById(R.id.editTextYemekFisTutariPartial)
        tvTicketPaymentAmountDecimalPartial = vw.findViewById(R.id.editTextYemekFisTutariDecimalPartial)
        txtOrderNote = vw.findViewById(R.id.txtOrderNote)
        tvChangePayment = vw.findViewById(R.id.tvChangePayment)
        tvRemainPayment = vw.findViewById(R.id.tvRemainPayment)
        tvTotalPayment = vw.findViewById(R.id.tvTotalPayment)
        tvTotalPaymentPartial = vw.findViewById(R.id.tvTotalPaymentPartial)
        tvChangePaymentPartial = vw.findViewById(R.id.tvChangePaymentPartial)
        tvRemainPaymentPartial = vw.findViewById(R.id.tvRemainPaymentPartial)
        tvTotalAccount = vw.findViewById(R.id.tv_total_account)
        tvDiscount = vw.findViewById(R.id.tv_discount)
        tvTaxAmount = vw.findViewById(R.id.tvTaxAmount)
        tvMidSum = vw.findViewById(R.id.tvMidSum)
        tvtotal = vw.findViewById(R.id.tvtotal)
        totalPerCount = vw.findViewById(R.id.tv_total_per_person)
        txtNumberOfCustomers = vw.findViewById(R.id.txtCustomerCount)
        txtOrderSummary = vw.findViewById(R.id.txtOrderSummary)
        txtTicketPayment = vw.findViewById(R.id.txtTicketPayment)
        txtTicketPaymentPartial = vw.findViewById(R.id.txtTicketPaymentPartial)
        txtKurye = vw.findViewById(R.id.txtKurye)
        txtCustomerName = vw.findViewById(R.id.txtCustomerName)
        txtCustomerAddress = vw.findViewById(R.id.txtCustomerAddress)
        txt_meal_quantity = vw.findViewById(R.id.txt_meal_quantity)
        txtbarcodeTimer = vw.findViewById(R.id.txtbarcodeTimer)
        mLayout = vw.findViewById(R.id.sliding_layout)
        progressDialog = ProgressDialog(requireContext())

        // The numeric keypad: digits and the dot build the typed count on btnSpecial.
        for (id in KEYPAD_IDS) {
            val button = vw.findViewById<Button>(id)
            buttons.add(button)
            button.setOnClickListener {
                specialButtonString.append(button.text)
                btnSpecial.text = specialButtonString.toString()
            }
        }
        btnDot.setOnClickListener {
            specialButtonString.append(".")
            btnSpecial.text = specialButtonString.toString()
        }

        adapter = QuickOrderSummaryAdapter(requireActivity(), AppData.ORDER_CART_ITEM_LIST, com.fenmeria.util.weekview.QuickOrderListeners(this, 2))
        summaryListView.adapter = adapter
        partialPaymentAdapter = PartialPaymentAdapter(requireContext(), AppData.ORDER_CART_ITEM_LIST_PARTIAL)
        partiallistview.adapter = partialPaymentAdapter

        mViewPager.adapter = OrderProductsPagerAdapter(this, childFragmentManager, 0)
        mSlidingTabLayout.setViewPager(mViewPager)
        edtSearch.addTextChangedListener(QuickOrderSearchTextWatcher(this))
        // A barcode scanner types like a keyboard: the screen's key listener collects the code.
        vw.isFocusableInTouchMode = true
        vw.setOnKeyListener(com.fenmeria.activity.report.ReportFragmentKeyListener(this, 3))
        mLayout?.addPanelSlideListener(QuickOrderPanelSlideListener(this))

        // Buttons and the shared listeners (see QuickOrderFragmentOnClickListener and
        // QuickOrderActionClickListener for what each id does).
        llpaket1.setOnClickListener(QuickOrderFragmentOnClickListener(this, 0))
        llpaket2.setOnClickListener(QuickOrderFragmentOnClickListener(this, 1))
        llpaket3.setOnClickListener(QuickOrderFragmentOnClickListener(this, 2))
        paket1.setOnClickListener(QuickOrderFragmentOnClickListener(this, 3))
        // Takeaway: no customer or courier, order type REST_POCKET_ORDER.
        paket2.setOnClickListener {
            closePocketOrderScreen()
            AppData.orderType = Constants.OrderType.REST_POCKET_ORDER.code
        }
        llCustomerInfo.setOnClickListener(QuickOrderFragmentOnClickListener(this, 4))
        paket3.setOnClickListener(QuickOrderFragmentOnClickListener(this, 5))
        imgCancelTax.setOnClickListener(QuickOrderFragmentOnClickListener(this, 8))
        btnMealPlugPaymentPartial.setOnClickListener(QuickOrderFragmentOnClickListener(this, 10))
        btnCreditPaymentPartial.setOnClickListener(QuickOrderFragmentOnClickListener(this, 11))
        imgBtnChangeView.setOnClickListener(QuickOrderFragmentOnClickListener(this, 12))
        btnCashPaymentPartial.setOnClickListener(QuickOrderFragmentOnClickListener(this, 13))
        btnClear.setOnClickListener(QuickOrderFragmentOnClickListener(this, 15))
        btnDiscount.setOnClickListener(QuickOrderFragmentOnClickListener(this, 16))
        btnCompleteOrder.setOnClickListener(QuickOrderFragmentOnClickListener(this, 17))
        vw.findViewById<ImageButton>(R.id.btnIncreaseCustomerCount).setOnClickListener(QuickOrderFragmentOnClickListener(this, 18))
        vw.findViewById<ImageButton>(R.id.btnDecreaseCustomerCount).setOnClickListener(QuickOrderFragmentOnClickListener(this, 19))
        btnMealPlugPayment.setOnClickListener(QuickOrderFragmentOnClickListener(this, 20))
        btnCreditPayment.setOnClickListener(QuickOrderFragmentOnClickListener(this, 21))
        llCash.setOnClickListener(QuickOrderFragmentOnClickListener(this, 22))
        llgetstack.setOnClickListener(QuickOrderFragmentOnClickListener(this, 23))
        llcredit.setOnClickListener(QuickOrderFragmentOnClickListener(this, 24))
        llMealPlug.setOnClickListener(QuickOrderFragmentOnClickListener(this, 25))
        btnCashPayment.setOnClickListener(QuickOrderFragmentOnClickListener(this, 26))
        btnPayPartial.setOnClickListener(QuickOrderFragmentOnClickListener(this, 27))
        btnBackPartial.setOnClickListener(QuickOrderFragmentOnClickListener(this, 28))
        btnCompletePartial.setOnClickListener(QuickOrderFragmentOnClickListener(this, 29))
        btnSpecial.setOnClickListener(QuickOrderActionClickListener(this, 2))
        llCashPartial.setOnClickListener(QuickOrderActionClickListener(this, 4))
        llcreditPartial.setOnClickListener(QuickOrderActionClickListener(this, 5))
        llMealPlugPartial.setOnClickListener(QuickOrderActionClickListener(this, 6))
        btnFastPay.setOnClickListener(QuickOrderActionClickListener(this, 13))
        btnOptions.setOnClickListener(QuickOrderActionClickListener(this, 15))
        btnbackPaymentScreen.setOnClickListener(QuickOrderActionClickListener(this, 18))
        imgBtnBack.setOnClickListener(QuickOrderActionClickListener(this, 18))
        // The payment panel opens only for a cart with something in it.
        imgBtnPayment.setOnClickListener {
            if (AppData.ORDER_CART_ITEM_LIST.isEmpty()) {
                GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.Empty_Record))
            } else {
                QuickOrderActionClickListener(this, 17).onClick(it)
                refreshOrderInfo()
            }
        }

        addPaymentWatchers()
        tvCashPaymentAmount.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) setViewOnFocusCash() }
        tvCreditPaymentAmount.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) setViewOnFocusCredit() }
        tvTicketPaymentAmount.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) setViewOnFocusTicket() }
        tvCashPaymentAmountPartial.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) setViewOnFocusCashPartial() }
        tvCreditPaymentAmountPartial.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) setViewOnFocusCreditPartial() }
        tvTicketPaymentAmountPartial.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) setViewOnFocusTicketPartial() }

        txtTicketPayment.text = AppData.payment_type
        txtTicketPaymentPartial.text = AppData.payment_type
        llpartial.visibility = View.GONE
        llBarcodeScanner.visibility = View.GONE
        llDiscountLine.visibility = View.INVISIBLE
        llGuestNumber.visibility = View.INVISIBLE
        llTaxLine.visibility = View.INVISIBLE
        createTabletPaymentScreenTop()
        setstackMenu()
        if (orderId != -1L) {
            loadOrder()
        }
        refreshSummaryAdapter()
        refreshOrderInfo()
        return vw
    }

    // An order opened for editing (or a table's order) is loaded into the cart.
    private fun loadOrder() {
        try {
            val order = orderService.getOrder(orderId)
            if (order != null && order_action_type != Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                AppData.discountAmount = if (order.discount != null) order.discount.amount / 100.0 else 0.0
                txtOrderNote.setText(order.orderNote ?: "")
                quickOrderPresenter.createOrderCartItemListFromOrder(order)
            }
        } catch (e: Throwable) {
            log.error("loadOrder error. " + Util.getErrorMsg(e))
        }
    }

    private fun addPaymentWatchers() {
        val full = arrayOf(
            Triple(tvCashPaymentAmount, tvCashPaymentAmountDecimal, 1),
            Triple(tvCreditPaymentAmount, tvCreditPaymentAmountDecimal, 2),
            Triple(tvTicketPaymentAmount, tvTicketPaymentAmountDecimal, 3)
        )
        for ((amount, decimal, type) in full) {
            val watcher = paymentWatcher { checkTextChangeListener(amount, decimal, type) }
            amount.addTextChangedListener(watcher)
            decimal.addTextChangedListener(watcher)
        }
        val partial = arrayOf(
            Triple(tvCashPaymentAmountPartial, tvCashPaymentAmountDecimalPartial, 1),
            Triple(tvCreditPaymentAmountPartial, tvCreditPaymentAmountDecimalPartial, 2),
            Triple(tvTicketPaymentAmountPartial, tvTicketPaymentAmountDecimalPartial, 3)
        )
        for ((amount, decimal, type) in partial) {
            val watcher = paymentWatcher { checkTextChangeListenerPartial(amount, decimal, type) }
            amount.addTextChangedListener(watcher)
            decimal.addTextChangedListener(watcher)
        }
    }

    private fun paymentWatcher(onChange: () -> Unit): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            onChange()
        }
    }

    // The integer and decimal fields make one amount: "12" and "5" give 12.50, "12" and "345"
    // give 12.345. Empty fields count as 0.
    private fun readAmount(amountText: EditText, decimalText: EditText): Double {
        var amount = amountText.text.toString()
        var decimal = decimalText.text.toString()
        if (amount.isEmpty()) {
            amount = "00"
        }
        if (decimal.isEmpty()) {
            decimal = "00"
        }
        if (decimal.length == 1) {
            decimal += "0"
        }
        val digits = replaceNonstandardDigits(amount) + replaceNonstandardDigits(decimal)
        return if (decimal.length == 3) digits.toDouble() / 1000.0 else digits.toDouble() / 100.0
    }

    private fun checkTextChangeListener(amountText: EditText, decimalText: EditText, paymentType: Int) {
        try {
            val value = readAmount(amountText, decimalText)
            when (paymentType) {
                1 -> cashPaymentAmount = value
                2 -> creditPaymentAmount = value
                3 -> ticketPaymentAmount = value
            }
            showPaymentState()
        } catch (e: NumberFormatException) {
            log.error("checkTextChangeListener " + e.message)
        }
    }

    private fun checkTextChangeListenerPartial(amountText: EditText, decimalText: EditText, paymentType: Int) {
        try {
            val value = readAmount(amountText, decimalText)
            when (paymentType) {
                1 -> cashPaymentAmountPartial = value
                2 -> creditPaymentAmountPartial = value
                3 -> ticketPaymentAmountPartial = value
            }
            // The remainder is rounded to four decimals after the payments are taken off, so a
            // floating-point sum leaves no tiny remainder.
            remainingAmoountPartial = Math.round((AppData.partialprice + AppData.taxAmount -
                    (cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial)) * 10000.0) / 10000.0
            tvRemainPaymentPartial.text = if (remainingAmoountPartial > 0.0) Util.formatPriceWithCurrencySymbol(remainingAmoountPartial) else "-"
            tvChangePaymentPartial.text = if (remainingAmoountPartial < 0.0) Util.formatPriceWithCurrencySymbol(-remainingAmoountPartial) else "-"
            tvTotalPaymentPartial.text = Util.formatPriceWithCurrencySymbol(cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial)
        } catch (e: NumberFormatException) {
            log.error("checkTextChangeListenerPartial " + e.message)
        }
    }

    // What is left to pay (price - discount + tax - entered amounts), or the change to give.
    private fun showPaymentState() {
        val toPay = AppData.price - AppData.discountAmount + AppData.taxAmount
        remainingAmount = Math.round((Util.FormatDecimalDouble(toPay) -
                (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)) * 10000.0) / 10000.0
        when {
            remainingAmount < 0.0 -> {
                tvChangePayment.text = Util.formatPriceWithCurrencySymbol(-remainingAmount)
                tvRemainPayment.text = "-"
                checkTabletPaymentScreenBotNoRemain()
            }
            remainingAmount == 0.0 -> {
                tvRemainPayment.text = "-"
                tvChangePayment.text = "-"
                checkTabletPaymentScreenBotNoChange()
            }
            else -> {
                tvRemainPayment.text = Util.formatPriceWithCurrencySymbol(remainingAmount)
                tvChangePayment.text = "-"
                checkTabletPaymentScreenBotNoChange()
            }
        }
        tvTotalPayment.text = Util.formatPriceWithCurrencySymbol(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
    }

    fun checkTabletPaymentScreenBotNoRemain() {
        llChangePayment.visibility = View.VISIBLE
        llRemainPayment.visibility = View.GONE
    }

    fun checkTabletPaymentScreenBotNoChange() {
        llChangePayment.visibility = View.GONE
        llRemainPayment.visibility = View.VISIBLE
    }

    /**
     * The order data the presenter works with: note, entered amounts (full and partial), discount,
     * tax and, for table orders and edits, the table and the order being edited.
     */
    fun getOrderData(): OrderData {
        val data = OrderData()
        data.note = if (txtOrderNote.text.toString() != "") txtOrderNote.text.toString() else null
        data.cashPaymentAmount = cashPaymentAmount
        data.creditPaymentAmount = creditPaymentAmount
        data.ticketPaymentAmount = ticketPaymentAmount
        data.remainingAmoount = remainingAmount
        data.cashPaymentAmountPartial = cashPaymentAmountPartial
        data.creditPaymentAmountPartial = creditPaymentAmountPartial
        data.ticketPaymentAmountPartial = ticketPaymentAmountPartial
        data.remainingAmountPartial = remainingAmoountPartial
        data.discount = AppData.discount
        data.tax = AppData.tax
        data.action = if (orderId != -1L && (order_action_type == Constants.OrderActionType.UPDATE.code ||
                    order_action_type == Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code ||
                    order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code)
        ) Constants.OrderActionType.UPDATE.code else if (order_action_type == Constants.OrderActionType.QUICK_ORDER.code)
            Constants.OrderActionType.QUICK_ORDER.code else order_action_type
        if (orderId != -1L) {
            data.updatedOrderId = orderId
        }
        if (tableId != -1L) {
            data.table = AppData.mainApplication.component.getTableService().getTable(tableId)
        }
        AppData.personCount = txtNumberOfCustomers.text.toString().toIntOrNull() ?: 0
        return data
    }

    /**
     * Sale tax for the given price, as on the table screen: added to the price, or included in
     * it (then only shown and stored negative).
     */
    fun calculateTaxAmount(price: Double) {
        val saleTax = AppData.saleTax
        if (saleTax != null && AppData.isSaleTaxEnable && ((!AppData.isSaleTaxCanceled && !AppData.isSaleTaxSelected) || AppData.isSaleTaxSelected)) {
            var amount = price
            if (AppData.discountAmount > 0.0) {
                amount = price - AppData.discountAmount
            }
            AppData.taxAmounttoShow = saleTax.percentage * (amount / 100)
            if (saleTax.type == Constants.SaleTaxType.ADDED_TO_PRICE.code) {
                AppData.taxAmounttoDB = saleTax.percentage * (amount / 100)
                AppData.taxAmount = saleTax.percentage * (amount / 100)
            } else {
                AppData.taxAmounttoDB = -saleTax.percentage * (amount / 100)
                AppData.taxAmount = 0.0
            }
            AppData.tax = Order.TaxBuilder().amount(AppData.taxAmounttoDB).percentage(saleTax.percentage).taxName(saleTax.name).build()
            llTaxLine.visibility = View.VISIBLE
            tvTaxAmount.text = saleTax.name + " : " + Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow)
        } else {
            AppData.taxAmount = 0.0
            AppData.taxAmounttoDB = 0.0
            AppData.taxAmounttoShow = 0.0
            AppData.tax = null
            llTaxLine.visibility = View.INVISIBLE
        }
        createTabletPaymentScreenTop()
    }

    fun refreshSummaryAdapter() {
        adapter.notifyDataSetChanged()
        txtOrderSummary.text = LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" +
                AppData.ORDER_CART_ITEM_LIST.size + ") : " + Util.formatPriceWithCurrencySymbol(AppData.price)
    }

    /**
     * Totals of the cart: subtotal, discount, tax, amount to pay, per guest, and the payment
     * state. With only one kind of payment entered, that one is set to the whole amount.
     */
    fun refreshOrderInfo() {
        QuickOrderInteractor.getTotalPrice()
        calculateTaxAmount(AppData.price)
        val toPay = AppData.price - AppData.discountAmount + AppData.taxAmount
        tvtotal.text = "(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " +
                Util.formatPriceWithCurrencySymbol(AppData.price) + ")"
        tvMidSum.text = Util.formatPriceWithCurrencySymbol(AppData.price)
        tvDiscount.text = LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " +
                Util.formatPriceWithCurrencySymbol(AppData.discountAmount)
        llDiscountLine.visibility = if (AppData.discountAmount > 0.0) View.VISIBLE else View.INVISIBLE
        tvTotalAccount.text = LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " +
                Util.formatPriceWithCurrencySymbol(toPay)
        val guests = txtNumberOfCustomers.text.toString().toIntOrNull() ?: 0
        if (guests > 0) {
            totalPerCount.text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " +
                    Util.formatPriceWithCurrencySymbol(toPay / guests)
        }
        if (creditPaymentAmount == 0.0 && ticketPaymentAmount == 0.0) {
            splitValues(toPay, tvCashPaymentAmount, tvCashPaymentAmountDecimal)
        } else if (cashPaymentAmount == 0.0 && ticketPaymentAmount == 0.0) {
            splitValues(toPay, tvCreditPaymentAmount, tvCreditPaymentAmountDecimal)
        } else if (cashPaymentAmount == 0.0 && creditPaymentAmount == 0.0) {
            splitValues(toPay, tvTicketPaymentAmount, tvTicketPaymentAmountDecimal)
        }
        showPaymentState()
        createTabletPaymentScreenTop()
    }

    // Weights of the payment header rows, by which optional lines (discount, guests, tax) show.
    fun createTabletPaymentScreenTop() {
        val match = LinearLayout.LayoutParams.MATCH_PARENT
        val discount = llDiscountLine.visibility == View.VISIBLE
        val guest = llGuestNumber.visibility == View.VISIBLE
        val tax = llTaxLine.visibility == View.VISIBLE
        val lines = (if (discount) 1 else 0) + (if (tax) 1 else 0)
        llDiscountLine.layoutParams = LinearLayout.LayoutParams(match, 0, if (discount) (if (lines == 2) 2.0f else 3.0f) else 0.0f)
        llTaxLine.layoutParams = LinearLayout.LayoutParams(match, 0, if (tax) (if (lines == 2) 2.0f else 3.0f) else 0.0f)
        llTotalPayment.layoutParams = LinearLayout.LayoutParams(match, 0, if (lines == 2) 2.0f else if (lines == 1) 3.0f else 4.0f)
        llPaymentInfo.layoutParams = LinearLayout.LayoutParams(match, 0, if (guest) 2.0f else 3.0f)
        llGuestNumber.layoutParams = LinearLayout.LayoutParams(match, 0, if (guest) 1.0f else 0.0f)
    }

    private fun focus(selected: Int, cash: LinearLayout, credit: LinearLayout, ticket: LinearLayout,
                      cashText: EditText, creditText: EditText, ticketText: EditText) {
        val res = LoginActivity.getStringResources()
        val theme = MainApplication.appContext.theme
        val on = if (ScreenOrientationManager.isScreenSetForTablet) R.drawable.border_blue_input_big else R.drawable.border_blue_checkbox_big
        val off = if (ScreenOrientationManager.isScreenSetForTablet) R.drawable.border_blue_input_flue_big else R.drawable.border_blue_checkbox_big_flu
        cash.background = ResourcesCompat.getDrawable(res, if (selected == 1) on else off, theme)
        credit.background = ResourcesCompat.getDrawable(res, if (selected == 2) on else off, theme)
        ticket.background = ResourcesCompat.getDrawable(res, if (selected == 3) on else off, theme)
        cashText.setTextColor(res.getColor(if (selected == 1) R.color.login_text_color else R.color.login_text_color_flu))
        creditText.setTextColor(res.getColor(if (selected == 2) R.color.login_text_color else R.color.login_text_color_flu))
        ticketText.setTextColor(res.getColor(if (selected == 3) R.color.login_text_color else R.color.login_text_color_flu))
    }

    fun setViewOnFocusCash() = focus(1, llCash, llcredit, llMealPlug, tvCashPaymentAmount, tvCreditPaymentAmount, tvTicketPaymentAmount)

    fun setViewOnFocusCredit() = focus(2, llCash, llcredit, llMealPlug, tvCashPaymentAmount, tvCreditPaymentAmount, tvTicketPaymentAmount)

    fun setViewOnFocusTicket() = focus(3, llCash, llcredit, llMealPlug, tvCashPaymentAmount, tvCreditPaymentAmount, tvTicketPaymentAmount)

    fun setViewOnFocusCashPartial() = focus(1, llCashPartial, llcreditPartial, llMealPlugPartial,
        tvCashPaymentAmountPartial, tvCreditPaymentAmountPartial, tvTicketPaymentAmountPartial)

    fun setViewOnFocusCreditPartial() = focus(2, llCashPartial, llcreditPartial, llMealPlugPartial,
        tvCashPaymentAmountPartial, tvCreditPaymentAmountPartial, tvTicketPaymentAmountPartial)

    fun setViewOnFocusTicketPartial() = focus(3, llCashPartial, llcreditPartial, llMealPlugPartial,
        tvCashPaymentAmountPartial, tvCreditPaymentAmountPartial, tvTicketPaymentAmountPartial)

    fun manageActionBar(iconId: Int, title: String) {
        val rootView = requireActivity().findViewById<Toolbar>(R.id.toolbar).rootView
        val imgMenu = rootView.findViewById<ImageView>(R.id.imgMenu)
        val txtTitle = rootView.findViewById<TextView>(R.id.txtTitle)
        if (iconId != -1) {
            imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), iconId, MainApplication.appContext.theme)
        }
        txtTitle.text = title
    }

    /**
     * The screen after an order: empty cart, no discount, tax, customer, note or entered
     * amounts, the product side in front.
     */
    fun cleanOrder() {
        AppData.ORDER_CART_ITEM_LIST.clear()
        AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
        AppData.discountAmount = 0.0
        AppData.discountPerc = 0.0
        AppData.discountRef = ""
        AppData.discount = null
        AppData.tax = null
        AppData.partialprice = 0.0
        AppData.orderStartedTime = 0L
        AppData.isLendingOrder = false
        AppData.selectedItemFromCart = null
        AppData.selectedItemToAddCart = null
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        ticketPaymentAmount = 0.0
        remainingAmount = 0.0
        cleanPanelOrderInfo()
        txtOrderNote.setText("")
        txtNumberOfCustomers.text = "1"
        llpartial.visibility = View.GONE
        llpos4.visibility = View.GONE
        llpos1.visibility = View.VISIBLE
        clearButton()
        refreshOrderInfo()
        refreshSummaryAdapter()
    }

    fun cleanPanelOrderInfo() {
        tvCashPaymentAmount.setText("")
        tvCashPaymentAmountDecimal.setText("")
        tvCreditPaymentAmount.setText("")
        tvCreditPaymentAmountDecimal.setText("")
        tvTicketPaymentAmount.setText("")
        tvTicketPaymentAmountDecimal.setText("")
        tvCashPaymentAmountPartial.setText("")
        tvCashPaymentAmountDecimalPartial.setText("")
        tvCreditPaymentAmountPartial.setText("")
        tvCreditPaymentAmountDecimalPartial.setText("")
        tvTicketPaymentAmountPartial.setText("")
        tvTicketPaymentAmountDecimalPartial.setText("")
    }

    fun clearScreen() = cleanOrder()

    // The keypad entry and the selected cart line are cleared.
    fun clearButton() {
        specialButtonString.clear()
        btnSpecial.text = ""
        AppData.selectedNumCount = -1.0
    }

    // With a scale, the tapped product's line takes the weight read from the scale; it goes into
    // the cart when that weight is confirmed.
    fun showScaleDialog(item: OrderCartItem) {
        val scaleDialog = ScaleDialog()
        scaleDialog.listener = object : ScaleDialogListener {
            override fun onOkClick() {
                val weight = scaleDialog.weight ?: return
                item.quantity = weight.toDouble()
                quickOrderCartPresenter.addItem(item)
                scaleDialog.dismiss()
            }
        }
        scaleDialog.show(childFragmentManager, "ScaleDialog")
    }

    fun cleanCustomerInfos() {
        AppData.customer = null
        AppData.customerAddress = null
        txtCustomerName.text = ""
        txtCustomerAddress.text = ""
        txtKurye.text = ""
        llCustomerInfo.visibility = View.GONE
    }

    fun setCustomersInformation(customer: Customer?, address: Customer.CustomerAddress?) {
        AppData.customer = customer
        AppData.customerAddress = address
        setUpdatedCustomer()
    }

    fun setUpdatedCustomer() {
        val customer = AppData.customer
        val address = AppData.customerAddress
        txtCustomerName.text = customer?.name ?: ""
        txtCustomerAddress.text = address?.address ?: ""
        llCustomerInfo.visibility = if (customer != null) View.VISIBLE else View.GONE
    }

    // The customer panel opens or closes on each tap; its tag holds the state.
    fun HideOrInitiateCustomerInfo() {
        if (llCustomerInfoGone.tag == "Closed") {
            llCustomerInfoGone.visibility = View.VISIBLE
            llCustomerInfoGone.tag = "Opened"
        } else {
            llCustomerInfoGone.visibility = View.GONE
            llCustomerInfoGone.tag = "Closed"
        }
    }

    fun cleanOrderType() {
        AppData.isPocketOrderEnable = false
        AppData.orderType = Constants.OrderType.REST_ORDER.code
    }

    // A delivery (pocket) order: the customer and address are picked for it.
    fun setScreenForAddressOrder() {
        cleanOrderType()
        AppData.isPocketOrderEnable = true
        AppData.orderType = Constants.OrderType.POCKET_ORDER.code
        openPocketOrderScreen()
        QuickOrderFragmentOnClickListener(this, 4).onClick(paket1)
    }

    fun setScreenForRestOrder() {
        cleanOrderType()
        closePocketOrderScreen()
    }

    fun openPocketOrderScreen() {
        llCustomerInfo.visibility = View.VISIBLE
    }

    fun closePocketOrderScreen() {
        cleanCustomerInfos()
        cleanOrderType()
    }

    // The stack button shows how many orders wait on the stack.
    fun setstackMenu() {
        llgetstack.visibility = if (AppData.orderStack.size > 0) View.VISIBLE else View.GONE
    }

    fun setEventForOrderCount() {
        try {
            AppData.orderCount = settingsService.getOrderCount()
        } catch (e: Throwable) {
            log.error("setEventForOrderCount " + e.message)
        }
    }

    // A new count for a line with complimentary or waste units: the cashier is shown those units,
    // which the count replaces when nothing else is left of the line.
    fun showIfNeedIkramZayiWarn(ikramZayiQuantity: Double) {
        if (ikramZayiQuantity > 0.0) {
            val res = LoginActivity.getStringResources()
            Toast.makeText(
                context, res.getString(R.string.ikram) + " / " + res.getString(R.string.zayi) + " : " +
                        Util.FormatDecimal(ikramZayiQuantity), Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun openCustomOrDefaultKeyboard() {
        isKeyboardOpen = !isKeyboardOpen
        llx.visibility = if (isKeyboardOpen) View.VISIBLE else View.GONE
    }

    fun closeCustomOrDefaultKeyboard() {
        isKeyboardOpen = false
        llx.visibility = View.GONE
    }

    fun createLeftSideOrderSummary() {
        refreshSummaryAdapter()
    }

    fun createLeftSideOrderSummaryWithNumerator() {
        refreshSummaryAdapter()
        txt_meal_quantity.text = AppData.selectedItemFromCart?.quantity?.toString() ?: ""
    }

    fun createSlidingDragViewOpened() {
        llDragOrderSummary.visibility = View.GONE
        llmealInformations.visibility = View.VISIBLE
    }

    fun createSlidingDragViewClosed() {
        llDragOrderSummary.visibility = View.VISIBLE
        llmealInformations.visibility = View.GONE
        refreshSummaryAdapter()
    }

    /**
     * Prints the current order without saving it (the options dialog's print buttons): type 1
     * the receipt, 2 the kitchen ticket.
     */
    fun printManual(type: Int) {
        val interactor = quickOrderPresenter.mOperationFuture as QuickOrderInteractor
        interactor.inject()
        val data = getOrderData()
        Thread(QuickOrderTempPrintTask(interactor, data, type, requireActivity(), null)).start()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onDestroy() {
        AppData.mCashOrderProductNoPropObservers.remove(this)
        super.onDestroy()
    }

    /**
     * Pages of a category pager. Quick order (classId 0) shows the products of each meal
     * category, stock management (1) the stock of each category and user management (4) the
     * users of each role.
     */
    class OrderProductsPagerAdapter(private val parentFragment: Fragment, fm: FragmentManager, private val classId: Int) :
        FragmentStatePagerAdapter(fm) {

        private fun titles(): List<CharSequence> = when (classId) {
            1 -> (parentFragment as StockManagementFragment).mTabs.map { (it as com.fenmeria.activity.stockmanagement.`StockSamplePagerItem`).mTitle }
            4 -> (parentFragment as UserManagementFragment).mTabs.map { it.mTitle }
            else -> (parentFragment as QuickOrderFragment).mTabs.map { it.mTitle }
        }

        override fun getItem(position: Int): Fragment {
            val title = titles()[position].toString()
            return when (classId) {
                1 -> StockManagementContentFragment.newInstance(position, Color.rgb(0, 95, 158), title)
                4 -> com.fenmeria.activity.usermanagement.UserManagementContentFragment.newInstance(title)
                else -> OrderProductsContentFragment.newInstance(position, Color.rgb(0, 95, 158), title)
            }
        }

        override fun getCount(): Int = titles().size

        override fun getPageTitle(position: Int): CharSequence = titles()[position]

        // Pages are rebuilt on every notifyDataSetChanged, so list/card switches and searches
        // reach the pages on screen.
        override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
    }

    companion object {
        private const val ARG_ORDER_TYPE = "orderType"
        private const val ARG_ACTION_TYPE = "orderActionType"
        private const val ARG_TABLE_ID = "tableId"
        private const val ARG_ORDER_ID = "orderId"

        private val KEYPAD_IDS = intArrayOf(
            R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9
        )

        @JvmField
        val logger = LoggerUtil(QuickOrderFragment::class.java)

        lateinit var mViewPager: ViewPager

        @JvmField
        var cashPaymentAmount = 0.0
        @JvmField
        var creditPaymentAmount = 0.0
        @JvmField
        var ticketPaymentAmount = 0.0
        @JvmField
        var remainingAmount = 0.0

        /**
         * orderType: the order's type; orderActionType: what the screen does
         * (Constants.OrderActionType); tableId and orderId: the table and order it works on, or
         * -1.
         */
        @JvmStatic
        fun newInstance(orderType: Int, orderActionType: Int, tableId: Long, orderId: Long): QuickOrderFragment {
            val fragment = QuickOrderFragment()
            val args = Bundle()
            args.putInt(ARG_ORDER_TYPE, orderType)
            args.putInt(ARG_ACTION_TYPE, orderActionType)
            args.putLong(ARG_TABLE_ID, tableId)
            args.putLong(ARG_ORDER_ID, orderId)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun isOrientationLandscape(): Boolean {
            return MainApplication.appContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        /**
         * Writes an amount into an integer and a decimal field, by the locale's separator:
         * 12.5 gives "12" and "50". Zero or less empties both.
         */
        @JvmStatic
        fun splitValues(text: Double, cash: EditText, decimal: EditText) {
            if (text > 0.0) {
                val df = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
                df.applyPattern("##.00#")
                val formattedText = df.format(text)
                val decimalSeparator = try {
                    DecimalFormatSymbols(Locale.getDefault()).decimalSeparator.toString().replace(" ", "")
                } catch (e: RuntimeException) {
                    ","
                }
                val split = formattedText.split(Regex("[$decimalSeparator]")).toTypedArray()
                cash.setText(split[0])
                decimal.setText(split[1])
            } else {
                cash.setText("")
                decimal.setText("")
            }
        }

        @JvmStatic
        fun replaceNonstandardDigits(s: String?): String? = QuickOrderInteractor.replaceNonstandardDigits(s)
    }
}
