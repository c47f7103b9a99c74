package com.fenmeria.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.leinardi.android.speeddial.R.dimen
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.cloud.dagger.Dagger2Application
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.LendingState
import com.fenmeria.model.Constants.OrderState
import com.fenmeria.model.Order
import com.fenmeria.model.PriceInfo
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.reposkitchen.BuildConfig
import com.reposkitchen.R
import org.slf4j.Logger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

/**
 * Fragment that shows one order's details and fills a ShareOrderDetailForm with the same text, so
 * the share output matches what is on screen.
 */
class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {

    /**
     * Set from the order shown by displayOrderDetail. It keeps the last shown id until another
     * order is displayed.
     */
    var orderId: Long = 0

    lateinit var txt_active_user_name: TextView
    lateinit var txtAdressInfo: TextView
    lateinit var txrMessengerName: TextView
    lateinit var txt_active_completed_time: TextView
    lateinit var txt_active_orders_info: TextView
    lateinit var tvOrderState: TextView
    lateinit var tvOrderStateTitle: TextView
    lateinit var llShareDetail: LinearLayout
    lateinit var llInvisible: LinearLayout
    lateinit var llMessengerGone: LinearLayout
    lateinit var llAdressInfoGone: LinearLayout
    lateinit var llgoneDis: LinearLayout
    lateinit var llgoneDistotal: LinearLayout
    lateinit var llTableID: LinearLayout
    lateinit var llPersonCount: LinearLayout
    lateinit var txtOrderNote: TextView
    lateinit var txt_dis_ref: TextView
    lateinit var llDisRef: LinearLayout
    lateinit var txtOrderTableId: TextView
    lateinit var txttotallend: TextView
    lateinit var txtPersonCount: TextView
    lateinit var txtOrderType: TextView
    lateinit var llInfoActiveOrders:LinearLayout
    lateinit var totalPrice: TextView
    lateinit var totalPrice1: TextView
    lateinit var discountActiveprice: TextView
    lateinit var totalAfterDisPrice: TextView
    lateinit var price_info: TextView
    /**
     * Only updated when the shown order has an unpaid lending record. Otherwise it keeps the value
     * from the previous order.
     */
    var debtAmount = 0.0

    /**
     * Points to the same Order instance that is stored in AppData.finalUpdatedOrder and
     * AppData.updatedOrder.
     */
    var orderForDeletion: Order? = null
    lateinit var shareOrderDetailForm: ShareOrderDetailForm
    lateinit var llOrderNote: LinearLayout
    lateinit var llOrderInfo: LinearLayout
    lateinit var llbuttons: LinearLayout
    lateinit var lldebt: LinearLayout

    companion object {

       /**
        * Must be assigned before displayOrderDetail runs. Its first line logs outside the try, so
        * an unset logger throws to the caller.
        */
       lateinit var log: Logger
    }

