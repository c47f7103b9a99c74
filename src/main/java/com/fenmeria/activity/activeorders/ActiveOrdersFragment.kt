package com.fenmeria.activity.activeorders

import android.app.AlertDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.SortingType
import com.fenmeria.model.Order
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The order list: the orders with their state, and for a picked order its lines, totals and
 * payments, with reprint, edit, cancel, courier and share actions (ActiveOrdersClickListener
 * does each by its id).
 */
class ActiveOrdersFragment : Fragment(), IOnBackPressed {
    lateinit var orderService: OrderService
    lateinit var settingsService: SettingsService
    lateinit var userService: UserService
    lateinit var pocketOrderService: PocketOrderService
    lateinit var activeOrdersPresenter: ActiveOrdersPresenter
    lateinit var adapter: ActiveOrdersAdapter
    lateinit var auth: FirebaseAuth
    var shareOrderDetailForm = ShareOrderDetailForm()

    // The order on the detail panel.
    @JvmField
    var orderId = -1L
    @JvmField
    var orderForDeletion: Order? = null
    val orderList = ArrayList<Order>()

    @JvmField
    var mLayout: SlidingUpPanelLayout? = null
    lateinit var listView: ListView
    lateinit var layoutgoneListView: ListView
    lateinit var ll_active_visibility: LinearLayout
    lateinit var txt_active_orders_info: TextView
    lateinit var txtPaymentInfo: TextView
    lateinit var totalPrice: TextView
    lateinit var txtOrderNote: TextView
    lateinit var btnCancelActive: Button
    lateinit var btnPrint: Button
    lateinit var btnEditOrder: Button
    lateinit var btnCancelOrderActive: Button
    lateinit var btnSelectPackageState: Button
    lateinit var llmap: LinearLayout
    lateinit var imgmap: ImageButton
    lateinit var llShareDetail: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val component = AppData.mainApplication.component
        orderService = component.getOrderService()
        settingsService = component.getSettingsService()
        userService = component.getUserService()
        pocketOrderService = component.getPocketOrderService()
        auth = FirebaseAuth.getInstance()
        activeOrdersPresenter = ActiveOrdersPresenter(this, ActiveOrdersInteractor())
        AppData.screenState = Constants.AppScreenState.ORDERS_ON_VIEW.code

        val vw = inflater.inflate(R.layout.fragment_active_orders, container, false)
        mLayout = vw.findViewById(R.id.sliding_layout)
        listView = vw.findViewById(R.id.listViewActiveOrders)
        layoutgoneListView = vw.findViewById(R.id.layoutgoneListView)
        ll_active_visibility = vw.findViewById(R.id.ll_active_visibility)
        txt_active_orders_info = vw.findViewById(R.id.txt_active_orders_info)
        txtPaymentInfo = vw.findViewById(R.id.txtPaymentInfo)
        totalPrice = vw.findViewById(R.id.totalPrice)
        txtOrderNote = vw.findViewById(R.id.txtOrderNote)
        btnCancelActive = vw.findViewById(R.id.btnCancelActive)
        btnPrint = vw.findViewById(R.id.btn_print)
        btnEditOrder = vw.findViewById(R.id.btnEditOrder)
        btnCancelOrderActive = vw.findViewById(R.id.btnCancelOrderActive)
        btnSelectPackageState = vw.findViewById(R.id.btnSelectPackageState)
        llmap = vw.findViewById(R.id.llmap)
        imgmap = vw.findViewById(R.id.imgmap)
        llShareDetail = vw.findViewById(R.id.llShareDetail)

