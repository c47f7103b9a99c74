package com.fenmeria.activity.onlineorders

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Order
import com.fenmeria.model.ReposException
import com.fenmeria.model.User
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DynamicLinkUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.util.ArrayList

class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed, PrinterObserver,
    CloudSyncObserver {
    /**
     * Must be set before sendSMSKurye is called, because every order, item and payment lookup uses
     * it.
     */
    var orderId: Long = 0

    lateinit var orderService: OrderService
    lateinit var mealService: MealService
    lateinit var phoneNumber: String
    lateinit var customerName: String
    lateinit var customerAdress: String
    var total = ""

    var settingsService: SettingsService? = null
    var menuService: MenuService? = null
    lateinit var orderDetail: StringBuilder
    lateinit var payment: StringBuilder
    lateinit var restdata: String
    lateinit var user: User

    /**
     * Builds a plain-text summary of order orderId and opens the SMS app with it and a courier
     * link. Nothing is sent if the user has no phone or no GOOGLE_ACCOUNT setting exists. The SMS
     * intent is started later, from the short-link callback, not before this returns.
     */
    fun sendSMSKurye(
        user: User, phoneNumber: String,
        customerName: String, customerAdress: String,
        restdata: String
    ) {
        // These values are kept in fields because the asynchronous link callback reads them after
        // this method returns.
        this.user = user
        this.phoneNumber = phoneNumber
        this.customerName = customerName
        this.customerAdress = customerAdress
        this.restdata = restdata
        // An empty or null user phone stops the method before any order lookup.
        if (user.phone == null
            || user.phone.equals("")
        )
            return

        val googleId: String? =
            (settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT")
        // Without a GOOGLE_ACCOUNT value no message is built and no link is requested.
        if (googleId == null) return
        total = ""
        try {

            val order = (orderService as OrderServiceImpl).getOrder(orderId)
            val orderItemsList =
                (orderService as OrderServiceImpl).getOrderItemListByOrderId(orderId)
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

                when (orderItem.type) {
                    1 -> {
                        mealHistory = (mealService as MealServiceImpl).getMealFromHistory(
                            orderItem.itemId,
                            orderItem.itemHistoryId
                        )
                        mealName = mealHistory.mealName
                        // A discountPrice above zero takes precedence. Zero or less means the
                        // regular price is used.
                        mealPrice =
                            if (mealHistory.discountPrice > 0) mealHistory.discountPrice else mealHistory.price
                        // quantity is stored in thousandths, so 1500 means 1.5 units. Example:
                        // quantity 1500, price 12.0 and one option with propPrice 250 give 1.5 *
                        // 12.0 + 2.50 * 1.5 = 21.75 for allTotal.
                        mealQuantity = orderItem.quantity / 1000.0
                        mealStringBuilder = StringBuilder()
                        val mealOptionList =
                            ArrayList<String>()
                        allOptionTotal = 0.0
                        if (orderItem.orderItemOptionList != null
                            && orderItem.orderItemOptionList.size > 0
                        ) {
                            var j = 0
                            for (option in orderItem.orderItemOptionList) {
                                // The propItemName header is printed only on its first occurrence.
                                // Each option then follows as its own "->" line.
                                if (!mealOptionList.contains(option.propItemName)) {
                                    mealOptionList.add(option.propItemName)
                                    mealStringBuilder.append("  *").append(option.propItemName)
                                        .append("\n")
                                }
                                // The last option ends with a blank line, which separates this
                                // item's block from the next item in orderDetail.
                                if (j == orderItem.orderItemOptionList.size - 1) {
                                    if (option.propPrice > 0) {

                                        // Option prices are in hundredths and are multiplied by
                                        // the item quantity, so every unit pays for the option.
                                        // Options priced at zero or below add nothing.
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

                        val allTotal = mealQuantity * mealPrice + allOptionTotal
                        // The currency code is placed on the side given by isSymbolOnLeft.
                        // FormatDecimal formats only the number.
                        val allTotalTxt =
                            if (AppData.isSymbolOnLeft) AppData.currencyCode + " " + Util.FormatDecimal(
                                allTotal
                            ) else Util.FormatDecimal(allTotal) + " " + AppData.currencyCode

                        // An empty builder means the item had no options, so only the single
                        // summary line is written.
                        if (mealStringBuilder.toString()
                                .equals("")
                        ) {
                            //there is no option

                            if (AppData.isSymbolOnLeft) {
                                // The unit price is shown next to the name, and the line total
                                // after the colon. Lines end with "\r\n".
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
                        menuHistory = (menuService as MenuServiceImpl).getMenuFromHistory(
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

                            // Each product line looks up its meal by mealId, so a menu with n
                            // products makes n getMeal calls. extraPrice is only displayed here;
                            // only option prices go into allOptionTotal.
                            for (opt in orderItem.orderItemProductList) {


                                // Product and option headers share menuOptionList, so a group name
                                // used by both is printed once.
                                if (!menuOptionList.contains(opt.propItemName)) {
                                    menuOptionList.add(opt.propItemName)
                                    menuStringBuilder.append("  *").append(opt.propItemName)
                                        .append("\n")
                                }

                                // An exception from getMeal, if it is a ReposException, ends the
                                // whole item loop at the outer catch.
                                val meal = (mealService as MealServiceImpl).getMeal(opt.mealId)

                                // The last product ends with a blank line, the same as the last
                                // option of a meal.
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


                            // allOptionTotal is reset here, inside the branch, because the menu
                            // path does not reset it earlier the way the meal path does.
                            allOptionTotal = 0.0
                            var i = 0

                            for (option in orderItem.orderItemOptionList) {
                                if (!menuOptionList.contains(option.propItemName)) {
                                    menuOptionList.add(option.propItemName)
                                    menuStringBuilder.append("  *").append(option.propItemName)
                                        .append("\n")
                                }

                                // Menu options use the same last-item rule, and their prices are
                                // scaled by menuQuantity.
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


                            // The menu total is the base price times quantity plus the priced
                            // options. Product extraPrice is not included.
                            val allTotal = menuQuantity * menuPrice + allOptionTotal
                            val allTotalTxt =
                                if (AppData.isSymbolOnLeft) AppData.currencyCode + " " + Util.FormatDecimal(
                                    allTotal
                                ) else Util.FormatDecimal(allTotal) + " " + AppData.currencyCode

                            // Non-empty text means options or products were listed, and they
                            // follow the summary line.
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

            // A failed payment lookup is logged and treated as no payments, so the payment line
            // stays empty rather than aborting the message.
            val orderPaymentList: List<Order.Payment>? = try {
                (orderService as OrderServiceImpl).getOrderPaymentList(orderId)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            payment = StringBuilder()
            if (orderPaymentList != null) {
                payment.append(
                    LoginActivity.getStringResources().getString(R.string.paymentTypeSelected)
                ).append(": ")
                var accum = 0
                // Payment types are comma-joined with no trailing separator: [Cash, Card] gives
                // "Cash,Card".
                for (orderPayment in orderPaymentList) {
                    accum++
                    if (accum == orderPaymentList.size) payment.append(orderPayment.paymentType)
                    else payment.append(orderPayment.paymentType).append(",")
                }

            }

            // the total text is computed but not stored in total
            if (AppData.isSymbolOnLeft) {
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE)
                Util.FormatDecimal(order.totalAmount / 100.0)
            } else {
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE)
                Util.FormatDecimal(order.totalAmount / 100.0)
            }

        } catch (e: ReposException) {
            // The failure is only logged. Link creation and the SMS step below still run.
            e.printStackTrace()
        }
        (settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT")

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

        // requireActivity throws IllegalStateException if the fragment is not attached when this
        // runs.
        val dynamicLinkUtil = DynamicLinkUtil(requireActivity())
        dynamicLinkUtil.createShortLink(domain)
        dynamicLinkUtil.setOnResultListener { isSuccess, shortLink, exception ->

            val courierLink = "${LoginActivity.getStringResources().getString(R.string.courierLink)} ${if (isSuccess) shortLink else domain}"
            // This reads the field rather than the parameter because the callback can run after
            // the call returns. The field was set at the top of the method.
            val tel = this.phoneNumber
            // The currency code goes before or after the total depending on
            // AppData.isSymbolOnLeft, matching the per-item lines.
            val txt = (if (AppData.isSymbolOnLeft)
                "..'****ORDER-INFO******'.." + "\n" + orderDetail.toString() + " " +
                AppData.currencyCode + " " + total + "\n" + payment
            else
                "..'****ORDER-INFO******'.." + "\n" + orderDetail.toString() + " " +
                 total + " " + AppData.currencyCode + "\n" + payment
            ).toString()

            val smsIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("smsto:$tel"))
            // The "address" extra lists the number both as stored and with a +90 prefix, separated
            // by ";".
            smsIntent.putExtra(
                "address",
                "$tel;+90$tel"
            )
            // The courier link is appended on its own line after the order text and payment line.
            smsIntent.putExtra("sms_body", txt + "\n" + courierLink)

            startActivity(smsIntent)
        }
    }

}
