package com.fenmeria.activity.customermanagement

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.DynamicLinkUtil
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.getOrderNoteForMoneyInsert
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hbb20.CountryCodePicker
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * One customer (opened from the customer list, the caller ID popup or for a new customer): the
 * details with the addresses, the orders, the orders on the customer's account (tick orders) with
 * their payment, and the edit page. The "customerId" extra picks the customer, none means a new
 * one; "phone" fills the phone of a new customer. The click logic sits in
 * CustomerDetailClickListener, by classId.
 */
class CustomerDetailActivity : AppCompatActivity(), HistoryObserver {

    val log: Logger = LoggerFactory.getLogger(CustomerDetailActivity::class.java)

    @get:JvmName("customerServiceField")
    lateinit var customerService: CustomerService
    lateinit var orderService: OrderService
    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var pocketOrderService: PocketOrderService
    lateinit var restaurantDataService: RestaurantDataService

    var customers: Customer? = null
    var selectedCustomer: Customer? = null
    val tickOrderList = ArrayList<Order>()
    lateinit var orderSelected: Order
    var orderId: Long = 0
    var shareOrderDetailForm = ShareOrderDetailForm()
    var debtAmount = 0.0
    var cashPaymentAmount = 0.0
    var creditPaymentAmount = 0.0
    var cashPaymentAmountforMulti = 0.0
    var creditPaymentAmountforMulti = 0.0
    private var cashMultiLoaded = false
    var paymentMode = "Single"
    var isOrderDetailViewOpen = false
    var selectedTickOrdersCount = 0
    var parentExpandableList = 0
    var expandableListView: ExpandableListView? = null

