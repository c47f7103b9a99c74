package com.fenmeria.activity

import android.app.AlertDialog
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.hbb20.CountryCodePicker
import com.fenmeria.adapter.CashRegisterCustomerOrdersAdapter
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.CashAddressReverseObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.cloud.dagger.Dagger2Application
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.services.OrderService
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed,
    IndexAdapter.SelectListner, IndexAdapter.DragListener,CashActiveObserver, HistoryObserver {

    companion object {
        @JvmField
        var log: Logger = LoggerFactory.getLogger(CashRegisterAdressManagementKotlin::class.java)
    }

    @Inject
    lateinit var orderService: OrderService
    @JvmField
    val tickOrderList = arrayListOf<Order>()
    @JvmField
    var selectedTickOrdersCount=0
    lateinit var btnTickOrderPayment:Button
    lateinit var llNoTickOrders:LinearLayout
    lateinit var tvSelectedTickOrderCount:TextView
    lateinit var tvSelectedTickOrderTotalPrice:TextView
    lateinit var rvCustomerTickOrdersList:RecyclerView
    lateinit var cashRegisterTabLayout:TabLayout
    lateinit var cashRegisterViewPager:ViewPager2

    //region UI and Layout Data
    lateinit var btnAddCustomer:Button
    lateinit var btnEditCustomer:Button
    lateinit var tvCustomerName:TextView
    lateinit var llCustomerInfo:LinearLayout
    lateinit var txtCustomerName: EditText
    lateinit var txtCustomerPhone1: EditText
    lateinit var txtCustomerPhone2: EditText
    lateinit var txtCustomerPhone3: EditText
    lateinit var txtCustomerAddress1: EditText
    lateinit var txtCustomerAddress2: EditText
    lateinit var txtCustomerMail:EditText
    lateinit var llCustomerPhone2:LinearLayout
    lateinit var llCustomerPhone3:LinearLayout
    lateinit var llCustomerAddress2:LinearLayout
    lateinit var imgAddAddressField1: AppCompatImageView
    lateinit var imgAddPhoneField1: AppCompatImageView
    lateinit var imgAddPhoneField2: AppCompatImageView
    lateinit var btnUpdate:Button
    lateinit var llInfo:LinearLayout
    lateinit var selectedCustomer: Customer
    @JvmField
    var ccp: CountryCodePicker? = null
    lateinit var mLayout: SlidingUpPanelLayout
    //endregion


    fun openScreen(customer: Customer) {
        log.info("CashRegisterAddresManagementKotlin-> openScreen")

        // Any exception stops the rest of the method and is only logged. Views changed before the
        // failure keep their new state, so the screen can be left half filled.
        try {
            btnUpdate.visibility = View.VISIBLE
            btnEditCustomer.visibility = View.VISIBLE
            btnAddCustomer.background=LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle, Dagger2Application.get()!!.getTheme())
            // The tag, red background and text together put this button into delete mode for an
            // existing customer.
            btnAddCustomer.tag = "Delete Customer"
            btnAddCustomer.setText(getString(R.string.delete))
            btnUpdate.setText(getString(R.string.update))

            //region Adress Screen Data Load
            txtCustomerName.setText(customer.name)
            val customerPhone1 = customer.phone1
            // A country code that is not a number makes toInt() throw, and that lands in the catch
            // below.
            ccp!!.setCountryForPhoneCode(customer.countryCode.toInt())
            txtCustomerPhone1.setText(customerPhone1)
            txtCustomerPhone2.setText(customer.phone2)
            txtCustomerPhone3.setText(customer.phone3)
            txtCustomerAddress1.setText(customer.address1)
            txtCustomerAddress2.setText(customer.address2)
            txtCustomerMail.setText(customer.email)

            llCustomerPhone2.visibility=if(customer.phone2!=null && customer.phone2.length!=0) View.VISIBLE else View.GONE
            llCustomerPhone3.visibility=if(customer.phone3!=null && customer.phone3.length!=0) View.VISIBLE else View.GONE
            llCustomerAddress2.visibility=if(customer.address2!=null && customer.address2.length!=0) View.VISIBLE else View.GONE

            // A filled second phone hides the first add-phone icon. A filled third phone hides
            // both add-phone icons.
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
            // Opening a customer always jumps back to the first tab.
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

            configureCustomerOrdersList(customer)

            // The sliding panel is expanded only on screens below the size limit.
            if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            {
                mLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            }
        } catch (e: Exception) {
            log.error("CashRegisterAddresManagementKotlin-> openScreenerror : " + e.message)
        }
    }


    fun orderCompleteDialog() {
        val dialogBuilder = AlertDialog.Builder(
            this.activity!!,
            R.style.Theme_AppCompat_DayNight_Dialog_Alert
        )

        val dialogView: View
        // Screens below the size limit get the compact dialog layout, and all others get the big
        // one.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            dialogView = layoutInflater.inflate(R.layout.dialog_ordercompleted, null)
        else
            dialogView = layoutInflater.inflate(R.layout.dialog_ordercompleted_big, null)

        val tvCompleted = dialogView.findViewById(R.id.tvCompleted) as TextView
        val llbtn = dialogView.findViewById(R.id.llbtn) as LinearLayout
        val llstatus = dialogView.findViewById(R.id.llstat) as LinearLayout

        val adapter = rvCustomerTickOrdersList.adapter

        // Without an adapter the order list, button and labels keep their old state, but the
        // dialog is still shown.
        if(adapter!=null)
        {
            (adapter as CashRegisterCustomerOrdersAdapter).isCbLendingEnabled=false
            // The tag and text return the payment button to its initial mode, and the lending
            // checkboxes are switched off.
            btnTickOrderPayment.tag="Open Lending Selection Checkbox"
            btnTickOrderPayment.setText(R.string.TakeBill)
            tickOrderList.clear()
            // The list is rebuilt from the customer's active orders plus archived ones, both
            // queried with the same first argument 1. The order is active first, then archive.
            tickOrderList.addAll(adapter.orderService.getCustomerOrderList(1,selectedCustomer.id.toInt()))
            tickOrderList.addAll(adapter.orderService.getArchiveCustomerOrderList(1,selectedCustomer.id.toInt()))
            // Every history operation flag is cleared, which matches the reset selection count
            // below.
            for (entry in AppData.historyOperations.entries) {
                entry.setValue(false)
            }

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
        // A failed string lookup is only printed, and the dialog is still built without the text.
        try {
            tvCompleted.text =
                LoginActivity.getStringResources().getString(R.string.processcompleted)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        dialogBuilder.setView(dialogView)
        val b = dialogBuilder.create()
        val handler = Handler()
        if (!requireActivity().isFinishing) {
            // Show the confirmation briefly, then close it
            handler.postDelayed({ b.show() }, 100)
            handler.postDelayed({ b.dismiss() }, 2500)
        }
    }


    /**
     * Clearing first keeps at most one reverse observer in the shared list, so each registration
     * replaces the previous one instead of adding to it.
     */
    override fun registerObserver(repositoryObserver: CashAddressReverseObserver) {
        AppData.mCashAddressReverseObservers.clear()
        AppData.mCashAddressReverseObservers.add(repositoryObserver)
    }

}
