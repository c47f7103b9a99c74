package com.fenmeria.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.auth.FirebaseAuth
import com.hbb20.CountryCodePicker
import com.leinardi.android.speeddial.R.dimen
import com.fenmeria.adapter.CashRegisterAdressManagementAdapterKotlin
import com.fenmeria.adapter.CashRegisterAdressManagementPagerAdapter
import com.fenmeria.adapter.CashRegisterAdressManagementPagerAdapter.CashRegisterViewPagerPageHolderProvider
import com.fenmeria.adapter.CashRegisterAdressManagementPagerAdapter.PageHolder
import com.fenmeria.adapter.CashRegisterCustomerOrdersAdapter
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.cloud.dagger.Dagger2Application
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Cash register address management fragment. Building its screen inflates the page layouts
 * for the current screen size, fills in the views, sets the tabs and pager, and attaches
 * the click, panel and keyboard listeners.
 */
class CashRegisterAdressManagementKotlin : Fragment(),
    CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner,
    IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {
    
    
    var userList: List<User> = ArrayList()
    /**
     * The number of tick orders selected for lending. It is reset to 0 when the user leaves the
     * tick orders tab.
     */
    var selectedTickOrdersCount : Int = 0

    lateinit var auth: FirebaseAuth

    lateinit var rvCustomerTickOrdersList: RecyclerView

    lateinit var cashRegisterViewPager: ViewPager2
    lateinit var cashRegisterTabLayout: TabLayout


    lateinit var cashRegisterCustomerInfoView: View
    lateinit var cashRegisterCustomerOrdersView: View
    lateinit var cashRegisterCustomerTickOrdersView: View
    lateinit var cashRegisterEditCustomerInfoView: View


    lateinit var btnAddCustomer: Button
    lateinit var btnCancel: Button
    lateinit var btnUpdate: Button
    lateinit var btnEditCustomer: Button
    lateinit var btnTick: Button
    lateinit var btnTickOrderPayment: Button
    /**
     * Nullable but dereferenced with !!, so it must be assigned by the init calls before use.
     */
    var ccp: CountryCodePicker? = null
    lateinit var btnquickAdd : Button
    lateinit var txtCustomerPhone1: EditText

    lateinit var llinputcash: LinearLayout
    lateinit var llinputcredit: LinearLayout
    lateinit var llCustomerName: LinearLayout
    lateinit var llCustomerAddress1: LinearLayout
    lateinit var llCustomerAddress2: LinearLayout
    lateinit var llCustomerPhone1: LinearLayout
    lateinit var llCustomerPhone2: LinearLayout
    lateinit var llCustomerPhone3: LinearLayout
    lateinit var llCustomerMail: LinearLayout
    lateinit var txtCashSeperator: TextView
    lateinit var txtCreditSeperator: TextView
    lateinit var llChangePayment: LinearLayout
    lateinit var llRemainPayment: LinearLayout
    lateinit var llNoTickOrders: LinearLayout
    lateinit var llOnlineOrder: LinearLayout
    lateinit var llQuickAdd : LinearLayout
    lateinit var mLayout: SlidingUpPanelLayout
    
    lateinit var cbxAllSelectedCustomers: CheckBox

    lateinit var tvSelectedTickOrderCount: TextView
    lateinit var tvSelectedTickOrderTotalPrice: TextView
    lateinit var txtSelectedCostumers: TextView

    lateinit var infoStock: TextView
    lateinit var imgSendSms: ImageView
    lateinit var imgSelection : ImageView
    /**
     * Set to false when the sliding panel collapses with no customers selected.
     */
    var isOrderDetailViewOpen : Boolean = false

    /**
     * When this list is empty, the "no tick orders" row is shown after a tab change.
     */
    val tickOrderList: ArrayList<Order> = ArrayList()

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
        // Stays null if the first inflate throws. The outer catch then logs, and the method
        // returns null or a partly wired view.
        var view: View? = null
        try {
            // Screens strictly below the limit get the phone layouts with the sliding panel and
            // quick-add row. Any other size, including exactly the limit, gets the tablet layouts.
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

            userList = userService.getUserList()

            // The lateinit views used below, such as txtCashSeperator, ccp, llOnlineOrder and
            // btnTickOrderPayment, are not assigned in this method. These init calls must run
            // before any of them is touched, or an UninitializedPropertyAccessException ends up in
            // the outer catch.
            this.initOrderDetailViews(view)

            initOrderInfosView()

            this.initEditCustomerInfoViews()
            this.initCustomerInfoViews()
            this.initCustomerOrdersViews()
            this.initCustomerTickOrdersViews()

            this.initMainViews(view)

            configureOrderDetailListeners(view)

            // The tag marks the payment button's current mode. Leaving the tick orders tab puts it
            // back to this value.
            btnTickOrderPayment.tag = "Open Lending Selection Checkbox"

            // Only screens strictly above the limit look up and wire the cash and credit input
            // rows.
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
                // The separator shown follows the device locale, for example "." for English or
                // "," for German. It falls back to "," if the symbols cannot be built.
                val currentLocale = Locale.getDefault()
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

            // Replaces the shared index map each time this view is built, so entries from an
            // earlier build are dropped.
            AppData.mapIndex  = LinkedHashMap()
            // This uses the platform action bar. If the activity has none, the !! throws and the
            // rest of the setup is skipped.
            requireActivity().actionBar!!
                    .setTitle(
                            LoginActivity.getStringResources()
                                    .getString(R.string.custman)
                    )
            requireActivity().actionBar!!
                    .setIcon(R.drawable.buson)

            llOnlineOrder.visibility = View.GONE
            ccp!!.registerCarrierNumberEditText(txtCustomerPhone1)

            // An empty country code leaves the picker on its own default country.
            if("" != AppData.countryCode) {
                ccp!!.setCountryForNameCode(AppData.countryCode)
            }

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

            // The pager has 4 pages and reuses the four page views inflated above. Each view type
            // maps to exactly one prebuilt view, and any other type throws.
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

            // This listener is added before the mediator attaches, so a selection the mediator
            // makes while filling the tabs also reaches it.
            cashRegisterTabLayout
                    .addOnTabSelectedListener(object : OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            // Buttons are configured for the new tab before any lending state is
                            // reset.
                            configureButtons (0, tab?.position)
                                    val index = tab?.position
                                    // Leaving the tick orders tab resets the lending selection
                                    if (index != 2) {
                                        // The reset runs only once the tick orders list has an
                                        // adapter, because the cast below needs it.
                                        if (rvCustomerTickOrdersList.adapter != null) {
                                            (rvCustomerTickOrdersList.adapter as CashRegisterCustomerOrdersAdapter).isCbLendingEnabled = false
                                            btnTickOrderPayment.tag =
                                                    "Open Lending Selection Checkbox"
                                            btnTickOrderPayment.text = LoginActivity.getStringResources().getString(R.string.TakeBill)
                                            // Every history operation flag is cleared to false,
                                            // but the keys stay in the map.
                                            for (entry in AppData.historyOperations.entries) {
                                                entry.setValue(false)
                                            }

                                            tvSelectedTickOrderCount.visibility = View.GONE
                                            tvSelectedTickOrderTotalPrice.visibility = View.GONE
                                            // Keeps the counter in step with the now hidden count
                                            // and total labels.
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
            // The adapter must be set before attach(), because TabLayoutMediator throws if the
            // pager has no adapter.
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

            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                this.mLayout = view.findViewById(R.id.sliding_layout)
                this.btnquickAdd = this.cashRegisterEditCustomerInfoView.findViewById(R.id.btnquickAdd)
                this.llQuickAdd = this.cashRegisterEditCustomerInfoView.findViewById(R.id.llQuickAdd)
                this.btnquickAdd.tag = "Add Customer"
                this.btnquickAdd.text = LoginActivity.getStringResources().getString(R.string.add)
                this.btnquickAdd.setOnClickListener(BtnQuickAddClickListener(this))
                this.llQuickAdd.setOnClickListener(LlQuickAddClickListener)

                this.mLayout.addPanelSlideListener(object : PanelSlideListener {
                    override fun onPanelStateChanged(panel: View, previousState: PanelState, newState: PanelState) {

                        // The default of 1000 is written whenever the panel state changes. It
                        // becomes 9 only on a collapse with no selected customers.
                        var actualPos = 1000

                        // A collapse while customers are still selected leaves the detail view and
                        // screen as they are.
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
                // Phone layout only: the quick-add row is visible only while the soft keyboard is
                // open.
                val keyboardVisibilityEventListener: KeyboardVisibilityEventListener =
                    object : KeyboardVisibilityEventListener {
                        override fun onVisibilityChanged(isOpen: Boolean) {
                            if (isOpen) {
                                llQuickAdd.visibility = View.VISIBLE
                            } else {
                                llQuickAdd.visibility = View.GONE
                            }
                        }

                    }

                KeyboardVisibilityEvent.registerEventListener(activity, keyboardVisibilityEventListener)

            }

            // Field listeners are attached after the phone-only quick-add views exist.
            this.configureEditCustomerDetailFieldsListeners()

            this.configureCustomerContactListeners()

            view!!.setOnTouchListener(RootTouchListener(this))

            // The list is bound before the selection indicator is set from the current number of
            // selected customers.
            this.onBind()
            dimen.configureTvBasedOnSelectedValue(
                imgSelection,
                txtSelectedCostumers,
                AppData.selectedCustomerOperations.size
            )

            // The info text differs by layout, and an exact match with the limit takes the tablet
            // text.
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

            // The window pans instead of resizing when the keyboard opens, so the layout is not
            // shrunk.
            requireActivity().window
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            // The screen is cleared after all listeners are attached and after the first bind.
            this.cleanScreen()


            val adapter1 = CashRegisterAdressManagementAdapterKotlin()
            val adapter2 = CashRegisterCustomerOrdersAdapter()
            val adapter3 = CashRegisterCustomerOrdersAdapter()

            // Each adapter registers this fragment as its observer. The casts pick the observer
            // interface each registration uses.
            adapter1.registerObserver(this)
            adapter2.registerObserver(this as CashActiveObserver)
            adapter3.registerObserver(this as HistoryObserver)

        } catch (e: Exception) {
            // Any failure above is only logged, and the fragment still returns whatever view was
            // assigned.
            log.error("CashRegisterAddresManagementKotlin-> onCreateView->error : ${e.message}")
        }
        return view
    }

    companion object {
        @JvmField
        var log: Logger = LoggerFactory.getLogger(CashRegisterAdressManagementKotlin::class.java)
    }

}
