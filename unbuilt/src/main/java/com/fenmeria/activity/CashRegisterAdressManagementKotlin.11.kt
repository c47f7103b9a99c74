package com.fenmeria.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.adapter.CashRegisterAdressManagementAdapterKotlin
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ItemMoveCallback
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import javax.inject.Inject

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.DragListener, IndexAdapter.SelectListner, CashActiveObserver, HistoryObserver {

    @Inject
    lateinit var customerService: CustomerService
    @Inject
    lateinit var mealService: MealService
    @Inject
    lateinit var orderService: OrderService
    @Inject
    lateinit var pocketOrderService: PocketOrderService
    @Inject
    lateinit var restaurantDataService: RestaurantDataService
    @Inject
    lateinit var settingsService: SettingsService
    @Inject
    lateinit var tableService: TableService
    @Inject
    lateinit var userService: UserService

    var customerList = MutableLiveData<ArrayList<Customer>>()
    lateinit var btnCancel: Button
    lateinit var mListView: RecyclerView
    lateinit var rxIndex: RecyclerView

    var isOrderDetailViewOpen: Boolean = false
    lateinit var mLayout: SlidingUpPanelLayout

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
     * Returns true only if at least one activity matches with MATCH_DEFAULT_ONLY, meaning it
     * declares the default category. A null intent throws through !!.
     */
    fun isAvailableSMSSupport(context: Context, intent: Intent?): Boolean {
        val packageManager: PackageManager = context.packageManager
        val arrayList = packageManager.queryIntentActivities(intent!!, PackageManager.MATCH_DEFAULT_ONLY)
        return arrayList.isNotEmpty()
    }

    /**
     * Always returns false, whichever branch runs. An open order detail view only clears the flag.
     * On screens below the size limit with the panel expanded, the cancel button's click handler
     * runs instead.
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

    fun onBind() {
        customerList = MutableLiveData()
        customerList.value = customerService.getCustomerListInfo() as ArrayList<Customer>
        val strList: MutableSet<String> = HashSet()
        // Adds a letter only where the next customer starts with a different letter. The last
        // customer is compared with "#". Example: Anna, Adam, Bob gives {A, B}.
        for (i in 0..customerList.value!!.size-1) {
            val item: String = customerList.value!!.get(i).name.toString().toCharArray().get(0).toString().uppercase(Locale.ROOT)
            val itemTwo: String = try {
                customerList.value!!.get(i + 1).name.toString().toCharArray().get(0).toString().uppercase(Locale.ROOT)
            } catch (e: IndexOutOfBoundsException) {
                "#"
            }
            if (!item.equals(itemTwo,ignoreCase = true)) {
                strList.add(item)
            }
        }
        for (str in strList) {
            val customer = Customer()
            customer.index = str
            customer.name = str
            customerList.value!!.add(customer)
        }
        // Each header's name is its single letter, so it sorts ahead of the names it starts.
        // Example: A, Adam, Anna, B, Bob.
        customerList.value!!.sortBy { it.name }
        AppData.mapIndex = LinkedHashMap<String, Int>()
        try {
            var i = 0
            // Keeps the first position of each index value and ignores later repeats. In the
            // example this gives {A=0, B=3}. These positions count the header rows removed below.
            while (i < customerList.value!!.size) {
                if (customerList.value!![i].index != null && AppData.mapIndex!![customerList.value!![i].index!!] == null) {
                    AppData.mapIndex!![customerList.value!![i].index!!] = i
                }
                i++
            }
        }catch (ex: Exception){
            ex.stackTrace
        }

        val manager = LinearLayoutManager(context)
        AppData.layoutManager = manager
        mListView.layoutManager = manager
        rxIndex.layoutManager = LinearLayoutManager(context)
        val orderCustomerListAdapter = CashRegisterAdressManagementAdapterKotlin()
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
        val adapter = IndexAdapter(this, this)
        // The LinkedHashMap keeps insertion order, so the index letters follow the sorted list.
        adapter.dataList = java.util.ArrayList<String?>(AppData.mapIndex!!.keys)
        val callback: ItemTouchHelper.Callback = ItemMoveCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        // Lets the index entries be dragged through ItemMoveCallback.
        touchHelper.attachToRecyclerView(rxIndex)
        rxIndex.adapter = adapter
    }
}
