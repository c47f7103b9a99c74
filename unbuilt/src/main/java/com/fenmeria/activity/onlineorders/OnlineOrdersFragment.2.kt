package com.fenmeria.activity.onlineorders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Fragment for online orders shown across ViewPager pages. It cancels the selected order and
 * adjusts meal stock, clears the detail pane, and writes the order count and amount summary for
 * the current page.
 */
class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed, PrinterObserver, CloudSyncObserver {

    companion object{
        val log: Logger = LoggerFactory.getLogger(OnlineOrdersFragment::class.java)
    }
    /**
     * Every lateinit field must be assigned before the methods below run. Reading one too early
     * throws UninitializedPropertyAccessException.
     */
    lateinit var llgoneDis : LinearLayout
    lateinit var txt_active_orders_info : TextView
    lateinit var llgoneDistotal: LinearLayout
    lateinit var ll_active_visibility : CoordinatorLayout
    lateinit var txtPaymetInfo : TextView
    lateinit var txtCancelledPaymentInfo : TextView
    lateinit var mLayout: SlidingUpPanelLayout
    lateinit var orderService : OrderService
    lateinit var mealService : MealService
    lateinit var stockHistoryService : StockHistoryServiceImpl
    lateinit var llInfo : LinearLayout
    lateinit var orderSelected : Order
    lateinit var llOrderNote : LinearLayout
    lateinit var llDetail : LinearLayout
    lateinit var llReport : LinearLayout
    lateinit var llOrderInfo : LinearLayout
    lateinit var llShareDetail : LinearLayout
    lateinit var llDisRef : LinearLayout
    lateinit var llonlinepayment : LinearLayout
    lateinit var mViewPager : ViewPager
    lateinit var adapter: KitchenUserActivity.KitchenFragmentPagerAdapter