        adapter = ActiveOrdersAdapter(requireActivity(), orderList, orderService)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> displayOrderDetail(orderList[position]) }

        vw.findViewById<ImageView>(R.id.imgSort).setOnClickListener(ActiveOrdersClickListener(this, 1))
        vw.findViewById<ImageView>(R.id.imgOnlineTrace).setOnClickListener(ActiveOrdersClickListener(this, 2))
        llmap.setOnClickListener(ActiveOrdersClickListener(this, 3))
        imgmap.setOnClickListener(ActiveOrdersClickListener(this, 4))
        llShareDetail.setOnClickListener(ActiveOrdersClickListener(this, 5))
        btnPrint.setOnClickListener(ActiveOrdersClickListener(this, 7))
        btnSelectPackageState.setOnClickListener(ActiveOrdersClickListener(this, 8))
        btnCancelActive.setOnClickListener(ActiveOrdersClickListener(this, 9))
        btnEditOrder.setOnClickListener(ActiveOrdersClickListener(this, 10))
        btnCancelOrderActive.setOnClickListener(ActiveOrdersClickListener(this, 11))

        refreshOrderList()
        clearScreen()
        return vw
    }

    // In the sort picked on the sort dialog (AppData.sortingType); its increasing variant, shown
    // with the down arrow, puts the largest first, as the list starts: the newest orders first.
    fun refreshOrderList() {
        try {
            orderList.clear()
            orderList.addAll(orderService.getOrderList())
            when (AppData.sortingType) {
                SortingType.ORDERSTATE_INC.code, SortingType.ORDERSTATE_DEC.code -> orderList.sortBy { it.orderState }
                SortingType.AMOUNT_INC.code, SortingType.AMOUNT_DEC.code -> orderList.sortBy { it.totalAmount }
                SortingType.ORDERNO_INC.code, SortingType.ORDERNO_DEC.code -> orderList.sortBy { it.id }
                else -> orderList.sortBy { it.completed }
            }
            // The increasing codes are the even ones.
            if (AppData.sortingType % 2 == 0) orderList.reverse()
            adapter.notifyDataSetChanged()
        } catch (e: Throwable) {
            log.error("refreshOrderList error. " + Util.getErrorMsg(e))
        }
    }

    /**
     * The detail panel of an order: its lines, total, payments and note; the buttons follow the
     * user's rights to edit and cancel orders and the order's state.
     */
    fun displayOrderDetail(order: Order) {
        orderForDeletion = order
        orderId = order.id
        finalOrderType = order.orderType
        AppData.screenState = Constants.AppScreenState.ORDERS_ON_DETAIL.code
        ll_active_visibility.visibility = View.VISIBLE
        llShareDetail.visibility = View.VISIBLE
        mLayout?.let {
            it.isEnabled = true
            it.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }
        try {
            val editAllowed = userService.isUserAuthorized(Constants.UserAuthorizations.EDIT_ORDERS.code, AppData.user.id)
            val cancelAllowed = userService.isUserAuthorized(Constants.UserAuthorizations.CANCEL_ORDERS.code, AppData.user.id)
            val cancelled = order.orderState == Constants.OrderState.DELETED.code
            btnEditOrder.visibility = if (editAllowed && !cancelled) View.VISIBLE else View.GONE
            btnCancelOrderActive.visibility = if (cancelAllowed && !cancelled) View.VISIBLE else View.GONE
            val pocket = order.orderType == Constants.OrderType.POCKET_ORDER.code
            btnSelectPackageState.visibility = if (pocket && !cancelled) View.VISIBLE else View.GONE
            llmap.visibility = if (pocket) View.VISIBLE else View.GONE

            val orderItemList = ArrayList(orderService.getOrderItemListByOrderId(order.id))
            layoutgoneListView.adapter = ActiveOrdersOrderDetailAdapter(requireActivity(), orderItemList, ArrayList<Any>(), ArrayList<Any>())
            totalPrice.text = Util.formatPriceWithCurrencySymbol(order.totalAmount / 100.0)
            val payments = StringBuilder()
            for (payment in orderService.getOrderPaymentList(order.id)) {
                payments.append(payment.paymentType).append(": ")
                    .append(Util.formatPriceWithCurrencySymbol(payment.amount / 100.0)).append("\n")
            }
            txtPaymentInfo.text = payments.toString().trim()
            txtOrderNote.text = order.orderNote ?: ""
            txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Order_Info) + " #" + order.id

            // The share text is built from the same texts as the panel.
            shareOrderDetailForm = ShareOrderDetailForm()
            shareOrderDetailForm.title = txt_active_orders_info.text.toString()
            shareOrderDetailForm.created = order.completed.toString()
            shareOrderDetailForm.orderuser = AppData.user.username
            shareOrderDetailForm.note = order.orderNote
            shareOrderDetailForm.orderItemList = orderItemList
            shareOrderDetailForm.editHistories = ArrayList(orderService.getOrderEditHistoryList(order))
            shareOrderDetailForm.totalPrice = LoginActivity.getStringResources().getString(R.string.Total) + ":" + totalPrice.text
        } catch (e: Throwable) {
            log.error("displayOrderDetail error. " + Util.getErrorMsg(e))
        }
    }

    // Back to the list without a picked order.
    fun clearScreen() {
        orderForDeletion = null
        orderId = -1L
        AppData.screenState = Constants.AppScreenState.ORDERS_ON_VIEW.code
        ll_active_visibility.visibility = View.GONE
        llShareDetail.visibility = View.GONE
        txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Order_Info)
        mLayout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    /**
     * The Play flavours reprint, edit and cancel only within the free order limit, or with an
     * active subscription.
     */
    fun checkSubState(): Boolean {
        var playstoresubcheck = true
        if (Constants.FlavorType.BUPOS.description != "kitchenPlay" && Constants.FlavorType.REPOS.description != "kitchenPlay" &&
            Constants.FlavorType.REMOTE.description != "kitchenPlay" && Constants.FlavorType.WAITER.description != "kitchenPlay" &&
            settingsService.getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE
        ) {
            playstoresubcheck = settingsService.getValue("SUBSCRIBERS_PLAYSTORE") == "true"
        }
        return playstoresubcheck
    }

    // With waiter licences on, a waiter needs an active licence seat.
    fun checkWaiterSubState(): Boolean {
        if (!orderService.isWaiterLicenceEnable) {
            return true
        }
        val license = AppData.mainApplication.component.getUserLicenseService().getUserLicenseByUserId(AppData.user.id)
        return license != null && license.licenseActive == 1
    }

    fun showWaiterSubAlert() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_1button_with_help, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
        btnOK.text = LoginActivity.getStringResources().getString(R.string.ok)
        txtMessage.text = LoginActivity.getStringResources().getString(R.string.waiterFreeTrailEndWarn1) + "\n\n" +
                LoginActivity.getStringResources().getString(R.string.Admin1) + ": " + AppData.masterMail
        val dialog = builder.create()
        btnOK.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Online order tracing: the switch turns it on or off; while on, the tracing address can be
     * shared or opened.
     */
    fun goOnlineTraceOrdersDialog() {
        val alert = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2_trace_order_button, null)
        alert.setView(dialogView)
        val switchOnline = dialogView.findViewById<SwitchMaterial>(R.id.switchOnline)
        val txtMyText = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnShare = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnGoOnlineOrders = dialogView.findViewById<Button>(R.id.cancel_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel)
        switchOnline.visibility = View.VISIBLE
        btnShare.setText(R.string.share)
        btnGoOnlineOrders.setText(R.string.goOnlineOrdes)
        val open = settingsService.getValue("IS_ONLINE_ORDER_TRACE_OPEN") == "1"
        switchOnline.isChecked = open
        switchOnline.thumbDrawable?.setColorFilter(
            ContextCompat.getColor(requireContext(), if (open) R.color.login_text_color else R.color.Gray), PorterDuff.Mode.SRC_IN
        )
        btnShare.visibility = if (open) View.VISIBLE else View.GONE
        btnGoOnlineOrders.visibility = if (open) View.VISIBLE else View.GONE
        btnCancel.visibility = if (open) View.GONE else View.VISIBLE
        if (open) {
            txtMyText.text = LoginActivity.getStringResources().getString(R.string.onlinetraceopendialogtittle) + "\n" +
                    LoginActivity.getStringResources().getString(R.string.closeview)
        } else {
            txtMyText.setText(R.string.openOnlineTraceSystemDialogTitle)
        }
        val alertDialog = alert.create()
        switchOnline.setOnCheckedChangeListener(ActiveOrdersSwitchListener(this, switchOnline, alertDialog))
        val url = "http://" + settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") + "/admin/orders"
        btnShare.setOnClickListener {
            alertDialog.dismiss()
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.traceorderwithlinktitle) + url)
            startActivity(Intent.createChooser(intent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
        }
        btnGoOnlineOrders.setOnClickListener {
            alertDialog.dismiss()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        btnCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    // Asks first; confirming turns tracing on and opens the tracing dialog.
    fun openOnlineTraceDialog() {
        val alert = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        alert.setView(dialogView)
        val txtMyText = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        btnConfirm.text = getString(R.string.confirm)
        txtMyText.text = getString(R.string.onlineOrderActive)
        val alertDialog = alert.create()
        btnConfirm.setOnClickListener {
            alertDialog.dismiss()
            settingsService.insertOrUpdate("IS_ONLINE_ORDER_TRACE_OPEN", "1")
            goOnlineTraceOrdersDialog()
        }
        btnCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    // Back first closes an open order detail.
    override fun onBackPressed(): Boolean {
        if (orderForDeletion != null) {
            clearScreen()
            return true
        }
        return false
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ActiveOrdersFragment::class.java)

        // Type of the order on the detail panel; an edit opens the quick order screen with it.
        @JvmField
        var finalOrderType = 0
    }
}
