package com.fenmeria.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.adapter.CashRegisterCustomerOrdersAdapter
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed,IndexAdapter.SelectListner,
    IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {

    /**
     * This stays null until configureCustomerOrdersList runs and holds the customer from its last
     * call.
     */
    @JvmField
    var selectedCustomer: Customer? = null
    @JvmField
    val tickOrderList= ArrayList<Order>()


    //cash Register Customer All Orders
    lateinit var rvCustomerOrdersList: RecyclerView
    lateinit var rvLastOrdersList: RecyclerView
    lateinit var rvCustomerTickOrdersList: RecyclerView
    lateinit var ordersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var tickOrdersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var lastOrdersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var imgNoLastOrders: ImageView
    lateinit var imgNoAllOrder: ImageView

    lateinit var imgNoTickOrders: ImageView



    //Edit Customer Detail
    lateinit var imgAddPhoneField1: AppCompatImageView
    lateinit var imgDeletePhone2Field: AppCompatImageView
    lateinit var imgAddPhoneField2: AppCompatImageView
    lateinit var imgDeletePhone3Field: AppCompatImageView
    lateinit var imgAddAddressField1: AppCompatImageView
    lateinit var imgDeleteAddress2Field: AppCompatImageView

    lateinit var imgGoogleMap: AppCompatImageView
    lateinit var imgMail: AppCompatImageView
    lateinit var imgPhone: AppCompatImageView
    lateinit var imgWhatsapp: AppCompatImageView
    lateinit var imgshare: ImageView
    lateinit var imgSendSms: ImageView
    lateinit var imgMap: ImageView


    lateinit var llNoOrderHistory: LinearLayout
    lateinit var llNoTickOrders: LinearLayout
    lateinit var llNoAllOrderHistory: LinearLayout






    companion object {
        @JvmField
        var log: Logger = LoggerFactory.getLogger(CashRegisterAdressManagementKotlin::class.java)
    }


    fun configureCustomerContactListeners(){
        // An unset lateinit view throws here. It is caught and logged, so listeners after the
        // failing one stay unattached.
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
     * The views, layouts and orderService must already be set, and the fragment must be attached,
     * or requireContext() throws. Unlike the listener setup, nothing here catches errors.
     */
    fun configureCustomerOrdersList(selectedCustomer: Customer){



        this.selectedCustomer = selectedCustomer
        val customerOrderList = ArrayList<Order>()

        customerOrderList.addAll(orderService.getCustomerOrderList(0,selectedCustomer.id.toInt()))

        customerOrderList.addAll(orderService.getArchiveCustomerOrderList(0,selectedCustomer.id.toInt()))

        // This field keeps one instance across calls, so it is cleared first to keep repeated
        // calls from stacking duplicates.
        tickOrderList.clear()
        // Flag 1 fills the list shown with OrderType.LENDING, while flag 0 fills the all-orders
        // list.
        tickOrderList.addAll(orderService.getCustomerOrderList(1,selectedCustomer.id.toInt()))

        tickOrderList.addAll(orderService.getArchiveCustomerOrderList(1,selectedCustomer.id.toInt()))

        // Shared state is reset to just this customer's tick orders, each marked false. A repeated
        // order id keeps a single entry.
        AppData.historyOperations.clear()

        for (order in tickOrderList){
            AppData.historyOperations[order.id]= false
        }

        customerOrderList.sortWith(OrderComparator)
        customerOrderList.reverse()

        // At most three entries taken from the end of the list
        val lastOrders = if(customerOrderList.size > 3){
            customerOrderList.subList(customerOrderList.size-3,customerOrderList.size)
        }else customerOrderList


        // A new layout manager is created on every call and replaces the previous one.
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




        // Both empty-state layouts follow customerOrderList, because the last-orders list is drawn
        // from it.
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

        if(Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen"
            || Constants.FlavorType.BUPOS.description == "kitchen"){

            // Resource id 0 clears any existing background before the replacement drawable is set.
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


    fun configureEditCustomerDetailFieldsListeners(){
        // As with the contact listeners, a failure stops the remaining listeners from being
        // attached and is only logged.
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


}
