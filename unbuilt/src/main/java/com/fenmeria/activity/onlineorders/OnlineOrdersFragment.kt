package com.fenmeria.activity.onlineorders

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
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
import com.android.billingclient.api.zzcv
import com.fenmeria.activity.KitchenUserActivity.KitchenFragmentPagerAdapter
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.CustomerHistory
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
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RestaurantDataServiceImpl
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

/**
 * Fragment for online orders that listens for cash, printer and cloud sync events and handles the
 * back press. Payment amounts and entry fields live in the companion object, so they are shared
 * across instances.
 */
class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed, PrinterObserver, CloudSyncObserver {

    lateinit var mViewPager: ViewPager
    lateinit var mSlidingTabLayout: SlidingTabLayout
    lateinit var adapter: KitchenFragmentPagerAdapter
    @JvmField val mTabs = ArrayList<Any?>()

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
    @JvmField var orderId: Long = 0
    lateinit var orderSelected: Order
    lateinit var customerAdress: String
    lateinit var customerName: String
    lateinit var phoneNumber: String
    lateinit var total: String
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
    lateinit var onlineOrdersPresenter: zzcv
    lateinit var txtName:TextView
    lateinit var txtOrderType:TextView
    lateinit var txtPhone:TextView
    lateinit var txtAdressInfo:TextView
    lateinit var txtOrderNote:TextView
    lateinit var txtPaymetInfo:TextView
    lateinit var tvTaxName:TextView
    lateinit var tvTaxAmount:TextView
    lateinit var tvRemainPayment:TextView
    lateinit var tvChangePayment:TextView
    lateinit var txtCancelledPaymentInfo:TextView
    lateinit var layoutgoneListView:ListView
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
    lateinit var llgoneDis:LinearLayout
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

    lateinit var shareOrderDetailForm: ShareOrderDetailForm

    lateinit var llMealPlug: LinearLayout
    lateinit var payment : StringBuilder
    lateinit var orderDetail: StringBuilder
    lateinit var btnMealPlugPayment: ImageView
    lateinit var btnCashPayment: ImageView
    lateinit var btnCreditPayment: ImageView

