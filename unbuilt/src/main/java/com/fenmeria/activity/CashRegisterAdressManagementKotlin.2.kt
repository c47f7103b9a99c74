package com.fenmeria.activity

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.leinardi.android.speeddial.R.dimen
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.cloud.dagger.Dagger2Application
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.slf4j.Logger

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver,
        IndexAdapter.DragListener, IOnBackPressed, IndexAdapter.SelectListner, HistoryObserver,
        CashActiveObserver {
    lateinit var btnAddCustomer: Button
    lateinit var btnEditCustomer: Button
    lateinit var btnTickOrderPayment: Button
    lateinit var btnUpdate: Button
    lateinit var btnquickAdd: Button
    lateinit var cashRegisterTabLayout: TabLayout
    lateinit var cashRegisterViewPager: ViewPager2
    lateinit var cbxAllSelectedCustomers: CheckBox
    lateinit var imgAddAddressField1: AppCompatImageView
    lateinit var imgAddPhoneField1: AppCompatImageView
    lateinit var imgAddPhoneField2: AppCompatImageView
    lateinit var imgDeletePhone2Field: AppCompatImageView
    lateinit var imgSelection: ImageView
    lateinit var infoStock: TextView
    var isOrderDetailViewOpen = false
    lateinit var llCustomerAddress2: LinearLayout
    lateinit var llCustomerInfo: LinearLayout
    lateinit var llCustomerInformations: LinearLayout
    lateinit var llCustomerPhone2: LinearLayout
    lateinit var llCustomerPhone3: LinearLayout
    lateinit var llInfo: LinearLayout
    lateinit var llOnlineOrder: LinearLayout
    lateinit var llOrderInformation: LinearLayout
    lateinit var llbuttonsbot: LinearLayout
    lateinit var mLayout: SlidingUpPanelLayout
    var selectedTickOrdersCount = 0
    lateinit var tvSelectedTickOrderCount: TextView
    lateinit var tvSelectedTickOrderTotalPrice: TextView
    lateinit var txtCustomerAddress1: EditText
    lateinit var txtCustomerAddress2: EditText
    lateinit var txtCustomerMail: EditText
    lateinit var txtCustomerName: EditText
    lateinit var txtCustomerPhone1: EditText
    lateinit var txtCustomerPhone2: EditText
    lateinit var txtCustomerPhone3: EditText
    lateinit var txtSelectedCostumers: TextView

    // Resets the address screen to its default state: panels, customer fields,
    // buttons and the tick order selection counters.
    fun cleanScreen() {
        // This call is outside the try block, so log must be assigned before cleanScreen runs, or
        // the lateinit access throws to the caller.
        log.info("CashRegisterAddresManagementKotlin-> cleanScreen")
        try {
            // With the order detail view open, only the panels are swapped back; the fields, the
            // selection and the tick order counters are left as they are.
            if (isOrderDetailViewOpen) {
                llOrderInformation.visibility = View.GONE
                llCustomerInformations.visibility = View.VISIBLE
            } else {
                llInfo.visibility = View.VISIBLE
                // getTabAt returns null when there are fewer than four tabs, and then no tab is
                // selected.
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
                // Below the screen size limit (the phone layout) the quick add button and the
                // sliding panel are reset too; at or above it only the info text changes.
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
                // The selection is cleared before the observers are notified and before the count
                // label is set, so both see zero selected customers.
                AppData.selectedCustomerOperations.clear()
                val customer = Customer()
                for (observer in AppData.mCashAddressReverseObservers) {
                    // Each observer gets its own try, so one failing observer does not stop the
                    // rest from receiving the empty customer.
                    try {
                        observer.onDataChanged(false, customer)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                btnAddCustomer.tag = "Add Customer"
                dimen.configureTvBasedOnSelectedValue(imgSelection, txtSelectedCostumers, AppData.selectedCustomerOperations.size)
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
                configureButtons(1, null)
                tvSelectedTickOrderCount.visibility = View.GONE
                tvSelectedTickOrderTotalPrice.visibility = View.GONE
                // The payment button is taken out of the bottom bar and stays out until it is
                // added again elsewhere.
                llbuttonsbot.removeView(btnTickOrderPayment)
                // This is reset together with hiding the count and total price labels, so the
                // label state and the counter stay in step.
                selectedTickOrdersCount = 0
            }
        } catch (e: Exception) {
            // Any exception ends the reset at that step and leaves the screen partly reset; only
            // the message is logged, not the stack trace.
            log.error("CashRegisterAddresManagementKotlin->  CleanScreenError" + e.message)
        }
    }

    companion object {
        lateinit var log: Logger
    }
}
