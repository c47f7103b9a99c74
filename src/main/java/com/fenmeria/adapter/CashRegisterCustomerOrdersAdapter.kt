/*
 * Shows a customer's orders as rows in a cash register history list, one RecyclerView cell per
 * Order. Each bind paints the row's background by position and shows the order type, payment and
 * state icons, the table number, the completion time and the total. It also decides whether a
 * lending checkbox appears. Checkbox choices are kept in the shared AppData.historyOperations map,
 * so they survive recycling. Row clicks and checkbox taps are passed on through the
 * notifyObservers overloads to the observer lists held in AppData, which the registerObserver
 * overloads fill with one observer each.
 */
package com.fenmeria.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.CustomerHistorySamplePagerItem
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.cloud.dagger.Dagger2Application
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.services.OrderService
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class CashRegisterCustomerOrdersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Orders shown in order; each position indexes this list directly, so it must be assigned
     * before the RecyclerView asks for getItemCount.
     */
    lateinit var orderList: List<Order>
    /**
     * Mode of the list; only the LENDING mode can show the lending checkbox.
     */
    lateinit var orderType: Constants.OrderType
    /**
     * Second switch for the lending checkbox; even in LENDING mode the box stays invisible while
     * this is false.
     */
    var isCbLendingEnabled: Boolean = false
    /**
     * Queried once per bind to find the lending order linked to each row's order.
     */
    lateinit var orderService: OrderService
    /**
     * Nullable: text lookups use a safe call, but color lookups and inflation need it to be set.
     */
    var mContext: Context? = null

    /**
     * Leaves every lateinit field unset; a caller using this form must assign orderList, orderType
     * and orderService before binding, or Kotlin throws UninitializedPropertyAccessException.
     */
    constructor() {}

    constructor(mContext: Context?, orderList: List<Order>, orderType: Constants.OrderType, orderService: OrderService, isCbLendingEnabled: Boolean) {
        this.mContext = mContext
        this.orderList = orderList
        this.orderType = orderType
        this.orderService = orderService
        this.isCbLendingEnabled = isCbLendingEnabled
    }

    /**
     * Reads orderList directly, so it throws when orderList was never assigned.
     */
    override fun getItemCount(): Int {
        return orderList.size
    }

    /**
     * Rebuilds every visual part of a recycled cell for orderList[position]. Parts that are not
     * reset here keep the look of the order this cell showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val orderHolder = holder as PageHolder
        val historyOperations = AppData.historyOperations
        for ((_, value) in historyOperations) {
            val checked: Boolean = value
        }
        // A row tap sends the order and its meal list to the cash active observers; the lambda
        // captures position at bind time.
        orderHolder.llOrder.setOnClickListener {
            notifyObservers(orderList[position], null, orderList[position].orderMealList)
        }

        // The order id is narrowed to Int for this lookup; a null result means the order has no
        // lending record.
        val lendingOrder = orderService.getLendingOrderWithOrder(orderList[position].id.toInt())
        var isPaid = false
        if (lendingOrder != null)
            if (lendingOrder.state == Constants.LendingState.PAID.code) {
                isPaid = true
            }
        // All four conditions must hold: an unpaid lending record exists, the list is in LENDING
        // mode and the flag is on. INVISIBLE rather than GONE keeps the box's space, so rows stay
        // aligned.
        if (!isPaid && lendingOrder != null && orderType == Constants.OrderType.LENDING && isCbLendingEnabled) {
            orderHolder.cbLendingOrderSelection.visibility = View.VISIBLE
        } else {
            orderHolder.cbLendingOrderSelection.visibility = View.INVISIBLE

        }

        // Cells are recycled, so the checkbox state is restored from AppData.historyOperations,
        // which is keyed by order id and survives rebinding and scrolling; only an entry matching
        // this order's id ticks the box, which is cleared first.
        orderHolder.cbLendingOrderSelection.setChecked(false)
        // Walks the whole map; only the key equal to this order's id changes the box, and the
        // stored flag decides ticked or not.
        for ((selectedOrder, value) in AppData.historyOperations) {
            if (selectedOrder != null && selectedOrder == orderList[position].id) {
                if (java.lang.Boolean.valueOf(value)) {
                    orderHolder.cbLendingOrderSelection.setChecked(true)
                } else {
                    orderHolder.cbLendingOrderSelection.setChecked(false)
                }
            }

        }
        // A tap first stores the new state under the order id, then passes the id as text, the
        // order and the stored flag to the history observers. Writing first means a later rebind
        // restores the same state.
        orderHolder.cbLendingOrderSelection.setOnClickListener {
            if ((it as CheckBox).isChecked) {
                AppData.historyOperations[orderList[position].id] = true
                notifyObservers(orderList[position].id.toString(), orderList[position], AppData.historyOperations[orderList[position].id]!!)
            } else {
                AppData.historyOperations[orderList[position].id] = false
                notifyObservers(orderList[position].id.toString(), orderList[position], AppData.historyOperations[orderList[position].id]!!)
            }
        }


        // Background by position, e.g. with five rows: 0 gets the first style, 1 and 3 odd, 2
        // even, and 4 the last even style. With two rows, 1 is last and odd.
        if (position == 0)
            orderHolder.llOrder.setBackgroundResource(R.drawable.cash_register_orders_first_item_background)
        else if (position != 0 && position % 2 == 0 && position != orderList.size - 1)
            orderHolder.llOrder.setBackgroundResource(R.drawable.cash_register_orders_even_item_background)
        else if (position != 0 && position % 2 != 0 && position != orderList.size - 1)
            orderHolder.llOrder.setBackgroundResource(R.drawable.cash_register_orders_odd_item_background)
        else if (position == orderList.size - 1 && position % 2 == 0)
            orderHolder.llOrder.setBackgroundResource(R.drawable.cash_register_orders_last_even_item_background)
        else if (position == orderList.size - 1 && position % 2 != 0)
            orderHolder.llOrder.setBackgroundResource(R.drawable.cash_register_orders_last_odd_item_background)
        // A one-row list overrides the first-row background chosen above with the single-item
        // background.
        if (orderList.size == 1)
            orderHolder.llOrder.setBackgroundResource(R.drawable.cash_register_order_info_background)
        // Blue icon per order type code; codes 4 and 10 share the online icon. Codes not listed
        // set no image, so a recycled cell keeps its previous icon.
        when (orderList[position].orderType)//ORDER TYPE
        {
            0 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertyperestpocketblue)
            1 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypepocketblue)
            2 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertyperestblue)
            3 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypetableblue)
            4 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue)
            5 -> orderHolder.imgStatus.setImageResource(R.drawable.cashinblue) //cash in
            10 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue)
            6 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlineuserblue) //online user
        }

        val tvOrderTableNo = orderHolder.tvOrderTableNo
        // Only type 3 rows show a table number, made of the localized label followed by table_ID;
        // other rows collapse the view with GONE.
        if (orderList[position].orderType == 3) {
            tvOrderTableNo.visibility = View.VISIBLE
            tvOrderTableNo.text = mContext?.getString(R.string.TableNo) + orderList[position].table_ID
        } else {
            tvOrderTableNo.visibility = View.GONE
        }
        // All three payment icons are cleared and hidden first, so icons from a recycled cell
        // cannot carry over.
        orderHolder.imgCash.setImageResource(0)
        orderHolder.imgCredit.setImageResource(0)
        orderHolder.imgTicket.setImageResource(0)
        orderHolder.imgCash.visibility = View.GONE
        orderHolder.imgCredit.visibility = View.GONE
        orderHolder.imgTicket.visibility = View.GONE
        // Only payments whose orderId equals this order's id count; several payments can show
        // several icons at once.
        for (payment in orderList[position].paymentList) {
            if (orderList[position].id == payment.orderId) //PAYMENT
            {
                if (payment.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
                    orderHolder.imgCash.visibility = View.VISIBLE
                    orderHolder.imgCash.setImageResource(R.drawable.cashpay)
                }
                if (payment.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
                    orderHolder.imgCredit.visibility = View.VISIBLE
                    orderHolder.imgCredit.setImageResource(R.drawable.card)
                }
                // Any payment whose code matches a payment type id in AppData.paymentTypeList
                // shows the ticket slot. When that type's enabled field is 3, the lending icon is
                // shown instead of the ticket icon.
                for (paymentType in AppData.paymentTypeList) if (payment.paymentTypeCode.toLong() == paymentType.id) {
                    if (paymentType.enabled == 3) {
                        orderHolder.imgTicket.visibility = View.VISIBLE
                        orderHolder.imgTicket.setImageResource(R.drawable.paymentlendingblue)
                    } else {
                        orderHolder.imgTicket.visibility = View.VISIBLE
                        orderHolder.imgTicket.setImageResource(R.drawable.yemekfisi)
                    }
                }
            }
        }
        // Blue state icon; a stateId outside these six codes sets nothing, so the recycled image
        // stays.
        if (orderList[position].stateId == Constants.OrderState.ORDER_COMPLETED.code) {
            orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatecompletedblue)
        } else if (orderList[position].stateId == Constants.OrderState.DELETED.code) {
            orderHolder.imgOrderStatus.setImageResource(R.drawable.deleted)
        } else if (orderList[position].stateId == Constants.OrderState.EDITED.code) {
            orderHolder.imgOrderStatus.setImageResource(R.drawable.edited)
        } else if (orderList[position].stateId == Constants.OrderState.ORDER_RECIEVED.code) {
            orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateorderedblue)
        } else if (orderList[position].stateId == Constants.OrderState.ONDELIVERY.code) {
            orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateondeliveryblue)
        } else if (orderList[position].stateId == Constants.OrderState.PREPARING.code) {
            orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparingblue)
        }
        // With no completion time, the current moment is shown through Date.toString instead of a
        // formatted value.
        if (orderList[position].completed == null) {
            val date = Date(System.currentTimeMillis())
            orderHolder.tvCustomerDurationList.text = date.toString()
        } else {
            val simpleDateLocalFormat = SimpleDateFormat("dd.MM / HH:mm:ss")
            simpleDateLocalFormat.timeZone = TimeZone.getDefault()
            // On small screens, an order completed today shows only the time,
            // for example "14:07:09". Otherwise the day is included, as "05.03 / 14:07:09".
            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                // Day, month and year are compared separately through the Date getters, so an
                // order from the same day of another year still shows the full date.
                val today = Calendar.getInstance().time// get current date
                val today_day = today.date
                val today_month = today.month

                val itemdate = orderList[position].completed
                val item_date_day = itemdate.date
                val item_date_month = itemdate.month
                if (today_day == item_date_day && today_month == item_date_month && today.year == itemdate.year) {
                    val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
                    simpleDateLocalFormat.timeZone = TimeZone.getDefault()
                    orderHolder.tvCustomerDurationList.text = simpleDateFormat.format(orderList[position].completed)

                } else
                    orderHolder.tvCustomerDurationList.text = simpleDateLocalFormat.format(orderList[position].completed)
            } else
                orderHolder.tvCustomerDurationList.text = simpleDateLocalFormat.format(orderList[position].completed)
        }
        // Order number label is the localized prefix followed by the raw id.
        orderHolder.tvOrderNo.text = mContext?.getString(R.string.OrderNo) + orderList[position].id
        // totalAmount is held in hundredths, e.g. 1250 becomes 12.5 before Util.FormatDecimal; the
        // currency symbol follows after a space.
        orderHolder.tvTotalOrderPriceList.text = Util.FormatDecimal(orderList[position].totalAmount.toDouble() / 100) + " " + AppData.symbollocale
        // Both branches below apply the same striping. Even rows get login_text_color and keep the
        // blue icons set above, while odd rows switch to white text and white icon variants. The
        // branch only changes how the state drawables are loaded.
        if (CustomerHistorySamplePagerItem.selectedActiveOrderId == -1) {
            if (position % 2 == 0) {
                orderHolder.tvOrderNo.setTextColor(mContext!!.resources.getColor(R.color.login_text_color))
                orderHolder.tvOrderTableNo.setTextColor(mContext!!.resources.getColor(R.color.login_text_color))
                orderHolder.tvTotalOrderPriceList.setTextColor(mContext!!.resources.getColor(R.color.login_text_color))
                orderHolder.tvCustomerDurationList.setTextColor(mContext!!.resources.getColor(R.color.login_text_color))
            } else {
                orderHolder.tvOrderNo.setTextColor(Color.WHITE)
                orderHolder.tvOrderTableNo.setTextColor(Color.WHITE)
                orderHolder.tvTotalOrderPriceList.setTextColor(Color.WHITE)
                orderHolder.tvCustomerDurationList.setTextColor(Color.WHITE)

                // Replaces the blue state icon set earlier; these drawables are loaded through
                // LoginActivity's resources with the application theme.
                when // ORDER STATE
                {
                    orderList[position].stateId == Constants.OrderState.ORDER_COMPLETED.code -> orderHolder.imgOrderStatus.setImageDrawable(LoginActivity.getStringResources().getDrawable(R.drawable.orderstatecompleted, Dagger2Application.get().theme))
                    orderList[position].stateId == Constants.OrderState.DELETED.code -> orderHolder.imgOrderStatus.setImageDrawable(LoginActivity.getStringResources().getDrawable(R.drawable.deleted_white, Dagger2Application.get().theme))
                    orderList[position].stateId == Constants.OrderState.EDITED.code -> orderHolder.imgOrderStatus.setImageDrawable(LoginActivity.getStringResources().getDrawable(R.drawable.edited_white, Dagger2Application.get().theme))
                    orderList[position].stateId == Constants.OrderState.ORDER_RECIEVED.code -> orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateordered)
                    orderList[position].stateId == Constants.OrderState.ONDELIVERY.code -> orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery)
                    orderList[position].stateId == Constants.OrderState.PREPARING.code -> orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing)
                }

                // Second pass over the same payments, swapping each visible payment icon to its
                // white variant; the matching rules are the same as in the first pass.
                for (payment in orderList[position].paymentList)
                {
                    if (orderList[position].id == payment.orderId) //PAYMENT
                    {
                        if (payment.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
                            orderHolder.imgCash.visibility = View.VISIBLE
                            orderHolder.imgCash.setImageResource(R.drawable.cashpay_white)
                        }
                        if (payment.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
                            orderHolder.imgCredit.visibility = View.VISIBLE
                            orderHolder.imgCredit.setImageResource(R.drawable.card_white)
                        }
                        for (paymentType in AppData.paymentTypeList)
                            if (payment.paymentTypeCode.toLong() == paymentType.id) {
                                if (paymentType.enabled == 3) {
                                    orderHolder.imgTicket.visibility = View.VISIBLE
                                    orderHolder.imgTicket.setImageResource(R.drawable.paymentlendingwhite)
                                } else {
                                    orderHolder.imgTicket.visibility = View.VISIBLE
                                    orderHolder.imgTicket.setImageResource(R.drawable.yemekfisiwhite)
                                }
                            }
                    }
                }
                when // ORDER TYPE
                {
                    orderList[position].orderType == 0 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertyperestpocket)
                    orderList[position].orderType == 1 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypepocket)
                    orderList[position].orderType == 2 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertyperest)
                    orderList[position].orderType == 3 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypetable)
                    orderList[position].orderType == 4 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonline)
                    orderList[position].orderType == 5 -> orderHolder.imgStatus.setImageResource(R.drawable.cashinwhite) //cash in
                    orderList[position].orderType == 10 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonline)
                    orderList[position].orderType == 6 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser) //online user
                }

            }
        } else {

            // Same even/odd striping as above, used while an active order is selected.
            if (position % 2 == 0) {
                orderHolder.tvOrderNo.setTextColor(mContext!!.resources.getColor(R.color.login_text_color))
                orderHolder.tvOrderTableNo.setTextColor(mContext!!.resources.getColor(R.color.login_text_color))
                orderHolder.tvTotalOrderPriceList.setTextColor(mContext!!.resources.getColor(R.color.login_text_color))
                orderHolder.tvCustomerDurationList.setTextColor(mContext!!.resources.getColor(R.color.login_text_color))
            } else {
                orderHolder.tvOrderNo.setTextColor(Color.WHITE)
                orderHolder.tvOrderTableNo.setTextColor(Color.WHITE)
                orderHolder.tvTotalOrderPriceList.setTextColor(Color.WHITE)
                orderHolder.tvCustomerDurationList.setTextColor(Color.WHITE)

                // Unlike the other branch, all white state icons here are set straight from
                // resource ids.
                when // ORDER STATE
                {
                    orderList[position].stateId == Constants.OrderState.ORDER_COMPLETED.code -> orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatecompleted)
                    orderList[position].stateId == Constants.OrderState.DELETED.code -> orderHolder.imgOrderStatus.setImageResource(R.drawable.deleted_white)
                    orderList[position].stateId == Constants.OrderState.EDITED.code -> orderHolder.imgOrderStatus.setImageResource(R.drawable.edited_white)
                    orderList[position].stateId == Constants.OrderState.ORDER_RECIEVED.code -> orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateordered)
                    orderList[position].stateId == Constants.OrderState.ONDELIVERY.code -> orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstateondelivery)
                    orderList[position].stateId == Constants.OrderState.PREPARING.code -> orderHolder.imgOrderStatus.setImageResource(R.drawable.orderstatepreparing)
                }

                // White payment icons for odd rows, matched exactly as in the blue pass.
                for (payment in orderList[position].paymentList)
                {
                    if (orderList[position].id == payment.orderId) //PAYMENT
                    {
                        if (payment.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
                            orderHolder.imgCash.visibility = View.VISIBLE
                            orderHolder.imgCash.setImageResource(R.drawable.cashpay_white)
                        }
                        if (payment.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
                            orderHolder.imgCredit.visibility = View.VISIBLE
                            orderHolder.imgCredit.setImageResource(R.drawable.card_white)
                        }
                        for (paymentType in AppData.paymentTypeList)
                            if (payment.paymentTypeCode.toLong() == paymentType.id) {
                                if (paymentType.enabled == 3) {
                                    orderHolder.imgTicket.visibility = View.VISIBLE
                                    orderHolder.imgTicket.setImageResource(R.drawable.paymentlendingwhite)
                                } else {
                                    orderHolder.imgTicket.visibility = View.VISIBLE
                                    orderHolder.imgTicket.setImageResource(R.drawable.yemekfisiwhite)
                                }
                            }
                    }
                }
                when // ORDER TYPE
                {
                    orderList[position].orderType == 0 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertyperestpocket)
                    orderList[position].orderType == 1 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypepocket)
                    orderList[position].orderType == 2 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertyperest)
                    orderList[position].orderType == 3 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypetable)
                    orderList[position].orderType == 4 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonline)
                    orderList[position].orderType == 5 -> orderHolder.imgStatus.setImageResource(R.drawable.cashinwhite) //cash in
                    orderList[position].orderType == 10 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonline)
                    orderList[position].orderType == 6 -> orderHolder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser) //online user
                }

            }
        }

    }

    /**
     * viewType is ignored, so every row uses one of two layouts chosen by screen size; both
     * layouts must contain every id that PageHolder looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with mContext rather than parent's context, so mContext must be set before the
        // first cell is created.
        val inflater = LayoutInflater.from(mContext)
        val holder: PageHolder
        // phones and tablets use different cell layouts
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            holder = PageHolder(inflater.inflate(R.layout.activity_cash_register_customer_orders_history_cell, parent, false))
        } else {
            holder = PageHolder(inflater.inflate(R.layout.activity_cash_register_customer_orders_history_cell_tablet, parent, false))
        }
        return holder
    }


    /**
     * Looks up each child view once per created cell, so binding does not repeat the findViewById
     * calls; a missing id in either layout fails here.
     */
    class PageHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val tvOrderNo: TextView = mView.findViewById(R.id.tvOrderNo)
        val tvOrderTableNo: TextView = mView.findViewById(R.id.tvOrderTableNo)
        val imgStatus: ImageView = mView.findViewById(R.id.imgStatus)
        val imgCash: ImageView
        val imgCredit: ImageView
        val imgTicket: ImageView
        val tvTotalOrderPriceList: TextView = mView.findViewById(R.id.txtTotalOrderPrice)
        val imgOrderStatus: ImageView = mView.findViewById(R.id.imgOrderStatus)
        val tvCustomerDurationList: TextView = mView.findViewById(R.id.txtCustomerDuration)
        val llOrder: LinearLayout = mView.findViewById(R.id.llorder)
        val cbLendingOrderSelection: CheckBox = mView.findViewById(R.id.cbLendingOrderSelection)


        /**
         * The payment icons are looked up in the init block; the other local lookups here are not
         * kept.
         */
        init {
            val ll_payment: LinearLayout = mView.findViewById(R.id.paymentll)
            imgCash = mView.findViewById(R.id.imgPaymentCash)
            imgCredit = mView.findViewById(R.id.imgPaymentCredit)
            imgTicket = mView.findViewById(R.id.imgPaymentTicket)
            val txtTable: TextView = mView.findViewById(R.id.txtMealTableStatus)

        }

    }

    /**
     * Clearing before adding leaves exactly one cash active observer. The list lives in AppData,
     * so registering from any adapter replaces the one before it.
     */
    fun registerObserver(cashActiveObserver: CashActiveObserver?) {
        AppData.mCashActiveObservers.clear()
        AppData.mCashActiveObservers.add(cashActiveObserver)
    }

    /**
     * Sends the order id text, the order and the new checkbox state to every history observer; it
     * is called from the checkbox listener after the map is updated.
     */
    fun notifyObservers(stt: String?, order: Order?, isChecked: Boolean) {
        for (mObserver in AppData.mHistoryObservers) {
            mObserver.onDataChanged(stt, order, isChecked)
        }
    }

    /**
     * Sends the tapped order and its meals to every cash active observer; the observers always
     * receive null as the second argument, whatever orders holds.
     */
    fun notifyObservers(activeOrder: Order?, orders: PocketOrder?, mealList: List<Order.OrderMeal>?) {
        for (mObserver in AppData.mCashActiveObservers) {
            mObserver.onDataChanged(activeOrder, null, mealList)
        }
    }

    /**
     * Same replace-then-add rule as the other overload: one history observer at a time, shared
     * through AppData.
     */
    fun registerObserver(historyObserver: HistoryObserver?) {
        AppData.mHistoryObservers.clear()
        AppData.mHistoryObservers.add(historyObserver)
    }
}
