package com.fenmeria.activity.onlineorders

import androidx.fragment.app.Fragment

import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Order
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone

class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed,
    PrinterObserver, CloudSyncObserver {

    /**
     * These three must be assigned before shareOrderDetail is called, or access throws
     * UninitializedPropertyAccessException. The history lookups cast them to their Impl classes,
     * so any other implementation throws ClassCastException.
     */
    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var userService: UserService

    /**
     * Builds plain-text share output in this order: header fields, item lines with their options,
     * totals, then edit history. The builder is returned unfinished so the caller can append to
     * it.
     */
    fun shareOrderDetail(form: ShareOrderDetailForm): StringBuilder {
        val sb = StringBuilder()
        sb.append(form.title)
        // The dashed separator lines frame each section. Item lines end in "\r\n" while everything
        // else ends in "\n".
        sb.append("\n\n--------------------------------------------------------\n")
        sb.append(form.created)
        sb.append("\n")
        sb.append(form.orderState)
        sb.append("\n")
        sb.append(form.orderuser)
        sb.append("\n")
        sb.append(form.type)
        sb.append("\n")
        // Optional header fields are skipped entirely when null, so no empty line is left for
        // them.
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
        // A null item list leaves the items section empty, but its separators are still written.
        if (orderItems != null) {
            for (orderItemObj: Order.OrderItem in orderItems) {
                // Type 1 is a meal; every other type value goes down the menu branch.
                if (orderItemObj.type == 1) {
                    //Meal
                    //get meal info from history
                    val mealHistory: MealHistory? =
                        (mealService as MealServiceImpl).getMealFromHistory(orderItemObj.itemId, orderItemObj.itemHistoryId)
                    // Throws NullPointerException when the meal history lookup finds nothing, so a
                    // missing history entry fails the whole share text rather than skipping the
                    // item.
                    val mealName = mealHistory!!.mealName
                    // A discount price is used only when it is above zero; zero or a negative
                    // value falls back to the regular price.
                    val price = if (mealHistory.discountPrice > 0) mealHistory.discountPrice else mealHistory.price
                    // Quantities are stored in thousandths of a unit, so 1500 means 1.5 units;
                    // this double value is what every price is multiplied by.
                    val totalQuantity = orderItemObj.quantity / 1000.0
                    val optionStr = StringBuilder()
                    var mealOptionPriceTotal = 0.0
                    var passPropItems: MutableList<String?> = ArrayList()
                    //Option
                    if (orderItemObj.orderItemOptionList != null && orderItemObj.orderItemOptionList.isNotEmpty()) {
                        var optionIdx = 0
                        for (orderItemOption: Order.OrderItem.OrderItemOption in orderItemObj.orderItemOptionList) {
                            val propItemName =  orderItemOption.propItemName
                            // Each propItemName header is printed only the first time it appears,
                            // and the options that follow are listed under it. Options from the
                            // same group that are not next to each other still appear, but without
                            // a repeated header.
                            if (!passPropItems.contains(propItemName)) {
                                passPropItems.add(propItemName)
                                optionStr.append("  *").append(propItemName).append("\n")
                            }
                            // The last option ends with a blank line so the next item is visibly
                            // separated. Earlier options end with a single newline.
                            if (optionIdx == orderItemObj.orderItemOptionList.size - 1) {
                                //Last Option Operation
                                if (orderItemOption.propPrice > 0) {
                                    // Option prices are in hundredths and scale with quantity:
                                    // propPrice 250 on quantity 1500 adds 1.5 * 2.50 = 3.75 to the
                                    // line total.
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

                    // The total is unit price times fractional quantity plus the option total. For
                    // example, price 10 with quantity 1500 and 3.75 in options gives 18.75.
                    var mealTotalPrintStr: String? = ""
                    //Option Process finished
                    if (AppData.isSymbolOnLeft) {
                        mealTotalPrintStr = StringBuilder().append(
                            Util.FormatDecimal(price * totalQuantity + mealOptionPriceTotal)
                        ).append(" ").append(AppData.currencyCode).toString()
                    } else {
                        mealTotalPrintStr = AppData.currencyCode + " " + Util.FormatDecimal(
                            price * totalQuantity + mealOptionPriceTotal
                        );
                    }

                    // Without options the item line ends right after the total, with no extra
                    // blank line.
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
                        (menuService as MenuServiceImpl).getMenuFromHistory(orderItemObj.itemId, orderItemObj.itemHistoryId)
                    // Same as for meals: a missing menu history throws instead of skipping the
                    // item.
                    val menuName = menuHistory!!.menuName
                    val price = if (menuHistory.discountPrice > 0) menuHistory.discountPrice else menuHistory.price
                    val totalQuantity = orderItemObj.quantity / 1000.0
                    var menuOptionPriceTotal = 0.0
                    val optionStr = StringBuilder()
                    var optionIdx = 0
                    // This list is shared by the product loop and the option loop, so a group name
                    // already printed for a product is not printed again for an option.
                    var passPropItems: MutableList<String?> = ArrayList()
                    if ((orderItemObj.orderItemOptionList != null || orderItemObj.orderItemProductList != null) && (orderItemObj.orderItemOptionList.isNotEmpty() || orderItemObj.orderItemProductList.isNotEmpty())) {
                        for (orderItemProduct: Order.OrderItem.OrderItemProduct in orderItemObj.orderItemProductList) {
                            val propItemName =  orderItemProduct.propItemName
                            if (!passPropItems.contains(propItemName)) {
                                passPropItems.add(propItemName)
                                optionStr.append("  *").append(propItemName).append("\n")
                            }
                            val mealHistory: MealHistory? =
                                (mealService as MealServiceImpl).getMealFromHistory(orderItemProduct.mealId, orderItemProduct.mealHistoryId)

                            if (optionIdx == orderItemObj.orderItemProductList.size - 1) {
                                // extraPrice is only shown here in hundredths (150 prints as
                                // 1.50); menuOptionPriceTotal below sums only option prices, not
                                // product extras.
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
                        // The index is reset so the last-entry check below counts against the
                        // option list, not the product list.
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
                                    // Same rule as for meals: option price in hundredths times the
                                    // fractional quantity, so 250 on quantity 2000 adds 5.00.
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
                                    .append(menuHistory.unitTypeName).append(" : ").append(
                                        if (AppData.isSymbolOnLeft) StringBuilder().append(AppData.currencyCode)
                                            .append(" ").append(menuTotalPrintStr).toString() else menuTotalPrintStr
                                    ).append("\r\n")
                                    .append(optionStr.toString())
                            else outstring  .append(menuName).append("(").append(price).append(") ").append(AppData.currencyCode).append(" x ")
                                .append(orderItemObj.quantity / 1000).append(" ")
                                .append(menuHistory.unitTypeName).append(" : ").append(
                                    if (!AppData.isSymbolOnLeft) StringBuilder().append(menuTotalPrintStr).append(" ")
                                        .append(AppData.currencyCode).toString() else menuTotalPrintStr
                                ).append("\r\n")
                        } else {
                            if (AppData.isSymbolOnLeft)
                                outstring  .append(menuName).append("(").append(AppData.currencyCode).append(" ").append(price).append(") x ")
                                    .append(orderItemObj.quantity / 1000).append(" ")
                                    .append(menuHistory.unitTypeName).append(" : ").append(
                                        if (AppData.isSymbolOnLeft) StringBuilder().append(AppData.currencyCode)
                                            .append(" ").append(menuTotalPrintStr).toString() else menuTotalPrintStr
                                    ).append("\r\n")
                            else outstring  .append(menuName).append("(").append(price).append(") ").append(AppData.currencyCode).append(" x ")
                                .append(orderItemObj.quantity / 1000).append(" ")
                                .append(menuHistory.unitTypeName).append(" : ").append(
                                    if (!AppData.isSymbolOnLeft) StringBuilder().append(menuTotalPrintStr).append(" ")
                                        .append(AppData.currencyCode).toString() else menuTotalPrintStr
                                ).append("\r\n")

                        }
                    } //if count>0 option
                }
            }//foreach firstItems
        }
        sb.append(outstring.toString())
        sb.append("--------------------------------------------------------\n\n")
        // A non-null subtotal switches to the three-line subtotal, discount and total block.
        // Otherwise only the total is printed.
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
        // Each edit history entry becomes one line in the form "*detail( user ) ( date )".
        if (lastHistories != null) {
            for (originHistory: Order.EditHistory in lastHistories) {
                val user = (userService as UserServiceImpl).getUserHistoryWithHID(originHistory.userHistoryId)
                // Throws NullPointerException if no user history exists for this userHistoryId,
                // which aborts the whole text.
                val username = user!!.userName
                // "kk" is the 1-24 hour field, so an edit made at midnight prints as 24:00:00
                // rather than 00:00:00. The time is rendered in the device's default zone.
                val customFormat = SimpleDateFormat("yyyy-MM-dd kk:mm:ss ")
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

}
