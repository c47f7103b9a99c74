/*
 * Turns taps on the active-orders screen into actions, in one of two modes fixed by the
 * constructor used. Built with a Context, it only shows an information dialog chosen by orderType.
 * Built with an ActiveOrdersFragment, it reads the fragment's state (orderId, orderForDeletion,
 * shareOrderDetailForm, services, auth) and the shared AppData settings. From these it opens
 * dialogs, other apps or other fragments. Several of the dialogs it builds get an
 * ActiveOrdersDialogListener on their buttons, which calls back into the fragment's presenter or
 * re-sorts its list. The cases read the fragment's fields at tap time, so those fields must
 * already describe the selected order when the matching button is tapped.
 */
package com.fenmeria.activity.activeorders

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

import com.reposkitchen.R
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.fenmeria.util.courierutil.CourierPaymentListener
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.CashierUserActivityHelper
import com.fenmeria.activity.DismissDialogListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.OrderScreenHelpers
import com.fenmeria.activity.general.HelpActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderUserListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.OrderActionType
import com.fenmeria.model.Constants.OrderState
import com.fenmeria.model.Constants.OrderType
import com.fenmeria.model.Constants.Role
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.model.Constants.SortingType
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.ReposException
import com.fenmeria.model.User
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.courierutil.CourierTakePayment
import java.text.SimpleDateFormat
import java.util.TimeZone
import com.fenmeria.cloud.dagger.MainApplication

/**
 * orderType 0 explains a cancelled order and 1 explains an active table order. Any other value is
 * treated as a missing permission.
 *
 * Built with an ActiveOrdersFragment (second constructor), classId picks instead:
 * One listener class serves many buttons of ActiveOrdersFragment, and classId selects the action.
 * 0 and 1-10 have their own cases, and every other value cancels the order.
 */
class ActiveOrdersClickListener : View.OnClickListener{
    /**
     * Non-null only when the Context constructor was used. When it is set, onClick returns before
     * fragment or classId are ever read.
     */
    private var context: Context? = null
    private var orderType: Int = 0
    /**
     * Assigned only by the fragment constructor. Because it is lateinit, reading it on a
     * Context-built listener throws UninitializedPropertyAccessException; the early return in
     * onClick keeps that from happening.
     */
    lateinit var fragment: ActiveOrdersFragment
    /**
     * Public and mutable, so the action of an existing listener can be changed after construction.
     * It is read once per tap, when the when below picks its branch.
     */
    var classId: Int = 0

    constructor(context: Context, orderType: Int) {
        this.context = context
        this.orderType = orderType
    }

    constructor(
        fragment: ActiveOrdersFragment,
        classId: Int
    ) {
        this.fragment = fragment
        this.classId = classId
    }

