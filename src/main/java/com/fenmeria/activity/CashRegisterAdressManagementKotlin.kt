package com.fenmeria.activity

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.hbb20.CountryCodePicker
import com.fenmeria.adapter.CashRegisterCustomerOrdersAdapter
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.IOnBackPressed
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.ArrayList
import javax.inject.Inject
import com.fenmeria.util.configureTvBasedOnSelectedValue
import com.fenmeria.util.getOrderNoteForMoneyInsert
import com.fenmeria.util.getTotalPaymentAmount
import com.fenmeria.cloud.dagger.Dagger2Application
import com.fenmeria.model.AppData
import com.reposkitchen.R
import android.app.AlertDialog
import android.graphics.Typeface
import android.view.LayoutInflater
import com.fenmeria.model.Constants
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import com.fenmeria.util.Util
import java.util.regex.Pattern
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.LendingState
import com.fenmeria.model.Constants.OrderState
import com.fenmeria.model.PriceInfo
import com.reposkitchen.BuildConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import android.util.Patterns
import com.fenmeria.adapter.CashActiveDisplayOrderAdapter
import android.content.SharedPreferences
import android.util.Log
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.fenmeria.adapter.CashRegisterAdressManagementAdapterKotlin
import com.fenmeria.util.ItemMoveCallback
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayoutMediator
import com.fenmeria.adapter.CashRegisterAdressManagementPagerAdapter
import com.fenmeria.adapter.CashRegisterAdressManagementPagerAdapter.CashRegisterViewPagerPageHolderProvider
import com.fenmeria.adapter.CashRegisterAdressManagementPagerAdapter.PageHolder
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import java.text.DecimalFormatSymbols
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import android.widget.Toast
import com.fenmeria.model.Constants.StockOperaiton
import mu.KotlinLogging
import android.os.Handler
import com.fenmeria.cashObserver.CashAddressReverseObserver
import android.content.ActivityNotFoundException
import android.net.Uri
import android.provider.Telephony
import com.fenmeria.model.SmsUtil
import com.fenmeria.util.GuiUtil
import java.net.URLEncoder
import android.view.Gravity
import java.text.DecimalFormat
import java.text.NumberFormat
import com.fenmeria.model.PocketOrder

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {

    companion object {
        @JvmField
        var log: Logger = LoggerFactory.getLogger(CashRegisterAdressManagementKotlin::class.java)
    }

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var customerService: CustomerService

    @Inject
    lateinit var mealService: MealService

    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var pocketOrderService: PocketOrderService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var restaurantDataService: RestaurantDataService
    /**
     * Id of the order last passed to displayOrderDetail, set from orderData.id as the first step
     * of its try block and then used for the lending, property and payment lookups.
     */
    var orderId: Long = 0

    //general section
    lateinit var mListView: RecyclerView

    lateinit var auth: FirebaseAuth

    lateinit var rxIndex: RecyclerView
    lateinit var ccp: com.hbb20.CountryCodePicker
    /**
     * Backing list for the customer RecyclerView; onBind replaces it with a new MutableLiveData on
     * every call, so anything observing an earlier instance does not see the later data.
     */
    var customerList: MutableLiveData<ArrayList<Customer>> = MutableLiveData()

    /**
     * The order last opened through the order onDataChanged overload; it is lateinit, so reading
     * it before any order has been opened throws.
     */
    lateinit var orderSelected: Order
    /**
     * Set by displayOrderDetail to the same object as the displayed order, which it also stores in
     * AppData.finalUpdatedOrder and AppData.updatedOrder.
     */
    lateinit var orderForDeletion: Order
    /**
     * Amount owed for the order or orders being paid, in major currency units. displayOrderDetail
     * sets it from one lending order's debt, displaySelectionInfo from the sum of the selected
     * tick orders, and both clear methods reset it to 0.
     */
    var debtAmount: Double = 0.0
    /**
     * debtAmount minus the entered cash and card amounts, recomputed by every payment text
     * watcher; a negative value means change is due, and setPayments in single mode adds it to the
     * cash entry.
     */
    var remainingAmoount: Double = 0.0
    /**
     * Amount typed into the two cash fields, in major units with two decimals, written only by
     * mergeValues with payment type 1.
     */
    var cashPaymentAmount: Double = 0.0
    /**
     * Cash left to spread over the remaining orders during a Multi payment; setPayments seeds it
     * from cashPaymentAmount on the first call of a run and lowers it order by order.
     */
    var cashPaymentAmountforMulti: Double = 0.0
    /**
     * Amount typed into the two card fields, in major units with two decimals, written only by
     * mergeValues with payment type 2.
     */
    var creditPaymentAmount: Double = 0.0
    /**
     * Card amount left for later orders in a Multi payment, seeded and lowered by setPayments the
     * same way as the cash pool.
     */
    var creditPaymentAmountforMulti: Double = 0.0
    /**
     * Marks the Multi pools as seeded; only clearPaymentScreen and clearScreen reset it, so a new
     * Multi run starts from the full entered amounts only after one of them has run.
     */
    private var multiLoaded = false
    lateinit var btnPay: Button
    /**
     * The single order callback sets it to Single and the selection callback to MultiSelection,
     * recording which kind of payment the detail area is prepared for.
     */
    lateinit var paymentMode: String
    /**
     * True while an order's detail panel replaces the customer panel; cleanScreen and
     * onBackPressed test it before doing anything else.
     */
    var isOrderDetailViewOpen: Boolean = false
    /**
     * The four pager pages are inflated once in onCreateView and handed to the pager adapter as
     * fixed views, so their child views can be bound here before the pager ever displays them.
     */
    lateinit var cashRegisterCustomerInfoView: View
    lateinit var cashRegisterEditCustomerInfoView: View
    lateinit var cashRegisterCustomerOrdersView: View
    lateinit var cashRegisterCustomerTickOrdersView: View
    //edit(create-update customer) section
    lateinit var txtCustomerName: EditText
    lateinit var txtCustomerPhone1: EditText
    lateinit var txtCustomerPhone2: EditText
    lateinit var txtCustomerPhone3: EditText
    lateinit var txtCustomerAddress1: EditText
    lateinit var txtCustomerAddress2: EditText
    //cash Register Customer All Orders
    lateinit var rvCustomerOrdersList: RecyclerView
    lateinit var rvCustomerTickOrdersList: RecyclerView
    /**
     * A new Customer built from the fields of the customer picked in the list when the SELECTED
     * action arrives; the map and share listeners read it.
     */
    lateinit var customers: Customer
    lateinit var ordersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var tickOrdersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var btnEditCustomer: Button
    lateinit var btnCancel: Button
    //temporary store section
    lateinit var btnUpdate: Button
    //region UI and Layout Data
    lateinit var btnAddCustomer:Button
    lateinit var btnTick: Button
    /**
     * Customer whose history configureCustomerOrdersList loaded; setPayments and
     * orderCompleteDialog use its id to build notes and to reload the tick orders.
     */
    lateinit var selectedCustomer: Customer

    lateinit var cashRegisterViewPager: ViewPager2
    lateinit var cashRegisterTabLayout: TabLayout

    lateinit var llInfo: LinearLayout
    lateinit var llPersonCount: LinearLayout
    lateinit var llOrderInfo: LinearLayout
    lateinit var llTableID: LinearLayout
    lateinit var llInvisible: LinearLayout
    lateinit var llRemainPayment: LinearLayout
    //information(main) section
    lateinit var tvCustomerName: TextView
    lateinit var txtPersonCount: TextView
    lateinit var txtOrderTableId: TextView
    lateinit var imgSelection: ImageView
    lateinit var mLayout: SlidingUpPanelLayout
    lateinit var layoutgoneListView: ListView
    lateinit var txrMessengerName: TextView
    lateinit var txtOrderType: TextView
    lateinit var txtSelectedCostumers: TextView
    lateinit var totalPrice: TextView
    lateinit var price_info: TextView
    lateinit var totalAfterDisPrice: TextView
    lateinit var discountActiveprice: TextView
    lateinit var tv_total_account: TextView
    lateinit var llgoneDis: LinearLayout
    lateinit var llgoneDistotal: LinearLayout
    lateinit var infoStock: TextView
    lateinit var txt_active_orders_info: TextView
    lateinit var txt_active_user_name: TextView
    lateinit var txt_active_completed_time: TextView
    lateinit var llInfoActiveOrders: LinearLayout
    lateinit var tvRemainPayment: TextView
    lateinit var llbuttons: LinearLayout
    lateinit var llbuttonsbot: LinearLayout
    lateinit var llNoOrderHistory: LinearLayout
    lateinit var llNoAllOrderHistory: LinearLayout
    lateinit var llMessengerGone: LinearLayout
    lateinit var llUserOrderInfo: LinearLayout
    lateinit var llButtonsCancelAdd: LinearLayout
    lateinit var llOrderState: LinearLayout
    lateinit var tvOrderState: TextView
    lateinit var tvOrderStateTitle: TextView
    lateinit var imgMap: ImageView
    lateinit var llmap: LinearLayout
    lateinit var btnComplete: Button
    // Main Layout

    lateinit var btnCancelActive: Button
    lateinit var btnback2: Button
    lateinit var lldebt: LinearLayout
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var btnCreditPayment: ImageView
    lateinit var btnCashPayment: ImageView
    // Main Template

    lateinit var imgmap: ImageButton
    //Edit Customer Detail
    lateinit var imgAddPhoneField1: AppCompatImageView
    lateinit var imgAddPhoneField2: AppCompatImageView
    lateinit var imgAddAddressField1: AppCompatImageView
    lateinit var imgDeletePhone2Field: AppCompatImageView
    lateinit var imgDeletePhone3Field: AppCompatImageView
    lateinit var imgDeleteAddress2Field: AppCompatImageView
    lateinit var llCustomerName: LinearLayout
    lateinit var llCustomerPhone1: LinearLayout
    lateinit var llCustomerPhone2: LinearLayout
    lateinit var llCustomerPhone3: LinearLayout
    lateinit var llCustomerAddress1: LinearLayout
    lateinit var llCustomerAddress2: LinearLayout
    lateinit var llOnlineOrder: LinearLayout
    lateinit var tvOnlineOrder: TextView
    lateinit var llinputcredit: LinearLayout
    lateinit var llcredit: LinearLayout
    // Payment screen

    lateinit var llCash: LinearLayout
    lateinit var llinputcash: LinearLayout
    lateinit var txtCreditSeperator: TextView
    lateinit var txtCashSeperator: TextView
    lateinit var llQuickAdd: LinearLayout
    lateinit var btnquickAdd: Button
    lateinit var llDisRef: LinearLayout
    lateinit var llOrderTip: LinearLayout
    lateinit var llShareDetail: LinearLayout
    lateinit var llOrderNote: LinearLayout
    lateinit var llAdressInfoGone: LinearLayout
    lateinit var txtAdressInfo: TextView
    lateinit var txtOrderNote: TextView
    lateinit var llpayment: LinearLayout
    lateinit var tvTotalPayment: TextView
    lateinit var lastOrdersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var rvLastOrdersList: RecyclerView
    lateinit var imgMail: AppCompatImageView
    lateinit var imgPhone: AppCompatImageView
    lateinit var imgWhatsapp: AppCompatImageView
    lateinit var imgGoogleMap: AppCompatImageView
    lateinit var llEditHis: LinearLayout
    lateinit var llCustomerMail: LinearLayout
    lateinit var txtCustomerMail: EditText
    lateinit var llCustomerInformations: LinearLayout
    lateinit var llOrdersDetail: LinearLayout
    lateinit var llCreate: LinearLayout
    lateinit var llCustomerInfo: LinearLayout
    /**
     * Meal list of the order last opened through the order onDataChanged overload; it may be null
     * when the adapter sends none.
     */
    var selectedOrderMealList: List<Order.OrderMeal>? = null
    lateinit var llOrderInformation: LinearLayout
    lateinit var totalPrice1: TextView
    lateinit var txttotallend: TextView
    lateinit var txt_dis_ref: TextView
    lateinit var llChangePayment: LinearLayout
    lateinit var tvChangePayment: TextView
    lateinit var btnTickOrderPayment: Button
    lateinit var llNoTickOrders: LinearLayout
    lateinit var imgNoTickOrders: ImageView
    lateinit var imgNoLastOrders: ImageView
    lateinit var imgshare: ImageView
    lateinit var imgsharedetail: ImageButton
    /**
     * Rebuilt on every displayOrderDetail call and filled with the labelled texts of the detail
     * panel, so a share uses exactly what is on screen for the current order.
     */
    lateinit var shareOrderDetailForm: ShareOrderDetailForm
    lateinit var flShare: FrameLayout
    lateinit var flSendSms: FrameLayout
    lateinit var imgSendSms: ImageView
    lateinit var imgNoAllOrder: ImageView
    /**
     * Number of tick orders whose flag in AppData.historyOperations is true; displaySelectionInfo
     * recounts it and the clear and reset paths set it back to 0.
     */
    @JvmField
    var selectedTickOrdersCount=0
    /**
     * Loaded once in onCreateView and scanned by displayOrderDetailInfo to put a user name on each
     * edit history row.
     */
    var userList: List<User> = ArrayList()
    /**
     * Unpaid tick orders of the selected customer. The tick adapter is built over this same list
     * object, so it is cleared and refilled in place rather than replaced, and configureButtons
     * reads its size to decide whether the payment button appears.
     */
    @JvmField
    val tickOrderList= ArrayList<Order>()
    lateinit var tvSelectedTickOrderCount: TextView
    lateinit var tvSelectedTickOrderTotalPrice: TextView
    lateinit var cbxAllSelectedCustomers: CheckBox

    /**
     * Shows the remaining-amount row and hides the change row; the text watchers call it when the
     * entered amounts do not exceed the debt.
     */
    private fun configPaymentScreenBotNoChange() {
        llRemainPayment.visibility = View.VISIBLE
        llChangePayment.visibility = View.GONE
    }

    /**
     * Shows the change row and hides the remaining-amount row; the text watchers call it when the
     * entered amounts exceed the debt.
     */
    private fun configPaymentScreenBotNoRemain() {
        llRemainPayment.visibility = View.GONE
        llChangePayment.visibility = View.VISIBLE
    }

    /**
     * Joins the integer and decimal inputs into one amount and stores it as the
     * cash (1) or credit (2) payment amount.
     */
    private fun mergeValues(integerPart: String, decimalPart: String, paymentType: Int) {
        val integerDigits = if (integerPart.isEmpty()) "00" else integerPart
        val decimalDigits = if (decimalPart.isEmpty()) "00" else decimalPart.padEnd(2, '0')
        // The two parts are joined as plain digits, not with a decimal point, so the last two
        // merged digits are read as hundredths. For example, "12" and "50" give "1250", which
        // becomes 12.50, and "" and "75" give "0075", which becomes 0.75. A single decimal digit
        // gets a trailing zero, so "12" and "5" give "1250" as well.
        val merged = replaceNonstandardDigits(integerDigits) + replaceNonstandardDigits(decimalDigits)
        if (merged.isNotEmpty()) {
            // Any payment type other than 1 or 2 leaves both stored amounts as they were, so the
            // caller's remainder calculation then uses the older values.
            if (paymentType != 1) {
                if (paymentType == 2) {
                    creditPaymentAmount = merged.toDouble() / 100
                }
            } else {
                cashPaymentAmount = merged.toDouble() / 100
            }
        }
    }

    // Resets the address screen to its default state: panels, customer fields,
    // buttons and the tick order selection counters.
    fun cleanScreen() {
        log.info("CashRegisterAddresManagementKotlin-> cleanScreen")
        try {
            // With an order detail open, only the detail panel is swapped back to the customer
            // panel; customer fields, selection, tabs and buttons are left as they are.
            if (isOrderDetailViewOpen) {
                llOrderInformation.visibility = View.GONE
                llCustomerInformations.visibility = View.VISIBLE
            } else {
                llInfo.visibility = View.VISIBLE
                // Tab 3 is selected and swiping is turned off so the pager stays put while no
                // customer is open; openScreen turns swiping back on when a customer is shown.
                cashRegisterTabLayout.getTabAt(3)?.select()
                cashRegisterViewPager.isUserInputEnabled = false
                cashRegisterTabLayout.visibility = View.GONE
                llCustomerInfo.visibility = View.GONE
                llCustomerAddress2.visibility = View.GONE
                llCustomerPhone2.visibility = View.GONE
                llCustomerPhone3.visibility = View.GONE
                imgAddPhoneField1.visibility = View.VISIBLE
                imgAddAddressField1.visibility = View.VISIBLE
                imgDeletePhone2Field.visibility = View.VISIBLE
                imgAddAddressField1.visibility = View.VISIBLE
                imgAddPhoneField2.visibility = View.VISIBLE
                llOrderInformation.visibility = View.GONE
                llCustomerInformations.visibility = View.VISIBLE
                // Phone layouts, where screenSize is below screenSizeLimit, also reset the
                // quick-add button and collapse the sliding panel; a screenSize equal to the limit
                // takes the tablet branch and only changes the hint text.
                if ((0 + AppData.screenSize.toDouble()) < AppData.screenSizeLimit.toDouble()) {
                    infoStock.text = getString(R.string.AddressCustomerInfo)
                    btnquickAdd.tag = "Add Customer"
                    btnquickAdd.text = LoginActivity.getStringResources().getString(R.string.add)
                    mLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                } else {
                    infoStock.text = getString(R.string.AddressCustomerInfoTablet)
                }
                txtCustomerName.setText("")
                txtCustomerPhone1.setText("")
                txtCustomerPhone2.setText("")
                txtCustomerPhone3.setText("")
                txtCustomerAddress1.setText("")
                txtCustomerAddress2.setText("")
                txtCustomerMail.setText("")
                // The multi-selection is cleared before the reverse observers are told, so they
                // receive an empty selection together with a blank Customer and false.
                AppData.selectedCustomerOperations.clear()
                val customer = Customer()
                // Each observer is called inside its own try, so one failing observer neither
                // stops the others nor aborts the rest of the reset.
                for (observer in AppData.mCashAddressReverseObservers) {
                    try {
                        observer.onDataChanged(false, customer)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // btnAddCustomer's tag decides what the button and the delete dialog do; here it
                // returns to the add state, matching the add text and blue background set below.
                btnAddCustomer.tag = "Add Customer"
                configureTvBasedOnSelectedValue(imgSelection, txtSelectedCostumers, AppData.selectedCustomerOperations.size)
                cashRegisterViewPager.visibility = View.VISIBLE
                btnUpdate.visibility = View.GONE
                btnEditCustomer.visibility = View.GONE
                btnAddCustomer.text = getString(R.string.add)
                btnAddCustomer.background = LoginActivity.getStringResources().getDrawable(R.drawable.blue_rectangle, Dagger2Application.get()!!.theme)
                btnAddCustomer.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                cbxAllSelectedCustomers.isChecked = false
                llOnlineOrder.visibility = View.GONE
                if (0 + AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                    mLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                }
                // Status level 1 leaves only the add button in the top bar, next to the cancel
                // button that configureButtons always places first in the bottom bar.
                configureButtons(1, null)
                tvSelectedTickOrderCount.visibility = View.GONE
                tvSelectedTickOrderTotalPrice.visibility = View.GONE
                llbuttonsbot.removeView(btnTickOrderPayment)
                // The count goes back to zero together with the hidden count and total labels, so
                // displaySelectionInfo starts a fresh selection from nothing.
                selectedTickOrdersCount = 0
            }
        } catch (e: Exception) {
            log.error("CashRegisterAddresManagementKotlin->  CleanScreenError" + e.message)
        }
    }

    /**
     * Returns from the payment or detail view to the customer panel: unlike clearScreen it also
     * clears the detail flag and refreshes all three order adapters, but it does not touch the
     * tick selection labels or the bottom buttons.
     */
    fun clearPaymentScreen() {
        log.info("CashRegisterAddresManagementKotlin-> clearPaymentScreen")
        isOrderDetailViewOpen = false
        llCustomerInformations.visibility = View.VISIBLE
        llOrderInformation.visibility = View.GONE
        llOrderNote.visibility = View.INVISIBLE
        // The optional rows are detached so that the next displayOrderDetail, through
        // initOrderInfosView, can add them back in its own order without a parent conflict.
        llOrderInfo.removeView(llDisRef)
        llOrderInfo.removeView(llTableID)
        llOrderInfo.removeView(llPersonCount)
        llDisRef.visibility = View.INVISIBLE
        llgoneDistotal.visibility = View.INVISIBLE
        llgoneDis.visibility = View.INVISIBLE

        // The header label comes from comparing flavor descriptions with a fixed text; when none
        // match, the Sale_Info text is set without the context check used in the other branch.
        if (("kitchen" == Constants.FlavorType.REPOS.description) || ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description) || ("kitchen" == Constants.FlavorType.WAITER.description)) {
            if (context != null)
                txt_active_orders_info.setText(R.string.Order_Info)
        } else {
            txt_active_orders_info.setText(R.string.Sale_Info)
        }
        llInvisible.visibility = View.INVISIBLE
        llpayment.visibility = View.GONE
        llOrdersDetail.visibility = View.VISIBLE
        llShareDetail.visibility = View.GONE
        llbuttons.visibility = View.INVISIBLE
        lldebt.visibility = View.INVISIBLE
        // All amounts and both Multi pools go back to zero and multiLoaded is cleared, so the next
        // setPayments call seeds its pools from freshly entered amounts.
        debtAmount = 0.0
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        cashPaymentAmountforMulti = 0.0
        creditPaymentAmountforMulti = 0.0
        multiLoaded = false
        lastOrdersAdapter.notifyDataSetChanged()
        ordersAdapter.notifyDataSetChanged()
        tickOrdersAdapter.notifyDataSetChanged()
    }

    /**
     * Resets the detail area after the tick selection command is not Multi: same field and amount
     * resets as clearPaymentScreen, plus hiding the selection count and total and rebuilding the
     * tick-tab buttons.
     */
    fun clearScreen() {
        log.info("CashRegisterAddresManagementKotlin-> clearScreen")
        llOrderNote.visibility = View.INVISIBLE
        llOrderInfo.removeView(llDisRef)
        llOrderInfo.removeView(llTableID)
        llOrderInfo.removeView(llPersonCount)
        llDisRef.visibility = View.INVISIBLE
        llgoneDistotal.visibility = View.INVISIBLE
        llgoneDis.visibility = View.INVISIBLE
        if (("kitchen" == Constants.FlavorType.REPOS.description) || ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description) || ("kitchen" == Constants.FlavorType.WAITER.description)) {
            if (context != null)
                txt_active_orders_info.setText(R.string.Order_Info)
        } else {
            txt_active_orders_info.setText(R.string.Sale_Info)
        }
        llInvisible.visibility = View.INVISIBLE
        llpayment.visibility = View.GONE
        llOrdersDetail.visibility = View.VISIBLE
        llShareDetail.visibility = View.GONE
        llbuttons.visibility = View.INVISIBLE
        lldebt.visibility = View.INVISIBLE
        debtAmount = 0.0
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        cashPaymentAmountforMulti = 0.0
        creditPaymentAmountforMulti = 0.0
        multiLoaded = false
        tvSelectedTickOrderTotalPrice.visibility = View.GONE
        tvSelectedTickOrderCount.visibility = View.GONE
        selectedTickOrdersCount = 0
        // On the tick tab configuration, the payment button is added only while tickOrderList has
        // entries; otherwise the bottom bar holds cancel alone.
        configureButtons(0, 2)
    }

    /**
     * Builds the confirm dialog for deleting one customer or several; which confirm listener the
     * OK button gets depends on btnAddCustomer's tag at the moment of the call.
     */
    fun configureAndShowDeleteCustomerDialog() {
        var deleteType: String
        deleteType = ""
        val builder: AlertDialog.Builder
        builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val inflater = LayoutInflater.from(requireContext())
        // Both screen sizes inflate the same dialog layout.
        val view =
                if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                    inflater.inflate(R.layout.dialog_are_you_sure, null)
                } else {
                    inflater.inflate(R.layout.dialog_are_you_sure, null)
                }
        val tVDialogTitledialog = view.findViewById<TextView>(R.id.areYouSureText)
        val btnOkdialog = view.findViewById<Button>(R.id.btnOk)
        val btnCanceldialog = view.findViewById<Button>(R.id.btnCancel)
        btnCanceldialog.setBackgroundColor(resources.getColor(R.color.Red))
        tVDialogTitledialog.setTypeface(null, Typeface.BOLD)
        tVDialogTitledialog.textAlignment = View.TEXT_ALIGNMENT_CENTER
        tVDialogTitledialog.setTextColor(resources.getColor(R.color.login_text_color))
        builder.setView(view)
        val dialog = builder.create()
        tVDialogTitledialog.setTextSize(18f)

        // openScreen sets "Delete Customer" and the multi-operation screens set "Delete Multi
        // Customer"; for any other tag the OK button gets no listener and only the cancel button
        // acts.
        if (btnAddCustomer.tag == "Delete Customer") {
            deleteType = "deleteCustomerDialog"
            tVDialogTitledialog.text = getString(R.string.areYouSureDeleteCustomer)

            btnOkdialog.setOnClickListener(ConfirmDeleteCustomerClickListener(this, dialog))
        } else if (btnAddCustomer.tag == "Delete Multi Customer") {
            deleteType = "deleteMultiCustomerDialog"
            tVDialogTitledialog.text = getString(R.string.areYouSureDeleteMultiCustomer)
            btnOkdialog.setOnClickListener(ConfirmDeleteMultiCustomerClickListener(this, dialog))
        }

        // deleteType tells the cancel listener which dialog is being dismissed; it stays empty
        // when the tag matched neither delete case.
        btnCanceldialog.setOnClickListener(CancelDeleteDialogClickListener(deleteType, dialog, this))
        dialog.show()
    }

    /**
     * Rebuilds both button bars from scratch. Cancel always comes first in the bottom bar. With
     * statusLevel 0 the pager tab position picks the rest: 0 adds edit, 1 adds tick, 2 adds tick
     * payment only when tickOrderList is non-empty, and any other position or null puts add and
     * update in the top bar. statusLevel 1 adds only the add button, and any other level leaves
     * cancel alone.
     */
    fun configureButtons(statusLevel: Int, orderDraggedLevel: Int?) {
        // Emptying both bars first means each button is added to a freshly emptied parent, since
        // addView rejects a view that already has a parent.
        llButtonsCancelAdd.removeAllViews()
        llbuttonsbot.removeAllViews()
        llbuttonsbot.addView(btnCancel)
        when (statusLevel) {
            0 -> when (orderDraggedLevel) {
                0 -> llbuttonsbot.addView(btnEditCustomer)
                1 -> llbuttonsbot.addView(btnTick)
                2 ->
                    if (tickOrderList.size != 0) {
                        llbuttonsbot.addView(btnTickOrderPayment)
                    } else {
                        llbuttonsbot.removeView(btnTickOrderPayment)
                    }
                else -> {
                    llButtonsCancelAdd.addView(btnAddCustomer)
                    llButtonsCancelAdd.addView(btnUpdate)
                }
            }
            1 -> llButtonsCancelAdd.addView(btnAddCustomer)
        }
    }

    /**
     * Attaches the contact, share, SMS and map listeners. Each listener gets the fragment itself
     * so it reads the current customer at click time; a failure is logged and any listeners after
     * the failing call stay unset.
     */
    fun configureCustomerContactListeners(){
        try{
            log.info("CashRegisterAddresManagementKotlin -> configureCustomerContactListeners()")


            imgWhatsapp.setOnClickListener(WhatsappClickListener(this))
            imgPhone.setOnClickListener(PhoneClickListener(this))
            imgMail.setOnClickListener(MailClickListener(this))
            imgGoogleMap.setOnClickListener(GoogleMapClickListener(this))
            imgshare.setOnClickListener(ShareClickListener(this))
            imgSendSms.setOnClickListener(SendSmsClickListener(this))
            imgMap.setOnClickListener(MapClickListener(this))

        }catch (th:Throwable){
            log.error("CashRegisterAddresManagementKotlin -> configureCustomerContactListeners() -> error -> "+th)
        }
    }

    /**
     * Loads the customer's history and tick orders and builds a fresh adapter for each of the
     * three order lists. The max history id from customerService is the key for every order query;
     * flag 0 fills the general history and flag 1 fills tickOrderList, each from a live and an
     * archive query.
     */
    fun configureCustomerOrdersList(selectedCustomer: Customer){



        // Stored so later payments and the completion dialog can reload this customer's tick
        // orders.
        this.selectedCustomer = selectedCustomer
        val customerOrderList = ArrayList<Order>()

        customerOrderList.addAll(orderService.getCustomerOrderList(0,customerService.getMaxCustomerHistroyId(selectedCustomer.id)))

        customerOrderList.addAll(orderService.getArchiveCustomerOrderList(0,customerService.getMaxCustomerHistroyId(selectedCustomer.id)))

        tickOrderList.clear()
        tickOrderList.addAll(orderService.getCustomerOrderList(1,customerService.getMaxCustomerHistroyId(selectedCustomer.id)))

        tickOrderList.addAll(orderService.getArchiveCustomerOrderList(1,customerService.getMaxCustomerHistroyId(selectedCustomer.id)))

        // The selection map is rebuilt with every tick order unselected, so the tick tab opens
        // with nothing chosen and displaySelectionInfo would count zero.
        AppData.historyOperations.clear()

        for (order in tickOrderList){
            AppData.historyOperations[order.id]= false
        }

        // Example: if OrderComparator puts five orders as o1 to o5, reversing gives o5 to o1, and
        // the last three kept below are o3, o2 and o1 in that order.
        customerOrderList.sortWith(OrderComparator)
        customerOrderList.reverse()

        // At most three entries taken from the end of the list
        val lastOrders = if(customerOrderList.size > 3){
            // subList returns a view of customerOrderList, so the last-orders adapter and the
            // full-history adapter hold the same order objects.
            customerOrderList.subList(customerOrderList.size-3,customerOrderList.size)
        }else customerOrderList


        // Each RecyclerView gets its own LinearLayoutManager, since one layout manager cannot be
        // attached to two lists.
        rvLastOrdersList.layoutManager = LinearLayoutManager(requireContext())
        rvCustomerOrdersList.layoutManager = LinearLayoutManager(requireContext())
        rvCustomerTickOrdersList.layoutManager = LinearLayoutManager(requireContext())



        lastOrdersAdapter =
            CashRegisterCustomerOrdersAdapter(
                requireContext(),
                lastOrders,
                Constants.OrderType.ALL,
                orderService,
                false
            )
        // The full history uses the ALL order type like the last-orders list; only the tick list
        // below uses LENDING.
        ordersAdapter =
            CashRegisterCustomerOrdersAdapter(
                requireContext(),
                customerOrderList,
                Constants.OrderType.ALL,
                orderService,
                false
            )
        tickOrdersAdapter =
            CashRegisterCustomerOrdersAdapter(
                requireContext(),
                tickOrderList,
                Constants.OrderType.LENDING,
                orderService,
                false
            )


        rvCustomerOrdersList.adapter = ordersAdapter
        rvLastOrdersList.adapter = lastOrdersAdapter
        rvCustomerTickOrdersList.adapter = tickOrdersAdapter




        // Both empty placeholders follow the combined history list, because the last-orders list
        // is a slice of it and is empty exactly when it is.
        if (customerOrderList.size == 0){
            llNoOrderHistory.visibility = View.VISIBLE
            llNoAllOrderHistory.visibility = View.VISIBLE
        }else{
            llNoOrderHistory.visibility = View.GONE
            llNoAllOrderHistory.visibility = View.GONE
        }

        llNoTickOrders.visibility = if (tickOrderList.size==0) {
            View.VISIBLE
        } else View.GONE

        // The placeholder images are swapped only when one of these flavor descriptions equals the
        // fixed text; otherwise the images from the layouts stay.
        if(Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen"
            || Constants.FlavorType.BUPOS.description == "kitchen"){

            imgNoTickOrders.setBackgroundResource(0)
            imgNoLastOrders.setBackgroundResource(0)
            imgNoAllOrder.setBackgroundResource(0)


            imgNoTickOrders.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.marketposblur, null)
            imgNoLastOrders.setImageDrawable(
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(), R.drawable.marketposblur, null
                )
            )
            imgNoAllOrder.setImageDrawable(
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(), R.drawable.marketposblur, null
                )
            )
        }

    }

    /**
     * Attaches the add and delete listeners for the extra phone and address rows; a failure is
     * logged and the listeners after it stay unset.
     */
    fun configureEditCustomerDetailFieldsListeners(){
        try {
            log.info("CashRegisterAddresManagementKotlin -> configureEditCustomerDetailFieldsListeners()")



            imgAddPhoneField1.setOnClickListener(AddPhoneField1ClickListener(this))
            imgDeletePhone2Field.setOnClickListener(DeletePhone2ClickListener(this))
            imgAddPhoneField2.setOnClickListener(AddPhoneField2ClickListener(this))
            imgDeletePhone3Field.setOnClickListener(DeletePhone3ClickListener(this))
            imgAddAddressField1.setOnClickListener(AddAddressField1ClickListener(this))
            imgDeleteAddress2Field.setOnClickListener(DeleteAddress2ClickListener(this))
        }catch (th:Throwable){
            log.error("CashRegisterAddresManagementKotlin -> configureEditCustomerDetailFieldsListeners() -> error -> "+th.localizedMessage)
        }
    }

    /**
     * Keeps only ASCII digits, for example "(12) 3-4" becomes "1234"; digits from other scripts
     * are removed too, since the class matches 0 to 9 only.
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

        // The root view gets a hover listener before the button listeners are wired.
        v.setOnHoverListener(hoverListener())


        // Every listener object gets this fragment so it can read and change the payment fields
        // and amounts when clicked.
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

            // Recalculates on every keystroke in the cash integer field. mergeValues stores the
            // cash amount, remainingAmoount becomes debt minus both amounts, and the labels show
            // change, the remainder or a dash. Example: debt 45.00 and cash 50 with an empty
            // decimal field give 50.0, a remainder of -5.0, and the change row shows 5 formatted
            // by Util.FormatDecimal.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                log.info("CashRegisterTableQuickOrder-> tvCashPaymentAmount")
                // A non-null tag on the field suspends the recalculation, so code that fills the
                // field can set a tag first and the watcher ignores its own write.
                if (tvCashPaymentAmount.getTag() == null) {

                    mergeValues(
                        tvCashPaymentAmount.text
                            .toString(),
                        tvCashPaymentAmountDecimal.text
                            .toString(), 1

                    )
                    remainingAmoount =
                        debtAmount - (cashPaymentAmount + creditPaymentAmount)

                    // A negative remainder means more was tendered than owed; the change row shows
                    // the excess as a positive number and the remainder row shows a dash.
                    if (remainingAmoount < 0) {
                        tvChangePayment
                            .setText(
                                (Util
                                    .FormatDecimal(-1 * remainingAmoount)
                                        + " " + AppData.symbollocale)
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
                    // The total row always shows the sum of cash and card, whichever branch ran
                    // above.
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

                // Same calculation as the cash integer field, triggered by edits in the cash
                // decimal field; both fields are read on every call, so editing either one updates
                // the full amount.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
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

            // Same flow for the card integer field; mergeValues runs with type 2, so only
            // creditPaymentAmount changes before the shared remainder is recomputed.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (tvCreditPaymentAmount.getTag() == null) {

                    mergeValues(
                        tvCreditPaymentAmount.text
                            .toString(),
                        tvCreditPaymentAmountDecimal.text
                            .toString(), 2

                    )
                    remainingAmoount =
                        debtAmount - (cashPaymentAmount + creditPaymentAmount)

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
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // Same flow for the card decimal field, reading both card fields and updating
                // creditPaymentAmount.
                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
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

        // The tick payment button's action depends on its tag, which starts as "Open Lending
        // Selection Checkbox" in onCreateView.
        btnTickOrderPayment.setOnClickListener(tickOrderPaymentClickListener(this@CashRegisterAdressManagementKotlin))

    }

    /**
     * Fills the order detail panel for one order and mirrors each shown value into a new
     * shareOrderDetailForm. It reads the lending record, edit history, meal properties and
     * payments, trying archive queries when a live one comes back empty, lays out rows per order
     * type and then hands the meals to displayOrderDetailInfo. Everything runs in one try, so a
     * failure stops the remaining steps and leaves the panel partly filled.
     */
    fun displayOrderDetail(orderData: Order, orderMealList: List<Order.OrderMeal>) {
        log.info("CashRegisterAddresManagementKotlin-> displayOrderDetail")

        shareOrderDetailForm = ShareOrderDetailForm()
        llInfoActiveOrders.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle, Dagger2Application.get()!!.theme)
        txt_active_orders_info.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        llShareDetail.setVisibility(View.VISIBLE)
        llInvisible.setVisibility(View.VISIBLE)
        try {
            orderId = orderData.id

            val lendingOrder = orderService.getLendingOrderWithOrder(orderId.toInt())
            // No lending record, or a PAID one, hides the pay buttons and debt row. Otherwise
            // debtAmount takes the outstanding debt, which the payment watchers subtract the
            // entered amounts from.
            if (lendingOrder == null || (lendingOrder!!.state == LendingState.PAID.code)){
                llbuttons!!.setVisibility(View.INVISIBLE)
                lldebt!!.setVisibility(View.INVISIBLE)
            }else{
                llbuttons!!.setVisibility(View.VISIBLE)
                lldebt!!.setVisibility(View.VISIBLE)
                debtAmount = lendingOrder!!.debt
                txttotallend!!.setText(Util.FormatDecimal(debtAmount) + " " + AppData.symbollocale)
            }
            var orderHistoryEditList = orderService.getOrderEditHistoryList(orderData)
            var orderMealPropertyList = orderService.getOrderMealPropertyListByOrder(orderId)
            // An empty live result leads to the archive query; the payment list below follows the
            // same rule.
            if (orderMealPropertyList.size == 0) {
                orderMealPropertyList = orderService.getArchieveOrderMealPropertyListByOrder(orderId)
            }
            var paymentList = orderService.getOrderPaymentList(orderData.id)


            if (paymentList.size == 0) {
                paymentList = orderService.getArchiveOrderPaymentListByOrder(orderId)
            }
            val user = userService.getUser(orderData.getUserId().toInt())
            val userName: String = user.getUsername()
            val totalAmount = orderData.totalAmount

            AppData.finalUpdatedPropertiesList.clear()
            val price_info = ArrayList<PriceInfo>()
            val sdfTimeZone = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdfTimeZone.timeZone = TimeZone.getDefault()
            // Stored amounts are in hundredths and are divided by 100 for display. A payment is
            // added once for each rule it matches: the cash code, the card code, and each entry of
            // AppData.paymentTypeList whose id equals its code.
            for (paymentType in paymentList) {

                if (paymentType.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
                    val p = PriceInfo(paymentType.paymentType, paymentType.amount / 100)
                    price_info.add(p)
                }
                if (paymentType.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
                    val p = PriceInfo(paymentType.paymentType, paymentType.amount / 100)
                    price_info.add(p)

                }
                for (pt in AppData.paymentTypeList) {
                    if (paymentType.paymentTypeCode.toLong() == pt.id) {
                        val p = PriceInfo(paymentType.paymentType, paymentType.amount / 100)
                        price_info.add(p)
                    }
                }
            }


            // With a discount above zero, the subtotal is discount plus total. Example: total 4500
            // and discount 500 show 50.00 as the subtotal, 5.00 as the discount and 45.00 as the
            // total.
            if (orderData.discount != null && orderData.discount.amount > 0) {
                llgoneDis!!.setVisibility(View.VISIBLE)
                llgoneDistotal!!.setVisibility(View.VISIBLE)
                totalPrice.setText(R.string.araTotal)
                totalPrice1.setText(Util.FormatDecimal(orderData.discount.amount / 100 + totalAmount / 100) + " " + AppData.symbollocale)
                shareOrderDetailForm!!.setSubtotal(totalPrice.getText().toString() + totalPrice1.getText().toString())

                discountActiveprice.setText(Util.FormatDecimal(orderData.discount.amount / 100) + AppData.symbollocale)
                totalAfterDisPrice.setText(Util.FormatDecimal(orderData.totalAmount / 100) + " " + AppData.symbollocale)
                shareOrderDetailForm!!.setTotalPrice(LoginActivity.getStringResources().getString(R.string.Total) +":" + totalAfterDisPrice.getText().toString())
                shareOrderDetailForm!!.setDiscount(LoginActivity.getStringResources().getString(R.string.Discount) + ":" + discountActiveprice.getText().toString())

            } else {
                llgoneDis!!.setVisibility(View.INVISIBLE)
                llgoneDistotal!!.setVisibility(View.INVISIBLE)
                totalPrice1.setText(Util.FormatDecimal(totalAmount / 100) + " " + AppData.symbollocale + " ")
                totalPrice.setText(LoginActivity.getStringResources().getString(R.string.Total) + " : ")
                shareOrderDetailForm!!.setTotalPrice(totalPrice.getText().toString() + totalPrice1.getText().toString())
            }
            val order = orderService.getOrder(orderData.id)
            // A non-positive id from getOrder is the same test setPayments uses to take its
            // archive path; only in that case is an unpaid remainder listed as a tick entry.
            if(order.id <= 0) {
                // Unpaid part of the order is listed as a tick entry
                val totalPayAmount = price_info.getTotalPaymentAmount()
                // Example: total 5000 with payments summing 30.0 adds a tick entry of 50.0 - 30.0
                // = 20.0; with no payments the whole 50.0 is tick, and a full payment adds
                // nothing.
                if(totalPayAmount == 0.0) {
                    val p = PriceInfo(LoginActivity.getStringResources().getString(R.string.tick), totalAmount / 100)
                    price_info.add(p)
                } else if(totalPayAmount < totalAmount / 100) {
                    val p = PriceInfo(LoginActivity.getStringResources().getString(R.string.tick), totalAmount / 100 - totalPayAmount)
                    price_info.add(p)
                }
            }
            // The list's own toString is shown, which wraps the entries in brackets and separates
            // them with commas.
            this.price_info.setText(price_info.toString())
            shareOrderDetailForm!!.setPriceInfo(this.price_info.getText().toString())

            txt_active_user_name.setText(userName)
            shareOrderDetailForm!!.setOrderuser(LoginActivity.getStringResources().getString(R.string.Orderer) + userName)

            // The trailing space and the single space inside the pattern make split give the date
            // at index 0 and the time at index 1. "HH" gives hours 0 to 23, so midnight shows as
            // 00.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
            sdf.timeZone = TimeZone.getDefault()
            val currentDate1 = sdf.format(Date(System.currentTimeMillis()))
            val cDateMatchwithlast = currentDate1.split(" ".toRegex()).toTypedArray()
            val orderDateMatch = sdf.format(orderData.getCreated())
            val orderDateMatchlast = orderDateMatch.split(" ".toRegex()).toTypedArray()
            // Orders from today show only the time plus a label; older orders show the full date
            // and time. Both strings come from the same formatter, so they compare by local date.
            if (cDateMatchwithlast[0] == orderDateMatchlast[0]) {
                val orderDateMatchlast1 = sdf.format(orderData.getCreated()).split(" ".toRegex()).toTypedArray()
                txt_active_completed_time.setText(orderDateMatchlast1[1] + " (" + LoginActivity.getStringResources().getString(R.string.report38) + ")")
            } else {
                txt_active_completed_time.setText(sdf.format(orderData.getCreated()))
            }
            shareOrderDetailForm!!.setCreated(LoginActivity.getStringResources().getString(R.string.Order_Time) + txt_active_completed_time.getText())
            var currentOrdername: String? = null
            // Flavors other than REPOS, REPOS_PLAY_STORE and WAITER use the sale wording for each
            // state, those three use the order wording; a state not listed leaves the name null.
            if (FlavorType.REPOS.description != BuildConfig.FLAVOR && FlavorType.REPOS_PLAY_STORE.description != BuildConfig.FLAVOR && FlavorType.WAITER.description != BuildConfig.FLAVOR) {
                if (orderData.stateId == OrderState.ORDER_COMPLETED.code) {
                    currentOrdername = getString(R.string.SaleState_Completed)
                } else if (orderData.stateId == OrderState.DELETED.code) {
                    currentOrdername = getString(R.string.SaleState_Canceled)
                } else if (orderData.stateId == OrderState.EDITED.code) {
                    currentOrdername = getString(R.string.SaleState_Edited)
                } else if (orderData.stateId == OrderState.ORDER_RECIEVED.code) {
                    currentOrdername = getString(R.string.Sale_Recieved)
                } else if (orderData.stateId == OrderState.MERGED.code) {
                    currentOrdername = getString(R.string.orderStateMerged)
                } else if (orderData.stateId == OrderState.LINKED.code) {
                    currentOrdername = getString(R.string.orderStateLinked)
                } else if (orderData.stateId == OrderState.ACCEPTED.code) {
                    currentOrdername = getString(R.string.orderStateAccepted)
                } else if (orderData.stateId == OrderState.REJECTED.code) {
                    currentOrdername = getString(R.string.orderStateRejected)
                } else if (orderData.stateId == OrderState.PREPARING.code) {
                    currentOrdername = getString(R.string.orderStatePreparing)
                } else if (orderData.stateId == OrderState.ONDELIVERY.code) {
                    currentOrdername = getString(R.string.orderStateOnDelivery)
                }
            } else {
                if (orderData.stateId == OrderState.ORDER_COMPLETED.code) {
                    currentOrdername = getString(R.string.OrderState_Completed)
                } else if (orderData.stateId == OrderState.DELETED.code) {
                    currentOrdername = getString(R.string.OrderState_Canceled)
                } else if (orderData.stateId == OrderState.EDITED.code) {
                    currentOrdername = getString(R.string.OrderState_Edited)
                } else if (orderData.stateId == OrderState.ORDER_RECIEVED.code) {
                    currentOrdername = getString(R.string.Order_Recieved)
                } else if (orderData.stateId == OrderState.MERGED.code) {
                    currentOrdername = getString(R.string.orderStateMerged)
                } else if (orderData.stateId == OrderState.LINKED.code) {
                    currentOrdername = getString(R.string.orderStateLinked)
                } else if (orderData.stateId == OrderState.ACCEPTED.code) {
                    currentOrdername = getString(R.string.orderStateAccepted)
                } else if (orderData.stateId == OrderState.REJECTED.code) {
                    currentOrdername = getString(R.string.orderStateRejected)
                } else if (orderData.stateId == OrderState.PREPARING.code) {
                    currentOrdername = getString(R.string.orderStatePreparing)
                } else if (orderData.stateId == OrderState.ONDELIVERY.code) {
                    currentOrdername = getString(R.string.orderStateOnDelivery)
                }
            }

            // Each order type first rebuilds the rows with initOrderInfosView and then removes the
            // ones it does not use; a type outside 0 to 6 keeps whatever rows the previous order
            // left.
            if (orderData.orderType == 0) {
                //POCKET ORDER
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    // Removing the row rather than only hiding it lets the rows below move up into
                    // its place.
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.Restaurant_Pocket_Order))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)

                llOrderInfo!!.removeView(llTableID)
                llOrderInfo!!.removeView(llPersonCount)
                llTableID!!.setVisibility(View.INVISIBLE)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 1) {
                //DELIVERY ORDER
                initOrderInfosView()
                // For delivery, llDisRef is removed and added again after the address and courier
                // rows so it ends up below them; adding it while still attached would throw.
                llOrderInfo!!.removeView(llDisRef)
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                llOrderInfo!!.addView(llAdressInfoGone)
                llOrderInfo!!.addView(llMessengerGone)
                llOrderInfo!!.addView(llDisRef)
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.Address_Pocket_Order))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.VISIBLE)
                llAdressInfoGone!!.setVisibility(View.VISIBLE)
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                // The pocket order is read from the live table first and from the archive when it
                // comes back null; an empty messenger shows the not-entered text instead.
                val pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderData.id)
                if (pocketOrder != null) {
                    if (pocketOrder.getMessenger() == "") {
                        txrMessengerName!!.setText(LoginActivity.getStringResources().getString(R.string.Not_Inputed))
                    } else {
                        txrMessengerName!!.setText(pocketOrder.getMessenger())
                    }
                    shareOrderDetailForm!!.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName!!.getText())
                    txtAdressInfo!!.setText(pocketOrder.getCustomer().getAddress1())
                    shareOrderDetailForm!!.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo!!.getText())
                } else {
                    val archivePocketOrder = pocketOrderService.getArchivePocketOrderFromOrderId(orderData.id)
                    if (archivePocketOrder.getMessenger() == "") {
                        txrMessengerName!!.setText(LoginActivity.getStringResources().getString(R.string.Not_Inputed))
                    } else {
                        txrMessengerName!!.setText(archivePocketOrder.getMessenger())
                    }
                    shareOrderDetailForm!!.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName!!.getText())
                    txtAdressInfo!!.setText(archivePocketOrder.getCustomer().getAddress1())
                    shareOrderDetailForm!!.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo!!.getText())
                }
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 2) {
                //LOCAL ORDER
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                    txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.quick_Order))
                } else {
                    txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.Restaurant_Order))
                }
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 3) {
                //TABLE ORDER
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                // Only table orders keep the table and person count rows that initOrderInfosView
                // added; every other type removes them.
                val table = tableService.getTable(orderData.table_ID)
                llTableID!!.setVisibility(View.VISIBLE)
                llPersonCount!!.setVisibility(View.VISIBLE)
                txtPersonCount!!.setText(orderData.person_count.toString())
                txtOrderTableId!!.setText(table.tableName)
                shareOrderDetailForm!!.setTableName(LoginActivity.getStringResources().getString(R.string.OrderTableId) + txtOrderTableId!!.getText())
                // A table whose order type is not NORMAL is labelled as an online table order, and
                // the orderer name is replaced with the online label.
                if (table.getTableordertype() == Constants.TableOrderType.NORMAL.code) {
                    txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.Table_Order))
                } else {
                    txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.onlinetableorder))
                    txt_active_user_name!!.setText(LoginActivity.getStringResources().getString(R.string.onlineorder))
                }
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)
            } else if (orderData.orderType == 4) {
                //ONLINE ORDER
                initOrderInfosView()
                // Same row order as delivery, except the courier row is removed right after being
                // added, so making it visible below does not put it on screen.
                llOrderInfo!!.removeView(llDisRef)
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                llOrderInfo!!.addView(llAdressInfoGone)
                llOrderInfo!!.addView(llMessengerGone)
                llOrderInfo!!.addView(llDisRef)
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.onlineorder))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.VISIBLE)
                llAdressInfoGone!!.setVisibility(View.VISIBLE)
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                val pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderData.id)
                if (pocketOrder != null) {
                    if (pocketOrder.getMessenger() == "") {
                        txrMessengerName!!.setText(LoginActivity.getStringResources().getString(R.string.Not_Inputed))
                    } else {
                        txrMessengerName!!.setText(pocketOrder.getMessenger())
                    }
                    shareOrderDetailForm!!.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName!!.getText())
                    txtAdressInfo!!.setText(pocketOrder.getCustomer().getAddress1())
                    shareOrderDetailForm!!.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo!!.getText())
                } else {
                    val archivePocketOrder = pocketOrderService.getArchivePocketOrderFromOrderId(orderData.id)
                    if (archivePocketOrder.getMessenger() == "") {
                        txrMessengerName!!.setText(LoginActivity.getStringResources().getString(R.string.Not_Inputed))
                    } else {
                        txrMessengerName!!.setText(archivePocketOrder.getMessenger())
                    }
                    shareOrderDetailForm!!.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName!!.getText())
                    txtAdressInfo!!.setText(archivePocketOrder.getCustomer().getAddress1())
                    shareOrderDetailForm!!.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo!!.getText())
                }
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 5) {
                //ADD MONEY
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.addmoney))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 6) {
                //ONLINE CASH ORDER
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.onlinecashorder))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            }
            // The global property list was cleared before the payments were read and now receives
            // this order's properties.
            AppData.finalUpdatedPropertiesList.addAll(orderMealPropertyList)
            tvOrderState!!.setText(currentOrdername)

            if (FlavorType.REPOS.description != BuildConfig.FLAVOR && FlavorType.REPOS_PLAY_STORE.description != BuildConfig.FLAVOR && FlavorType.WAITER.description != BuildConfig.FLAVOR) {
                txt_active_orders_info!!.setText(LoginActivity.getStringResources().getString(R.string.Sale) + " " + orderData.id + " " + getString(R.string.Info))
            } else {
                txt_active_orders_info!!.setText(LoginActivity.getStringResources().getString(R.string.Order) + " " + orderData.id + " " + getString(R.string.Info))
            }

            shareOrderDetailForm!!.setTitle(txt_active_orders_info!!.getText().toString())
            shareOrderDetailForm!!.setOrderState(tvOrderStateTitle!!.getText().toString() + currentOrdername)

            // orderForDeletion, AppData.finalUpdatedOrder and AppData.updatedOrder all refer to
            // this same orderData object, so a change through one is seen through the others.
            orderForDeletion = orderData
            orderData.orderMealList = orderData.orderMealList
            AppData.finalUpdatedOrder = orderData
            orderForDeletion!!.setOrderMealList(orderData.orderMealList)
            AppData.updatedOrder = orderData
            displayOrderDetailInfo(orderMealList, orderMealPropertyList, orderHistoryEditList)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Resolves each meal's name and price, binds the meal adapter and appends one row of four text
     * columns per edit history entry. A failed lookup for one meal is printed and that meal keeps
     * its earlier name and price.
     */
    fun displayOrderDetailInfo(orderMealList: List<Order.OrderMeal>, orderMealProperties: List<Order.OrderMealProperty>, editHistories: List<Order.EditHistory>) {
        log.info("CashRegisterAddresManagementKotlin-> displayOrderDetailInfo")
        llEditHis!!.removeAllViews()
        for (orderMeal in orderMealList) {
            try {
                var mealName = mealService.getMealName(orderMeal.mealId)
                orderMeal.mealName = mealName
                val mealPrice = mealService.getMealPrice(orderMeal.mealId)

                // The meal service gives the price in hundredths; dividing by 100 turns 1250 into
                // 12.5.
                orderMeal.price = java.lang.Double.valueOf(mealPrice.toDouble()) / 100
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        val adapter =
            CashActiveDisplayOrderAdapter(activity, orderMealList, orderMealProperties)
        layoutgoneListView?.adapter = adapter
        shareOrderDetailForm.OrderMealList = orderMealList
        shareOrderDetailForm.orderMealPropertyList = orderMealProperties
        shareOrderDetailForm.editHistories = editHistories
        // one row per edit history entry: time, marker, detail and user
        val length = editHistories.size
        // The range 0..length-1 is empty when there are no entries, so no rows are added.
        for (j in 0..length-1) {
            val horizontalLayoutAt = LinearLayout(context)
            val columnAt1 = TextView(context)
            val columnAt2 = TextView(context)
            val columnAt3 = TextView(context)
            val columnAt4 = TextView(context)
            columnAt1.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            columnAt2.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            columnAt3.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            columnAt4.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            horizontalLayoutAt.orientation = LinearLayout.HORIZONTAL
            llEditHis!!.orientation = LinearLayout.VERTICAL
            llEditHis!!.addView(horizontalLayoutAt)
            horizontalLayoutAt.addView(columnAt1)
            horizontalLayoutAt.addView(columnAt2)
            horizontalLayoutAt.addView(columnAt3)
            horizontalLayoutAt.addView(columnAt4)
            // "HH" counts hours 0 to 23, so a time just after midnight prints as 00:05:00.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dateFormat.timeZone = TimeZone.getDefault()
            val date1 = dateFormat.format(editHistories[j].completed)
            val strArrtime = date1.split(" ".toRegex()).toTypedArray()
            val dateS = strArrtime[0]
            val time = strArrtime[1]
            val date2 = dateFormat.format(Date((System.currentTimeMillis())))
            val strArrCurrentTime = date2.split(" ".toRegex()).toTypedArray()
            val currentDate = strArrCurrentTime[0]
            // Same-day entries show only the time and a label; earlier ones show the full
            // timestamp.
            if (currentDate == dateS) {
                columnAt1.text = time + " (" + LoginActivity.getStringResources().getString(R.string.report38) + ")"
            } else
                columnAt1.text = date1
            columnAt2.text = "*"
            columnAt3.text = editHistories[j].detail


            var userName: String? = null
            // Every user is scanned, so if two users share the id the later one's name is kept;
            // with no match the fourth column stays empty.
            for (i in userList.indices) {
                if (userList.get(i).id == editHistories[j].userHistoryId) userName = userList.get(i).username
            }
            if (userName != null) {
                columnAt4.text = "( $userName )"
            }

            // Only the padding differs by screen size; the text size is 11 in both branches.
            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                columnAt2 .setPadding(5, 0, 10, 0)
                columnAt3 .setPadding(5, 0, 10, 0)
                columnAt1.textSize = 11f
                columnAt2.textSize = 11f
                columnAt3.textSize = 11f
                columnAt4.textSize = 11f
            } else {
                columnAt2 .setPadding(10,0, 10, 0)
                columnAt3 .setPadding(10, 0, 10, 0)
                columnAt1.textSize = 11f
                columnAt2.textSize = 11f
                columnAt3.textSize = 11f
                columnAt4.textSize = 11f
            }
        }

        CashRegisterActivity.lastClickTime = System.currentTimeMillis()
    }

    /**
     * Recomputes the tick payment summary from AppData.historyOperations: each true entry adds one
     * to the count and that order's lending debt to debtAmount. Example: two selected orders with
     * debts 12.5 and 7.5 give a count of 2 and a debt of 20.0. It then shows the debt row and pay
     * buttons so a payment can take that total; any failure is only logged.
     */
    fun displaySelectionInfo() {
        try {
            debtAmount = 0.0
            selectedTickOrdersCount = 0
            for ((key, value) in AppData.historyOperations) {
                val orderID = key as Long
                if (value) {
                    selectedTickOrdersCount++
                    debtAmount = debtAmount + orderService.getLendingOrderWithOrder(orderID.toInt()).debt
                }
            }
            txttotallend.text = Util.FormatDecimal(debtAmount) + " " + AppData.symbollocale
            if (debtAmount != 0.0) {
                tvSelectedTickOrderTotalPrice.visibility = View.VISIBLE
                // This label prints the raw Double, for example 20.0, while txttotallend shows the
                // same debt through Util.FormatDecimal.
                tvSelectedTickOrderTotalPrice!!.text = LoginActivity.getStringResources().getString(R.string.Total) + ": " + debtAmount + " " + AppData.symbollocale
            } else {
                tvSelectedTickOrderTotalPrice.visibility = View.GONE
            }
            // Both branches rebuild the tick-tab buttons; only the count label differs between
            // them.
            if (selectedTickOrdersCount == 0) {
                tvSelectedTickOrderCount.setVisibility(View.GONE)
                configureButtons(0,2)
            } else {
                tvSelectedTickOrderCount.setVisibility(View.VISIBLE)
                tvSelectedTickOrderCount.setText(selectedTickOrdersCount.toString() + " " + LoginActivity.getStringResources().getString(R.string.Order) + " " + LoginActivity.getStringResources().getString(R.string.Selected))
                configureButtons(0,2)
            }
            txt_active_orders_info!!.text = LoginActivity.getStringResources().getString(R.string.selecthistoryedit)
            llInvisible.setVisibility(View.INVISIBLE)
            llbuttons.setVisibility(View.VISIBLE)
            lldebt.setVisibility(View.VISIBLE)
        } catch (ex: Throwable) {
            log.error("CashRegisterAddresManagementKotlin-> displaySelectionInfo error -> $ex")
        }
    }

    /**
     * Scrolls the customer list to the position stored for the dragged letter. The map and the
     * layout manager are set up by onBind, and a letter absent from the map throws at the !!
     * check.
     */
    override fun draggedIndex(index: String) {
        AppData.layoutManager!!.scrollToPositionWithOffset(AppData.mapIndex!![index]!!, 0)
    }

    // Returns the last web URL found in the text, or an empty string.
    fun extractLinks(text: String):String {
        val m = Patterns.WEB_URL.matcher(text)
        var matchStart: String = ""
        // Each find overwrites the earlier match, so text holding two links returns the second
        // one.
        while (m.find()) {
            matchStart = m.group()
            log.info("CashRegisterAddresManagementKotlin -> URL extracted: $matchStart")
        }
       return  matchStart
    }

    /**
     * Binds views that live on the customer info pager page rather than in the fragment root;
     * cashRegisterCustomerInfoView must be inflated before this runs.
     */
    fun initCustomerInfoViews() {
        imgSendSms = cashRegisterCustomerInfoView!!.findViewById(R.id.imgsendsms)
        imgshare = cashRegisterCustomerInfoView!!.findViewById(R.id.imgshare)
        flShare = cashRegisterCustomerInfoView!!.findViewById(R.id.flShare)
        flSendSms = cashRegisterCustomerInfoView!!.findViewById(R.id.flSendSms)
        llOnlineOrder = cashRegisterCustomerInfoView!!.findViewById(R.id.llOnlineOrder)
        tvOnlineOrder = cashRegisterCustomerInfoView!!.findViewById(R.id.tvOnlineOrder)
        rvLastOrdersList = cashRegisterCustomerInfoView!!.findViewById(R.id.rvLastOrdersList)
        llNoOrderHistory = cashRegisterCustomerInfoView!!.findViewById(R.id.llNoOrderHistory)
        imgNoLastOrders = cashRegisterCustomerInfoView!!.findViewById(R.id.imgNoLastOrders)

    }

    /**
     * Binds the full history page's list and placeholder; the page view must already be inflated.
     */
    fun initCustomerOrdersViews() {
        rvCustomerOrdersList = cashRegisterCustomerOrdersView!!.findViewById(R.id.rvCustomerOrders)
        llNoAllOrderHistory = cashRegisterCustomerOrdersView!!.findViewById(R.id.llNoAllOrdersHistory)
        imgNoAllOrder = cashRegisterCustomerOrdersView!!.findViewById(R.id.imgNoAllOrder)

    }

    /**
     * Binds the tick orders page, including the count and total labels that displaySelectionInfo
     * and the reset paths show and hide.
     */
    fun initCustomerTickOrdersViews() {
        rvCustomerTickOrdersList = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.rvTickOrders)
        llNoTickOrders = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.llNoTickOrders)
        imgNoTickOrders = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.imgNoTickOrders)
        tvSelectedTickOrderCount = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.tvSelectedTickOrderCount)
        tvSelectedTickOrderTotalPrice = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.tvSelectedTickOrderTotalPrice)
    }

    private lateinit var cashRegisterMainView: View

    var closedOrOpenId:Int? = null

    var sharedPref: SharedPreferences? = null

    var editor: SharedPreferences.Editor? = null

    private var paket = true

    var indexType = 0

    var isIndex: Boolean? = true

    var putValuesToEdit: Boolean = false

    private var mLastClickTime= 0L

    private lateinit var txtCustomerInFoQuickAdd:String

    private lateinit var txtCustomerInFoQuickAdd2: String

    private var allChecked = false

    private var itemId:String?=""

    /**
     * Handle returned when the keyboard visibility listener is registered on phones; onDestroyView
     * unregisters it and sets it back to null.
     */
    private var keyboardVisibilityUnregistrar: Unregistrar? = null

    //init edit(add-update customer) section view
    fun initEditCustomerInfoViews() {
        txtCustomerName = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerName)
        txtCustomerPhone1 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerPhone1)
        txtCustomerPhone2 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerPhone2)
        txtCustomerPhone3 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerPhone3)
        txtCustomerAddress1 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerAddress1)
        txtCustomerAddress2 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerAddress2)
        txtCustomerMail = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerMail)
        // The country picker is cast explicitly; onCreateView later links it to the first phone
        // field and openScreen sets its country from the customer.
        ccp = cashRegisterEditCustomerInfoView.findViewById<View>(R.id.ccp) as CountryCodePicker
        imgMap = cashRegisterEditCustomerInfoView.findViewById(R.id.imgmap)
        llCustomerName = cashRegisterEditCustomerInfoView.findViewById(R.id.llCustomerName)
        llCustomerPhone1 = cashRegisterEditCustomerInfoView.findViewById(R.id.llCustomerPhone1)
        llCustomerPhone2 = cashRegisterEditCustomerInfoView.findViewById(R.id.llCustomerPhone2)
        llCustomerPhone3 = cashRegisterEditCustomerInfoView.findViewById(R.id.llCustomerPhone3)
        llCustomerAddress1 = cashRegisterEditCustomerInfoView.findViewById(R.id.llCustomerAddress1)
        llCustomerAddress2 = cashRegisterEditCustomerInfoView.findViewById(R.id.llCustomerAddress2)
        llCustomerMail = cashRegisterEditCustomerInfoView.findViewById(R.id.llCustomerMail)
        imgAddPhoneField1 = cashRegisterEditCustomerInfoView.findViewById(R.id.imgAddPhoneField1)
        imgDeletePhone2Field = cashRegisterEditCustomerInfoView.findViewById(R.id.imgDeletePhone2Field)
        imgAddPhoneField2 = cashRegisterEditCustomerInfoView.findViewById(R.id.imgAddPhoneField2)
        imgDeletePhone3Field = cashRegisterEditCustomerInfoView.findViewById(R.id.imgDeletePhone3Field)
        imgAddAddressField1 = cashRegisterEditCustomerInfoView.findViewById(R.id.imgAddAddressField1)
        imgDeleteAddress2Field = cashRegisterEditCustomerInfoView.findViewById(R.id.imgDeleteAddress2Field)
    }

    //init main(default) section
    fun initMainViews(view: View) {
        //Button section
        btnAddCustomer = view.findViewById(R.id.btnMultiCustomer)
        btnCancel = view.findViewById(R.id.btnCancelCustomer)
        btnUpdate = view.findViewById(R.id.btnUpdateCustomer)

        //information views section
        tvCustomerName = view.findViewById(R.id.tvCustomerName)
        llCustomerInfo = view.findViewById(R.id.llCustomerInfo)
        btnEditCustomer = view.findViewById(R.id.btnEditCustomer)
        btnTick = view.findViewById(R.id.btnTick)
        imgWhatsapp = view.findViewById(R.id.imgWhatsapp)
        imgPhone = view.findViewById(R.id.imgPhone)
        imgMail = view.findViewById(R.id.imgMail)
        imgGoogleMap = view.findViewById(R.id.imgGoogleMap)
        llCustomerInformations = view.findViewById(R.id.llCustomerInformations)
        llOrderInformation = view.findViewById(R.id.llOrderInformation)
        infoStock = view.findViewById(R.id.infoStock)
        mListView = view.findViewById(R.id.adresCustomerList)
        txtSelectedCostumers = view.findViewById(R.id.tvSelectedValue)
        cbxAllSelectedCustomers = view.findViewById(R.id.cbxAllSelectedCustomers)
        imgSelection = view.findViewById(R.id.imgSelection)
        llButtonsCancelAdd = view.findViewById(R.id.llButtonsCancelAdd)
        llbuttonsbot = view.findViewById(R.id.llbuttonsbot)
        llInfo = view.findViewById(R.id.llInfo)
        rxIndex = view.findViewById(R.id.rvIndex)

        cashRegisterTabLayout = view.findViewById(R.id.cash_register_tab_layout)
        cashRegisterViewPager = view.findViewById(R.id.cash_register_viewpager2)
    }

    /**
     * Binds the order detail and payment views from the fragment root. It must run before
     * initOrderInfosView and configureOrderDetailListeners, which both use these fields.
     */
    fun initOrderDetailViews(view: View) {
        txt_active_completed_time = view.findViewById(R.id.txt_active_completed_time) as TextView
        txt_active_user_name = view.findViewById(R.id.txt_active_user_name) as TextView
        tvOrderState = view.findViewById(R.id.tvOrderState) as TextView
        totalPrice1 = view.findViewById(R.id.totalPrice1) as TextView
        btnCancelActive = view.findViewById(R.id.btnCancelActive) as Button
        txt_active_orders_info = view.findViewById(R.id.txt_active_orders_info) as TextView
        llInvisible = view.findViewById<View>(R.id.llInvisible) as LinearLayout
        price_info = view.findViewById(R.id.price_info) as TextView
        llgoneDis = view.findViewById<View>(R.id.llgoneDis) as LinearLayout
        llgoneDistotal = view.findViewById<View>(R.id.llgoneDistotal) as LinearLayout
        discountActiveprice = view.findViewById(R.id.discountActiveprice) as TextView
        totalPrice = view.findViewById(R.id.totalPrice) as TextView
        totalAfterDisPrice = view.findViewById(R.id.totalAfterDisPrice) as TextView
        txtOrderType = view.findViewById(R.id.txrOrderType) as TextView
        llEditHis = view.findViewById(R.id.layoutgoneEditHis) as LinearLayout
        llMessengerGone = view.findViewById(R.id.llMessengerGone) as LinearLayout
        txrMessengerName = view.findViewById(R.id.txrMessengerName) as TextView
        llAdressInfoGone = view.findViewById<View>(R.id.llAdressInfoGone) as LinearLayout
        txtAdressInfo = view.findViewById(R.id.txtAdressInfo) as TextView
        llDisRef = view.findViewById<View>(R.id.llDisRef) as LinearLayout
        txt_dis_ref = view.findViewById(R.id.txt_dis_ref) as TextView
        llShareDetail = view.findViewById<View>(R.id.llShareOrder) as LinearLayout
        llOrderNote = view.findViewById<View>(R.id.llOrderNote) as LinearLayout
        txtOrderNote = view.findViewById(R.id.txtOrderNote) as TextView
        llOrderInfo = view.findViewById<View>(R.id.llOrderInfo) as LinearLayout
        llUserOrderInfo = view.findViewById<View>(R.id.llUserOrderInfo) as LinearLayout
        llOrderState = view.findViewById<View>(R.id.llOrderState) as LinearLayout
        llCreate = view.findViewById<View>(R.id.llCreate) as LinearLayout
        llOrderTip = view.findViewById<View>(R.id.llOrderTip) as LinearLayout
        llTableID = view.findViewById<View>(R.id.llOrderTableId) as LinearLayout
        txtOrderTableId = view.findViewById(R.id.txtOrderTableId) as TextView
        llPersonCount = view.findViewById<View>(R.id.llPersonCount) as LinearLayout
        txtPersonCount = view.findViewById(R.id.txtPersonCount) as TextView
        llmap = view.findViewById<View>(R.id.llmap) as LinearLayout
        imgmap = view.findViewById(R.id.imgmap) as ImageButton
        tv_total_account = view.findViewById(R.id.tv_total_account) as TextView
        btnCashPayment = view.findViewById(R.id.btnCashPayment) as ImageView
        btnCreditPayment = view.findViewById(R.id.btnCreditPayment) as ImageView
        tvCashPaymentAmount = view.findViewById(R.id.tvCashPaymentAmount) as EditText
        tvCreditPaymentAmount = view.findViewById(R.id.tvCreditPaymentAmount) as EditText
        tvCashPaymentAmountDecimal = view.findViewById(R.id.tvCashPaymentAmountDecimal) as EditText
        tvCreditPaymentAmountDecimal =
            view.findViewById(R.id.tvCreditPaymentAmountDecimal) as EditText
        tvTotalPayment = view.findViewById(R.id.tvTotalPayment) as TextView
        tvRemainPayment = view.findViewById(R.id.tvRemainPayment) as TextView
        tvChangePayment = view.findViewById(R.id.tvChangePayment) as TextView
        btnComplete = view.findViewById(R.id.btnComplete) as Button
        btnback2 = view.findViewById(R.id.btnback2) as Button
        llpayment = view.findViewById<View>(R.id.llpayment) as LinearLayout
        llOrdersDetail = view.findViewById<View>(R.id.llOrdersDetail) as LinearLayout
        txttotallend = view.findViewById(R.id.txttotallend) as TextView
        btnPay = view.findViewById(R.id.btnPay) as Button
        llbuttons = view.findViewById<View>(R.id.llbuttons) as LinearLayout
        lldebt = view.findViewById<View>(R.id.lldebt) as LinearLayout
        txtCashSeperator = view.findViewById(R.id.txtcashseparator) as TextView
        txtCreditSeperator = view.findViewById(R.id.txtcreditseparator) as TextView
        llCash = view.findViewById<View>(R.id.llCash) as LinearLayout
        llcredit = view.findViewById<View>(R.id.llCredit) as LinearLayout
        val tvOrderer: TextView = view.findViewById(R.id.tvOrderer)
        val tvOrderNote: TextView = view.findViewById(R.id.tvOrderNote)
        val tvOrderType: TextView = view.findViewById(R.id.tvOrderType)
        val tvOrderAddress: TextView = view.findViewById(R.id.tvOrderAddress)
        tvOrderStateTitle = view.findViewById(R.id.tvOrderStateTitle) as TextView
        imgsharedetail = view.findViewById(R.id.imgshare) as ImageButton
        layoutgoneListView = view.findViewById(R.id.layoutgoneListView)
        llInfoActiveOrders =
            view.findViewById<View>(R.id.llInfoActiveOrders) as LinearLayout
        btnTickOrderPayment =
            view.findViewById(R.id.btnTickOrderPayment) as Button
    }

    /**
     * Resets the info container to its base rows in a fixed order; displayOrderDetail calls it for
     * each order type and then removes or appends rows. removeAllViews detaches every row first,
     * so each can be added again without a parent conflict.
     */
    fun initOrderInfosView() {
        log.info("CashRegisterAddresManagementKotlin-> initOrderInfosView")
        llOrderInfo.removeAllViews()
        llOrderInfo.addView(llCreate)
        llOrderInfo.addView(llUserOrderInfo)
        llOrderInfo.addView(llOrderState)
        llOrderInfo.addView(llOrderTip)
        llOrderInfo.addView(llTableID)
        llOrderInfo.addView(llPersonCount)
        llOrderInfo.addView(llOrderNote)
        llOrderInfo.addView(llDisRef)
    }

    /**
     * Pulls each service from the application's component; the !! checks make a missing component
     * or service fail here rather than at the first service call.
     */
    fun inject() {
        customerService = AppData.dagger2Application.component!!.getCustomerService()!!
        restaurantDataService = AppData.dagger2Application.component!!.getRestaurantDataService()!!
        settingsService = AppData.dagger2Application.component!!.getSettingsService()!!
        orderService = AppData.dagger2Application.component!!.getOrderService()!!
        pocketOrderService = AppData.dagger2Application.component!!.getPocketOrderService()!!
        userService = AppData.dagger2Application.component!!.getUserService()!!
        tableService = AppData.dagger2Application.component!!.getTableService()!!
        mealService = AppData.dagger2Application.component!!.getMealService()!!
    }

    /**
     * True when at least one activity can handle the intent with default matching; a null intent
     * throws at the !! check.
     */
    fun isAvailableSMSSupport(context: Context, intent: Intent?): Boolean {
        val packageManager: PackageManager = context.packageManager
        val arrayList = packageManager.queryIntentActivities(intent!!, PackageManager.MATCH_DEFAULT_ONLY)
        return arrayList.isNotEmpty()
    }

    /**
     * Always returns false. With a detail open it only clears the flag; on phones with the panel
     * expanded it runs the cancel button's click, so back behaves like cancel.
     */
    override fun onBackPressed(): Boolean {
        if (isOrderDetailViewOpen) {
            isOrderDetailViewOpen = false
        } else {
            if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()){
                if (mLayout.panelState == (SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    btnCancel.performClick()
                }
            }

        }
        return false
    }

    /**
     * Loads customers, adds one header row per first letter, sorts by name and records each
     * letter's position for the index strip. Example: Ali, Ayse and Bora give the letters A and B;
     * after sorting the list reads A, Ali, Ayse, B, Bora.
     */
    fun onBind() {
        customerList = MutableLiveData()
        customerList.value = customerService.getCustomerListInfo() as ArrayList<Customer>
        val strList: MutableSet<String> = HashSet()
        for (i in 0..customerList.value!!.size-1) {
            // Only the first character decides the group, upper-cased with the root locale so a
            // lower-case initial joins its upper-case group.
            val item: String = customerList.value!!.get(i).name.toString().toCharArray().get(0).toString().uppercase(Locale.ROOT)
            // The last customer has no next entry; the caught exception turns that into "#" so the
            // last customer's letter is always added.
            val itemTwo: String = try {
                customerList.value!!.get(i + 1).name.toString().toCharArray().get(0).toString().uppercase(Locale.ROOT)
            } catch (e: IndexOutOfBoundsException) {
                "#"
            }
            // A letter is added where it differs from the next customer's; the set drops any
            // repeat when the same letter comes up again later.
            if (!item.equals(itemTwo,ignoreCase = true)) {
                strList.add(item)
            }
        }
        for (letter in strList) {
            val customer = Customer()
            customer.index = letter
            customer.name = letter
            customerList.value!!.add(customer)
        }
        // Sorting by name puts each one-letter header before the names that begin with it, because
        // a shorter prefix sorts first.
        customerList.value!!.sortBy { it.name }
        AppData.mapIndex = LinkedHashMap<String, Int>()
        try {
            var i = 0
            var headerCount = 0
            // Keeps the first position of each index value and ignores later repeats. In the
            // example this gives {A=0, B=2}. Header rows before a position are not counted,
            // because they are removed below.
            while (i < customerList.value!!.size) {
                if (customerList.value!![i].index != null && AppData.mapIndex!![customerList.value!![i].index!!] == null) {
                    AppData.mapIndex!![customerList.value!![i].index!!] = i - headerCount
                }
                if (customerList.value!![i].id == 0L) {
                    headerCount++
                }
                i++
            }
        }catch (ex: Exception){
            ex.stackTrace
        }

        val manager = LinearLayoutManager(context)
        // The manager is also kept in AppData so draggedIndex and selectedIndex can scroll this
        // list by position.
        AppData.layoutManager = manager
        mListView.layoutManager = manager
        rxIndex.layoutManager = LinearLayoutManager(context)
        val orderCustomerListAdapter = CashRegisterAdressManagementAdapterKotlin()
        // The adapter gets the list while header rows are still in it; the positions in mapIndex
        // already leave out the headers removed below.
        orderCustomerListAdapter.customerList = customerList.value!!
        // drop the index header entries (id 0) from the list
        val custIter: MutableIterator<Customer> = customerList.value!!.iterator()
        while (custIter.hasNext()) {
            val c: Customer = custIter.next()
            if (c.id == 0L) {
                custIter.remove()
            }
        }
        mListView.adapter = orderCustomerListAdapter
        // The index strip lists the letters in mapIndex insertion order and reports taps and drags
        // through selectedIndex and draggedIndex, as this fragment is passed as both listeners.
        val adapter = IndexAdapter(this, this)
        adapter.dataList = java.util.ArrayList<String>(AppData.mapIndex!!.keys)
        // ItemMoveCallback wraps the index adapter so that ItemTouchHelper handles touches on the
        // strip.
        val callback: ItemTouchHelper.Callback = ItemMoveCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(rxIndex)
        rxIndex.adapter = adapter
    }

    /**
     * Builds the whole screen. Services are injected first, then the root and the four page views
     * are inflated, their fields bound, listeners wired, the customer list bound and the screen
     * reset last. Phone layouts are used when screenSize is below screenSizeLimit, tablet ones
     * otherwise; any exception is logged and the view built so far, possibly null, is returned.
     */
    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log.info(
                "CashRegisterAddresManagementKotlin-> onCreateView"
        )
        inject()
        var view: View? = null
        try {
            if (AppData.screenSize
                            .toDouble() < AppData.screenSizeLimit.toDouble()
            ) {
                view = inflater.inflate(
                        R.layout.activity_cash_register_address_fragment, container,
                        false
                )
                cashRegisterCustomerInfoView = inflater.inflate(
                        R.layout.cash_register_address_management_pager_adapter_customer_info,
                        container, false
                )
                cashRegisterCustomerOrdersView = inflater.inflate(
                        R.layout.cash_register_address_management_pager_adapter_customer_orders,
                        container, false
                )
                cashRegisterEditCustomerInfoView = inflater.inflate(
                        R.layout.cash_register_address_management_pager_adapter_edit_customer_info,
                        container, false
                )
                cashRegisterCustomerTickOrdersView = inflater.inflate(
                        R.layout.cash_register_address_management_pager_adapter_customer_tick_orders,
                        container, false
                )
            } else {
                view = inflater.inflate(
                        R.layout.activity_cash_register_address_management_fragment_tablet_2,
                        container, false
                )
                cashRegisterCustomerInfoView = inflater.inflate(
                        R.layout.cash_register_address_management_pager_adapter_customer_info_tablet,
                        container, false
                )
                cashRegisterCustomerOrdersView = inflater.inflate(
                        R.layout.cash_register_address_management_pager_adapter_customer_orders_tablet,
                        container, false
                )
                cashRegisterEditCustomerInfoView = inflater.inflate(
                        R.layout.cash_register_address_management_pager_adapter_edit_customer_info_tablet,
                        container, false
                )
                cashRegisterCustomerTickOrdersView = inflater.inflate(
                        R.layout.cash_register_address_management_pager_adapter_customer_tick_orders_tablet,
                        container, false
                )
            }

            // Loaded here so the edit history rows can show user names without a lookup per row.
            userList = userService.getUserList()

            // initOrderDetailViews must run before initOrderInfosView, which adds the rows it
            // binds.
            this.initOrderDetailViews(view)

            initOrderInfosView()

            this.initEditCustomerInfoViews()
            this.initCustomerInfoViews()
            this.initCustomerOrdersViews()
            this.initCustomerTickOrdersViews()

            this.initMainViews(view)

            // The order detail listeners need the payment fields bound above.
            configureOrderDetailListeners(view)

            // This tag is the starting state of the tick payment button, which the tab listener,
            // orderCompleteDialog and the order callback restore.
            btnTickOrderPayment.tag = "Open Lending Selection Checkbox"

            // llinputcash and llinputcredit are bound only when screenSize is strictly above the
            // limit; an equal size uses the tablet root without them.
            if (AppData.screenSize
                            .toDouble() > AppData.screenSizeLimit.toDouble()
            ) {
                llinputcash = view!!.findViewById(R.id.llinputcash)
                llinputcredit = view.findViewById(R.id.llinputcredit)
                llinputcash.setOnClickListener(LlInputCashClickListener(this))
                llinputcredit.setOnClickListener(LlInputCreditClickListener(this))
            }
            val llTotalPayment = view!!.findViewById<LinearLayout>(R.id.llTotalPayment)
            llChangePayment = view.findViewById(R.id.llChangePayment)
            llRemainPayment = view.findViewById(R.id.llRemainPayment)
            try {
                val currentLocale = Locale.getDefault()
                // The separator shown between the integer and decimal fields follows the device
                // locale.
                val decimalFormatSymbols =
                        DecimalFormatSymbols(currentLocale)
                txtCashSeperator.text = decimalFormatSymbols.decimalSeparator.toString()
                txtCreditSeperator.text = decimalFormatSymbols.decimalSeparator.toString()
            } catch (e: NullPointerException) {
                txtCashSeperator.text = ","
                txtCreditSeperator.text = ","
            } catch (e: IllegalArgumentException) {
                txtCashSeperator.text = ","
                txtCreditSeperator.text = ","
            }
            btnAddCustomer.tag = "Add Customer"
            btnUpdate.tag = "Update Customer"
            auth = FirebaseAuth.getInstance()

            // The index map starts empty here and is filled by onBind later in this method.
            AppData.mapIndex  = LinkedHashMap()
            requireActivity().actionBar!!
                    .setTitle(
                            LoginActivity.getStringResources()
                                    .getString(R.string.custman)
                    )
            requireActivity().actionBar!!
                    .setIcon(R.drawable.buson)

            llOnlineOrder.visibility = View.GONE
            // Links the country picker to the first phone field so the picker works with the
            // number typed there.
            ccp!!.registerCarrierNumberEditText(txtCustomerPhone1)

            if("" != AppData.countryCode) {
                ccp!!.setCountryForNameCode(AppData.countryCode)
            }

            // The send icon follows the stored SMS option, which sendOnlineOrderSms also refreshes
            // from settings.
            if(AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.code) {
                imgSendSms.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.helpwhatsapp,
                    Dagger2Application.get()!!.theme
                )
            }else {
                imgSendSms.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.image_send_sms_icon,
                    Dagger2Application.get()!!.theme
                )
            }

            // Four pages, each one of the views inflated above; the provider maps a view type to
            // its page and throws for any other type.
            val adapter = CashRegisterAdressManagementPagerAdapter(
                    requireContext(),
                    4,
                    object : CashRegisterViewPagerPageHolderProvider {
                        override fun providePageHolder(viewType: Int): PageHolder {
                            val pageHolder: PageHolder
                            if (viewType == CashRegisterAdressManagementPagerAdapter.ViewTypes.CUSTOMER_INFO.viewType) {
                                pageHolder =
                                        PageHolder(cashRegisterCustomerInfoView)
                            } else if (viewType == CashRegisterAdressManagementPagerAdapter.ViewTypes.CUSTOMER_ORDERS.viewType) {
                                pageHolder =
                                        PageHolder(cashRegisterCustomerOrdersView)
                            }
                            else if (viewType == CashRegisterAdressManagementPagerAdapter.ViewTypes.CUSTOMER_TICK_ORDERS.viewType) {
                                pageHolder =
                                        PageHolder(cashRegisterCustomerTickOrdersView)
                            }
                             else if (viewType == CashRegisterAdressManagementPagerAdapter.ViewTypes.EDIT_CUSTOMER_INFO.viewType) {
                                pageHolder =
                                        PageHolder(cashRegisterEditCustomerInfoView)
                            } else throw IllegalArgumentException("Unknown view type")
                            return pageHolder
                        }
                    })

            cashRegisterTabLayout
                    .addOnTabSelectedListener(object : OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            // Every tab change rebuilds the button bars for the new tab through
                            // configureButtons.
                            configureButtons (0, tab?.position)
                                    val index = tab?.position
                                    // Leaving the tick orders tab resets the lending selection
                                    if (index != 2) {
                                        if (rvCustomerTickOrdersList.adapter != null) {
                                            (rvCustomerTickOrdersList.adapter as CashRegisterCustomerOrdersAdapter).isCbLendingEnabled = false
                                            btnTickOrderPayment.tag =
                                                    "Open Lending Selection Checkbox"
                                            btnTickOrderPayment.text = LoginActivity.getStringResources().getString(R.string.TakeBill)
                                            // Each selection flag is cleared in place, keeping the
                                            // keys, so returning to the tab starts with nothing
                                            // selected.
                                            for (entry in AppData.historyOperations.entries) {
                                                entry.setValue(false)
                                            }

                                            tvSelectedTickOrderCount.visibility = View.GONE
                                            tvSelectedTickOrderTotalPrice.visibility = View.GONE
                                            selectedTickOrdersCount = 0
                                            (rvCustomerTickOrdersList
                                                    .adapter as CashRegisterCustomerOrdersAdapter).notifyDataSetChanged()
                                            llNoTickOrders.visibility =
                                                    if (tickOrderList.size == 0) View.VISIBLE else View.GONE
                                        }
                                    }
                        }
                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                        override fun onTabUnselected(tab: TabLayout.Tab?) {}
                    })
            cashRegisterViewPager.adapter = adapter
            val strategy =
                    TabSetupStrategy(this)
            val tabLayoutMediator = TabLayoutMediator(cashRegisterTabLayout, cashRegisterViewPager, strategy)
            tabLayoutMediator.attach()

            this.llCustomerName.setOnClickListener(LlCustomerNameClickListener(this))
            this.llCustomerAddress1.setOnClickListener(LlCustomerAddress1ClickListener(this))
            this.llCustomerAddress2.setOnClickListener(LlCustomerAddress2ClickListener(this))
            this.llCustomerPhone1.setOnClickListener(LlCustomerPhone1ClickListener(this))
            this.llCustomerPhone2.setOnClickListener(LlCustomerPhone2ClickListener(this))
            this.llCustomerPhone3.setOnClickListener(LlCustomerPhone3ClickListener(this))
            this.llCustomerMail.setOnClickListener(LlCustomerMailClickListener(this))

            // Sliding panel, quick add and keyboard handling exist only in the phone layouts.
            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                this.mLayout = view.findViewById(R.id.sliding_layout)
                this.btnquickAdd = this.cashRegisterEditCustomerInfoView.findViewById(R.id.btnquickAdd)
                this.llQuickAdd = this.cashRegisterEditCustomerInfoView.findViewById(R.id.llQuickAdd)
                this.btnquickAdd.tag = "Add Customer"
                this.btnquickAdd.text = LoginActivity.getStringResources().getString(R.string.add)
                this.btnquickAdd.setOnClickListener(BtnQuickAddClickListener(this))
                this.llQuickAdd.setOnClickListener(LlQuickAddClickListener)

                this.mLayout.addPanelSlideListener(object : PanelSlideListener {
                    // Collapsing the panel with no multi-selection resets the screen and reloads
                    // the customer list, setting fragmentPos to 9; every other state change sets
                    // it to 1000.
                    override fun onPanelStateChanged(panel: View, previousState: PanelState, newState: PanelState) {

                        var actualPos = 1000

                        if (newState === PanelState.COLLAPSED
                            && AppData.selectedCustomerOperations.size == 0
                        ) {
                            isOrderDetailViewOpen = false
                            cleanScreen()
                            this@CashRegisterAdressManagementKotlin.onBind()
                            actualPos = 9
                        }
                        CashRegisterActivity.fragmentPos = actualPos
                    }

                    override fun onPanelSlide(panel: View, slideOffset: Float) {
                    }
                })

                val activity = this.getActivity()
                val keyboardVisibilityEventListener: KeyboardVisibilityEventListener =
                    object : KeyboardVisibilityEventListener {
                        // The quick-add bar is shown only while the soft keyboard is open.
                        override fun onVisibilityChanged(isOpen: Boolean) {
                            if (isOpen) {
                                llQuickAdd.visibility = View.VISIBLE
                            } else {
                                llQuickAdd.visibility = View.GONE
                            }
                        }

                    }

                // The unregistrar is kept so onDestroyView can stop callbacks that refer to this
                // fragment's views.
                keyboardVisibilityUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity, keyboardVisibilityEventListener)

            }

            this.configureEditCustomerDetailFieldsListeners()

            this.configureCustomerContactListeners()

            view!!.setOnTouchListener(RootTouchListener(this))

            // onBind needs mListView and rxIndex, which initMainViews bound above.
            this.onBind()
            configureTvBasedOnSelectedValue(
                imgSelection,
                txtSelectedCostumers,
                AppData.selectedCustomerOperations.size
            )

            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                infoStock.text = getString(R.string.AddressCustomerInfo)
            } else {
                infoStock.text = getString(R.string.AddressCustomerInfoTablet)
            }

            this.btnAddCustomer.setOnClickListener(BtnAddCustomerClickListener(this))
            this.btnCancel.setOnClickListener(BtnCancelClickListener(this))
            this.btnUpdate.setOnClickListener(BtnUpdateClickListener(this))
            this.btnEditCustomer.setOnClickListener(BtnEditCustomerClickListener(this))
            this.btnTick.setOnClickListener(BtnTickClickListener(this))

            this.cbxAllSelectedCustomers.setOnCheckedChangeListener(
                CbxAllSelectedCustomersCheckedChangeListener(this)
            )

            // ADJUST_PAN keeps the window size and pans it so the focused field stays visible.
            requireActivity().window
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            // cleanScreen runs after all views and listeners are set, putting tabs, panel and
            // buttons into the state with no customer open.
            this.cleanScreen()


            // These adapters are never attached to a view here; they are created only to register
            // this fragment as observer of each kind.
            val adapter1 = CashRegisterAdressManagementAdapterKotlin()
            val adapter2 = CashRegisterCustomerOrdersAdapter()
            val adapter3 = CashRegisterCustomerOrdersAdapter()

            adapter1.registerObserver(this)
            adapter2.registerObserver(this as CashActiveObserver)
            adapter3.registerObserver(this as HistoryObserver)

        } catch (e: Exception) {
            log.error("CashRegisterAddresManagementKotlin-> onCreateView->error : ${e.message}")
        }
        return view
    }

    /**
     * Handles customer list events by action: SELECTED opens the customer, MULTI_SELECTED and
     * ALL_MULTI_SELECTED switch to the delete screens, PHONE_CALL and ONLINE_ORDER contact the
     * customer and CLEAR resets. Every call first returns from any open order detail to the
     * customer panel.
     */
    override fun onDataChanged(customer: Customer, customerModel: List<Customer>, action: String) {
        try {

            llOrderInformation.visibility=View.GONE
            llOrdersDetail.visibility=View.GONE
            llCustomerInformations.visibility=View.VISIBLE
            isOrderDetailViewOpen = false
            // A single selection turns the quick-add button into an update button on phones and
            // shows the edit button for the first tab.
            if (action == StockOperaiton.SELECTED.description) {
                if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()){
                    btnquickAdd.tag="Update Customer"
                    btnquickAdd.text =LoginActivity.getStringResources().getString(R.string.update)
                }
                configureButtons(0,0)
                llOnlineOrder.visibility=View.VISIBLE
                // Sending and sharing are offered only with a signed-in user and the online order
                // flag equal to "true"; otherwise a notice takes their place.
                if (auth!!.currentUser == null ||AppData.isOnlineOrderActive!="true" ) {
                    flSendSms.visibility=View.GONE
                    flShare.visibility=View.GONE
                    tvOnlineOrder.visibility=View.VISIBLE
                } else {
                    flSendSms.visibility=View.VISIBLE
                    flShare.visibility=View.VISIBLE
                    tvOnlineOrder.visibility=View.GONE
                }

               btnUpdate.tag="Update Customer"
                // customers is a new object holding the same field values, which the map and share
                // listeners read later.
                customers=Customer(customer.id,customer.name,customer.phone1,customer.phone2,
                    customer.phone3,customer.address1,customer.address2,customer.email,customer.note,customer.countryCode,customer.uid)

                AppData.selectedCustomerCheckedDelete=false
                openScreen(customers)
            }
            else if (action == StockOperaiton.MULTI_SELECTED.description) {
                configureButtons(1,null)
                if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()){
                    llQuickAdd.visibility=View.GONE
                }

                if(AppData.screenSize.toDouble() > AppData.screenSizeLimit.toDouble()){
                    cashRegisterTabLayout.visibility=View.GONE
                    llCustomerInfo.visibility=View.GONE
                    llOnlineOrder.visibility=View.GONE

                    llInfo.visibility=View.VISIBLE
                }
                // openCostumerMultiOperationScreen then replaces this tag with the value the
                // delete dialog checks.
                btnAddCustomer.tag="Delete Multi Customers"
                AppData.selectedCustomerCheckedDelete=true
                openCostumerMultiOperationScreen()
            }
            else if (action == StockOperaiton.ALL_MULTI_SELECTED.description) {

                configureButtons(1,null)
                if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()){
                    llQuickAdd.visibility=View.GONE
                }

                if(AppData.screenSize.toDouble() > AppData.screenSizeLimit.toDouble()){
                    cashRegisterTabLayout.visibility=View.GONE
                    llCustomerInfo.visibility=View.GONE
                    llOnlineOrder.visibility=View.GONE

                    llInfo.visibility=View.VISIBLE
                }

                llOnlineOrder.visibility=View.GONE
                btnAddCustomer.tag="Delete Multi Customers"
                AppData.selectedCustomerCheckedDelete=false
                // The all-selected case ticks the checkbox here and again inside
                // openAllCostumerMultiOperationScreen.
                cbxAllSelectedCustomers.isChecked=true
                openAllCostumerMultiOperationScreen()
            }
            else if (action == StockOperaiton.PHONE_CALL.description) {
                Log.d("heyy",customer.toString())

                // Devices without telephony get a toast instead of the call dialog.
                if (AppData.dagger2Application.packageManager
                        .hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                ) {
                   showCallDialog(customer)
                } else {
                    Toast.makeText(
                        context ,
                       LoginActivity.getStringResources().getString( R.string.nosupportcall), Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            else if (action == StockOperaiton.ONLINE_ORDER.description) {
                Log.d("heyy",customer.toString())
                sendOnlineOrderSms(customer)
            }
            else if (action == StockOperaiton.CLEAR.description) {
                // CLEAR resets the screen and the selected-count label and unticks the
                // all-customers checkbox.
                AppData.selectedCustomerCheckedDelete=false
                cleanScreen()
                configureTvBasedOnSelectedValue(imgSelection, txtSelectedCostumers, AppData.selectedCustomerOperations.size)
                cbxAllSelectedCustomers.isChecked=false

            }

            log.info("CashRegisterAddresManagementKotlin-> onDataChanged -> Action :"+action)

        } catch (e: Exception) {
            log.error("CashRegisterAddresManagementKotlin-> onDataChanged (customer: Customer, customerModel: List<Customer>, action: String) error->"+e.message)
        }
    }

    /**
     * Unregisters the keyboard listener before the view goes away, then resets the screen through
     * cleanScreen.
     */
    override fun onDestroyView() {
        log.info("CashRegisterAddresManagementKotlin-> onDestroyView")
        keyboardVisibilityUnregistrar?.unregister()
        keyboardVisibilityUnregistrar = null
        super.onDestroyView()
        // cleanScreen runs after super.onDestroyView, writing into the view fields that still
        // refer to the detached views.
        cleanScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On phones the root takes focus so that the key listener receives hardware key events.
        if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            requireView().isFocusableInTouchMode = true
            requireView().requestFocus()
            requireView().setOnKeyListener(
                CashRegisterKeyListener(
                    this,
                    view
                )
            )
        }

    }

    /**
     * Shows the delete-all state: checkbox ticked, the delete text followed by the selected count
     * in brackets, a red button and the pager hidden. The tag routes the delete dialog to the
     * multi-delete confirmation.
     */
    fun openAllCostumerMultiOperationScreen() {
        log.info("CashRegisterAddresManagementKotlin-> openAllCostumerMultiOperationScreen")
        val selectedCustomerOperations = AppData.selectedCustomerOperations
        configureTvBasedOnSelectedValue(imgSelection, txtSelectedCostumers, selectedCustomerOperations.size)

        cbxAllSelectedCustomers.isChecked=true
        infoStock.text = getString(R.string.AddressDeleteAllCustomer)
        btnAddCustomer.text = getString(R.string.delete) + " (" + selectedCustomerOperations.size + ")"
        btnAddCustomer.background = LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle,requireActivity().theme)
        cashRegisterViewPager.visibility  = View.INVISIBLE;
        btnAddCustomer.tag="Delete Multi Customer"

    }

    /**
     * Same as the delete-all state except the checkbox is left unticked and the hint text differs.
     */
    fun openCostumerMultiOperationScreen() {
        log.info("CashRegisterAddresManagementKotlin-> openCostumerMultiOperationScreen")
        val selectedCustomerOperations = AppData.selectedCustomerOperations
        configureTvBasedOnSelectedValue(imgSelection, txtSelectedCostumers, selectedCustomerOperations.size)

        cbxAllSelectedCustomers.isChecked=false
        infoStock.text = getString(R.string.AddressDeleteCustomer)
        btnAddCustomer.text = getString(R.string.delete) + " (" + selectedCustomerOperations.size + ")"
        btnAddCustomer.background = LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle,requireActivity().theme)
        cashRegisterViewPager.visibility  = View.INVISIBLE;
        btnAddCustomer.tag="Delete Multi Customer"

    }

    //endregion


    fun openScreen(customer: Customer) {
        // Fills the edit fields and switches to the single-customer layout: delete and update
        // buttons, the first tab, swiping on, then the history is loaded; on phones the panel is
        // expanded last.
        log.info("CashRegisterAddresManagementKotlin-> openScreen")

        try {
            btnUpdate.visibility = View.VISIBLE
            btnEditCustomer.visibility = View.VISIBLE
            btnAddCustomer.background=LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle, Dagger2Application.get()!!.getTheme())
            btnAddCustomer.tag = "Delete Customer"
            btnAddCustomer.setText(getString(R.string.delete))
            btnUpdate.setText(getString(R.string.update))

            //region Adress Screen Data Load
            txtCustomerName.setText(customer.name)
            val customerPhone1 = customer.phone1
            // countryCode is text; a non-numeric value throws here and the catch ends openScreen
            // before the fields and tabs below are set.
            ccp!!.setCountryForPhoneCode(customer.countryCode.toInt())
            txtCustomerPhone1.setText(customerPhone1)
            txtCustomerPhone2.setText(customer.phone2)
            txtCustomerPhone3.setText(customer.phone3)
            txtCustomerAddress1.setText(customer.address1)
            txtCustomerAddress2.setText(customer.address2)
            txtCustomerMail.setText(customer.email)

            // The extra phone and address rows show only when their values are non-empty; the
            // checks below make the same decision and also hide the add buttons for rows already
            // in use.
            llCustomerPhone2.visibility=if(customer.phone2!=null && customer.phone2.length!=0) View.VISIBLE else View.GONE
            llCustomerPhone3.visibility=if(customer.phone3!=null && customer.phone3.length!=0) View.VISIBLE else View.GONE
            llCustomerAddress2.visibility=if(customer.address2!=null && customer.address2.length!=0) View.VISIBLE else View.GONE

            if(customer.phone2==null || customer.phone2.length==0)
                llCustomerPhone2.visibility=View.GONE
            else
            {
                llCustomerPhone2.visibility=View.VISIBLE
                imgAddPhoneField1.visibility=View.GONE
            }
            if(customer.phone3==null || customer.phone3.length==0)
                llCustomerPhone3.visibility=View.GONE
            else
            {
                llCustomerPhone3.visibility=View.VISIBLE
                imgAddPhoneField1.visibility=View.GONE
                imgAddPhoneField2.visibility=View.GONE
            }
            if(customer.address2==null || customer.address2.length==0)
                llCustomerAddress2.visibility=View.GONE
            else
            {
                llCustomerAddress2.visibility=View.VISIBLE
                imgAddAddressField1.visibility=View.GONE
            }
            //endregion

            val tabLayout = cashRegisterTabLayout
            val tab = tabLayout.getTabAt(0);
           if (tab != null) {
               tab.select()
           }

            llInfo.visibility=View.GONE
            tvCustomerName.setText(customer.name)
            llCustomerInfo.visibility=View.VISIBLE

            cashRegisterTabLayout.visibility=View.VISIBLE
            cashRegisterViewPager.visibility=View.VISIBLE
            cashRegisterViewPager.isUserInputEnabled=true

            // Loading the history here refreshes the three order lists each time a customer is
            // opened.
            configureCustomerOrdersList(customer)

            if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            {
                mLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            }
        } catch (e: Exception) {
            log.error("CashRegisterAddresManagementKotlin-> openScreenerror : " + e.message)
        }
    }

    /**
     * After a tick payment, reloads the tick orders, clears the selection and shows a short
     * completion dialog without buttons.
     */
    fun orderCompleteDialog() {
        val dialogBuilder = AlertDialog.Builder(
            this.activity!!,
            R.style.Theme_AppCompat_DayNight_Dialog_Alert
        )

        val dialogView: View
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            dialogView = layoutInflater.inflate(R.layout.dialog_ordercompleted, null)
        else
            dialogView = layoutInflater.inflate(R.layout.dialog_ordercompleted_big, null)

        val tvCompleted = dialogView.findViewById(R.id.tvCompleted) as TextView
        val llbtn = dialogView.findViewById(R.id.llbtn) as LinearLayout
        val llstatus = dialogView.findViewById(R.id.llstat) as LinearLayout

        val adapter = rvCustomerTickOrdersList.adapter

        // The tick list is refreshed only when it has an adapter, which
        // configureCustomerOrdersList sets.
        if(adapter!=null)
        {
            (adapter as CashRegisterCustomerOrdersAdapter).isCbLendingEnabled=false
            btnTickOrderPayment.tag="Open Lending Selection Checkbox"
            btnTickOrderPayment.setText(R.string.TakeBill)
            tickOrderList.clear()
            tickOrderList.addAll(adapter.orderService.getCustomerOrderList(1,customerService.getMaxCustomerHistroyId(selectedCustomer.id)))
            tickOrderList.addAll(adapter.orderService.getArchiveCustomerOrderList(1,customerService.getMaxCustomerHistroyId(selectedCustomer.id)))
            for (entry in AppData.historyOperations.entries) {
                entry.setValue(false)
            }

            // The payment button is hidden when no tick orders remain, since there is nothing left
            // to pay.
            if(tickOrderList.size==0)
                btnTickOrderPayment.visibility=View.GONE
            else
                btnTickOrderPayment.visibility=View.VISIBLE
            tvSelectedTickOrderCount.visibility=View.GONE
            tvSelectedTickOrderTotalPrice.visibility=View.GONE
            adapter.notifyDataSetChanged()
            llNoTickOrders.visibility=if(tickOrderList.size==0) View.VISIBLE else View.GONE
            this.selectedTickOrdersCount = 0
        }

        llbtn.visibility=View.GONE
        llstatus.visibility=View.GONE
        try {
            tvCompleted.text =
                LoginActivity.getStringResources().getString(R.string.processcompleted)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        dialogBuilder.setView(dialogView)
        val b = dialogBuilder.create()
        val handler = Handler()
        // If the activity is finishing, the dialog is neither shown nor dismissed.
        if (!requireActivity().isFinishing) {
            // Show the confirmation briefly, then close it
            handler.postDelayed({ b.show() }, 100)
            handler.postDelayed({ b.dismiss() }, 2500)
        }
    }

    /**
     * Keeps a single reverse observer: the list is cleared before the new one is added, so the
     * last registration wins.
     */
    fun registerObserver(repositoryObserver: CashAddressReverseObserver) {
        AppData.mCashAddressReverseObservers.clear()
        AppData.mCashAddressReverseObservers.add(repositoryObserver)
    }

    /**
     * Turns non-ASCII Unicode digits into ASCII ones and the Arabic decimal separator into '.',
     * drops the Arabic thousands separator and leaves every other character as it is, for example
     * "٠٥٣٢" becomes "0532"; null and empty input come back unchanged.
     */
    fun replaceNonstandardDigits(text: String?): String? {
        // Null and empty input return early, so the length check below always holds.
        if (text == null || text.length == 0) {
            return text
        }
        val builder = StringBuilder()
        val length = text.length
        if (length > 0) {
            var i = 0
            // Walks each index once and stops after the last character.
            while (true) {
                val nextIndex = i + 1
                var charAt = text[i]
                // Only digits outside 0 to 9 are converted; getNumericValue below 0 means the
                // character has no value and it is dropped.
                if (Character.isDigit(charAt) && !(charAt in '0'..'9')) {
                    val numericValue = Character.getNumericValue(charAt)
                    if (numericValue >= 0) {
                        builder.append(numericValue)
                    }
                } else if (charAt != 1644.toChar()) {
                    // The Arabic decimal separator becomes '.' and the thousands separator is dropped
                    if (charAt == 1643.toChar()) {
                        charAt = '.'
                    }
                    builder.append(charAt)
                }
                if (nextIndex >= length) {
                    break
                }
                i = nextIndex
            }
        }
        return builder.toString()
    }

    /**
     * The tapped letter's text is the key into AppData.mapIndex; a letter absent from the map
     * makes the cast to Number fail.
     */
    override fun selectedIndex(view: View) {
        val viewS = view as TextView
        AppData.layoutManager!!.scrollToPositionWithOffset((AppData.mapIndex!![viewS.text] as Number).toInt(), 0)
    }

    /**
     * Invites the customer to order online through the stored SMS option: the NETGSM option sends
     * from the app with limits and checks, the WHATSAPP option opens a chat link, and any other
     * value opens the device's SMS app. Each send needs a signed-in user; any error is logged and
     * shown as the no-SMS toast.
     */
    fun sendOnlineOrderSms(customer: Customer) {
        try {
            // The stored option is read again on each call, so a change in settings applies at
            // once; a non-numeric value throws and ends in the outer catch.
            if (settingsService!!.getValue("CONFIG_PARAM_SMS_OPTION_SELECTED") != null) {
                AppData.selectedSmsOption = settingsService!!.getValue("CONFIG_PARAM_SMS_OPTION_SELECTED").toInt()
            }
            log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> selectedSmsOption : " + AppData.selectedSmsOption)
            if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.getCode()) {
                // The NETGSM path refuses to send until the cash register has been verified, then
                // checks the SMS counter.
                if (!AppData.isCashRegisterSMSVerified) {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> !isCashRegisterSMSVerified")
                    GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.settingsalertsms3), false)
                } else if (AppData.smsCount > AppData.SMS_LIMIT) {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> smsCount > SMS_LIMIT")
                    if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.stringResources.getString(R.string.smscounterrormarketpos), false)
                    } else {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.stringResources.getString(R.string.smscounterror), false)
                    }
                } else if ("90" == customer.countryCode) {
                    val data = restaurantDataService!!.data
                    if (auth!!.currentUser != null) {
                        log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> auth!!.currentUser != null")
                        // The recipient is taken from the first phone field on screen, not from
                        // the customer object, with every character other than an ASCII digit
                        // removed.
                        val customerPhone1To = digitsOnly(txtCustomerPhone1.text.toString())
                        var restaurantURL: String? = null
                        if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                            restaurantURL = if (AppData.isDevUser) {
                                "http://" + AppData.onlinerestaurantDomain.replace(".beta.example", "").replace("www.", "") + ".dev.beta.example"
                            } else {
                                "http://" + AppData.onlinerestaurantDomain
                            }
                            val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\\n" + restaurantURL + "\\n " + data.name + "\\n " + LoginActivity.stringResources.getString(R.string.smsinfo) + " " + data.phoneNumber
                            log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> AsyncTaskNetGSM")
                            SmsUtil.AsyncTaskNetGSM(message, customerPhone1To, activity).execute()
                        } else {
                            restaurantURL = if (AppData.isDevUser) {
                                "http://" + AppData.onlinerestaurantDomain.replace(".alpha.example", "").replace("www.", "") + ".dev.alpha.example"
                            } else {
                                "http://" + AppData.onlinerestaurantDomain
                            }
                            val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\\n" + restaurantURL + "\\n " + data.name + "\\n " + LoginActivity.stringResources.getString(R.string.smsinfo) + " " + data.phoneNumber
                            log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> AsyncTaskNetGSM")
                            SmsUtil.AsyncTaskNetGSM(message, customerPhone1To, activity).execute()
                        }
                        log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> smsCount++")
                        // The counter rises after each send and is saved in settings, so the limit
                        // check above sees it on the next call.
                        AppData.smsCount++
                        settingsService!!.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", AppData.smsCount.toString())
                    }
                } else {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> customer.countryCode != 90")
                    if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.stringResources.getString(R.string.netgsmerrormarketpos), false)
                    } else {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.stringResources.getString(R.string.netgsmerror), false)
                    }
                }
            } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.getCode()) {
                val data = restaurantDataService!!.data
                if (auth!!.currentUser != null) {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> auth!!.currentUser != null")
                    val customerPhone1To = digitsOnly(txtCustomerPhone1.text.toString())
                    var restaurantURL: String? = null
                    if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                        restaurantURL = if (AppData.isDevUser) {
                            "http://" + AppData.onlinerestaurantDomain.replace(".beta.example", "").replace("www.", "") + ".dev.beta.example"
                        } else {
                            "http://" + AppData.onlinerestaurantDomain
                        }
                        val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\r\n" + restaurantURL
                        // The message is URL-encoded as UTF-8; the phone parameter joins the
                        // customer's country code with the cleaned digits from the field.
                        val url = "http://api.whatsapp.com/send?phone=+" + customer.countryCode + customerPhone1To + "&text=" + URLEncoder.encode(message, "UTF-8")
                        val whatsAppIntent = Intent(Intent.ACTION_VIEW)
                        whatsAppIntent.data = Uri.parse(url)
                        try {
                            // Only this flavor branch catches a missing handler with its own
                            // toast; in the other branch the exception reaches the outer catch and
                            // the no-SMS toast.
                            requireActivity().startActivity(whatsAppIntent)
                        } catch (ex: ActivityNotFoundException) {
                            Toast.makeText(requireContext(), LoginActivity.stringResources.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
                            log.error("CashRegisterAddresManagementKotlin -> selectedSmsOption == Constants.SMSOption.WHATSAPP.code -> error -> " + ex.message)
                        }
                    } else {
                        restaurantURL = if (AppData.isDevUser) {
                            "http://" + AppData.onlinerestaurantDomain.replace(".alpha.example", "").replace("www.", "") + ".dev.alpha.example"
                        } else {
                            "http://" + AppData.onlinerestaurantDomain
                        }
                        val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\r\n" + restaurantURL + "\r\n " + data.name
                        val url = "http://api.whatsapp.com/send?phone=+" + customer.countryCode + customerPhone1To + "&text=" + URLEncoder.encode(message, "UTF-8")
                        val whatsAppIntent = Intent(Intent.ACTION_VIEW)
                        whatsAppIntent.data = Uri.parse(url)
                        // setPackage limits the intent to that one app instead of offering a
                        // chooser.
                        whatsAppIntent.setPackage("com.whatsapp")
                        requireActivity().startActivity(whatsAppIntent)
                    }
                }
            } else {
                // This bare intent only tests that some app can send SMS; the message itself goes
                // out through a separate VIEW intent carrying the address and body extras.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("smsto:")
                val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(requireContext())
                if (isAvailableSMSSupport(AppData.dagger2Application!!, intent) && null != defaultSmsPackage) {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms ->isAvailableSMSSupport : true")
                    val data = restaurantDataService!!.data
                    if (auth!!.currentUser != null) {
                        if (Constants.FlavorType.BUPOS.getDescription() == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchen") {
                            val url = if (AppData.isDevUser) {
                                "http://" + AppData.onlinerestaurantDomain.replace(".beta.example", "").replace("www.", "") + ".dev.beta.example"
                            } else {
                                "http://" + AppData.onlinerestaurantDomain
                            }
                            val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\n" + url + "\n " + data.name
                            val onlineOrderIntent = Intent(Intent.ACTION_VIEW)
                            onlineOrderIntent.type = "vnd.android-dir/mms-sms"
                            // Here the number is customer.phone1 with a plus sign and the country
                            // code, not the on-screen field used by the other options.
                            onlineOrderIntent.putExtra("address", "+" + customer.countryCode + customer.phone1)
                            onlineOrderIntent.putExtra("sms_body", message)
                            startActivity(onlineOrderIntent)
                        } else {
                            val url = if (AppData.isDevUser) {
                                "http://" + AppData.onlinerestaurantDomain.replace(".alpha.example", "").replace("www.", "") + ".dev.alpha.example"
                            } else {
                                "http://" + AppData.onlinerestaurantDomain
                            }
                            val message: String = LoginActivity.stringResources.getString(R.string.sms1) + " " + customer.name + ", " + LoginActivity.stringResources.getString(R.string.sms2) + "..\n " + url + " \n " + data.name
                            val onlineOrderIntent = Intent(Intent.ACTION_VIEW)
                            onlineOrderIntent.type = "vnd.android-dir/mms-sms"
                            onlineOrderIntent.putExtra("address", "+" + customer.countryCode + customer.phone1)
                            onlineOrderIntent.putExtra("sms_body", message)
                            startActivity(onlineOrderIntent)
                        }
                    }
                } else {
                    log.info("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> isAvailableSMSSupport : false")
                    Toast.makeText(context, LoginActivity.stringResources.getString(R.string.nosupportsms), Toast.LENGTH_SHORT).show()
                }
            }
        } catch (t: Throwable) {
            log.error("CashRegisterAddresManagementKotlin -> sendOnlineOrderSms -> error : $t")
            Toast.makeText(context, LoginActivity.stringResources.getString(R.string.nosupportsms), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Books the entered cash and card amounts against one tick order, with touches blocked until
     * it ends. With action Multi the entered amounts are pools shared across several calls;
     * otherwise remainingAmoount adjusts the cash entry. Orders found by getOrder get their tick
     * payment cleaned and the new payments added; others are cleaned in the archive and a new
     * order of type 5 carrying the payments is inserted.
     */
    fun setPayments(orderselected: Order, action: String) {
        // Block touches while the payments are being saved
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // The paid-lending history entry is written before the payments; if it fails, the failure
        // is logged and the payment still goes ahead.
        try{
            orderService
                .setOrderEditHistoryList(orderselected, Constants.OrderDetailCode.LENDING_PAID.getCode())
        }
        catch (ex:Throwable){
            log.error("CashRegisterAdressManagementKotlin -> setPayments() -> setOrderEditHistoryList() -> error: $ex")
        }


        // Payment amounts are built in hundredths, so a debt of 12.5 becomes 1250.0.
        val payList = ArrayList<Order.Payment>()
        if (action == "Multi") {
            val orderDetails =
                orderService.getLendingOrderWithOrder(orderselected.id.toInt())
            // The pools are filled once per Multi run, so the first order starts with the full
            // entered amounts. They then shrink across later calls.
            if (!multiLoaded) {
                cashPaymentAmountforMulti = cashPaymentAmount
                creditPaymentAmountforMulti = creditPaymentAmount
                multiLoaded = true
            }
            // Example with cash 30 and card 40 paying debts of 20 and then 45: the first call
            // books cash 2000 and leaves a cash pool of 10; the second books cash 1000, charges
            // the other 35 to card as 3500 and leaves a card pool of 5.
            if (cashPaymentAmountforMulti >= orderDetails.debt) {
                payList.add(
                    Order.Payment(
                        1, orderselected.id, Constants.PaymentTypeCode.CASH.getCode(),
                        orderDetails.debt * 100, AppData.user.username
                    )
                )
                cashPaymentAmountforMulti -= orderDetails.debt
            } else if (cashPaymentAmountforMulti < orderDetails.debt) {
                // Any cash left goes first and the rest of the debt is charged to card; a zero
                // cash pool adds no cash entry.
                val creditDebt = orderDetails.debt - cashPaymentAmountforMulti
                if (cashPaymentAmountforMulti != 0.0)
                    payList.add(
                        Order.Payment(
                            1, orderselected.id, Constants.PaymentTypeCode.CASH.getCode(),
                            cashPaymentAmountforMulti * 100, AppData.user.username
                        )
                    )
                cashPaymentAmountforMulti = 0.0
                if (creditPaymentAmountforMulti >= creditDebt) {
                    payList.add(
                        Order.Payment(
                            1,
                            orderselected.id,
                            Constants.PaymentTypeCode.CREDIT_CARD.getCode(),
                            creditDebt * 100,
                            AppData.user.username
                        )
                    )
                    creditPaymentAmountforMulti -= creditDebt
                } else if (creditPaymentAmountforMulti < orderDetails.debt && creditPaymentAmountforMulti != 0.0) {
                    payList.add(
                        Order.Payment(
                            1,
                            orderselected.id,
                            Constants.PaymentTypeCode.CREDIT_CARD.getCode(),
                            creditPaymentAmountforMulti * 100,
                            AppData.user.username
                        )
                    )
                    creditPaymentAmountforMulti = 0.0
                }
            }
            try{
                // A positive id from getOrder selects the live path; any other id goes through the
                // archive path, where a separate money order records the payments.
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
                    // The total is computed while amounts are still in hundredths; the loop below
                    // then divides each amount by 100, so this line must stay before that loop.
                    order.totalAmount = payList.getTotalPaymentAmount() / 10000
                    order.orderType = 5
                    order.discount = null
                    // -1 marks the order as new for the insert, and the edit history entry added
                    // below uses the same id.
                    order.id = -1L
                    order.person_count = 0
                    order.userNote =
                        selectedCustomer.getOrderNoteForMoneyInsert(orderselected.id)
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
                        Order.EditHistory(
                            order.id,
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
                        .insert(order, Constants.DataOperationAction.LOCALDB.action)
                }
            }
            catch (e:Throwable){
                log.error("CashRegisterAdressManagementKotlin -> setPayments(orderselected: Order, action: String) -> error: $e")
            }
        } else {
            // Examples: debt 50, cash 60, card 0 gives a remainder of -10, so cash is booked as
            // (60 - 10) x 100 = 5000. Debt 50, cash 20, card 30 gives a remainder of 0, so cash
            // 2000 and card 3000 are booked.
            if (cashPaymentAmount != 0.0) {
                // remainingAmoount is always booked as cash, even when no cash was entered but a
                // card amount was; when more was tendered it is negative, so the change is taken
                // off the cash. If both amounts are zero, payList stays empty.
                payList.add(
                    Order.Payment(
                        1,
                        orderselected.id,
                        Constants.PaymentTypeCode.CASH.getCode(),
                        (cashPaymentAmount + remainingAmoount) * 100,
                        AppData.user.username
                    )
                )
                if (creditPaymentAmount != 0.0) {
                    payList.add(
                        Order.Payment(
                            1, orderselected.id, Constants.PaymentTypeCode.CREDIT_CARD.getCode(),
                            creditPaymentAmount * 100, AppData.user.username
                        )
                    )
                }
            } else if (creditPaymentAmount != 0.0) {
                // Card only, debt 50 and card 30: the remainder of 20 becomes a cash entry of 2000
                // beside the card entry of 3000; with a remainder of 0 only the card entry is
                // made.
                if (remainingAmoount != 0.0) {
                    payList.add(
                        Order.Payment(
                            1, orderselected.id, Constants.PaymentTypeCode.CASH.getCode(),
                            (cashPaymentAmount + remainingAmoount) * 100, AppData.user.username
                        )
                    )
                }
                payList.add(
                    Order.Payment(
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
                    order.totalAmount = payList.getTotalPaymentAmount() / 10000
                    order.orderType = 5
                    order.discount = null
                    order.person_count = 0
                    order.userNote =
                        selectedCustomer.getOrderNoteForMoneyInsert(orderselected.id)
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
                        Order.EditHistory(
                            order.id,
                            -1,
                            AppData.user.id,
                            Constants.Action.INSERT.getCode(),
                            Constants.OrderDetailCode.LENDING_PAID.getCode(),
                            Date(System.currentTimeMillis())
                        )
                    )
                    order.editHistoryList = editHistoryLists
                    orderService
                        .insert(order, Constants.DataOperationAction.LOCALDB.action)
                }
            }
            catch ( e: Throwable){
                log.error("CashRegisterAdressManagementKotlin -> setPayments(orderselected: Order, action: String) -> error: $e")
            }
            // Only single mode clears the entered amounts here; Multi keeps them and works from
            // its pools until a clear method resets them.
            cashPaymentAmount = 0.0
            creditPaymentAmount = 0.0
        }
        // Touches come back after both save blocks; their failures are caught inside them, so this
        // line still runs after a failed save.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Shares an invitation text with the online order address through the system chooser; nothing
     * happens without a signed-in user. The host is built as in sendOnlineOrderSms, with a dev
     * variant for dev users.
     */
    fun shareOnlineOrderAddress(customer: Customer) {
        if (auth!!.currentUser != null) {
            var addreess = ""
            if (Constants.FlavorType.BUPOS.description == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen") {
                if (AppData.isDevUser) {
                    addreess =
                        "http://" + AppData.onlinerestaurantDomain.replace(".grocery.example", "")
                            .replace("www.", "") + ".dev.grocery.example"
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

    /**
     * Asks before calling; the confirm button opens the dialer with the number filled in through
     * ACTION_DIAL, so the user still places the call.
     */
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
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + customer.phone)
            startActivity(callIntent)
            dialog.dismiss()
        }
        cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Opens address 1 or 2 of the customer on a map; any other selector leaves the link empty,
     * which shows the empty-address toast.
     */
    fun showMap(customer: Customer, isaddress1or2: Int) {
        var link = ""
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
                // Text containing http is opened as the last link found in it; any other text
                // becomes a map search with the address URI-encoded.
                if (link.contains("http")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(extractLinks(link))
                    // A null resolveActivity means no installed app can open the link, so a toast
                    // is shown instead of starting the activity.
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
                    intent.data = Uri.parse("http://maps.google.co.in/maps?q=" + Uri.encode(link))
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
     * Splits a positive amount into integer and two-digit decimal text for two fields. Example:
     * 12.5 gives "12" and "50", and 0.75 gives "" and "75", because the pattern forces no integer
     * digit. Zero or a negative value leaves both fields unchanged.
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
            // The locale's decimal separator is the split character; spaces are removed from it,
            // and a comma is used if reading it fails.
            myreg = try {
                (DecimalFormatSymbols(Locale.getDefault()).decimalSeparator)
                    .toString().replace(" ", "");
            } catch (e: Exception) {
                ","
            }
            val valArr = priceString.split(myreg)
            text1.setText(valArr[0]);
            text2.setText(valArr[1]);
        }
    }

    /**
     * Opens an order's detail from the order lists. It resets the tick selection UI, rebuilds
     * AppData.historyOperations with every tick order unselected and switches to the order panel;
     * only when a meal list is given is the detail filled and marked open.
     */
    override fun onDataChanged(orderSelected: Order?, pocketOrder: PocketOrder?, orderMealList: List<Order.OrderMeal>?) {
        paymentMode = "Single"
        log.info("CashRegisterAddresManagementKotlin-> onDataChanged(order,pocketOrder,orderMealList)")
        tvSelectedTickOrderCount!!.visibility = View.GONE
        tvSelectedTickOrderTotalPrice!!.visibility = View.GONE
        btnTickOrderPayment!!.tag = "Open Lending Selection Checkbox"
        btnTickOrderPayment!!.text = requireContext().getString(R.string.TakeBill)
        (rvCustomerTickOrdersList!!.adapter!! as CashRegisterCustomerOrdersAdapter).isCbLendingEnabled = false
        if (rvCustomerTickOrdersList!!.adapter != null)
            rvCustomerTickOrdersList!!.adapter!!.notifyDataSetChanged()
        llNoTickOrders!!.visibility = if (tickOrderList.size == 0) View.VISIBLE else View.GONE
        AppData.historyOperations.clear()
        for (order in tickOrderList) {
            AppData.historyOperations.put(order.id, false)
        }
        llOrderInformation!!.visibility = View.VISIBLE
        llOrdersDetail!!.visibility = View.VISIBLE
        llpayment!!.visibility = View.GONE
        llCustomerInformations!!.visibility = View.GONE
        if (orderSelected != null) {
            this.orderSelected = orderSelected
            this.selectedOrderMealList = orderMealList
            if (orderMealList != null) {
                displayOrderDetail(orderSelected, orderMealList)
                isOrderDetailViewOpen = true
            }
        }
        CashRegisterActivity.lastClickTime = System.currentTimeMillis()
    }

    /**
     * Selection changes on the tick list arrive here: "Multi" recomputes the selection summary,
     * and any other command clears the detail area.
     */
    override fun onDataChanged(command: String?, pocketOrderTable: Order?, isStatusUpdated: Boolean) {
        try {
            paymentMode = "MultiSelection"
            if (command == "Multi") {
                displaySelectionInfo()
            } else {
                clearScreen()
            }
        } catch (e: Exception) {
            log.error("CashRegisterAddresManagementKotlin -> onDataChangedError : " + e.localizedMessage)
        }
    }

    /** The customer's second address on the map. */
    class MapClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
        /**
         * customers is lateinit and set only when a single customer is selected, so a click before
         * that throws.
         */
        override fun onClick(v: View) = fragment.showMap(fragment.customers, 2)
    }

    /**
     * Shares the online order invitation for the customer copy held in customers, which must
     * already be set by a single selection.
     */
    class ShareClickListener(private val fragment: CashRegisterAdressManagementKotlin) : View.OnClickListener {
        override fun onClick(v: View) = fragment.shareOnlineOrderAddress(fragment.customers)
    }
}
