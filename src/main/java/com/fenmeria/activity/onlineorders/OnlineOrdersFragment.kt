/*
 * Shows a device's online orders in a two-tab pager and drives one selected order through its
 * states: accepting, sending on delivery, rejecting or cancelling, completing with a split cash,
 * credit and ticket payment, and printing. A list selection reaches onDataChanged, which calls
 * displayOrderDetail; that call sets orderSelected and fills the detail panel, the share form and
 * the button rows that fit the state, so every order action needs it to have run first. State
 * changes go first to the order's Firestore document through storeOrderState and reach the local
 * database only when that update succeeds. createQuickList rebuilds the shared AppData print list
 * that cancelling, completing and printing read, and AmountTextWatcher keeps the companion's
 * payment amounts in step with the six payment fields. Customer and courier messages go out
 * through the NETGSM option, WhatsApp or the device's SMS app, each carrying a short link made by
 * DynamicLinkUtil.
 */
package com.fenmeria.activity.onlineorders

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.KitchenUserActivity.KitchenFragmentPagerAdapter
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.ReposException
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.DynamicLinkUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.SlidingTabLayout
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.GuiUtil
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderProduct
import androidx.core.content.res.ResourcesCompat
import com.fenmeria.dao.OrderDaoImpl
import com.fenmeria.model.PriceInfo
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.math.abs
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.activity.activeorders.ActiveOrdersOrderDetailAdapter
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.Order.OrderItem
import com.fenmeria.model.Order.OrderItem.OrderItemOption
import com.fenmeria.model.Order.OrderItem.OrderItemProduct
import com.fenmeria.util.NetworkConnectionLiveData
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.UsbReceiverCash
import android.hardware.usb.UsbManager
import java.util.LinkedList
import java.util.HashMap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.fenmeria.model.SmsUtil
import java.net.URLEncoder
import java.util.concurrent.Executors
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MenuHistory

/**
 * In onCreate the fragment empties AppData's cash-online, printer and cloud-sync observer lists
 * and adds itself, so those callbacks reach only the most recently created instance.
 */
class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed, PrinterObserver, CloudSyncObserver {

    lateinit var mViewPager: ViewPager
    lateinit var mSlidingTabLayout: SlidingTabLayout
    lateinit var adapter: KitchenFragmentPagerAdapter
    @JvmField
    val mTabs = ArrayList<OnlineOrderSamplePagerItem.SamplePagerItem>()

    lateinit var user: User
    lateinit var orderService: OrderService
    lateinit var userService: UserService
    lateinit var menuService: MenuService
    lateinit var mealService: MealService
    lateinit var customerService: CustomerService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var stockHistoryService: StockHistoryServiceImpl
    lateinit var propertyService: PropertyService
    lateinit var settingsService: SettingsService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    /**
     * Id of the order shown last; displayOrderDetail sets it, and sendSMSKurye reads it to load
     * the items and payments it writes into the courier message.
     */
    @JvmField var orderId: Long = 0
    /**
     * Set by displayOrderDetail; reading it before that throws
     * UninitializedPropertyAccessException, which is why AmountTextWatcher checks isInitialized
     * first. clearScreen does not reset it, so actions after a clear still act on the last shown
     * order.
     */
    lateinit var orderSelected: Order
    /**
     * sendSMSKurye stores its arguments in this field, the next three and user before it checks
     * anything; phoneNumber is the number its message is addressed to.
     */
    lateinit var customerAdress: String
    lateinit var customerName: String
    lateinit var phoneNumber: String
    /**
     * Total of the order in major units, formatted without a currency sign by sendSMSKurye; the
     * currency code is joined to it when the courier message is put together.
     */
    var total = ""
    lateinit var restdata: String

    lateinit var btnPrintstate: Button
    lateinit var btnEditOrder: Button
    lateinit var btnCancelOrderActive: Button
    lateinit var btnTableCancelPayment: Button
    lateinit var discountActiveprice: TextView

    lateinit var txt_active_completed_time: TextView
    lateinit var price_info: TextView
    lateinit var llonlinepayment: LinearLayout
    lateinit var ll_active_visibility: CoordinatorLayout
    lateinit var txt_active_orders_info: TextView
    lateinit var txt_active_user_name: TextView

    lateinit var totalPrice: TextView
    lateinit var totalPrice1: TextView
    lateinit var totalAfterDisPrice: TextView
    lateinit var llaftercompletedtop: ConstraintLayout
    lateinit var llnewOrdertop: ConstraintLayout
    lateinit var llstatebutttonstop: ConstraintLayout
    lateinit var llcompleteButtonstop: ConstraintLayout
    lateinit var llaftercompletedbot: ConstraintLayout
    lateinit var llnewOrderbot: ConstraintLayout
    lateinit var llstatebutttonsbot: ConstraintLayout
    lateinit var llcompleteButtonsbot: ConstraintLayout
    lateinit var btnPrintnaftercomplete: Button
    lateinit var btnPrintcomplete: Button
    lateinit var btnPrintneworder: Button
    lateinit var btnbackaftercomplete: Button
    lateinit var tvTotalAccount: TextView
    lateinit var mLayout: SlidingUpPanelLayout
    lateinit var onlineOrdersPresenter: OnlineOrdersPresenter
    lateinit var txtName:TextView
    lateinit var txtOrderType:TextView
    lateinit var txtPhone:TextView
    lateinit var txtAdressInfo:TextView
    lateinit var txtOrderNote:TextView
    lateinit var txtPaymetInfo:TextView
    //orders Infos views
    lateinit var tvTaxName: TextView
    lateinit var tvTaxAmount:TextView
    lateinit var tvRemainPayment:TextView
    lateinit var tvChangePayment:TextView
    lateinit var txtCancelledPaymentInfo:TextView
    // Views
    lateinit var layoutgoneListView: ListView
    lateinit var txt_dis_ref:TextView
    lateinit var llInfo:LinearLayout
    lateinit var llReport:LinearLayout
    lateinit var llName:LinearLayout
    lateinit var llPhone:LinearLayout
    lateinit var llAdressInfoGone:LinearLayout
    lateinit var llOrderNote:LinearLayout
    lateinit var llUserOrderInfo:LinearLayout
    lateinit var llOrderInfo:LinearLayout
    lateinit var llShareDetail:LinearLayout
    lateinit var llDetail:LinearLayout
    lateinit var llOrderTip:LinearLayout
    lateinit var llDisRef:LinearLayout
    lateinit var llgoneTax:LinearLayout
    lateinit var llgoneDis : LinearLayout
    lateinit var llgoneDistotal:LinearLayout
    lateinit var llRemainPayment:LinearLayout
    lateinit var llChangePayment:LinearLayout
    lateinit var llEditHis:LinearLayout
    lateinit var llCreate:LinearLayout
    lateinit var llmap:LinearLayout
    lateinit var imgmap:ImageButton
    lateinit var tvTotalPayment:TextView
    lateinit var llcredit:LinearLayout
    lateinit var llCash:LinearLayout

    lateinit var btnEditOrder2:Button

    /**
     * Replaced by a new form on each displayOrderDetail call and filled step by step as the panel
     * is filled; shareOrderDetail turns such a form into plain text.
     */
    lateinit var shareOrderDetailForm: ShareOrderDetailForm

    lateinit var llMealPlug: LinearLayout
    /**
     * Built by sendSMSKurye as the comma-joined payment types and read later by its short-link
     * callback, so the callback sees whatever the latest call left here.
     */
    lateinit var payment : StringBuilder
    /**
     * Item lines of the courier message, rebuilt by sendSMSKurye before the short link is
     * requested and read when the link arrives.
     */
    lateinit var orderDetail: StringBuilder
    lateinit var btnMealPlugPayment: ImageView
    lateinit var btnCashPayment: ImageView
    lateinit var btnCreditPayment: ImageView

    companion object {
        @JvmField
        var finalOrderType: Int = 0

        /**
         * The six payment fields sit in the companion, so they hold the views of whichever
         * instance ran onCreateView last. They come in pairs of whole part and decimal part for
         * cash, credit and ticket.
         */
        lateinit var tvCashPaymentAmount: EditText

        lateinit var tvCashPaymentAmountDecimal: EditText

        lateinit var tvCreditPaymentAmount: EditText

        lateinit var tvCreditPaymentAmountDecimal: EditText

        lateinit var tvTicketPaymentAmount: EditText

        lateinit var tvTicketPaymentAmountDecimal: EditText

        @JvmField val log: Logger = LoggerFactory.getLogger(OnlineOrdersFragment::class.java)

        /**
         * What is still unpaid in major units: the order total divided by 100 minus the three
         * payment amounts, so a negative value means change is due. The complete button sets it to
         * the full total, and the pay button refuses while it is above zero.
         */
        @JvmField var remainingAmoount = 0.0

        /**
         * The three payment amounts are in major units, as mergeValues derives them from the field
         * pairs; payRemaining and AmountTextWatcher add them up against the order total divided by
         * 100.
         */
        @JvmField var cashPaymentAmount = 0.0

        @JvmField var creditPaymentAmount = 0.0

        @JvmField var ticketPaymentAmount = 0.0

        @JvmStatic
        fun getTotalAmountFromOrderList(list: ArrayList<*>): Double {
            var total = 0.0
            for (order in list) {
                total += (order as Order).totalAmount
            }
            return total
        }

        @JvmStatic
        fun isAvailableSMSSupport(application: MainApplication, intent: Intent): Boolean {
            // True when at least one activity answers the intent under MATCH_DEFAULT_ONLY; the
            // senders probe an ACTION_SENDTO intent with an "smsto:" uri this way before opening
            // the SMS app.
            return application.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
        }

        // Turns non-ASCII digits into ASCII ones and Arabic decimal/thousands separators into '.'
        @JvmStatic
        fun replaceNonstandardDigits(s: String?): String? {
            // Null and empty input come back unchanged. Other text is rebuilt one character at a
            // time: characters that Character.isDigit accepts outside '0' to '9' become their
            // numeric value, and every other character passes through except the two Arabic
            // separators. The Arabic-Indic digits one and two, the Arabic decimal separator and
            // the Arabic-Indic five give 12.5.
            var result = s
            if (s != null && s.isNotEmpty()) {
                val builder = StringBuilder()
                for (i in 0 until s.length) {
                    var charAt = s[i]
                    if (Character.isDigit(charAt) && (charAt < '0' || charAt > '9')) {
                        val numericValue = Character.getNumericValue(charAt)
                        // getNumericValue returns a negative value for characters without a plain
                        // non-negative value, and such characters are dropped instead of copied.
                        if (numericValue >= 0) {
                            builder.append(numericValue)
                        }
                    } else if (charAt != '\u066c') {
                        // The Arabic thousands separator is dropped and the decimal one becomes '.'.
                        if (charAt == '\u066b') {
                            charAt = '.'
                        }
                        builder.append(charAt)
                    }
                }
                result = builder.toString()
            }
            return result
        }

        // Writes the integer and fractional parts of the amount into the two fields
        @JvmStatic
        fun splitValues(amount: Double, text: EditText, text1: EditText) {
            // Zero and negative amounts leave both fields untouched. The pattern keeps two or
            // three fraction digits and no grouping, so 12.5 formats as 12.50 and fills the fields
            // with 12 and 50, while 7.125 gives 7 and 125. Because '#' allows zero integer digits,
            // 0.5 formats as .50 and leaves the whole-part field empty.
            if (amount > 0.0) {
                val numberInstance = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
                numberInstance.applyPattern("##.00#")
                val s = numberInstance.format(amount)
                var separator = ","
                try {
                    // The formatted text uses the locale's decimal separator, so the same
                    // separator, with spaces removed, is looked up for the split; the comma
                    // default stays only when the lookup throws one of the two caught exceptions.
                    separator = DecimalFormatSymbols(Locale.getDefault()).decimalSeparator.toString().replace(" ", "")
                } catch (e: NullPointerException) {
                } catch (e: IllegalArgumentException) {
                }
                // Wrapping the separator in a character class makes a '.' match itself literally
                // instead of any character.
                val parts = Pattern.compile("[" + separator + "]").split(s)
                text.setText(parts[0])
                text1.setText(parts[1])
            }
        }
    }

    /**
     * This helper and the next switch the payment panel between showing what is still to pay and
     * showing the change; AmountTextWatcher picks one after each recompute.
     */
    private fun checkTabletPaymentScreenBotNoChange() {
        llChangePayment.visibility = View.GONE
        llRemainPayment.visibility = View.VISIBLE
    }

    private fun checkTabletPaymentScreenBotNoRemain() {
        llChangePayment.visibility = View.VISIBLE
        llRemainPayment.visibility = View.GONE
    }

    // Joins the integer and decimal parts into the cash (1), credit (2) or ticket (3) payment amount
    private fun mergeValues(value: String, decimal: String, paymentType: Int) {
        var integerPart = value
        var decimalPart = decimal
        if (integerPart.isEmpty()) {
            integerPart = "00"
        }
        if (decimalPart.isEmpty()) {
            decimalPart = "00"
        }
        if (decimalPart.length == 1) {
            decimalPart = decimalPart + "0"
        }
        val merged = replaceNonstandardDigits(integerPart) + replaceNonstandardDigits(decimalPart)
        if (merged.isNotEmpty()) {
            if (decimalPart.length == 3) {
                if (paymentType == 1) {
                    cashPaymentAmount = merged.toDouble() / 1000.0
                    return
                }
                if (paymentType == 2) {
                    creditPaymentAmount = merged.toDouble() / 1000.0
                    return
                }
                if (paymentType == 3) {
                    ticketPaymentAmount = merged.toDouble() / 1000.0
                    return
                }
            } else {
                if (paymentType == 1) {
                    cashPaymentAmount = merged.toDouble() / 100.0
                    return
                }
                if (paymentType == 2) {
                    creditPaymentAmount = merged.toDouble() / 100.0
                    return
                }
                if (paymentType == 3) {
                    ticketPaymentAmount = merged.toDouble() / 100.0
                }
            }
        }
    }

