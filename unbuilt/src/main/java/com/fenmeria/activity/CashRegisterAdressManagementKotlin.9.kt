package com.fenmeria.activity

import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.hbb20.CountryCodePicker
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import java.util.Date

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner,
    IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {

    private lateinit var main: MainPageKotlin
    private lateinit var cashRegisterMainView: View
    lateinit var cashRegisterEditCustomerInfoView: View

    lateinit var cashRegisterTabLayout: TabLayout
    lateinit var cashRegisterViewPager: ViewPager2

    //general section
    lateinit var mListView: RecyclerView
    lateinit var txtSelectedCostumers: TextView
    lateinit var imgSelection: ImageView
    lateinit var btnCancel: Button
    lateinit var cbxAllSelectedCustomers: CheckBox
    lateinit var adresCustomerXdao : AdresCustomerDaoKotlin
    var closedOrOpenId:Int? = null
    var sharedPref: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    private var paket = true
    //information(main) section
    lateinit var tvCustomerName: TextView
    lateinit var llCustomerInfo: LinearLayout
    lateinit var btnEditCustomer: Button
    lateinit var btnTick: Button
    lateinit var imgMail: AppCompatImageView
    lateinit var imgGoogleMap: AppCompatImageView
    lateinit var imgWhatsapp: AppCompatImageView
    lateinit var imgPhone: AppCompatImageView
    lateinit var llCustomerInformations: LinearLayout
    lateinit var llOrderInformation: LinearLayout
    lateinit var infoStock: TextView
    lateinit var btnAddCustomer: Button
    lateinit var llButtonsCancelAdd: LinearLayout
    lateinit var llbuttonsbot: LinearLayout
    lateinit var llInfo: LinearLayout
    var indexType = 0
    lateinit var rxIndex: RecyclerView
    private lateinit var cashRegisterIndex: CashRegisterIndexKotlin
    var isIndex: Boolean? = true
    var putValuesToEdit: Boolean = false
    //temporary store section
    lateinit var btnUpdate: Button
    private var cashCalculationFragment: CashCalculationFragmentKotlin? = null
    private var mLastClickTime= 0L

    //edit(create-update customer) section
    lateinit var txtCustomerName: EditText
    lateinit var txtCustomerPhone1: EditText
    lateinit var txtCustomerPhone2: EditText
    lateinit var txtCustomerPhone3: EditText
    lateinit var txtCustomerAddress1: EditText
    lateinit var txtCustomerAddress2: EditText
    lateinit var txtCustomerMail: EditText
    lateinit var llCustomerName: LinearLayout
    lateinit var llCustomerPhone1: LinearLayout
    lateinit var llCustomerPhone2: LinearLayout
    lateinit var llCustomerPhone3: LinearLayout
    lateinit var llCustomerAddress1: LinearLayout
    lateinit var llCustomerAddress2: LinearLayout
    lateinit var llCustomerMail: LinearLayout
    lateinit var imgAddPhoneField1: AppCompatImageView
    lateinit var imgDeletePhone2Field: AppCompatImageView
    lateinit var imgAddPhoneField2: AppCompatImageView
    lateinit var imgDeletePhone3Field: AppCompatImageView
    lateinit var imgAddAddressField1: AppCompatImageView
    lateinit var imgDeleteAddress2Field: AppCompatImageView
    lateinit var imgMap: ImageView
    lateinit var ccp: CountryCodePicker
    private lateinit var txtCustomerInFoQuickAdd:String
    private lateinit var txtCustomerInFoQuickAdd2: String

    private var allChecked = false
    private var itemId:String?=""

    /**
     * Returns true only when neither address screen is showing, after the register has been
     * refreshed and closed. The first two branches step back one screen inside the fragment and
     * return false.
     */
    override fun backPressed(): Boolean {

        // Cleared on every back press and set again only on the path that leaves the fragment, so
        // the earlier branches always leave it false.
        main.isBack=false

        // The edit form is on top: go back to the address list and reset its detail area to the
        // empty-info state.
        if(main.cashEditAdressContent.visibility == View.VISIBLE){
            main.cashEditAdressContent.visibility=View.GONE
            main.cashAdressContent.visibility=View.VISIBLE
            (cashRegisterMainView.findViewById(R.id.recyclerViewOrder) as View).visibility = View.GONE
            (cashRegisterMainView.findViewById(R.id.llCustomerInfo) as View).visibility = View.GONE
            (cashRegisterMainView.findViewById(R.id.llInfo) as View).visibility = View.VISIBLE
            (cashRegisterMainView.findViewById(R.id.linearReceiptView) as View).visibility = View.GONE
        }else if(main.cashEditAdressContent.visibility == View.GONE && main.cashAdressContent.visibility == View.VISIBLE){

            // Focus and z-order failures are swallowed so a back press on the list view never
            // throws.
            try {
                main.binding.lyMainContent.bringToFront()
                main.binding.lyMainContent.requestFocus()
            }catch (e:Exception){
                // ignored
            }

        }else if(main.cashEditAdressContent.visibility == View.GONE && main.cashAdressContent.visibility == View.GONE){

            // Any failure while refreshing is only logged, so the timer handling and close/edit
            // step below still run.
            try {
                main.isBack=true
                // The active flag is read as a string and matches only the exact text "true"; null
                // or any other value takes the else branch.
                if(CashActiveObserverManagerKotlin.getClassicObserver().getCashActiveValue() == "true"){
                    main.invUpdate()
                }else{
                    // Every cached list is cleared before collectionList is rebuilt, so none of
                    // them keeps rows from the previous state. The safe calls make this a no-op
                    // when ga2 is null.
                    main.ga2?.collectionList?.clear()
                    main.ga2?.collectionListMerge?.clear()
                    main.ga2?.fullDataSource?.clear()
                    main.ga2?.fullDataSourceAll?.clear()
                    main.ga2?.fullDataSourceEvent?.clear()
                    main.ga2?.collectionList = main.useSameOrders()

                    main.invoiceUpdateInLoop()
                    main.lastReceiptsInvoiceUpdate()

                    main.fetchLocalProductList()

                }
                Log.w(AppConst.gettypeClassView(),CashActiveObserverManagerKotlin.getClassicObserver().getCashActiveValue())
            }catch (e:Exception){
                Log.w("Exception39",e.stackTraceToString())
            }

            // The same string check as above, read again outside the try so it runs even if the
            // refresh threw.
            if(CashActiveObserverManagerKotlin.getClassicObserver().getCashActiveValue() != "true"){
                main.isFreetime= false
            }else{
                main.startTime2 = 0
                main.stopTime2 = (Date().time / 1000L).toInt()
                // startTime2 is reset to 0 just above, so this is the current epoch time in whole
                // seconds turned into milliseconds. For example, stopTime2 = 1000 gives 1,000,000.
                // Multiplying by 1000L widens to Long before the product is formed, so it cannot
                // overflow Int.
                val spentTime2 = (main.stopTime2 - main.startTime2) * 1000L
                CloseDialogKotlin.closeTodayOrdersBehaviorKotlin(spentTime2)
            }

            // Only in the management view does closing go further. classVew picks between the
            // close action and the edit action.
            if (AppConst.gettypeClassView().equals(AppConst.getManagementType()) && !main.classVew) {
                main.onCloseButtonClicked()
            } else if (AppConst.gettypeClassView().equals(AppConst.getManagementType()) && main.classVew) {
                main.onEditButtonClicked()
            }

            return true

        }

        return false
    }

    //init edit(add-update customer) section view
    fun initEditCustomerInfoViews() {
        txtCustomerName = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerName)
        txtCustomerPhone1 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerPhone1)
        txtCustomerPhone2 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerPhone2)
        txtCustomerPhone3 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerPhone3)
        txtCustomerAddress1 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerAddress1)
        txtCustomerAddress2 = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerAddress2)
        txtCustomerMail = cashRegisterEditCustomerInfoView.findViewById(R.id.txtCustomerMail)
        // The explicit cast is needed because this third-party view is looked up through the
        // View-typed overload.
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

        // The tab layout and pager are in the same root, so the view passed in must contain both.
        cashRegisterTabLayout = view.findViewById(R.id.cash_register_tab_layout)
        cashRegisterViewPager = view.findViewById(R.id.cash_register_viewpager2)
    }
}
