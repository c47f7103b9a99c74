package com.fenmeria.activity.onlineorders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.dao.OrderDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.PriceInfo
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone
import kotlin.math.abs

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Shows the detail panel of one online order and answers order, printer and cloud-sync callbacks.
 * Every view field must be bound before displayOrderDetail runs, or the lateinit access throws.
 */
class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed, PrinterObserver,
    CloudSyncObserver {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(OnlineOrdersFragment::class.java)
        /**
         * Static, so every instance shares it. It holds the order type of the last order passed to
         * displayOrderDetail, or 0 until one is shown.
         */
        @JvmField
        var finalOrderType: Int = 0
    }

    lateinit var orderSelected: Order
    lateinit var shareOrderDetailForm: ShareOrderDetailForm
    /**
     * Id of the order on screen. It is set inside the try block, so it keeps the previous id if
     * the call fails before that point.
     */
    @JvmField
    var orderId = 0L

    //orders Infos views
    lateinit var tvTaxName: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var totalAfterDisPrice: TextView
    lateinit var totalPrice1: TextView
    lateinit var discountActiveprice: TextView
    lateinit var llReport: LinearLayout
    lateinit var ll_active_visibility: CoordinatorLayout
    lateinit var llShareDetail: LinearLayout
    lateinit var llaftercompletedbot: ConstraintLayout
    lateinit var llnewOrderbot: ConstraintLayout
    lateinit var llcompleteButtonsbot: ConstraintLayout
    lateinit var llstatebutttonsbot: ConstraintLayout
    lateinit var llstatebutttonstop: ConstraintLayout
    lateinit var llcompleteButtonstop: ConstraintLayout
    lateinit var llaftercompletedtop: ConstraintLayout
    lateinit var llnewOrdertop: ConstraintLayout
    lateinit var mLayout: SlidingUpPanelLayout
    lateinit var llInfo: LinearLayout
    lateinit var txtOrderType: TextView
    lateinit var txtAdressInfo: TextView
    lateinit var txtName: TextView
    lateinit var txtPhone: TextView
    lateinit var llOrderInfo: LinearLayout
    lateinit var llAdressInfoGone: LinearLayout
    lateinit var llOrderNote: LinearLayout
    lateinit var llDisRef: LinearLayout
    lateinit var llgoneTax: LinearLayout
    lateinit var llgoneDis: LinearLayout
    lateinit var llgoneDistotal: LinearLayout
    lateinit var totalPrice: TextView
    lateinit var price_info: TextView
    lateinit var txt_active_user_name: TextView
    lateinit var txt_active_completed_time: TextView
    lateinit var txt_active_orders_info: TextView
    lateinit var txt_dis_ref: TextView
    lateinit var payment: StringBuilder

    lateinit var txtOrderNote: TextView

    lateinit var orderService: OrderService
    lateinit var userService: UserService
    lateinit var pocketOrderService: PocketOrderServiceImpl

    /**
     * Fills the panel for selectedOrder: totals, payments, user, time, state bars, note, address
     * and discount reference. It then hands bList and the loaded item lists to
     * displayOrderDetailInfo. Money fields on the order hold hundredths, so 1250 is shown as
     * 12.50.
     */
    fun displayOrderDetail(
        selectedOrder: Order,
        bList: ArrayList<*>
    ) {

        log.info("CashRegisterOnlineOrders-> displayOrderDetail")

        orderSelected = selectedOrder
        shareOrderDetailForm = ShareOrderDetailForm()

        // The sliding panel is only enabled and expanded on a phone layout. On other layouts its
        // state is left as it was.
        if (ScreenOrientationManager.isScreenSetForPhone()) {
            mLayout.isEnabled = true
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
            llInfo.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.white_rectangle,
                MainApplication.appContext!!.theme
            )
            txt_active_orders_info.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
        }

        llReport.visibility = View.GONE
        llShareDetail.visibility = View.VISIBLE
        ll_active_visibility.visibility = View.VISIBLE
        // Any Throwable is only printed. A failure partway through leaves the views holding a mix
        // of this order and the previous one.
        try {
            orderId = selectedOrder.id
            // These casts need the concrete service and DAO types. Any other implementation throws
            // ClassCastException, which the catch swallows.
            val orderEditHistoryList = (orderService as OrderServiceImpl).getOrderEditHistoryList(selectedOrder)
            val orderItemOptionList =
                ((orderService as OrderServiceImpl).orderDao as OrderDaoImpl).getOrderItemOptionListByOrderId(
                    orderId
                )
            val orderProductList =
                ((orderService as OrderServiceImpl).orderDao as OrderDaoImpl).getOrderItemProductListByOrderId(
                    orderId
                )
            val pList = (orderService as OrderServiceImpl).getOrderPaymentList(selectedOrder.id)

            val orderTotalAmount = selectedOrder.totalAmount
            val userHistoryId = selectedOrder.userHistoryId
            val userHistory = (userService as UserServiceImpl)
                .getUserHistoryWithHID(userHistoryId)
            val userHistoryName = userHistory.userName
            // Cleared here but refilled only near the end. If a step in between throws, the list
            // stays empty.
            AppData.finalUpdatedPropertiesList.clear()

            val priceInfos: ArrayList<PriceInfo> =
                ArrayList<PriceInfo>()
            val created: String
            val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            df.timeZone = TimeZone.getDefault()
            // Only cash, credit card, and codes listed in AppData.paymentTypeList reach the
            // breakdown. A payment with any other code is not shown. Amounts are hundredths: 2500
            // becomes 25.00.
            for (payment in pList) {
                if (payment.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
                    priceInfos.add(
                        PriceInfo(
                            payment.paymentType, payment.amount / 100.0
                        )
                    )
                }
                if (payment.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
                    priceInfos.add(
                        PriceInfo(
                            payment.paymentType, payment.amount / 100.0
                        )
                    )
                }
                for (s in AppData.paymentTypeList) {
                    if (payment.paymentTypeCode == s.id) {
                        priceInfos.add(
                            PriceInfo(
                                payment.paymentType, payment.amount / 100.0
                            )
                        )
                    }
                }
            }


            //Discount variables
            if (selectedOrder.discount != null && selectedOrder.discount.amount > 0 && selectedOrder.tax != null && selectedOrder.tax.amount != 0.0) {

                // Discount and tax together. The subtotal is rebuilt from the stored total by
                // adding the discount back and taking the tax out.
                llgoneDis.visibility = View.VISIBLE
                llgoneTax.visibility = View.VISIBLE
                llgoneDistotal.visibility = View.VISIBLE
                totalPrice.setText(R.string.araTotal)
                val selectedTaxAmount = selectedOrder.tax.amount / 100.0
                val taxAmount: Double
                // A negative tax is not subtracted from the subtotal. The tax row below still
                // shows its absolute value.
                taxAmount = if (selectedTaxAmount > 0) {
                    selectedTaxAmount
                } else {
                    0.0
                }
                val totalAmount =
                    orderTotalAmount / 100.0
                // With totalAmount 1000, discount 200 and tax 150: 10.00 + 2.00 - 1.50 = 10.50.
                // With tax -150 instead, the subtotal is 12.00 and the tax row shows 1.50.
                val total = totalAmount + selectedOrder.discount.amount / 100.0 - taxAmount
                val d = Util.FormatDecimal(total)
                if (AppData.isSymbolOnLeft) {
                    totalPrice1.text =
                        AppData.symbollocale + " " + d
                } else {
                    totalPrice1.text =
                        d + " " + AppData.symbollocale
                }
                shareOrderDetailForm.subtotal =
                    totalPrice.text.toString() + totalPrice1.text.toString()


                val dis = Util.FormatDecimal(selectedOrder.discount.amount / 100.0)
                if (AppData.isSymbolOnLeft) {
                    discountActiveprice.text =
                        AppData.symbollocale + " " + dis
                } else {
                    discountActiveprice.text =
                        dis + " " + AppData.symbollocale
                }


                // abs makes the displayed tax non-negative even when the stored amount is below
                // zero.
                val tax = Util.FormatDecimal(
                    abs(
                        selectedOrder.tax.amount / 100.0
                    )
                )
                if (AppData.isSymbolOnLeft) {
                    tvTaxAmount.text = AppData.symbollocale + " " + tax
                } else {
                    tvTaxAmount.text = tax + " " + AppData.symbollocale
                }
                // The label reads name, then "(%", the percentage and ")". For a tax named VAT at
                // 18 it reads VAT(%18).
                tvTaxName.text = selectedOrder.tax.taxName + "(%" + selectedOrder.tax.percentage + ")"


                //Total Amount after Discount

                val totalPrice = Util.FormatDecimal(
                    selectedOrder.totalAmount / 100.0
                )
                if (AppData.isSymbolOnLeft) {
                    totalAfterDisPrice.text =
                        AppData.symbollocale + " " + totalPrice
                } else {
                    totalAfterDisPrice.text =
                        totalPrice + " " + AppData.symbollocale
                }
                shareOrderDetailForm.totalPrice = LoginActivity.getStringResources()
                    .getString(R.string.Total) + ":" + totalAfterDisPrice.text.toString()
                shareOrderDetailForm.setDiscount(
                    LoginActivity.getStringResources()
                        .getString(R.string.Discount) + ":" + discountActiveprice.text.toString()
                )


            } else if (selectedOrder.discount != null && selectedOrder.discount.amount > 0) {

                // Discount only. The tax row is INVISIBLE rather than GONE, so it still takes up
                // its space.
                llgoneDis.visibility = View.VISIBLE
                llgoneTax.visibility = View.INVISIBLE
                llgoneDistotal.visibility = View.VISIBLE
                totalPrice.setText(R.string.araTotal)
                val totalAmount =
                    orderTotalAmount / 100.0
                // With totalAmount 800 and discount 200, the subtotal is 8.00 + 2.00 = 10.00 and
                // the total line shows 8.00.
                val total = totalAmount + selectedOrder.discount.amount / 100.0
                val d = Util.FormatDecimal(total)
                if (AppData.isSymbolOnLeft) {
                    totalPrice1.text =
                        AppData.symbollocale + " " + d
                } else {
                    totalPrice1.text =
                        d + " " + AppData.symbollocale
                }
                shareOrderDetailForm.subtotal =
                    totalPrice.text.toString() + totalPrice1.text.toString()

                val selectedDis =
                    selectedOrder.discount.amount / 100.0
                val dis = Util.FormatDecimal(selectedDis)
                if (AppData.isSymbolOnLeft) {
                    discountActiveprice.text =
                        AppData.symbollocale + " " + dis
                } else {
                    discountActiveprice.text =
                        dis + " " + AppData.symbollocale
                }
                //Total Amount after Discount
                val totalPrice = Util.FormatDecimal(
                    selectedOrder.totalAmount / 100.0
                )
                if (AppData.isSymbolOnLeft) {
                    totalAfterDisPrice.text =
                        AppData.symbollocale + " " + totalPrice
                } else {
                    totalAfterDisPrice.text =
                        totalPrice + " " + AppData.symbollocale
                }
                shareOrderDetailForm.totalPrice = LoginActivity.getStringResources()
                    .getString(R.string.Total) + ":" + totalAfterDisPrice.text.toString()
                shareOrderDetailForm.setDiscount(
                    LoginActivity.getStringResources()
                        .getString(R.string.Discount) + ":" + discountActiveprice.text.toString()
                )


            } else if (selectedOrder.tax != null && selectedOrder.tax.amount != 0.0) {

                // Tax only. A non-zero tax, including a negative one, opens this branch. A
                // discount of 0 or less is treated as no discount.
                llgoneTax.visibility = View.VISIBLE
                llgoneDis.visibility = View.INVISIBLE
                llgoneDistotal.visibility = View.VISIBLE
                totalPrice.setText(R.string.araTotal)
                val selectedTaxAmount =
                    selectedOrder.tax.amount / 100.0
                var taxAmount = 0.0
                if (selectedTaxAmount > 0) {
                    taxAmount = selectedTaxAmount
                }
                val totalAmount =
                    orderTotalAmount / 100.0
                // With totalAmount 1180 and tax 180: 11.80 - 1.80 = 10.00. A negative tax leaves
                // the subtotal equal to the total.
                val total = totalAmount - taxAmount
                val d = Util.FormatDecimal(total)
                if (AppData.isSymbolOnLeft) {
                    totalPrice1.text =
                        AppData.symbollocale + " " + d
                } else {
                    totalPrice1.text =
                        d + " " + AppData.symbollocale
                }
                shareOrderDetailForm.subtotal =
                    totalPrice.text.toString() + totalPrice1.text.toString()
                val selectedTax =
                    selectedOrder.tax.amount / 100.0
                val tax = Util.FormatDecimal(abs(selectedTax))
                if (AppData.isSymbolOnLeft) {
                    tvTaxAmount.text = AppData.symbollocale + " " + tax
                } else {
                    tvTaxAmount.text = tax + " " + AppData.symbollocale
                }
                tvTaxName.text = selectedOrder.tax.taxName + "(%" + selectedOrder.tax.percentage + ")"
                //Total Amount after Discount
                val totalPrice = Util.FormatDecimal(
                    selectedOrder.totalAmount / 100.0
                )
                if (AppData.isSymbolOnLeft) {
                    totalAfterDisPrice.text =
                        AppData.symbollocale + " " + totalPrice
                } else {
                    totalAfterDisPrice.text =
                        totalPrice + " " + AppData.symbollocale
                }

                shareOrderDetailForm.totalPrice = LoginActivity.getStringResources()
                    .getString(R.string.Total) + ":" + totalAfterDisPrice.text.toString()
                shareOrderDetailForm.setDiscount(
                    LoginActivity.getStringResources()
                        .getString(R.string.Discount) + ":" + discountActiveprice.text.toString()
                )


            } else {

                // No discount and no tax. Only the plain total is shown, and shareOrderDetailForm
                // gets no subtotal or discount text.
                llgoneDis.visibility = View.INVISIBLE
                llgoneTax.visibility = View.INVISIBLE
                llgoneDistotal.visibility = View.INVISIBLE
                if (AppData.isSymbolOnLeft) {
                    totalPrice1.text =
                        AppData.symbollocale + " " + Util.FormatDecimal(
                            orderTotalAmount / 100.0
                        )
                } else {
                    totalPrice1.text = Util.FormatDecimal(
                        orderTotalAmount / 100.0
                    ) + " " + AppData.symbollocale
                }
                // This overwrites any subtotal label left on totalPrice by an earlier order, so
                // the single line reads as the total.
                totalPrice.text = LoginActivity.getStringResources()
                    .getString(R.string.Total) + " : "
                shareOrderDetailForm.totalPrice = totalPrice.text.toString() + totalPrice1.text.toString()

            }

            // One line per collected payment as "type amount". Each line ends in a newline,
            // including the last. An order with no payments leaves price_info empty.
            val sb1 = java.lang.StringBuilder()
            for (p in priceInfos) {
                sb1.append(p.paymentType)
                sb1.append(" ")
                val s = Util.formatPriceWithCurrencySymbol(
                    p.getPaymentAmount()
                )
                sb1.append(s)
                sb1.append("\n")
            }
            price_info.text =
                sb1.toString()
            shareOrderDetailForm.priceInfo = price_info.text.toString()


            txt_active_user_name.text = userHistoryName
            shareOrderDetailForm.orderuser = LoginActivity.getStringResources()
                .getString(R.string.Orderer) + userHistoryName


            // "kk" counts hours 1 to 24, so a time just after midnight prints as 24:15:00 rather
            // than 00:15:00. The pattern ends in a space that stays in the text. The device's
            // default time zone is used.
            val sdf = SimpleDateFormat("yyyy-MM-dd kk:mm:ss ")
            sdf.timeZone = TimeZone.getDefault()
            created = sdf.format(selectedOrder.created)
            txt_active_completed_time.text = created
            shareOrderDetailForm.created = LoginActivity.getStringResources()
                .getString(R.string.Order_Time) + txt_active_completed_time.text.toString()


            // Stays null when the order state matches none of the codes below. The title then
            // shows "null", and the button bars keep whatever the previous order set.
            var orderState: String? = null

            // Pick the state label and the button bars that fit the order state
            if ("kitchenPlay" != Constants.FlavorType.REPOS.description && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description) {

                // Each state shows a top and bottom pair of bars. The "after completed" bars cover
                // completed, edited, canceled and rejected orders, with the top one only for
                // completed and edited. "New order" covers received orders, "state buttons" covers
                // accepted and preparing, and "complete buttons" covers on-delivery and delivered.
                if (selectedOrder.orderState == Constants.OrderState.ORDER_COMPLETED.code) {
                    orderState = getString(R.string.OrderState_Completed)

                    llaftercompletedtop.visibility = View.VISIBLE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.VISIBLE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.DELETED.code) {
                    orderState = getString(R.string.OrderState_Canceled)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.VISIBLE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.EDITED.code) {
                    orderState = getString(R.string.OrderState_Edited)

                    llaftercompletedtop.visibility = View.VISIBLE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.VISIBLE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.ORDER_RECIEVED.code) {
                    orderState = getString(R.string.Order_Recieved)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.VISIBLE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.VISIBLE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.ACCEPTED.code) {
                    orderState = getString(R.string.orderStateAccepted)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.VISIBLE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.VISIBLE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.REJECTED.code) {
                    orderState = getString(R.string.orderStateRejected)
                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.VISIBLE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.PREPARING.code) {
                    orderState = getString(R.string.orderStatePreparing)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.VISIBLE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.VISIBLE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.ONDELIVERY.code) {
                    orderState = getString(R.string.orderStateOnDelivery)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.VISIBLE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.VISIBLE
                } else if (selectedOrder.orderState == Constants.OrderState.DELIVIRED.code) {
                    orderState = getString(R.string.orderStateDelivered)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.VISIBLE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.VISIBLE
                }
            } else {
                if (selectedOrder.orderState == Constants.OrderState.ORDER_COMPLETED.code) {
                    orderState = getString(R.string.OrderState_Completed)

                    llaftercompletedtop.visibility = View.VISIBLE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.VISIBLE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.DELETED.code) {

                    orderState = getString(R.string.OrderState_Canceled)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.VISIBLE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.EDITED.code) {
                    orderState = getString(R.string.OrderState_Edited)

                    llaftercompletedtop.visibility = View.VISIBLE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.VISIBLE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.ORDER_RECIEVED.code) {
                    orderState = getString(R.string.Order_Recieved)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.VISIBLE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.VISIBLE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.ACCEPTED.code) {
                    orderState = getString(R.string.orderStateAccepted)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.VISIBLE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.VISIBLE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.REJECTED.code) {
                    orderState = getString(R.string.orderStateRejected)
                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.VISIBLE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.PREPARING.code) {

                    orderState = getString(R.string.orderStatePreparing)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.VISIBLE
                    llcompleteButtonstop.visibility = View.GONE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.VISIBLE
                    llcompleteButtonsbot.visibility = View.GONE
                } else if (selectedOrder.orderState == Constants.OrderState.ONDELIVERY.code) {

                    orderState = getString(R.string.orderStateOnDelivery)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.VISIBLE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.VISIBLE
                } else if (selectedOrder.orderState == Constants.OrderState.DELIVIRED.code) {
                    orderState = getString(R.string.orderStateDelivered)

                    llaftercompletedtop.visibility = View.GONE
                    llnewOrdertop.visibility = View.GONE
                    llstatebutttonstop.visibility = View.GONE
                    llcompleteButtonstop.visibility = View.VISIBLE
                    llaftercompletedbot.visibility = View.GONE
                    llnewOrderbot.visibility = View.GONE
                    llstatebutttonsbot.visibility = View.GONE
                    llcompleteButtonsbot.visibility = View.VISIBLE
                }
            }



            initiliazeOrderInfosView()




            // llDisRef is detached so it can be appended again after the address block. addView
            // throws IllegalStateException if the view still has a parent.
            llOrderInfo.removeView(llDisRef)

            // A null note hides the note row and detaches it. Any non-null note, even an empty
            // one, shows the row.
            if (selectedOrder.orderNote != null) {

                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = selectedOrder.orderNote.toString() + ""
                shareOrderDetailForm.note =
                    LoginActivity.getStringResources()
                        .getString(R.string.Order_Note) + txtOrderNote.text.toString()
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            // Appending in this order puts the address block before the discount reference at the
            // end of llOrderInfo.
            llOrderInfo.addView(llAdressInfoGone)
            llOrderInfo.addView(llDisRef)

            // Only type 10 gets the takeaway label. Every other type is shown as a plain online
            // order.
            if (selectedOrder.orderType == 10) {
                txtOrderType.text =
                    LoginActivity.getStringResources()
                        .getString(R.string.takeawayonlineorder)
            } else {
                txtOrderType.text =
                    LoginActivity.getStringResources()
                        .getString(R.string.onlineorder)
            }
            shareOrderDetailForm.setType(
                LoginActivity.getStringResources()
                    .getString(R.string.Order_Type2) + txtOrderType.text.toString()
            )
            finalOrderType = selectedOrder.orderType




            llAdressInfoGone.visibility = View.VISIBLE
            // The reference row is shown only for a positive discount. Otherwise it is detached
            // again right after being appended above.
            if (selectedOrder.discount != null && selectedOrder.discount.amount > 0) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = selectedOrder.discount.reference.toString() + ""
                shareOrderDetailForm.discountRef =
                    LoginActivity.getStringResources()
                        .getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString()
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }
            val pocketOrder =
                pocketOrderService.getPocketOrderFromOrderId(selectedOrder.id)
            // With no pocket order, the address, name and phone views keep the previous order's
            // text, and the share form gets no address lines.
            if (pocketOrder != null) {
                txtAdressInfo.text = pocketOrder.customerAddressHistory.address
                txtName.text = pocketOrder.customerHistory.name
                txtPhone.text = pocketOrder.customerAddressHistory.phone
                shareOrderDetailForm.setAddress(
                    LoginActivity.getStringResources()
                        .getString(R.string.customername) + txtName.text.toString()
                )
                shareOrderDetailForm.setAddress(
                    LoginActivity.getStringResources()
                        .getString(R.string.Phone) + txtPhone.text.toString()
                )
                shareOrderDetailForm.setAddress(
                    LoginActivity.getStringResources()
                        .getString(R.string.Order_Address) + txtAdressInfo.text.toString()
                )
            }
            // The option items for this order replace the ones cleared at the start. This step
            // runs only if nothing before it threw.
            AppData.finalUpdatedPropertiesList.addAll(orderItemOptionList)
            // The flavor check picks the title word. "Order" is used for the two flavors whose
            // description is "kitchenPlay", and "Sale" for every other flavor. The state label
            // follows on a second line in parentheses.
            if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                txt_active_orders_info.text =
                    LoginActivity.getStringResources()
                        .getString(R.string.Order) + " " + selectedOrder.id + " " + getString(R.string.Info) + "\n ( " + orderState + " )"
            } else {
                txt_active_orders_info.text =
                    LoginActivity.getStringResources()
                        .getString(R.string.Sale) + " " + selectedOrder.id + " " + getString(R.string.Info) + "\n ( " + orderState + " )"
            }

            shareOrderDetailForm.title = txt_active_orders_info.text.toString()

            orderSelected.orderItemList = selectedOrder.orderItemList
            // Both shared AppData slots point at the displayed order before the item list is
            // drawn, so displayOrderDetailInfo and later handlers read this order.
            AppData.finalUpdatedOrder = selectedOrder
            orderSelected.orderItemList = selectedOrder.orderItemList
            AppData.updatedOrder = selectedOrder

            // Runs last, after the totals, state bars and AppData slots are set. It receives the
            // option, product and edit history lists loaded at the top.
            displayOrderDetailInfo(
                bList,
                orderItemOptionList,
                orderProductList,
                orderEditHistoryList
            )

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
