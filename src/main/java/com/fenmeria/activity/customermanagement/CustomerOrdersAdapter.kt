/*
 * Binds a customer's orders to RecyclerView rows, each showing the order number, an optional table
 * number, order-type, state and payment icons, the total and a time. The lending checkboxes are
 * driven by the shared map AppData.historyOperations, keyed by order id. onBindViewHolder reads
 * that map to set each checkbox, and onClickCheckbox toggles the entry and calls notifyObservers.
 * notifyObservers then makes every registered CustomerDetailActivity either show the selection
 * info or clear its screen. Within a bind the order of steps matters: holder state is reset, then
 * default icons are set, then odd rows overwrite colours and icons with their alternate set.
 */
package com.fenmeria.activity.customermanagement

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Order
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The no-arg constructor leaves mContext null and the lateinit fields unset, so getItemCount and
 * binding throw UninitializedPropertyAccessException until orderList, orderService and
 * orderTypeCustomer are assigned; the secondary constructor below sets all of them.
 */
class CustomerOrdersAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Used to inflate rows and to read strings and colours; only the secondary constructor assigns
   * it.
   */
  private var mContext: CustomerDetailActivity? = null
  /**
   * Read by index on every bind and on checkbox clicks, so after any change to it the matching
   * RecyclerView notify call is needed before positions line up again.
   */
  lateinit var orderList: List<Order>

  /**
   * Queried once per bind to find the lending order linked to the row's order.
   */
  lateinit var orderService: OrderService
  /**
   * Checkboxes can only become visible when this is LENDING.
   */
  lateinit var orderTypeCustomer: Constants.OrderTypeCustomer
  /**
   * Read only inside onBindViewHolder, so setting it later takes effect only after the rows are
   * bound again.
   */
  var isCbLendingEnabled = false

  /**
   * Looks up every child view once per holder. The !! throws NullPointerException if the inflated
   * layout lacks one of these ids, and each cast throws ClassCastException if the view has another
   * type.
   */
  class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal val tvOrderNo: TextView
    internal val tvOrderTableNo: TextView
    internal val imgStatus: ImageView
    internal val paymentLL: LinearLayout
    internal val imgCash: ImageView
    internal val imgCredit: ImageView
    internal val imgTicket: ImageView
    internal val txtMealTableStatus: TextView
    internal val tvTotalOrderPriceList: TextView
    internal val imgOrderStatus: ImageView
    internal val tvCustomerDurationList: TextView
    internal val llOrder: LinearLayout
    internal val cbLendingOrderSelection: CheckBox

    init {
      tvOrderNo = (itemView.findViewById<View?>(R.id.tvOrderNo) as TextView?)!!
      tvOrderTableNo = (itemView.findViewById<View?>(R.id.tvOrderTableNo) as TextView?)!!
      imgStatus = (itemView.findViewById<View?>(R.id.imgStatus) as ImageView?)!!
      paymentLL = (itemView.findViewById<View?>(R.id.paymentll) as LinearLayout?)!!
      imgCash = (itemView.findViewById<View?>(R.id.imgPaymentCash) as ImageView?)!!
      imgCredit = (itemView.findViewById<View?>(R.id.imgPaymentCredit) as ImageView?)!!
      imgTicket = (itemView.findViewById<View?>(R.id.imgPaymentTicket) as ImageView?)!!
      txtMealTableStatus = (itemView.findViewById<View?>(R.id.txtMealTableStatus) as TextView?)!!
      tvTotalOrderPriceList =
          (itemView.findViewById<View?>(R.id.txtTotalOrderPrice) as TextView?)!!
      imgOrderStatus = (itemView.findViewById<View?>(R.id.imgOrderStatus) as ImageView?)!!
      tvCustomerDurationList =
          (itemView.findViewById<View?>(R.id.txtCustomerDuration) as TextView?)!!
      llOrder = (itemView.findViewById<View?>(R.id.llorder) as LinearLayout?)!!
      cbLendingOrderSelection =
          (itemView.findViewById<View?>(R.id.cbLendingOrderSelection) as CheckBox?)!!
    }
  }

  /**
   * Reads orderList directly, so it throws if the list was never assigned.
   */
  override fun getItemCount(): Int {
    return orderList.size
  }

  /**
   * Holders are recycled, so every view property that some branch changes must be reset or set
   * again here. Otherwise a row could keep state from the order it showed before.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val pageHolder = holder as PageHolder

    val tmpHashMapPosition = AppData.historyOperations
    for (entry in tmpHashMapPosition.entries) {
      entry.value as Boolean
    }

    // The position is captured when the row is bound, not read again when the click happens.
    pageHolder.llOrder.setOnClickListener {
      onBindDetailClick(position)
    }

    // region init checkbox selection
    val currentOrder: LendingOrder? =
        orderService.getLendingOrderWithOrder(orderList[position].id.toInt())
    // The checkbox is hidden when the order has no lending order or its lending state is PAID. It
    // shows only for an unpaid lending order on a LENDING list with isCbLendingEnabled set.
    // INVISIBLE rather than GONE keeps the row layout the same width either way.
    if ((currentOrder != null && currentOrder.state == Constants.LendingState.PAID.code) ||
        (currentOrder == null)
    ) {
      pageHolder.cbLendingOrderSelection.visibility = View.INVISIBLE
    } else if (orderTypeCustomer == Constants.OrderTypeCustomer.LENDING && isCbLendingEnabled) {
      pageHolder.cbLendingOrderSelection.visibility = View.VISIBLE
    } else {
      pageHolder.cbLendingOrderSelection.visibility = View.INVISIBLE
    }

    run {
      // region Check the position for checkbox selection
      pageHolder.cbLendingOrderSelection.isChecked = false
      // The checkbox is first cleared, then set to the stored Boolean whose key equals this
      // order's id. An order with no entry therefore shows unchecked even on a recycled holder.
      val tmpHashMapPosition = AppData.historyOperations
      for (entry in tmpHashMapPosition.entries) {
        val key = entry.key as Long?
        val value = entry.value as Boolean
        if (key != null && key == orderList[position].id) {
          pageHolder.cbLendingOrderSelection.isChecked = value
        }
      }
      // endregion
    }
    // The click goes through onClickCheckbox rather than the checkbox's own state, so the shared
    // map stays the source of truth.
    pageHolder.cbLendingOrderSelection.setOnClickListener { onClickCheckbox(position) }
    // endregion

    if (position == 0) {
      // Background depends on position and list size. With five rows, 0 gets first, 1 and 3 get
      // odd, 2 gets even and 4 gets last-even. With four rows, 3 gets last-odd.
      pageHolder.llOrder.setBackgroundResource(R.drawable.cash_register_orders_first_item_background)
    } else if (position != 0 && position % 2 == 0 && position != orderList.size - 1) {
      pageHolder.llOrder.setBackgroundResource(R.drawable.cash_register_orders_even_item_background)
    } else if (position != 0 && position % 2 != 0 && position != orderList.size - 1) {
      pageHolder.llOrder.setBackgroundResource(R.drawable.cash_register_orders_odd_item_background)
    } else if (position == orderList.size - 1 && position % 2 == 0) {
      pageHolder.llOrder.setBackgroundResource(
          R.drawable.cash_register_orders_last_even_item_background)
    } else if (position == orderList.size - 1 && position % 2 != 0) {
      pageHolder.llOrder.setBackgroundResource(
          R.drawable.cash_register_orders_last_odd_item_background)
    }

    // A single-row list matches the position-0 branch first, and this line then replaces that
    // background.
    if (orderList.size == 1) {
      pageHolder.llOrder.setBackgroundResource(R.drawable.cash_register_order_info_background)
    }

    // Sets the blue icon set for order-type codes 0 to 6 and 10. Any other code sets nothing here,
    // so the view keeps whatever image it had.
    when (orderList[position].orderType) {
      0 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertyperestpocketblue)
      1 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypepocketblue)
      2 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertyperestblue)
      3 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypetableblue)
      4 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue)
      5 -> pageHolder.imgStatus.setImageResource(R.drawable.cashinblue)
      6 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypeonlineuserblue)
      10 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypeonlinenlue)
    }

    // Only order type 3 shows the table number. The prefix comes from the TableNo string resource
    // followed by tableHistoryId.
    if (orderList[position].orderType == 3) {
      pageHolder.tvOrderTableNo.visibility = View.VISIBLE
      pageHolder.tvOrderTableNo.text = mContext?.getString(R.string.TableNo) + orderList[position].tableHistoryId
    } else {
      pageHolder.tvOrderTableNo.visibility = View.GONE
    }

    // Clears all three payment icons before the loop, so only payments of this order can turn them
    // on again.
    pageHolder.imgCash.setImageResource(0)
    pageHolder.imgCredit.setImageResource(0)
    pageHolder.imgTicket.setImageResource(0)
    pageHolder.imgCash.visibility = View.GONE
    pageHolder.imgCredit.visibility = View.GONE
    pageHolder.imgTicket.visibility = View.GONE
    // Only payments whose orderId equals the row's order id count. Several payments of one type
    // just set the same icon again.
    for (payment in orderList[position].paymentList) {
      if (orderList[position].id == payment.orderId) {
        if (payment.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
          pageHolder.imgCash.visibility = View.VISIBLE
          pageHolder.imgCash.setImageResource(R.drawable.cash_on)
        }
        if (payment.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
          pageHolder.imgCredit.visibility = View.VISIBLE
          pageHolder.imgCredit.setImageResource(R.drawable.credit_on)
        }
        // This check runs for every matching payment, cash and credit included. The ticket icon
        // shows whenever the payment code equals the id of any entry in AppData.paymentTypeList,
        // with green_ticket when that entry's enabled is 3 and ticket_on otherwise.
        run {
          for (pType in AppData.paymentTypeList) {
            if (payment.paymentTypeCode.toLong() == pType.id) {
              if (pType.enabled == 3) {
                pageHolder.imgTicket.visibility = View.VISIBLE
                pageHolder.imgTicket.setImageResource(R.drawable.green_ticket)
              } else {
                pageHolder.imgTicket.visibility = View.VISIBLE
                pageHolder.imgTicket.setImageResource(R.drawable.ticket_on)
              }
            }
          }
        }
      }
    }

    // A state with no branch leaves the state icon unchanged from an earlier bind.
    if (orderList[position].orderState == Constants.OrderState.ORDER_COMPLETED.code) {
      pageHolder.imgOrderStatus.setImageResource(R.drawable.order_completed)
    } else if (orderList[position].orderState == Constants.OrderState.DELETED.code) {
      pageHolder.imgOrderStatus.setImageResource(R.drawable.order_delete)
    } else if (orderList[position].orderState == Constants.OrderState.EDITED.code) {
      pageHolder.imgOrderStatus.setImageResource(R.drawable.order_edit)
    } else if (orderList[position].orderState == Constants.OrderState.ORDER_RECIEVED.code) {
      pageHolder.imgOrderStatus.setImageResource(R.drawable.order_received)
    } else if (orderList[position].orderState == Constants.OrderState.ONDELIVERY.code) {
      pageHolder.imgOrderStatus.setImageResource(R.drawable.order_ondelivery)
    } else if (orderList[position].orderState == Constants.OrderState.PREPARING.code) {
      pageHolder.imgOrderStatus.setImageResource(R.drawable.order_preparing)
    }

    // A null completed shows the current time through Date.toString(). The branches below read
    // completed again, and are reached only when it is not null.
    val date = orderList[position].completed
    if (date == null) {
      pageHolder.tvCustomerDurationList.text = Date(System.currentTimeMillis()).toString()
    } else {
      val sdf: DateFormat = SimpleDateFormat("dd.MM / HH:mm:ss")
      sdf.timeZone = TimeZone.getDefault()
      // On phone layouts, an order whose completed matches today on getDate(), getMonth() and getYear() shows
      // only HH:mm:ss. Otherwise, and on tablets, it shows "dd.MM / HH:mm:ss" in the default time
      // zone.
      if (!ScreenOrientationManager.isScreenSetForTablet) {
        // Each of the three values comes from a fresh Calendar instance; the deprecated Date
        // getters used for the comparison work in the default time zone.
        val today = Calendar.getInstance().time.getDate()
        val tmonth = Calendar.getInstance().time.getMonth()
        val tyear = Calendar.getInstance().time.getYear()
        if (today == orderList[position].completed.getDate() &&
            tmonth == orderList[position].completed.getMonth() &&
            tyear == orderList[position].completed.getYear()) {
          val sdf1: DateFormat = SimpleDateFormat("HH:mm:ss")
          sdf.timeZone = TimeZone.getDefault()
          val strDate1 = sdf1.format(orderList[position].completed)
          pageHolder.tvCustomerDurationList.text = strDate1
        } else {
          pageHolder.tvCustomerDurationList.text =
              sdf.format(orderList[position].completed)
        }
      } else {
        pageHolder.tvCustomerDurationList.text = sdf.format(orderList[position].completed)
      }
    }

    // The order label is the OrderNo string resource followed by the numeric id.
    val orderNo =
        mContext?.getString(R.string.OrderNo) + orderList[position].id
    pageHolder.tvOrderNo.text = orderNo
    // totalAmount is divided by 100 before it is passed to the currency formatter.
    val orderTotalPrice: String = Util.formatPriceWithCurrencySymbol(orderList[position].totalAmount / 100)
    pageHolder.tvTotalOrderPriceList.text = orderTotalPrice
    // Both branches colour even rows with login_text_color and odd rows white. On odd rows they
    // also replace the state, payment and type icons set above with their alternate drawables. The
    // -1 branch loads three state icons through ResourcesCompat with the application theme, while
    // the other branch uses setImageResource for all of them.
    if (CustomerManagementFragment.selectedActiveOrderId == -1L) {
      if (position % 2 == 0) {
        pageHolder.tvOrderNo.setTextColor(
            mContext!!.getResources()!!.getColor(R.color.login_text_color))
        pageHolder.tvOrderTableNo.setTextColor(
            mContext!!.getResources()!!.getColor(R.color.login_text_color))
        pageHolder.tvTotalOrderPriceList.setTextColor(
            mContext!!.getResources()!!.getColor(R.color.login_text_color))
        pageHolder.tvCustomerDurationList.setTextColor(
            mContext!!.getResources()!!.getColor(R.color.login_text_color))
      } else {
        pageHolder.tvOrderNo.setTextColor(Color.WHITE)
        pageHolder.tvOrderTableNo.setTextColor(Color.WHITE)
        pageHolder.tvTotalOrderPriceList.setTextColor(Color.WHITE)
        pageHolder.tvCustomerDurationList.setTextColor(Color.WHITE)
        // Reached only for odd positions, so even rows keep the icons chosen earlier in this bind.
        if (orderList[position].orderState == Constants.OrderState.ORDER_COMPLETED.code) {
          pageHolder.imgOrderStatus.setImageDrawable(
              ResourcesCompat.getDrawable(
                  com.fenmeria.activity.LoginActivity.getStringResources(),
                  R.drawable.order_completed_2,
                  MainApplication.appContext!!.theme))
        } else if (orderList[position].orderState == Constants.OrderState.DELETED.code) {
          pageHolder.imgOrderStatus.setImageDrawable(
              ResourcesCompat.getDrawable(
                  com.fenmeria.activity.LoginActivity.getStringResources(),
                  R.drawable.order_delete_2,
                  MainApplication.appContext!!.theme))
        } else if (orderList[position].orderState == Constants.OrderState.EDITED.code) {
          pageHolder.imgOrderStatus.setImageDrawable(
              ResourcesCompat.getDrawable(
                  com.fenmeria.activity.LoginActivity.getStringResources(),
                  R.drawable.order_edit_2,
                  MainApplication.appContext!!.theme))
        } else if (orderList[position].orderState == Constants.OrderState.ORDER_RECIEVED.code) {
          pageHolder.imgOrderStatus.setImageResource(R.drawable.order_received_2)
        } else if (orderList[position].orderState == Constants.OrderState.ONDELIVERY.code) {
          pageHolder.imgOrderStatus.setImageResource(R.drawable.order_ondelivery_2)
        } else if (orderList[position].orderState == Constants.OrderState.PREPARING.code) {
          pageHolder.imgOrderStatus.setImageResource(R.drawable.order_preparing_2)
        }
        // This loop does not reset the icons; it only swaps drawables for payment types already
        // made visible by the first loop, using the same matching rules.
        for (payment in orderList[position].paymentList) {
          if (orderList[position].id == payment.orderId) {
            if (payment.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
              pageHolder.imgCash.visibility = View.VISIBLE
              pageHolder.imgCash.setImageResource(R.drawable.cash_in)
            }
            if (payment.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
              pageHolder.imgCredit.visibility = View.VISIBLE
              pageHolder.imgCredit.setImageResource(R.drawable.credit_in)
            }
            run {
              for (pType in AppData.paymentTypeList) {
                if (payment.paymentTypeCode.toLong() == pType.id) {
                  if (pType.enabled == 3) {
                    pageHolder.imgTicket.visibility = View.VISIBLE
                    pageHolder.imgTicket.setImageResource(R.drawable.green_ticket_2)
                  } else {
                    pageHolder.imgTicket.visibility = View.VISIBLE
                    pageHolder.imgTicket.setImageResource(R.drawable.ticket_in)
                  }
                }
              }
            }
          }
        }
        // Same code mapping as the first when block, using the alternate drawables. Unlisted codes
        // keep the blue icon set earlier.
        when (orderList[position].orderType) {
          0 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertyperestpocket)
          1 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypepocket)
          2 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertyperest)
          3 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypetable)
          4 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypeonline)
          5 -> pageHolder.imgStatus.setImageResource(R.drawable.cashinwhite)
          6 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser)
          10 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypeonline)
        }
      }
    } else {
      // Reached when CustomerManagementFragment.selectedActiveOrderId holds any value other than
      // -1. The colour and icon rules per row parity are the same as in the branch above.
      if (position % 2 == 0) {
        pageHolder.tvOrderNo.setTextColor(
            mContext!!.getResources()!!.getColor(R.color.login_text_color))
        pageHolder.tvOrderTableNo.setTextColor(
            mContext!!.getResources()!!.getColor(R.color.login_text_color))
        pageHolder.tvTotalOrderPriceList.setTextColor(
            mContext!!.getResources()!!.getColor(R.color.login_text_color))
        pageHolder.tvCustomerDurationList.setTextColor(
            mContext!!.getResources()!!.getColor(R.color.login_text_color))
      } else {
        pageHolder.tvOrderNo.setTextColor(Color.WHITE)
        pageHolder.tvOrderTableNo.setTextColor(Color.WHITE)
        pageHolder.tvTotalOrderPriceList.setTextColor(Color.WHITE)
        pageHolder.tvCustomerDurationList.setTextColor(Color.WHITE)
        if (orderList[position].orderState == Constants.OrderState.ORDER_COMPLETED.code) {
          pageHolder.imgOrderStatus.setImageResource(R.drawable.order_completed_2)
        } else if (orderList[position].orderState == Constants.OrderState.DELETED.code) {
          pageHolder.imgOrderStatus.setImageResource(R.drawable.order_delete_2)
        } else if (orderList[position].orderState == Constants.OrderState.EDITED.code) {
          pageHolder.imgOrderStatus.setImageResource(R.drawable.order_edit_2)
        } else if (orderList[position].orderState == Constants.OrderState.ORDER_RECIEVED.code) {
          pageHolder.imgOrderStatus.setImageResource(R.drawable.order_received_2)
        } else if (orderList[position].orderState == Constants.OrderState.ONDELIVERY.code) {
          pageHolder.imgOrderStatus.setImageResource(R.drawable.order_ondelivery_2)
        } else if (orderList[position].orderState == Constants.OrderState.PREPARING.code) {
          pageHolder.imgOrderStatus.setImageResource(R.drawable.order_preparing_2)
        }
        for (payment in orderList[position].paymentList) {
          if (orderList[position].id == payment.orderId) {
            if (payment.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
              pageHolder.imgCash.visibility = View.VISIBLE
              pageHolder.imgCash.setImageResource(R.drawable.cash_in)
            }
            if (payment.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
              pageHolder.imgCredit.visibility = View.VISIBLE
              pageHolder.imgCredit.setImageResource(R.drawable.credit_in)
            }
            run {
              for (pType in AppData.paymentTypeList) {
                if (payment.paymentTypeCode.toLong() == pType.id) {
                  if (pType.enabled == 3) {
                    pageHolder.imgTicket.visibility = View.VISIBLE
                    pageHolder.imgTicket.setImageResource(R.drawable.green_ticket_2)
                  } else {
                    pageHolder.imgTicket.visibility = View.VISIBLE
                    pageHolder.imgTicket.setImageResource(R.drawable.ticket_in)
                  }
                }
              }
            }
          }
        }
        when (orderList[position].orderType) {
          0 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertyperestpocket)
          1 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypepocket)
          2 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertyperest)
          3 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypetable)
          4 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypeonline)
          5 -> pageHolder.imgStatus.setImageResource(R.drawable.cashinwhite)
          6 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypeonlineuser)
          10 -> pageHolder.imgStatus.setImageResource(R.drawable.ordertypeonline)
        }
      }
    }
  }

  /**
   * Inflates with parent and attachToRoot false, so RecyclerView adds the row itself and the
   * layout params still come from the parent.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view: View =
        LayoutInflater.from(mContext)
            .inflate(R.layout.fragment_customer_detail_order_item, parent, false)
    return PageHolder(view)
  }

  internal fun onBindDetailClick(position: Int) {}

  /**
   * The position is the one captured at bind time and indexes orderList directly. notifyObservers
   * runs synchronously after the map has been updated, so observers see the new selection.
   */
  internal fun onClickCheckbox(position: Int) {
    // Toggles the selection for this order's id. A true entry is removed; otherwise one is stored
    // as true. A missing entry counts as not selected.
    // After an add the map is never empty, so that path always sends "Multi". After a removal,
    // "Clear" is sent only when no selection is left.
    if (AppData.historyOperations[orderList[position].id] == true) {
      AppData.historyOperations.remove(orderList[position].id)
      if (AppData.historyOperations.isNotEmpty()) {
        notifyObservers("Multi")
      } else {
        notifyObservers("Clear")
      }
    } else {
      AppData.historyOperations[orderList[position].id] = true
      if (AppData.historyOperations.isNotEmpty()) {
        notifyObservers("Multi")
      } else {
        notifyObservers("Clear")
      }
    }
  }

  /**
   * Assigns every field the binding code needs. The lending checkboxes start disabled; a caller
   * turns them on by setting isCbLendingEnabled and binding the rows again.
   */
  constructor(
      activity: CustomerDetailActivity,
      orderList: List<Order>,
      orderTypeCustomer: Constants.OrderTypeCustomer,
      orderService: OrderService,
  ) : this() {
    mContext = activity
    this.orderList = orderList
    this.orderTypeCustomer = orderTypeCustomer
    this.orderService = orderService
    isCbLendingEnabled = false
  }

  companion object {
    /**
     * Static, so any code can broadcast a selection change without holding an adapter. Any mode
     * other than "Multi" leads to clearScreen.
     */
    fun notifyObservers(mode: String) {
      for (mHistoryObserver in AppData.mHistoryObservers) {
        // The cast is outside the try block, so a failed cast is not caught here. Only exceptions
        // from the calls inside the block are logged, and after one is logged the loop goes on to
        // the next observer.
        val activity = mHistoryObserver as CustomerDetailActivity
        // paymentMode is set before the branch, so it becomes "MultiSelection" whether the screen
        // is then refreshed or cleared.
        try {
          activity.paymentMode = "MultiSelection"
          if (mode == "Multi") {
            activity.displaySelectionInfo()
          } else {
            activity.clearScreen()
          }
        } catch (e: Exception) {
          activity.log
              .error("CustomerDetailActivity -> onDataChanged() -> Error : " + e.localizedMessage)
        }
      }
    }
  }
}
