/*
 * Builds the plain-text bodies of two receipts for a fixed-width character printer, a kitchen
 * ticket and a cashier receipt, each returned as a StringBuilder for the caller to send. The
 * companion holds raw printer byte commands and static layout helpers that pad text with spaces to
 * a given character width. Both builders lay out their header, item rows and totals through these
 * helpers, so their columns come from fractions of width. A Commands instance takes its order and
 * user services from the application component when it is created. The builders read display
 * settings and the current user from AppData and labels from LoginActivity's string resources, and
 * the cashier path calls calculatePaymentInfo for totals unless the order is an open update.
 */
package com.fenmeria.util.printer

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.dao.DatabaseHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.PropertyServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.Util
import com.reposkitchen.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import java.util.Locale

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The companion formatting helpers need no instance; only the two print builders use the services
 * fetched in init.
 */
class Commands {
    @JvmField
    val orderService: OrderService
    @JvmField
    val userService: UserService

    init {
        // The !! throws a NullPointerException if the component has not been created yet, so
        // construct Commands only after the application has set it.
        val component = AppData.mainApplication.component!!
        userService = component.getUserService()
        orderService = component.getOrderService()
        AppData.mainApplication.component!!.getPocketOrderService()
        AppData.mainApplication.component!!.getMealService()
    }

