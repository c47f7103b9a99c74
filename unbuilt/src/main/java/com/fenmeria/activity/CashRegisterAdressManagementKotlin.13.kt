package com.fenmeria.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.StockOperaiton
import com.fenmeria.model.Customer
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import mu.KotlinLogging
import org.slf4j.Logger

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed,
    IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {

    var auth: FirebaseAuth? = null
    lateinit var btnquickAdd: Button
    lateinit var btnUpdate: Button
    lateinit var btnAddCustomer: Button
    lateinit var llCustomerInfo:LinearLayout
    var isOrderDetailViewOpen = false

    lateinit var llCustomerInformations: LinearLayout
    lateinit var llOrderInformation: LinearLayout
    lateinit var llOrdersDetail: LinearLayout
    lateinit var llOnlineOrder: LinearLayout
    lateinit var customers: Customer
    lateinit var flSendSms: FrameLayout
    lateinit var flShare: FrameLayout
    lateinit var tvOnlineOrder: TextView
    lateinit var imgSelection: ImageView
    lateinit var txtSelectedCostumers: TextView
    lateinit var llInfo: LinearLayout
    lateinit var cbxAllSelectedCustomers: CheckBox
    lateinit var infoStock: TextView
    lateinit var llQuickAdd: LinearLayout
    lateinit var cashRegisterTabLayout: TabLayout
    lateinit var cashRegisterViewPager: ViewPager2

    /**
     * Every action first resets to the customer information panel and closes the order detail
     * view; only then does it apply its own layout. Any exception is logged and swallowed, so the
     * views may be left partly updated.
     */
    override fun onDataChanged(customer: Customer, customerModel: List<Customer>, action: String) {
        try {

            llOrderInformation.visibility=View.GONE
            llOrdersDetail.visibility=View.GONE
            llCustomerInformations.visibility=View.VISIBLE
            isOrderDetailViewOpen = false
            if (action == StockOperaiton.SELECTED.description) {
                if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()){
                    btnquickAdd.tag="Update Customer"
                    btnquickAdd.text =LoginActivity.getStringResources().getString(R.string.update)
                }
                configureButtons(0,0)
                llOnlineOrder.visibility=View.VISIBLE
                // auth must be set before a SELECTED action arrives, or the !! throws and only the
                // catch below logs it. SMS and share are offered only with a signed-in user and
                // the online order flag equal to the string "true".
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
                // Builds a new Customer from the incoming fields, so the customers field holds its
                // own instance rather than the one passed in.
                customers=Customer(customer.id,customer.name,customer.phone1,customer.phone2,
                    customer.phone3,customer.address1,customer.address2,customer.email,customer.note,customer.countryCode,customer.uid)

                AppData.selectedCustomerCheckedDelete=false
                openScreen(customers)
            }
            else if (action == StockOperaiton.MULTI_SELECTED.description) {
                configureButtons(1,null)
                // The checks here use strict < and >, so when screenSize equals screenSizeLimit
                // neither layout change applies.
                if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()){
                    llQuickAdd.visibility=View.GONE
                }

                if(AppData.screenSize.toDouble() > AppData.screenSizeLimit.toDouble()){
                    cashRegisterTabLayout.visibility=View.GONE
                    llCustomerInfo.visibility=View.GONE
                    llOnlineOrder.visibility=View.GONE

                    llInfo.visibility=View.VISIBLE
                }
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

                // Unlike MULTI_SELECTED, this hides the online order panel on every screen size.
                llOnlineOrder.visibility=View.GONE
                btnAddCustomer.tag="Delete Multi Customers"
                // Only MULTI_SELECTED sets this flag to true. SELECTED, ALL_MULTI_SELECTED and
                // CLEAR all set it to false.
                AppData.selectedCustomerCheckedDelete=false
                cbxAllSelectedCustomers.isChecked=true
                openAllCostumerMultiOperationScreen()
            }
            else if (action == StockOperaiton.PHONE_CALL.description) {
                Log.d("heyy",customer.toString())

                // Devices without telephony get a short toast instead of the call dialog.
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
                AppData.selectedCustomerCheckedDelete=false
                cleanScreen()
                // The count is read after cleanScreen, so the label shows whatever remains in
                // selectedCustomerOperations.
                imgSelection.configureTvBasedOnSelectedValue(txtSelectedCostumers, AppData.selectedCustomerOperations.size)
                cbxAllSelectedCustomers.isChecked=false

            }

            log.info("CashRegisterAddresManagementKotlin-> onDataChanged -> Action :"+action)

        } catch (e: Exception) {
            log.error("CashRegisterAddresManagementKotlin-> onDataChanged (customer: Customer, customerModel: List<Customer>, action: String) error->"+e.message)
        }
    }

    override fun onDestroyView() {
        log.info("CashRegisterAddresManagementKotlin-> onDestroyView")
        super.onDestroyView()
        // cleanScreen runs after super.onDestroyView, while the lateinit view fields still point
        // at the old views.
        cleanScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only on screens smaller than the limit does the root view take focus in touch mode and
        // get the key listener. Without focus it would receive no key events.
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



    fun openAllCostumerMultiOperationScreen() {
        log.info("CashRegisterAddresManagementKotlin-> openAllCostumerMultiOperationScreen")
        val selectedCustomerOperations = AppData.selectedCustomerOperations
        imgSelection.configureTvBasedOnSelectedValue(txtSelectedCostumers, selectedCustomerOperations.size)

        cbxAllSelectedCustomers.isChecked=true
        infoStock.text = getString(R.string.AddressDeleteAllCustomer)
        // With 3 selected customers, the label is the delete string followed by " (3)".
        btnAddCustomer.text = getString(R.string.delete) + " (" + selectedCustomerOperations.size + ")"
        btnAddCustomer.background = LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle,requireActivity().theme)
        // INVISIBLE hides the pager but keeps its layout space, unlike GONE.
        cashRegisterViewPager.visibility  = View.INVISIBLE;
        btnAddCustomer.tag="Delete Multi Customer"

    }


    fun openCostumerMultiOperationScreen() {
        log.info("CashRegisterAddresManagementKotlin-> openCostumerMultiOperationScreen")
        val selectedCustomerOperations = AppData.selectedCustomerOperations
        imgSelection.configureTvBasedOnSelectedValue(txtSelectedCostumers, selectedCustomerOperations.size)

        // Left unchecked because this screen covers a partial selection; the all-selected screen
        // checks it.
        cbxAllSelectedCustomers.isChecked=false
        infoStock.text = getString(R.string.AddressDeleteCustomer)
        btnAddCustomer.text = getString(R.string.delete) + " (" + selectedCustomerOperations.size + ")"
        btnAddCustomer.background = LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle,requireActivity().theme)
        cashRegisterViewPager.visibility  = View.INVISIBLE;
        btnAddCustomer.tag="Delete Multi Customer"

    }


    companion object {
        val log: Logger = KotlinLogging.logger {}

    }
}