    /**
     * Fills every detail view and a new share form for one order. Steps before the try run
     * unguarded. Inside the try, any Throwable stops the remaining steps and leaves the views as
     * far as they got.
     */
    fun displayOrderDetail(orderData: Order, orderMealList: List<Order.OrderMeal>) {
        log.info("CashRegisterAddresManagementKotlin-> displayOrderDetail")

        // A fresh form on each call, so fields from a previously shown order never leak into this
        // one's share text.
        shareOrderDetailForm = ShareOrderDetailForm()
        llInfoActiveOrders.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle, Dagger2Application.get()!!.theme)
        txt_active_orders_info.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        // The detail panels are made visible before any data is loaded. They stay visible even if
        // loading fails in the try below.
        llShareDetail.setVisibility(View.VISIBLE)
        llInvisible.setVisibility(View.VISIBLE)
        try {
            orderId = orderData.id

            // The lookup takes an Int, so the Long id is narrowed here.
            val lendingOrder = orderService.getLendingOrderWithOrder(orderId.toInt())
            // The debt row and its buttons appear only when a lending record exists and is not yet
            // PAID.
            if (lendingOrder == null || (lendingOrder!!.state == LendingState.PAID.code)){
                llbuttons!!.setVisibility(View.INVISIBLE)
                lldebt!!.setVisibility(View.INVISIBLE)
            }else{
                llbuttons!!.setVisibility(View.VISIBLE)
                lldebt!!.setVisibility(View.VISIBLE)
                debtAmount = lendingOrder!!.debt
                txttotallend!!.setText(Util.FormatDecimal(debtAmount) + " " + AppData.symbollocale)
            }
            var orderHistoryEditList = orderService.getOrderEditHistoryList(orderData)
            var orderMealPropertyList = orderService.getOrderMealPropertyListByOrder(orderId)
            // An empty live list is taken to mean the order was archived, so the archive tables
            // are read instead.
            if (orderMealPropertyList.size == 0) {
                orderMealPropertyList = orderService.getArchieveOrderMealPropertyListByOrder(orderId)
            }
            var paymentList = orderService.getOrderPaymentList(orderData.id)


            // Same archive fallback as for the meal properties, applied to payments.
            if (paymentList.size == 0) {
                paymentList = orderService.getArchiveOrderPaymentListByOrder(orderId)
            }
            val user = userService.getUser(orderData.getUserId().toInt())
            val userName: String = user.getUsername()
            val totalAmount = orderData.totalAmount

            // Cleared here and refilled only at the end of the try. If a step in between throws,
            // the list stays empty.
            AppData.finalUpdatedPropertiesList.clear()
            val price_info = ArrayList<PriceInfo>()
            val sdfTimeZone = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdfTimeZone.timeZone = TimeZone.getDefault()
            for (paymentType in paymentList) {

                if (paymentType.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
                    // Stored amounts are divided by 100 for display, e.g. 1500 becomes 15.
                    val p = PriceInfo(paymentType.paymentType, paymentType.amount / 100)
                    price_info.add(p)
                }
                if (paymentType.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
                    val p = PriceInfo(paymentType.paymentType, paymentType.amount / 100)
                    price_info.add(p)

                }
                // Any other payment is listed when its code matches an entry in
                // AppData.paymentTypeList. A code that matches nothing produces no entry.
                for (pt in AppData.paymentTypeList) {
                    if (paymentType.paymentTypeCode == pt.id) {
                        val p = PriceInfo(paymentType.paymentType, paymentType.amount / 100)
                        price_info.add(p)
                    }
                }
            }


            // totalAmount is already after discount, so the subtotal adds the discount back.
            // Example: total 9000, discount 1000 gives 10 + 90 = 100.
            if (orderData.discount != null && orderData.discount.amount > 0) {
                llgoneDis!!.setVisibility(View.VISIBLE)
                llgoneDistotal!!.setVisibility(View.VISIBLE)
                totalPrice.setText(R.string.araTotal)
                totalPrice1.setText(Util.FormatDecimal(orderData.discount.amount / 100 + totalAmount / 100) + " " + AppData.symbollocale)
                shareOrderDetailForm!!.setSubtotal(totalPrice.getText().toString() + totalPrice1.getText().toString())

                discountActiveprice.setText(Util.FormatDecimal(orderData.discount.amount / 100) + AppData.symbollocale)
                totalAfterDisPrice.setText(Util.FormatDecimal(orderData.totalAmount / 100) + " " + AppData.symbollocale)
                shareOrderDetailForm!!.setTotalPrice(LoginActivity.getStringResources().getString(R.string.Total) +":" + totalAfterDisPrice.getText().toString())
                shareOrderDetailForm!!.setDiscount(LoginActivity.getStringResources().getString(R.string.Discount) + ":" + discountActiveprice.getText().toString())

            } else {
                // INVISIBLE keeps the discount rows' space in the layout, so the totals below do
                // not shift.
                llgoneDis!!.setVisibility(View.INVISIBLE)
                llgoneDistotal!!.setVisibility(View.INVISIBLE)
                totalPrice1.setText(Util.FormatDecimal(totalAmount / 100) + " " + AppData.symbollocale + " ")
                totalPrice.setText(LoginActivity.getStringResources().getString(R.string.Total) + " : ")
                shareOrderDetailForm!!.setTotalPrice(totalPrice.getText().toString() + totalPrice1.getText().toString())
            }
            val order = orderService.getOrder(orderData.id)
            if(order.id <= 0) {
                // Unpaid part of the order is listed as a tick entry
                val totalPayAmount = dimen.getTotalPaymentAmount(price_info)
                // With no recorded payments the whole total is listed under the tick label. With a
                // partial payment only the remainder is listed. When payments reach the total,
                // nothing is added.
                if(totalPayAmount == 0.0) {
                    val p = PriceInfo(LoginActivity.getStringResources().getString(R.string.tick), totalAmount / 100)
                    price_info.add(p)
                } else if(totalPayAmount < totalAmount) {
                    val p = PriceInfo(LoginActivity.getStringResources().getString(R.string.tick), (totalAmount-totalPayAmount) / 100)
                    price_info.add(p)
                }
            }
            // The local list shadows the property of the same name. this.price_info is the
            // TextView, and it receives the list's toString().
            this.price_info.setText(price_info.toString())
            shareOrderDetailForm!!.setPaymentInfo(this.price_info.getText().toString())

            txt_active_user_name.setText(userName)
            shareOrderDetailForm!!.setOrderuser(LoginActivity.getStringResources().getString(R.string.Orderer) + userName)

            // The trailing space and the single space inside the pattern make split give the date
            // at index 0 and the time at index 1. "kk" gives hours 1 to 24, so midnight shows as
            // 24.
            val sdf = SimpleDateFormat("yyyy-MM-dd kk:mm:ss ")
            sdf.timeZone = TimeZone.getDefault()
            val currentDate1 = sdf.format(Date(System.currentTimeMillis()))
            val cDateMatchwithlast = currentDate1.split(" ".toRegex()).toTypedArray()
            val orderDateMatch = sdf.format(orderData.getCreated())
            val orderDateMatchlast = orderDateMatch.split(" ".toRegex()).toTypedArray()
            // Both dates use the device default time zone. Only the date part is compared, so an
            // order from today shows just its time plus a label.
            if (cDateMatchwithlast[0] == orderDateMatchlast[0]) {
                val orderDateMatchlast1 = sdf.format(orderData.getCreated()).split(" ".toRegex()).toTypedArray()
                txt_active_completed_time.setText(orderDateMatchlast1[1] + " (" + LoginActivity.getStringResources().getString(R.string.report38) + ")")
            } else {
                txt_active_completed_time.setText(sdf.format(orderData.getCreated()))
            }
            shareOrderDetailForm!!.setCreated(LoginActivity.getStringResources().getString(R.string.Order_Time) + txt_active_completed_time.getText())
            var currentOrdername: String? = null
            // Every flavor except REPOS, REPOS_PLAY_STORE and WAITER uses the "Sale" wording for
            // states. Those three use the "Order" wording. A state that matches no branch leaves
            // currentOrdername null.
            if (FlavorType.REPOS.description != BuildConfig.FLAVOR && FlavorType.REPOS_PLAY_STORE.description != BuildConfig.FLAVOR && FlavorType.WAITER.description != BuildConfig.FLAVOR) {
                if (orderData.stateId == OrderState.ORDER_COMPLETED.code) {
                    currentOrdername = getString(R.string.SaleState_Completed)
                } else if (orderData.stateId == OrderState.DELETED.code) {
                    currentOrdername = getString(R.string.SaleState_Canceled)
                } else if (orderData.stateId == OrderState.EDITED.code) {
                    currentOrdername = getString(R.string.SaleState_Edited)
                } else if (orderData.stateId == OrderState.ORDER_RECIEVED.code) {
                    currentOrdername = getString(R.string.Sale_Recieved)
                } else if (orderData.stateId == OrderState.MERGED.code) {
                    currentOrdername = getString(R.string.orderStateMerged)
                } else if (orderData.stateId == OrderState.LINKED.code) {
                    currentOrdername = getString(R.string.orderStateLinked)
                } else if (orderData.stateId == OrderState.ACCEPTED.code) {
                    currentOrdername = getString(R.string.orderStateAccepted)
                } else if (orderData.stateId == OrderState.REJECTED.code) {
                    currentOrdername = getString(R.string.orderStateRejected)
                } else if (orderData.stateId == OrderState.PREPARING.code) {
                    currentOrdername = getString(R.string.orderStatePreparing)
                } else if (orderData.stateId == OrderState.ONDELIVERY.code) {
                    currentOrdername = getString(R.string.orderStateOnDelivery)
                }
            } else {
                if (orderData.stateId == OrderState.ORDER_COMPLETED.code) {
                    currentOrdername = getString(R.string.OrderState_Completed)
                } else if (orderData.stateId == OrderState.DELETED.code) {
                    currentOrdername = getString(R.string.OrderState_Canceled)
                } else if (orderData.stateId == OrderState.EDITED.code) {
                    currentOrdername = getString(R.string.OrderState_Edited)
                } else if (orderData.stateId == OrderState.ORDER_RECIEVED.code) {
                    currentOrdername = getString(R.string.Order_Recieved)
                } else if (orderData.stateId == OrderState.MERGED.code) {
                    currentOrdername = getString(R.string.orderStateMerged)
                } else if (orderData.stateId == OrderState.LINKED.code) {
                    currentOrdername = getString(R.string.orderStateLinked)
                } else if (orderData.stateId == OrderState.ACCEPTED.code) {
                    currentOrdername = getString(R.string.orderStateAccepted)
                } else if (orderData.stateId == OrderState.REJECTED.code) {
                    currentOrdername = getString(R.string.orderStateRejected)
                } else if (orderData.stateId == OrderState.PREPARING.code) {
                    currentOrdername = getString(R.string.orderStatePreparing)
                } else if (orderData.stateId == OrderState.ONDELIVERY.code) {
                    currentOrdername = getString(R.string.orderStateOnDelivery)
                }
            }

            // Each order type decides which rows of llOrderInfo remain. removeView drops a row
            // from the layout entirely, while INVISIBLE alone would keep its space. Removing a
            // view that is not attached does nothing.
            if (orderData.orderType == 0) {
                //POCKET ORDER
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    // A missing note detaches the row, so it takes no space in the info list.
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.Restaurant_Pocket_Order))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)

                llOrderInfo!!.removeView(llTableID)
                llOrderInfo!!.removeView(llPersonCount)
                llTableID!!.setVisibility(View.INVISIBLE)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 1) {
                //DELIVERY ORDER
                initOrderInfosView()
                // Detached first so the addView calls below can put it back last. addView throws
                // if the view already has a parent.
                llOrderInfo!!.removeView(llDisRef)
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                // The order of these addView calls sets the row order: address, then courier, then
                // discount reference. If either row is still attached, addView throws and the
                // catch skips the rest.
                llOrderInfo!!.addView(llAdressInfoGone)
                llOrderInfo!!.addView(llMessengerGone)
                llOrderInfo!!.addView(llDisRef)
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.Address_Pocket_Order))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.VISIBLE)
                llAdressInfoGone!!.setVisibility(View.VISIBLE)
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                // When no live pocket order exists, the archived one is read instead. The archive
                // result is used without a null check.
                val pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderData.id)
                if (pocketOrder != null) {
                    // An empty courier name is shown as the "not entered" text, and the share form
                    // copies whichever text is displayed.
                    if (pocketOrder.getMessenger() == "") {
                        txrMessengerName!!.setText(LoginActivity.getStringResources().getString(R.string.Not_Inputed))
                    } else {
                        txrMessengerName!!.setText(pocketOrder.getMessenger())
                    }
                    shareOrderDetailForm!!.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName!!.getText())
                    txtAdressInfo!!.setText(pocketOrder.getCustomer().getAddress1())
                    shareOrderDetailForm!!.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo!!.getText())
                } else {
                    val archivePocketOrder = pocketOrderService.getArchivePocketOrderFromOrderId(orderData.id)
                    if (archivePocketOrder.getMessenger() == "") {
                        txrMessengerName!!.setText(LoginActivity.getStringResources().getString(R.string.Not_Inputed))
                    } else {
                        txrMessengerName!!.setText(archivePocketOrder.getMessenger())
                    }
                    shareOrderDetailForm!!.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName!!.getText())
                    txtAdressInfo!!.setText(archivePocketOrder.getCustomer().getAddress1())
                    shareOrderDetailForm!!.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo!!.getText())
                }
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 2) {
                //LOCAL ORDER
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                // BUPOS flavors call local orders quick orders. Every other flavor uses the
                // restaurant-order label.
                if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                    txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.quick_Order))
                } else {
                    txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.Restaurant_Order))
                }
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 3) {
                //TABLE ORDER
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                val table = tableService.getTable(orderData.table_ID)
                llTableID!!.setVisibility(View.VISIBLE)
                llPersonCount!!.setVisibility(View.VISIBLE)
                txtPersonCount!!.setText(orderData.person_count.toString())
                txtOrderTableId!!.setText(table.tableName)
                shareOrderDetailForm!!.setTableName(LoginActivity.getStringResources().getString(R.string.OrderTableId) + txtOrderTableId!!.getText())
                // A table whose order type is not NORMAL is treated as an online table order. This
                // also replaces the user name set earlier with the online-order label.
                if (table.getTableordertype() == Constants.TableOrderType.NORMAL.code) {
                    txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.Table_Order))
                } else {
                    txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.onlinetableorder))
                    txt_active_user_name!!.setText(LoginActivity.getStringResources().getString(R.string.onlineorder))
                }
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)
            } else if (orderData.orderType == 4) {
                //ONLINE ORDER
                initOrderInfosView()
                llOrderInfo!!.removeView(llDisRef)
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                // The courier row is added and then detached again right away. The net result is
                // that only the address row and then the discount reference row follow. Later
                // visibility changes to the courier row do not affect the layout.
                llOrderInfo!!.addView(llAdressInfoGone)
                llOrderInfo!!.addView(llMessengerGone)
                llOrderInfo!!.addView(llDisRef)
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.onlineorder))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.VISIBLE)
                llAdressInfoGone!!.setVisibility(View.VISIBLE)
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                // Same live-then-archive pocket order lookup as for delivery orders.
                val pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderData.id)
                if (pocketOrder != null) {
                    if (pocketOrder.getMessenger() == "") {
                        txrMessengerName!!.setText(LoginActivity.getStringResources().getString(R.string.Not_Inputed))
                    } else {
                        txrMessengerName!!.setText(pocketOrder.getMessenger())
                    }
                    shareOrderDetailForm!!.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName!!.getText())
                    txtAdressInfo!!.setText(pocketOrder.getCustomer().getAddress1())
                    shareOrderDetailForm!!.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo!!.getText())
                } else {
                    val archivePocketOrder = pocketOrderService.getArchivePocketOrderFromOrderId(orderData.id)
                    if (archivePocketOrder.getMessenger() == "") {
                        txrMessengerName!!.setText(LoginActivity.getStringResources().getString(R.string.Not_Inputed))
                    } else {
                        txrMessengerName!!.setText(archivePocketOrder.getMessenger())
                    }
                    shareOrderDetailForm!!.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName!!.getText())
                    txtAdressInfo!!.setText(archivePocketOrder.getCustomer().getAddress1())
                    shareOrderDetailForm!!.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo!!.getText())
                }
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 5) {
                //ADD MONEY
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.addmoney))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            } else if (orderData.orderType == 6) {
                //ONLINE CASH ORDER
                initOrderInfosView()
                if (orderData.userNote != null) {
                    llOrderNote!!.setVisibility(View.VISIBLE)
                    txtOrderNote!!.setText(orderData.userNote.toString())
                    shareOrderDetailForm!!.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote!!.getText())
                } else {
                    llOrderNote!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llOrderNote)
                }
                if (orderData.getDiscount() != null) {
                    llDisRef!!.setVisibility(View.VISIBLE)
                    txt_dis_ref!!.setText(orderData.getDiscount().getReference().toString())
                    shareOrderDetailForm!!.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.getText())
                } else {
                    llDisRef!!.setVisibility(View.INVISIBLE)
                    llOrderInfo!!.removeView(llDisRef)
                }
                txtOrderType!!.setText(LoginActivity.getStringResources().getString(R.string.onlinecashorder))
                shareOrderDetailForm!!.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType!!.getText())
                llMessengerGone!!.setVisibility(View.INVISIBLE)
                llAdressInfoGone!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llMessengerGone)
                llOrderInfo!!.removeView(llAdressInfoGone)
                llOrderInfo!!.removeView(llTableID)
                llTableID!!.setVisibility(View.INVISIBLE)
                llOrderInfo!!.removeView(llPersonCount)
                llPersonCount!!.setVisibility(View.INVISIBLE)
            }
            // Refilled only after the view setup succeeds, in either the live or the archived form
            // chosen above.
            AppData.finalUpdatedPropertiesList.addAll(orderMealPropertyList)
            // A null state name shows an empty text.
            tvOrderState!!.setText(currentOrdername)

            // Same flavor split as for the state names, so the title uses "Sale" or "Order" to
            // match.
            if (FlavorType.REPOS.description != BuildConfig.FLAVOR && FlavorType.REPOS_PLAY_STORE.description != BuildConfig.FLAVOR && FlavorType.WAITER.description != BuildConfig.FLAVOR) {
                txt_active_orders_info!!.setText(LoginActivity.getStringResources().getString(R.string.Sale) + " " + orderData.id + " " + getString(R.string.Info))
            } else {
                txt_active_orders_info!!.setText(LoginActivity.getStringResources().getString(R.string.Order) + " " + orderData.id + " " + getString(R.string.Info))
            }

            shareOrderDetailForm!!.setTitle(txt_active_orders_info!!.getText().toString())
            // Built from the title view's text, so it follows whatever label the layout shows
            // before the state name.
            shareOrderDetailForm!!.setOrderState(tvOrderStateTitle!!.getText().toString() + currentOrdername)

            // One shared instance. Later edits through orderForDeletion or either AppData field
            // are seen by all three.
            orderForDeletion = orderData
            orderData.orderMealList = orderData.orderMealList
            AppData.finalUpdatedOrder = orderData
            orderForDeletion!!.setOrderMealList(orderData.orderMealList)
            AppData.updatedOrder = orderData
            // Receives the property list after the archive fallback, so archived orders still show
            // their meal options.
            displayOrderDetailInfo(orderMealList, orderMealPropertyList, orderHistoryEditList)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


}
