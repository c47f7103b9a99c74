package com.fenmeria.activity.kitchen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.util.AutoGridView
import com.fenmeria.util.Util
import com.reposkitchen.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One tab of the kitchen screen: open (tabIndex 0), completed (1) or cancelled (2) orders that
 * hold at least one meal for the kitchen printer. On the tablet panel the open orders are laid out
 * by [replaceNewTableContentWithTheOldOne], filtered by the chosen order states.
 */
class KitchenSamplePagerItem : Fragment() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(KitchenSamplePagerItem::class.java)

        @JvmStatic
        fun newInstance(tabIndex: Int, title: CharSequence, indicatorColor: Int, dividerColor: Int): KitchenSamplePagerItem {
            val args = Bundle()
            args.putCharSequence("title", title)
            args.putInt("indicator_color", indicatorColor)
            args.putInt("divider_color", dividerColor)
            args.putInt("tabIndex", tabIndex)
            val fragment = KitchenSamplePagerItem()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var orderService: OrderService
    lateinit var mealService: MealService
    lateinit var tableService: TableService
    lateinit var settingsService: SettingsService

    fun inject() {
        val component = AppData.mainApplication.component
        orderService = component.orderService
        mealService = component.mealService
        tableService = component.tableService
        settingsService = component.settingsService
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inject()
        val rootView = if (AppData.screenSize < AppData.screenSizeLimit) {
            inflater.inflate(R.layout.kitchen_container_tablet, container, false)
        } else {
            inflater.inflate(R.layout.kitchen_container, container, false)
        }
        val gridView = rootView.findViewById<AutoGridView>(R.id.active_order_list)
        val noOrderText = rootView.findViewById<TextView>(R.id.txtnoorder)
        if (AppData.screenSize > AppData.screenSizeLimit) {
            noOrderText.textSize = 16f
        }
        gridView.emptyView = rootView.findViewById(R.id.llnoorder)
        try {
            val tabIndex = requireArguments().getInt("tabIndex")
            gridView.adapter = KitchenOrdersAdapter(
                requireActivity(), kitchenOrders(tabIndex), orderService, mealService, tableService, tabIndex != 0
            )
        } catch (t: Throwable) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(t, activity))
        }
        return rootView
    }

    /**
     * The orders of a tab. Only orders with a meal for the kitchen printer count; an order is
     * completed when each such meal's ready quantity reaches its quantity. An order whose meals
     * can't be read is shown as open.
     */
    fun kitchenOrders(tabIndex: Int): ArrayList<Order> {
        val completedOrderList = ArrayList<Order>()
        val activeOrderList = ArrayList<Order>()
        val cancelledOrderList = ArrayList<Order>()
        for (order in orderService.orderList) {
            try {
                var hasKitchenMeal = false
                var completed = true
                for (orderMeal in orderService.getOrderMealList(order.id)) {
                    val meal = mealService.getMeal(orderMeal.mealId)
                    if (meal.printerSelection != Constants.MealPrinterSelection.CASH_PRINTER.code) {
                        hasKitchenMeal = true
                        if (orderMeal.quantity != orderMeal.readyqunatiity) completed = false
                    }
                }
                if (!hasKitchenMeal) continue
                if (order.stateId == Constants.OrderState.DELETED.code) {
                    cancelledOrderList.add(order)
                } else if (completed || (order.orderType == 3 && order.stateId == Constants.OrderState.ORDER_COMPLETED.code)) {
                    completedOrderList.add(order)
                } else {
                    activeOrderList.add(order)
                }
            } catch (t: Throwable) {
                log.error("kitchenOrders error for order " + order.id + ". " + Util.getErrorMsg(t))
                activeOrderList.add(order)
            }
        }
        return when (tabIndex) {
            0 -> activeOrderList
            1 -> completedOrderList
            else -> cancelledOrderList
        }
    }

    /**
     * Fills the tablet panel with a card per open order whose state is among the states chosen in
     * the sort dialog (all open orders when none is chosen).
     */
    fun replaceNewTableContentWithTheOldOne(inflater: LayoutInflater, gridLayout: GridLayout, context: Context) {
        inject()
        val filter = settingsService.getValue(Constants.SettingsField.KITCHEN_ORDER_STATE_FILTER.value)
        val states = filter?.split("&")?.filter { it != "" } ?: emptyList()
        val orders = ArrayList<Order>()
        for (order in kitchenOrders(0)) {
            if (states.isEmpty() || states.contains(order.stateId.toString())) orders.add(order)
        }
        // The cards are built by the kitchen screen, which is the registered kitchen observer.
        val activity = AppData.mKitchenObservers.firstOrNull() as FragmentActivity? ?: return
        val adapter = KitchenOrdersAdapter(activity, orders, orderService, mealService, tableService, false)
        for (i in 0 until adapter.count) {
            gridLayout.addView(adapter.getView(i, null, gridLayout))
        }
    }
}