    /**
     * Puts the order on delivery locally with an ONDELIVERY history entry, clears the panel,
     * records the courier when one is given and then, by AppData.pocketOrdersmsselection, messages
     * nobody (0), the courier (1) or the customer (2). The send button calls it with -1 once the
     * Firestore copy has taken the state.
     */
    fun SendOrder(selectedUser:Long) {
        val currentTime = Date(System.currentTimeMillis())
        // The history entry is credited to the current user's newest user history id and stamped
        // with the same time used for the state change.
        val userHistory1 = Order.EditHistoryBuilder().id(-1).orderId(orderSelected.id)
                .userHistoryId(userService.getMaxUserHistroyId(AppData.user.id))
                .detailCode(Constants.OrderDetailCode.ONDELIVERY.code).completed(currentTime).actionId(Constants.Action.UPDATE.code).build()

        orderService.updateOrderState(orderSelected.id, Constants.OrderState.ONDELIVERY.code, userHistory1, Constants.DataOperationAction.LOCALDB.action)
        // The panel is cleared before the courier records and the messages, but orderSelected
        // stays set, so every later line still reads this order's id.
        this.clearScreen()
        // A selectedUser of -1 means no courier, and then neither the record order nor the courier
        // order is written.
        if (selectedUser != -1L) {
            orderService.insertRecordOrder(RecordOrder(-1, orderSelected.id, 1), Constants.DataOperationAction.LOCALDB.action)
            orderService.insertCourierOrder(CourierOrder(-1, orderSelected.id, selectedUser), Constants.DataOperationAction.LOCALDB.action)
        }

        val pocketOrdersmsselection = AppData.pocketOrdersmsselection
        if(pocketOrdersmsselection != 0) {
            var pocketOrder: PocketOrder? = null
            if (pocketOrdersmsselection == 1) {
                try {
                    // A ReposException is printed and leaves pocketOrder null, so nothing is sent.
                    pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id)
                } catch (ex: ReposException) {
                    ex.printStackTrace()
                }
                if (pocketOrder != null) {
                    // The courier id is set on the loaded pocket order only; this method never
                    // writes it back.
                    pocketOrder.courierid = selectedUser

                    val customerHistory = pocketOrder.customerHistory
                    val chAdress: CustomerHistory.CustomerAddressHistory = pocketOrder.customerAddressHistory
                    val userHistoryCourier = userService.getUserHistoryWithHID(selectedUser)
                    val courier = userService.getUser(userHistoryCourier.userId)
                    val restdata = restaurantDataService.data

                    // The courier is found through the user history of selectedUser; when getUser
                    // gives null nothing is sent. The courier message goes to the customer's
                    // address phone, since sendSMSKurye addresses its text to its phoneNumber
                    // argument.
                    courier?.let { sendSMSKurye(it,chAdress.phone,customerHistory.name,chAdress.address,restdata.name) }
                }
            }else if (pocketOrdersmsselection == 2) {
                // Option 2 messages the customer only while AppData.isSendSMSWhenOrderOnDelivery
                // is on.
                if (AppData.isSendSMSWhenOrderOnDelivery) {
                    try {
                        pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id)
                    } catch (ex: ReposException) {
                        ex.printStackTrace()
                    }
                    if (pocketOrder != null) {
                        pocketOrder.courierid = selectedUser
                        val customerHistory = pocketOrder.customerHistory
                        val chAdress: CustomerHistory.CustomerAddressHistory = pocketOrder.customerAddressHistory

                        val pk = orderSelected.id
                        // For the NETGSM option three checks run in order, each ending in a toast
                        // and no message: the cash register SMS must be verified, the count must
                        // not exceed AppData.SMS_LIMIT, and the customer's country code must be
                        // "90". A count equal to the limit still passes.
                        if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.code) {
                            if(!AppData.isCashRegisterSMSVerified){
                                Toast.makeText(requireActivity(),
                                        R.string.settingsalertsms3,
                                        Toast.LENGTH_SHORT).show()
                            }else {
                                if (AppData.smsCount > AppData.SMS_LIMIT) {
                                    if ("kitchenPlay" == Constants.FlavorType.BUPOS.description ||
                                            "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                        Toast.makeText(requireActivity(),
                                                R.string.smscounterrormarketpos,
                                                Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(requireActivity(),
                                                R.string.smscounterror,
                                                Toast.LENGTH_SHORT).show()
                                    }
                                } else if (customerHistory.countryCode != "90") {
                                    if ("kitchenPlay" == Constants.FlavorType.BUPOS.description ||
                                            "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                        Toast.makeText(requireActivity(),
                                                R.string.netgsmerrormarketpos,
                                                Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(requireActivity(),
                                                R.string.netgsmerror,
                                                Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    try {
                                        val restdata = restaurantDataService.data
                                        // Without a GOOGLE_ACCOUNT setting, or with the text
                                        // "null" stored in it, nothing is sent and no toast is
                                        // shown.
                                        if (settingsService.getValue("GOOGLE_ACCOUNT") != null &&
                                                settingsService.getValue("GOOGLE_ACCOUNT") != "null") {

                                            settingsService.getValue("GOOGLE_ACCOUNT")
                                            val customerphone = chAdress.phone

                                            val link: String
                                            if (AppData.isDevUser) {
                                                if ("kitchenPlay" == Constants.FlavorType.BUPOS.description ||
                                                        "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                                    link = "https://" + AppData.onlinerestaurantDomain.replace(".marketpos.shop", "").replace("www.", "") + ".dev.marketpos.shop/orders/" + pk
                                                } else {
                                                    link = "https://" + AppData.onlinerestaurantDomain.replace(".repos.shop", "").replace("www.", "") + ".dev.repos.shop/orders/" + pk
                                                }
                                            } else {
                                                link = "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/orders/" + pk
                                            }

                                            // The short link arrives through the listener, and
                                            // only then is the NETGSM message sent with it.
                                            val shortLinkTask = DynamicLinkUtil(requireActivity())
                                            shortLinkTask.createShortLink(link)
                                            shortLinkTask.onResultListener = DynamicLinkUtil.OnResultListener { shortLink ->
                                                sendNetGsmSMS(customerHistory, restdata, customerphone, shortLink)
                                            }
                                            // The count is raised and saved as soon as the link is
                                            // requested, before the send itself runs, so it counts
                                            // each attempt.
                                            AppData.smsCount++
                                            settingsService.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", AppData.smsCount.toString())
                                        }

                                    } catch (ex: Exception) {
                                        // Any exception on this path, including one from
                                        // restaurantDataService, ends in the pocketOrdermsgError
                                        // toast.
                                        Toast.makeText(context,R.string.pocketOrdermsgError,Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }

                        } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.code) {
                            // The WhatsApp option runs no verification, count or country code
                            // check and does not raise the SMS count; it builds the same link and
                            // hands the short one to sendWhatsApp.
                            try {
                                val restdata = restaurantDataService.data
                                if (settingsService.getValue("GOOGLE_ACCOUNT") != null &&
                                        settingsService.getValue("GOOGLE_ACCOUNT") != "null") {

                                    settingsService.getValue("GOOGLE_ACCOUNT")
                                    val customerphone = chAdress.phone

                                    val link: String
                                    if (AppData.isDevUser) {
                                        if ("kitchenPlay" == Constants.FlavorType.BUPOS.description ||
                                                "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                            link = "https://" + AppData.onlinerestaurantDomain.replace(".marketpos.shop", "").replace("www.", "") + ".dev.marketpos.shop/orders/" + pk
                                        } else {
                                            link = "https://" + AppData.onlinerestaurantDomain.replace(".repos.shop", "").replace("www.", "") + ".dev.repos.shop/orders/" + pk
                                        }
                                    } else {
                                        link = "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/orders/" + pk
                                    }

                                    val shortLinkTask = DynamicLinkUtil(requireActivity())
                                    shortLinkTask.createShortLink(link)
                                    shortLinkTask.onResultListener = DynamicLinkUtil.OnResultListener { shortLink ->
                                        sendWhatsApp(customerHistory, restdata, customerphone, shortLink)
                                    }
                                }

                            } catch (ex: Exception) {
                                Toast.makeText(context,R.string.pocketOrdermsgError,Toast.LENGTH_SHORT).show()
                            }

                        }else {
                            // Any other option uses the SMS app, but only after
                            // isAvailableSMSSupport finds an activity for an "smsto:" intent;
                            // otherwise the nosupportsms toast is shown.
                            val intent = Intent(Intent.ACTION_SENDTO)
                            intent.data = Uri.parse("smsto:")
                            if(isAvailableSMSSupport(AppData.mainApplication, intent)){
                                try {
                                    val restdata = restaurantDataService.data
                                    if (settingsService.getValue("GOOGLE_ACCOUNT") != null &&
                                            settingsService.getValue("GOOGLE_ACCOUNT") != "null") {

                                        settingsService.getValue("GOOGLE_ACCOUNT")
                                        val customerphone = chAdress.phone

                                        val link: String
                                        if (AppData.isDevUser) {
                                            if ("kitchenPlay" == Constants.FlavorType.BUPOS.description ||
                                                    "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                                link = "https://" + AppData.onlinerestaurantDomain.replace(".marketpos.shop", "").replace("www.", "") + ".dev.marketpos.shop/orders/" + pk
                                            } else {
                                                link = "https://" + AppData.onlinerestaurantDomain.replace(".repos.shop", "").replace("www.", "") + ".dev.repos.shop/orders/" + pk
                                            }
                                        } else {
                                            link = "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/orders/" + pk
                                        }

                                        val shortLinkTask = DynamicLinkUtil(requireActivity())
                                        shortLinkTask.createShortLink(link)
                                        shortLinkTask.onResultListener = DynamicLinkUtil.OnResultListener { shortLink ->
                                            sendSMS(customerHistory, restdata, customerphone, shortLink)
                                        }
                                    }

                                } catch (ex: Exception) {
                                    Toast.makeText(context,R.string.pocketOrdermsgError,Toast.LENGTH_SHORT).show()
                                }
                            }else {
                                Toast.makeText(context,R.string.nosupportsms,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }
    }

    // The three senders below carry the order's link to the customer, each the way the cancel
    // message in sendCancelSms goes out for the same SMS option.
    private fun sendNetGsmSMS(customerHistory: CustomerHistory, restdata: RestaurantData, customerphone: String?, shortLink: String?) {
        // The NETGSM text holds the two characters backslash and n where the other senders put
        // line breaks, as sendCancelSms writes it for this option, and it ends with the
        // restaurant's phone number.
        val message = LoginActivity.getStringResources().getString(R.string.sms1) + " " + customerHistory.name + ",\\n" +
                shortLink + "\\n" + restdata.name +
                "\\n " + LoginActivity.getStringResources().getString(R.string.smsinfo) + " " + restdata.phoneNumber
        // The send runs as SmsUtil's NETGSM task with the bare address phone, without the country
        // code the other two senders put in front.
        SmsUtil.AsyncTaskNetGSM(message, customerphone, requireActivity()).execute()
    }

    private fun sendWhatsApp(customerHistory: CustomerHistory, restdata: RestaurantData, customerphone: String?, shortLink: String?) {
        // Lines are split with "\r\n", and the whole text is URL-encoded as UTF-8 before it goes
        // into the link's text parameter.
        val message = LoginActivity.getStringResources().getString(R.string.sms1) + " " + customerHistory.name + ",\r\n" +
                shortLink + "\r\n" + restdata.name
        val okIntent = Intent(Intent.ACTION_VIEW)
        // The number is "+" followed by the customer's country code and the address phone: country
        // code 90 and phone 123 give +90123.
        okIntent.data = Uri.parse("http://api.whatsapp.com/send?phone=+" + customerHistory.countryCode + customerphone + "&text=" + URLEncoder.encode(message, "UTF-8"))
        startActivity(okIntent)
    }

    private fun sendSMS(customerHistory: CustomerHistory, restdata: RestaurantData, customerphone: String?, shortLink: String?) {
        val message = LoginActivity.getStringResources().getString(R.string.sms1) + " " + customerHistory.name + ",\n" +
                shortLink + "\n" + restdata.name
        val okIntent = Intent(Intent.ACTION_VIEW)
        // The mms-sms type with the address and sms_body extras asks the messaging app to open
        // with the number and text already filled in.
        okIntent.type = "vnd.android-dir/mms-sms"
        okIntent.putExtra("address", "+" + customerHistory.countryCode + customerphone)
        okIntent.putExtra("sms_body", message)
        startActivity(okIntent)
    }

    /**
     * Rejects the shown order: the Firestore copy takes REJECTED without a local history entry,
     * the ordered quantities go back into meal stock, the local order is deleted and the panel
     * returns to the summary. With AppData.isSendSMSWhenOrderCanceled on, the customer gets reason
     * as the cancel text. The Firestore update runs on its own, so the delete does not wait for
     * it.
     */
    fun cancelOrderWithReason(history: CustomerHistory.CustomerAddressHistory?, reason: String) {
        // The store's copy takes the rejected state; the local order is removed below
        storeOrderState(Constants.OrderState.REJECTED.code, null) {}
        try {
            // The completion time is set on the in-memory order only, just before that order is
            // deleted.
            orderSelected.completed = Date(System.currentTimeMillis())
            // The stock return walks the print list this call fills; a throw from it jumps to the
            // outer catch, so the order is then not deleted.
            createQuickList(orderSelected)
            // Put the cancelled quantities back into stock; order item quantities are stored scaled by 1000
            cartLoop@ for (item in AppData.ORDER_CART_ITEM_LIST_FOR_PRINT) {
                val orderProduct = item.orderProduct
                // Type 1 entries hold a Meal, as createQuickList stores them; every other entry
                // holds a Menu, whose content meals the else branch handles.
                if (orderProduct.type == 1) {
                    val orderItemAddonOptionList: List<Any> = ArrayList()
                    val orderItemAddList: List<Any> = ArrayList()
                    val meal: Meal = item.orderProduct.`object` as Meal
                    try {
                        // The order's items are loaded again for every cart entry; a failure is
                        // caught for this entry alone, and the loop goes on with the next one.
                        val orderItemList: ArrayList<Order.OrderItem> = orderService.getOrderItemListByOrderId(orderSelected.id)
                        for (orderItem in orderItemList) {
                            // Only type 1 order items are compared with a meal, and a meal whose
                            // stockNumber is null has no stock to return.
                            if (orderItem.type == 1) {
                                if(meal.stockNumber != null) {
                                    // With AppData.minusStokState on, the quantity goes back
                                    // whatever the current stock is; with it off, only a meal
                                    // whose stock is above zero gets it back. In the on case a
                                    // non-matching order item just moves on to the next one.
                                    if (AppData.minusStokState) {
                                        if (meal.id == orderItem.itemId) {
                                            // The stored order item quantity goes back into
                                            // stock. For example, stored 3000 (3.0) gives
                                            // stock + 3. toInt() truncates, so 10 + 2.5 = 12.5
                                            // becomes 12.
                                            meal.setStockNumber((meal.stockNumber.toDouble() + orderItem.quantity / 1000.0).toInt())
                                            mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                            if (meal.stockNumber != null) {
                                                val stockHistoryModel = StockHistoryModel(
                                                    -1L, meal.id, meal.stockNumber.toInt(), Date(
                                                        System.currentTimeMillis()
                                                    ))
                                                stockHistoryService!!.insert(
                                                    stockHistoryModel,
                                                    Constants.DataOperationAction.LOCALDB.action
                                                )
                                            }
                                            // A match finishes this cart entry, so the
                                            // whole-quantity return after the loop is
                                            // skipped.
                                            continue@cartLoop
                                        } else {
                                            continue
                                        }
                                    }
                                    // Reached only with minusStokState off. A stock of zero or
                                    // less gets nothing back here, and the fallback after the loop
                                    // has the same condition.
                                    if (meal.stockNumber.toInt() > 0) {
                                        if (meal.id == orderItem.itemId) {
                                            meal.setStockNumber((meal.stockNumber.toDouble() + orderItem.quantity / 1000.0).toInt())
                                            mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                            if (meal.stockNumber != null) {
                                                val stockHistoryModel = StockHistoryModel(
                                                    -1L, meal.id, meal.stockNumber.toInt(), Date(
                                                        System.currentTimeMillis()
                                                    ))
                                                stockHistoryService!!.insert(
                                                    stockHistoryModel,
                                                    Constants.DataOperationAction.LOCALDB.action
                                                )
                                            }
                                            continue@cartLoop
                                        } else {
                                            continue
                                        }
                                    }
                                }
                            }
                        }
                        // Reached only when no type-1 order item matched. The full cart quantity
                        // is added back, truncated to Int, so 2.5 adds 2.
                        if(meal.stockNumber != null) {
                            if (AppData.minusStokState) {
                                meal.setStockNumber(meal.stockNumber.toInt() + item.quantity.toInt())
                                mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                val stockHistoryModel = StockHistoryModel(-1L, meal.id, meal.stockNumber.toInt(), Date(
                                    System.currentTimeMillis()
                                ))
                                stockHistoryService!!.insert(stockHistoryModel, Constants.DataOperationAction.LOCALDB.action)
                            } else if (meal.stockNumber.toInt() > 0) {
                                // With minusStokState off, a meal whose stock is zero or less is
                                // left as it is by the fallback too.
                                meal.setStockNumber(meal.stockNumber.toInt() + item.quantity.toInt())
                                mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                val stockHistoryModel = StockHistoryModel(-1L, meal.id, meal.stockNumber.toInt(), Date(
                                    System.currentTimeMillis()
                                ))
                                stockHistoryService!!.insert(stockHistoryModel, Constants.DataOperationAction.LOCALDB.action)
                            }
                        }
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                } else {
                    // For a menu each content meal is compared with the order's type 0 items by
                    // id, and each content meal gets its own stock return.
                    val menu: Menu = orderProduct.`object` as Menu
                    val orderItemAddonOptionList: List<Any> = ArrayList()
                    val orderItemAddList: List<Any> = ArrayList()
                    // A menu without content items returns nothing to stock.
                    if (item.orderContentDetail.contentItems.size > 0) {
                        for (contentItem in item.orderContentDetail.contentItems) {
                            if (contentItem.contentProducts.size > 0) {
                                contentLoop@ for (contentProduct in contentItem.contentProducts) {
                                    val meal = contentProduct.meal
                                    try {
                                        val orderItemList: ArrayList<Order.OrderItem> = orderService.getOrderItemListByOrderId(orderSelected.id)
                                        for (orderItem in orderItemList) {
                                            if (orderItem.type == 0) {
                                                // As for single meals, a null stockNumber skips the
                                                // meal, and minusStokState decides whether stock at
                                                // or below zero may grow.
                                                if(meal.stockNumber != null) {
                                                    if (AppData.minusStokState) {
                                                        if (meal.id == orderItem.itemId) {
                                                            // As for single meals, the stored quantity goes back
                                                            // into stock: stored 3000 adds 3.
                                                            meal.setStockNumber((meal.stockNumber.toDouble() + orderItem.quantity / 1000.0).toInt())
                                                            mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                                            if (meal.stockNumber != null) {
                                                                val stockHistoryModel = StockHistoryModel(
                                                                    -1L, meal.id, meal.stockNumber.toInt(), Date(
                                                                        System.currentTimeMillis()
                                                                    ))
                                                                stockHistoryService!!.insert(
                                                                    stockHistoryModel,
                                                                    Constants.DataOperationAction.LOCALDB.action
                                                                )
                                                            }
                                                            // A match ends the work for this content meal, so
                                                            // the whole-quantity return below is skipped for it.
                                                            continue@contentLoop
                                                        } else {
                                                            continue
                                                        }
                                                    }
                                                    if (meal.stockNumber.toInt() > 0) {
                                                        if (meal.id == orderItem.itemId) {
                                                            meal.setStockNumber((meal.stockNumber.toDouble() + orderItem.quantity / 1000.0).toInt())
                                                            mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                                            if (meal.stockNumber != null) {
                                                                val stockHistoryModel = StockHistoryModel(
                                                                    -1L, meal.id, meal.stockNumber.toInt(), Date(
                                                                        System.currentTimeMillis()
                                                                    ))
                                                                stockHistoryService!!.insert(
                                                                    stockHistoryModel,
                                                                    Constants.DataOperationAction.LOCALDB.action
                                                                )
                                                            }
                                                            continue@contentLoop
                                                        } else {
                                                            continue
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // No type-0 order item matched this content meal, so the
                                        // menu cart quantity is added back whole and truncated.
                                        if(meal.stockNumber != null) {
                                            // Here the menu's own cart quantity goes back to each
                                            // content meal: a menu ordered twice returns 2 to
                                            // every meal in it.
                                            if (AppData.minusStokState) {
                                                meal.setStockNumber(meal.stockNumber.toInt() + item.quantity.toInt())
                                                mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                                val stockHistoryModel = StockHistoryModel(
                                                    -1L, meal.id, meal.stockNumber.toInt(), Date(
                                                        System.currentTimeMillis()
                                                    ))
                                                stockHistoryService!!.insert(stockHistoryModel, Constants.DataOperationAction.LOCALDB.action)
                                            } else if (meal.stockNumber.toInt() > 0) {
                                                meal.setStockNumber(meal.stockNumber.toInt() + item.quantity.toInt())
                                                mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                                val stockHistoryModel = StockHistoryModel(-1L, meal.id, meal.stockNumber.toInt(), Date(
                                                    System.currentTimeMillis()
                                                ))
                                                stockHistoryService!!.insert(stockHistoryModel, Constants.DataOperationAction.LOCALDB.action)
                                            }
                                        }
                                    } catch (ex: Throwable) {
                                        ex.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The delete comes only after every stock update; a throw inside one cart entry is
            // caught there and does not stop it.
            orderService.delete(orderSelected,Constants.DataOperationAction.LOCALDB.action)
            // The pager adapter is refreshed so the lists drop the deleted order, and the summary
            // is recounted for the page now showing.
            mViewPager.adapter!!.notifyDataSetChanged()
            configureTxtPaymentInfo(mViewPager.currentItem)
            // The header goes back to the general info title, replacing the order-specific one
            // displayOrderDetail wrote.
            if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
                "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                txt_active_orders_info.setText(LoginActivity.getStringResources().getString(R.string.Order_Info))
            } else {
                txt_active_orders_info.setText(LoginActivity.getStringResources().getString(R.string.Sale_Info))
            }
            llReport.visibility = View.VISIBLE
            ll_active_visibility.visibility = View.GONE
            // On a phone the panel is collapsed, which makes PanelSlideListener run clearScreen
            // and disable the panel when it was open.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                mLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
            if (AppData.isSendSMSWhenOrderCanceled) {
                // The reason goes out as the cancel text. history!! throws when history is null,
                // and the outer catch swallows that after the order is already deleted.
                sendCancelSms(history!!, reason)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the state to the order's ONLINE_ORDERS document under the signed-in email and the device
     * id; once the store confirms, the local order takes it with an edit history entry of detailCode
     * (none when detailCode is null) and then runs.
     */
    private fun storeOrderState(state: Int, detailCode: Int?, then: () -> Unit) {
        // Without a signed-in user that has an email nothing is written and then never runs.
        val mail = FirebaseAuth.getInstance().currentUser?.email ?: return
        // The id is taken now, so the callback updates this order even if another one is shown by
        // the time Firestore answers.
        val id = orderSelected.id
        // The path is the email as the collection, the device's ANDROID_ID, ONLINE_ORDERS and the
        // order id. Firestore's update fails when the document is missing, and with no failure
        // listener the local order and then are left alone in that case.
        FirebaseFirestore.getInstance().collection(mail).document(Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)).collection("ONLINE_ORDERS")
                .document(id.toString()).update("orderState", state)
                .addOnSuccessListener {
                    // A null detailCode leaves the local state to the caller or its then block:
                    // cancelling deletes the order and SendOrder writes ONDELIVERY with its own
                    // history entry.
                    if (detailCode != null) {
                        val history = Order.EditHistoryBuilder().id(-1).orderId(id).userHistoryId(userService.getMaxUserHistroyId(AppData.user.id))
                                .detailCode(detailCode).completed(Date(System.currentTimeMillis())).actionId(Constants.Action.UPDATE.code).build()
                        orderService.updateOrderState(id, state, history, Constants.DataOperationAction.LOCALDB.action)
                    }
                    then()
                }
    }

    /** Asks to confirm the rejection; its OK offers the reasons (OnlineOrdersFragmentClickListener 0). */
    private fun askRejectReason() {
        // The dialog layout is inflated without a parent, since setView hands it to the dialog's
        // own container.
        val view = layoutInflater.inflate(R.layout.dialog_alert, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(view).create()
        view.findViewById<TextView>(R.id.txtAlert).text = LoginActivity.getStringResources().getString(R.string.RejectOrderTitle)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener(OnlineOrdersFragmentClickListener(this, dialog, 0))
        // Cancel only closes the dialog; nothing is stored.
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // A payment button puts what is still unpaid on its own method, as on the older screen
    private fun payRemaining(paid: Double, main: EditText, decimal: EditText) {
        // Remaining is the total in major units minus all three amounts. With a total of 5000, 20
        // in cash and 10 in credit, pressing credit leaves 20 to cover, so the credit fields get
        // 30 and 00. With nothing left, or change already due, the fields are not touched.
        val remaining = orderSelected.totalAmount / 100.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        // splitValues sets the whole part first, and each setText fires an AmountTextWatcher, so
        // the amount is merged once with the old decimal part and again with the new one; only the
        // second result stays.
        if (remaining > 0.0) splitValues(paid + remaining, main, decimal)
    }

    // The order goes to the quick order screen, which comes back here once it is saved
    private fun editOrder() {
        val quickOrderFragment = QuickOrderFragment.newInstance(finalOrderType, Constants.OrderActionType.ONLINE_ORDER_UPDATE.code, -1L, orderSelected.id)
        // The transaction replaces frame_container and goes on the back stack, so back returns to
        // this fragment.
        requireActivity().supportFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.frame_container, quickOrderFragment, null).commit()
    }

    /**
     * Exactly the two given rows are shown and the other six of the eight button rows are hidden;
     * rows are compared by identity.
     */
    private fun showButtonRows(top: View, bottom: View) {
        for (row in listOf(llcompleteButtonstop, llstatebutttonstop, llaftercompletedtop, llnewOrdertop,
                llcompleteButtonsbot, llstatebutttonsbot, llaftercompletedbot, llnewOrderbot)) {
            row.visibility = if (row === top || row === bottom) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns the panel to the summary view: detail rows hidden, the discount reference row taken
     * out of the info list, the cart list emptied, the lists and summary refreshed and the payment
     * panel swapped back for the detail. orderSelected and the print list are not reset.
     */
    fun clearScreen() {
        log.info("CashRegisterOnlineOrders-> clearScreen")
        llOrderNote.visibility = View.INVISIBLE
        llOrderInfo.removeView(llDisRef)
        llDisRef.visibility = View.INVISIBLE
        llgoneDistotal.visibility = View.INVISIBLE
        llgoneDis.visibility = View.INVISIBLE
        if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
            "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            txt_active_orders_info.setText(LoginActivity.getStringResources().getString(R.string.Order_Info))
        } else {
            txt_active_orders_info.setText(LoginActivity.getStringResources().getString(R.string.Sale_Info))
        }
        ll_active_visibility.visibility = View.GONE
        // Only ORDER_CART_ITEM_LIST is emptied; ORDER_CART_ITEM_LIST_FOR_PRINT keeps what
        // createQuickList put there last.
        AppData.ORDER_CART_ITEM_LIST.clear()
        mViewPager.adapter!!.notifyDataSetChanged()
        configureTxtPaymentInfo(mViewPager.currentItem)
        llDetail.visibility = View.VISIBLE
        llonlinepayment.visibility = View.GONE
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            // Collapsing an open panel fires PanelSlideListener, which calls clearScreen once
            // more; that second call finds the panel already collapsed, so the chain stops there.
            mLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            // The phone header goes back to light text on the colored background;
            // displayOrderDetail switches it to dark text on white.
            txt_active_orders_info.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        llReport.visibility = View.VISIBLE
        adapter.notifyDataSetChanged()
        llShareDetail.visibility = View.GONE
    }

    // Page 0 counts the open orders; page 1 counts all orders, with the cancelled ones shown apart
    fun configureTxtPaymentInfo(currentviewPageritem: Int) {
        val activeOrderList = ArrayList<Order>()
        val canceledOrderList = ArrayList<Order>()
        // Which order list is read depends on the flavour check, with 4 or 6 passed to
        // getOrderList. Page 0 counts orders in the received, edited, accepted, preparing or
        // on-delivery state and leaves out every other state.
        if (currentviewPageritem == 0) {
            for (order in if ("kitchenPlay" != Constants.FlavorType.REPOS.description &&
                            "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description) {
                            orderService!!.getOrderList(4)
                        } else {
                            orderService!!.getOrderList(6)
                        }) {
                if (order.orderState ==
                    Constants.OrderState.ORDER_RECIEVED.code ||
                        order.orderState == Constants.OrderState.EDITED.code ||
                    order.orderState == Constants.OrderState.ACCEPTED.code ||
                    order.orderState == Constants.OrderState.PREPARING.code ||
                    order.orderState == Constants.OrderState.ONDELIVERY.code) {
                    activeOrderList.add(order)
                }
            }
        } else if (currentviewPageritem == 1) {
            // Page 1 puts DELETED orders in the cancelled list and every other order, rejected and
            // completed ones included, in the main list. Any other page number leaves both lists
            // empty, so the text shows a count of 0.
            for (order in if ("kitchenPlay" != Constants.FlavorType.REPOS.description &&
                            "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description) {
                            orderService!!.getOrderList(4)
                        } else {
                            orderService!!.getOrderList(6)
                        }) {
                if (order.orderState == Constants.OrderState.DELETED.code) {
                    canceledOrderList.add(order)
                } else {
                    activeOrderList.add(order)
                }
            }
        }
        var orderCountAndPrice = ""
        val type = Constants.FlavorType.REPOS.description
        orderCountAndPrice =
            if ("kitchenPlay" == type || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.WAITER.description) {
                LoginActivity.getStringResources().getString(R.string.OrderCountAndPrice)
            } else {
                LoginActivity.getStringResources().getString(R.string.SaleCountAndPrice)
            }
        // The resource text holds 201 and 233 as placeholders for the count and the amount. Three
        // orders totalling 4550 give 3 and the formatted 45.5, with the currency symbol on the
        // side AppData.isSymbolOnLeft asks for.
        orderCountAndPrice = orderCountAndPrice.replace(
            "201",
            activeOrderList.size.toString()
        )
        orderCountAndPrice = if (AppData.isSymbolOnLeft) {
            orderCountAndPrice.replace(
                "233",
                AppData.symbollocale + " " + Util.FormatDecimal(getTotalAmountFromOrderList(activeOrderList) / 100)
            )
        } else {
            orderCountAndPrice.replace(
                "233", Util.FormatDecimal(
                    getTotalAmountFromOrderList(activeOrderList) / 100
                )
                        + " " + AppData.symbollocale
            )
        }
        txtPaymetInfo.text = orderCountAndPrice
        // The cancelled line is shown only when at least one DELETED order exists, which can
        // happen only on page 1.
        if (canceledOrderList.isNotEmpty()) {
            var cancelledOrderCountAndPrice = ""
            cancelledOrderCountAndPrice =
                if ("kitchenPlay" == type || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.WAITER.description) {
                    LoginActivity.getStringResources().getString(R.string.CancelledOrderCountAndPrice)
                } else {
                    LoginActivity.getStringResources().getString(R.string.CancelledSaleCountAndPrice)
                }
            cancelledOrderCountAndPrice =
                cancelledOrderCountAndPrice.replace("201", canceledOrderList.size.toString())
            cancelledOrderCountAndPrice = if (AppData.isSymbolOnLeft) {
                cancelledOrderCountAndPrice.replace(
                    "233",
                    AppData.symbollocale + " " + Util.FormatDecimal(
                        getTotalAmountFromOrderList(canceledOrderList) / 100
                    )
                )
            } else {
                cancelledOrderCountAndPrice.replace(
                    "233", Util.FormatDecimal(
                        getTotalAmountFromOrderList(canceledOrderList) / 100
                    )
                            + " " + AppData.symbollocale
                )
            }
            txtCancelledPaymentInfo.visibility = View.VISIBLE
            txtCancelledPaymentInfo.text = cancelledOrderCountAndPrice
        } else {
            txtCancelledPaymentInfo.visibility = View.GONE
        }
    }

    // Builds the quick-print cart list from an order: resolves each order item's meal or
    // menu, its options and its products, and fills the shared print list with the
    // computed prices and quantities.
    fun createQuickList(order: Order) {
        // The shared print list is emptied first, so each call leaves only this order's entries
        // there; cancelling, completing and printing all read it.
        AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.clear()

        val orderItemList: List<Order.OrderItem>
        // The items come with the order when it carries any and are loaded by order id otherwise.
        if (order.orderItemList.isEmpty()) {
            val ormOrderItemList = orderService.getOrderItemListByOrderId(order.id)
            orderItemList = ormOrderItemList
        } else {
            orderItemList = order.orderItemList
        }

        for (i in orderItemList.indices) {

            val orderItem = orderItemList[i]
            val orderCartItem = OrderCartItem()
            val oi = OrderContentDetail()
            val op = OrderProduct()

            // Type 1 marks a meal item; every other type is resolved as a menu.
            if (orderItem.type == 1) {
                op.type = 1
                op.`object` = mealService.getMeal(orderItem.itemId)
            } else {
                op.type = 0
                op.`object` = menuService.getMenu(orderItem.itemId)
            }


            // The distinct propItemIds, products first and then options, become the content groups
            // in first-seen order: products with ids 7, 7, 9 and options with 9 and 12 give groups
            // 7, 9 and 12.
            val passedItemsKey = mutableListOf<OrderContentDetail.ContentItem>()

            val passedItems = orderItem.orderItemProductList
            for (j in passedItems) {
                val productItem = OrderContentDetail.ContentItem()
                productItem.itemId = j.propItemId

                var isPass = false
                for (k in passedItemsKey) {
                    if (k.itemId == productItem.itemId) {
                        isPass = true
                        break
                    }
                }
                if (!isPass)
                    passedItemsKey.add(productItem)
            }

            val passedItemOptions = orderItem.orderItemOptionList
            for (o in passedItemOptions) {
                val itemOption = OrderContentDetail.ContentItem()
                itemOption.itemId = o.propItemId

                var isPass = false
                for (k in passedItemsKey) {
                    if (k.itemId == itemOption.itemId) {
                        isPass = true
                        break
                    }
                }
                if (!isPass)
                    passedItemsKey.add(itemOption)
            }

            // Each group then gets every option and every product that carries its id, so repeated
            // ids end up under one group.
            for (k in passedItemsKey) {
                //ADD CONTENT OPTIONS
                val contentOptionsList = mutableListOf<OrderContentDetail.ContentItem.ContentOptions>()
                for (o in passedItemOptions) {
                    if (k.itemId == o.propItemId) {
                        val co = OrderContentDetail.ContentItem.ContentOptions()
                        co.propName = o.propName
                        if (orderItem.type == 1) {
                            co.propPrice = o.getPropPrice()
                        } else {
                            co.propPrice = o.propPrice
                        }

                        co.propType = o.propType
                        contentOptionsList.add(co)
                    }
                }
                k.contentOptions = contentOptionsList


                //ADD CONTENT PRODUCTS
                val contentProductList = mutableListOf<OrderContentDetail.ContentItem.ContentProducts>()
                for (p in passedItems) {
                    if (k.itemId == p.propItemId) {
                        val co = OrderContentDetail.ContentItem.ContentProducts()
                        co.extraPrice = p.extraPrice
                        // Each content product's meal is loaded by id, for the print code and for
                        // the stock return in cancelOrderWithReason.
                        co.meal = mealService.getMeal(p.mealId)
                        contentProductList.add(co)
                    }
                }
                k.contentProducts = contentProductList
            }

            oi.contentItems = passedItemsKey

            orderCartItem.orderProduct = op
            orderCartItem.orderContentDetail = oi
            orderCartItem.position = orderItem.position

            // All quantities are stored times 1000, and mainquantity leaves out the ikram and zayi
            // amounts: a stored 3000 with ikram 1000 and zayi 0 gives 2.0.
            orderCartItem.mainquantity = ((orderItem.quantity - (orderItem.ikram).toLong() - (orderItem.zayi).toLong()) / 1000.0).toDouble()
            orderCartItem.quantity = (orderItem.quantity / 1000.0).toDouble()
            orderCartItem.paidquantity = (orderItem.paidQuantity / 1000.0).toDouble()
            orderCartItem.readyquantity = (orderItem.readyQuantity / 1000.0).toDouble()
            orderCartItem.ikramquantity = (orderItem.ikram / 1000.0).toDouble()
            orderCartItem.zayiquantity = (orderItem.zayi / 1000.0).toDouble()

            var optionPrice = 0.0

            // Prices come from the item's history record at itemHistoryId, so later price edits do
            // not change an old order. A meal's option prices are divided by 100; a menu's option
            // prices and product extra prices are summed as stored.
            if (orderItem.type == 1) {

                val menuHistory = mealService.getMealFromHistory(orderItem.itemId, orderItem.itemHistoryId)

                for (pm in orderItem.orderItemOptionList) {
                    optionPrice += pm.getPropPrice() / 100.0
                }

                // Line totals are the unit price times the quantity, so a price of 12.5 on a
                // stored 2000 gives 25.0; the discounted total is worked out the same way.
                orderCartItem.totalPrice = menuHistory.price * orderItem.quantity / 1000.0
                orderCartItem.totaldiscountPrice = menuHistory.getDiscountPrice() * orderItem.quantity / 1000.0
                orderCartItem.unitPrice = menuHistory.price
                orderCartItem.unitdiscountPrice = menuHistory.getDiscountPrice()
                orderCartItem.unitoptionPrice = optionPrice
                orderCartItem.quantity = (orderItem.quantity / 1000.0).toDouble()

            } else {

                val menuHistory = menuService.getMenuFromHistory(orderItem.itemId, orderItem.itemHistoryId)

                for (pm in orderItem.orderItemOptionList) {
                    optionPrice += pm.propPrice
                }

                for (pm in orderItem.orderItemProductList) {
                    optionPrice += pm.extraPrice
                }

                orderCartItem.totalPrice = menuHistory.price * orderItem.quantity / 1000.0
                orderCartItem.totaldiscountPrice = menuHistory.getDiscountPrice() * orderItem.quantity / 1000.0
                orderCartItem.unitPrice = menuHistory.price
                orderCartItem.unitdiscountPrice = menuHistory.getDiscountPrice()
                orderCartItem.unitoptionPrice = optionPrice
                orderCartItem.quantity = (orderItem.quantity / 1000.0).toDouble()

            }

            AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.add(orderCartItem)

        }
    }

    /**
     * Shows an order in the detail panel: loads its history, options, products and payments, fills
     * the price block for its discount and tax, the creator, the creation time, the state label
     * and button rows, the info rows and the customer data, and copies each piece into a new share
     * form. Any throw is only printed, leaving the panel partly filled.
     */
    fun displayOrderDetail(
        selectedOrder: Order,
        bList: ArrayList<*>
    ) {

        log.info("CashRegisterOnlineOrders-> displayOrderDetail")

        orderSelected = selectedOrder
        // A fresh form per order means nothing from the previously shown order can reach the share
        // text.
        shareOrderDetailForm = ShareOrderDetailForm()

        // On a phone the sliding panel is enabled and opened, and the header switches to dark text
        // on white.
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

        // The summary is hidden while an order is shown; clearScreen brings it back.
        llReport.visibility = View.GONE
        llShareDetail.visibility = View.VISIBLE
        ll_active_visibility.visibility = View.VISIBLE
        try {
            // orderId is set before the lookups below, which read it, and sendSMSKurye reads it
            // later.
            orderId = selectedOrder.id
            // These casts need the concrete service type. Any other implementation throws
            // ClassCastException, which the catch swallows.
            val orderEditHistoryList = orderService.getOrderEditHistoryList(selectedOrder)
            val orderItemOptionList =
                orderService.getOrderItemOptionListByOrderId(
                    orderId
                )
            val orderProductList =
                orderService.getOrderItemProductListByOrderId(
                    orderId
                )
            val pList = orderService.getOrderPaymentList(selectedOrder.id)

            val orderTotalAmount = selectedOrder.totalAmount
            val userHistoryId = selectedOrder.userHistoryId
            val userHistory = (userService as UserServiceImpl)
                .getUserHistoryWithHID(userHistoryId)
            val userHistoryName = userHistory.userName
            AppData.finalUpdatedPropertiesList.clear()

            val priceInfos: ArrayList<PriceInfo> =
                ArrayList<PriceInfo>()
            val created: String
            val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            df.timeZone = TimeZone.getDefault()
            // Each payment adds a line when its code is CASH, another when it is CREDIT_CARD, and
            // one more for every entry of AppData.paymentTypeList whose id equals the code, always
            // with the amount in major units.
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
                    if (payment.paymentTypeCode.toLong() == s.id) {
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

                // Four layouts follow: discount with tax, discount only, tax only, and neither.
                // Here the subtotal is total plus discount minus a positive tax: a total of 11800
                // with a discount of 1000 and tax of 1800 shows a subtotal of 110, a discount of
                // 10 and a total of 118. A negative tax is left out of the subtotal but shown as
                // its absolute value.
                llgoneDis.visibility = View.VISIBLE
                llgoneTax.visibility = View.VISIBLE
                llgoneDistotal.visibility = View.VISIBLE
                totalPrice.setText(R.string.araTotal)
                val selectedTaxAmount = selectedOrder.tax.amount / 100.0
                val taxAmount: Double
                taxAmount = if (selectedTaxAmount > 0) {
                    selectedTaxAmount
                } else {
                    0.0
                }
                val totalAmount =
                    orderTotalAmount / 100.0
                val total = totalAmount + selectedOrder.discount.amount / 100.0 - taxAmount
                val formattedTotal = Util.FormatDecimal(total)
                if (AppData.isSymbolOnLeft) {
                    totalPrice1.text =
                        AppData.symbollocale + " " + formattedTotal
                } else {
                    totalPrice1.text =
                        formattedTotal + " " + AppData.symbollocale
                }
                // The share form's subtotal joins the label text and the amount text exactly as
                // the panel shows them.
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
                // The tax label is the name followed by the percentage inside "(%...)": a tax
                // named Tax at 8 shows Tax(%8).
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

                // Discount only: the subtotal is total plus discount, so 9000 with a 1000 discount
                // shows 100 above a total of 90; the tax row keeps its space but is hidden.
                llgoneDis.visibility = View.VISIBLE
                llgoneTax.visibility = View.INVISIBLE
                llgoneDistotal.visibility = View.VISIBLE
                totalPrice.setText(R.string.araTotal)
                val totalAmount =
                    orderTotalAmount / 100.0
                val total = totalAmount + selectedOrder.discount.amount / 100.0
                val formattedTotal = Util.FormatDecimal(total)
                if (AppData.isSymbolOnLeft) {
                    totalPrice1.text =
                        AppData.symbollocale + " " + formattedTotal
                } else {
                    totalPrice1.text =
                        formattedTotal + " " + AppData.symbollocale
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

                // Tax only: the subtotal is the total minus a positive tax, and the share form's
                // discount line carries the tax name and amount instead of a discount.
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
                val total = totalAmount - taxAmount
                val formattedTotal = Util.FormatDecimal(total)
                if (AppData.isSymbolOnLeft) {
                    totalPrice1.text =
                        AppData.symbollocale + " " + formattedTotal
                } else {
                    totalPrice1.text =
                        formattedTotal + " " + AppData.symbollocale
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
                    tvTaxName.text.toString() + ":" + tvTaxAmount.text.toString()
                )


            } else {

                // Neither: the three extra rows are hidden but keep their space, and the share
                // form gets only the total line, so shareOrderDetail prints it alone when the
                // form's subtotal is unset.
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
                totalPrice.text = LoginActivity.getStringResources()
                    .getString(R.string.Total) + " : "
                shareOrderDetailForm.totalPrice = totalPrice.text.toString() + totalPrice1.text.toString()

            }

            val sb1 = java.lang.StringBuilder()
            // Each payment line reads the type, a space and the amount with the currency symbol,
            // one payment per line.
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


            // The creator is the user name from the user history record the order points to.
            txt_active_user_name.text = userHistoryName
            shareOrderDetailForm.orderuser = LoginActivity.getStringResources()
                .getString(R.string.Orderer) + userHistoryName


            // "HH" counts hours 0 to 23, so a time just after midnight prints as 00:15:00. The pattern ends in a space that stays in the text. The device's
            // default time zone is used.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
            sdf.timeZone = TimeZone.getDefault()
            // The creation time is formatted in the device's default zone and shown both in the
            // panel and, after the Order_Time label, in the share form.
            created = sdf.format(selectedOrder.created)
            txt_active_completed_time.text = created
            shareOrderDetailForm.created = LoginActivity.getStringResources()
                .getString(R.string.Order_Time) + txt_active_completed_time.text.toString()


            // Stays null for a state none of the branches names; the header then shows "( null )"
            // and the button rows keep the previous order's visibility.
            var orderState: String? = null

            // Pick the state label and the button bars that fit the order state
            if ("kitchenPlay" != Constants.FlavorType.REPOS.description && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description) {

                // Both flavour branches apply the same mapping: completed and edited show the
                // after-complete rows top and bottom, deleted and rejected only the bottom one,
                // received the new-order rows, accepted and preparing the state rows, and on
                // delivery and delivered the complete rows.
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



            // The info rows are put back in their fixed order, which detaches and re-adds them so
            // the steps below start from a known list.
            initiliazeOrderInfosView()




            // addView throws IllegalStateException for a view that still has a parent, so the
            // reference row is taken out here and added again at the end, after the address row.
            llOrderInfo.removeView(llDisRef)

            if (selectedOrder.orderNote != null) {

                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = selectedOrder.orderNote.toString() + ""
                shareOrderDetailForm.note =
                    LoginActivity.getStringResources()
                        .getString(R.string.Order_Note) + txtOrderNote.text.toString()
            } else {
                llOrderNote.visibility = View.INVISIBLE
                // Without a note the row is removed instead of just hidden, so the rows below it
                // move up.
                llOrderInfo.removeView(llOrderNote)
            }
            llOrderInfo.addView(llAdressInfoGone)
            llOrderInfo.addView(llDisRef)

            // Order type 10 is labelled as a takeaway online order; every other type as an online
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
            // The discount reference row stays only for a discount above zero; otherwise it is
            // removed again right after being added.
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
            // A ReposException here goes to the outer catch and skips the rest, including the item
            // list. A null pocket order leaves the name, phone and address of the previous order
            // in place.
            val pocketOrder =
                pocketOrderService.getPocketOrderFromOrderId(selectedOrder.id)
            if (pocketOrder != null) {
                txtAdressInfo.text = pocketOrder.customerAddressHistory.address
                txtName.text = pocketOrder.customerHistory.name
                txtPhone.text = pocketOrder.customerAddressHistory.phone
                shareOrderDetailForm.setAddress(
                    LoginActivity.getStringResources()
                        .getString(R.string.customername) + txtName.text.toString() + "\n" +
                    LoginActivity.getStringResources()
                        .getString(R.string.Phone) + txtPhone.text.toString() + "\n" +
                    LoginActivity.getStringResources()
                        .getString(R.string.Order_Address) + txtAdressInfo.text.toString()
                )
            }
            // The meal properties of this order replace the ones cleared at the start. This step
            // runs only if nothing before it threw.
            AppData.finalUpdatedPropertiesList.addAll(orderService.getOrderMealPropertyListByOrder(orderId))
            // The header reads the order id with the state label in brackets on the next line;
            // Order or Sale wording follows the flavour check.
            if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                txt_active_orders_info.text =
                    LoginActivity.getStringResources()
                        .getString(R.string.Order) + " " + selectedOrder.id + " " + getString(R.string.Info) + "\n ( " + orderState + " )"
            } else {
                txt_active_orders_info.text =
                    LoginActivity.getStringResources()
                        .getString(R.string.Sale) + " " + selectedOrder.id + " " + getString(R.string.Info) + "\n ( " + orderState + " )"
            }

            // The share title copies the header text, state label included.
            shareOrderDetailForm.title = txt_active_orders_info.text.toString()

            orderSelected.orderItemList = selectedOrder.orderItemList
            AppData.finalUpdatedOrder = selectedOrder
            orderSelected.orderItemList = selectedOrder.orderItemList
            AppData.updatedOrder = selectedOrder

            // The list given by onDataChanged becomes the item list; the options, products and
            // histories are the ones loaded above.
            displayOrderDetailInfo(
                bList as ArrayList<OrderItem>,
                orderItemOptionList,
                orderProductList,
                orderEditHistoryList
            )

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * display Order Detail View with related information.
     */
    fun displayOrderDetailInfo(
        orderItemList: ArrayList<OrderItem>,
        orderItemOptionList: ArrayList<OrderItemOption>,
        orderItemExtraWithOptionList: ArrayList<OrderItemProduct>,
        editHistories: ArrayList<Order.EditHistory>
    ) {
        log.info("CashRegisterOnlineOrders-> displayOrderDetailInfo")
        // Rows from the previously shown order are removed first, since one row is added per
        // history entry below.
        llEditHis.removeAllViews()

        val orderDetailAdapter =
            ActiveOrdersOrderDetailAdapter(
                requireActivity(),
                orderItemList,
                orderItemOptionList,
                orderItemExtraWithOptionList
            )
        layoutgoneListView.adapter = orderDetailAdapter

        // The share form keeps the same lists, so shareOrderDetail prints the items and edits the
        // panel shows.
        shareOrderDetailForm.orderItemList = orderItemList
        shareOrderDetailForm.orderItemOptionList = orderItemOptionList
        shareOrderDetailForm.editHistories = editHistories

        // Each history entry becomes one horizontal row of four small texts: the time, a star, the
        // detail and the user name in brackets.
        for (i in editHistories.indices) {
            val linearLayout = LinearLayout(requireContext())
            val bodyTv1 = TextView(requireContext())
            val bodyTv2 = TextView(requireContext())
            val bodyTv3 = TextView(requireContext())
            val bodyTv4 = TextView(requireContext())

            bodyTv1.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            bodyTv2.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            bodyTv3.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            bodyTv4.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

            linearLayout.orientation = LinearLayout.HORIZONTAL
            llEditHis.orientation = LinearLayout.VERTICAL
            llEditHis.addView(linearLayout)
            linearLayout.addView(bodyTv1)
            linearLayout.addView(bodyTv2)
            linearLayout.addView(bodyTv3)
            linearLayout.addView(bodyTv4)
            // The pattern ends in a space, so splitting on " " gives the date at index 0 and the
            // time at index 1. "HH" counts hours 0 to 23, so half past midnight prints as 00:30.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
            sdf.timeZone = TimeZone.getDefault()
            val strdate = sdf.format(editHistories[i].completed)
            val strHourAndMinute = strdate.split(" ").toTypedArray()[1]
            val strDate = strdate.split(" ").toTypedArray()[0]
            val nowDate = sdf.format(Date(System.currentTimeMillis())).split(" ").toTypedArray()[0]
            // An entry from today shows only its time with the today label, for example 14:05:09;
            // older entries show the full date and time.
            if (nowDate == strDate) {
                bodyTv1.text =
                    strHourAndMinute + " (" + LoginActivity.getStringResources().getString(R.string.report38) + ")"
            } else {
                bodyTv1.text = strdate
            }

            bodyTv2.text = "*"
            bodyTv3.text = editHistories[i].detail
            // The user name is looked up for each entry through its own user history id.
            var uName = userService.getUserHistoryWithHID(editHistories[i].userHistoryId).userName
            // For an order whose localIPAddress is "Online order" every entry is credited to the
            // online order label instead of a user name.
            if (orderSelected?.localIPAddress == "Online order") {
                uName = LoginActivity.getStringResources().getString(R.string.onlineorder)
            }

            bodyTv4.text = "( $uName )"
            bodyTv2.setPadding(5, 0, 5, 0)
            bodyTv3.setPadding(5, 0, 5, 0)
            bodyTv1.textSize = 11F
            bodyTv2.textSize = 11F
            bodyTv3.textSize = 11F
            bodyTv4.textSize = 11F
        }
    }

    /**
     * Used to initialize the order info view
     */
    fun initiliazeOrderInfosView() {
        log.info("CashRegisterOnlineOrders-> initiliazeOrderInfosView")

        // removeAllViews detaches every row first, so the addView calls below never meet a row
        // that still has a parent; the address row is added later by displayOrderDetail.
        llOrderInfo.removeAllViews()
        llOrderInfo.addView(llUserOrderInfo)
        llOrderInfo.addView(llCreate)
        llOrderInfo.addView(llOrderTip)
        llOrderInfo.addView(llOrderNote)
        llOrderInfo.addView(llName)
        llOrderInfo.addView(llPhone)
        llOrderInfo.addView(llDisRef)
    }

    fun observeLiveData() {
        // Set up network connection
        val connectionLiveData = NetworkConnectionLiveData().apply {
            connectivityManager = (requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        }
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        connectionLiveData.observe(
            viewLifecycleOwner
        ) { isConnected ->
        }
    }

    /**
     * Every service comes from the application component.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.info("CashRegisterOnlineOrders-> OnCreate Started")
        val appComponent = AppData.mainApplication.component
        userService = appComponent.getUserService()
        mealService = appComponent.getMealService()
        settingsService = appComponent.getSettingsService()
        orderService = appComponent.getOrderService()
        val tableService = appComponent.getTableService()
        val mealCategoryService = appComponent.getMealCategoryService()
        stockHistoryService = appComponent.getStockHistoryService()
        pocketOrderService = appComponent.getPocketOrderService()
        val recordDbOperationService = appComponent.getRecordDbOperationService()
        restaurantDataService = appComponent.getRestaurantDataService()
        customerService = appComponent.getCustomerService()
        menuService = appComponent.getMenuService()
        propertyService = appComponent.getPropertyService()

        // The presenter gets a new interactor and this fragment; the pay button later calls into
        // that interactor.
        onlineOrdersPresenter = OnlineOrdersPresenter(OnlineOrdersInteractor(), this)
        try {
            // Index 0 is the new-orders tab and index 1 the all-orders tab, matching the page
            // numbers configureTxtPaymentInfo checks.
            val tabTitles = ArrayList<String>()
            tabTitles.add(0, LoginActivity.getStringResources().getString(R.string.neworders))
            tabTitles.add(1, LoginActivity.getStringResources().getString(R.string.All))

            for (tabTitle in tabTitles) {
                mTabs.add(OnlineOrderSamplePagerItem.SamplePagerItem(tabTitle, Color.rgb(13, 95, 145)))
            }

        } catch (e: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, requireActivity()))
        }

        OnlineOrderSamplePagerItem()

        val mCashOnlineObservers = AppData.mCashOnlineObservers
        // The observer list is emptied before this fragment is added, so only the newest instance
        // gets onDataChanged.
        mCashOnlineObservers.clear()
        mCashOnlineObservers.add(this)

        OnlineOrdersFragmentListAdapter(
            orderService
        )
        mCashOnlineObservers.clear()
        mCashOnlineObservers.add(this)

        USBPrinter()
        // Register for printer notifications
        val mPrinterObservers = AppData.mPrinterObserver
        // Printer callbacks likewise go to this instance alone; onDataChangedForPrinterPermission
        // forwards them to USBPrinter.
        mPrinterObservers.clear()
        mPrinterObservers.add(this)

        // Prepare cloud data sync: Firebase clients, services and Firestore offline persistence
        val context = requireContext()
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val firestore = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        Settings.Secure.getString(context.contentResolver, "android_id")!!
        Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        AppData.mainApplication.component.getMealService()!!
        AppData.mainApplication.component.getMealCategoryService()!!
        AppData.mainApplication.component.getCustomerService()!!
        AppData.mainApplication.component.getTableService()!!
        AppData.mainApplication.component.getOnlineSyncTableService()!!
        AppData.mainApplication.component.getRestaurantDataService()!!
        AppData.mainApplication.component.getPropertyService()!!
        AppData.mainApplication.component.getUserService()!!
        AppData.mainApplication.component.getSettingsService()!!
        AppData.mainApplication.component.getTableCategoryService()!!
        AppData.mainApplication.component.getRezervationService()!!
        AppData.mainApplication.component.getOrderService()!!
        AppData.mainApplication.component.getPocketOrderService()!!
        AppData.mainApplication.component.getCloudOperationService()!!
        AppData.mainApplication.component.getMenuService()!!
        AppData.mainApplication.component.getExpenseService()!!
        AppData.mainApplication.component.getPrinterSelectionService()!!
        AppData.mainApplication.component.getUnitTypeService()!!
        AppData.mainApplication.component.getSystemStatusService()!!
        AppData.mainApplication.component.getStockHistoryService()!!
        AppData.mainApplication.component.getPlayStoreManagerService()!!
        AppData.mainApplication.component.getUserLicenseService()!!
        SubscriptionManagementService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        AppData.mainApplication.component.getOrderService()
        AppData.mainApplication.component.getSettingsService()
        HashMap<String, Any>()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        AppData.mainApplication.component.getSettingsService()
        AppData.mainApplication.component.getCloudOperationService()
        // Firestore keeps its data on disk, so reads and queued writes work offline. It accepts
        // settings only before the instance is first used and throws IllegalStateException after
        // that.
        val firestoreSettings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore.setFirestoreSettings(firestoreSettings)
        dateFormat.timeZone = TimeZone.getDefault()

        // Subscribe for Cloud Sync observer
        val cloudSyncObservers = AppData.mCloudSyncObservers
        // Cloud sync callbacks go to this instance alone; a synced ORDER table clears the panel.
        cloudSyncObservers.clear()
        cloudSyncObservers.add(this)

        // The instance is kept across configuration changes; the views are built again in
        // onCreateView, while fields such as orderSelected survive.
        retainInstance = true
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        log.info("CashRegisterOnlineOrders-> onCreateAnimation")
        // Entering fades in and leaving fades out, using the platform's own animations.
        return if (enter) {
            AnimationUtils.loadAnimation(requireActivity(), android.R.anim.fade_in)
        } else {
            AnimationUtils.loadAnimation(requireActivity(), android.R.anim.fade_out)
        }
    }

    /**
     * Binds every view and wires the buttons. Any throw is logged with a message shown to the
     * user, and the half-wired root, or null when inflating failed, is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        log.info("CashRegisterOnlineOrders-> onCreateView")

        var root: View? = null
        try {
            // Inflated without attaching, as a fragment's view must be; the fragment manager adds
            // it to the container.
            root = inflater.inflate(R.layout.fragment_online_orders, container, false)
            txt_active_completed_time = root.findViewById(R.id.txt_active_completed_time)
            txt_active_user_name = root.findViewById(R.id.txt_active_user_name)
            totalPrice1 = root.findViewById(R.id.totalPrice1)
            txt_active_orders_info = root.findViewById(R.id.txt_active_orders_info)
            ll_active_visibility = root.findViewById(R.id.ll_active_visibility)
            btnCancelOrderActive = root.findViewById(R.id.btnCancelOrderActive)
            layoutgoneListView = root.findViewById(R.id.layoutgoneListView)
            btnEditOrder = root.findViewById(R.id.btnEditOrder)
            btnEditOrder2 = root.findViewById(R.id.btnEditOrder2)
            price_info = root.findViewById(R.id.price_info)
            llgoneDis = root.findViewById(R.id.llgoneDis)
            llgoneDistotal = root.findViewById(R.id.llgoneDistotal)
            discountActiveprice = root.findViewById(R.id.discountActiveprice)
            totalPrice = root.findViewById(R.id.totalPrice)
            totalAfterDisPrice = root.findViewById(R.id.totalAfterDisPrice)
            txtOrderType = root.findViewById(R.id.txrOrderType)

            llEditHis = root.findViewById(R.id.layoutgoneEditHis)
            llAdressInfoGone = root.findViewById(R.id.llAdressInfoGone)
            txtAdressInfo = root.findViewById(R.id.txtAdressInfo)
            llDisRef = root.findViewById(R.id.llDisRef)
            txt_dis_ref = root.findViewById(R.id.txt_dis_ref)

            val imgshare = root.findViewById<ImageButton>(R.id.imgshare)
            llShareDetail = root.findViewById(R.id.llShareOrder)

            llInfo = root.findViewById(R.id.llInfo)
            llName = root.findViewById(R.id.llName)
            llPhone = root.findViewById(R.id.llPhone)
            txtName = root.findViewById(R.id.txtName)
            txtPhone = root.findViewById(R.id.txtPhone)

            llOrderNote = root.findViewById(R.id.llOrderNote)
            llgoneTax = root.findViewById(R.id.llgoneTax)
            tvTaxAmount = root.findViewById(R.id.tvTaxAmount)
            tvTaxName = root.findViewById(R.id.tvTaxName)
            txtOrderNote = root.findViewById(R.id.txtOrderNote)
            llOrderInfo = root.findViewById(R.id.llOrderInfo)
            llUserOrderInfo = root.findViewById(R.id.llUserOrderInfo)
            llCreate = root.findViewById(R.id.llCreate)
            llOrderTip = root.findViewById(R.id.llOrderTip)

            val tvOrderer = root.findViewById<TextView>(R.id.tvOrderer)
            val tvOrderNote = root.findViewById<TextView>(R.id.tvOrderNote)
            val tvOrderType = root.findViewById<TextView>(R.id.tvOrderType)
            val tvOrderAddress = root.findViewById<TextView>(R.id.tvOrderAddress)

            llnewOrdertop = root.findViewById(R.id.llnewOrdertop)
            llstatebutttonstop = root.findViewById(R.id.llstatebutttonstop)
            llcompleteButtonstop = root.findViewById(R.id.llcompleteButtonstop)
            llaftercompletedtop = root.findViewById(R.id.llaftercompletedtop)
            llstatebutttonsbot = root.findViewById(R.id.llstatebutttonsbot)
            llcompleteButtonsbot = root.findViewById(R.id.llcompleteButtonsbot)
            llaftercompletedbot = root.findViewById(R.id.llaftercompletedbot)
            llnewOrderbot = root.findViewById(R.id.llnewOrderbot)

            btnbackaftercomplete = root.findViewById(R.id.btnbackaftercomplete)
            val btnbackNewOrder = root.findViewById<Button>(R.id.btnbackneworder)
            val btnbackState = root.findViewById<Button>(R.id.btnbackstate)
            val btnbackComplete = root.findViewById<Button>(R.id.btnbackcomplete)

            btnPrintnaftercomplete = root.findViewById(R.id.btnPrintnaftercomplete)
            btnPrintneworder = root.findViewById(R.id.btnPrintneworder)
            btnPrintstate = root.findViewById(R.id.btnPrintstate)
            btnPrintcomplete = root.findViewById(R.id.btnPrintcomplete)

            val rejectOrdernewOrder = root.findViewById<Button>(R.id.btnRejectOrder)
            val AcceptOrdernewOrder = root.findViewById<Button>(R.id.btnAcceptOrder)
            val cancelOrderState = root.findViewById<Button>(R.id.btnCancelOrder)
            val sendOrderStaste = root.findViewById<Button>(R.id.btnSendOrder)
            val cancelOrderComplete = root.findViewById<Button>(R.id.btnCancelOrder2)
            val completeOrderComplete = root.findViewById<Button>(R.id.btnCompleteOrder)
            tvTotalAccount = root.findViewById(R.id.tv_total_account)

            llMealPlug = root.findViewById(R.id.llMealPlug)
            llCash = root.findViewById(R.id.llCash)
            llcredit = root.findViewById(R.id.llCredit)
            tvCashPaymentAmount = root.findViewById(R.id.editTextNakitTutari)
            tvCashPaymentAmountDecimal = root.findViewById(R.id.editTextNakitTutariDecimal)
            tvCreditPaymentAmount = root.findViewById(R.id.editTextKKartTutari)
            tvCreditPaymentAmountDecimal = root.findViewById(R.id.editTextKKartTutariDecimal)
            tvTicketPaymentAmount = root.findViewById(R.id.editTextYemekFisTutari)
            tvTicketPaymentAmountDecimal = root.findViewById(R.id.editTextYemekFisTutariDecimal)
            val txtCashSeparator = root.findViewById<TextView>(R.id.txtcashseparator)
            val txtCreditSeparator = root.findViewById<TextView>(R.id.txtcreditseparator)
            val txtTicketSeparator = root.findViewById<TextView>(R.id.txtticketseparator)
            tvTotalPayment = root.findViewById(R.id.tvTotalPayment)
            tvRemainPayment = root.findViewById(R.id.tvRemainPayment)
            tvChangePayment = root.findViewById(R.id.tvChangePayment)
            btnTableCancelPayment = root.findViewById(R.id.btnTableCancelPayment)
            val btnTablePayment = root.findViewById<Button>(R.id.btnPay)
            llDetail = root.findViewById(R.id.llDetail)
            llonlinepayment = root.findViewById(R.id.llonlinepayment)

            val imgsettings = root.findViewById<ImageButton>(R.id.imgSettings)
            val llSetting = root.findViewById<LinearLayout>(R.id.llSettings)
            llmap = root.findViewById(R.id.llmap)
            imgmap = root.findViewById(R.id.imgmap)
            txtPaymetInfo = root.findViewById(R.id.txtPaymetInfo)
            llReport = root.findViewById(R.id.llReport)
            txtCancelledPaymentInfo = root.findViewById(R.id.txtCancelledPaymentInfo)
            // The summary starts on page 0, the new-orders tab.
            configureTxtPaymentInfo(0)

            llonlinepayment.setOnClickListener {

            }
            //printButtons Visibility
            setPrintButtonState()

            llmap.setOnClickListener {}
            imgmap.setOnClickListener {}

            val txtTicketPayment = root.findViewById<TextView>(R.id.txtTicketPayment)
            // The ticket payment row is labelled with AppData.payment_type.
            txtTicketPayment.text = AppData.payment_type
            llChangePayment = root.findViewById(R.id.llChangePayment)
            llRemainPayment = root.findViewById(R.id.llRemainPayment)
            val llCashPayment = root.findViewById<LinearLayout>(R.id.llCashPayment)
            val llCreditPayment = root.findViewById<LinearLayout>(R.id.llCreditPayment)
            val llTicketPayment = root.findViewById<LinearLayout>(R.id.llTicketPayment)

            // Tapping a whole payment row acts like tapping its icon; the icons are bound further
            // down, but the lambdas read them only when tapped.
            llCashPayment.setOnClickListener { btnCashPayment.performClick() }
            llCreditPayment.setOnClickListener { btnCreditPayment.performClick() }
            llTicketPayment.setOnClickListener { btnMealPlugPayment.performClick() }

            val imgFilter = root.findViewById<ImageButton>(R.id.imgFilter)
            imgFilter.setOnClickListener {

            }

            // The sliding panel exists only in the phone layout, so mLayout stays unset on tablets
            // and its uses check the screen type first.
            if (ScreenOrientationManager.isScreenSetForPhone()) {
                mLayout = root.findViewById(R.id.sliding_layout)
                mLayout!!.addPanelSlideListener(PanelSlideListener(this))
                // The panel starts disabled; displayOrderDetail enables it, and collapsing
                // disables it again.
                mLayout!!.isEnabled = false
            }

            imgsettings.setOnClickListener {
                // The settings icon toggles the settings row between visible and gone.
                if (llSetting.visibility == View.VISIBLE) llSetting.visibility =
                    View.GONE else llSetting.visibility = View.VISIBLE
            }
            llSetting.setOnClickListener {

            }

            // Leaving the payment panel clears the whole screen, hiding the payment and the order
            // detail alike.
            btnTableCancelPayment.setOnClickListener { clearScreen() }

            //input kutusuna focusladığımızda bilgilerin silinmesi
            tvCashPaymentAmount.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        // A field showing 0 is emptied on focus so typing starts fresh; any other
                        // text keeps its value with the cursor at the end. Leaving an empty field
                        // puts 0 back, which the watcher then merges as zero.
                        if ((v as EditText).text.toString() == "0") v.setText("") else v.setSelection(v.text.toString().length)
                    } else {
                        if ((v as EditText).text.toString().isEmpty()) v.setText("0")
                    }
                }

            tvCreditPaymentAmount.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        if ((v as EditText).text.toString() == "0") v.setText("") else v.setSelection(v.text.toString().length)
                    } else {
                        if ((v as EditText).text.toString().isEmpty()) v.setText("0")
                    }
                }

            tvTicketPaymentAmount.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        if ((v as EditText).text.toString() == "0") v.setText("") else v.setSelection(v.text.toString().length)
                    } else {
                        if ((v as EditText).text.toString().isEmpty()) v.setText("0")
                    }
                }
            // Decimal watchers get 0 to 2 and whole-part watchers 3 to 5; index modulo 3 then
            // picks cash, credit or ticket.
            tvCashPaymentAmountDecimal.addTextChangedListener(AmountTextWatcher(0))
            tvCreditPaymentAmountDecimal.addTextChangedListener(AmountTextWatcher(1))
            tvTicketPaymentAmountDecimal.addTextChangedListener(AmountTextWatcher(2))
            tvCashPaymentAmount.addTextChangedListener(AmountTextWatcher(3))
            tvCreditPaymentAmount.addTextChangedListener(AmountTextWatcher(4))
            tvTicketPaymentAmount.addTextChangedListener(AmountTextWatcher(5))

            //Cash payment

            btnCashPayment = root.findViewById(R.id.btnCashPayment)
            btnCashPayment.setOnClickListener {
                // Pressing the cash icon moves what is still unpaid onto cash and then highlights
                // the cash row; the ticket and credit icons below do the same for their own rows.
                payRemaining(cashPaymentAmount, tvCashPaymentAmount, tvCashPaymentAmountDecimal)
                setViewOnFocusCash()
            }

            btnMealPlugPayment = root.findViewById(R.id.btnMealPlug)
            btnMealPlugPayment.setOnClickListener {
                payRemaining(ticketPaymentAmount, tvTicketPaymentAmount, tvTicketPaymentAmountDecimal)
                setViewOnFocusTicket()
            }

            //Credit Payment

            btnCreditPayment = root.findViewById(R.id.btnCreditPayment)
            btnCreditPayment.setOnClickListener {
                payRemaining(creditPaymentAmount, tvCreditPaymentAmount, tvCreditPaymentAmountDecimal)
                setViewOnFocusCredit()
            }

             llCash.setOnClickListener { btnCashPayment.performClick() }

             llcredit.setOnClickListener { btnCreditPayment.performClick() }

            llMealPlug.setOnClickListener { btnMealPlugPayment.performClick() }

             imgshare.setOnClickListener {

             }

            initiliazeOrderInfosView()
            AppData.sortingType = 1

            userService.getUserList()
            rejectOrdernewOrder.setOnClickListener { askRejectReason() }
            AcceptOrdernewOrder.setOnClickListener {
                // As on the older online orders screen: the store's copy takes the accepted state,
                // then the local order with an ACCEPTED history entry
                storeOrderState(Constants.OrderState.ACCEPTED.code, Constants.OrderDetailCode.ACCEPTED.code) { clearScreen() }
            }
            sendOrderStaste.setOnClickListener {
                // The store's copy goes on delivery, then SendOrder writes the local state (no courier)
                storeOrderState(Constants.OrderState.ONDELIVERY.code, null) { SendOrder(-1) }
            }
            completeOrderComplete.setOnClickListener {
                // As on the older screen: the payment panel opens with the whole total remaining
                createQuickList(orderSelected)
                cashPaymentAmount = 0.0
                creditPaymentAmount = 0.0
                ticketPaymentAmount = 0.0
                tvCashPaymentAmount.setText("")
                tvCashPaymentAmountDecimal.setText("")
                tvCreditPaymentAmount.setText("")
                tvCreditPaymentAmountDecimal.setText("")
                tvTicketPaymentAmount.setText("")
                tvTicketPaymentAmountDecimal.setText("")
                // The full total remains at first: a stored 4550 shows 45.5 to pay. The field
                // resets above fire the watchers and recompute remainingAmoount, so it is set here
                // again afterwards.
                remainingAmoount = orderSelected.totalAmount / 100.0
                tvTotalAccount.text = Util.FormatDecimal(remainingAmoount) + " " + AppData.symbollocale
                llDetail.visibility = View.GONE
                llonlinepayment.visibility = View.VISIBLE
            }
            btnTablePayment.setOnClickListener {
                // As the quick order's pay: nothing of the total may remain unpaid
                if (remainingAmoount > 0.0) {
                    // Even 0.01 left blocks the payment; paying too much is allowed, and the
                    // change travels on as a negative remainingAmoount.
                    GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.Error9))
                    return@setOnClickListener
                }
                // The store's copy is completed, then the interactor records the typed payments on the
                // local order, completes it and clears the screen
                val id = orderSelected.id
                storeOrderState(Constants.OrderState.ORDER_COMPLETED.code, null) {
                    val data = OrderData()
                    data.cashPaymentAmount = cashPaymentAmount
                    data.creditPaymentAmount = creditPaymentAmount
                    data.ticketPaymentAmount = ticketPaymentAmount
                    data.remainingAmoount = remainingAmoount
                    onlineOrdersPresenter.interactor.inject()
                    // The interactor gets the order fresh from orderService by that id, together
                    // with the typed amounts and what remains.
                    onlineOrdersPresenter.interactor.getPayment(onlineOrdersPresenter, requireActivity(), orderService.getOrder(id), data)
                }
            }
            // All four print buttons print the shown order the same way; setPrintButtonState
            // decides which of them are enabled.
            btnPrintcomplete.setOnClickListener { printOrder() }
            btnPrintstate.setOnClickListener { printOrder() }
            btnPrintneworder.setOnClickListener { printOrder() }
            btnPrintnaftercomplete.setOnClickListener { printOrder() }
            // Cancelling asks for the reason as rejecting does
            cancelOrderState.setOnClickListener { askRejectReason() }

            cancelOrderComplete.setOnClickListener { askRejectReason() }

            // Authorizations are checked once, when the view is built. Without EDIT_ORDERS both
            // edit buttons are dimmed to half opacity, disabled and given no listener.
            if (!userService.isUserAuthorized(Constants.UserAuthorizations.EDIT_ORDERS.code,  AppData.user.id)) {
                btnEditOrder.alpha = 0.5f
                btnEditOrder.isEnabled = false
                btnEditOrder2.alpha = 0.5f
                btnEditOrder2.isEnabled = false
            } else {
                btnEditOrder.alpha = 1.0f
                btnEditOrder.isEnabled = true
                btnEditOrder2.alpha = 1.0f
                btnEditOrder2.isEnabled = true

                btnEditOrder.setOnClickListener { editOrder() }

                btnEditOrder2.setOnClickListener { editOrder() }

            }

            // Without CANCEL_ORDERS the active cancel button is dimmed and disabled; with it the
            // button asks for a reason like the reject button.
            if (!userService.isUserAuthorized(Constants.UserAuthorizations.CANCEL_ORDERS.code,  AppData.user.id)) {
                btnCancelOrderActive.alpha = 0.5f
                btnCancelOrderActive.isEnabled = false
            } else {
                btnCancelOrderActive.alpha = 1.0f
                btnCancelOrderActive.isEnabled = true
                btnCancelOrderActive.setOnClickListener { askRejectReason() }
            }
            btnbackaftercomplete.setOnClickListener { clearScreen() }
            // As on the older screen: back from the state and complete rows shows the after-complete
            // rows, back from the new-order rows keeps those
            btnbackComplete.setOnClickListener { showButtonRows(llaftercompletedtop, llaftercompletedbot) }
            btnbackState.setOnClickListener { showButtonRows(llaftercompletedtop, llaftercompletedbot) }
            btnbackNewOrder.setOnClickListener { showButtonRows(llnewOrdertop, llnewOrderbot) }
            // The window pans instead of resizing, so a focused payment field stays above the
            // keyboard.
            requireActivity().window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            observeLiveData()

        } catch (e: Throwable) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, requireActivity()))
        }

        return root
    }

    // A selection from the list shows that order; the pocket order is not passed on.
    override fun onDataChanged(order: Order, pocketOrder: PocketOrder?, orderMealList: List<Order.OrderMeal>) {
        log.info("CashRegisterOnlineOrders-> onDataChanged-> displayOrderDetail(order,pocketOrder,orderMealList)")
        // The meal list is copied into a new ArrayList and handed on as the item list.
        displayOrderDetail(order, ArrayList(orderMealList))
    }

    override fun onDataChangedForPrinterPermission(action: String?) {
        // Forwards the action USBPrinter got permission for, so the print that waited on the
        // permission can run.
        USBPrinter.printAfterPermissionGranted(activity, action)
    }

    override fun onDataChangedFromCloudSync(time: Long, tableName: String) {
        // A cloud sync of the ORDER table may change the shown order, so the panel is cleared;
        // other tables are ignored.
        if (tableName == Constants.TableName.ORDER.description) {
            clearScreen();
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log.info("CashRegisterOnlineOrders-> onViewCreated Started")
        try{
            // Give the TabLayout the ViewPager
            mViewPager = view.findViewById(R.id.view_pager_active_orders)
            // The pager adapter gets this fragment and the child fragment manager, and the sliding
            // tabs are then tied to the pager.
            adapter =  KitchenFragmentPagerAdapter(this, childFragmentManager, 3)
            mViewPager.adapter = adapter
            // ViewPagerListener ignores page changes, so the summary keeps counting the page last
            // passed to configureTxtPaymentInfo.
            mViewPager.setOnPageChangeListener(ViewPagerListener())

            mSlidingTabLayout = view.findViewById(R.id.sliding_tabs_active_orders)
            mSlidingTabLayout.setViewPager(mViewPager)
            // Customize tab color
            mSlidingTabLayout.setCustomTabColorizer { requireView().resources.getColor(R.color.tab_indicator_indigo) }
        }catch (e: Throwable){
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, requireActivity()))
        }
        // On a phone the root view takes focus in touch mode so hardware keys reach onKeyPressed.
        if(!ScreenOrientationManager.isScreenSetForTablet){
            requireView().isFocusableInTouchMode = true
            requireView().requestFocus()
            requireView().setOnKeyListener(this::onKeyPressed)
            if(!ScreenOrientationManager.isScreenSetForTablet){
                requireView().isFocusableInTouchMode = true
                requireView().requestFocus()
                requireView().setOnKeyListener(this::onKeyPressed)
            }
        }

        // The flags are stored as the texts "true" and "false". The first visit marks setup as
        // done, saves INIT_ONLINE and opens the online settings with State 0; later visits open
        // them with State 1 while online ordering is not active.
        if(AppData.isOnlineOrderInit == "false"){
            AppData.isOnlineOrderInit = "true"
            settingsService.insertOrUpdate("INIT_ONLINE", "true")
            val intent = Intent(requireContext(), OnlineSettingsActivity::class.java)
            intent.putExtra("State", 0)
            startActivity(intent)
        }else if(AppData.isOnlineOrderActive == "false"){
            val intent = Intent(requireContext(), OnlineSettingsActivity::class.java)
            intent.putExtra("State", 1)
            startActivity(intent)
        }

    }

    /**
     * Prints the shown order on the cash printer on a background thread and reports the result in
     * a toast. It runs only when the flavour check passes, the order count is within
     * Constants.ORDERSIZELIMITPLAYSTORE or SUBSCRIBERS_PLAYSTORE is "true"; otherwise the
     * ordersizealert toast is shown, or ordersizealertendedsub when OLD_SUB is "true".
     */
    fun printOrder() {
        if("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REMOTE.description || "kitchenPlay" == Constants.FlavorType.WAITER.description || (settingsService as SettingsServiceImpl).getOrderCount() <= Constants.ORDERSIZELIMITPLAYSTORE || (settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") == "true"){
            // A single-thread executor runs the one print task; shutdown right after submit lets
            // that task finish and then frees the thread.
            val executor = Executors.newSingleThreadExecutor()
            executor.submit {
                // A failing cash printer turns the final toast into the error message.
                var isError = false
                try{
                    // The selected order is printed on the configured cash printer, the same way
                    // the live print paths do it: its cart is built into the shared print list.
                    createQuickList(orderSelected)
                    // The print list is copied, so the printer works from a fixed snapshot of the
                    // entries createQuickList just built.
                    val cashItems = LinkedList(AppData.ORDER_CART_ITEM_LIST_FOR_PRINT)
                    // A missing pocket order is passed on as null instead of stopping the print.
                    val pocketOrder = try { pocketOrderService.getPocketOrderFromOrderId(orderSelected.id) } catch (e: ReposException) { null }
                    // The printer type text picks the path: Bluetooth prints directly, the
                    // Ethernet and USB types go through PrinterServiceCash, and any other type
                    // counts as a failure.
                    if (AppData.printerTypeCash == "Bluetooth Printer_Cash") {
                        BluetoothPrinter.resetConnectionCash()
                        // The Bluetooth connection is reset before every print, and the paper is
                        // cut afterwards only when cutting is enabled for the cash printer.
                        BluetoothPrinter().printOrderBluetoothPrinterCash(cashItems, orderSelected.id, orderSelected, restaurantDataService.data, pocketOrder, null, menuService, propertyService)
                        if (AppData.printCutEnableCash) BluetoothPrinter.cutPartCash()
                    } else {
                        val printer: com.fenmeria.util.printer.Printer? = when (AppData.printerTypeCash) {
                            "Ethernet Printer_Cash" -> AppData.printerCash
                            "USB Printer_Cash" -> {
                                val usbPrinter = USBPrinter.getInstance(requireActivity().getSystemService(Context.USB_SERVICE) as UsbManager, requireActivity())
                                // A USB device saved in shared preferences is preferred; without
                                // one, the device is searched for by the configured vendor and
                                // product ids.
                                AppData.usbPrinterCash = UsbReceiverCash().getFromSharedPreferences(requireActivity()) ?: usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                                usbPrinter
                            }
                            else -> null
                        }
                        // The connection check comes first, so printOrder is never called for a
                        // printer that fails it.
                        if (printer == null || !printer.connectCash()) {
                            // A failed connection is logged with the printer type and ends in the
                            // printerror toast.
                            log.error("printReceipt error. no connection to " + AppData.printerTypeCash)
                            isError  = true
                        } else {
                            val printerService = PrinterServiceCash(printer)
                            // The cash printer's configured code page is set before the order is
                            // printed.
                            printerService.setCodePage(AppData.EthPrinterCodePageCash)
                            printerService.printOrder(cashItems, orderSelected.id, orderSelected, restaurantDataService.data, pocketOrder, null, menuService, propertyService)
                            if (AppData.printCutEnableCash) printerService.cutPart()
                        }
                    }
                }catch (e: Throwable){
                    isError  = true
                    log.error("printer2 error. " + Util.getErrorAndShowMsg(e, requireActivity()))
                }
                // The toast is posted to the UI thread, since the executor thread has no looper to
                // show it from.
                if (!isError){
                    requireActivity().runOnUiThread {
                        Toast.makeText(requireActivity(), requireActivity().getString(R.string.receiptprinted), Toast.LENGTH_LONG).show()
                    }
                }else{
                    requireActivity().runOnUiThread {
                        Toast.makeText(requireActivity(), requireActivity().getString(R.string.printerror), Toast.LENGTH_LONG).show()
                    }
                }
            }
            executor.shutdown()
        }else{
            if((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true"){
                Toast.makeText(requireContext(), R.string.ordersizealertendedsub, Toast.LENGTH_LONG).show()
            }else {
                Toast.makeText(requireContext(), R.string.ordersizealert, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Watches one payment field: 0 to 2 are the decimal parts of cash, credit and ticket, 3 to 5
     * their whole parts. A change merges the field pair into its amount and refreshes the paid
     * total, the remaining amount and the change against the selected order.
     */
    inner class AmountTextWatcher(private val index: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Without a selected order there is no total to subtract from.
            if (!this@OnlineOrdersFragment::orderSelected.isInitialized) {
                return
            }
            // Indexes 0 and 3 merge the cash pair, 1 and 4 the credit pair, and 2 and 5 the ticket
            // pair, whichever field of the pair changed.
            when (index % 3) {
                0 -> mergeValues(tvCashPaymentAmount.text.toString(), tvCashPaymentAmountDecimal.text.toString(), 1)
                1 -> mergeValues(tvCreditPaymentAmount.text.toString(), tvCreditPaymentAmountDecimal.text.toString(), 2)
                else -> mergeValues(tvTicketPaymentAmount.text.toString(), tvTicketPaymentAmountDecimal.text.toString(), 3)
            }
            // Paid is the sum of all three amounts, and remaining is the total in major units
            // minus it: a total of 4550 with 50 in cash gives -4.5, shown as change of 4.5.
            val paid = cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount
            remainingAmoount = orderSelected.totalAmount / 100.0 - paid
            if (remainingAmoount < 0) {
                tvChangePayment.text = Util.FormatDecimal(-remainingAmoount) + AppData.symbollocale
                tvRemainPayment.text = "-"
                checkTabletPaymentScreenBotNoRemain()
            } else {
                // Exactly zero shows a dash in both rows; anything above zero shows the amount
                // still to pay.
                tvRemainPayment.text = if (remainingAmoount == 0.0) "-" else Util.FormatDecimal(remainingAmoount) + AppData.symbollocale
                tvChangePayment.text = "-"
                checkTabletPaymentScreenBotNoChange()
            }
            // The paid total is shown after every change, whichever pair changed.
            tvTotalPayment.text = Util.FormatDecimal(paid) + " " + AppData.symbollocale
        }
    }

    /**
     * Collapsing the panel clears the shown order and disables the panel again, so it cannot be
     * dragged open without an order.
     */
    class PanelSlideListener(private val fragment: OnlineOrdersFragment) : SlidingUpPanelLayout.PanelSlideListener {
        override fun onPanelSlide(panel: View?, slideOffset: Float) {}

        override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
            // Only the collapsed state is handled; sliding and expanding change nothing.
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                fragment.clearScreen()
                // mLayout is set only in the phone layout, which is also the only place this
                // listener is added.
                fragment.mLayout.isEnabled = false
            }
        }
    }

    /**
     * Every page event is ignored.
     */
    private inner class ViewPagerListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) { }
        override fun onPageScrollStateChanged(state: Int) { }
    }

    /**
     * Tells the customer that an order was cancelled, through the same three paths as SendOrder;
     * paymentTypeStr carries the reason text that cancelOrderWithReason got. The customer's name
     * comes from the customer history found by currentAddress.customerAddressId.
     */
    fun sendCancelSms(currentAddress: CustomerHistory.CustomerAddressHistory, paymentTypeStr: String) {
        val customerHistoryWithHID = customerService.getCustomerHistoryWithHID(currentAddress.customerAddressId)
        // The NETGSM checks match SendOrder's, but here the country code comes from the address
        // record and the SMS count is not raised.
        if(AppData.selectedSmsOption == Constants.SMSOption.NETGSM.code){
            if(!AppData.isCashRegisterSMSVerified){
                Toast.makeText(requireActivity(), R.string.settingsalertsms3, Toast.LENGTH_LONG).show()
                return
            }
            else if(AppData.smsCount > AppData.SMS_LIMIT){
                if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    Toast.makeText(requireActivity(), R.string.smscounterrormarketpos, Toast.LENGTH_LONG).show()
                }
                else{
                    Toast.makeText(requireActivity(), R.string.smscounterror, Toast.LENGTH_LONG).show()
                }
                return
            }
            else if(currentAddress.countryCode != "90"){
                if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    Toast.makeText(requireActivity(), R.string.netgsmerrormarketpos, Toast.LENGTH_LONG).show()
                }
                else{
                    Toast.makeText(requireActivity(), R.string.netgsmerror, Toast.LENGTH_LONG).show()
                }
                return
            }
            try {
                val restaurantDataValues = restaurantDataService.data
                val message = LoginActivity.getStringResources().getString(
                    R.string.sms1
                ) + " " +
                        customerHistoryWithHID.name + ", " +
                        LoginActivity.getStringResources().getString(
                            R.string.cancelOrderExp1
                        ) + "\\n" +
                        LoginActivity.getStringResources().getString(
                            R.string.cancelOrderExp2
                        ) + " " + paymentTypeStr + "\\n" + LoginActivity.getStringResources().getString(
                    R.string.cancelOrderExp3
                ) + "\\n" + restaurantDataValues.name +
                        "\\n " + LoginActivity.getStringResources().getString(R.string.smsinfo) + " " + restaurantDataValues.phoneNumber
                // The NETGSM text uses the two characters backslash and n as separators, like
                // sendNetGsmSMS.
                SmsUtil.AsyncTaskNetGSM(message, currentAddress.phone, requireActivity()).execute()
            }catch (e: Exception){
                Toast.makeText(context, R.string.pocketOrdermsgError, Toast.LENGTH_SHORT).show()
            }
        }else if(AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.code){
            try {
                val restaurantDataValues = restaurantDataService.data
                val message = LoginActivity.getStringResources().getString(
                    R.string.sms1
                ) + " " +
                        customerHistoryWithHID.name + ", " +
                        LoginActivity.getStringResources().getString(
                            R.string.cancelOrderExp1
                        ) + "\r\n" +
                        LoginActivity.getStringResources().getString(
                            R.string.cancelOrderExp2
                        ) + " " + paymentTypeStr + "\r\n" + LoginActivity.getStringResources().getString(
                    R.string.cancelOrderExp3
                ) + "\r\n" + restaurantDataValues.name

                val okIntent = Intent(Intent.ACTION_VIEW)
                // WhatsApp takes the country code from the customer history and the phone from the
                // address, and the text is URL-encoded as UTF-8.
                okIntent.data = Uri.parse("http://api.whatsapp.com/send?phone=+" + customerHistoryWithHID.countryCode + currentAddress.phone + "&text=" + URLEncoder.encode(message, "UTF-8"))

                startActivity(okIntent)
            }catch (e: Exception){
                Toast.makeText(context, R.string.pocketOrdermsgError, Toast.LENGTH_SHORT).show()
            }
        }else {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("smsto:")
            // Without an app for "smsto:" the nosupportsms toast is shown and nothing is opened.
            if (isAvailableSMSSupport(AppData.mainApplication, intent)) {
                try {
                    val restaurantDataValues = restaurantDataService.data
                    val message = LoginActivity.getStringResources().getString(
                        R.string.sms1
                    ) + " " +
                            customerHistoryWithHID.name + ", " +
                            LoginActivity.getStringResources().getString(
                                R.string.cancelOrderExp1
                            ) + "\n" +
                            LoginActivity.getStringResources().getString(
                                R.string.cancelOrderExp2
                            ) + " " + paymentTypeStr + "\n" + LoginActivity.getStringResources().getString(
                        R.string.cancelOrderExp3
                    ) + "\n" + restaurantDataValues.name
                    val okIntent = Intent(Intent.ACTION_VIEW)
                    okIntent.type = "vnd.android-dir/mms-sms"
                    // when phone does not include country code
                    okIntent.putExtra("address", "+" + currentAddress.countryCode + currentAddress.phone)
                    okIntent.putExtra("sms_body", message)
                    startActivity(okIntent)
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.pocketOrdermsgError, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, R.string.nosupportsms, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds a text of the order's items, payments and total and opens the SMS app with it and a
     * short link to the courier page for user.id. The message goes to phoneNumber, which SendOrder
     * fills with the customer's address phone; user.phone is only checked for being set.
     */
    fun sendSMSKurye(
        user: User, phoneNumber: String,
        customerName: String, customerAdress: String,
        restdata: String
    ) {
        // The arguments are stored in fields first, so the short-link callback later reads the
        // number from phoneNumber.
        this.user = user
        this.phoneNumber = phoneNumber
        this.customerName = customerName
        this.customerAdress = customerAdress
        this.restdata = restdata
        // A courier whose phone is null or empty gets nothing, and no toast is shown.
        if (user.phone == null
            || user.phone.equals("")
        )
            return

        val googleId: String? =
            settingsService.getValue("GOOGLE_ACCOUNT")
        // Without a GOOGLE_ACCOUNT setting nothing is built or sent.
        if (googleId == null) return
        total = ""
        try {

            // The order is read by orderId, the id displayOrderDetail stored last.
            val order = orderService.getOrder(orderId)
            val orderItemsList =
                orderService.getOrderItemListByOrderId(orderId)
            orderDetail = StringBuilder()
            orderDetail.append(
                LoginActivity.getStringResources().getString(R.string.pocketOrderdetail)
            ).append(":").append("\n")

            for (orderItem in orderItemsList) {
                var menuName = ""
                var mealHistory: MealHistory
                var mealName = ""
                var menuHistory: MenuHistory
                var menuPrice = 0.0
                var mealPrice = 0.0
                var menuQuantity = 0.0
                var mealQuantity = 0.0
                var menuStringBuilder: StringBuilder?
                var mealStringBuilder: StringBuilder
                var allOptionTotal: Double

                // Type 1 items are written as meals; any other type is written as a menu.
                when (orderItem.type) {
                    1 -> {
                        mealHistory = mealService.getMealFromHistory(
                            orderItem.itemId,
                            orderItem.itemHistoryId
                        )
                        mealName = mealHistory.mealName
                        // A discount price above zero replaces the list price for the line.
                        mealPrice =
                            if (mealHistory.discountPrice > 0) mealHistory.discountPrice else mealHistory.price
                        mealQuantity = orderItem.quantity / 1000.0
                        mealStringBuilder = StringBuilder()
                        val mealOptionList =
                            ArrayList<String>()
                        allOptionTotal = 0.0
                        if (orderItem.orderItemOptionList != null
                            && orderItem.orderItemOptionList.size > 0
                        ) {
                            var j = 0
                            // Each distinct propItemName gets one "*" header line and each option
                            // a "->" line under it; the last option ends with a blank line, so the
                            // next item stands apart.
                            for (option in orderItem.orderItemOptionList) {
                                if (!mealOptionList.contains(option.propItemName)) {
                                    mealOptionList.add(option.propItemName)
                                    mealStringBuilder.append("  *").append(option.propItemName)
                                        .append("\n")
                                }
                                if (j == orderItem.orderItemOptionList.size - 1) {
                                    if (option.propPrice > 0) {

                                        // Option prices are per unit, so they are multiplied by
                                        // the quantity: a stored 250 on 2 items adds 5.0.
                                        allOptionTotal += option.propPrice / 100.0 * mealQuantity

                                        val propPrice =
                                            Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)

                                        mealStringBuilder.append("   ->").append(option.propName)
                                            .append("( ").append(propPrice).append(" )")
                                            .append("\n\n")
                                    } else {
                                        mealStringBuilder.append("   ->")
                                            .append(option.propName).append("\n\n")
                                    }
                                } else {
                                    //not last item
                                    if (option.propPrice > 0) {

                                        allOptionTotal += option.propPrice / 100.0 * mealQuantity

                                        val propPrice =
                                            Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)

                                        mealStringBuilder.append("   ->").append(option.propName)
                                            .append("( ").append(propPrice).append(" )")
                                            .append("\n")
                                    } else {
                                        mealStringBuilder.append("   ->")
                                            .append(option.propName).append("\n")
                                    }
                                }
                                j++
                            }
                        }

                        // The line total is quantity times price plus the options: 2 at 12.0 with
                        // 5.0 of options gives 29.0, formatted with the currency code on the side
                        // isSymbolOnLeft chooses.
                        val allTotal = mealQuantity * mealPrice + allOptionTotal
                        val allTotalTxt =
                            if (AppData.isSymbolOnLeft) AppData.currencyCode + " " + Util.FormatDecimal(
                                allTotal
                            ) else Util.FormatDecimal(allTotal) + " " + AppData.currencyCode

                        // An empty option text means the item had no options, and only the item
                        // line is written.
                        if (mealStringBuilder.toString()
                                .equals("")
                        ) {
                            //there is no option

                            if (AppData.isSymbolOnLeft) {
                                orderDetail.append(mealName)
                                    .append("(").append(AppData.currencyCode).append(" ")
                                    .append(mealPrice).append(")").append(" x ")
                                    .append(orderItem.quantity / 1000).append(" ")
                                    .append(mealHistory.unitTypeName).append(" : ").append(allTotalTxt)
                                    .append("\r\n")
                            } else {
                                orderDetail.append(mealName)
                                    .append("(").append(mealPrice).append(") ")
                                    .append(AppData.currencyCode).append(" x ")
                                    .append(orderItem.quantity / 1000).append(" ")
                                    .append(mealHistory.unitTypeName).append(" : ")
                                    .append(allTotalTxt)
                                    .append("\r\n")
                            }

                        } else {
                            //option found and printing all option with meal

                            if (AppData.isSymbolOnLeft) {
                                orderDetail.append(mealName)
                                    .append("(").append(AppData.currencyCode).append(" ")
                                    .append(mealPrice).append(")").append(" x ")
                                    .append(orderItem.quantity / 1000).append(" ")
                                    .append(mealHistory.unitTypeName).append(" : ").append(allTotalTxt)
                                    .append("\r\n")
                                    .append(mealStringBuilder.toString())

                            } else {
                                orderDetail.append(mealName)
                                    .append("(").append(mealPrice).append(") ")
                                    .append(AppData.currencyCode).append(" x ")
                                    .append(orderItem.quantity / 1000).append(" ")
                                    .append(mealHistory.unitTypeName).append(" : ")
                                    .append(allTotalTxt)
                                    .append("\r\n")
                                    .append(mealStringBuilder.toString())
                            }
                        }
                    }

                    else -> {
                        menuHistory = menuService.getMenuFromHistory(
                            orderItem.itemId,
                            orderItem.itemHistoryId
                        )
                        menuName = menuHistory.menuName
                        menuPrice = if (menuHistory.discountPrice > 0) {
                            menuHistory.discountPrice
                        } else menuHistory.price
                        menuQuantity = orderItem.quantity / 1000.0
                        menuStringBuilder = StringBuilder()
                        val menuOptionList =
                            ArrayList<String>()

                        // menus without any option or product are left out of the order text
                        if ((orderItem.orderItemOptionList != null || orderItem.orderItemProductList != null)
                            && (orderItem.orderItemOptionList.size > 0 || orderItem.orderItemProductList.size > 0)
                        ) {


                            var a = 0

                            // Menu products are listed first under their group headers, each by
                            // its meal name with any extra price in brackets; the options follow,
                            // sharing the same header list.
                            for (opt in orderItem.orderItemProductList) {


                                if (!menuOptionList.contains(opt.propItemName)) {
                                    menuOptionList.add(opt.propItemName)
                                    menuStringBuilder.append("  *").append(opt.propItemName)
                                        .append("\n")
                                }

                                // Each product's meal is loaded by mealId to get its name.
                                val meal = mealService.getMeal(opt.mealId)

                                if (a == orderItem.orderItemProductList.size - 1) {
                                    if (opt.extraPrice > 0) {
                                        menuStringBuilder.append("     ->").append(meal.mealName)
                                            .append("( ")
                                            .append(Util.formatPriceWithCurrencySymbol(opt.extraPrice / 100.0))
                                            .append(" )")
                                            .append("\n\n")
                                    } else {
                                        menuStringBuilder.append("     ->").append(meal.mealName)
                                            .append("\n\n")
                                    }
                                } else {
                                    if (opt.extraPrice > 0) {
                                        menuStringBuilder.append("     ->").append(meal.mealName)
                                            .append("( ")
                                            .append(Util.formatPriceWithCurrencySymbol(opt.extraPrice / 100.0))
                                            .append(" )")
                                            .append("\n")
                                    } else {
                                        menuStringBuilder.append("     ->").append(meal.mealName)
                                            .append("\n")
                                    }
                                }
                                a++
                            }


                            // Only option prices go into the menu's total; product extra prices
                            // are shown but not added.
                            allOptionTotal = 0.0
                            var i = 0

                            for (option in orderItem.orderItemOptionList) {
                                if (!menuOptionList.contains(option.propItemName)) {
                                    menuOptionList.add(option.propItemName)
                                    menuStringBuilder.append("  *").append(option.propItemName)
                                        .append("\n")
                                }

                                if (i == orderItem.orderItemOptionList.size - 1) {
                                    if (option.propPrice > 0) {

                                        allOptionTotal += option.propPrice / 100.0 * menuQuantity

                                        val propPrice =
                                            Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                        menuStringBuilder.append("     ->").append(option.propName)
                                            .append("( ")
                                            .append(propPrice).append(" )")
                                            .append("\n\n")
                                    } else {
                                        menuStringBuilder.append("     ->")
                                            .append(option.propName).append("\n\n")
                                    }

                                } else {
                                    //not last item
                                    if (option.propPrice > 0) {

                                        allOptionTotal += option.propPrice / 100.0 * menuQuantity

                                        val propPrice =
                                            Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                        menuStringBuilder.append("     ->").append(option.propName)
                                            .append("( ")
                                            .append(propPrice).append(" )")
                                            .append("\n")
                                    } else {
                                        menuStringBuilder.append("     ->")
                                            .append(option.propName).append("\n")
                                    }
                                }

                                i++
                            }


                            // For example, 2 menus at 15.0 with options of 1.5 each give 30 + 3 =
                            // 33.0.
                            val allTotal = menuQuantity * menuPrice + allOptionTotal
                            val allTotalTxt =
                                if (AppData.isSymbolOnLeft) AppData.currencyCode + " " + Util.FormatDecimal(
                                    allTotal
                                ) else Util.FormatDecimal(allTotal) + " " + AppData.currencyCode

                            if (!menuStringBuilder.toString().equals("")) {


                                if (AppData.isSymbolOnLeft) {
                                    orderDetail.append(menuName).append("(")
                                        .append(AppData.currencyCode).append(" ").append(menuPrice)
                                        .append(")")
                                        .append(" x ").append(orderItem.quantity / 1000)
                                        .append(" ")
                                        .append(menuHistory.unitTypeName).append(" : ")
                                        .append(allTotalTxt)
                                        .append("\r\n")
                                        .append(menuStringBuilder.toString())

                                } else {
                                    orderDetail.append(menuName).append("(")
                                        .append(menuPrice).append(") ")
                                        .append(AppData.currencyCode).append(" x ")
                                        .append(orderItem.quantity / 1000).append(" ")
                                        .append(menuHistory.unitTypeName).append(" : ")
                                        .append(allTotalTxt)
                                        .append("\r\n")
                                        .append(menuStringBuilder.toString())
                                }


                            } else { //no option

                                if (AppData.isSymbolOnLeft) {
                                    orderDetail.append(menuName)
                                        .append("(").append(AppData.currencyCode).append(" ")
                                        .append(menuPrice)
                                        .append(")").append(" x ")
                                        .append(orderItem.quantity / 1000).append(" ")
                                        .append(menuHistory.unitTypeName).append(" : ").append(allTotalTxt)
                                        .append("\r\n")
                                } else {
                                    orderDetail.append(menuName)
                                        .append("(").append(menuPrice).append(") ")
                                        .append(AppData.currencyCode).append(" x ")
                                        .append(orderItem.quantity / 1000).append(" ")
                                        .append(menuHistory.unitTypeName).append(" : ")
                                        .append(allTotalTxt)
                                        .append("\r\n")
                                }
                            }

                        }
                    }
                }
            }

            orderItemsList.size.toString()

            // A failing payment lookup is printed and leaves the payment text empty.
            val orderPaymentList: List<Order.Payment>? = try {
                orderService.getOrderPaymentList(orderId)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            payment = StringBuilder()
            if (orderPaymentList != null) {
                payment.append(
                    LoginActivity.getStringResources().getString(R.string.paymentTypeSelected)
                ).append(": ")
                // Payment types are joined with commas and no trailing comma: Cash and Card give
                // Cash,Card.
                var accum = 0
                for (orderPayment in orderPaymentList) {
                    accum++
                    if (accum == orderPaymentList.size) payment.append(orderPayment.paymentType)
                    else payment.append(orderPayment.paymentType).append(",")
                }

            }

            // the total amount is stored in total
            if (AppData.isSymbolOnLeft) {
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE)
                // Both branches store the same number without a currency sign; the callback places
                // the currency code by isSymbolOnLeft.
                total = Util.FormatDecimal(order.totalAmount / 100.0)
            } else {
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE)
                total = Util.FormatDecimal(order.totalAmount / 100.0)
            }

        } catch (e: ReposException) {
            // The failure is logged and no message is sent.
            e.printStackTrace()
            return
        }
        settingsService.getValue("GOOGLE_ACCOUNT")

        // The courier link points at the courier page on the online restaurant domain for user.id;
        // dev users get a development host chosen by the flavour check.
        val domain = if (AppData.isDevUser) {
            if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.description)
                || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)
            )
                "https://" + AppData.onlinerestaurantDomain.replace(".tilldesk.example", "")
                    .replace("www.", "") + ".dev.tilldesk.example/courier/" + user.id
            else
                "https://" + AppData.onlinerestaurantDomain.replace(".orderdesk.example", "")
                    .replace("www.", "") + ".dev.orderdesk.example/courier/" + user.id
        } else {
            "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/courier/" + user.id
        }

        val dynamicLinkUtil = DynamicLinkUtil(requireActivity())
        dynamicLinkUtil.createShortLink(domain)
        // The message is built only once the short link exists: the header line, the items, the
        // total with currency, the payments and then the courier link.
        dynamicLinkUtil.setOnResultListener { shortLink ->

            val courierLink = "${LoginActivity.getStringResources().getString(R.string.courierLink)} $shortLink"
            // The number is the phoneNumber field that this call stored at its start.
            val tel = this.phoneNumber
            val txt = (if (AppData.isSymbolOnLeft)
                "..'****ORDER-INFO******'.." + "\n" + orderDetail.toString() + " " +
                AppData.currencyCode + " " + total + "\n" + payment
            else
                "..'****ORDER-INFO******'.." + "\n" + orderDetail.toString() + " " +
                 total + " " + AppData.currencyCode + "\n" + payment
            ).toString()

            val smsIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("smsto:$tel"))
            // The address extra lists two recipients separated by a semicolon, the number as
            // stored and with +90 in front: for 123 it reads 123;+90123.
            smsIntent.putExtra(
                "address",
                "$tel;+90$tel"
            )
            smsIntent.putExtra("sms_body", txt + "\n" + courierLink)

            startActivity(smsIntent)
        }
    }

    /**
     * Sets the four print buttons' labels and enabled state from the MANUAL_PRINT authorization
     * and the configured cash and kitchen printer types. When only one printer is configured, the
     * label names it on a second line.
     */
    fun setPrintButtonState() {
        if (!userService.isUserAuthorized(
                Constants.UserAuthorizations.MANUAL_PRINT.code,
                AppData.user.id
            )
        ) {
            // Without MANUAL_PRINT all four are disabled and dimmed whatever printers exist; the
            // labels set below still name the configured printer.
            btnPrintnaftercomplete.isEnabled = false
            btnPrintnaftercomplete.alpha = .5f
            btnPrintstate.isEnabled = false
            btnPrintstate.alpha = .5f
            btnPrintneworder.isEnabled = false
            btnPrintneworder.alpha = .5f
            btnPrintcomplete.isEnabled = false
            btnPrintcomplete.alpha = .5f
            // "NO Printer_Cash" and "NO Printer_Kitchen" are the texts stored when no printer of
            // that kind is set.
            if (AppData.printerTypeCash == "NO Printer_Cash" && AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                LoginActivity.getStringResources().getString(
                    R.string.Print
                ).also {
                    btnPrintnaftercomplete.text = it
                }
                btnPrintstate.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintneworder.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintcomplete.text = LoginActivity.getStringResources().getString(R.string.Print)

            } else if (AppData.printerTypeCash == "NO Printer_Cash"
            ) {

                btnPrintnaftercomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintstate.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintneworder.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintcomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")

            } else if (AppData.printerTypeKitchen == "NO Printer_Kitchen"
            ) {
                btnPrintnaftercomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintstate.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintneworder.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintcomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")

            } else {
                btnPrintnaftercomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintstate.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintneworder.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintcomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
            }
        } else {

            // With the authorization but neither printer, the buttons are disabled as well.
            if (AppData.printerTypeCash == "NO Printer_Cash" && AppData.printerTypeKitchen == "NO Printer_Kitchen"
            ) {
                btnPrintnaftercomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintnaftercomplete.isEnabled = false
                btnPrintnaftercomplete.alpha = .5f
                btnPrintstate.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintstate.isEnabled = false
                btnPrintstate.alpha = .5f
                btnPrintneworder.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintneworder.isEnabled = false
                btnPrintneworder.alpha = .5f
                btnPrintcomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintcomplete.isEnabled = false
                btnPrintcomplete.alpha = .5f
            } else if (AppData.printerTypeCash == "NO Printer_Cash"
            ) {
                // With only a kitchen printer, or only a cash printer in the next branch, the
                // labels name it on a second line in 11sp text and the buttons stay enabled.
                btnPrintnaftercomplete.textSize = 11f
                btnPrintnaftercomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintnaftercomplete.isEnabled = true
                btnPrintnaftercomplete.alpha = 1f
                btnPrintstate.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintstate.isEnabled = true
                btnPrintstate.alpha = 1f
                btnPrintstate.textSize = 11f
                btnPrintneworder.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintneworder.isEnabled = true
                btnPrintneworder.alpha = 1f
                btnPrintneworder.textSize = 11f
                btnPrintcomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )")
                btnPrintcomplete.isEnabled = true
                btnPrintcomplete.alpha = 1f
                btnPrintcomplete.textSize = 11f
            } else if (AppData.printerTypeKitchen == "NO Printer_Kitchen"
            ) {
                btnPrintnaftercomplete.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintnaftercomplete.isEnabled = true
                btnPrintnaftercomplete.alpha = 1f
                btnPrintnaftercomplete.textSize = 11f
                btnPrintstate.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintstate.isEnabled = true
                btnPrintstate.alpha = 1f
                btnPrintstate.textSize = 11f
                btnPrintneworder.text =
                    (LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )")
                btnPrintneworder.isEnabled = true
                btnPrintneworder.alpha = 1f
                btnPrintneworder.textSize = 11f
                btnPrintcomplete.text =
                    LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                btnPrintcomplete.isEnabled = true
                btnPrintcomplete.alpha = 1f
                btnPrintcomplete.textSize = 11f
            } else {
                btnPrintnaftercomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintnaftercomplete.isEnabled = true
                btnPrintnaftercomplete.alpha = 1f
                btnPrintstate.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintstate.isEnabled = true
                btnPrintstate.alpha = 1f
                btnPrintneworder.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintneworder.isEnabled = true
                btnPrintneworder.alpha = 1f
                btnPrintcomplete.text = LoginActivity.getStringResources().getString(R.string.Print)
                btnPrintcomplete.isEnabled = true
                btnPrintcomplete.alpha = 1f

            }
        }
    }

    fun setViewOnFocusCash() {
        // The screen type picks the border set; the cash row gets the plain border and the ticket
        // and credit rows the _flu one, and the same split holds for the text colors and icons
        // below.
        if (!ScreenOrientationManager.isScreenSetForTablet) {

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
        } else {
            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        // Highlighted icon for cash, dimmed icons for ticket and credit
        tvCashPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231010, MainApplication.appContext.theme))

        tvTicketPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231942, MainApplication.appContext.theme))

        tvCreditPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131230987, MainApplication.appContext.theme))

    }

    /**
     * Same as setViewOnFocusCash, with credit as the highlighted row.
     */
    fun setViewOnFocusCredit() {
        if (!ScreenOrientationManager.isScreenSetForTablet) {

            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )
            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
        } else {
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )
            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        // Highlighted icon for credit, dimmed icons for cash and ticket
        tvCreditPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231523, MainApplication.appContext.theme))

        tvCashPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231011, MainApplication.appContext.theme))

        tvTicketPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231942, MainApplication.appContext.theme))

    }

    /**
     * Same as setViewOnFocusCash, with ticket as the highlighted row.
     */
    fun setViewOnFocusTicket() {
        if (!ScreenOrientationManager.isScreenSetForTablet) {

            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
        } else {
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        // Highlighted icon for ticket, dimmed icons for cash and credit
        tvTicketPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231941, MainApplication.appContext.theme))

        tvCashPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231011, MainApplication.appContext.theme))

        tvCreditPaymentAmount.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131230987, MainApplication.appContext.theme))


    }

    /**
     * Turns a share form into plain text: title, header lines with the optional ones only when
     * set, one block per item, the totals and the edit history. The item blocks are rebuilt here
     * from the history records instead of being copied from the panel.
     */
    fun shareOrderDetail(form: ShareOrderDetailForm): StringBuilder {
        val sb = StringBuilder()
        sb.append(form.title)
        sb.append("\n\n--------------------------------------------------------\n")
        sb.append(form.created)
        sb.append("\n")
        sb.append(form.orderState)
        sb.append("\n")
        sb.append(form.orderuser)
        sb.append("\n")
        sb.append(form.type)
        sb.append("\n")
        // Table name, note, courier, address and discount reference are printed only when set.
        if (form.tableName != null) {
            sb.append(form.tableName)
            sb.append("\n")
        }
        if (form.note != null) {
            sb.append(form.note)
            sb.append("\n")
        }
        if (form.courier != null) {
            sb.append(form.courier)
            sb.append("\n")
        }
        if (form.address != null) {
            sb.append(form.address)
            sb.append("\n")
        }
        if (form.discountRef != null) {
            sb.append(form.discountRef)
            sb.append("\n")
        }
        sb.append("--------------------------------------------------------\n\n")
        val orderItems: List<Order.OrderItem>? = form.orderItemList
        val outstring = StringBuilder()
        if (orderItems != null) {
            for (orderItemObj: Order.OrderItem in orderItems) {
                // Meals use the discount price when it is above zero, and option prices times the
                // quantity are added to the line total, as in sendSMSKurye.
                if (orderItemObj.type == 1) {
                    //Meal
                    //get meal info from history
                    val mealHistory: MealHistory? =
                        mealService.getMealFromHistory(orderItemObj.itemId, orderItemObj.itemHistoryId)
                    // A missing history record makes the !! throw, and nothing in this method
                    // catches it.
                    val mealName = mealHistory!!.mealName
                    val price = if (mealHistory.discountPrice > 0) mealHistory.discountPrice else mealHistory.price
                    val totalQuantity = orderItemObj.quantity / 1000.0
                    val optionStr = StringBuilder()
                    var mealOptionPriceTotal = 0.0
                    var passPropItems: MutableList<String?> = ArrayList()
                    //Option
                    if (orderItemObj.orderItemOptionList != null && orderItemObj.orderItemOptionList.isNotEmpty()) {
                        var optionIdx = 0
                        for (orderItemOption: Order.OrderItem.OrderItemOption in orderItemObj.orderItemOptionList) {
                            val propItemName =  orderItemOption.propItemName
                            // A propItemName gets its "*" header once, the first time it appears.
                            if (!passPropItems.contains(propItemName)) {
                                passPropItems.add(propItemName)
                                optionStr.append("  *").append(propItemName).append("\n")
                            }
                            // The last option ends with a blank line, which separates this item
                            // from the next.
                            if (optionIdx == orderItemObj.orderItemOptionList.size - 1) {
                                //Last Option Operation
                                if (orderItemOption.propPrice > 0) {
                                    mealOptionPriceTotal += totalQuantity * (orderItemOption.propPrice / 100.0)

                                    optionStr.append("   ->").append (orderItemOption.propName).append("( ").append(
                                        Util.formatPriceWithCurrencySymbol (orderItemOption.propPrice / 100.0)
                                    ).append(" )").append("\n\n")

                                } else {
                                    optionStr.append("   ->").append(orderItemOption.propName).append("\n\n")
                                }

                            } else {
                                if (orderItemOption.propPrice > 0) {
                                    mealOptionPriceTotal += totalQuantity * (orderItemOption.propPrice / 100.0)

                                    optionStr.append("   ->").append (orderItemOption.propName).append("( ").append(
                                        Util.formatPriceWithCurrencySymbol (orderItemOption.propPrice / 100.0)
                                    ).append(" )").append("\n")
                                } else {
                                    optionStr.append("   ->").append(orderItemOption.propName).append("\n")
                                }

                            }
                            optionIdx++
                        }//foreach option

                    } //if count>0 option

                    var mealTotalPrintStr: String? = ""
                    //Option Process finished
                    if (!AppData.isSymbolOnLeft) {
                        mealTotalPrintStr = StringBuilder().append(
                            Util.FormatDecimal(price * totalQuantity + mealOptionPriceTotal)
                        ).append(" ").append(AppData.currencyCode).toString()
                    } else {
                        mealTotalPrintStr = AppData.currencyCode + " " + Util.FormatDecimal(
                            price * totalQuantity + mealOptionPriceTotal
                        );
                    }

                    if (optionStr.toString() != "") {
                        if (AppData.isSymbolOnLeft)
                            outstring  .append(mealName).append("(").append(AppData.currencyCode).append(" ").append(price).append(") x ")
                                .append(orderItemObj.quantity / 1000).append(" ")
                                .append(mealHistory.unitTypeName).append(" : ").append(mealTotalPrintStr).append("\r\n")
                                .append(optionStr.toString())
                        else
                            outstring  .append(mealName).append("(").append(price).append(") ").append(AppData.currencyCode).append(" x ")
                                .append(orderItemObj.quantity / 1000).append(" ")
                                .append(mealHistory.unitTypeName).append(" : ").append(mealTotalPrintStr).append("\r\n")
                                .append(optionStr.toString())

                    } else {
                        if (AppData.isSymbolOnLeft)
                            outstring  .append(mealName).append("(").append(AppData.currencyCode).append(" ").append(price).append(") x ")
                                .append(orderItemObj.quantity / 1000).append(" ")
                                .append(mealHistory.unitTypeName).append(" : ").append(mealTotalPrintStr).append("\r\n")
                        else
                            outstring  .append(mealName).append("(").append(price).append(") ").append(AppData.currencyCode).append(" x ")
                                .append(orderItemObj.quantity / 1000).append(" ")
                                .append(mealHistory.unitTypeName).append(" : ").append(mealTotalPrintStr).append("\r\n")

                    }

                } else {
                    //Menu
                    //get menu info from history
                    val menuHistory: MenuHistory? =
                        menuService.getMenuFromHistory(orderItemObj.itemId, orderItemObj.itemHistoryId)
                    val menuName = menuHistory!!.menuName
                    val price = if (menuHistory.discountPrice > 0) menuHistory.discountPrice else menuHistory.price
                    val totalQuantity = orderItemObj.quantity / 1000.0
                    var menuOptionPriceTotal = 0.0
                    val optionStr = StringBuilder()
                    var optionIdx = 0
                    var passPropItems: MutableList<String?> = ArrayList()
                    // A menu with neither options nor products adds no line at all, since the line
                    // and its total are written inside this branch.
                    if ((orderItemObj.orderItemOptionList != null || orderItemObj.orderItemProductList != null) && (orderItemObj.orderItemOptionList.isNotEmpty() || orderItemObj.orderItemProductList.isNotEmpty())) {
                        // Products come first, each with its meal name from the history record at
                        // mealHistoryId; their extra prices are shown but not added to the total.
                        for (orderItemProduct: Order.OrderItem.OrderItemProduct in orderItemObj.orderItemProductList) {
                            val propItemName =  orderItemProduct.propItemName
                            if (!passPropItems.contains(propItemName)) {
                                passPropItems.add(propItemName)
                                optionStr.append("  *").append(propItemName).append("\n")
                            }
                            val mealHistory: MealHistory? =
                                mealService.getMealFromHistory(orderItemProduct.mealId, orderItemProduct.mealHistoryId)

                            if (optionIdx == orderItemObj.orderItemProductList.size - 1) {
                                if (orderItemProduct.extraPrice > 0) {
                                    optionStr.append("     ->").append (mealHistory!!.mealName).append("( ").append(
                                        Util.formatPriceWithCurrencySymbol (orderItemProduct.extraPrice / 100.0)
                                    ).append(" )").append( "\n\n")
                                } else {
                                    optionStr.append("     ->").append (mealHistory!!.mealName).append( "\n\n")

                                }
                            } else {
                                if (orderItemProduct.extraPrice > 0) {
                                    optionStr.append("     ->").append (mealHistory!!.mealName).append("( ").append (
                                        Util.formatPriceWithCurrencySymbol (orderItemProduct.extraPrice / 100.0)
                                    ).append(" )").append( "\n")
                                } else {
                                    optionStr.append("     ->").append (mealHistory!!.mealName).append("\n")
                                }
                            }
                            optionIdx++
                        }//foreach item
                        optionIdx = 0
                        for (orderItemOption: Order.OrderItem.OrderItemOption in orderItemObj.orderItemOptionList) {
                            val propItemName = orderItemOption.propItemName
                            if (!passPropItems.contains(propItemName)) {
                                passPropItems.add(propItemName)
                                optionStr.append("  *").append(propItemName).append("\n")
                            }
                            if (optionIdx == orderItemObj.orderItemOptionList.size - 1) {
                                //Last Option Operation
                                if (orderItemOption.propPrice > 0) {
                                    // Menu option prices are multiplied by the quantity as well:
                                    // 150 on 2 menus adds 3.0.
                                    menuOptionPriceTotal += orderItemOption.propPrice / 100.0 * totalQuantity
                                    optionStr.append("     ->").append (orderItemOption.propName).append("( ").append(
                                        Util.formatPriceWithCurrencySymbol (orderItemOption.propPrice / 100.0)
                                    ).append(" )").append( "\n\n")
                                } else {
                                    optionStr.append("     ->").append(orderItemOption.propName).append("\n\n")
                                }
                            } else {
                                if (orderItemOption.propPrice > 0) {
                                    menuOptionPriceTotal += orderItemOption.propPrice / 100.0 * totalQuantity
                                    optionStr.append("     ->").append (orderItemOption.propName).append("( ").append(
                                        Util.formatPriceWithCurrencySymbol (orderItemOption.propPrice / 100.0)
                                    ).append(" )").append( "\n")
                                } else {
                                    optionStr.append("     ->").append(orderItemOption.propName).append("\n")
                                }

                            }
                            optionIdx++
                        }//foreach option

                        var menuTotalPrintStr: String? = ""
                        //Option Process finished
                        if (AppData.isSymbolOnLeft) {
                            menuTotalPrintStr = AppData.currencyCode + " " + Util.FormatDecimal(
                                price * totalQuantity + menuOptionPriceTotal
                            );
                        } else {
                            menuTotalPrintStr = StringBuilder().append(
                                Util.FormatDecimal(price * totalQuantity + menuOptionPriceTotal)
                            ).append(" ").append(AppData.currencyCode).toString();
                        }

                        if (optionStr.toString() != "") {
                            if (AppData.isSymbolOnLeft)
                                outstring  .append(menuName).append("(").append(AppData.currencyCode).append(" ").append(price).append(") x ")
                                    .append(orderItemObj.quantity / 1000).append(" ")
                                    .append(menuHistory.unitTypeName).append(" : ").append(menuTotalPrintStr).append("\r\n")
                                    .append(optionStr.toString())
                            else outstring  .append(menuName).append("(").append(price).append(") ").append(AppData.currencyCode).append(" x ")
                                .append(orderItemObj.quantity / 1000).append(" ")
                                .append(menuHistory.unitTypeName).append(" : ").append(menuTotalPrintStr).append("\r\n")
                                .append(optionStr.toString())
                        } else {
                            if (AppData.isSymbolOnLeft)
                                outstring  .append(menuName).append("(").append(AppData.currencyCode).append(" ").append(price).append(") x ")
                                    .append(orderItemObj.quantity / 1000).append(" ")
                                    .append(menuHistory.unitTypeName).append(" : ").append(menuTotalPrintStr).append("\r\n")
                            else outstring  .append(menuName).append("(").append(price).append(") ").append(AppData.currencyCode).append(" x ")
                                .append(orderItemObj.quantity / 1000).append(" ")
                                .append(menuHistory.unitTypeName).append(" : ").append(menuTotalPrintStr).append("\r\n")

                        }
                    } //if count>0 option
                }
            }//foreach firstItems
        }
        // The item blocks go between two divider lines, followed by the totals.
        sb.append(outstring.toString())
        sb.append("--------------------------------------------------------\n\n")
        // With a subtotal set the form prints subtotal, discount and total; otherwise only the
        // total.
        if (form.subtotal != null) {
            sb.append(form.subtotal)
            sb.append("\n")
            sb.append(form.discount)
            sb.append("\n")
            sb.append(form.totalPrice)
            sb.append("\n")
        } else {
            sb.append(form.totalPrice)
            sb.append("\n")
        }
        sb.append("--------------------------------------------------------\n\n")
        val lastHistories: List<Order.EditHistory>? = form.editHistories
        if (lastHistories != null) {
            // Each history line reads a star, the detail, the user name from its user history and
            // the time, as *detail( name ) ( time ). A missing user history makes the !! below
            // throw.
            for (originHistory: Order.EditHistory in lastHistories) {
                val user = userService.getUserHistoryWithHID(originHistory.userHistoryId)
                val username = user!!.userName
                // "HH" is the 0-23 hour field, so an edit made at midnight prints as 00:00:00.
                // The time is rendered in the device's default zone.
                val customFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
                customFormat.timeZone = TimeZone.getDefault()
                val strDate = customFormat.format(originHistory.completed)
                sb.append("*")
                sb.append(originHistory.detail)
                sb.append("( ")
                sb.append(username)
                sb.append(" ) ( ")
                sb.append(strDate)
                sb.append(" )\n")
            }
        }
        return sb
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Hardware keys on the root view. Back, on release, clears the order detail; other keys are
     * passed on.
     */
    fun onKeyPressed(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the release of back is consumed; its press, and every other key, returns false and
        // goes on to the next handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            clearScreen()
            return true
        }
        return false
    }
}
