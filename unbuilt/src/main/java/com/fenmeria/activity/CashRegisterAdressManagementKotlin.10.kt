package com.fenmeria.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import org.slf4j.Logger

// Holds the view fields for order details, payment and addresses, binds them from a root view,
// and adds the order info rows to the order info container.
class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed,
    IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {
    /**
     * Reading any of these before initOrderDetailViews has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var txt_active_user_name: TextView
    lateinit var txt_active_completed_time: TextView
    lateinit var txt_active_orders_info: TextView
    lateinit var tvOrderState: TextView
    lateinit var totalPrice1: TextView
    lateinit var totalPrice: TextView
    lateinit var price_info: TextView
    lateinit var totalAfterDisPrice: TextView
    lateinit var discountActiveprice: TextView
    lateinit var txtOrderTableId: TextView
    lateinit var imgmap: ImageButton
    lateinit var llInvisible: LinearLayout
    lateinit var llgoneDis: LinearLayout
    lateinit var llgoneDistotal: LinearLayout
    lateinit var llCash: LinearLayout
    lateinit var llcredit: LinearLayout
    lateinit var lldebt: LinearLayout
    lateinit var txtOrderType: TextView
    lateinit var llEditHis: LinearLayout
    lateinit var llMessengerGone: LinearLayout
    lateinit var txrMessengerName: TextView
    lateinit var txtOrderNote: TextView
    lateinit var txtPersonCount: TextView
    lateinit var txt_dis_ref: TextView
    lateinit var txtAdressInfo: TextView
    lateinit var llAdressInfoGone: LinearLayout
    lateinit var llDisRef: LinearLayout
    lateinit var llPersonCount: LinearLayout
    lateinit var llOrderNote: LinearLayout
    lateinit var llOrderInfo: LinearLayout
    lateinit var llUserOrderInfo: LinearLayout
    lateinit var llOrderState: LinearLayout
    lateinit var llCreate: LinearLayout
    lateinit var llOrderTip: LinearLayout
    lateinit var llTableID: LinearLayout
    lateinit var llmap: LinearLayout
    lateinit var tv_total_account: TextView
    lateinit var llbuttons: LinearLayout
    lateinit var llpayment: LinearLayout
    lateinit var llOrdersDetail: LinearLayout
    lateinit var llInfoActiveOrders: LinearLayout
    lateinit var btnCashPayment: ImageView
    lateinit var btnCreditPayment: ImageView
    lateinit var btnPay: Button
    lateinit var btnback2: Button
    lateinit var btnTickOrderPayment: Button
    lateinit var btnCancelActive: Button
    lateinit var btnComplete: Button
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvTotalPayment: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var tvChangePayment: TextView
    lateinit var tvOrderStateTitle: TextView
    lateinit var txttotallend: TextView
    lateinit var txtCashSeperator: TextView
    lateinit var txtCreditSeperator: TextView
    lateinit var llShareDetail: LinearLayout
    /**
     * Nullable, unlike the other fields, because it is bound without a non-null cast.
     */
    var layoutgoneListView: ListView? = null
    lateinit var imgsharedetail: ImageButton
    /**
     * Binds every view field from the given root. It must run before any lateinit field below is
     * read. Each non-null cast throws if its id is absent from the layout or names a view of
     * another type, so the layout must contain all of these ids.
     */
    fun initOrderDetailViews(view: View) {
        txt_active_completed_time = view.findViewById(R.id.txt_active_completed_time) as TextView
        txt_active_user_name = view.findViewById(R.id.txt_active_user_name) as TextView
        tvOrderState = view.findViewById(R.id.tvOrderState) as TextView
        totalPrice1 = view.findViewById(R.id.totalPrice1) as TextView
        btnCancelActive = view.findViewById(R.id.btnCancelActive) as Button
        txt_active_orders_info = view.findViewById(R.id.txt_active_orders_info) as TextView
        llInvisible = view.findViewById<View>(R.id.llInvisible) as LinearLayout
        price_info = view.findViewById(R.id.price_info) as TextView
        llgoneDis = view.findViewById<View>(R.id.llgoneDis) as LinearLayout
        llgoneDistotal = view.findViewById<View>(R.id.llgoneDistotal) as LinearLayout
        discountActiveprice = view.findViewById(R.id.discountActiveprice) as TextView
        totalPrice = view.findViewById(R.id.totalPrice) as TextView
        totalAfterDisPrice = view.findViewById(R.id.totalAfterDisPrice) as TextView
        // Several field names differ from their ids, so search by the id: txrOrderType here,
        // layoutgoneEditHis, llShareOrder, llOrderTableId, txtcashseparator, txtcreditseparator,
        // llCredit and imgshare below.
        txtOrderType = view.findViewById(R.id.txrOrderType) as TextView
        llEditHis = view.findViewById(R.id.layoutgoneEditHis) as LinearLayout
        llMessengerGone = view.findViewById(R.id.llMessengerGone) as LinearLayout
        txrMessengerName = view.findViewById(R.id.txrMessengerName) as TextView
        llAdressInfoGone = view.findViewById<View>(R.id.llAdressInfoGone) as LinearLayout
        txtAdressInfo = view.findViewById(R.id.txtAdressInfo) as TextView
        llDisRef = view.findViewById<View>(R.id.llDisRef) as LinearLayout
        txt_dis_ref = view.findViewById(R.id.txt_dis_ref) as TextView
        llShareDetail = view.findViewById<View>(R.id.llShareOrder) as LinearLayout
        llOrderNote = view.findViewById<View>(R.id.llOrderNote) as LinearLayout
        txtOrderNote = view.findViewById(R.id.txtOrderNote) as TextView
        llOrderInfo = view.findViewById<View>(R.id.llOrderInfo) as LinearLayout
        llUserOrderInfo = view.findViewById<View>(R.id.llUserOrderInfo) as LinearLayout
        llOrderState = view.findViewById<View>(R.id.llOrderState) as LinearLayout
        llCreate = view.findViewById<View>(R.id.llCreate) as LinearLayout
        llOrderTip = view.findViewById<View>(R.id.llOrderTip) as LinearLayout
        llTableID = view.findViewById<View>(R.id.llOrderTableId) as LinearLayout
        txtOrderTableId = view.findViewById(R.id.txtOrderTableId) as TextView
        llPersonCount = view.findViewById<View>(R.id.llPersonCount) as LinearLayout
        txtPersonCount = view.findViewById(R.id.txtPersonCount) as TextView
        llmap = view.findViewById<View>(R.id.llmap) as LinearLayout
        imgmap = view.findViewById(R.id.imgmap) as ImageButton
        tv_total_account = view.findViewById(R.id.tv_total_account) as TextView
        btnCashPayment = view.findViewById(R.id.btnCashPayment) as ImageView
        btnCreditPayment = view.findViewById(R.id.btnCreditPayment) as ImageView
        tvCashPaymentAmount = view.findViewById(R.id.tvCashPaymentAmount) as EditText
        tvCreditPaymentAmount = view.findViewById(R.id.tvCreditPaymentAmount) as EditText
        tvCashPaymentAmountDecimal = view.findViewById(R.id.tvCashPaymentAmountDecimal) as EditText
        tvCreditPaymentAmountDecimal =
            view.findViewById(R.id.tvCreditPaymentAmountDecimal) as EditText
        tvTotalPayment = view.findViewById(R.id.tvTotalPayment) as TextView
        tvRemainPayment = view.findViewById(R.id.tvRemainPayment) as TextView
        tvChangePayment = view.findViewById(R.id.tvChangePayment) as TextView
        btnComplete = view.findViewById(R.id.btnComplete) as Button
        btnback2 = view.findViewById(R.id.btnback2) as Button
        llpayment = view.findViewById<View>(R.id.llpayment) as LinearLayout
        llOrdersDetail = view.findViewById<View>(R.id.llOrdersDetail) as LinearLayout
        txttotallend = view.findViewById(R.id.txttotallend) as TextView
        btnPay = view.findViewById(R.id.btnPay) as Button
        llbuttons = view.findViewById<View>(R.id.llbuttons) as LinearLayout
        lldebt = view.findViewById<View>(R.id.lldebt) as LinearLayout
        txtCashSeperator = view.findViewById(R.id.txtcashseparator) as TextView
        txtCreditSeperator = view.findViewById(R.id.txtcreditseparator) as TextView
        llCash = view.findViewById<View>(R.id.llCash) as LinearLayout
        llcredit = view.findViewById<View>(R.id.llCredit) as LinearLayout
        // These locals are declared non-null, so a missing id throws here just like the casts
        // above.
        val tvOrderer: TextView = view.findViewById(R.id.tvOrderer)
        val tvOrderNote: TextView = view.findViewById(R.id.tvOrderNote)
        val tvOrderType: TextView = view.findViewById(R.id.tvOrderType)
        val tvOrderAddress: TextView = view.findViewById(R.id.tvOrderAddress)
        tvOrderStateTitle = view.findViewById(R.id.tvOrderStateTitle) as TextView
        imgsharedetail = view.findViewById(R.id.imgshare) as ImageButton
        // This is the only lookup without a non-null cast. If the id is absent, the field stays
        // null instead of throwing.
        layoutgoneListView = view.findViewById(R.id.layoutgoneListView)
        llInfoActiveOrders =
            view.findViewById<View>(R.id.llInfoActiveOrders) as LinearLayout
        btnTickOrderPayment =
            view.findViewById(R.id.btnTickOrderPayment) as Button
    }

    /**
     * Rebuilds the info rows in a fixed order. Call only after initOrderDetailViews has bound
     * these rows, and only once log has been assigned, or the lateinit access throws. Each row
     * must have no parent other than llOrderInfo when added, or addView throws
     * IllegalStateException.
     */
    fun initOrderInfosView() {
        log.info("CashRegisterAddresManagementKotlin-> initOrderInfosView")
        // Detaching every child first lets this run more than once: after the first call the rows
        // are children of llOrderInfo, so clearing them here stops a second addView from throwing
        // or adding duplicates.
        llOrderInfo.removeAllViews()
        // The order of these addView calls is the top-to-bottom order of the rows: creation, user,
        // state, tip, table, person count, note, then discount reference.
        llOrderInfo.addView(llCreate)
        llOrderInfo.addView(llUserOrderInfo)
        llOrderInfo.addView(llOrderState)
        llOrderInfo.addView(llOrderTip)
        llOrderInfo.addView(llTableID)
        llOrderInfo.addView(llPersonCount)
        llOrderInfo.addView(llOrderNote)
        llOrderInfo.addView(llDisRef)
    }

    companion object {
        /**
         * Shared by every instance and never assigned in this class. It must be set before any
         * method here logs.
         */
        lateinit var log: Logger
    }
}