    companion object {
        @JvmField var finalOrderType: Int = 0
        lateinit var tvCashPaymentAmount: EditText
        lateinit var tvCashPaymentAmountDecimal: EditText
        lateinit var tvCreditPaymentAmount: EditText
        lateinit var tvCreditPaymentAmountDecimal: EditText
        lateinit var tvTicketPaymentAmount: EditText
        lateinit var tvTicketPaymentAmountDecimal: EditText
        @JvmField val log: Logger = LoggerFactory.getLogger(OnlineOrdersFragment::class.java)
        /**
         * Cash, credit and ticket amounts are written by mergeValues from the split integer and
         * decimal fields.
         */
        @JvmField var remainingAmoount = 0.0
        @JvmField var cashPaymentAmount = 0.0
        @JvmField var creditPaymentAmount = 0.0
        @JvmField var ticketPaymentAmount = 0.0

        @JvmStatic
        fun getTotalAmountFromOrderList(list: ArrayList<*>): Double {
            var d = 0.0
            for (order in list) {
                d += (order as Order).totalAmount
            }
            return d
        }

        @JvmStatic
        fun isAvailableSMSSupport(application: MainApplication, intent: Intent): Boolean {
            // True when at least one activity accepts the intent under MATCH_DEFAULT_ONLY, meaning
            // it handles the default category.
            return application.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
        }

        // Turns non-ASCII digits into ASCII ones and Arabic decimal/thousands separators into '.'
        @JvmStatic
        fun replaceNonstandardDigits(s: String?): String? {
            var result = s
            // A null or empty input is returned unchanged.
            if (s != null && s.isNotEmpty()) {
                val builder = StringBuilder()
                for (i in 0 until s.length) {
                    var charAt = s[i]
                    // Only digits outside ASCII '0'..'9' are converted. A digit with no
                    // non-negative numeric value is dropped rather than copied.
                    if (Character.isDigit(charAt) && (charAt < '0' || charAt > '9')) {
                        val numericValue = Character.getNumericValue(charAt)
                        if (numericValue >= 0) {
                            builder.append(numericValue)
                        }
                    } else {
                        if (charAt == '\u066b' || charAt == '\u066c') {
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
        fun splitValues(d: Double, text: EditText, text1: EditText) {
            // Zero or negative amounts leave both fields untouched.
            if (d > 0.0) {
                val numberInstance = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
                // No grouping, and two or three fraction digits, so the text always has one
                // separator and a fraction part. For example 12.5 gives "12.50" and 7.125 gives
                // "7.125". Because the integer pattern is optional, 0.5 gives ".50" and the
                // integer field is set empty.
                numberInstance.applyPattern("##.00#")
                val s = numberInstance.format(d)
                var separator = ","
                try {
                    // Falls back to "," if the locale symbols can't be read. Spaces are removed so
                    // the separator fits in the character class below.
                    separator = DecimalFormatSymbols(Locale.getDefault()).decimalSeparator.toString().replace(" ", "")
                } catch (e: NullPointerException) {
                } catch (e: IllegalArgumentException) {
                }
                // The separator sits inside a character class, so "." is matched literally.
                val parts = Pattern.compile("[" + separator + "]").split(s)
                text.setText(parts[0])
                text1.setText(parts[1])
            }
        }
    }

    /**
     * Exactly one of the change and remaining rows is shown at a time. This one shows the
     * remaining row.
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
        // An empty field counts as zero. mergeValues reads the empty integer part that splitValues
        // writes for amounts below 1.
        if (integerPart.isEmpty()) {
            integerPart = "00"
        }
        if (decimalPart.isEmpty()) {
            decimalPart = "00"
        }
        // A single decimal digit is tens, so "5" becomes "50" and "12","5" gives 1250 / 100 =
        // 12.5.
        if (decimalPart.length == 1) {
            decimalPart = decimalPart + "0"
        }
        val merged = replaceNonstandardDigits(integerPart) + replaceNonstandardDigits(decimalPart)
        if (merged.isNotEmpty()) {
            // Three decimal digits scale by 1000, so "7","125" gives 7125 / 1000 = 7.125. Every
            // other length scales by 100.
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
     * Marks the selected order as on delivery in the local database and then sends the configured
     * notification. selectedUser is -1 when no courier was picked.
     */
    fun SendOrder(selectedUser:Long) {
        val currentTime = Date(System.currentTimeMillis())
        // The edit history entry records who changed the state, when, and that it went to
        // ONDELIVERY.
        val userHistory1 = Order.EditHistoryBuilder().id(-1).orderId(orderSelected.id)
                .userHistoryId((userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
                .detailCode(Constants.OrderDetailCode.ONDELIVERY.code).completed(currentTime).actionId(Constants.Action.UPDATE.code).build()

        (orderService as OrderServiceImpl).updateOrderState(orderSelected.id, Constants.OrderState.ONDELIVERY.code, userHistory1, Constants.DataOperationAction.LOCALDB.action)
        this.clearScreen()
        // Record and courier rows are written only when a courier was chosen.
        if (selectedUser != -1L) {
            (orderService as OrderServiceImpl).insertRecordOrder(RecordOrder(-1, orderSelected.id, 1), Constants.DataOperationAction.LOCALDB.action)
            (orderService as OrderServiceImpl).insertCourierOrder(CourierOrder(-1, orderSelected.id, selectedUser), Constants.DataOperationAction.LOCALDB.action)
        }

        // 0 sends nothing, 1 messages the courier, and 2 messages the customer, but only when
        // sending on delivery is enabled.
        val pocketOrdersmsselection = AppData.pocketOrdersmsselection
        if(pocketOrdersmsselection != 0) {
            var pocketOrder: PocketOrder? = null
            if (pocketOrdersmsselection == 1) {
                // A failed lookup is printed and treated the same as having no pocket order, so no
                // message is sent.
                try {
                    pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id)
                } catch (ex: ReposException) {
                    ex.printStackTrace()
                }
                if (pocketOrder != null) {
                    pocketOrder.courierid = selectedUser

                    val customerHistory = pocketOrder.customerHistory
                    val chAdress: CustomerHistory.CustomerAddressHistory = pocketOrder.customerAddressHistory
                    val userHistoryCourier = (userService as UserServiceImpl).getUserHistoryWithHID(selectedUser)
                    val courier = (userService as UserServiceImpl).getUser(userHistoryCourier.userId)
                    val restdata = (restaurantDataService as RestaurantDataServiceImpl).data

                    // The courier message goes out only if the courier user is found.
                    courier?.let { sendSMSKurye(it,chAdress.phone,customerHistory.name,chAdress.address,restdata.name) }
                }
            }else if (pocketOrdersmsselection == 2) {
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
                        // The NETGSM path checks in this order: SMS verification, then the SMS
                        // limit, then a "90" country code. Only a customer passing all three gets
                        // a message.
                        if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.code) {
                            if(!AppData.isCashRegisterSMSVerified){
                                Toast.makeText(requireActivity(),
                                        R.string.settingsalertsms3,
                                        Toast.LENGTH_SHORT).show()
                            }else {
                                if (AppData.smsCount > AppData.SMS_LIMIT) {
                                    // The literal is compared with the flavor descriptions to pick
                                    // which variant of the error text to show.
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
                                        val restdata = (restaurantDataService as RestaurantDataServiceImpl).data
                                        // No link is built or sent unless the GOOGLE_ACCOUNT
                                        // setting exists and is not the text "null".
                                        if ((settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT") != null &&
                                                (settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT") != "null") {

                                            (settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT")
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
                                            // The message is sent from this listener, so it goes
                                            // out only when a short link is delivered to it.
                                            shortLinkTask.onResultListener = { shortLink ->
                                                Constants.sendNetGsmSMS(requireActivity(), customerHistory, restdata, customerphone, shortLink)
                                            }
                                            // The count rises once the short link is requested,
                                            // not when the message is confirmed. It is stored
                                            // under this exact key, including the trailing space,
                                            // so readers must use the same string.
                                            AppData.smsCount++
                                            (settingsService as SettingsServiceImpl).insertOrUpdate("CASH_REGISTER_SMS_COUNT ", AppData.smsCount.toString())
                                        }

                                    } catch (ex: Exception) {
                                        Toast.makeText(context,R.string.pocketOrdermsgError,Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }

                        } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.code) {
                            try {
                                val restdata = (restaurantDataService as RestaurantDataServiceImpl).data
                                if ((settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT") != null &&
                                        (settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT") != "null") {

                                    (settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT")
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
                                    shortLinkTask.onResultListener = { shortLink ->
                                        Constants.sendWhatsApp(requireActivity(), customerHistory, restdata, customerphone, shortLink)
                                    }
                                }

                            } catch (ex: Exception) {
                                Toast.makeText(context,R.string.pocketOrdermsgError,Toast.LENGTH_SHORT).show()
                            }

                        }else {
                            // Otherwise the device's own SMS app is used, and only if some app
                            // accepts "smsto:".
                            val intent = Intent(Intent.ACTION_SENDTO)
                            intent.data = Uri.parse("smsto:")
                            if(isAvailableSMSSupport(AppData.mainApplication, intent)){
                                try {
                                    val restdata = (restaurantDataService as RestaurantDataServiceImpl).data
                                    if ((settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT") != null &&
                                            (settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT") != "null") {

                                        (settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT")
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
                                        shortLinkTask.onResultListener = { shortLink ->
                                            Constants.sendSMS(requireActivity(), customerHistory, restdata, customerphone, shortLink)
                                        }
                                    }

                                } catch (ex: Exception) {
                                    Toast.makeText(context,R.string.pocketOrdermsgError,Toast.LENGTH_SHORT).show()
                                }
                            }else {
                                // Shown when no installed app can handle SMS.
                                Toast.makeText(context,R.string.nosupportsms,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }
    }
}
