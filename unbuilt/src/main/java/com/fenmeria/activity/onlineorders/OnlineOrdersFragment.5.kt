package com.fenmeria.activity.onlineorders

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment
import com.android.billingclient.api.zzcv
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.activeorders.ActiveOrdersOrderDetailAdapter
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.OrderItem
import com.fenmeria.model.OrderItemExtraWithOption
import com.fenmeria.model.OrderItemOption
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.NetworkConnectionLiveData
import com.fenmeria.util.Util
import com.fenmeria.util.printer.USBPrinter
import com.reposkitchen.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

import org.slf4j.Logger
import org.slf4j.LoggerFactory

// Fragment for online orders: shows the order detail and order info views, observes the
// network connection, and builds the fragment's services, tabs and observers when it is created.
class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed, PrinterObserver, CloudSyncObserver {
    /**
     * Filled in onCreate by appending, never cleared. It holds one item per tab title, currently
     * two.
     */
    @JvmField
    val mTabs = ArrayList<OnlineOrderSamplePagerItem.SamplePagerItem>()

    /**
     * Null until an order is chosen. displayOrderDetailInfo reads it with a safe call.
     */
    var orderSelected: Order? = null
    lateinit var mealService: MealService
    lateinit var orderService: OrderService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var propertyService: PropertyService
    lateinit var onlineOrdersPresenter: zzcv

    // Views
    lateinit var layoutgoneListView: ListView
    lateinit var llOrderInfo: LinearLayout
    lateinit var llDisRef: LinearLayout
    lateinit var llName: LinearLayout
    lateinit var llPhone: LinearLayout
    lateinit var llEditHis: LinearLayout
    lateinit var llCreate: LinearLayout
    lateinit var llOrderNote: LinearLayout
    lateinit var llOrderTip: LinearLayout
    lateinit var llUserOrderInfo: LinearLayout
    lateinit var shareOrderDetailForm: ShareOrderDetailForm

    lateinit var settingsService: SettingsService
    lateinit var pocketOrderService: PocketOrderServiceImpl

    lateinit var userService: UserService
    lateinit var menuService: MenuService
    lateinit var stockHistoryService: StockHistoryServiceImpl
    lateinit var customerService: CustomerService

    /**
     * display Order Detail View with related information.
     */
    fun displayOrderDetailInfo(
        orderItemList: ArrayList<OrderItem>,
        orderItemOptionList: ArrayList<OrderItemOption>,
        orderItemExtraWithOptionList: ArrayList<OrderItemExtraWithOption>,
        editHistories: ArrayList<Order.EditHistory>
    ) {
        log.info("CashRegisterOnlineOrders-> displayOrderDetailInfo")
        // Old rows are cleared first, so repeated calls replace the edit history instead of
        // appending to it.
        llEditHis.removeAllViews()

        val orderDetailAdapter =
            ActiveOrdersOrderDetailAdapter(
                requireActivity(),
                orderItemList,
                orderItemOptionList,
                orderItemExtraWithOptionList
            )
        layoutgoneListView.adapter = orderDetailAdapter

        // The share form gets the item, option and edit-history lists. The extras-with-options
        // list goes only to the adapter.
        shareOrderDetailForm.orderItemList = orderItemList
        shareOrderDetailForm.orderItemOptionList = orderItemOptionList
        shareOrderDetailForm.editHistories = editHistories

        for (i in editHistories.indices) {
            val linearLayout = LinearLayout(requireContext())
            val bodyTv1 = TextView(requireContext())
            val bodyTv2 = TextView(requireContext())
            val bodyTv3 = TextView(requireContext())
            val bodyTv4 = TextView(requireContext())

            bodyTv1.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            bodyTv2.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            bodyTv3.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            bodyTv4.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

            linearLayout.orientation = LinearLayout.HORIZONTAL
            // Rows stack vertically under llEditHis, one row per edit-history entry, each row
            // holding four text views side by side.
            llEditHis.orientation = LinearLayout.VERTICAL
            llEditHis.addView(linearLayout)
            linearLayout.addView(bodyTv1)
            linearLayout.addView(bodyTv2)
            linearLayout.addView(bodyTv3)
            linearLayout.addView(bodyTv4)
            // The pattern ends in a space, so splitting on " " gives the date at index 0 and the
            // time at index 1. "kk" counts hours 1 to 24, so half past midnight prints as 24:30.
            val sdf = SimpleDateFormat("yyyy-MM-dd kk:mm:ss ")
            sdf.timeZone = TimeZone.getDefault()
            val strdate = sdf.format(editHistories[i].completed)
            val strHourAndMinute = strdate.split(" ").toTypedArray()[1]
            val strDate = strdate.split(" ").toTypedArray()[0]
            val nowDate = sdf.format(Date(System.currentTimeMillis())).split(" ").toTypedArray()[0]
            // Only the calendar-date parts are compared, both in the default time zone. An edit
            // made today shows just its time plus the report38 label. Older edits show the full
            // timestamp.
            if (nowDate == strDate) {
                bodyTv1.text =
                    strHourAndMinute + " (" + LoginActivity.getStringResources().getString(R.string.report38) + ")"
            } else {
                bodyTv1.text = strdate
            }

            bodyTv2.text = "*"
            bodyTv3.text = editHistories[i].detail
            var uName = (userService as UserServiceImpl).getUserHistoryWithHID(editHistories[i].userHistoryId).userName
            // An order whose localIPAddress is "Online order" shows the localized online-order
            // label instead of a staff name. The user-history lookup above still runs for it. A
            // null orderSelected keeps the looked-up name.
            if (orderSelected?.localIPAddress == "Online order") {
                uName = LoginActivity.getStringResources().getString(R.string.onlineorder)
            }

            bodyTv4.text = "( $uName )"
            // setPadding takes pixels, while textSize below is in scaled pixels, so 11F follows
            // the user's font scale.
            bodyTv2.setPadding(5, 0, 5, 0)
            bodyTv3.setPadding(5, 0, 5, 0)
            bodyTv1.textSize = 11F
            bodyTv2.textSize = 11F
            bodyTv3.textSize = 11F
            bodyTv4.textSize = 11F
        }
    }

