package com.fenmeria.activity

import android.util.Patterns
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmeria.adapter.CashActiveDisplayOrderAdapter
import com.fenmeria.adapter.CashRegisterCustomerOrdersAdapter
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.AppData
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
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {

    companion object {
        @JvmField
        var log: Logger = LoggerFactory.getLogger(CashRegisterAdressManagementKotlin::class.java)
    }

    lateinit var shareOrderDetailForm: ShareOrderDetailForm

    @Inject
    lateinit var mealService: MealService

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var customerService: CustomerService


    @Inject
    lateinit var pocketOrderService: PocketOrderService
    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    @Inject
    lateinit var userService: UserService


    lateinit var tickOrdersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var lastOrdersAdapter: CashRegisterCustomerOrdersAdapter
    lateinit var ordersAdapter: CashRegisterCustomerOrdersAdapter
    private lateinit var lldebt: LinearLayout
    private lateinit var llbuttons: LinearLayout
    private lateinit var llEditHis: LinearLayout
    private lateinit var llInvisible: LinearLayout
    private var debtAmount = 0.0
    private var selectedTickOrdersCount = 0
    private lateinit var txt_active_orders_info: TextView
    private lateinit var tvSelectedTickOrderCount: TextView
    private lateinit var tvSelectedTickOrderTotalPrice: TextView
    private lateinit var txttotallend: TextView
    private var userList: List<User> = ArrayList()


    private var layoutgoneListView: ListView? = null



    fun displayOrderDetailInfo(orderMealList: List<Order.OrderMeal>, orderMealProperties: List<Order.OrderMealProperty>, editHistories: List<Order.EditHistory>) {
        log.info("CashRegisterAddresManagementKotlin-> displayOrderDetailInfo")
        // Clears rows from an earlier call so repeated displays do not stack up.
        llEditHis!!.removeAllViews()
        for (orderMeal in orderMealList) {
            // A failed lookup is only printed; the loop goes on and that meal keeps whatever name
            // and price it already had.
            try {
                var mealName = mealService.getMealName(orderMeal.mealId)
                orderMeal.mealName = mealName
                val mealPrice = mealService.getMealPrice(orderMeal.mealId)

                // Meal prices are stored as whole hundredths, so 1250 becomes 12.5 here.
                orderMeal.price = java.lang.Double.valueOf(mealPrice.toDouble()) / 100
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        val adapter =
            CashActiveDisplayOrderAdapter(activity, orderMealList, orderMealProperties)
        layoutgoneListView?.adapter = adapter
        // The form receives the same meal list after names and prices have been filled in above.
        shareOrderDetailForm.OrderMealList = orderMealList
        shareOrderDetailForm.orderMealPropertyList = orderMealProperties
        shareOrderDetailForm.editHistories = editHistories
        // one row per edit history entry: time, marker, detail and user
        val length = editHistories.size
        // An empty history gives an empty range, so no rows are added.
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
            // "kk" counts hours 1 to 24, so a time just after midnight prints as 24:05:00, not
            // 00:05:00.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
            dateFormat.timeZone = TimeZone.getDefault()
            val date1 = dateFormat.format(editHistories[j].completed)
            // Splitting on the single space in the pattern gives [date, time]; both sides of the
            // comparison below use the same pattern, so the date strings are comparable.
            val strArrtime = date1.split(" ".toRegex()).toTypedArray()
            val dateS = strArrtime[0]
            val time = strArrtime[1]
            val date2 = dateFormat.format(Date((System.currentTimeMillis())))
            val strArrCurrentTime = date2.split(" ".toRegex()).toTypedArray()
            val currentDate = strArrCurrentTime[0]
            // Entries from today show only the time plus a label; older ones show the full date
            // and time.
            if (currentDate == dateS) {
                columnAt1.text = time + " (" + LoginActivity.getStringResources().getString(R.string.report38) + ")"
            } else
                columnAt1.text = date1
            columnAt2.text = "*"
            columnAt3.text = editHistories[j].detail


            var userName: String? = null
            // There is no break, so the last matching user wins; with no match the user column
            // stays empty.
            for (i in userList.indices) {
                if (userList.get(i).id == editHistories[j].userId) userName = userList.get(i).username
            }
            if (userName != null) {
                columnAt4.text = "( $userName )"
            }

            // Text size is 11 in both branches; only the left padding of the middle two columns
            // differs (5 vs 10).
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

    fun displaySelectionInfo() {
        try {
            // Reset before summing so repeated calls do not add onto the previous total.
            debtAmount = 0.0
            selectedTickOrdersCount = 0
            for ((key, value) in AppData.historyOperations) {
                // Only entries marked true are counted. A key that is not a Long throws here, and
                // the catch below then leaves the labels as they were.
                val orderID = key as Long
                if (value) {
                    selectedTickOrdersCount++
                    debtAmount = debtAmount + orderService.getLendingOrderWithOrder(orderID.toInt()).debt
                }
            }
            txttotallend.text = Util.FormatDecimal(debtAmount) + " " + AppData.symbollocale
            if (debtAmount != 0.0) {
                tvSelectedTickOrderTotalPrice.visibility = View.VISIBLE
                // This label uses the raw Double text, while the total above goes through
                // Util.FormatDecimal.
                tvSelectedTickOrderTotalPrice!!.text = LoginActivity.getStringResources().getString(R.string.Total) + ": " + debtAmount + " " + AppData.symbollocale
            } else {
                tvSelectedTickOrderTotalPrice.visibility = View.GONE
            }
            // Both branches call configureButtons(0,2); only the count label changes.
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

    override fun draggedIndex(index: String?) {
        // Throws NullPointerException if the index is not in AppData.mapIndex or no layout manager
        // is set.
        AppData.layoutManager!!.scrollToPositionWithOffset(AppData.mapIndex!![index]!!, 0)
    }

    // Returns the last web URL found in the text, or an empty string.
    fun extractLinks(text: String):String {
        val m = Patterns.WEB_URL.matcher(text)
        var matchStart: String = ""
        // Every match is logged; each later match overwrites the earlier one.
        while (m.find()) {
            matchStart = m.group()
            log.info("CashRegisterAddresManagementKotlin -> URL extracted: $matchStart")
        }
       return  matchStart
    }

}