    /**
     * Holds raw printer byte commands and the static text-layout helpers, which count String
     * characters as printer columns.
     */
    companion object {
        /**
         * Shared logger; both builders write caught edit-history lookup errors to it.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(DatabaseHelper::class.java)
        @JvmField
        val CTL_LF = byteArrayOf(0x0a) // Print and line feed
        @JvmField
        val ESC_d = byteArrayOf(0x1b, 0x64, 0x04) // Print and feed 4 lines
        // Cash Drawer
        @JvmField
        val CD_KICK_2 = byteArrayOf(0x1b, 0x70, 0x00) // Sends a pulse to pin 2
        @JvmField
        val CD_KICK_5 = byteArrayOf(0x1b, 0x70, 0x01)
        // Paper
        @JvmField
        val PAPER_FULL_CUT = byteArrayOf(0x1d, 0x56, 0x00) // Full cut paper
        @JvmField
        val PAPER_PART_CUT = byteArrayOf(0x1d, 0x56, 0x01) // Partial cut paper
        // Text format
        @JvmField
        val TXT_NORMAL = byteArrayOf(0x1b, 0x21, 0x00) // Normal text
        @JvmField
        val TXT_2HEIGHT = byteArrayOf(0x1b, 0x21, 0x10) // Double height text
        @JvmField
        val TXT_2WIDTH = byteArrayOf(0x1b, 0x21, 0x20) // Double width text
        @JvmField
        val TXT_4SQUARE = byteArrayOf(0x1b, 0x21, 0x30) // Quad area text
        @JvmField
        val feed50 =  byteArrayOf(0x1b, 0x4a,0xc8.toByte())

        // Header row: the left column takes half the width, the middle and right columns a quarter each
        @JvmStatic
        fun headerCashRegisterText(width: Int, leftRowData: String, mRowData: String, rightRowData: String): String {
            // For width 32 with left 'Meal', middle '' and right 'Qty': 12 spaces bring the left
            // column to 16, 8 more fill the empty middle quarter to 24, and 5 pad the last quarter
            // so 'Qty' ends at column 32. Text longer than its share gets no padding, because a
            // negative bound makes the loop run zero times.
            val line = StringBuilder(leftRowData)
            val oneThirdWidth = width/2
            val oneThirdWidthh = width/4
            for (i in 0 until oneThirdWidth - leftRowData.length)
                line.append(" ")
            line.append(mRowData)
            for (i in 0 until oneThirdWidthh - mRowData.length)
                line.append(" ")

            // The right column is padded before its text is appended, which right-aligns it in the
            // last quarter, while the middle text is left-aligned in the third.
            for (i in 0 until oneThirdWidthh - rightRowData.length)
                line.append(" ")


            line.append(rightRowData)
            line.toString().toString().length

            return line.toString()
        }
        @JvmStatic
        fun endTextFormat(width: Int, leftRowData: String, rightRowData: String): String {
            // Builds 'label:' followed by the value right-aligned so the line is width - 1
            // characters, since the loop from 1 gives width - (label + colon) - value - 1 spaces.
            // Width 32, 'Subtotal' (9 with the colon) and a 5-char value give 17 spaces and 31
            // characters. When label and value fill that, no spaces are added and the value
            // follows the colon directly.
            val line = StringBuilder(leftRowData + ":")
            for (i in 1 until width - (leftRowData + ":").length - rightRowData.length)
                line.append(" ")
            line.append(rightRowData)
            return line.toString()
        }
        @JvmStatic
        fun middleTextFormat(width: Int, text: String): String {
            // Only leading spaces are added, (width - length) / 2 of them with integer division,
            // so width 32 and a 9-char name give 11 spaces. Text as wide as width or wider is
            // returned unpadded.
            val line = StringBuilder()
            for (i in 0 until (width - text.length) / 2)
                line.append(" ")
            line.append(text)
            return line.toString()
        }
        @JvmStatic
        fun dataTextFormat(width: Int, leftRowData: String, rightRowData: String): String {
            // Pads the label to width / 3 characters before ': ', so 'label: value' rows share one
            // colon column; at width 32 the colon sits at index 10 for labels up to 10 characters.
            // Longer labels push the colon right instead of being cut, and the value is never
            // wrapped or truncated.
            val line = StringBuilder(leftRowData)
            for (i in 0 until width / 3 - leftRowData.length)
                line.append(" ")
            line.append(": ")
            line.append(rightRowData)
            return line.toString()
        }

        @JvmStatic
        fun dividerText(width: Int): String {
            // The loop from 1 produces width - 1 dashes, 31 for width 32, the same length as an
            // endTextFormat line.
            val line = StringBuilder()
            for (i in 1 until width)
                line.append("-")
            return line.toString()
        }

        @JvmStatic
        fun calculatePaymentInfo(stringBuilder: StringBuilder, mOrder: Order, width: Int) {
            // Appends the totals block from the amounts stored on the order, each divided by 100.0
            // before formatting. The order is subtotal, an optional discount line, an optional tax
            // line, a blank line, and then the amount to pay.
            var discount = ""
            var tax = ""
            if (mOrder.discount != null && mOrder.discount.amount > 0)
                // Only a positive discount gets its own line.
                discount = endTextFormat(width,  LoginActivity.getStringResources().getString(R.string.Discount), "" + Util.FormatDecimal(mOrder.discount.amount / 100.0))

            // A tax line needs a non-empty taxName; its label reads 'name(%percentage)' and the
            // amount is printed as an absolute value.
            if (mOrder.tax != null && !mOrder.tax.taxName.equals("")) {
                tax = endTextFormat(width, mOrder.tax.taxName + "(%" + mOrder.tax.percentage + ")", "" + Util.FormatDecimal(Math.abs(mOrder.tax.amount / 100.0)))
            }

            // The subtotal is rebuilt from totalAmount by adding back a positive discount and
            // removing a positive tax. For totalAmount 11300, discount 500 and tax 1800, calc =
            // 113.00 + 5.00 - 18.00 = 100.00. A null or non-positive part is left out, and with
            // both null the subtotal equals the total.
            var calc = mOrder.totalAmount / 100.0
            if (mOrder.discount != null && mOrder.tax != null) {
                if (mOrder.discount.amount > 0)
                    calc += mOrder.discount.amount / 100.0
                if (mOrder.tax.amount > 0)
                    calc -= mOrder.tax.amount / 100.0
            } else if (mOrder.discount != null && mOrder.tax == null) {
                if (mOrder.discount.amount > 0)
                    calc += mOrder.discount.amount / 100.0
            } else if (mOrder.tax != null && mOrder.discount == null) {
                if (mOrder.tax.amount > 0)
                    calc -= mOrder.tax.amount / 100.0
            }

            val stotal = endTextFormat(width,  LoginActivity.getStringResources().getString(R.string.Subtotal)  , "" + Util.FormatDecimal(calc))
            // The amount to pay is totalAmount itself, not calc.
            val total = endTextFormat(width, LoginActivity.getStringResources().getString(R.string.Amount_to_Paid), "" + Util.FormatDecimal(mOrder.totalAmount / 100.0))

            stringBuilder.append(stotal)
            stringBuilder.append("\n")
            if (!discount.equals("")) {
                stringBuilder.append(discount)
                stringBuilder.append("\n")
            }
            if (!tax.equals("")) {
                stringBuilder.append(tax)
                stringBuilder.append("\n")
            }
            // A blank line separates the breakdown from the amount to pay.
            stringBuilder.append("\n")
            stringBuilder.append(total)
            stringBuilder.append("\n")
        }
    }


    /**
     * Builds the kitchen ticket. It prints the restaurant name, an optional order-state marker,
     * optional business info, order number, user, date, table, note and delivery time, then one
     * row per cart item with its quantity, followed by the item's note and content details. Item
     * prices are not printed; only option and extra prices appear in the detail lines. Every
     * orderSet element must be an OrderCartItem, and the service casts below need
     * PropertyServiceImpl and MenuServiceImpl, or a ClassCastException is thrown.
     */
    fun createPrintDataForKitchen(width: Int, orderSet: LinkedList<*>, mOrder: Order, restaurantData: RestaurantData,
                                  mHistory: MealTableHistory?, menuService: MenuService, propertyService: PropertyService): StringBuilder {
        val stringBuilder: StringBuilder = StringBuilder()
        stringBuilder.append(middleTextFormat(width, restaurantData.name))
        stringBuilder.append("\n")

        // Marks the ticket with the latest state of the order
        var editHistory: Order.EditHistory? = null
        // Any exception from the history lookup, including the one from index -1 on an empty list,
        // is logged and leaves editHistory null, so the ticket is still built, just without the
        // marker line.
        try {
            val orderHistory = orderService.getOrderEditHistoryList(mOrder)
            editHistory = orderHistory[orderHistory.size - 1]
        } catch (e: Exception) {
            val err = "createPrintDataForKitchen:" + Util.getErrorMsg(e)
            log.error(err)
        }
        if (editHistory != null) {
            val detailCode = editHistory.detailCode
            var desc = ""
            // Only ORDER_ADDED and EDITED produce a marker; any other last code leaves desc empty
            // and nothing is printed. The ORDER_ADDED text comes from a constant description, the
            // EDITED text from string resources.
            if (detailCode == Constants.OrderDetailCode.ORDER_ADDED.getCode())
                desc = Constants.OrderDetail.ORDER_ADDED.getDescription()
            else if (detailCode == Constants.OrderDetailCode.EDITED.getCode())
                desc = LoginActivity.getStringResources().getString(R.string.OrderState_Edited)
            if (desc != "")
                stringBuilder.append("#-- $desc --#\n")
        }

        // Address and phone print only when the kitchen business-info setting is on; the phone is
        // '+' followed directly by countryCode and phoneNumber.
        if (AppData.isPrintBusinessInfoKitchen){
            stringBuilder.append(restaurantData.adress)
            stringBuilder.append("\n")
            stringBuilder.append("+" + restaurantData.countryCode.toString() + restaurantData.phoneNumber)
            stringBuilder.append("\n\n")
        }
        // The number is fetched even for id -1, and in that case it is printed after '***' instead
        // of a single space.
        val orderNumber = orderService.getOrderNumber(mOrder.id)
        stringBuilder.append("" + if (mOrder.id == (-1).toLong()) LoginActivity.getStringResources().getString(R.string.orderNo) + " ***" + java.lang.Long.toString(orderNumber) else (LoginActivity.getStringResources().getString(R.string.orderNo) + " " + java.lang.Long.toString(orderNumber)))
        var cashiertxt = LoginActivity.getStringResources().getString(R.string.kitchen)
        // A configured kitchen length above 33 gets the full kitchen label after '/', and a
        // narrower one gets only its first three characters.
        cashiertxt = if (AppData.printLenghtKitchen > 33)
            "" + "/" + cashiertxt
        else
            "/" + cashiertxt.subSequence(0, 3)
        stringBuilder.append(cashiertxt)

        stringBuilder.append("\n")
        // An order with id -1 has no user history to look up, so the logged-in user's name from
        // AppData is printed instead.
        stringBuilder.append(dataTextFormat(width,  LoginActivity.getStringResources().getString(R.string.username) , ""+""  + if (mOrder.id != (-1).toLong()) userService.getUserHistoryWithHID(mOrder.userHistoryId).userName else AppData.user.username))
        stringBuilder.append("\n")
        // For id -1 the date row shows the printcreated label with dashes; otherwise it shows the
        // creation time, formatted with the default locale.
        stringBuilder.append(if (mOrder.id != (-1).toLong()) dataTextFormat(width,  LoginActivity.getStringResources().getString(R.string.Date),  SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(mOrder.created)) else LoginActivity.getStringResources().getString(R.string.printcreated) + ": -----")
        stringBuilder.append("\n")

        // The table row appears only when a table history is passed.
        if (mHistory != null) {
            stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.TableName), "" + mHistory.tableName))
            stringBuilder.append("\n")

        }

        // The note and the delivery time both sit inside this null check, so a delivery time
        // prints only when orderNote is non-null. The note itself must also be non-empty and
        // allowed for the kitchen.
        if (mOrder.orderNote != null) {
            if (!mOrder.orderNote.isEmpty() && AppData.allowOrderNoteKitchen) {
                stringBuilder.append(dataTextFormat(width,  LoginActivity.getStringResources().getString(R.string.Order_Note) , "" + mOrder.orderNote))
                stringBuilder.append("\n")
            }
            if (mOrder.deliveryTime != null) {
                // The formatted value carries its own newline, so no separate append follows.
                stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.printdeliverytime), SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale("en", "UK")).format(mOrder.deliveryTime) + "" + "\n"))
            }
        }

        stringBuilder.append(dividerText(width))
        stringBuilder.append("\n")


        // The middle column is empty here, so the Amount label lands right-aligned in the last
        // quarter, above the quantities.
        stringBuilder.append(headerCashRegisterText(width,  LoginActivity.getStringResources().getString(R.string.Meal1) ,"",  LoginActivity.getStringResources().getString(R.string.Amount)))

        var text: String
        var line: StringBuilder
        var labelLength: Int
        var oneHalfWidth: Int
        var threefourWidth: Int
        var priceAreaLength: Int

        val res = ArrayList<String>()
        stringBuilder.append("\n")

        // Each item gives a name line with the quantity right-aligned, then optional note and
        // content lines. Names may use up to threefourWidth characters because this ticket has no
        // price column.
        for (i in orderSet.indices) {
            line = StringBuilder()

            oneHalfWidth = width / 2
            // Each quarter is rounded down separately, so threefourWidth is 24 for width 32 and 18
            // for width 24.
            threefourWidth = (width / 2) + (width / 4)
            labelLength = oneHalfWidth

            // Type 1 is cast to Meal; every other type is cast to Menu.
            if ((orderSet[i] as OrderCartItem).orderProduct.type == 1) {
                val meal = ((orderSet[i] as OrderCartItem).orderProduct.`object`) as Meal
                // Names of threefourWidth characters or more are either truncated or wrapped,
                // chosen by printerUseSingleLine, which is compared as the string 'true'.
                if (meal.mealName.length >= threefourWidth){
                    if (AppData.printerUseSingleLine.equals("true")){
                        // Keeps threefourWidth - 3 characters and adds '... ', so at width 32 the
                        // label is 21 + 4 = 25 characters and labelLength is set to 24.
                        text = "" + meal.mealName.subSequence(0, threefourWidth - 3) + "... "
                        line.append(text)
                        labelLength = threefourWidth
                    }
                    else{
                        // Wrap the name into lines of threefourWidth characters
                        var chunkNumber = 1
                        var chunkStart = 0
                        // chunkCount rounds to the nearest integer. At width 32 a 30-char name
                        // gives round(1.25) = 1: one pass prints 0-24 plus a newline, the leftover
                        // 6 characters are appended after the loop, and labelLength becomes 5. A
                        // 40-char name gives round(1.67) = 2: the passes print 0-24 and 24-40, the
                        // trailing append adds nothing, and labelLength falls back to 23.
                        val chunkCount = Math.round((meal.mealName.length.toDouble() / threefourWidth.toDouble())).toInt()
                        while (chunkNumber <= chunkCount) {
                            val chunkEnd = minOf(chunkNumber * threefourWidth, meal.mealName.length)
                            line.append(meal.mealName.substring(chunkStart, chunkEnd))
                            // A newline is added only when characters remain, so the last segment
                            // stays on the line that receives the quantity.
                            if (meal.mealName.substring(chunkEnd).isNotEmpty()) {
                                line.append("\n")
                            }
                            chunkNumber += 1
                            chunkStart = chunkEnd
                        }
                        // Appends whatever the rounded chunk count left over; this is empty when
                        // the loop already reached the end of the name.
                        line.append(meal.mealName.substring(chunkStart))
                        if (meal.mealName.substring(chunkStart).isEmpty()) {
                            labelLength = threefourWidth - 1
                        }
                        else {
                            labelLength = meal.mealName.substring(chunkStart).length
                            labelLength -= 1
                        }
                    }

                }
                else{
                    text = meal.mealName
                    line.append(text)
                    // labelLength is one less than the printed length; the quantity padding below
                    // adds the one back.
                    labelLength = text.length
                    labelLength -= 1
                }
            }
            else{
                val menu = (orderSet[i] as OrderCartItem).orderProduct.`object` as Menu
                // Menus follow the same truncate-or-wrap rules as meals, applied to menuName.
                if (menu.menuName.length >= threefourWidth) {
                    if (AppData.printerUseSingleLine.equals("true")){
                        text = "" + menu.menuName.subSequence(0, threefourWidth - 3) + "... "
                        line.append(text)
                        labelLength = threefourWidth
                    }
                    else{
                        // Wrap the name into lines of threefourWidth characters
                        var chunkNumber = 1
                        var chunkStart = 0
                        // At width 32 a 50-char name gives round(2.08) = 2 passes over 0-24 and
                        // 24-48, each followed by a newline. The last 2 characters then go on a
                        // third line, and labelLength is 1.
                        val chunkCount =  Math.round((menu.menuName.length.toDouble() / threefourWidth.toDouble())).toInt()
                        while (chunkNumber <= chunkCount) {
                            val chunkEnd = minOf(chunkNumber * threefourWidth, menu.menuName.length)
                            line.append(menu.menuName.substring(chunkStart, chunkEnd))
                            if (menu.menuName.substring(chunkEnd).length > 0){
                                line.append("\n")
                            }
                            chunkNumber += 1
                            chunkStart = chunkEnd
                        }
                        line.append(menu.menuName.substring(chunkStart))
                        if (menu.menuName.substring(chunkStart).length <= 0) {
                            labelLength = threefourWidth - 1
                        }
                        else {
                            labelLength = menu.menuName.substring(chunkStart).length
                            labelLength -= 1
                        }
                    }


                }
                else {
                    text = menu.menuName
                    line.append(text)
                    labelLength = text.length
                    labelLength -= 1
                }
            }
            priceAreaLength = width / 4

            // Spaces = (width/4 - qtyLen) - 2 + (threefourWidth - labelLength). For width 32,
            // 'Soup' (labelLength 3) and quantity '2' that is 8 - 1 - 2 + 21 = 26, so the line is
            // 4 + 26 + 1 = 31 characters. The same width - 1 end results for truncated labels and
            // for wrapped labels with a leftover.
            for (j in 0 until (priceAreaLength - Util.FormatDecimalForQuantity((orderSet[i] as OrderCartItem).mainquantity).length) - 2 + (threefourWidth - labelLength))
                line.append(" ")
            // The quantity is the full mainquantity; this ticket does not subtract zayiquantity.
            line.append(Util.FormatDecimalForQuantity((orderSet[i] as OrderCartItem).mainquantity))

            stringBuilder.append(line.toString() +"\n")
            var productNoteText = ""
            // product note
            if ((orderSet[i] as OrderCartItem).productNote != null && !(orderSet[i]as OrderCartItem).productNote!!.trim().isEmpty())
            {
                // Printed only for a non-blank note, indented under the item line.
                productNoteText = ("   * " + "Note: " + (orderSet[i]as OrderCartItem).productNote)
                stringBuilder.append(productNoteText)
                stringBuilder.append("\n")
            }

            // Content details are listed only when orderContentDetail exists and has items. Each
            // item is looked up by itemId through the service that matches the product type.
            if ((orderSet[i] as OrderCartItem).orderContentDetail != null && !(orderSet[i]as OrderCartItem).orderContentDetail.contentItems.isEmpty()) {
                var itemText = ""
                val orderCartItem = (orderSet[i]as OrderCartItem)
                for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                    if (orderCartItem.orderProduct.type == 1){
                        // Meal content items resolve through PropertyServiceImpl.getPropItem and
                        // list their options beneath them.
                        itemText = (propertyService as PropertyServiceImpl).getPropItem(contentItem.itemId).name
                        stringBuilder.append(itemText)
                        stringBuilder.append("\n")

                        if (contentItem.contentOptions != null && (contentItem.contentOptions.size > 0)){
                            var last = 0
                            for (options in contentItem.contentOptions) {
                                // The last option of an item ends with a blank line, which
                                // separates it from the next content item or cart item; earlier
                                // options end with a single newline. A positive propPrice is shown
                                // in parentheses after dividing by 100.0.
                                if (last == (contentItem.contentOptions.size - 1)) {
                                    if (options.propPrice > 0){
                                        itemText = "" + "   ->" + options.propName + "(";
                                        stringBuilder.append(itemText)
                                        itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n\n";
                                        stringBuilder.append(itemText)
                                    }
                                    else{
                                        itemText = "" + "   ->" + options.propName  + "\n\n";
                                        stringBuilder.append(itemText)
                                    }
                                }else{
                                    if (options.propPrice > 0) {
                                        itemText = "" + "   ->" + options.propName + "(" ;
                                        stringBuilder.append(itemText)
                                        itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n";
                                        stringBuilder.append(itemText)
                                    }
                                    else{
                                        itemText = "" + "   ->" + options.propName + "\n";
                                        stringBuilder.append(itemText)
                                    }
                                }
                                last++
                            }
                        }
                    }
                    else{
                        // Menu content items resolve through MenuServiceImpl.getMenuItem. Their
                        // chosen products are listed before their options, both following the same
                        // last-entry blank-line rule.
                        itemText = (menuService as MenuServiceImpl).getMenuItem(contentItem.itemId).name
                        stringBuilder.append(itemText)
                        stringBuilder.append("\n")



                        // Each product prints its meal's mealName, with extraPrice in parentheses
                        // only when it is positive.
                        if (contentItem.contentProducts != null && !contentItem.contentProducts.isEmpty()) {
                            var last = 0
                            for (products in contentItem.contentProducts) {
                                if (last == (contentItem.contentProducts.size - 1)) {
                                    if (products.extraPrice > 0){
                                        itemText = "" + "   ->" + products.meal.mealName + "(";
                                        stringBuilder.append(itemText)
                                        itemText = "${Util.FormatDecimal(products.extraPrice / 100.0).toString()})" + "\n\n";
                                        stringBuilder.append(itemText)
                                    }
                                    else{
                                        itemText = "" + "   ->" + products.meal.mealName + "\n\n";
                                        stringBuilder.append(itemText)
                                    }
                                }else{
                                    if (products.extraPrice > 0) {
                                        itemText = "" + "   ->" + products.meal.mealName + "(";
                                        stringBuilder.append(itemText)
                                        itemText = "${Util.FormatDecimal(products.extraPrice / 100.0).toString()})" + "\n" ;
                                        stringBuilder.append(itemText)
                                    }
                                    else{
                                        itemText = "" + "   ->" + products.meal.mealName + "\n";
                                        stringBuilder.append(itemText)
                                    }

                                }
                                last++
                            }
                        }

                        if (contentItem.contentOptions != null && !contentItem.contentOptions.isEmpty()) {
                            var last = 0
                            for (options in contentItem.contentOptions) {
                                if (last == (contentItem.contentOptions.size - 1)) {
                                    if (options.propPrice > 0){
                                        itemText = "" + "   ->" + options.propName + "(";
                                        stringBuilder.append(itemText)
                                        itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n\n";
                                        stringBuilder.append(itemText)
                                    }
                                    else{
                                        itemText = "" + "   ->" + options.propName + "\n\n";
                                        stringBuilder.append(itemText)
                                    }
                                }else{
                                    if (options.propPrice > 0) {
                                        itemText = "" + "   ->" + options.propName + "(";
                                        stringBuilder.append(itemText)
                                        itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n" ;
                                        stringBuilder.append(itemText)
                                    }
                                    else{
                                        itemText = "" + "   ->" + options.propName + "\n"
                                        stringBuilder.append(itemText)
                                    }
                                }
                                last++
                            }
                        }
                    }


                }
            }
        }

        // The ticket closes with a divider and a newline; the caller receives the builder itself
        // and can keep appending to it.
        stringBuilder.append(dividerText(width)+ "\n")

        return stringBuilder
    }
    /**
     * Builds the customer receipt: header, a three-column item list with quantity and line price,
     * a summary row for meals routed away from this printer, totals, change, the footer message
     * and, for a pocket order, a customer block. Names use oneHalfWidth because the right half
     * holds the quantity and price columns. Like the kitchen builder it needs OrderCartItem
     * elements and the two concrete service implementations, and it writes AppData.printerMsg when
     * that is null.
     */
    fun createPrintDataForCashier(width: Int, orderSet: LinkedList<*>, mOrder: Order, restaurantData: RestaurantData,
                                  pocketOrder: PocketOrder?, mHistory: MealTableHistory?,
                                  menuService: MenuService, propertyService: PropertyService): StringBuilder {
        // true when the order is still open and an ORDER_ADDED entry exists in its history
        var isOrderUpdate = false
        // An exception here, such as from an empty history, is logged and keeps isOrderUpdate
        // false, so the totals then come from calculatePaymentInfo.
        try {
            val orderHistory = orderService.getOrderEditHistoryList(mOrder)
            val editHistory = orderHistory[orderHistory.size - 1]
            // If the latest entry is ASK_BILL or ORDER_COMPLETED, the stored order totals are
            // used. Otherwise a single ORDER_ADDED anywhere in the history switches the totals to
            // a sum over the cart.
            if (editHistory.detailCode != Constants.OrderDetailCode.ASK_BILL.getCode() && editHistory.detailCode != Constants.OrderDetailCode.ORDER_COMPLETED.getCode()) {
                for (i in orderHistory.indices) {
                    if (orderHistory[i].detailCode == Constants.OrderDetailCode.ORDER_ADDED.getCode()){
                        isOrderUpdate = true
                    }
                }
            }
        }
        catch (e: Exception) {
            val err = "createPrintDataForCashier" + Util.getErrorMsg(e)
            log.error(err)
        }

        val stringBuilder: StringBuilder = StringBuilder()

        stringBuilder.append(middleTextFormat(width, restaurantData.name))
        stringBuilder.append("\n")
        // Uses the cashier business-info setting, which is separate from the kitchen one.
        if (AppData.isPrintBusinessInfoCash){
            stringBuilder.append(restaurantData.adress)
            stringBuilder.append("\n")
            stringBuilder.append("+" + restaurantData.countryCode.toString() + restaurantData.phoneNumber)
            stringBuilder.append("\n\n")
        }
        val orderNumber = orderService.getOrderNumber(mOrder.id)
        // Uses the same '***' prefix for id -1 as the kitchen ticket.
        stringBuilder.append("" + if (mOrder.id == (-1).toLong()) LoginActivity.getStringResources().getString(R.string.orderNo) + " ***" + java.lang.Long.toString(orderNumber) else LoginActivity.getStringResources().getString(R.string.orderNo) + " " + java.lang.Long.toString(orderNumber))
        stringBuilder.append("\n")

        // localIPAddress is matched against three fixed strings. Any other value prints only the
        // user row, and 'Online order' prints only the online-order row with no user. The two
        // remaining strings print the online row with a table or cashier label, then the user row.
        if (!mOrder.localIPAddress.equals("Online Cahs Table order") && !mOrder.localIPAddress.equals("Online Cahs Paket order") && !mOrder.localIPAddress.equals("Online order")){
            stringBuilder.append(dataTextFormat(width,  LoginActivity.getStringResources().getString(R.string.username)  , ""+""  + if (mOrder.id != (-1).toLong()) userService.getUserHistoryWithHID(mOrder.userHistoryId).userName else AppData.user.username))
        }
        else {
            when (mOrder.localIPAddress){
                "Online order" -> {
                    stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.onlineorder),
                            "" + LoginActivity.getStringResources().getString(R.string.onlineorder)))
                }
                "Online Cahs Table order" ->{
                    stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.onlineorder),
                            ""+LoginActivity.getStringResources().getString(R.string.onlinetable))).append("\n")
                    stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.username),  ""+""  + if (mOrder.id != (-1).toLong()) userService.getUserHistoryWithHID(mOrder.userHistoryId).userName else AppData.user.username))

                }
                else ->{
                    stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.onlineorder),
                            ""+LoginActivity.getStringResources().getString(R.string.onlinecashier))).append("\n")
                    stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.username),  ""+""  + if (mOrder.id != (-1).toLong()) userService.getUserHistoryWithHID(mOrder.userHistoryId).userName else AppData.user.username))

                }
            }
        }

        stringBuilder.append("\n")
        // The creation time here uses Locale("en", "UK"); for id -1 it prints dashes, as the
        // kitchen ticket does.
        stringBuilder.append(if (mOrder.id != (-1).toLong()) dataTextFormat(width,  LoginActivity.getStringResources().getString(R.string.printcreated),  SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale("en", "UK")).format(mOrder.created)) else LoginActivity.getStringResources().getString(R.string.printcreated) + ": -----")
        stringBuilder.append("\n")

        // The print date is the device time when this method runs, so a reprint shows a new value.
        stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.printdate), SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale("en", "UK")).format(Date())))
        stringBuilder.append("\n")

        if (mHistory != null) {
            stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.TableName), "" + mHistory.tableName))
            stringBuilder.append("\n")
        }
        // As on the kitchen ticket, the delivery time depends on orderNote being non-null; the
        // note itself also needs the cashier note setting.
        if (mOrder.orderNote != null) {
            if (!mOrder.orderNote.isEmpty() && AppData.allowOrderNoteCash) {
                stringBuilder.append(dataTextFormat(width,  LoginActivity.getStringResources().getString(R.string.printordernote) , "" + mOrder.orderNote))
                stringBuilder.append("\n")
            }
            if (mOrder.deliveryTime != null) {
                stringBuilder.append(dataTextFormat(width, LoginActivity.getStringResources().getString(R.string.printdeliverytime), SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale("en", "UK")).format(mOrder.deliveryTime) + "" + "\n"))
            }
        }

        stringBuilder.append(dividerText(width))
        stringBuilder.append("\n")


        // Three header columns: Meal on the left of the first half, Amount left-aligned in the
        // third quarter, and Cost right-aligned in the last quarter.
        stringBuilder.append(headerCashRegisterText(width,  LoginActivity.getStringResources().getString(R.string.Meal1) ,  LoginActivity.getStringResources().getString(R.string.Amount),  LoginActivity.getStringResources().getString(R.string.Cost)))
        var text: String
        var line: StringBuilder
        var labelLength: Int
        var oneHalfWidth: Int
        var threefourWidth: Int
        var priceAreaLength: Int
        /* Payment */
        var total = 0.0

        var zayitotal = 0.0 // total price of the products not listed on the receipt
        var zayiAdetcount = 0.0 // quantity of the products not listed on the receipt
        val res = ArrayList<String>()
        stringBuilder.append("\n")

        // Each row pads the name area, puts the quantity at index oneHalfWidth + 1, pads to
        // threefourWidth and right-aligns the price to width. For width 32 the quantity starts at
        // index 17 and the price ends at column 32.
        for (i in 0 until orderSet.size) {
            line = StringBuilder()
            oneHalfWidth = width / 2
            threefourWidth = (width / 2) + (width / 4)
            labelLength = oneHalfWidth

            if ((orderSet[i] as OrderCartItem).orderProduct.type == 1) {   // meal
                val meal = ((orderSet[i] as OrderCartItem).orderProduct.`object`) as Meal
                // Names of oneHalfWidth characters or more are truncated or wrapped; shorter names
                // print whole.
                if (meal.mealName.length >= oneHalfWidth) {
                    if (AppData.printerUseSingleLine.equals("true")){
                        // At width 32 this keeps 13 characters plus '... ' (17 characters) and
                        // sets labelLength to 16, so labelFill below is 0 and the quantity still
                        // starts at index 17.
                        text = "" + meal.mealName.subSequence(0, oneHalfWidth - 3) + "... "
                        line.append(text)
                        labelLength = oneHalfWidth
                    }
                    else {
                        // Wrap the name into lines of oneHalfWidth characters
                        var chunkNumber = 1
                        var chunkStart = 0
                        // Width 32 gives oneHalfWidth 16. For a 40-char name, chunkCount=round(2.5)=3;
                        // the chunks are 0-16 and 16-32, and the third pass appends 32-40 and
                        // breaks with chunkStart=32. For a 20-char name, chunkCount=1; the chunk is 0-16, and the
                        // loop then exits through chunkNumber>chunkCount and appends the last 4 chars.
                        val chunkCount = Math.round((meal.mealName.length.toDouble() / oneHalfWidth.toDouble()))
                        while (true) {
                            if (chunkNumber > chunkCount) {
                                line.append(meal.mealName.substring(chunkStart))
                                break
                            }
                            val chunkEnd = chunkNumber * oneHalfWidth
                            if (meal.mealName.length > chunkEnd) {
                                line.append(meal.mealName.subSequence(chunkStart, chunkEnd))
                            }
                            else
                                line.append(meal.mealName.subSequence(chunkStart, meal.mealName.length))

                            // Breaking here leaves chunkStart at the start of the last printed segment,
                            // which the labelLength formula below depends on.
                            if (chunkEnd >= meal.mealName.length)
                                break
                            if (meal.mealName.subSequence(chunkEnd, meal.mealName.length).length > 0) {
                                line.append("\n")
                            }

                            chunkNumber += 1
                            chunkStart = chunkEnd
                        }
                        // Gives the length of the last printed segment minus one: 7 for the
                        // 40-char trace above. A 32-char name at width 32 breaks at chunkEnd 32
                        // with chunkStart 16, which gives 15.
                        labelLength = meal.mealName.length - chunkStart - 1
                    }
                }
                else {
                    text = meal.mealName
                    line.append(text)
                    labelLength = text.length
                    labelLength -= 1
                }
            }
            else { // menu
                val menu = (orderSet[i] as OrderCartItem).orderProduct.`object` as Menu
                if (menu.menuName.length >= oneHalfWidth) {
                    if (AppData.printerUseSingleLine.equals("true")){
                        text = "" + menu.menuName.subSequence(0, oneHalfWidth - 3) + "... "
                        line.append(text)
                        labelLength = oneHalfWidth
                    }
                    else{
                        // Wrap the name into lines of oneHalfWidth characters
                        var chunkNumber = 1
                        var chunkStart = 0

                        // Menus use the minOf loop from the kitchen ticket, but with oneHalfWidth.
                        // Width 32 and a 20-char name give round(1.25) = 1 pass over 0-16 plus a
                        // newline, then the last 4 characters, and labelLength 3.
                        val chunkCount = Math.round(menu.menuName.length.toDouble() / oneHalfWidth.toDouble())
                        while (chunkNumber <= chunkCount) {
                            val chunkEnd = minOf(chunkNumber * oneHalfWidth, menu.menuName.length)
                            line.append(menu.menuName.substring(chunkStart, chunkEnd))
                            if (menu.menuName.substring(chunkEnd).length > 0){
                                line.append("\n")
                            }

                            chunkNumber += 1

                            chunkStart = chunkEnd
                        }
                        line.append(menu.menuName.substring(chunkStart))
                        // When the passes consume the whole name, labelLength falls back to
                        // oneHalfWidth - 1, which gives a labelFill of 1.
                        if (menu.menuName.substring(chunkStart).length <= 0) {
                            labelLength = oneHalfWidth - 1
                        }
                        else {
                            labelLength = menu.menuName.substring(chunkStart).length
                            labelLength -= 1
                        }
                    }
                }
                else {
                    text = menu.menuName
                    line.append(text)
                    labelLength = text.length
                    labelLength -= 1
                }
            }
            priceAreaLength = width / 4
            // meals are padded only when the label length is positive, menus always
            val labelFill = if (labelLength > 0 || (orderSet[i] as OrderCartItem).orderProduct.type != 1) oneHalfWidth - labelLength else 0
            for (j in 0 until labelFill)
                line.append(" ")
            // The quantity column shows mainquantity minus zayiquantity.
            line.append(Util.FormatDecimalForQuantity((orderSet[i] as OrderCartItem).mainquantity - (orderSet[i] as OrderCartItem).zayiquantity ))
            // The loop from 1 gives threefourWidth - (qtyLen + labelLength + labelFill) - 1
            // spaces. For width 32, 'Soup' (labelLength 3, labelFill 13) and quantity '2' that is
            // 24 - 17 - 1 = 6, which ends at index 24.
            for (j in 1 until threefourWidth - (Util.FormatDecimalForQuantity((orderSet[i] as OrderCartItem).mainquantity - (orderSet[i] as OrderCartItem).zayiquantity ).length + labelLength + labelFill))
                line.append(" ")

            // calculate total price for each product in a loop
            if ((orderSet[i] as OrderCartItem).unitdiscountPrice > 0) {
                // A positive unitdiscountPrice replaces unitPrice, and unitoptionPrice is added
                // per unit. The sum is multiplied by the full mainquantity, so zayiquantity and
                // ikramquantity do not reduce the printed price; unitPrice 10, unitoptionPrice 2
                // and quantity 3 give 36.
                text = Util.FormatDecimal(((orderSet[i] as OrderCartItem).unitdiscountPrice + (orderSet[i] as OrderCartItem).unitoptionPrice) *( (orderSet[i] as OrderCartItem).mainquantity))
            }
            else {
                text = Util.FormatDecimal(((orderSet[i] as OrderCartItem).unitPrice + (orderSet[i] as OrderCartItem).unitoptionPrice) * ((orderSet[i] as OrderCartItem).mainquantity))
            }
            // width/4 - text.length spaces right-align the price in the last quarter, so it ends
            // at column width when width is divisible by 4.
            for (j in 1 until (priceAreaLength - text.length + 1))
                line.append(" ")

            line.append(text)

            // A positive ikramquantity adds a second row under the item: '*' plus the name, the
            // ikramquantity in the quantity column, and the ikram label on the right.
            if ((orderSet[i]as OrderCartItem).ikramquantity > 0){
                var fiklak = StringBuilder()
                    if ((orderSet[i] as OrderCartItem).orderProduct.type == 1) {  // meal
                        val secondRow = StringBuilder()
                        val seventh = (orderSet[i] as OrderCartItem).orderProduct.`object` as Meal

                        if (seventh.mealName.length + 1 >= oneHalfWidth) {
                            // append(text, 0, oneHalfWidth - 1) keeps the first oneHalfWidth - 1
                            // characters of '*' + name (15 at width 32), so the row never reaches
                            // the quantity column.
                            secondRow.append("*" + seventh.mealName.toString(), 0,oneHalfWidth - 1)
                        }
                        else {
                            secondRow.append("*")
                            secondRow.append(seventh.mealName)
                        }

                        for (k in 0 until oneHalfWidth -  secondRow.length)
                            secondRow.append(" ")

                        val mainQty = Util.FormatDecimalForQuantity((orderSet[i]as OrderCartItem).ikramquantity)
                        secondRow.append(mainQty)

                        val ikramtxt = LoginActivity.getStringResources().getString(R.string.ikram)
                        // Padding to threefourWidth - 1, then width/4 - L spaces, ends an
                        // L-character label at column width - 1. Width 32, '*Soup' and quantity
                        // '1' reach 16, then 17, then 23 after 6 spaces, then 8 - L spaces and the
                        // label.
                        for (k in 0 until threefourWidth - secondRow.length - 1)
                            secondRow.append(" ")
                        for (k in 1 until priceAreaLength - ikramtxt.length + 1)
                            secondRow.append(" ")
                        secondRow.append(ikramtxt)
                        fiklak = secondRow
                }
                else {
                    val secondRowM = StringBuilder()
                    val seventhM = (orderSet[i] as OrderCartItem).orderProduct.`object` as Menu

                    if (seventhM.menuName.length + 1 >= oneHalfWidth) {
                        secondRowM.append("*" + seventhM.menuName.toString(), 0,oneHalfWidth - 1)
                    }
                    else {
                        secondRowM.append("*")
                        secondRowM.append(seventhM.menuName)
                    }

                    for (k in 0 until oneHalfWidth -  secondRowM.length)
                        secondRowM.append(" ")



                    val mainQty = Util.FormatDecimalForQuantity((orderSet[i]as OrderCartItem).ikramquantity)
                    secondRowM.append(mainQty)

                    val ikramtxt = LoginActivity.getStringResources().getString(R.string.ikram)
                    for (k in 0 until threefourWidth - secondRowM.length - 1) //to fill gap
                        secondRowM.append(" ")
                    for (k in 1 until priceAreaLength - ikramtxt.length + 1)
                        secondRowM.append(" ")
                    secondRowM.append(ikramtxt)
                    fiklak = secondRowM
                }
                // The second row joins the same line builder after a newline, so it is printed or
                // skipped together with the item row.
                line.append("\n").append(fiklak)
            }

            if ((orderSet[i] as OrderCartItem).orderProduct.type == 1) {     // meal

                val basketitem: Meal = (orderSet[i] as OrderCartItem).orderProduct.`object` as Meal

                // meals not printed at the cashier are only summed up
                if (basketitem.printerSelection == Constants.MealPrinterSelection.NONE.getCode() || basketitem.printerSelection == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode()) {
                    // These meals get no row and no content details on this receipt. Their price
                    // is the Meal's own discountPrice, or its price when that is not positive,
                    // times mainquantity; cart unit and option prices are not used for zayitotal.
                    zayiAdetcount += (orderSet[i] as OrderCartItem).mainquantity
                    var price = 0.0
                    if ((orderSet[i] as OrderCartItem).orderProduct.type == 1) {
                        val xbasketitem = (orderSet[i] as OrderCartItem).orderProduct.`object` as Meal
                        price = if (xbasketitem.discountPrice > 0) xbasketitem.discountPrice else xbasketitem.price
                    }
                    zayitotal += 1 * price * (orderSet[i] as OrderCartItem).mainquantity
                }
                else {
                    // Meals with any other printer selection get their row, followed by content
                    // details built in a separate buffer.
                    stringBuilder.append(line.toString()  + "\n")

                    if ((orderSet[i] as OrderCartItem).orderContentDetail != null && (orderSet[i] as OrderCartItem).orderContentDetail.contentItems.size > 0) {

                        val contentStringBuilder = StringBuilder()
                        var itemText = ""
                        val orderCartItem = (orderSet[i]as OrderCartItem)
                        for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                            if (orderCartItem.orderProduct.type == 1){
                                itemText = (propertyService as PropertyServiceImpl).getPropItem(contentItem.itemId).name
                                contentStringBuilder.append(itemText)
                                contentStringBuilder.append("\n")

                                if (contentItem.contentOptions != null && (contentItem.contentOptions.size > 0)){
                                    var last = 0
                                    for (options in contentItem.contentOptions) {
                                        if (last == (contentItem.contentOptions.size - 1)) {
                                            if (options.propPrice > 0){
                                                itemText = "" + "   ->" + options.propName + "(";
                                                contentStringBuilder.append(itemText)
                                                itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n\n";
                                                contentStringBuilder.append(itemText)
                                            }
                                            else{
                                                itemText = "" + "   ->" + options.propName + "\n\n";
                                                contentStringBuilder.append(itemText)
                                            }
                                        }else{
                                            if (options.propPrice > 0) {
                                                itemText = "" + "   ->" + options.propName + "(";
                                                contentStringBuilder.append(itemText)
                                                itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n";
                                                contentStringBuilder.append(itemText)
                                            }
                                            else{
                                                itemText = "" + "   ->" + options.propName + "\n"
                                                contentStringBuilder.append(itemText)
                                            }
                                        }
                                        last++
                                    }
                                }
                            }
                            else{
                                itemText = (menuService as MenuServiceImpl).getMenuItem(contentItem.itemId).name
                                contentStringBuilder.append(itemText)
                                contentStringBuilder.append("\n")



                                if (contentItem.contentProducts != null && contentItem.contentProducts.size > 0) {
                                    var last = 0
                                    for (products in contentItem.contentProducts) {
                                        if (last == (contentItem.contentProducts.size - 1)) {
                                            if (products.extraPrice > 0){
                                                itemText = "" + "   ->" + products.meal.mealName + "(";
                                                contentStringBuilder.append(itemText)
                                                itemText = "${Util.FormatDecimal(products.extraPrice / 100.0).toString()})" + "\n\n";
                                                contentStringBuilder.append(itemText)
                                            }
                                            else{
                                                itemText = "" + "   ->" + products.meal.mealName + "\n\n";
                                                contentStringBuilder.append(itemText)
                                            }
                                        }else{
                                            if (products.extraPrice > 0) {
                                                itemText = "" + "   ->" + products.meal.mealName + "(";
                                                contentStringBuilder.append(itemText)
                                                itemText = "${Util.FormatDecimal(products.extraPrice / 100.0).toString()})" + "\n" ;
                                                contentStringBuilder.append(itemText)
                                            }
                                            else{
                                                itemText = "" + "   ->" + products.meal.mealName + "\n";
                                                contentStringBuilder.append(itemText)
                                            }

                                        }
                                        last++
                                    }
                                }

                                if (contentItem.contentOptions != null && contentItem.contentOptions.size > 0) {
                                    var last = 0
                                    for (options in contentItem.contentOptions) {
                                        if (last == (contentItem.contentOptions.size - 1)) {
                                            if (options.propPrice > 0){
                                                itemText = "" + "   ->" + options.propName + "(";
                                                contentStringBuilder.append(itemText)
                                                itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n\n";
                                                contentStringBuilder.append(itemText)
                                            }
                                            else{
                                                itemText =  "" + "   ->" + options.propName + "\n\n";
                                                contentStringBuilder.append(itemText)
                                            }
                                        }else{
                                            if (options.propPrice > 0) {
                                                itemText =  "" + "   ->" + options.propName + "(";
                                                contentStringBuilder.append(itemText)
                                                itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n" ;
                                                contentStringBuilder.append(itemText)
                                            }
                                            else{
                                                itemText = "" + "   ->" + options.propName + "\n"
                                                contentStringBuilder.append(itemText)
                                            }
                                        }
                                        last++
                                    }
                                }
                            }
                        }
                        stringBuilder.append(contentStringBuilder.toString())
                    }

                }
            }
            else {                                  // menu
                // Menus are always printed, whatever their contents are.
                stringBuilder.append(line.toString() + "\n" )

                if ((orderSet[i] as OrderCartItem).orderContentDetail != null && (orderSet[i] as OrderCartItem).orderContentDetail.contentItems.size > 0) {

                    val contentStringBuilder = StringBuilder()

                    var itemText = ""
                    val orderCartItem = (orderSet[i]as OrderCartItem)
                    for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                        if (orderCartItem.orderProduct.type == 1){
                            itemText = (propertyService as PropertyServiceImpl).getPropItem(contentItem.itemId).name
                            contentStringBuilder.append(itemText)
                            contentStringBuilder.append("\n")

                            if (contentItem.contentOptions != null && (contentItem.contentOptions.size > 0)){
                                var last = 0
                                for (options in contentItem.contentOptions) {
                                    if (last == (contentItem.contentOptions.size - 1)) {
                                        if (options.propPrice > 0){
                                            itemText = "" + "   ->" + options.propName + "(" ;
                                            contentStringBuilder.append(itemText)
                                            itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n\n";
                                            contentStringBuilder.append(itemText)
                                        }
                                        else{
                                            itemText = "" + "   ->" + options.propName + "\n\n";
                                            contentStringBuilder.append(itemText)
                                        }
                                    }else{
                                        if (options.propPrice > 0) {
                                            itemText = "" + "   ->" + options.propName + "(" ;
                                            contentStringBuilder.append(itemText)
                                            itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n" ;
                                            contentStringBuilder.append(itemText)
                                        }
                                        else{
                                            itemText = "" + "   ->" + options.propName + "\n"
                                            contentStringBuilder.append(itemText)
                                        }
                                    }
                                    last++
                                }
                            }
                        }
                        else{
                            // Menu content items list their products and then their options, with
                            // a blank line after the last entry of each list.
                            itemText = (menuService as MenuServiceImpl).getMenuItem(contentItem.itemId).name
                            contentStringBuilder.append(itemText)
                            contentStringBuilder.append("\n")



                            if (contentItem.contentProducts != null && contentItem.contentProducts.size > 0) {
                                var last = 0
                                for (products in contentItem.contentProducts) {
                                    if (last == (contentItem.contentProducts.size - 1)) {
                                        if (products.extraPrice > 0){
                                            itemText = "" + "   ->" + products.meal.mealName + "(" ;
                                            contentStringBuilder.append(itemText)
                                            itemText = "${Util.FormatDecimal(products.extraPrice / 100.0).toString()})" + "\n\n";
                                            contentStringBuilder.append(itemText)
                                        }
                                        else{
                                            itemText = "" + "   ->" + products.meal.mealName + "\n\n";
                                            contentStringBuilder.append(itemText)
                                        }
                                    }else{
                                        if (products.extraPrice > 0) {
                                            itemText = "" + "   ->" + products.meal.mealName + "(";
                                            contentStringBuilder.append(itemText)
                                            itemText = "${Util.FormatDecimal(products.extraPrice / 100.0).toString()})" + "\n" ;
                                            contentStringBuilder.append(itemText)
                                        }
                                        else{
                                            itemText = "" + "   ->" + products.meal.mealName + "\n";
                                            contentStringBuilder.append(itemText)
                                        }

                                    }
                                    last++
                                }
                            }

                            if (contentItem.contentOptions != null && contentItem.contentOptions.size > 0) {
                                var last = 0
                                for (options in contentItem.contentOptions) {
                                    if (last == (contentItem.contentOptions.size - 1)) {
                                        if (options.propPrice > 0){
                                            itemText = "" + "   ->" + options.propName + "(";
                                            contentStringBuilder.append(itemText)
                                            itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n\n";
                                            contentStringBuilder.append(itemText)
                                        }
                                        else{
                                            itemText = "" + "   ->" + options.propName + "\n\n";
                                            contentStringBuilder.append(itemText)
                                        }
                                    }else{
                                        if (options.propPrice > 0) {
                                            itemText = "" + "   ->" + options.propName + "(";
                                            contentStringBuilder.append(itemText)
                                            itemText = "${Util.FormatDecimal(options.propPrice / 100.0).toString()})" + "\n" ;
                                            contentStringBuilder.append(itemText)
                                        }
                                        else{
                                            itemText = "" + "   ->" + options.propName + "\n";
                                            contentStringBuilder.append(itemText)
                                        }
                                    }
                                    last++
                                }
                            }
                        }

                    }
                      stringBuilder.append(contentStringBuilder.toString())
                }
            }
        }

        var nonNote = StringBuilder()

        // The summary row appears only when some meals were held back and their total is positive.
        // With a zero total, nonNote is still appended but is empty, so nothing shows.
        if (zayiAdetcount > 0) {
            if (zayitotal > 0) {
                nonNote.append("\n")
                var labelLength = 0
                var text = ""
                val rowWidth = width / 2
                val priceAreaLength: Int = width / 4

                // The nonPrintingProducts label is laid out like an item name with rowWidth =
                // width/2: either truncated to rowWidth - 3 characters plus '... ', or wrapped
                // with the rounded chunk loop.
                if (LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).length >= rowWidth) {
                    if (AppData.printerUseSingleLine.equals("true")){
                        text = "" + LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).subSequence(0, rowWidth - 3) + "... "
                        nonNote.append(text)
                        labelLength = rowWidth
                    }
                    else{
                        // Wrap the label into lines of rowWidth characters
                        var chunkNumber = 1
                        var chunkStart = 0

                        val chunkCount = Math.round((LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).length.toDouble() / rowWidth.toDouble()))
                        while (chunkNumber <= chunkCount) {
                            val chunkEnd = minOf(chunkNumber * rowWidth, LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).length)
                            nonNote.append(LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(chunkStart, chunkEnd))
                            text = LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(chunkEnd)
                            if (text.length > 0){
                                nonNote.append("\n")
                            }

                            chunkNumber += 1

                            chunkStart = chunkEnd
                        }
                        text = LoginActivity.getStringResources().getString(R.string.nonPrintingProducts).substring(chunkStart)
                        nonNote.append(text)
                        if (text.length <= 0) {
                            labelLength = rowWidth - 1
                        }
                        else {
                            labelLength = text.length
                            labelLength -= 1
                        }
                    }

                }
                else {
                    text = LoginActivity.getStringResources().getString(R.string.nonPrintingProducts)
                    nonNote.append(text)
                    labelLength = text.length
                    labelLength -= 1
                }

                // From here the row matches the item rows. A 10-char label at width 32 gives
                // labelLength 9 and labelFill 7, so the quantity starts at index 17 and the total
                // ends at column 32.
                val labelFill = rowWidth - labelLength
                for (j in 0 until labelFill)
                    nonNote.append(" ")
                nonNote.append(Util.FormatDecimalForQuantity(zayiAdetcount))

                for (i in 1 until rowWidth + priceAreaLength - (Util.FormatDecimalForQuantity(zayiAdetcount).length + labelLength + labelFill))
                    nonNote.append(" ")
                // zayitotal is formatted directly, in the same units as the item line prices.
                text = Util.FormatDecimal(zayitotal).toString()
                for (i in 1 until priceAreaLength - text.length + 1)
                    nonNote.append(" ")

                nonNote.append(text)

                nonNote.append("\n")
            }
            stringBuilder.append(nonNote)
        }

        stringBuilder.append(dividerText(width) + "\n")

        // For an open, updated order the amount to pay is summed over the whole cart, held-back
        // meals included. Each item adds (discount price if positive, else unit price) × quantity
        // plus option price × quantity. No subtotal, discount or tax lines are printed in this
        // case.
        if (isOrderUpdate) {
            for (i in 0 until orderSet.size) {
                val price = (if ((orderSet[i] as OrderCartItem).unitdiscountPrice > 0) (orderSet[i] as OrderCartItem).unitdiscountPrice else (orderSet[i] as OrderCartItem).unitPrice) * (orderSet[i] as OrderCartItem).mainquantity
                total += (orderSet[i] as OrderCartItem).unitoptionPrice * (orderSet[i] as OrderCartItem).mainquantity + price
            }
            val stotal = endTextFormat(width, LoginActivity.getStringResources().getString(R.string.Amount_to_Paid), "" + Util.FormatDecimal(total))
            stringBuilder.append("\n")
            stringBuilder.append(stotal)
            stringBuilder.append("\n")
        }else{
                // Otherwise the stored order amounts drive the subtotal, discount, tax and total
                // lines.
                calculatePaymentInfo(stringBuilder, mOrder, width)
        }

        // Change is printed only for a positive AppData.remainingAmount, which is formatted
        // without dividing by 100.
        if (AppData.remainingAmount > 0){
            stringBuilder.append(endTextFormat(width, LoginActivity.getStringResources().getString(R.string.Change), "" + Util.FormatDecimal(AppData.remainingAmount)))
        }

        stringBuilder.append("\n")

        // The default message is written back into AppData, so it stays in place for later
        // receipts until something else sets printerMsg.
        if (AppData.printerMsg == null)
            AppData.printerMsg = LoginActivity.getStringResources().getString(R.string.EthernetPrinter_Alert8)

        var textplus = ""
        if (AppData.isPrinterMessageCentered){
            val resultStringBuilder = StringBuilder()
            // Each line of a multi-line message is centred on its own with (width - length) / 2
            // leading spaces; width 32 and 'Thank you' give 11. No newline follows the last line.
            val messageLines = AppData.printerMsg.split("\n")
            for (k in messageLines.indices) {
                for (j in 0 until (width - messageLines[k].length) / 2)
                    resultStringBuilder.append(" ")
                if (k != messageLines.size - 1)
                    resultStringBuilder.append(messageLines[k]).append("\n")
                else
                    resultStringBuilder.append(messageLines[k])
            }
            textplus = resultStringBuilder.toString()

            stringBuilder.append("\n")
            stringBuilder.append(textplus)

        }
        else{
            // An uncentred message is appended as stored, keeping its own line breaks.
            stringBuilder.append("\n")
            stringBuilder.append(AppData.printerMsg)
        }

        // The customer block is added only for a pocket order.
        if (pocketOrder != null) {

            stringBuilder.append("\n")
            stringBuilder.append(dividerText(width))
            stringBuilder.append("\n")
            stringBuilder.append(middleTextFormat(width,  LoginActivity.getStringResources().getString(R.string.Customer_Info) ))
            stringBuilder.append("\n")

            var messenger = LoginActivity.getStringResources().getString(R.string.Order_Courier) + " "
            // An empty messenger prints the Not_Inputed label after the courier label.
            if (pocketOrder.messenger.equals("")) {
                messenger = messenger + LoginActivity.getStringResources().getString(R.string.Not_Inputed)
            }
            else {
                messenger = messenger + pocketOrder.messenger
            }

            // The name and address put their values on the line after the label; the phone stays
            // on one line as '+' plus country code and number.
            val customerName = LoginActivity.getStringResources().getString(R.string.customername) + " " + "\n" + pocketOrder.customerHistory.name
            val customerAddress = LoginActivity.getStringResources().getString(R.string.customeraddress1) + " " + "\n" + pocketOrder.customerAddressHistory.address
            val customerPhone = LoginActivity.getStringResources().getString(R.string.customerphone1) + " " + "+" + pocketOrder.customerAddressHistory.countryCode.toString() + pocketOrder.customerAddressHistory.phone
            var note = LoginActivity.getStringResources().getString(R.string.customerNote) + " "
            // A null or empty customer note clears note, so the line drops out of the block
            // entirely, label included.
            if (pocketOrder.customerHistory.note != null && !pocketOrder.customerHistory.note.equals("")) {
                note = note + pocketOrder.customerHistory.note
            }
            else {
                note = ""
            }

            if (note.equals(""))
                // Each part of the block is followed by a blank line.
                stringBuilder.append(customerName + "\n\n" + customerAddress + "\n\n" + customerPhone + "\n\n" + messenger + "\n\n")
            else
                stringBuilder.append(customerName + "\n\n" + customerAddress + "\n\n" + customerPhone + "\n\n" + note + "\n\n" + messenger + "\n\n")

            // The closing divider has no trailing newline, just as the footer message has none
            // when there is no pocket order.
            stringBuilder.append(dividerText(width))

        }

        return stringBuilder
    }
}