    /**
     * Handles one tap. The Context check has to come first: the Context constructor never
     * initialises fragment, so every classId branch would fail for such a listener.
     */
    override fun onClick(view: View) {
        this.context?.let {
            onOrderTypeClick(it)
            return
        }
        // Filled only by case 3. It is declared outside the when, and any branch could use it.
        var pocketOrder: PocketOrder? = null
        when (classId) {
            // Sort chooser. Each of its four rows shows the current AppData.sortingType, and each
            // button hands the tap to ActiveOrdersDialogListener with a type from 1 to 4.
            1 -> {
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the button is tapped.
                val alertDialogBuilder = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                // Inflated with a null parent because AlertDialog supplies the container once the
                // view is set on the builder.
                val dialogLayout = fragment.layoutInflater.inflate(R.layout.dialog_sorttypes_orders, null)

                alertDialogBuilder.setView(dialogLayout)

                val btnTimeBased = dialogLayout.findViewById<View>(R.id.btnTimeBased) as TextView
                val btnOrderStatusBased = dialogLayout.findViewById<View>(R.id.btnOrderStatusBased) as TextView
                val btnAmountBased = dialogLayout.findViewById<View>(R.id.btnAmountBased) as TextView
                val btnOrderNumberBased = dialogLayout.findViewById<View>(R.id.btnOrderNumberBased) as TextView

                val img1 = dialogLayout.findViewById<View>(R.id.img1) as ImageView
                val img2 = dialogLayout.findViewById<View>(R.id.img2) as ImageView
                val img3 = dialogLayout.findViewById<View>(R.id.img3) as ImageView
                val img4 = dialogLayout.findViewById<View>(R.id.img4) as ImageView

                val ll1 = dialogLayout.findViewById<View>(R.id.ll1) as LinearLayout
                val ll2 = dialogLayout.findViewById<View>(R.id.ll2) as LinearLayout
                val ll3 = dialogLayout.findViewById<View>(R.id.ll3) as LinearLayout
                val ll4 = dialogLayout.findViewById<View>(R.id.ll4) as LinearLayout

                // The dialog is created before the buttons get their listeners, because each
                // ActiveOrdersDialogListener receives this instance and dismisses it on tap.
                val dialog = alertDialogBuilder.create()
                // An arrow points down only when its own key is sorted in increasing order. A
                // decreasing sort, or a sort on another key, shows the up arrow. Example: with
                // TIME_INC the first arrow is down and the other three are up.
                if (AppData.sortingType == SortingType.TIME_INC.code) {
                    img1.background =
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.down_allowed, MainApplication.appContext.theme)
                } else {
                    img1.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.up_allowed, MainApplication.appContext.theme)
                }

                if (AppData.sortingType == SortingType.ORDERSTATE_INC.code) {
                    // setBackgroundDrawable sets the same view background that the property
                    // assignment sets for img1.
                    img2.setBackgroundDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.down_allowed, MainApplication.appContext.theme))
                } else {
                    img2.setBackgroundDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.up_allowed, MainApplication.appContext.theme))
                }

                if (AppData.sortingType == SortingType.AMOUNT_INC.code) {
                    img3.setBackgroundDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.down_allowed, MainApplication.appContext.theme))
                } else {
                    img3.setBackgroundDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.up_allowed, MainApplication.appContext.theme))
                }

                if (AppData.sortingType == SortingType.ORDERNO_INC.code) {
                    img4.setBackgroundDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.down_allowed, MainApplication.appContext.theme))
                } else {
                    img4.setBackgroundDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.up_allowed, MainApplication.appContext.theme))
                }

                // The active key is highlighted whatever its direction. Its row gets the white
                // border, and its button gets a login_text_color fill with white text. The other
                // three rows get the blue border and the reverse colours. If sortingType matches
                // none of the eight codes tested, no branch runs and the layout's own colours
                // stay.
                if (AppData.sortingType == SortingType.TIME_INC.code || AppData.sortingType == SortingType.TIME_DEC.code) {
                    ll1.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_white_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll2.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll3.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll4.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )

                    // Colours are read from the Resources returned by
                    // LoginActivity.getStringResources, not from the dialog's context.
                    btnTimeBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnOrderStatusBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnAmountBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnOrderNumberBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))

                    btnTimeBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnOrderStatusBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnAmountBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnOrderNumberBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                } else if (AppData.sortingType == SortingType.ORDERSTATE_INC.code || AppData.sortingType == SortingType.ORDERSTATE_DEC.code) {
                    ll1.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll2.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_white_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll3.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll4.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )

                    btnTimeBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnOrderStatusBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnAmountBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnOrderNumberBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))

                    btnTimeBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnOrderStatusBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnAmountBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnOrderNumberBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                } else if (AppData.sortingType == SortingType.AMOUNT_INC.code || AppData.sortingType == SortingType.AMOUNT_DEC.code) {
                    ll1.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll2.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll3.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_white_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll4.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )

                    btnTimeBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnOrderStatusBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnAmountBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnOrderNumberBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))

                    btnTimeBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnOrderStatusBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnAmountBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnOrderNumberBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                } else if (AppData.sortingType == SortingType.ORDERNO_INC.code || AppData.sortingType == SortingType.ORDERNO_DEC.code) {
                    ll1.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll2.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll3.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_checkbox,
                        MainApplication.appContext.theme
                    )
                    ll4.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_white_checkbox,
                        MainApplication.appContext.theme
                    )

                    btnTimeBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnOrderStatusBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnAmountBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
                    btnOrderNumberBased.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

                    btnTimeBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnOrderStatusBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnAmountBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    btnOrderNumberBased.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                }

                // Types 1 to 4 mean time, order state, amount and order number. The listener
                // closes the dialog and sets the key's INC code, or that code plus one when the
                // INC code is already active, then calls fragment.refreshOrderList. Example: with
                // TIME_INC active, a tap on time switches to TIME_INC.code + 1; the next tap on
                // time goes back to TIME_INC.
                btnTimeBased.setOnClickListener(ActiveOrdersDialogListener(fragment, dialog, 1))
                btnOrderStatusBased.setOnClickListener(ActiveOrdersDialogListener(fragment, dialog, 2))
                btnAmountBased.setOnClickListener(ActiveOrdersDialogListener(fragment, dialog, 3))
                btnOrderNumberBased.setOnClickListener(ActiveOrdersDialogListener(fragment, dialog, 4))
                dialog.show()
            }
            // Opens the fragment's online trace dialog only when a Firebase user is signed in;
            // with no user the tap does nothing. fragment.auth is replaced with the current
            // FirebaseAuth instance on every tap. Case 6 runs the same steps.
            2 -> {
                fragment.auth = FirebaseAuth.getInstance()
                if (fragment.auth.currentUser != null) {
                    val str_mail = fragment.auth.currentUser!!.email
                    fragment.goOnlineTraceOrdersDialog()
                }
            }
            // Opens the customer address of the fragment's order in an app that can view it.
            // Nothing happens when the lookup throws or when the order has no address history.
            3 -> {
                var url: String? = ""

                // A ReposException is only printed. pocketOrder then stays null, and the check
                // below skips the whole action.
                try {
                    pocketOrder = fragment.pocketOrderService.getPocketOrderFromOrderId(fragment.orderId)
                } catch (e: ReposException) {
                    e.printStackTrace()
                }

                if (pocketOrder != null && pocketOrder!!.customerAddressHistory != null) {
                    // An address that contains a link is opened as that link. A plain address
                    // becomes a maps search query instead.
                    if (pocketOrder!!.customerAddressHistory!!.address.contains("http")) {
                        //Linkedeki adrese gitmesi icin
                        val intent = Intent(Intent.ACTION_VIEW)
                        val text = pocketOrder!!.customerAddressHistory!!.address
                        val urlPattern = Patterns.WEB_URL.matcher(text)
                        // Each match overwrites url, so the last web address in the text wins.
                        // Example: an address text holding two links opens the second.
                        while (urlPattern.find()) {
                            url = text.substring(urlPattern.start(0), urlPattern.end(0))
                        }

                        intent.data = Uri.parse(url)
                        // resolveActivity returns null when no installed app handles the view
                        // intent. Starting the intent then would throw ActivityNotFoundException,
                        // so a noMap toast is shown instead.
                        if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                            fragment.requireActivity().startActivity(intent)
                        } else {
                            OrderScreenHelpers.showToast(R.string.noMap, fragment.requireActivity(), Toast.LENGTH_LONG)
                        }
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The address is URL-encoded before it is appended as the query value, so
                        // spaces, commas and non-ASCII letters survive the Uri parsing.
                        intent.data = Uri.parse("http://maps.google.co.in/maps?q=" + Uri.encode(pocketOrder!!.customerAddressHistory!!.address))

                        if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                            fragment.requireActivity().startActivity(intent)
                        } else {
                            OrderScreenHelpers.showToast(R.string.noMap, fragment.requireActivity(), Toast.LENGTH_LONG)
                        }
                    }
                }
            }
            // Hands the tap to whatever click listener the fragment has set on llmap, so both
            // controls behave the same.
            4 -> fragment.llmap.performClick()
            // Builds a plain-text summary of the order and hands it to the system share chooser.
            // The text has four sections separated by dashed rules: header fields, item lines,
            // totals, then the edit history.
            5 -> {
                val mIntent_share: Intent? = Intent(Intent.ACTION_SEND)
                mIntent_share!!.type = "text/plain"
                // The subject is a fixed resource string. The whole summary goes in EXTRA_TEXT
                // further down.
                mIntent_share.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))

                val shareOrderDetailDataForm = fragment.shareOrderDetailForm
                // The presenter's logger is cast to ActiveOrdersInteractor to reach its meal, menu
                // and user services. inject is called before any of those services is used. A
                // logger of another type throws ClassCastException here, before any text is built.
                val interactor = fragment.activeOrdersPresenter.logger as ActiveOrdersInteractor
                interactor.inject()

                var share = StringBuilder()
                share.append(shareOrderDetailDataForm.title)
                share.append("\n\n--------------------------------------------------------\n")
                share.append(shareOrderDetailDataForm.created).append("\n")
                share.append(shareOrderDetailDataForm.orderState).append("\n")
                share.append(shareOrderDetailDataForm.orderuser).append("\n")
                share.append(shareOrderDetailDataForm.type).append("\n")
                // The five fields above are written as they are. These optional ones each get a
                // line only when non-null, so a missing field leaves no blank line.
                if (shareOrderDetailDataForm.tableName != null) share.append(shareOrderDetailDataForm.tableName).append("\n")
                if (shareOrderDetailDataForm.note != null) share.append(shareOrderDetailDataForm.note).append("\n")
                if (shareOrderDetailDataForm.courier != null) share.append(shareOrderDetailDataForm.courier).append("\n")
                if (shareOrderDetailDataForm.address != null) share.append(shareOrderDetailDataForm.address).append("\n")
                if (shareOrderDetailDataForm.discountRef != null) share.append(shareOrderDetailDataForm.discountRef).append("\n")

                share.append("--------------------------------------------------------\n\n")
                val orders = StringBuilder()
                val orderItemList = shareOrderDetailDataForm.orderItemList
                // A null item list leaves the item section empty. The dashed rules around it are
                // still written.
                if (orderItemList != null) {
                    for (item in orderItemList) {
                        // Type 1 items are single meals, and any other type is written as a menu.
                        // Names and prices come from the history record named by the item's id and
                        // history id, not from the current item.
                        if (item.type == 1) {
                            // single meal
                            val mealHistory = interactor.mealService.getMealFromHistory(item.itemId, item.itemHistoryId)
                            val mealName = mealHistory.mealName
                            // A positive discountPrice replaces the list price. Zero or less means
                            // no discount. This unit price is used as it is, with no division by
                            // 100.
                            val unitPrice = if (mealHistory.discountPrice > 0.0) mealHistory.discountPrice else mealHistory.price
                            // Quantities are stored scaled by 1000: 2500 becomes 2.5 in the price
                            // arithmetic.
                            val quantity = item.quantity / 1000.0
                            val options = StringBuilder()
                            val optionGroups = ArrayList<String>()
                            var optionTotal = 0.0
                            // optionGroups remembers the group headers already written, so each
                            // group title appears once, at its first option. Every option line
                            // ends in one newline, except the last, which ends in two to leave a
                            // blank line before the next item.
                            if (item.orderItemOptionList != null && item.orderItemOptionList.size > 0) {
                                optionTotal = 0.0
                                var index = 0
                                for (option in item.orderItemOptionList) {
                                    val propItemName = option.propItemName
                                    if (!optionGroups.contains(propItemName)) {
                                        optionGroups.add(propItemName)
                                        options.append("  *").append(propItemName).append("\n")
                                    }
                                    if (index == item.orderItemOptionList.size - 1) {
                                        if (option.propPrice > 0.0) {
                                            // Option prices are stored in hundredths and are
                                            // multiplied by the quantity before being added.
                                            // Example: propPrice 150 with quantity 2.0 adds 3.0 to
                                            // optionTotal, while the line itself shows only the
                                            // unit price of 1.50.
                                            optionTotal = option.propPrice / 100.0 * quantity + optionTotal
                                            val optionPrice = Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                            options.append("   ->").append(option.propName).append("( ").append(optionPrice).append(" )\n\n")
                                        } else {
                                            // Options without a positive price are formatted by
                                            // OrderScreenHelpers.appendOption, with the same
                                            // indent and line ending as the priced ones.
                                            OrderScreenHelpers.appendOption(options, "   ->", option, "\n\n")
                                        }
                                    } else if (option.propPrice > 0.0) {
                                        optionTotal = option.propPrice / 100.0 * quantity + optionTotal
                                        val optionPrice = Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                        options.append("   ->").append(option.propName).append("( ").append(optionPrice).append(" )\n")
                                    } else {
                                        OrderScreenHelpers.appendOption(options, "   ->", option, "\n")
                                    }
                                    index++
                                }
                            }
                            // Total is unit price times quantity plus the option total. Example:
                            // unit 10.0, stored quantity 2000 (2.0) and one option at 150 give
                            // 20.0 + 3.0 = 23.0.
                            val totalPrice = Util.formatPriceWithCurrencySymbol(unitPrice * quantity + optionTotal)
                            // The four branches differ only in two things: whether currencyCode
                            // comes before the amounts (isSymbolOnLeft) or after them, and whether
                            // option lines follow the item line.
                            if (options.toString() != "") {
                                if (AppData.isSymbolOnLeft) {
                                    orders.append(mealName).append(" (").append(AppData.currencyCode).append(" ").append(unitPrice)
                                        .append(") x ").append(item.quantity / 1000).append(" ").append(mealHistory.unitTypeName).append(" : ")
                                        .append(AppData.currencyCode).append(" ").append(totalPrice).append("\r\n")
                                    orders.append(options)
                                } else {
                                    orders.append(mealName).append(" (").append(unitPrice).append(" ").append(AppData.currencyCode)
                                        .append(") x ").append(item.quantity / 1000).append(" ").append(mealHistory.unitTypeName).append(" : ")
                                        .append(totalPrice).append(" ").append(AppData.currencyCode).append("\r\n")
                                    orders.append(options)
                                }
                            } else if (AppData.isSymbolOnLeft) {
                                orders.append(mealName).append(" (").append(AppData.currencyCode).append(" ").append(unitPrice)
                                    .append(") x ").append(item.quantity / 1000).append(" ").append(mealHistory.unitTypeName).append(" : ")
                                    .append(AppData.currencyCode).append(" ").append(totalPrice).append("\r\n")
                            } else {
                                orders.append(mealName).append(" (").append(unitPrice).append(" ").append(AppData.currencyCode)
                                    .append(") x ").append(item.quantity / 1000).append(" ").append(mealHistory.unitTypeName).append(" : ")
                                    .append(totalPrice).append(" ").append(AppData.currencyCode).append("\r\n")
                            }
                        } else {
                            // menu with its products and options
                            val menuHistory = interactor.menuService.getMenuFromHistory(item.itemId, item.itemHistoryId)
                            // A menu reads its name, unit type and price from the menu history.
                            // The discount and the 1000 scaling work as they do for meals.
                            val menuName = menuHistory.menuName
                            val unitPrice = if (menuHistory.discountPrice > 0.0) menuHistory.discountPrice else menuHistory.price
                            val quantity = item.quantity / 1000.0
                            val options = StringBuilder()
                            val optionGroups = ArrayList<String>()
                            // A menu line is written only when the item has at least one product
                            // or one option. orEmpty lets either list be null in the loops below.
                            if ((item.orderItemOptionList != null || item.orderItemProductList != null)
                                && (item.orderItemOptionList.orEmpty().size > 0 || item.orderItemProductList.orEmpty().size > 0)
                            ) {
                                // Products are listed before options, each under its group header,
                                // with the meal name taken from the meal history. Their extraPrice
                                // is in hundredths and is shown next to the name. Only option
                                // prices feed optionTotal.
                                var productIndex = 0
                                for (product in item.orderItemProductList.orEmpty()) {
                                    val propItemName = product.propItemName
                                    if (!optionGroups.contains(propItemName)) {
                                        optionGroups.add(propItemName)
                                        options.append("  *").append(propItemName).append("\n")
                                    }
                                    val productMeal = interactor.mealService.getMealFromHistory(product.mealId, product.mealHistoryId)
                                    // Inside this loop the product list is known to be non-null.
                                    // Its last product ends with a blank line, following the same
                                    // rule as the options.
                                    if (productIndex == item.orderItemProductList.size - 1) {
                                        if (product.extraPrice > 0.0) {
                                            val extraPrice = Util.formatPriceWithCurrencySymbol(product.extraPrice / 100.0)
                                            options.append("     ->").append(productMeal.mealName).append("( ").append(extraPrice).append(" )\n\n")
                                        } else {
                                            options.append("     ->").append(productMeal.mealName).append("\n\n")
                                        }
                                    } else if (product.extraPrice > 0.0) {
                                        val extraPrice = Util.formatPriceWithCurrencySymbol(product.extraPrice / 100.0)
                                        options.append("     ->").append(productMeal.mealName).append("( ").append(extraPrice).append(" )\n")
                                    } else {
                                        options.append("     ->").append(productMeal.mealName).append("\n")
                                    }
                                    productIndex++
                                }
                                // optionGroups is shared with the product loop. An option group
                                // named like a product group therefore gets no second header.
                                var optionTotal = 0.0
                                var optionIndex = 0
                                for (option in item.orderItemOptionList.orEmpty()) {
                                    val propItemName = option.propItemName
                                    if (!optionGroups.contains(propItemName)) {
                                        optionGroups.add(propItemName)
                                        options.append("  *").append(propItemName).append("\n")
                                    }
                                    if (optionIndex == item.orderItemOptionList.size - 1) {
                                        if (option.propPrice > 0.0) {
                                            optionTotal = option.propPrice / 100.0 * quantity + optionTotal
                                            val optionPrice = Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                            options.append("     ->").append(option.propName).append("( ").append(optionPrice).append(" )\n\n")
                                        } else {
                                            OrderScreenHelpers.appendOption(options, "     ->", option, "\n\n")
                                        }
                                    } else if (option.propPrice > 0.0) {
                                        optionTotal = option.propPrice / 100.0 * quantity + optionTotal
                                        val optionPrice = Util.formatPriceWithCurrencySymbol(option.propPrice / 100.0)
                                        options.append("     ->").append(option.propName).append("( ").append(optionPrice).append(" )\n")
                                    } else {
                                        OrderScreenHelpers.appendOption(options, "     ->", option, "\n")
                                    }
                                    optionIndex++
                                }
                                // With the symbol on the left, the total is built here as the
                                // formatted sum. Otherwise appendSum writes the two parts. The
                                // code is added where the line is written.
                                val totalPrice = if (AppData.isSymbolOnLeft) {
                                    Util.FormatDecimal(unitPrice * quantity + optionTotal)
                                } else {
                                    val priceBuilder = StringBuilder()
                                    // appendSum receives the base amount and the option total as
                                    // two separate values, rather than their sum.
                                    OrderScreenHelpers.appendSum(unitPrice * quantity, optionTotal, priceBuilder)
                                    priceBuilder.toString()
                                }
                                // Menu lines differ from meal lines in two ways: there is no space
                                // before the opening parenthesis, and their sub-lines use the
                                // deeper "     ->" indent.
                                if (options.toString() != "") {
                                    if (AppData.isSymbolOnLeft) {
                                        orders.append(menuName).append("(").append(AppData.currencyCode).append(" ").append(unitPrice)
                                            .append(") x ").append(item.quantity / 1000).append(" ").append(menuHistory.unitTypeName).append(" : ")
                                            .append(AppData.currencyCode).append(" ").append(totalPrice).append("\r\n")
                                        orders.append(options)
                                    } else {
                                        orders.append(menuName).append("(").append(unitPrice).append(" ").append(AppData.currencyCode)
                                            .append(") x ").append(item.quantity / 1000).append(" ").append(menuHistory.unitTypeName).append(" : ")
                                            .append(totalPrice).append(" ").append(AppData.currencyCode).append("\r\n")
                                        orders.append(options)
                                    }
                                } else if (AppData.isSymbolOnLeft) {
                                    orders.append(menuName).append("(").append(AppData.currencyCode).append(" ").append(unitPrice)
                                        .append(") x ").append(item.quantity / 1000).append(" ").append(menuHistory.unitTypeName).append(" : ")
                                        .append(AppData.currencyCode).append(" ").append(totalPrice).append("\r\n")
                                } else {
                                    orders.append(menuName).append("(").append(unitPrice).append(" ").append(AppData.currencyCode)
                                        .append(") x ").append(item.quantity / 1000).append(" ").append(menuHistory.unitTypeName).append(" : ")
                                        .append(totalPrice).append(" ").append(AppData.currencyCode).append("\r\n")
                                }
                            }
                        }
                    }
                }
                // Item lines end in \r\n, while the other sections use \n.
                share.append(orders)
                share.append("--------------------------------------------------------\n\n")
                // When a subtotal is present, the discount and total lines follow it. Otherwise
                // only the total is written.
                if (shareOrderDetailDataForm.subtotal != null) {
                    share.append(shareOrderDetailDataForm.subtotal).append("\n")
                    share.append(shareOrderDetailDataForm.discount).append("\n")
                    share.append(shareOrderDetailDataForm.totalPrice).append("\n")
                } else share.append(shareOrderDetailDataForm.totalPrice).append("\n")

                share.append("--------------------------------------------------------\n\n")
                // Each edit history entry is written only if its user history record is found.
                // Entries whose user cannot be found are skipped without any marker.
                if (shareOrderDetailDataForm.editHistories != null) {
                    for (orderHistory in shareOrderDetailDataForm.editHistories!!) {
                        val userHistory = interactor.userService.getUserHistoryWithHID(orderHistory.userHistoryId)
                        if (userHistory != null) {
                            // Looks up the same user history again and keeps only its userName,
                            // which goes between the parentheses.
                            val userHistoryForm = interactor.userService.getUserHistoryWithHID(orderHistory.userHistoryId)?.userName
                            // "HH" gives hours 0-23, so midnight prints as 00. The pattern ends
                            // with a space, so a space comes before the closing parenthesis.
                            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
                            // Times are shown in the device's default time zone.
                            simpleDateFormat.timeZone = TimeZone.getDefault()
                            share.append("*").append(orderHistory.detail).append("( ").append(userHistoryForm).append(" ) ( ").append(
                                simpleDateFormat.format(orderHistory.completed)
                            ).append(" )\n")
                        }
                    }
                }

                mIntent_share.putExtra(Intent.EXTRA_TEXT, share.toString())
                // The chooser lets the user pick the target app. It is started through the
                // fragment, so the fragment must still be attached.
                fragment.startActivity(
                    Intent.createChooser(
                        mIntent_share,
                        LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )            }
            // The same as case 2: opens the online trace dialog only when a Firebase user is
            // signed in.
            6 -> {
                fragment.auth = FirebaseAuth.getInstance()
                if (fragment.auth.currentUser != null) {
                    val str_mail = fragment.auth.currentUser!!.email
                    fragment.goOnlineTraceOrdersDialog()
                }
            }
            // Printing first requires checkSubState to pass. With both a cashier and a kitchen
            // printer set up, the user picks one. With exactly one set up, the order is sent with
            // the action "Print". With neither, the tap does nothing.
            7 -> {
                ActiveOrdersFragment.log.info("CashRegisterQuickOrder-> btn_print-> setOnClickListener")
                if (fragment.checkSubState()) {
                    // A printer counts as set up when its AppData type differs from its "NO
                    // Printer_..." marker string.
                    if (AppData.printerTypeCash != "NO Printer_Cash" && AppData.printerTypeKitchen != "NO Printer_Kitchen") {
                        val items = arrayOf(
                            LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer),
                            LoginActivity.getStringResources().getString(R.string.Printer_Kitchen)
                        )
                        val builder = AlertDialog.Builder(fragment.requireActivity())
                        builder.setTitle(LoginActivity.getStringResources().getString(R.string.Printer_Selection))
                        // ActiveOrdersDialogListener type 0 compares the chosen label with
                        // Cashier_Direct_Printer. A match sends orderForDeletion with PrintCash,
                        // and any other choice sends it with PrintKitchen.
                        builder.setItems(
                            items,
                            ActiveOrdersDialogListener(fragment, items, 0)
                        )
                        val alert = builder.create()
                        alert.show()
                    } else if (AppData.printerTypeCash != "NO Printer_Cash" || AppData.printerTypeKitchen != "NO Printer_Kitchen") {
                        // This is the same presenter call as the chooser path, with the action
                        // "Print" instead of PrintCash or PrintKitchen.
                        fragment.activeOrdersPresenter.createOrderCartItemListFromOrder(fragment.orderForDeletion, "Print")
                    }
                } else {
                    // An OLD_SUB value of the string "true" selects the ended-subscription alert.
                    // Any other value shows the order-size alert.
                    if ((fragment.settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true") {
                        OrderScreenHelpers.showAlert(R.string.ordersizealertendedsub, fragment.requireContext())
                    } else {
                        OrderScreenHelpers.showAlert(R.string.ordersizealert, fragment.requireContext())
                    }
                }
            }
            // Courier step for the fragment's order. A PREPARING order gets a courier chosen from
            // a list. An order in any other state opens payment collection instead.
            8 -> {
                ActiveOrdersFragment.log.info("> btnSelectPackageState.setOnClickListener")
                try {
                    val orderService = fragment.orderService as OrderServiceImpl
                    // Any exception from here on, including a failed lookup or a failed cast of a
                    // service, is caught below and logged, and the tap ends there.
                    val market_order = orderService.getOrder(fragment.orderId)

                    if (market_order.orderState == OrderState.PREPARING.code) {
                        val userService = fragment.userService as UserServiceImpl
                        // Users are filtered by the description of the courier role code.
                        val userList = userService.getUserList(RoleCode.COURIER.description)
                        if (userList.size > 0) {
                            // users maps each list position to its user, in the same order as the
                            // names shown. QuickOrderUserListener can therefore turn the tapped
                            // index back into a User.
                            val users: MutableMap<Int, User?> = HashMap()
                            val builder = AlertDialog.Builder(fragment.getActivity())
                            builder.setTitle(LoginActivity.getStringResources().getString(R.string.Hint_Customer_Courier))
                            val array = ArrayList<String>()
                            val it = userList.iterator()
                            var i = 0
                            while (it.hasNext()) {
                                val user = it.next() as User
                                array.add(user.username)
                                users[i] = user
                                i++
                            }
                            // arrayOfNulls followed by toArray turns the name list into the array
                            // that setItems takes.
                            val types = arrayOfNulls<String>(array.size)
                            array.toArray(types)
                            builder.setItems(types, QuickOrderUserListener(1, fragment, users))
                            val alert = builder.create()
                            alert.show()
                        } else {
                            // The XXX placeholder in the message text is replaced by the courier
                            // role description.
                            val message = LoginActivity.getStringResources().getString(R.string.UserManagement_ContText1).replace("XXX", Role.COURIER.description)
                            GuiUtil.showAlert(fragment.requireContext(), message)
                        }
                    } else {
                        // DialogFragment.show(transaction, tag) adds the dialog and commits the
                        // transaction itself, so no commit call follows.
                        fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
                            // The dialog is created for the fragment's orderId, with the getpaid
                            // string as its title.
                            val dialog = CourierTakePayment.newInstance(fragment.orderId, LoginActivity.getStringResources().getString(R.string.getpaid))
                            // The listener is given the fragment and the dialog
                            // itself to handle the payment result.
                            dialog.listener = CourierPaymentListener(fragment, dialog)

                            dialog.show(this, "COURIER_PAYMENT")
                        }                    }
                } catch (e: Exception) {
                    OrderScreenHelpers.logError(e, StringBuilder("> btnSelectPackageState.setOnClickListener -> ERROR -> "), ActiveOrdersFragment.log)
                }
            }
            // Resets the fragment through clearScreen, then notifyDataSetChanged makes the
            // adapter's list redraw.
            9 -> {
                ActiveOrdersFragment.log.info("> btnCancelActive.setOnClickListener")
                fragment.clearScreen()
                fragment.adapter.notifyDataSetChanged()
            }
            // Opens QuickOrderFragment to edit the selected order. The gate depends on a constant
            // comparison. When WAITER's description is not "kitchenPlay", checkSubState decides
            // and the OLD_SUB alerts apply. Otherwise checkWaiterSubState decides and
            // showWaiterSubAlert is shown on failure.
            10 -> {
                ActiveOrdersFragment.log.info("> btnEditOrder.setOnClickListener")

                if ("kitchenPlay" != FlavorType.WAITER.description) {
                    if (!fragment.checkSubState()) {
                        if ((fragment.settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true") {
                            OrderScreenHelpers.showAlert(R.string.ordersizealertendedsub, fragment.requireContext())
                        } else {
                            OrderScreenHelpers.showAlert(R.string.ordersizealert, fragment.requireContext())
                        }
                    } else {
                        // Pocket orders reopen with PACKAGE_ORDER_UPDATE, and every other order
                        // type with UPDATE. finalOrderType and orderId are passed through
                        // unchanged.
                        if (ActiveOrdersFragment.finalOrderType == OrderType.POCKET_ORDER.code) //pocket
                        {
                            //go to pocket from orders menu
                            val quickOrderFragment = QuickOrderFragment.newInstance(
                                ActiveOrdersFragment.finalOrderType,
                                OrderActionType.PACKAGE_ORDER_UPDATE.code,
                                -1L,
                                fragment.orderId
                            )
                            // addToBackStack comes before replace in the same transaction, so Back
                            // returns to the active orders screen.
                            fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
                                addToBackStack(null)
                                replace(R.id.frame_container, quickOrderFragment, null).commit()
                            }
                        } else //market and market & table
                        {
                            //goto market from orders menu
                            val quickOrderFragment = QuickOrderFragment.newInstance(
                                ActiveOrdersFragment.finalOrderType, OrderActionType.UPDATE.code, -1L, fragment.orderId)
                            fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
                                addToBackStack(null)
                                replace(R.id.frame_container, quickOrderFragment, null).commit()
                            }
                        }
                    }
                } else {
                    // Waiter path: the same navigation as above, gated by the waiter subscription
                    // check.
                    if (!fragment.checkWaiterSubState()) {
                        fragment.showWaiterSubAlert()
                    } else {
                        // As above, pocket orders get PACKAGE_ORDER_UPDATE and all others UPDATE.
                        if (ActiveOrdersFragment.finalOrderType == OrderType.POCKET_ORDER.code) //pocket
                        {
                            //go to pocket from orders menu
                            val quickOrderFragment = QuickOrderFragment.newInstance(
                                ActiveOrdersFragment.finalOrderType,
                                OrderActionType.PACKAGE_ORDER_UPDATE.code,
                                -1L,
                                fragment.orderId
                            )
                            fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
                                addToBackStack(null)
                                replace(R.id.frame_container, quickOrderFragment, null).commit()
                            }
                        } else //market and market & table
                        {
                            //goto market from orders menu
                            val quickOrderFragment = QuickOrderFragment.newInstance(
                                ActiveOrdersFragment.finalOrderType, OrderActionType.UPDATE.code, -1L, fragment.orderId)
                            fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
                                addToBackStack(null)
                                replace(R.id.frame_container, quickOrderFragment, null).commit()
                            }
                        }
                    }
                }
            }
            // Code 0 reroutes the tap to the fragment's btnCancelActive, so that button's own
            // listener runs.
            0 -> fragment.btnCancelActive.performClick()
            else -> {
                //region CANCEL ORDER
                ActiveOrdersFragment.log.info("> btnCancelOrderActive.setOnClickListener")

                // Asks for confirmation before cancelling the order. Confirm goes to
                // ActiveOrdersDialogListener (type 6, or 7 on the waiter path), which closes the
                // dialog and sends orderForDeletion to the presenter with DeleteOrder. Cancel only
                // closes the dialog through DismissDialogListener.
                if ("kitchenPlay" != FlavorType.WAITER.description) {
                    if (!fragment.checkSubState()) {
                        if ((fragment.settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true") {
                            OrderScreenHelpers.showAlert(R.string.ordersizealertendedsub, fragment.requireContext())
                        } else {
                            OrderScreenHelpers.showAlert(R.string.ordersizealert, fragment.requireContext())
                        }
                    } else {
                        val builder_cancel_order = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                        val dialoglayout_cancel_order = fragment.layoutInflater.inflate(R.layout.dialog_2button, null)

                        builder_cancel_order.setView(dialoglayout_cancel_order)
                        val txt_message = dialoglayout_cancel_order.findViewById<TextView>(R.id.txtMessage)
                        val btn_confirm = dialoglayout_cancel_order.findViewById<Button>(R.id.confirm_button)
                        val btn_cancel = dialoglayout_cancel_order.findViewById<Button>(R.id.cancel_button)

                        // CashierUserActivityHelper labels both buttons, and its return value
                        // becomes the message text.
                        txt_message.text = CashierUserActivityHelper.setButtonTexts(
                            R.string.ok, btn_confirm, R.string.cancel, btn_cancel, R.string.Alert_Cancel_Message2
                        )

                        // Created before the listeners are attached, because both listeners
                        // receive this dialog instance in order to close it.
                        val alert_order_cancel = builder_cancel_order.create()

                        btn_confirm.setOnClickListener(ActiveOrdersDialogListener(fragment, alert_order_cancel, 6))
                        btn_cancel.setOnClickListener(DismissDialogListener(alert_order_cancel, 4))

                        alert_order_cancel.show()
                    }
                } else {
                    // Waiter path: the same confirmation dialog, gated by checkWaiterSubState
                    // instead of checkSubState.
                    if (!fragment.checkWaiterSubState()) {
                        fragment.showWaiterSubAlert()
                    } else {
                        val builder_cancel_order = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                        val dialoglayout_cancel_order = fragment.layoutInflater.inflate(R.layout.dialog_2button, null)

                        builder_cancel_order.setView(dialoglayout_cancel_order)
                        val txt_message = dialoglayout_cancel_order.findViewById<TextView>(R.id.txtMessage)
                        val btn_confirm = dialoglayout_cancel_order.findViewById<Button>(R.id.confirm_button)
                        val btn_cancel = dialoglayout_cancel_order.findViewById<Button>(R.id.cancel_button)

                        txt_message.text = CashierUserActivityHelper.setButtonTexts(
                            R.string.ok, btn_confirm, R.string.cancel, btn_cancel, R.string.Alert_Cancel_Message2
                        )

                        val alert_order_cancel = builder_cancel_order.create()

                        btn_confirm.setOnClickListener(
                            ActiveOrdersDialogListener(
                                fragment,
                                alert_order_cancel,
                                7
                            )
                        )
                        btn_cancel.setOnClickListener(
                            DismissDialogListener(alert_order_cancel, 5)
                        )
                        alert_order_cancel.show()
                    }
                }
                //endregion
            }
        }
    }

    /**
     * Shows one information dialog per tap. Its OK button only cancels the dialog. The class
     * comment lists what each orderType value means.
     */
    private fun onOrderTypeClick(context: Context) {
        when (orderType) {
            // Cancelled-order notice, with a single button.
            0 -> {
                val builder = AlertDialog.Builder(context)
                builder
                    .setTitle(context.getString(R.string.Order_Cancel))
                builder
                    .setMessage(context.getString(R.string.canceled_order_text))
                builder
                    .setPositiveButton(context.getString(R.string.ok))
                    { a_Dialog: DialogInterface, _: Int ->
                        a_Dialog.cancel()
                    }
                builder.create().show()
            }
            // Active table order notice, with a single button.
            1 -> {
                val builder = AlertDialog.Builder(context)
                builder
                    .setTitle(context.getString(R.string.tableOrderInfo))
                builder
                    .setMessage(context.getString(R.string.table_active_text))
                builder
                    .setPositiveButton(context.getString(R.string.ok))
                    { a_Dialog: DialogInterface, _: Int ->
                        a_Dialog.cancel()
                    }
                builder.create().show()
            }
            else -> {
                // For any other orderType: a missing-permission notice with a second button that
                // opens the help page.
                val builder = AlertDialog.Builder(
                    context
                )
                builder
                    .setTitle(context.getString(R.string.unauthorized_access))
                builder
                    .setMessage(context.getString(R.string.no_permission_contact_admin))
                builder
                    .setPositiveButton(context.getString(R.string.ok))
                    { a_Dialog: DialogInterface, _: Int ->
                        a_Dialog.cancel()
                    }
                // The help button casts context to Activity. For orderType values other than 0 and
                // 1, the listener must therefore be built with an Activity context; any other
                // Context throws ClassCastException when the button is tapped.
                builder
                    .setNegativeButton(context.getString(R.string.help_page))
                    { _: DialogInterface?, _: Int ->
                        (context as Activity).startActivity(Intent(context, HelpActivity::class.java))
                    }
                builder.create().show()
            }
        }
    }
}