    lateinit var cashRegisterTabLayout: TabLayout
    lateinit var cashRegisterViewPager: ViewPager2
    lateinit var llCustomerInformations: LinearLayout
    lateinit var llOrderInformation: LinearLayout
    lateinit var llOrdersDetail: LinearLayout
    lateinit var llCustomerInfo: LinearLayout
    lateinit var llpayment: LinearLayout
    lateinit var llbuttons: LinearLayout
    lateinit var lldebt: LinearLayout
    lateinit var llInvisible: LinearLayout
    lateinit var llButtonsCancelAdd: LinearLayout
    lateinit var llbuttonsbot: LinearLayout
    lateinit var llNoTickOrders: LinearLayout
    lateinit var llNoOrderHistory: LinearLayout
    lateinit var llAddAddress: LinearLayout
    lateinit var llmap: LinearLayout
    lateinit var txtCustomerName: EditText
    lateinit var txtCustomerPhone1: EditText
    lateinit var txtCustomerMail: EditText
    var ccp: CountryCodePicker? = null
    lateinit var tvCustomerName: TextView
    lateinit var txt_active_orders_info: TextView
    lateinit var txttotallend: TextView
    lateinit var tv_total_account: TextView
    lateinit var tvSelectedTickOrderCount: TextView
    lateinit var tvSelectedTickOrderTotalPrice: TextView
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var btnCashPayment: Button
    lateinit var btnCreditPayment: Button
    lateinit var btnPay: Button
    lateinit var btnAddCustomer: Button
    lateinit var btnUpdate: Button
    lateinit var btnCancel: Button
    lateinit var btnEditCustomer: Button
    lateinit var btnTick: Button
    lateinit var btnTickOrderPayment: Button
    lateinit var btnquickAdd: Button
    lateinit var mlistViewCustomerAddress: ListView
    lateinit var rvLastOrdersList: RecyclerView
    lateinit var rvCustomerOrdersList: RecyclerView
    lateinit var rvCustomerTickOrdersList: RecyclerView
    lateinit var customerAddresseAdapter: CustomerAddressesAdapter
    lateinit var lastOrdersAdapter: CustomerOrdersAdapter
    lateinit var ordersAdapter: CustomerOrdersAdapter
    lateinit var tickOrdersAdapter: CustomerOrdersAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_detail)
        val component = AppData.mainApplication.component as DaggerAppComponent
        customerService = component.customerService
        orderService = component.orderService
        mealService = component.mealService
        menuService = component.menuService
        userService = component.userService
        settingsService = component.settingsService
        pocketOrderService = component.pocketOrderService
        restaurantDataService = component.restaurantDataService
        bindViews()
        // before the pages leave the layout for the pager, while their views can still be found
        wireListeners()

        AppData.mHistoryObservers.clear()
        AppData.mHistoryObservers.add(this)
        AppData.mCashCustomerAddressObservers.clear()
        AppData.mCashCustomerAddressObservers.add(this)

        // The pager's four pages are the sections of the layout: details, orders, tick orders, edit.
        val pages = listOf(R.id.pageCustomerInfo, R.id.pageCustomerOrders, R.id.pageCustomerTickOrders, R.id.pageEditCustomer)
            .map { id -> findViewById<View>(id).also { (it.parent as ViewGroup).removeView(it) } }
        cashRegisterViewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = pages.size
            override fun getItemViewType(position: Int): Int = position
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                pages[viewType].layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return object : RecyclerView.ViewHolder(pages[viewType]) {}
            }
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        cashRegisterViewPager.offscreenPageLimit = 3
        TabLayoutMediator(cashRegisterTabLayout, cashRegisterViewPager, CustomerDetailCallbacks(0, this)).attach()
        cashRegisterTabLayout.addOnTabSelectedListener(CustomerDetailTabSelectedListener(this))

        val id = intent.getLongExtra("customerId", -1L)
        if (id > 0) {
            try {
                openScreen(customerService.getCustomer(id))
            } catch (e: Throwable) {
                log.error("CustomerDetailActivity -> open customer error -> $e")
                cleanScreen()
            }
        } else {
            cleanScreen()
            intent.getStringExtra("phone")?.let { txtCustomerPhone1.setText(digitsOnly(it)) }
        }
    }

    private fun bindViews() {
        cashRegisterTabLayout = findViewById(R.id.cash_register_tab_layout)
        cashRegisterViewPager = findViewById(R.id.cash_register_viewpager2)
        llCustomerInformations = findViewById(R.id.llCustomerInformations)
        llOrderInformation = findViewById(R.id.llOrderInformation)
        llOrdersDetail = findViewById(R.id.llOrdersDetail)
        llCustomerInfo = findViewById(R.id.llCustomerInfo)
        llpayment = findViewById(R.id.llpayment)
        llbuttons = findViewById(R.id.llbuttons)
        lldebt = findViewById(R.id.lldebt)
        llInvisible = findViewById(R.id.llInvisible)
        llButtonsCancelAdd = findViewById(R.id.llButtonsCancelAdd)
        llbuttonsbot = findViewById(R.id.llbuttonsbot)
        llNoTickOrders = findViewById(R.id.llNoTickOrders)
        llNoOrderHistory = findViewById(R.id.llNoOrderHistory)
        llAddAddress = findViewById(R.id.llAddAddress)
        llmap = findViewById(R.id.llmap)
        txtCustomerName = findViewById(R.id.txtCustomerName)
        txtCustomerPhone1 = findViewById(R.id.txtCustomerPhone1)
        txtCustomerMail = findViewById(R.id.txtCustomerMail)
        ccp = findViewById(R.id.ccp)
        tvCustomerName = findViewById(R.id.tvCustomerName)
        txt_active_orders_info = findViewById(R.id.txt_active_orders_info)
        txttotallend = findViewById(R.id.txttotallend)
        tv_total_account = findViewById(R.id.tv_total_account)
        tvSelectedTickOrderCount = findViewById(R.id.tvSelectedTickOrderCount)
        tvSelectedTickOrderTotalPrice = findViewById(R.id.tvSelectedTickOrderTotalPrice)
        tvCashPaymentAmount = findViewById(R.id.tvCashPaymentAmount)
        tvCashPaymentAmountDecimal = findViewById(R.id.tvCashPaymentAmountDecimal)
        tvCreditPaymentAmount = findViewById(R.id.tvCreditPaymentAmount)
        tvCreditPaymentAmountDecimal = findViewById(R.id.tvCreditPaymentAmountDecimal)
        btnCashPayment = findViewById(R.id.btnCashPayment)
        btnCreditPayment = findViewById(R.id.btnCreditPayment)
        btnPay = findViewById(R.id.btnPay)
        btnAddCustomer = findViewById(R.id.btnMultiCustomer)
        btnUpdate = findViewById(R.id.btnUpdateCustomer)
        btnCancel = findViewById(R.id.btnCancelCustomer)
        btnEditCustomer = findViewById(R.id.btnEditCustomer)
        btnTick = findViewById(R.id.btnTick)
        btnTickOrderPayment = findViewById(R.id.btnTickOrderPayment)
        btnquickAdd = findViewById(R.id.btnquickAdd)
        mlistViewCustomerAddress = findViewById(R.id.adresCustomerList)
        rvLastOrdersList = findViewById(R.id.rvLastOrdersList)
        rvCustomerOrdersList = findViewById(R.id.rvCustomerOrders)
        rvCustomerTickOrdersList = findViewById(R.id.rvTickOrders)
        rvLastOrdersList.layoutManager = LinearLayoutManager(this)
        rvCustomerOrdersList.layoutManager = LinearLayoutManager(this)
        rvCustomerTickOrdersList.layoutManager = LinearLayoutManager(this)
    }

    /** Each view gets CustomerDetailClickListener with the classId of its action. */
    private fun wireListeners() {
        val clicks = mapOf(
            R.id.btnUpdateCustomer to 0, R.id.btnCancelCustomer to 1, R.id.btnback2 to 2, R.id.llmap to 3,
            R.id.imgmap to 4, R.id.llShareOrder to 5, R.id.btnTickOrderPayment to 6, R.id.btnCancelActive to 7,
            R.id.llCash to 8, R.id.llCredit to 9, R.id.btnPay to 10, R.id.btnbackdetail to 11, R.id.btnComplete to 12,
            R.id.btnCashPayment to 13, R.id.btnCreditPayment to 14, R.id.imgWhatsapp to 15, R.id.imgPhone to 16,
            R.id.imgMail to 17, R.id.imgGoogleMap to 18, R.id.imgshare to 19, R.id.imgsendsms to 20,
            R.id.llAddAddress to 22, R.id.imgAddAddress to 23, R.id.btnTick to 24, R.id.btnEditCustomer to 25,
            R.id.llOnlineOrder to 26, R.id.btnquickAdd to 27, R.id.btnMultiCustomer to 28
        )
        for ((id, classId) in clicks) {
            findViewById<View>(id)?.setOnClickListener(CustomerDetailClickListener(classId, this))
        }
    }

    /** Shows a customer: details, addresses, orders and tick orders. */
    fun openScreen(customer: Customer) {
        customers = customer
        selectedCustomer = customer
        tvCustomerName.text = customer.name
        txtCustomerName.setText(customer.name)
        txtCustomerPhone1.setText(customer.phone)
        txtCustomerMail.setText(customer.email ?: "")
        try {
            ccp?.setCountryForPhoneCode(Integer.parseInt(customer.countryCode))
        } catch (e: NumberFormatException) {
            log.info("CustomerDetailActivity -> no country code for the customer")
        }
        AppData.updatedCustomerAddressList = ArrayList(customer.customerAddressList ?: ArrayList())
        customerAddresseAdapter = CustomerAddressesAdapter(this, AppData.updatedCustomerAddressList)
        mlistViewCustomerAddress.adapter = customerAddresseAdapter

        val customerOrderList = ArrayList<Order>()
        tickOrderList.clear()
        for (history in (customerService as CustomerServiceImpl).getCustomerAllHistoryList(customer.id)) {
            customerOrderList.addAll(orderService.getCustomerOrderList(0, history.historyId))
            customerOrderList.addAll(orderService.getArchiveCustomerOrderList(0, history.historyId))
            tickOrderList.addAll(orderService.getCustomerOrderList(1, history.historyId))
            tickOrderList.addAll(orderService.getArchiveCustomerOrderList(1, history.historyId))
        }
        AppData.historyOperations.clear()
        for (order in tickOrderList) AppData.historyOperations[order.id] = false
        customerOrderList.sortByDescending { it.created }
        val lastOrders = customerOrderList.take(3)
        lastOrdersAdapter = CustomerOrdersAdapter(this, lastOrders, Constants.OrderTypeCustomer.NORMAL, orderService)
        ordersAdapter = CustomerOrdersAdapter(this, customerOrderList, Constants.OrderTypeCustomer.NORMAL, orderService)
        tickOrdersAdapter = CustomerOrdersAdapter(this, tickOrderList, Constants.OrderTypeCustomer.LENDING, orderService)
        rvLastOrdersList.adapter = lastOrdersAdapter
        rvCustomerOrdersList.adapter = ordersAdapter
        rvCustomerTickOrdersList.adapter = tickOrdersAdapter
        llNoOrderHistory.visibility = if (customerOrderList.isEmpty()) View.VISIBLE else View.GONE
        llNoTickOrders.visibility = if (tickOrderList.isEmpty()) View.VISIBLE else View.GONE

        btnAddCustomer.tag = "Delete Customer"
        btnAddCustomer.text = getString(R.string.delete)
        btnUpdate.tag = "Update Customer"
        btnUpdate.visibility = View.VISIBLE
        btnquickAdd.tag = "Update Customer"
        cashRegisterTabLayout.visibility = View.VISIBLE
        cashRegisterViewPager.isUserInputEnabled = true
        cashRegisterTabLayout.getTabAt(0)?.select()
        configureButtons(0, 0)
    }

    /** Back to an empty form for a new customer. */
    fun cleanScreen() {
        log.info("CustomerDetailActivity-> cleanScreen")
        try {
            if (isOrderDetailViewOpen) {
                llOrderInformation.visibility = View.GONE
                llCustomerInformations.visibility = View.VISIBLE
                isOrderDetailViewOpen = false
                return
            }
            customers = null
            selectedCustomer = null
            txtCustomerName.setText("")
            txtCustomerPhone1.setText("")
            txtCustomerMail.setText("")
            txtCustomerName.error = null
            txtCustomerPhone1.error = null
            tvCustomerName.text = ""
            AppData.updatedCustomerAddressList = ArrayList()
            customerAddresseAdapter = CustomerAddressesAdapter(this, AppData.updatedCustomerAddressList)
            mlistViewCustomerAddress.adapter = customerAddresseAdapter
            tickOrderList.clear()
            AppData.historyOperations.clear()
            llOrderInformation.visibility = View.GONE
            llCustomerInformations.visibility = View.VISIBLE
            btnAddCustomer.tag = "Add Customer"
            btnAddCustomer.text = getString(R.string.add)
            btnquickAdd.tag = "Add Customer"
            btnUpdate.visibility = View.GONE
            // A new customer has only the edit page.
            cashRegisterTabLayout.getTabAt(3)?.select()
            cashRegisterViewPager.isUserInputEnabled = false
            cashRegisterTabLayout.visibility = View.GONE
            tvSelectedTickOrderCount.visibility = View.GONE
            tvSelectedTickOrderTotalPrice.visibility = View.GONE
            selectedTickOrdersCount = 0
            configureButtons(1, null)
        } catch (e: Exception) {
            log.error("CustomerDetailActivity->  CleanScreenError" + e.message)
        }
    }

    /** Name and phone are required; an e-mail, when given, must look like one. */
    fun areThereAllRequiredCustomerFields(): Boolean {
        if (txtCustomerName.text.toString().isBlank() || txtCustomerPhone1.text.toString().isBlank()) return false
        val mail = txtCustomerMail.text.toString().replace(" ", "")
        if (mail.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            txtCustomerMail.error = getString(R.string.dataEntryError)
            return false
        }
        return true
    }

    /** A customer with orders still on the account can't be deleted. */
    fun isCustomerHasLendingOrder(customer: Customer): Boolean {
        for (history in (customerService as CustomerServiceImpl).getCustomerAllHistoryList(customer.id)) {
            if (orderService.getCustomerOrderList(1, history.historyId).isNotEmpty()) {
                GuiUtil.showAlert(this, getString(R.string.customerDeleteErrorLending))
                return true
            }
        }
        return false
    }

    fun configureAndShowDeleteCustomerDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_are_you_sure, null)
        val title = view.findViewById<TextView>(R.id.areYouSureText)
        title.setTypeface(null, Typeface.BOLD)
        title.textAlignment = View.TEXT_ALIGNMENT_CENTER
        title.textSize = 18f
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create()
        title.text = getString(R.string.areYouSureDeleteCustomer)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener(CustomerDetailDialogClickListener(this, dialog, 0))
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Both containers are emptied before anything is added, so repeated calls never attach a
     * button twice. statusLevel 1 is the new customer form; 0 a shown customer, by tab.
     */
    fun configureButtons(statusLevel: Int, orderDraggedLevel: Int?) {
        llButtonsCancelAdd.removeAllViews()
        llbuttonsbot.removeAllViews()
        (btnCancel.parent as? ViewGroup)?.removeView(btnCancel)
        llbuttonsbot.addView(btnCancel)
        for (button in listOf(btnEditCustomer, btnTick, btnTickOrderPayment, btnAddCustomer, btnUpdate)) {
            (button.parent as? ViewGroup)?.removeView(button)
        }
        when (statusLevel) {
            0 -> when (orderDraggedLevel) {
                0 -> llbuttonsbot.addView(btnEditCustomer)
                1 -> llbuttonsbot.addView(btnTick)
                2 -> if (tickOrderList.size != 0) llbuttonsbot.addView(btnTickOrderPayment)
                else -> {
                    llButtonsCancelAdd.addView(btnAddCustomer)
                    llButtonsCancelAdd.addView(btnUpdate)
                }
            }
            1 -> llButtonsCancelAdd.addView(btnAddCustomer)
        }
    }

    /** The tick orders checked for payment: their count and the debt they add up to. */
    fun displaySelectionInfo() {
        try {
            debtAmount = 0.0
            selectedTickOrdersCount = 0
            for ((key, value) in AppData.historyOperations) {
                if (value) {
                    selectedTickOrdersCount++
                    debtAmount += orderService.getLendingOrderWithOrder(key.toInt()).debt
                }
            }
            txttotallend.text = Util.FormatDecimal(debtAmount) + " " + AppData.symbollocale
            if (debtAmount != 0.0) {
                tvSelectedTickOrderTotalPrice.visibility = View.VISIBLE
                tvSelectedTickOrderTotalPrice.text = LoginActivity.getStringResources().getString(R.string.Total) + ": " + Util.FormatDecimal(debtAmount) + " " + AppData.symbollocale
            } else {
                tvSelectedTickOrderTotalPrice.visibility = View.GONE
            }
            if (selectedTickOrdersCount == 0) {
                tvSelectedTickOrderCount.visibility = View.GONE
            } else {
                tvSelectedTickOrderCount.visibility = View.VISIBLE
                tvSelectedTickOrderCount.text = selectedTickOrdersCount.toString() + " " + LoginActivity.getStringResources().getString(R.string.Order) + " " + LoginActivity.getStringResources().getString(R.string.Selected)
            }
            configureButtons(0, 2)
            txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.selecthistoryedit)
            llInvisible.visibility = View.INVISIBLE
            llbuttons.visibility = View.VISIBLE
            lldebt.visibility = View.VISIBLE
        } catch (ex: Throwable) {
            log.error("CustomerDetailActivity-> displaySelectionInfo error -> $ex")
        }
    }

    /** HistoryObserver: a tick order was checked ("Multi") or the selection was cleared. */
    override fun onDataChanged(command: String?, pocketOrderTable: Order?, isStatusUpdated: Boolean) {
        try {
            paymentMode = "MultiSelection"
            if (command == "Multi") displaySelectionInfo() else clearScreen()
        } catch (e: Exception) {
            log.error("CustomerDetailActivity -> onDataChangedError : " + e.localizedMessage)
        }
    }

    /** The tick order selection was cleared: the payment area goes back to its start. */
    fun clearScreen() {
        log.info("CustomerDetailActivity-> clearScreen")
        llInvisible.visibility = View.INVISIBLE
        llpayment.visibility = View.GONE
        llOrdersDetail.visibility = View.VISIBLE
        llbuttons.visibility = View.INVISIBLE
        lldebt.visibility = View.INVISIBLE
        debtAmount = 0.0
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        cashPaymentAmountforMulti = 0.0
        creditPaymentAmountforMulti = 0.0
        cashMultiLoaded = false
        tvSelectedTickOrderTotalPrice.visibility = View.GONE
        tvSelectedTickOrderCount.visibility = View.GONE
        selectedTickOrdersCount = 0
        configureButtons(0, 2)
    }

    fun clearPaymentScreen() {
        log.info("CustomerDetailActivity-> clearPaymentScreen")
        isOrderDetailViewOpen = false
        llCustomerInformations.visibility = View.VISIBLE
        llOrderInformation.visibility = View.GONE
        llInvisible.visibility = View.INVISIBLE
        llpayment.visibility = View.GONE
        llOrdersDetail.visibility = View.VISIBLE
        llbuttons.visibility = View.INVISIBLE
        lldebt.visibility = View.INVISIBLE
        debtAmount = 0.0
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        cashPaymentAmountforMulti = 0.0
        creditPaymentAmountforMulti = 0.0
        cashMultiLoaded = false
        lastOrdersAdapter.notifyDataSetChanged()
        ordersAdapter.notifyDataSetChanged()
        tickOrdersAdapter.notifyDataSetChanged()
    }

    /** The cash fields take the amount typed; their sum is the cash payment. */
    fun setViewOnFocusCash() {
        btnCashPayment.isSelected = true
        btnCreditPayment.isSelected = false
        cashPaymentAmount = debtAmount
        creditPaymentAmount = 0.0
    }

    fun setViewOnFocusCredit() {
        btnCreditPayment.isSelected = true
        btnCashPayment.isSelected = false
        creditPaymentAmount = debtAmount
        cashPaymentAmount = 0.0
    }

    /**
     * Pays a tick order: "Single" with the cash and card amounts typed, "Multi" one of several
     * selected orders, paid in turn from the amounts left.
     */
    fun setPayments(orderselected: Order, action: String) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        val orderService = orderService as OrderServiceImpl
        try {
            orderService.setOrderEditHistoryList(orderselected, Constants.OrderDetailCode.LENDING_PAID.code)
        } catch (ex: Throwable) {
            log.error("CustomerDetailActivity -> setPayments() -> setOrderEditHistoryList() -> error: $ex")
        }
        val payList = ArrayList<Order.Payment>()
        if (action == "Multi") {
            val debt = orderService.getLendingOrderWithOrder(orderselected.id.toInt()).debt
            if (!cashMultiLoaded) { cashPaymentAmountforMulti = cashPaymentAmount; cashMultiLoaded = true }
            if (cashPaymentAmountforMulti >= debt) {
                payList.add(Order.Payment(1, orderselected.id, Constants.PaymentTypeCode.CASH.code, debt * 100, AppData.user.username))
                cashPaymentAmountforMulti -= debt
            } else {
                var remaining = debt
                if (cashPaymentAmountforMulti != 0.0) {
                    payList.add(Order.Payment(1, orderselected.id, Constants.PaymentTypeCode.CASH.code, cashPaymentAmountforMulti * 100, AppData.user.username))
                    remaining -= cashPaymentAmountforMulti
                    cashPaymentAmountforMulti = 0.0
                }
                if (creditPaymentAmountforMulti == 0.0) creditPaymentAmountforMulti = creditPaymentAmount
                if (creditPaymentAmountforMulti >= remaining) {
                    payList.add(Order.Payment(1, orderselected.id, Constants.PaymentTypeCode.CREDIT_CARD.code, remaining * 100, AppData.user.username))
                    creditPaymentAmountforMulti -= remaining
                } else if (creditPaymentAmountforMulti != 0.0) {
                    payList.add(Order.Payment(1, orderselected.id, Constants.PaymentTypeCode.CREDIT_CARD.code, creditPaymentAmountforMulti * 100, AppData.user.username))
                }
            }
        } else {
            if (cashPaymentAmount != 0.0)
                payList.add(Order.Payment(1, orderselected.id, Constants.PaymentTypeCode.CASH.code, cashPaymentAmount * 100, AppData.user.username))
            if (creditPaymentAmount != 0.0)
                payList.add(Order.Payment(1, orderselected.id, Constants.PaymentTypeCode.CREDIT_CARD.code, creditPaymentAmount * 100, AppData.user.username))
        }
        try {
            val payType = settingsService.getPaymentTypeWithName(LoginActivity.getStringResources().getString(R.string.tick))
            if (orderService.getOrder(orderselected.id) != null) {
                val paymentListfromLending = orderService.getOrderPaymentList(orderselected.id)
                orderService.cleanLendingOrder(orderselected.id.toInt(), payType.id)
                orderService.addOrderPayment(payList, paymentListfromLending)
            } else {
                // An archived tick order is closed in the archive; the money comes in as a new order.
                orderService.cleanLendingOrderArchive(orderselected.id.toInt(), payType.id)
                val order = Order()
                order.id = -1
                order.user = AppData.user
                order.localIPAddress = AppData.localIPAddress
                order.action = Constants.Action.INSERT
                order.orderType = 5
                order.discount = null
                order.person_count = 0
                order.userNote = selectedCustomer?.getOrderNoteForMoneyInsert(orderselected.id)
                order.stateId = orderselected.stateId
                order.created = Date(System.currentTimeMillis())
                order.completed = Date(System.currentTimeMillis())
                var total = 0.0
                for (payment in payList) {
                    total += payment.amount
                    payment.amount = payment.amount / 100.0
                }
                order.totalAmount = total / 100
                order.paymentList = payList
                val editHistoryLists: MutableList<Order.EditHistory> = orderselected.editHistoryList
                editHistoryLists.add(Order.EditHistory(order.id, -1, AppData.user.id, Constants.Action.INSERT.code,
                    Constants.OrderDetailCode.LENDING_PAID.code, Date(System.currentTimeMillis())))
                order.editHistoryList = editHistoryLists
                orderService.insert(order, Constants.DataOperationAction.LOCALDB.action)
            }
        } catch (e: Throwable) {
            log.error("CustomerDetailActivity -> setPayments(orderselected: Order, action: String) -> error: $e")
        }
        if (action != "Multi") {
            cashPaymentAmount = 0.0
            creditPaymentAmount = 0.0
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /** The payment is done: the tick orders are read again and a short confirmation shows. */
    fun orderCompleteDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_ordercompleted, null)
        val tvCompleted = dialogView.findViewById<TextView>(R.id.tvCompleted)
        dialogView.findViewById<LinearLayout>(R.id.llbtn).visibility = View.GONE
        dialogView.findViewById<LinearLayout>(R.id.llstat).visibility = View.GONE
        selectedCustomer?.let { openScreen(it) }
        cashRegisterTabLayout.getTabAt(2)?.select()
        btnTickOrderPayment.tag = "Open Lending Selection Checkbox"
        btnTickOrderPayment.setText(R.string.TakeBill)
        tvSelectedTickOrderCount.visibility = View.GONE
        tvSelectedTickOrderTotalPrice.visibility = View.GONE
        selectedTickOrdersCount = 0
        cashMultiLoaded = false
        tvCompleted.text = LoginActivity.getStringResources().getString(R.string.processcompleted)
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(dialogView).create()
        val handler = Handler(Looper.getMainLooper())
        if (!isFinishing) {
            handler.postDelayed({ dialog.show() }, 100)
            handler.postDelayed({ dialog.dismiss() }, 2500)
        }
    }

    /** The store's web address for the customer, as a short link: by SMS (NetGSM) or WhatsApp. */
    fun sendOnlineOrderSms(customer: Customer) {
        val settings = settingsService as SettingsServiceImpl
        if (settings.getValue("CONFIG_PARAM_SMS_OPTION_SELECTED") != null) {
            AppData.selectedSmsOption = settings.getValue("CONFIG_PARAM_SMS_OPTION_SELECTED").toInt()
        }
        val bupos = Constants.FlavorType.BUPOS.description == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen"
        val phone = digitsOnly(txtCustomerPhone1.text.toString())
        val data = restaurantDataService.data
        val classId: Int
        if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.code) {
            if (!AppData.isCashRegisterSMSVerified) {
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.settingsalertsms3), false)
                return
            } else if (AppData.smsCount > AppData.SMS_LIMIT) {
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(
                    if (bupos) R.string.smscounterrormarketpos else R.string.smscounterror), false)
                return
            } else if ("90" != customer.countryCode) {
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(
                    if (bupos) R.string.netgsmerrormarketpos else R.string.netgsmerror), false)
                return
            }
            classId = if (bupos) 0 else 1
            AppData.smsCount++
            settings.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", AppData.smsCount.toString())
        } else {
            classId = if (bupos) 2 else 3
        }
        val linkUtil = DynamicLinkUtil(this)
        linkUtil.setOnResultListener(CustomerDetailMessageResultListener(customer, data, this, phone, classId))
        linkUtil.createShortLink("http://" + AppData.onlinerestaurantDomain)
    }

    /** The store's web address for the customer, to share. */
    fun shareOnlineOrderAddress(customer: Customer) {
        val bupos = Constants.FlavorType.BUPOS.description == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen"
        val linkUtil = DynamicLinkUtil(this)
        linkUtil.setOnResultListener(CustomerDetailShareAddressListener(customer, this, if (bupos) 0 else 1))
        linkUtil.createShortLink("http://" + AppData.onlinerestaurantDomain)
    }

    fun showCallDialog(customer: Customer) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        val title = TextView(this)
        title.text = LoginActivity.getStringResources().getString(R.string.yourCustomer) + customer.name +
            LoginActivity.getStringResources().getString(R.string.wannaCall)
        title.gravity = Gravity.CENTER
        title.textSize = 18f
        title.setTypeface(null, Typeface.BOLD)
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(dialogView).setCustomTitle(title).create()
        dialogView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.dialogCallCustomerBody)
        val confirm = dialogView.findViewById<Button>(R.id.confirm_button)
        confirm.text = LoginActivity.getStringResources().getString(R.string.call)
        confirm.setOnClickListener(com.fenmeria.activity.CashierUserActivityClickListener(customer, 5, this, dialog))
        dialogView.findViewById<Button>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** The customer's first address on a map: its link, or a map search for the text. */
    fun showMap(customer: Customer) {
        val link = customer.customerAddressList?.firstOrNull()?.address ?: ""
        if (link.isEmpty()) {
            Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.AddressEmptyAlert), Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = if (link.contains("http")) Uri.parse(extractLinks(link)) else Uri.parse("geo:0,0?q=" + Uri.encode(link))
        if (intent.resolveActivity(packageManager) == null) {
            Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.noMap), Toast.LENGTH_LONG).show()
        } else {
            startActivity(intent)
        }
    }

    fun extractLinks(text: String): String {
        val m = Patterns.WEB_URL.matcher(text)
        var matchStart = ""
        while (m.find()) {
            matchStart = m.group()
        }
        return matchStart
    }

    fun getCustomerService(): CustomerService = customerService

    override fun onDestroy() {
        AppData.mHistoryObservers.remove(this)
        AppData.mCashCustomerAddressObservers.remove(this)
        super.onDestroy()
    }

    /**
     * The address dialog's result: action 1 for a shown customer, 2 for a new one. Either way the
     * address joins the list on screen and is saved with the customer.
     */
    class CustomerAddressListener(private val action: Int, private val activity: CustomerDetailActivity) :
        CustomerAddressesFragment.AddressListener {
        override fun onAddressEntered(
            contactNumberFormatted: String, customerName: String, selectedAddress: String, operation: String,
            selectedAddressId: Long, countryCode: String, phone: String, countryCodeRadio: String,
            inputDesc: String, selectedPlace: Address
        ) {
            val address = Customer.CustomerAddress()
            address.id = -1
            address.customerId = activity.customers?.id ?: -1
            address.address = selectedAddress
            address.addressDescription = inputDesc
            address.phone = phone
            address.countryCode = countryCode
            address.countryCodeNumeric = countryCodeRadio.replace("+", "")
            // an address the geocoder did not find has no position
            if (selectedPlace.hasLatitude()) address.latitude = selectedPlace.latitude
            if (selectedPlace.hasLongitude()) address.longitude = selectedPlace.longitude
            CustomerDetailCallbacks(action, activity).onSelectionComplete(address)
        }
    }

    companion object {
        /** Splits an amount into the integer and decimal fields: 12.5 gives "12" and "50". */
        @JvmStatic
        fun splitValues(value: Double, text1: EditText, text2: EditText) {
            if (value > 0) {
                val decformat = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
                decformat.applyPattern("##.00")
                val priceString = decformat.format(value)
                val separator = DecimalFormatSymbols(Locale.getDefault()).decimalSeparator.toString()
                val valArr = priceString.split(separator)
                text1.setText(valArr[0])
                text2.setText(valArr[1])
            }
        }

        /** Keeps only 0-9: "0 (532) 111" gives "0532111". */
        @JvmStatic
        fun digitsOnly(s: String): String = Pattern.compile("[^0-9]").matcher(s).replaceAll("")
    }
}