    /**
     * Cancels orderSelected using the cart in AppData.ORDER_CART_ITEM_LIST_FOR_PRINT, not
     * ORDER_CART_ITEM_LIST, so that list must already hold this order's items. Any failure outside
     * the per-item catches ends in the outer catch, which only prints the trace. Stock already
     * written stays changed, and the later steps (delete, refresh, SMS) are skipped.
     */
    fun cancelOrderWithReason(history: CustomerHistory.CustomerAddressHistory?, reason: String) {
        try {
            // The completion time is set before createQuickList runs, so that call already
            // receives it.
            orderSelected.completed = Date(System.currentTimeMillis())
            createQuickList(orderSelected)
            // Put the cancelled quantities back into stock; order item quantities are stored scaled by 1000
            cartLoop@ for (item in AppData.ORDER_CART_ITEM_LIST_FOR_PRINT) {
                val orderProduct = item.orderProduct
                if (orderProduct.type == 1) {
                    val orderItemAddonOptionList: List<Any> = ArrayList()
                    val orderItemAddList: List<Any> = ArrayList()
                    // This cast sits outside the inner try. If the object is not a Meal, the outer
                    // catch aborts the whole cancellation before the order is deleted.
                    val meal: Meal = item.orderProduct.`object` as Meal
                    try {
                        // The order's items are loaded again for every cart entry.
                        val orderItemList: ArrayList<Order.OrderItem> = orderService.getOrderItemListByOrderId(orderSelected.id)
                        for (orderItem in orderItemList) {
                            // Meal cart entries are matched only against order items of type 1.
                            // Menu content meals use type 0 below.
                            if (orderItem.type == 1) {
                                if(meal.stockNumber != null) {
                                    if (AppData.minusStokState) {
                                        if (meal.id == orderItem.itemId) {
                                            // Stock moves by the difference between the cart and
                                            // the stored order item. For example, cart 2 against
                                            // stored 3000 (3.0) gives stock + 1, and cart 5
                                            // against 3000 gives stock - 2. toInt() truncates, so
                                            // 10 + 3.0 - 2.5 = 10.5 becomes 10. Equal quantities
                                            // leave stock unchanged, but the update and history
                                            // row are still written.
                                            if (item.quantity < orderItem.quantity / 1000.0) {
                                                meal.setStockNumber((meal.stockNumber.toDouble() + orderItem.quantity / 1000.0 - item.quantity).toInt())
                                            } else if (item.quantity > orderItem.quantity / 1000.0) {
                                                meal.setStockNumber((meal.stockNumber.toInt() - (item.quantity - orderItem.quantity / 1000.0)).toInt())
                                            }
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
                                            // whole-quantity subtraction after the loop is
                                            // skipped.
                                            continue@cartLoop
                                        } else {
                                            // A non-matching item moves to the next order item.
                                            // With minusStokState set, the stock > 0 branch below
                                            // is never reached.
                                            continue
                                        }
                                    }
                                    // Without minusStokState, stock at or below zero is left
                                    // alone. The loop then falls through to the next order item
                                    // and finally to the fallback, which also skips non-positive
                                    // stock.
                                    if (meal.stockNumber.toInt() > 0) {
                                        if (meal.id == orderItem.itemId) {
                                            if (item.quantity < orderItem.quantity / 1000.0) {
                                                meal.setStockNumber((meal.stockNumber.toDouble() + orderItem.quantity / 1000.0 - item.quantity).toInt())
                                            } else if (item.quantity > orderItem.quantity / 1000.0) {
                                                meal.setStockNumber((meal.stockNumber.toInt() - (item.quantity - orderItem.quantity / 1000.0)).toInt())
                                            }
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
                        // is subtracted, truncated to Int, so 2.5 subtracts 2.
                        if(meal.stockNumber != null) {
                            if (AppData.minusStokState) {
                                meal.setStockNumber(meal.stockNumber.toInt() - item.quantity.toInt())
                                mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                val stockHistoryModel = StockHistoryModel(-1L, meal.id, meal.stockNumber.toInt(), Date(
                                    System.currentTimeMillis()
                                ))
                                stockHistoryService!!.insert(stockHistoryModel, Constants.DataOperationAction.LOCALDB.action)
                            } else if (meal.stockNumber.toInt() > 0) {
                                meal.setStockNumber(meal.stockNumber.toInt() - item.quantity.toInt())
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
                    // As with the Meal cast, a failed Menu cast aborts the whole cancellation
                    // through the outer catch.
                    val menu: Menu = orderProduct.`object` as Menu
                    val orderItemAddonOptionList: List<Any> = ArrayList()
                    val orderItemAddList: List<Any> = ArrayList()
                    // A menu with no content items, or content items with no products, changes no
                    // stock.
                    if (item.orderContentDetail.contentItems.size > 0) {
                        for (contentItem in item.orderContentDetail.contentItems) {
                            if (contentItem.contentProducts.size > 0) {
                                contentLoop@ for (contentProduct in contentItem.contentProducts) {
                                    val meal = contentProduct.meal
                                    try {
                                        // Loaded again for each content product of each content
                                        // item.
                                        val orderItemList: ArrayList<Order.OrderItem> = orderService.getOrderItemListByOrderId(orderSelected.id)
                                        for (orderItem in orderItemList) {
                                            // Meals inside a menu are matched only against order
                                            // items of type 0, comparing the meal id with itemId.
                                            if (orderItem.type == 0) {
                                                if(meal.stockNumber != null) {
                                                    if (AppData.minusStokState) {
                                                        if (meal.id == orderItem.itemId) {
                                                            // Same difference rule as for single meals: cart 2
                                                            // against stored 3000 adds 1 to stock.
                                                            if (item.quantity < orderItem.quantity / 1000.0) {
                                                                meal.setStockNumber((meal.stockNumber.toDouble() + orderItem.quantity / 1000.0 - item.quantity).toInt())
                                                            } else if (item.quantity > orderItem.quantity / 1000.0) {
                                                                meal.setStockNumber((meal.stockNumber.toInt() - (item.quantity - orderItem.quantity / 1000.0)).toInt())
                                                            }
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
                                                            // Ends the handling of this content product only;
                                                            // the fallback after the loop is skipped for it.
                                                            continue@contentLoop
                                                        } else {
                                                            // Moves to the next order item; the stock > 0 branch
                                                            // is not reached while minusStokState is set.
                                                            continue
                                                        }
                                                    }
                                                    // Without minusStokState, non-positive stock is
                                                    // never changed for this content meal.
                                                    if (meal.stockNumber.toInt() > 0) {
                                                        if (meal.id == orderItem.itemId) {
                                                            if (item.quantity < orderItem.quantity / 1000.0) {
                                                                meal.setStockNumber((meal.stockNumber.toDouble() + orderItem.quantity / 1000.0 - item.quantity).toInt())
                                                            } else if (item.quantity > orderItem.quantity / 1000.0) {
                                                                meal.setStockNumber((meal.stockNumber.toInt() - (item.quantity - orderItem.quantity / 1000.0)).toInt())
                                                            }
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
                                        // menu cart quantity is subtracted whole and truncated.
                                        if(meal.stockNumber != null) {
                                            if (AppData.minusStokState) {
                                                meal.setStockNumber(meal.stockNumber.toInt() - item.quantity.toInt())
                                                mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                                                val stockHistoryModel = StockHistoryModel(
                                                    -1L, meal.id, meal.stockNumber.toInt(), Date(
                                                        System.currentTimeMillis()
                                                    ))
                                                stockHistoryService!!.insert(stockHistoryModel, Constants.DataOperationAction.LOCALDB.action)
                                            } else if (meal.stockNumber.toInt() > 0) {
                                                meal.setStockNumber(meal.stockNumber.toInt() - item.quantity.toInt())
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
            // The order is deleted from the local database only after every stock change has been
            // attempted.
            orderService.delete(orderSelected,Constants.DataOperationAction.LOCALDB.action)
            // Throws if the pager has no adapter; the outer catch then skips the rest, including
            // the SMS.
            mViewPager.adapter!!.notifyDataSetChanged()
            configureTxtPaymentInfo(mViewPager.currentItem)
            // The header wording depends on whether the literal "kitchenPlay" equals one of the
            // two flavor descriptions.
            if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
                "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                txt_active_orders_info.setText(LoginActivity.getStringResources().getString(R.string.Order_Info))
            } else {
                txt_active_orders_info.setText(LoginActivity.getStringResources().getString(R.string.Sale_Info))
            }
            llReport.visibility = View.VISIBLE
            ll_active_visibility.visibility = View.GONE
            // Only the phone layout collapses the sliding panel; the tablet layout keeps it as is.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                mLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
            // The SMS goes out last, so it is sent only when every earlier step succeeded and the
            // setting is on.
            if (AppData.isSendSMSWhenOrderCanceled) {
                sendCancelSms(history, reason)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Resets the detail pane. The cart in AppData.ORDER_CART_ITEM_LIST is emptied, and the summary
     * is recomputed for the current page.
     */
    fun clearScreen() {
        log.info("CashRegisterOnlineOrders-> clearScreen")
        llOrderNote.visibility = View.INVISIBLE
        // llDisRef is detached from llOrderInfo as well as hidden.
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
        // The cart is cleared before the adapter is notified, so the pages redraw without it.
        AppData.ORDER_CART_ITEM_LIST.clear()
        mViewPager.adapter!!.notifyDataSetChanged()
        configureTxtPaymentInfo(mViewPager.currentItem)
        llDetail.visibility = View.VISIBLE
        llonlinepayment.visibility = View.GONE
        // The panel collapse and the header color reset apply only to the phone layout.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            mLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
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
        // Page 0 counts only orders received, edited, accepted, preparing or on delivery.
        if (currentviewPageritem == 0) {
            for (order in if ("kitchenPlay" != Constants.FlavorType.REPOS.description &&
                            "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description) {
                            // The list argument is 4 when "kitchenPlay" matches neither flavor
                            // description, otherwise 6. This test is the negation of the header
                            // test.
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
            // On page 1, DELETED orders go to the cancelled total and every other state goes to
            // the main total.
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
        // For any page index other than 0 or 1 both lists stay empty. The summary then shows a
        // count and amount of zero, and the cancelled line is hidden.
        var orderCountAndPrice = ""
        val type = Constants.FlavorType.REPOS.description
        // Unlike the header tests, the WAITER flavor description also selects the order wording
        // here.
        orderCountAndPrice =
            if ("kitchenPlay" == type || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.WAITER.description) {
                LoginActivity.getStringResources().getString(R.string.OrderCountAndPrice)
            } else {
                LoginActivity.getStringResources().getString(R.string.SaleCountAndPrice)
            }
        // "201" in the resource text is replaced by the count. Every occurrence is replaced.
        orderCountAndPrice = orderCountAndPrice.replace(
            "201",
            activeOrderList.size.toString()
        )
        // "233" is replaced by the amount. The total is divided by 100 before formatting, so a
        // total of 2500 shows as 25. The symbol goes before or after the amount with one space
        // between.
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
        // The cancelled line appears only on page 1, and only when at least one DELETED order
        // exists.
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
}
