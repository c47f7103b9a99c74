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

/**
 * This fragment receives cash address, active and history observer callbacks, back presses, and
 * IndexAdapter select and drag events.
 */
class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {

    companion object {
        var log: Logger = LoggerFactory.getLogger(CashRegisterAdressManagementKotlin::class.java)
    }

    /**
     * Injected services must be set before the fragment uses them. Reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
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
     * Stays 0 until an order id is assigned.
     */
    var orderId: Long = 0

    lateinit var mListView: RecyclerView

    lateinit var auth: FirebaseAuth

    lateinit var rxIndex: RecyclerView
    lateinit var ccp: com.hbb20.CountryCodePicker
    /**
     * Holds no list until a value is posted, so observers must handle a null value.
     */
    var customerList: MutableLiveData<ArrayList<Customer>> = MutableLiveData()

    /**
     * Both orders are lateinit, so reading either before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderSelected: Order
    lateinit var orderForDeletion: Order
    /**
     * These amounts start at 0.0 and are written by the payment code. mergeValues sets only
     * cashPaymentAmount and creditPaymentAmount.
     */
    var debtAmount: Double = 0.0
    var remainingAmoount: Double = 0.0
    var cashPaymentAmount: Double = 0.0
    var cashPaymentAmountforMulti: Double = 0.0
    var creditPaymentAmount: Double = 0.0
    var creditPaymentAmountforMulti: Double = 0.0
    lateinit var btnPay: Button
    lateinit var paymentMode: String
    var isOrderDetailViewOpen: Boolean = false
    lateinit var cashRegisterCustomerInfoView: View
    lateinit var cashRegisterEditCustomerInfoView: View
    lateinit var cashRegisterCustomerOrdersView: View
    lateinit var cashRegisterCustomerTickOrdersView: View
    lateinit var txtCustomerName: EditText
    lateinit var txtCustomerPhone1: EditText
    lateinit var txtCustomerPhone2: EditText
    lateinit var txtCustomerPhone3: EditText
    lateinit var txtCustomerAddress1: EditText
    lateinit var txtCustomerAddress2: EditText
    lateinit var rvCustomerOrdersList: RecyclerView
    lateinit var rvCustomerTickOrdersList: RecyclerView
    lateinit var customers: Customer
    lateinit var ordersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var tickOrdersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var btnEditCustomer: Button
    lateinit var btnCancel: Button
    lateinit var btnUpdate: Button
    lateinit var btnAddCustomer: Button
    lateinit var btnTick: Button
    lateinit var selectedCustomer: Customer

    lateinit var cashRegisterViewPager: ViewPager2
    lateinit var cashRegisterTabLayout: TabLayout

    lateinit var llInfo: LinearLayout
    lateinit var llPersonCount: LinearLayout
    lateinit var llOrderInfo: LinearLayout
    lateinit var llTableID: LinearLayout
    lateinit var llInvisible: LinearLayout
    lateinit var llRemainPayment: LinearLayout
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
    lateinit var btnCancelActive: Button
    lateinit var btnback2: Button
    lateinit var lldebt: LinearLayout
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var btnCreditPayment: ImageView
    lateinit var btnCashPayment: ImageView
    lateinit var imgmap: ImageButton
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
    lateinit var selectedOrderMealList: List<Order.OrderMeal>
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
    lateinit var shareOrderDetailForm: ShareOrderDetailForm
    lateinit var flShare: FrameLayout
    lateinit var flSendSms: FrameLayout
    lateinit var imgSendSms: ImageView
    lateinit var imgNoAllOrder: ImageView
    var selectedTickOrdersCount = 0
    var userList: List<User> = ArrayList()
    /**
     * The list reference never changes; only its contents are added or cleared.
     */
    val tickOrderList = ArrayList<Order>()
    lateinit var tvSelectedTickOrderCount: TextView
    lateinit var tvSelectedTickOrderTotalPrice: TextView
    lateinit var cbxAllSelectedCustomers: CheckBox

    /**
     * This panel and the change panel are shown one at a time. This one shows the
     * remaining-payment row and hides the change row.
     */
    private fun configPaymentScreenBotNoChange() {
        llRemainPayment.visibility = View.VISIBLE
        llChangePayment.visibility = View.GONE
    }

    /**
     * This is the opposite of configPaymentScreenBotNoChange. It shows the change row and hides
     * the remaining-payment row.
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
        // An empty field becomes "00" so that the merged string still has digits on both sides;
        // with both fields empty, "0000" gives 0.0.
        val integerDigits = if (integerPart.isEmpty()) "00" else integerPart
        val decimalDigits = if (decimalPart.isEmpty()) "00" else decimalPart
        // The two parts are joined as plain digits, not with a decimal point, so the last two
        // merged digits are read as hundredths. For example, "12" and "50" give "1250", which
        // becomes 12.50, and "" and "75" give "0075", which becomes 0.75. The decimal field is
        // therefore expected to hold exactly two digits.
        val merged = replaceNonstandardDigits(integerDigits) + replaceNonstandardDigits(decimalDigits)
        if (merged.isNotEmpty()) {
            // Only 1 (cash) and 2 (credit) store a value. Any other type leaves both amounts
            // unchanged.
            if (paymentType != 1) {
                if (paymentType == 2) {
                    creditPaymentAmount = merged.toDouble() / 100
                }
            } else {
                cashPaymentAmount = merged.toDouble() / 100
            }
        }
    }
}