    /**
     * Used to initialize the order info view
     */
    fun initiliazeOrderInfosView() {
        log.info("CashRegisterOnlineOrders-> initiliazeOrderInfosView")

        // These child layouts are re-added on every call. Removing them first detaches them,
        // because addView throws IllegalStateException for a view that still has a parent. The
        // addView order is the display order.
        llOrderInfo.removeAllViews()
        llOrderInfo.addView(llUserOrderInfo)
        llOrderInfo.addView(llCreate)
        llOrderInfo.addView(llOrderTip)
        llOrderInfo.addView(llOrderNote)
        llOrderInfo.addView(llName)
        llOrderInfo.addView(llPhone)
        llOrderInfo.addView(llDisRef)
    }

    /**
     * viewLifecycleOwner exists only while the view does, so call this between onCreateView and
     * onDestroyView. Otherwise it throws.
     */
    fun observeLiveData() {
        // Set up network connection
        val connectionLiveData = NetworkConnectionLiveData().apply {
            connectivityManager = (requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        }
        // The observer is tied to the view lifecycle and stops receiving updates when the view is
        // destroyed.
        connectionLiveData.observe(
            viewLifecycleOwner
        ) { isConnected ->
        }
    }

    /**
     * Every service comes from the application component cast to DaggerAppComponent. The cast
     * throws ClassCastException if the component has another type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.info("CashRegisterOnlineOrders-> OnCreate Started")
        val appComponent = AppData.mainApplication.component
        userService = (appComponent as DaggerAppComponent).getUserService()
        val appComponent2 = AppData.mainApplication.component
        mealService = (appComponent2 as DaggerAppComponent).getMealService()
        val appComponent3 = AppData.mainApplication.component
        settingsService = (appComponent3 as DaggerAppComponent).getSettingsService()
        val appComponent4 = AppData.mainApplication.component
        orderService = (appComponent4 as DaggerAppComponent).getOrderService()
        val appComponent5 = AppData.mainApplication.component
        val tableService = (appComponent5 as DaggerAppComponent).getTableService()
        val appComponent6 = AppData.mainApplication.component
        val mealCategoryService = (appComponent6 as DaggerAppComponent).getMealCategoryService()
        val appComponent7 = AppData.mainApplication.component
        stockHistoryService = (appComponent7 as DaggerAppComponent).getStockHistoryService()
        val appComponent8 = AppData.mainApplication.component
        pocketOrderService = (appComponent8 as DaggerAppComponent).getPocketOrderService()
        val appComponent9 = AppData.mainApplication.component
        val recordDbOperationService = (appComponent9 as DaggerAppComponent).getRecordDbOperationService()
        val appComponent10 = AppData.mainApplication.component
        restaurantDataService = (appComponent10 as DaggerAppComponent).getRestaurantDataService()
        val appComponent11 = AppData.mainApplication.component
        customerService = (appComponent11 as DaggerAppComponent).getCustomerService()
        val appComponent12 = AppData.mainApplication.component
        menuService = (appComponent12 as DaggerAppComponent).getMenuService()
        val appComponent13 = AppData.mainApplication.component
        propertyService = (appComponent13 as DaggerAppComponent).getPropertyService()

        onlineOrdersPresenter = zzcv(OnlineOrdersInteractor(), 13, this, false)
        try {
            val tabTitles = ArrayList<String>()
            // Explicit indices fix the tab order: new orders first, then all orders.
            tabTitles.add(0, LoginActivity.getStringResources().getString(R.string.neworders))
            tabTitles.add(1, LoginActivity.getStringResources().getString(R.string.All))

            for (tabTitle in tabTitles) {
                // Both tabs use the same colour, rgb(13, 95, 145).
                mTabs.add(OnlineOrderSamplePagerItem.SamplePagerItem(tabTitle, Color.rgb(13, 95, 145)))
            }

        } catch (e: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, requireActivity()))
        }

        OnlineOrderSamplePagerItem()

        val mCashOnlineObservers = AppData.mCashOnlineObservers
        // Clearing before adding leaves this fragment as the only registered cash-online observer.
        // Observers registered by earlier instances are dropped.
        mCashOnlineObservers.clear()
        mCashOnlineObservers.add(this)

        OnlineOrdersFragmentListAdapter(
            orderService
        )
        // Clearing again after building the adapter leaves this fragment as the sole entry,
        // whatever the constructor added.
        mCashOnlineObservers.clear()
        mCashOnlineObservers.add(this)

        USBPrinter()
        // Register for printer notifications
        val mPrinterObservers = AppData.mPrinterObserver
        // Same rule for printer notifications: only this fragment stays registered.
        mPrinterObservers.clear()
        mPrinterObservers.add(this)

        // Prepare cloud data sync: Firebase clients, services and Firestore offline persistence
        val context = requireContext()
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val firestore = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The !! throws NullPointerException if the system returns no android_id.
        Settings.Secure.getString(context.contentResolver, "android_id")!!
        Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        (AppData.mainApplication.component as DaggerAppComponent).getMealService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getMealCategoryService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getTableService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getOnlineSyncTableService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getRestaurantDataService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getPropertyService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getUserService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getTableCategoryService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getPocketOrderService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getMenuService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getExpenseService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getPrinterSelectionService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getUnitTypeService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getSystemStatusService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getStockHistoryService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getPlayStoreManagerService()!!
        (AppData.mainApplication.component as DaggerAppComponent).getUserLicenseService()!!
        SubscriptionManagementService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        HashMap<String, Any>()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        // Firestore accepts settings only before the instance is first used for reads, writes or
        // listeners. After that, setFirestoreSettings throws IllegalStateException. Persistence
        // keeps a local cache, so data stays readable offline.
        val firestoreSettings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore.setFirestoreSettings(firestoreSettings)
        dateFormat.timeZone = TimeZone.getDefault()

        // Subscribe for Cloud Sync observer
        val cloudSyncObservers = AppData.mCloudSyncObservers
        // Only this fragment stays registered for cloud sync notifications.
        cloudSyncObservers.clear()
        cloudSyncObservers.add(this)

        // A retained instance survives configuration changes without onCreate running again. mTabs
        // is therefore filled once per instance, and the observer lists are not re-cleared on
        // rotation.
        retainInstance = true
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        log.info("CashRegisterOnlineOrders-> onCreateAnimation")
        // Entering uses the platform fade-in and leaving uses fade-out, whatever nextAnim was
        // requested.
        return if (enter) {
            AnimationUtils.loadAnimation(requireActivity(), android.R.anim.fade_in)
        } else {
            AnimationUtils.loadAnimation(requireActivity(), android.R.anim.fade_out)
        }
    }

    companion object {
        /**
         * One logger shared by all instances of this fragment.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(OnlineOrdersFragment::class.java)
    }

}
