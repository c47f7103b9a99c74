/*
 * Lists orders or sales, depending on flavor, in a tabbed pager and shows the selected one in a
 * detail panel, which also shows getirService and yemekSepetiService orders. onCreate takes
 * services from the Dagger component and builds mTabs. onCreateView binds the view fields and
 * registers this fragment with its event sources. onViewCreated attaches the pager adapter, and
 * display methods work only after all three have run. Callbacks fill the panel, and clearScreen
 * empties it after swipes, sync events or a panel collapse. State is shared through AppData and
 * the companion fields.
 */
package com.fenmeria.activity

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.adapter.CashActiveDisplayOrderAdapter
import com.fenmeria.adapter.CashRegisterActiveOrdersDisplayAdapter
import com.fenmeria.adapter.CashYemekSepetiDisplayOrderDetailAdapter
import com.fenmeria.adapter.SlidingTabLayout
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashGetirObserver
import com.fenmeria.cashObserver.CashSyncObserver
import com.fenmeria.cashObserver.CashYSObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cloud.dagger.Dagger2Application
import com.fenmeria.cloud.repositories.CloudUserSyncRepository
import com.fenmeria.cloud.repositories.OrderRepository
import com.fenmeria.dao.DatabaseHelper
import com.fenmeria.getir.activity.GetirOrderDetailAdapter
import com.fenmeria.getir.activity.GetirSamplePagerItem
import com.fenmeria.getir.dbmodels.GetirOrder
import com.fenmeria.getir.util.GetirConstants
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.OrderState
import com.fenmeria.model.Constants.PaymentTypeCode
import com.fenmeria.model.Constants.TableOrderType
import com.fenmeria.model.Constants.UserAuthorizations
import com.fenmeria.model.Meal
import com.fenmeria.model.MealPropertyShow
import com.fenmeria.model.MealPropertyShowWithPosition
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PriceInfo
import com.fenmeria.model.QuickOrder
import com.fenmeria.model.RemoteUserOrder
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.GetirService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.RecordDbOperationService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.StockHistoryService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.services.YemekSepetiService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.yemeksepeti.models.YS_Constants
import com.fenmeria.yemeksepeti.models.YS_Message
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence

/**
 * The override callbacks below fill or clear the same detail panel, so whichever callback fires
 * last decides what the panel shows. The Getir and YS callbacks switch to the second detail
 * container. onDataChanged switches back to the regular one.
 */
class CashRegisterActiveOrders : Fragment(), CashActiveObserver,IOnBackPressed,CashGetirObserver,CashYSObserver,CashSyncObserver,PrinterObserver {
    /**
     * The lateinit view fields are assigned in onCreateView. Reading any of them before then
     * throws UninitializedPropertyAccessException, and a failure partway through binding leaves
     * the later ones unassigned.
     */
    lateinit var txt_active_completed_time: TextView
    lateinit var txt_active_user_name: TextView
    /**
     * totalPrice1 holds the formatted amount, while totalPrice holds its label (subtotal label
     * when a discount exists, otherwise the total label).
     */
    lateinit var totalPrice1: TextView
    /**
     * Summary line for the selected tab, written by configureTxtPaymentInfo from a count and a
     * total placed into a string resource.
     */
    lateinit var txtPaymentInfo: TextView
    /**
     * Shown only when configureTxtPaymentInfo counted at least one cancelled order for the tab,
     * and set to GONE otherwise.
     */
    lateinit var txtCancelledPaymentInfo: TextView
    /**
     * Besides its own click listener, this button is clicked in code through performClick when the
     * sliding panel collapses.
     */
    lateinit var btnCancelActive: Button
    lateinit var btnPrint: Button
    lateinit var txt_active_orders_info: TextView
    lateinit var ll_active_visibility: LinearLayout
    lateinit var btnCancelOrderActive: Button
    /**
     * Shows the order's meals through CashActiveDisplayOrderAdapter, which is rebuilt for every
     * order that is displayed.
     */
    lateinit var layoutgoneListView: ListView
    lateinit var btnEditOrder: Button
    /**
     * Receives the toString output of the PriceInfo list built from the order's payments. The same
     * text goes into the share form.
     */
    lateinit var price_info: TextView
    lateinit var llgoneDis: LinearLayout
    lateinit var llgoneDistotal: LinearLayout
    lateinit var discountActiveprice: TextView
    lateinit var totalPrice: TextView
    lateinit var totalAfterDisPrice: TextView
    lateinit var txtOrderType: TextView
    /**
     * Container for the edit-history rows. displayOrderDetailInfo empties it and builds one row
     * per history entry.
     */
    lateinit var llEditHis: LinearLayout
    lateinit var llMessengerGone: LinearLayout
    lateinit var txrMessengerName: TextView
    /**
     * llAdressInfoGone, llCustomerNameInfoGone, llMessengerGone and llDisRef are detached from and
     * re-attached to llOrderInfo depending on order type, not just hidden.
     */
    lateinit var llAdressInfoGone: LinearLayout
    lateinit var llCustomerNameInfoGone: LinearLayout
    lateinit var tvCustomerNameInfo: TextView
    lateinit var txtAdressInfo: TextView
    lateinit var llDisRef: LinearLayout
    lateinit var txt_dis_ref: TextView
    lateinit var llShareDetail: LinearLayout
    lateinit var llInfo: LinearLayout
    lateinit var llOrderNote: LinearLayout
    lateinit var txtOrderNote: TextView
    /**
     * Parent whose child list initiliazeOrderInfosView rebuilds. Rows not wanted for an order type
     * are removed from it afterwards.
     */
    lateinit var llOrderInfo: LinearLayout
    lateinit var llUserOrderInfo: LinearLayout
    lateinit var llOrderState: LinearLayout
    lateinit var llCreate: LinearLayout
    lateinit var llOrderTip: LinearLayout
    lateinit var llTableID: LinearLayout
    lateinit var txtOrderTableId: TextView
    lateinit var llPersonCount: LinearLayout
    lateinit var txtPersonCount: TextView
    lateinit var tvOrderer: TextView
    lateinit var tvOrderNote: TextView
    lateinit var tvOrderType: TextView
    lateinit var tvOrderAddress: TextView
    lateinit var tvOrderStateTitle: TextView
    lateinit var tvOrderState: TextView
    lateinit var llReport: LinearLayout
    //GetirYS values
    lateinit var ll_active_visibility_getir_ys: LinearLayout
    lateinit var llschOrderGetirYS: LinearLayout
    lateinit var llDiscountGetirYS: LinearLayout
    lateinit var txtOrderNoGetirYS: TextView
    lateinit var txtOrderDateGetirYS: TextView
    lateinit var txtOrderNoteGetirYS: TextView
    lateinit var txtDeliverTypeGetirYS: TextView
    lateinit var txtPaymentMethodGetirYS: TextView
    lateinit var txtAdressGetirYS: TextView
    lateinit var txtNameGetirYS: TextView
    lateinit var txtPhoneGetirYS: TextView
    lateinit var txtSchDateGetirYS: TextView
    lateinit var txtOrderSateGetirYS: TextView
    lateinit var txtSubTotalPriceGetirYS: TextView
    lateinit var txtDiscountAmountGetirYS: TextView
    lateinit var txtTotalPriceGetirYS: TextView
    lateinit var layoutgoneListViewGetirYS: ListView
    lateinit var btnbackGetirYS: Button
    lateinit var llcourierGetirYS: LinearLayout

    /**
     * Recreated at the start of every displayOrderDetail and filled with label-plus-value strings
     * while the panel is populated, so it always describes the last order shown.
     */
    lateinit var shareOrderDetailForm: ShareOrderDetailForm
    /**
     * Id of the order last passed to displayOrderDetail. The order's meal properties are loaded
     * with it.
     */
    var orderId: Long = 0
    /**
     * Contents are replaced by displayMealTableList. The first sorting option reverses it in
     * place, but refreshLists then reloads it.
     */
    val orderList: MutableList<Order> = ArrayList()
    /**
     * Last order shown in detail. createQuickList dereferences it with !!, so it must run after
     * displayOrderDetail. Otherwise the exception is swallowed and quicList stays empty.
     */
    var orderForDeletion: Order? = null
    /**
     * Set in onViewCreated. clearScreen calls notifyDataSetChanged on it, so clearScreen must not
     * run before the view is created.
     */
    lateinit var adapter: YemekSecFragmentPagerAdapter
    /**
     * Updated whenever a pager page is selected.
     */
    var mViewPagerPosition = 0
    /**
     * Bound only when screenSize is below screenSizeLimit. Every access in this class sits behind
     * the same check.
     */
    lateinit var mLayout: SlidingUpPanelLayout
    var auth: FirebaseAuth? = null

    /**
     * Each injected service is also assigned directly from the Dagger component in onCreate, so
     * those values are the ones used.
     */
    @Inject
    lateinit var orderService : OrderService
    @Inject
    lateinit var tableService: TableService
    @Inject
    lateinit var pocketOrderService: PocketOrderService
    /**
     * Text of the spinner's current item. It is compared against sortingTypes to choose
     * AppData.sortingType.
     */
    var selectedSortingType: String? = null
    /**
     * Loaded from R.array.sortingTypes in onCreateView. Index 0 to 3 map to sortingType values 1,
     * 0, 2 and 3.
     */
    lateinit var sortingTypes : Array<String>
    @Inject
    lateinit var mealService: MealService
    @Inject
    lateinit var userService: UserService
    @Inject
    lateinit var mealCategoryService : MealCategoryService
    @Inject
    lateinit var stockHistoryService: StockHistoryService
    lateinit var mViewPager: ViewPager
    @Inject
    lateinit var settingsService: SettingsService
    @Inject
    lateinit var cloudOperationService: CloudOperationService
    /**
     * onDataChanged records the selected local order and its PocketOrder (which may be null) here
     * before the detail is drawn.
     */
    var orderselected: Order? = null
    var pocketOrderselected: PocketOrder? = null
    /**
     * Set to the hosting activity in onCreate. Several methods use it with !!, so they fail if
     * called while detached.
     */
    var activityContext: Context? = null
    @Inject
    lateinit var restaurantDataService: RestaurantDataService
    @Inject
    lateinit var getirService: GetirService
    @Inject
    lateinit var yemekSepetiService: YemekSepetiService
    @Inject
    lateinit var recordDbOperationService: RecordDbOperationService
    lateinit var imgmap:ImageButton
    lateinit var llmap:LinearLayout
    /**
     * Tab descriptors built once in onCreate. The pager adapter, the tab colorizer and
     * configureTxtPaymentInfo all index into it by page position, so its order defines the tab
     * order.
     */
    val mTabs : MutableList<CashActiveSlidingTabColorFragment.SamplePagerItem> = ArrayList()

    companion object {
        @JvmField
        var finalOrderType :Int = 0
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CashRegisterActiveOrders::class.java)
        @JvmField
        var userList : MutableList<User> = ArrayList()
        @JvmField
        var promptCOuntActiveOrders = 0
        @JvmField
        var msActiveOrders: MaterialTapTargetSequence? = null
    }

    /**
     * Returns the panel to its empty state. It hides both detail containers, detaches the optional
     * rows, restores the header text, collapses the panel on small screens, shows the report area
     * and forces the pager pages to rebuild.
     */
    fun clearScreen() {
        log.info("CashRegisterActiveOrders-> clearScreen")
        ll_active_visibility.visibility = View.INVISIBLE

        Constants.AppScreenState.ORDERS_ON_VIEW.code
        AppData.databasePath

        llOrderNote.visibility = View.INVISIBLE
        // ViewGroup.removeView has no effect when the view is not a child. These calls are
        // therefore harmless when the rows are already detached.
        llOrderInfo.removeView(llDisRef)
        llOrderInfo.removeView(llTableID)
        llOrderInfo.removeView(llPersonCount)
        llDisRef.visibility = View.INVISIBLE
        llgoneDistotal.visibility = View.INVISIBLE
        llgoneDis.visibility = View.INVISIBLE

        // Whether any of these flavor constants has the description "kitchen" decides between
        // order wording and sale wording for the header. displayOrderDetail uses the same test.
        if (Constants.FlavorType.REPOS.description == "kitchen" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.WAITER.description == "kitchen") {
            if (context != null) txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Order_Info)
        } else {
            txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Sale_Info)
        }
        ll_active_visibility.visibility = View.GONE

        ll_active_visibility_getir_ys.visibility = View.GONE

        // On small screens the panel collapses and the header goes back to white text on the
        // login_text_color background, which undoes the colors displayOrderDetail set.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setPanelState(COLLAPSED)
            txt_active_orders_info.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        llReport.visibility=View.VISIBLE
        // The pager adapter returns POSITION_NONE from getItemPosition. This call therefore makes
        // the ViewPager destroy and recreate every page fragment, which reloads the lists.
        adapter.notifyDataSetChanged()

        llShareDetail.visibility = View.GONE
    }

    /**
     * Returns true when any listed flavor description is "kitchen", when
     * settingsService.lastOrderId is at most ORDERSIZELIMITPLAYSTORE, or when the
     * SUBSCRIBERS_PLAYSTORE setting is exactly "true".
     */
    fun checkSubState(): Boolean {
            return (Constants.FlavorType.BUPOS.description == "kitchen" || Constants.FlavorType.REPOS.description == "kitchen" || Constants.FlavorType.REMOTE.description == "kitchen" || Constants.FlavorType.WAITER.description == "kitchen" || settingsService.lastOrderId <= Constants
                    .ORDERSIZELIMITPLAYSTORE) ||settingsService.getValue("SUBSCRIBERS_PLAYSTORE") == "true"

    }


    /**
     * Computes the order count and total for the tab named by tabTitle and writes the summary and
     * cancelled lines. Local amounts are in hundredths: totalAmount values 1250 and 800 give count
     * 2 and "20.5".
     */
    fun configureTxtPaymentInfo(tabTitle: String, position: Int) {
        var totalPrice = 0.0
        var orderCount = 0
        var cancelledCount = 0
        var cancelledTotalPrice = 0.0
        // In the flavor branch every tab starts from getOrderList(0) and filters locally by type
        // or lending. The other branch passes the tab position to getOrderList instead.
        val orderList = orderService.getOrderList(0)
        if (Constants.FlavorType.REPOS.description == "kitchen" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.WAITER.description == "kitchen") {
            // Tabs are identified by comparing their title with string resources. A title matching
            // none of these leaves every counter at zero, so the summary shows 0 and 0.0.
            if (tabTitle == LoginActivity.getStringResources().getString(R.string.All)) {
                for (order in orderList) {
                    // Each filtered branch splits orders the same way: not DELETED adds to the
                    // active count and total, DELETED adds to the cancelled count and total.
                    if (order.stateId != OrderState.DELETED.code) {
                        totalPrice += order.totalAmount
                        orderCount++
                    } else {
                        cancelledTotalPrice += order.totalAmount
                        cancelledCount++
                    }
                }
            } else if (tabTitle == LoginActivity.getStringResources().getString(R.string.tableOrderInfo)) {
                for (order in orderList) {
                    // Type 3 is the type that displayOrderDetail treats as a table order (it looks
                    // up order.table_ID), so only those orders are counted here.
                    if (order.orderType == 3) {
                        if (order.stateId != OrderState.DELETED.code) {
                            totalPrice += order.totalAmount
                            orderCount++
                        } else {
                            cancelledTotalPrice += order.totalAmount
                            cancelledCount++
                        }
                    }
                }
            } else if (tabTitle == LoginActivity.getStringResources().getString(R.string.Order_To_Address)) {
                for (order in orderList) {
                    // Type 1 is the type displayOrderDetail labels with Address_Pocket_Order and
                    // shows with customer and address rows.
                    if (order.orderType == 1) {
                        if (order.stateId != OrderState.DELETED.code) {
                            totalPrice += order.totalAmount
                            orderCount++
                        } else {
                            cancelledTotalPrice += order.totalAmount
                            cancelledCount++
                        }
                    }
                }
            }
            else if (tabTitle == LoginActivity.getStringResources().getString(R.string.Order_To_Restaurant)) {
                for (order in orderList) {
                    // Type 2 is the type displayOrderDetail labels as restaurant or quick order,
                    // depending on flavor.
                    if (order.orderType == 2) {
                        if (order.stateId != OrderState.DELETED.code) {
                            totalPrice += order.totalAmount
                            orderCount++
                        } else {
                            cancelledTotalPrice += order.totalAmount
                            cancelledCount++
                        }
                    }
                }
            } else if (tabTitle == LoginActivity.getStringResources().getString(R.string.Order_To_Pocket)) {
                for (order in orderList) {
                    // Type 0 is the type displayOrderDetail labels with Restaurant_Pocket_Order.
                    if (order.orderType == 0) {
                        if (order.stateId != OrderState.DELETED.code) {
                            totalPrice += order.totalAmount
                            orderCount++
                        } else {
                            cancelledTotalPrice += order.totalAmount
                            cancelledCount++
                        }
                    }
                }
            }
            else if (tabTitle == LoginActivity.getStringResources().getString(R.string.Order_To_Lending)) {
                for (order in orderList) {
                    // One lending lookup is made per order. An order counts only when
                    // getLendingOrderWithOrder returns a non-null result for its id converted to
                    // Int.
                    if (orderService.getLendingOrderWithOrder(order.id.toInt()) != null) {
                        if (order.stateId != OrderState.DELETED.code) {
                            totalPrice += order.totalAmount
                            orderCount++
                        } else {
                            cancelledTotalPrice += order.totalAmount
                            cancelledCount++
                        }
                    }
                }
            }
            else if (tabTitle == LoginActivity.getStringResources().getString(R.string.getirOrders)) {
                // Open getirService orders have no deleted state here, so cancelledCount stays 0
                // and the cancelled line is hidden. Their prices are multiplied by 100 to match
                // the hundredths that the division below expects: 45.9 becomes 4590 and is shown
                // as 45.9.
                for(order in getirService.getOpenOrderList()){
                    totalPrice +=  (order.totalPrice * 100)
                    orderCount++
                }
            }
            else if (tabTitle == LoginActivity.getStringResources().getString(R.string.yemeksepetiOrders)) {
                val getirOrderListArrayList: MutableList<YS_Message.Orders> = ArrayList()
                // The list, despite its name, collects yemekSepetiService orders in the New,
                // Accepted and OnDelivery states. Other states are not counted.
                getirOrderListArrayList.addAll(yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.New.description).ordersArrayList)
                getirOrderListArrayList.addAll(yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.Accepted.description).ordersArrayList)
                getirOrderListArrayList.addAll(yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.OnDelivery.description).ordersArrayList)


                for(order in getirOrderListArrayList){
                    // OrderTotal is scaled by 100 for the same reason as the other order totals,
                    // so a total of 60.0 is shown as 60.0 after the division.
                    totalPrice += (order.OrderTotal * 100)
                    orderCount++
                }
            }

        } else {
            // cancelled sales are summed here but not counted, so their line stays hidden
            for (order in orderService.getOrderList(position)) {
                if(order.stateId!=OrderState.DELETED.code) {
                    totalPrice += order.totalAmount
                    orderCount++
                }
                else{
                    cancelledTotalPrice += order.totalAmount
                }
            }
        }
        // The flavor picks the order or sale template. The literal token "201" in the template is
        // replaced with the active count.
        val textTmp : String =
                if (Constants.FlavorType.REPOS.description == "kitchen" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.WAITER.description == "kitchen") {
                    LoginActivity.getStringResources().getString(R.string.OrderCountAndPrice)
                } else {
                    LoginActivity.getStringResources().getString(R.string.SaleCountAndPrice)
                }.replace(
                        "201",
                        orderCount.toString() + ""
                )

        // The total is divided back to main units after the count text is built. Double.toString
        // gives 20.5, not 20.50.
        totalPrice /= 100
        // The token "233" is replaced with the total followed by a space and AppData.symbollocale.
        val finalText = textTmp.replace("233", totalPrice.toString() + " " + AppData.symbollocale)
        txtPaymentInfo.text = finalText
        // Only the filtered branches increment cancelledCount. In the other branch this test is
        // therefore false and the cancelled line is hidden.
        if(cancelledCount>0) {
            val textTmpCancelled: String = (if (Constants.FlavorType.REPOS.description == "kitchen" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.WAITER.description == "kitchen") {
                LoginActivity.getStringResources().getString(R.string.CancelledOrderCountAndPrice)
            } else {
                LoginActivity.getStringResources().getString(R.string.CancelledSaleCountAndPrice)
            }).replace(
                    "201",
                    cancelledCount.toString() + ""
            )
            // Cancelled total converted from hundredths the same way: 750 becomes "7.5".
            val price = (cancelledTotalPrice / 100).toString()
            val finalTextCancelledPrice = (textTmpCancelled).replace(
                    "233",
                    price + " " + AppData.symbollocale
            )
            txtCancelledPaymentInfo.visibility = View.VISIBLE
            txtCancelledPaymentInfo.text = finalTextCancelledPrice
        }
        else{
            txtCancelledPaymentInfo.visibility = View.GONE

        }
    }

    /**
     * Rebuilds AppData.quicList from the meals of orderForDeletion. Each property is attached to
     * its meal, then one QuickOrder is built per meal with totals computed from the unit price.
     * Any error is printed and swallowed, which can leave the list partly filled.
     */
    fun createQuickList() {
        AppData.quicList.clear()
        try {
            var showProperty = false
            // Stored quantities are in thousandths: a quantity of 2500 means 2.5 units.
            val alOrderMeal = orderService.getOrderMealList(orderForDeletion!!.id)
            val orderMealPropertyList =
                orderService.getOrderMealPropertyListByOrder(orderForDeletion!!.id)
            val mTabs1 = ArrayList<MealPropertyShowWithPosition>()

            // Each property is matched to the first order meal with the same mealId and
            // orderMealId. The break stops it from being attached twice, and the meal's position
            // is kept so that same-named meals can be told apart.
            for (item2 in orderMealPropertyList) {
                for (item in alOrderMeal) {
                    if (item.mealId == item2.mealId && item.orderMealId == item2.orderMealId) {
                        val mealName: String = mealService.getMeal(item.mealId).mealName
                        val tmpProp = MealPropertyShow(
                            mealName,
                            item2.propName,
                            item2.propPrice,
                            item2.propType
                        )
                        mTabs1.add(MealPropertyShowWithPosition(item.position, tmpProp))
                        break
                    }
                }
            }
            // the meal looked up while matching properties is kept across order meals
            var editedMeal: Meal? = null
            for (meal in alOrderMeal) {
                // Always 0.0, so adding it leaves every total below unchanged.
                val discountPercent = 0.0
                var propPriceTotal = 0.0
                val propTempList = ArrayList<MealPropertyShow>()
                for (temp in mTabs1) {
                    // editedMeal is reloaded for this meal on every pass. After the loop it refers
                    // to the current meal whenever the loop ran at least once.
                    editedMeal = mealService.getMeal(meal.mealId)
                    // A property belongs to this meal when its stored meal name and its position
                    // both match.
                    if (editedMeal.mealName == temp.mealPropertyShows.mealName && temp.position == meal.position) {
                        // showProperty is set once and never reset per meal, so every later meal
                        // also takes the first branch.
                        showProperty = true
                        propTempList.add(temp.mealPropertyShows)
                        propPriceTotal += temp.mealPropertyShows.propPrice
                    }
                }
                if (showProperty) {
                    val quantity = meal.quantity.toDouble() / 1000.0
                    val readyqunatiity = meal.readyqunatiity.toDouble() / 1000.0
                    val ikram = meal.ikram.toDouble() / 1000.0
                    val zayi = meal.zayi.toDouble() / 1000.0
                    val format = DecimalFormat("##.####")
                    format.decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
                    val readyQuantityText = format.format(readyqunatiity).toDouble()
                    val quantityText = format.format(quantity).toDouble()
                    val ikramText = format.format(ikram).toDouble()
                    val paidQuantityText = format.format(meal.paidQuantity.toDouble() / 1000.0).toDouble()
                    val mealTmp = mealService.getMeal(meal.mealId)
                    // The unit price is discountPrice when it is positive and the regular price
                    // otherwise.
                    val itemQuantity = if(mealTmp.discountPrice>0.0) mealTmp.discountPrice else mealTmp.price
                    // unit price includes the selected properties
                    val total = discountPercent + (itemQuantity + propPriceTotal) * quantityText
                    val ikramTotal = discountPercent + (itemQuantity + propPriceTotal) * ikramText
                    // zayi is used unrounded here, while the other quantities went through the
                    // four-decimal format.
                    val zayiTotal = discountPercent + (itemQuantity + propPriceTotal) * zayi
                    // With no matched properties the QuickOrder gets flag 0 and a null property
                    // list. Otherwise it gets flag 1, the property list and editedMeal's id, name
                    // and price.
                    if (propTempList.size == 0) {
                        val orderTmp =
                            QuickOrder(
                                    mealService.getMeal(meal.mealId),
                                    meal.mealId.toInt(),
                                    mealTmp.mealName,
                                    mealTmp.price,
                                    quantityText,
                                    0,
                                    total,
                                    null,
                                    meal.position, paidQuantityText, readyQuantityText, ikramText, ikramTotal,
                                    zayi,
                                    zayiTotal,
                                    mealTmp.discountPrice)
                        AppData.quicList.add(orderTmp)
                    } else {
                        val orderTmp: QuickOrder =
                            QuickOrder(
                                mealService.getMeal(meal.mealId),
                                editedMeal!!.id.toInt(),
                                editedMeal.mealName,
                                editedMeal.price,
                                quantityText,
                                1,
                                total,
                                propTempList,
                                meal.position,
                                paidQuantityText,
                                readyQuantityText,
                                ikramText,
                                ikramTotal,
                                zayi,
                                zayiTotal,
                                mealTmp.discountPrice
                            )
                        AppData.quicList.add(orderTmp)
                    }
                } else {
                    // In this branch only the ready quantity is rounded through the four-decimal
                    // format. Quantity, paid quantity, complimentary and waste quantities are
                    // passed as plain divisions by 1000.
                    val quantity = meal.quantity.toDouble() / 1000.0
                    val paidQuantity = meal.paidQuantity.toDouble() / 1000.0
                    var readyqunatiity = meal.readyqunatiity.toDouble() / 1000.0
                    val format = DecimalFormat("##.####")
                    format.decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
                    val temp = readyqunatiity
                    readyqunatiity = format.format(temp).toDouble()
                    val ikram = meal.ikram.toDouble() / 1000.0
                    val zayi = meal.zayi.toDouble() / 1000.0
                    val mealTmp = mealService.getMeal(meal.mealId)
                    val itemQuantity = if(mealTmp.discountPrice>0.0) mealTmp.discountPrice else mealTmp.price
                    val order: QuickOrder =
                        QuickOrder(
                            mealService.getMeal(meal.mealId),
                            mealTmp.id.toInt(),
                            mealTmp.mealName,
                            mealTmp.price,
                            quantity,
                            0,
                            (itemQuantity * quantity + discountPercent),
                            null,
                            meal.position,
                            paidQuantity,
                            readyqunatiity,
                            ikram,
                            (itemQuantity * ikram + discountPercent),
                            zayi,
                            (itemQuantity * zayi + discountPercent),
                            mealTmp.discountPrice
                        )
                    AppData.quicList.add(order)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the REPOS database name for the first flavor group, the MARKETPOS name for the
     * second, and an empty string when neither test matches. onCreate passes the result to
     * DatabaseHelper.
     */
    fun getDatabaseName(): String {
        return if (Constants.FlavorType.REPOS.description == "kitchen" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.WAITER.description == "kitchen" || Constants.FlavorType.KITCHEN.description == "kitchen") {
            Constants.Database_Name.REPOS.description
        } else if (Constants.FlavorType.BUPOS.description == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.REMOTE.description == "kitchen") {
            Constants.Database_Name.MARKETPOS.description
        } else ""
    }

    /**
     * Replaces orderList with the given orders. A failure is logged and leaves whatever the clear
     * and add steps produced.
     */
    fun displayMealTableList(orderListFull: List<Order>) {
        log.info("CashRegisterActiveOrders-> displayMealTableList")
        try {
            orderList.clear()
            orderList.addAll(orderListFull)
        } catch (e: Throwable) {
            log.error("displayMealTableList error. " + e.message)
        }
        // lastClickTime is stamped after list and detail updates throughout this class.
        CashRegisterActivity.lastClickTime = System.currentTimeMillis()
    }

    /**
     * Fills the regular detail container for one local order. In order: panel and container setup,
     * button rules by permission and then by state, payments and totals, order state text,
     * type-specific rows, header text, meal list and history. A Throwable at any step is printed
     * and leaves the panel partly filled.
     */
    fun displayOrderDetail(order: Order, orderMealList: List<Order.OrderMeal>) {
        log.info("CashRegisterActiveOrders-> displayOrderDetail")
        shareOrderDetailForm = ShareOrderDetailForm()
        // On small screens the panel is enabled and expanded, and the header gets the white
        // background with login_text_color text, which is the reverse of clearScreen.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.isEnabled = true
            mLayout.panelState = EXPANDED
            llInfo.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.white_rectangle, Dagger2Application.get()
                    .theme
            )
            txt_active_orders_info.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        llReport.visibility=View.GONE
        llShareDetail.visibility = View.VISIBLE
        ll_active_visibility.visibility = View.VISIBLE
        ll_active_visibility_getir_ys.visibility = View.GONE
        try{
        // kc is the EDIT_ORDERS permission and kc2 is CANCEL_ORDERS. The four combinations below
        // decide button visibility and, on small screens, the weights that share the button row.
        val kc = userService.isUserAuthorized(UserAuthorizations.EDIT_ORDERS.code, AppData.user.id)
        val kc2 = userService.isUserAuthorized(UserAuthorizations.CANCEL_ORDERS.code, AppData.user.id)
        // With both permissions, cancel and edit get weight 1 each, so they split the row in half.
        // A deleted order hides both buttons.
        if (kc && kc2) {
            if (order.stateId == OrderState.DELETED.code) {
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
            } else {
                if (userService.isUserAuthorized(UserAuthorizations.CANCEL_ORDERS.code, AppData.user.id)) { btnCancelOrderActive.visibility = View.VISIBLE}
                else btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.VISIBLE
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    var param = LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    btnCancelOrderActive.layoutParams = param
                    param =
                        LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1.0f)
                    btnEditOrder.layoutParams = param
                    // LinearLayout.LayoutParams extends MarginLayoutParams, so this cast succeeds
                    // and changing mp edits the params object btnEditOrder already holds.
                    val mp: MarginLayoutParams =
                        btnEditOrder.layoutParams as MarginLayoutParams
                    mp.leftMargin = 5
                    val mpCancel: MarginLayoutParams =
                        btnCancelOrderActive.layoutParams as MarginLayoutParams
                    mpCancel.rightMargin = 5
                    btnCancelOrderActive.layoutParams = mpCancel

                    // btnCancelActive receives the very object btnEditOrder holds, and btnPrint
                    // the one btnCancelOrderActive holds. Later changes to either object affect
                    // both buttons.
                    btnCancelActive.layoutParams = param
                    btnPrint.layoutParams = mpCancel
                }
            }
        } else if (!kc && !kc2) {

        } else if (!kc && kc2) {
            if (order.stateId == OrderState.DELETED.code) {
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
            } else {
                if (userService.isUserAuthorized(UserAuthorizations.CANCEL_ORDERS.code, AppData.user.id)) { btnCancelOrderActive.visibility = View.VISIBLE}
                else btnCancelOrderActive.visibility = View.INVISIBLE

                btnEditOrder.visibility = View.INVISIBLE
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    // Weights 2 and 0: the zero-weight button with width 0 collapses, leaving the
                    // whole row to cancel.
                    var param = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,    2.0f)
                    btnCancelOrderActive.layoutParams = param
                    param =
                            LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,0.0f)
                    btnEditOrder.layoutParams = param
                    val mp = btnEditOrder.layoutParams as MarginLayoutParams
                    mp.leftMargin = 5
                    val mpCancel =
                            btnCancelOrderActive.layoutParams as MarginLayoutParams
                    mpCancel.rightMargin = 5
                    btnCancelOrderActive.layoutParams = mpCancel

                    btnCancelActive.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f)
                    btnPrint.layoutParams = mpCancel
                }
            }
        } else if (kc && !kc2) {
            // With edit only, the weights are reversed: cancel 0 and edit 2.
            if (order.stateId == OrderState.DELETED.code) {
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
            } else {
                if (userService.isUserAuthorized(UserAuthorizations.CANCEL_ORDERS.code, AppData.user.id)) btnCancelOrderActive.visibility = View.VISIBLE
                else btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.VISIBLE
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    var param = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,
                            0.0f)
                    btnCancelOrderActive.layoutParams = param
                    param =
                            LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,
                                    2.0f)
                    btnEditOrder.layoutParams = param
                    val mp = btnEditOrder.layoutParams as MarginLayoutParams
                    mp.leftMargin = 5
                    val mpCancel =
                            btnCancelOrderActive.layoutParams as MarginLayoutParams
                    mpCancel.rightMargin = 5
                    btnCancelOrderActive.layoutParams = mpCancel

                    // In this branch the back button gets its own params with the same weight as
                    // print, and print takes the edit params.
                    btnCancelActive.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f)
                    btnPrint.layoutParams = param
                }
            }
        }

        // Alpha and enabled are reset before the state rules, so a dimmed button from the previous
        // order does not carry over.
        btnEditOrder.alpha = 1f
        btnEditOrder.isEnabled = true
        btnCancelOrderActive.alpha = 1f
        btnCancelOrderActive.isEnabled = true
        // Table orders in state id 3 hide both buttons. Both screen-size branches do the same
        // thing here.
        if (order.orderType == 3 && order.stateId == 3) {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
            } else {
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
            }
        } else if (order.orderType == 3 && order.stateId == OrderState.ORDER_COMPLETED.code) {
            if (!userService.isUserAuthorized(UserAuthorizations.EDIT_TABLE_ORDERS.code, AppData.user.id)) {
                btnEditOrder.alpha = 0.5f
                btnEditOrder.isEnabled = false
            } else {
                btnEditOrder.alpha = 1f
                btnEditOrder.isEnabled = true
            }
            if (!userService.isUserAuthorized(UserAuthorizations.CANCEL_TABLE_ORDERS.code, AppData.user.id)) {
                btnCancelOrderActive.alpha = 0.5f
                btnCancelOrderActive.isEnabled = false
            } else {
                btnCancelOrderActive.alpha = 1f
                btnCancelOrderActive.isEnabled = true
            }
        } else if (order.stateId == OrderState.MERGED.code) {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
            } else {
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
            }
        } else if (order.stateId == OrderState.LINKED.code) {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
            } else {
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
            }
        }
        // In the REMOTE flavor, type 7 orders hide cancel, edit and print. The back button gets
        // weight 2 and print weight 0.
        if(Constants.FlavorType.REMOTE.description=="kitchen"){
            if(order.orderType ==7){
                btnCancelOrderActive.visibility = View.INVISIBLE
                btnEditOrder.visibility = View.INVISIBLE
                btnPrint.visibility = View.INVISIBLE
                var param = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,
                        2.0f)
                btnCancelActive.layoutParams = param
                param =
                        LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,0.0f)
                btnPrint.layoutParams = param
                val mp = btnCancelActive.layoutParams as MarginLayoutParams
                mp.leftMargin = 5
                val mpCancel =
                        btnPrint.layoutParams as MarginLayoutParams
                mpCancel.rightMargin = 5
                btnCancelActive.layoutParams = mp
                btnPrint.layoutParams = mpCancel
            }
        }
        orderId = order.id
        val orderEditHistoryList: MutableList<Order.EditHistory> =
            ArrayList(orderService.getOrderEditHistoryList(order))
        val mlist: MutableList<Order.OrderMealProperty> = ArrayList()
        val orderMealPropertyList = orderService.getOrderMealPropertyListByOrder(
            orderId
        )

        val orderPaymentList = orderService.getOrderPaymentList(order.id)

        // An order whose user cannot be loaded fails here, and the catch at the end of the method
        // stops the rest of the detail.
        val userName: String = userService.getUser(order.userId.toInt()).username
        val totalAmount = order.totalAmount
        // Cleared here and refilled near the end of the method with this order's meal properties,
        // so it only ever holds the displayed order's properties.
        AppData.finalUpdatedPropertiesList.clear()
        var emptyString: String? = null
        val mTabs: MutableList<PriceInfo> = ArrayList()

        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        df.timeZone = TimeZone.getDefault()

        // Each matching check adds a PriceInfo with the amount converted from hundredths: 2500
        // becomes 25.0.
        for (pts in orderPaymentList) {
            if (pts.paymentTypeCode == PaymentTypeCode.CASH.code) {
                mTabs.add(PriceInfo(pts.getPaymentType(),(pts.getAmount() / 100.0)))
            }
            if (pts.paymentTypeCode == PaymentTypeCode.CREDIT_CARD.code) {
                mTabs.add(PriceInfo(pts.getPaymentType(),(pts.getAmount() / 100.0)))
            }
            for (item in AppData.paymentTypeList) {
                if (pts.paymentTypeCode.toLong() == item.id) {
                    mTabs.add(PriceInfo(pts.getPaymentType(),(pts.getAmount() / 100.0)))
                }
            }
        }

        // With a positive discount, the subtotal is discount plus total. Discount 500 and total
        // 4500 give subtotal 50.0, discount 5.0 and total 45.0 before Util.FormatDecimal formats
        // them.
        if (order.discount != null && order.discount.amount > 0.0) {
            llgoneDis.visibility = View.VISIBLE
            llgoneDistotal.visibility = View.VISIBLE
            totalPrice.setText(R.string.araTotal)
            totalPrice1.text = Util.FormatDecimal(order.discount.amount / 100.0 + totalAmount / 100.0) + " " + AppData.symbollocale
            shareOrderDetailForm.setSubtotal(totalPrice.text.toString() + totalPrice1.text.toString())

            discountActiveprice.text = Util.FormatDecimal(order.discount.amount / 100.0) + AppData.symbollocale
            totalAfterDisPrice.text = Util.FormatDecimal(order.totalAmount / 100.0) + " " + AppData.symbollocale
            shareOrderDetailForm.setTotalPrice(
                LoginActivity.getStringResources().getString(R.string.Total) + ":" + totalAfterDisPrice.text.toString())
            shareOrderDetailForm.setDiscount(
                LoginActivity.getStringResources().getString(R.string.Discount) + ":" + discountActiveprice.text.toString())
        } else {
            llgoneDis.visibility = View.INVISIBLE
            llgoneDistotal.visibility = View.INVISIBLE
            totalPrice1.text = Util.FormatDecimal(totalAmount / 100.0) + " " + AppData.symbollocale + " "
            totalPrice.text = LoginActivity.getStringResources().getString(R.string.Total) + " : "
            shareOrderDetailForm.setTotalPrice(totalPrice.text.toString() + totalPrice1.text.toString())
        }


        price_info.text = mTabs.toString()
        shareOrderDetailForm.setPriceInfo(price_info.text.toString())
        txt_active_user_name.text = userName
        shareOrderDetailForm.setOrderuser(LoginActivity.getStringResources().getString(R.string.Orderer) + userName)
        // The HH pattern gives hours 0-23. The stamp is split on the space into date and time. An
        // order created today shows only its time followed by the report38 label; older orders
        // show the full stamp.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
        dateFormat.timeZone = TimeZone.getDefault()

        // Comparing only the date part of the two formatted stamps decides whether the order
        // counts as created today.
        if (dateFormat.format(Date(System.currentTimeMillis())).split(" ".toRegex()).toTypedArray()[0] == dateFormat.format(
                order.created
            ).split(" ".toRegex()).toTypedArray()[0]
        ) {
            txt_active_completed_time.text = dateFormat.format(
                    order.created
            ).split(" ".toRegex()).toTypedArray()[1] + " (" + LoginActivity.getStringResources().getString(R.string.report38) + ")"
        } else {
            txt_active_completed_time.text = dateFormat.format(order.created)
        }
        shareOrderDetailForm.setCreated(LoginActivity.getStringResources().getString(R.string.Order_Time) + txt_active_completed_time.text
            .toString())
        // The flavor test chooses order or sale wording for the completed, canceled, edited and
        // received states. The other states share one label. An unmatched state leaves null, which
        // the header concatenation below renders as the text "null".
        if (Constants.FlavorType.REPOS.description == "kitchen" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.WAITER.description == "kitchen") {
            emptyString = if (order.stateId == OrderState.ORDER_COMPLETED.code) {
                getString(R.string.OrderState_Completed)
            } else if (order.stateId == OrderState.DELETED.code) {
                getString(R.string.OrderState_Canceled)
            } else if (order.stateId == OrderState.EDITED.code) {
                getString(R.string.OrderState_Edited)
            } else if (order.stateId == OrderState.ORDER_RECIEVED.code) {
                getString(R.string.Order_Recieved)
            } else if (order.stateId == OrderState.MERGED.code) {
                getString(R.string.orderStateMerged)
            } else if (order.stateId == OrderState.LINKED.code) {
                getString(R.string.orderStateLinked)
            } else if (order.stateId == OrderState.ACCEPTED.code) {
                getString(R.string.orderStateAccepted)
            } else if (order.stateId == OrderState.REJECTED.code) {
                getString(R.string.orderStateRejected)
            } else if (order.stateId == OrderState.PREPARING.code) {
                getString(R.string.orderStatePreparing)
            } else if (order.stateId == OrderState.ONDELIVERY.code) {
                getString(R.string.orderStateOnDelivery)
            } else if (order.stateId == OrderState.PENDING.code) {
                getString(R.string.orderStatePending)
            } else if (order.stateId == OrderState.SENDED.code) {
                getString(R.string.orderStateSended)
            } else {
                null
            }
        } else {
            emptyString = if (order.stateId == OrderState.ORDER_COMPLETED.code) {
                getString(R.string.SaleState_Completed)
            } else if (order.stateId == OrderState.DELETED.code) {
                getString(R.string.SaleState_Canceled)
            } else if (order.stateId == OrderState.EDITED.code) {
                getString(R.string.SaleState_Edited)
            } else if (order.stateId == OrderState.ORDER_RECIEVED.code) {
                getString(R.string.Sale_Recieved)
            } else if (order.stateId == OrderState.MERGED.code) {
                getString(R.string.orderStateMerged)
            } else if (order.stateId == OrderState.LINKED.code) {
                getString(R.string.orderStateLinked)
            } else if (order.stateId == OrderState.ACCEPTED.code) {
                getString(R.string.orderStateAccepted)
            } else if (order.stateId == OrderState.REJECTED.code) {
                getString(R.string.orderStateRejected)
            } else if (order.stateId == OrderState.PREPARING.code) {
                getString(R.string.orderStatePreparing)
            } else if (order.stateId == OrderState.ONDELIVERY.code) {
                getString(R.string.orderStateOnDelivery)
            } else if (order.stateId == OrderState.PENDING.code) {
                getString(R.string.orderStatePending)
            } else if (order.stateId == OrderState.SENDED.code) {
                getString(R.string.orderStateSended)
            } else {
                null
            }
        }
        // Every type branch first rebuilds the row list, then shows or removes the note and
        // discount-reference rows, sets finalOrderType and the type label, and finally removes the
        // rows that type does not use.
        if (order.orderType == 0) {
            initiliazeOrderInfosView()
            // A null note removes the row from the container rather than only hiding it, so it
            // takes no space.
            if (order.userNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = order.userNote.toString()
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.text
                    .toString())
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            if (order.discount != null) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = order.discount.reference.toString()
                shareOrderDetailForm.setDiscountRef(
                    LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString())
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }
            finalOrderType = 0
            txtOrderType.text = LoginActivity.getStringResources().getString(R.string.Restaurant_Pocket_Order)
            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.text.toString())
            llMessengerGone.visibility = View.INVISIBLE
            llAdressInfoGone.visibility = View.INVISIBLE
            llCustomerNameInfoGone.visibility = View.GONE
            llOrderInfo.removeView(llMessengerGone)
            llOrderInfo.removeView(llAdressInfoGone)
            llOrderInfo.removeView(llTableID)
            llOrderInfo.removeView(llPersonCount)
            llTableID.visibility = View.INVISIBLE
            llPersonCount.visibility = View.INVISIBLE
        } else if (order.orderType == 1) {
            initiliazeOrderInfosView()
            // llDisRef is removed here because initiliazeOrderInfosView already attached it.
            // Adding a view that still has a parent throws IllegalStateException, and it is
            // re-added below after the customer, address and courier rows.
            llOrderInfo.removeView(llDisRef)
            if (order.userNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = order.userNote.toString()
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.text
                    .toString())
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            // These rows are not part of initiliazeOrderInfosView's list, so after its
            // removeAllViews they are detached and can be added here.
            llOrderInfo.addView(llCustomerNameInfoGone)
            llCustomerNameInfoGone.visibility = View.VISIBLE
            llOrderInfo.addView(llAdressInfoGone)
            llOrderInfo.addView(llMessengerGone)
            llOrderInfo.addView(llDisRef)


            txtOrderType.text = LoginActivity.getStringResources().getString(R.string.Address_Pocket_Order)
            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.text.toString())
            finalOrderType = 1
            llMessengerGone.visibility = View.VISIBLE
            llAdressInfoGone.visibility = View.VISIBLE
            if (order.discount != null) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = order.discount.reference.toString()
                shareOrderDetailForm.setDiscountRef(
                    LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString())
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }
            // Customer, address and courier come from the PocketOrder linked to the order. When
            // there is none, those text fields keep their previous content.
            val pocketOrder: PocketOrder? = pocketOrderService.getPocketOrderFromOrderId(
                order.id
            )
            if (pocketOrder != null) {
                // An empty courier name is shown as Not_Inputed, and the share form records
                // whichever text results.
                if (pocketOrder.messenger == "") {
                    txrMessengerName.text = LoginActivity.getStringResources().getString(R.string.Not_Inputed)
                } else {
                    txrMessengerName.text = pocketOrder.messenger
                }
                shareOrderDetailForm.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName.text.toString())
                // selectedAddress 1 picks address1. Any other value picks address2.
                if (pocketOrder.selectedAddress == 1L) {
                    txtAdressInfo.text = pocketOrder.customer.address1
                } else {
                    txtAdressInfo.text = pocketOrder.customer.address2
                }
                tvCustomerNameInfo.text = pocketOrder.customer.name
                shareOrderDetailForm.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo.getText()
                    .toString())
            }
            llOrderInfo.removeView(llTableID)
            llTableID.visibility = View.INVISIBLE
            llOrderInfo.removeView(llPersonCount)
            llPersonCount.visibility = View.INVISIBLE
        } else if (order.orderType == 2) {
            initiliazeOrderInfosView()
            if (order.userNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = order.userNote.toString()
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.text
                    .toString())
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            if (order.discount != null) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = order.discount.reference.toString()
                shareOrderDetailForm.setDiscountRef(
                    LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString())
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }
            finalOrderType = 2
            // The BUPOS flavors label type 2 as a quick order, and every other flavor as a
            // restaurant order.
            if (Constants.FlavorType.BUPOS.description == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen") {
                txtOrderType.text = LoginActivity.getStringResources().getString(R.string.quick_Order)
            } else {
                txtOrderType.text = LoginActivity.getStringResources().getString(R.string.Restaurant_Order)
            }
            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.getText()
                    .toString())
            llMessengerGone.visibility = View.INVISIBLE
            llAdressInfoGone.visibility = View.INVISIBLE
            llCustomerNameInfoGone.visibility = View.GONE
            llOrderInfo.removeView(llMessengerGone)
            llOrderInfo.removeView(llAdressInfoGone)
            llOrderInfo.removeView(llTableID)
            llTableID.visibility = View.INVISIBLE
            llOrderInfo.removeView(llPersonCount)
            llPersonCount.visibility = View.INVISIBLE
        } else if (order.orderType == 3) {
            initiliazeOrderInfosView()
            if (order.userNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = order.userNote.toString()
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.text
                    .toString())
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            if (order.discount != null) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = order.discount.reference.toString()
                shareOrderDetailForm.setDiscountRef(
                    LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString())
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }
            finalOrderType = 3
            // With a table found, the table and person-count rows stay and show its name and
            // person_count. With no table, both rows are removed.
            val table: TableModel? = tableService.getTable(order.table_ID)
            if (table != null) {
                llTableID.visibility = View.VISIBLE
                llPersonCount.visibility = View.VISIBLE
                txtPersonCount.text = order.person_count.toString()
                txtOrderTableId.text = table.tableName
                shareOrderDetailForm.setTableName(LoginActivity.getStringResources().getString(R.string.OrderTableId) + txtOrderTableId.text.toString())

                // Normal tables get the table-order label. Any other table order type gets the
                // online-table label and also replaces the orderer name with the online-order
                // text.
                if (table.tableordertype == TableOrderType.NORMAL.code) {
                    txtOrderType.text = LoginActivity.getStringResources().getString(R.string.Table_Order)
                }
                else{
                    txtOrderType.text = LoginActivity.getStringResources().getString(R.string.onlinetableorder)
                    txt_active_user_name.text = LoginActivity.getStringResources().getString(R.string.onlineorder)

                }
            } else {
                llOrderInfo.removeView(llTableID)
                llTableID.visibility = View.INVISIBLE
                llOrderInfo.removeView(llPersonCount)
                llPersonCount.visibility = View.INVISIBLE
            }
            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.text.toString())
            llMessengerGone.visibility = View.INVISIBLE
            llAdressInfoGone.visibility = View.INVISIBLE
            llCustomerNameInfoGone.visibility = View.GONE
            llOrderInfo.removeView(llMessengerGone)
            llOrderInfo.removeView(llAdressInfoGone)
        } else if (order.orderType == 4) {
            initiliazeOrderInfosView()
            llOrderInfo.removeView(llDisRef)
            if (order.userNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = order.userNote.toString()
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.text
                    .toString())
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            // The courier row is attached and then removed at once, so for types 4 and 10 it is
            // detached, and setting it VISIBLE later does not show it. The courier still goes into
            // the share form.
            llOrderInfo.addView(llCustomerNameInfoGone)
            llCustomerNameInfoGone.visibility = View.VISIBLE
            llOrderInfo.addView(llAdressInfoGone)
            llOrderInfo.addView(llMessengerGone)
            llOrderInfo.addView(llDisRef)
            llMessengerGone.visibility = View.INVISIBLE
            llOrderInfo.removeView(llMessengerGone)
            txtOrderType.text = LoginActivity.getStringResources().getString(R.string.onlineorder)
            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.text.toString())
            finalOrderType = 4
            llMessengerGone.visibility = View.VISIBLE
            llAdressInfoGone.visibility = View.VISIBLE
            if (order.discount != null) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = order.discount.reference.toString()
                shareOrderDetailForm.setDiscountRef(
                    LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString())
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }

            val pocketOrder: PocketOrder? = pocketOrderService.getPocketOrderFromOrderId(
                order.id
            )
            if (pocketOrder != null) {
                if (pocketOrder.messenger == "") {
                    txrMessengerName.text = LoginActivity.getStringResources().getString(R.string.Not_Inputed)
                } else {
                    txrMessengerName.text = pocketOrder.messenger
                }
                shareOrderDetailForm.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName.getText()
                    .toString())
                if (pocketOrder.selectedAddress == 1L) {
                    txtAdressInfo.text = pocketOrder.customer.address1
                } else {
                    txtAdressInfo.text = pocketOrder.customer.address2
                }
                tvCustomerNameInfo.text = pocketOrder.customer.name
                shareOrderDetailForm.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo.getText()
                    .toString())
            }
            llOrderInfo.removeView(llTableID)
            llTableID.visibility = View.INVISIBLE
            llOrderInfo.removeView(llPersonCount)
            llPersonCount.visibility = View.INVISIBLE
        } else if (order.orderType == 10) {
            initiliazeOrderInfosView()
            llOrderInfo.removeView(llDisRef)
            if (order.userNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = order.userNote.toString()
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.text
                    .toString())
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            llOrderInfo.addView(llCustomerNameInfoGone)
            llCustomerNameInfoGone.visibility = View.VISIBLE
            llOrderInfo.addView(llAdressInfoGone)
            llOrderInfo.addView(llMessengerGone)
            llOrderInfo.addView(llDisRef)
            llMessengerGone.visibility = View.INVISIBLE
            llOrderInfo.removeView(llMessengerGone)
            txtOrderType.text = LoginActivity.getStringResources().getString(R.string.takeawayonlineorder)
            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.text.toString())
            finalOrderType = 10
            llMessengerGone.visibility = View.VISIBLE
            llAdressInfoGone.visibility = View.VISIBLE
            if (order.discount != null) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = order.discount.reference.toString()
                shareOrderDetailForm.setDiscountRef(
                    LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString())
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }

            val pocketOrder: PocketOrder? = pocketOrderService.getPocketOrderFromOrderId(
                order.id
            )
            if (pocketOrder != null) {
                if (pocketOrder.messenger == "") {
                    txrMessengerName.text = LoginActivity.getStringResources().getString(R.string.Not_Inputed)
                } else {
                    txrMessengerName.text = pocketOrder.messenger
                }
                shareOrderDetailForm.setCourier(LoginActivity.getStringResources().getString(R.string.Order_Courier) + txrMessengerName.getText()
                    .toString())
                if (pocketOrder.selectedAddress == 1L) {
                    txtAdressInfo.text = pocketOrder.customer.address1
                } else {
                    txtAdressInfo.text = pocketOrder.customer.address2
                }
                tvCustomerNameInfo.text = pocketOrder.customer.name
                shareOrderDetailForm.setAddress(LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo.getText()
                        .toString())
            }
            llOrderInfo.removeView(llTableID)
            llTableID.visibility = View.INVISIBLE
            llOrderInfo.removeView(llPersonCount)
            llPersonCount.visibility = View.INVISIBLE
        } else if (order.orderType == 5) {
            initiliazeOrderInfosView()
            if (order.userNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = order.userNote.toString()
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.text
                    .toString())
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            if (order.discount != null) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = order.discount.reference.toString()
                shareOrderDetailForm.setDiscountRef(
                    LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString())
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }
            finalOrderType = 5
            txtOrderType.text = LoginActivity.getStringResources().getString(R.string.addmoney)
            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.text.toString())
            llMessengerGone.visibility = View.INVISIBLE
            llAdressInfoGone.visibility = View.INVISIBLE
            llCustomerNameInfoGone.visibility = View.GONE
            llOrderInfo.removeView(llMessengerGone)
            llOrderInfo.removeView(llAdressInfoGone)
            llOrderInfo.removeView(llTableID)
            llTableID.visibility = View.INVISIBLE
            llOrderInfo.removeView(llPersonCount)
            llPersonCount.visibility = View.INVISIBLE
        } else if (order.orderType == 6) {
            initiliazeOrderInfosView()
            if (order.userNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = order.userNote.toString()
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.text
                    .toString())
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            if (order.discount != null) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = order.discount.reference.toString()
                shareOrderDetailForm.setDiscountRef(
                    LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString())
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }
            // Order type 6 stores 2 in finalOrderType, the same value as type 2, and is labelled
            // as an online cash order.
            finalOrderType = 2
            txtOrderType.text = LoginActivity.getStringResources().getString(R.string.onlinecashorder)
            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.text.toString())
            llMessengerGone.visibility = View.INVISIBLE
            llAdressInfoGone.visibility = View.INVISIBLE
            llCustomerNameInfoGone.visibility = View.GONE
            llOrderInfo.removeView(llMessengerGone)
            llOrderInfo.removeView(llAdressInfoGone)
            llOrderInfo.removeView(llTableID)
            llTableID.visibility = View.INVISIBLE
            llOrderInfo.removeView(llPersonCount)
            llPersonCount.visibility = View.INVISIBLE
        }
        else if (order.orderType == 7) {
            initiliazeOrderInfosView()
            if (order.userNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = order.userNote.toString()
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.text
                        .toString())
            } else {
                llOrderNote.visibility = View.INVISIBLE
                llOrderInfo.removeView(llOrderNote)
            }
            if (order.discount != null) {
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = order.discount.reference.toString()
                shareOrderDetailForm.setDiscountRef(
                        LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.text.toString())
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }
            // Type 7 is labelled as a salesman sale. It is also the type the REMOTE flavor strips
            // of cancel, edit and print earlier in this method.
            finalOrderType = 7
            txtOrderType.text = LoginActivity.getStringResources().getString(R.string.salesmansale)
            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.text.toString())
            llMessengerGone.visibility = View.INVISIBLE
            llAdressInfoGone.visibility = View.INVISIBLE
            llCustomerNameInfoGone.visibility = View.GONE
            llOrderInfo.removeView(llMessengerGone)
            llOrderInfo.removeView(llAdressInfoGone)
            llOrderInfo.removeView(llTableID)
            llTableID.visibility = View.INVISIBLE
            llOrderInfo.removeView(llPersonCount)
            llPersonCount.visibility = View.INVISIBLE
        }
        mlist.addAll(orderMealPropertyList)
        AppData.finalUpdatedPropertiesList.addAll(mlist)
        // Header by flavor. REPOS uses the local id. REMOTE uses RemoteUserOrder.realOrderId, or
        // only the state in brackets when there is none. WAITER replaces the state with
        // requestWaiting while a cloud request is pending. Other flavors use sale wording.
        if (Constants.FlavorType.REPOS.description == "kitchen" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen") {
            txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Order) + " " + order
                .id + " " + getString(R.string.Info) + " ( " + emptyString + " )"
        } else if (Constants.FlavorType.REMOTE.description == "kitchen") {
            val ro: RemoteUserOrder? = orderService.getRemoteUserOrder(order.id)
            if (ro != null) {
                txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Sale) + " " + ro
                    .realOrderId + " " + getString(R.string.Info) + " ( " + emptyString + " )"
            } else {
                txt_active_orders_info.text =
                    " ( " + emptyString + " )"
            }
        }
        else if (Constants.FlavorType.WAITER.description == "kitchen") {
            if (order.orderType == 3) {
                // Table orders pass their table id to the pending check, and other types pass -1.
                if (cloudOperationService.isRequestPending(order.id, order.table_ID)) {
                    emptyString = getString(R.string.requestWaiting)
                    txt_active_orders_info.text =
                            " ( " + emptyString + " )"
                } else {
                    txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Order) + " " + order
                            .id + " " + getString(R.string.Info) + " ( " + emptyString + " )"
                }
            } else {
                if (cloudOperationService.isRequestPending(order.id, -1)) {
                    emptyString = getString(R.string.requestWaiting)
                    txt_active_orders_info.text =
                            " ( " + emptyString + " )"
                } else {
                    txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Order) + " " + order
                            .id + " " + getString(R.string.Info) + " ( " + emptyString + " )"
                }
            }

        } else {
            txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Sale) + " " + order
                .id + " " + getString(R.string.Info) + " ( " + emptyString + " )"
        }
        // The state label is also used for the dedicated state field and the share form, so a null
        // state gives the same null text there.
        tvOrderState.text = emptyString
        shareOrderDetailForm.setTitle(txt_active_orders_info.text.toString())
        shareOrderDetailForm.setOrderState(tvOrderStateTitle.text.toString() + emptyString)
        // Stored so that createQuickList can rebuild this order. AppData.finalUpdatedOrder and
        // AppData.updatedOrder end up referring to the same order object.
        orderForDeletion = order
        order.orderMealList = order.orderMealList
        AppData.finalUpdatedOrder = order
        order.orderMealList = order.orderMealList
        AppData.updatedOrder = order
        // Meal rows and edit history are drawn only after the header and info rows are complete.
        displayOrderDetailInfo(orderMealList, mlist, orderEditHistoryList)
        // In the WAITER flavor this block runs last. It overrides the alpha and enabled values set
        // by the state rules above: a pending cloud request disables cancel, edit and print, and
        // print is otherwise enabled only when isWaiterCanDirectPrint is "true".
        if (Constants.FlavorType.WAITER.description == "kitchen") {
            if (checkifOrderPending(order)) {
                btnCancelOrderActive.alpha = 0.5f
                btnCancelOrderActive.isEnabled = false
                btnEditOrder.alpha = 0.5f
                btnEditOrder.isEnabled = false
                btnPrint.alpha = 0.5f
                btnPrint.isEnabled = false
            } else {
                btnCancelOrderActive.alpha = 1f
                btnCancelOrderActive.isEnabled = true
                btnEditOrder.alpha = 1f
                btnEditOrder.isEnabled = true
                if (AppData.isWaiterCanDirectPrint == "true") {
                    btnPrint.alpha = 1f
                    btnPrint.isEnabled = true
                } else {
                    btnPrint.alpha = 0.5f
                    btnPrint.isEnabled = false
                }
            }
        }
    }catch (t: Throwable) {
        t.printStackTrace()
    }
    }

    /**
     * Returns whether cloudOperationService has a pending request for the order. A positive table
     * id is passed through, and anything else becomes -1.
     */
    fun checkifOrderPending(order: Order): Boolean {
        val tableID = order.table_ID
        if(tableID>0) {
            return cloudOperationService.isRequestPending(order.id, tableID)
        }
        else{
            return cloudOperationService.isRequestPending(order.id, -1)

        }
    }

    /**
     * Sets each meal's name and unit price on the given OrderMeal objects, which changes the
     * caller's list in place. It then binds the meal adapter, stores the lists in the share form
     * and builds one text row per edit history entry.
     */
    fun displayOrderDetailInfo(finalOrderMealList: List<Order.OrderMeal>,
                               orderMealPropertyList: List<Order.OrderMealProperty>,
                               editHistories: List<Order.EditHistory>) {
        log.info("CashRegisterActiveOrders-> displayOrderDetailInfo")
        // Old history rows are removed first, so showing another order never keeps the previous
        // order's entries.
        llEditHis.removeAllViews()
        Constants.AppScreenState.ORDERS_ON_DETAIL.code
        AppData.databasePath
        for (item in finalOrderMealList) {
            try {
                item.mealName= mealService.getMealName(item.mealId)
                val meal: Meal = mealService.getMeal(item.mealId)
                // The same unit price rule as in createQuickList: discountPrice when positive,
                // else price. A meal that fails to load keeps its old values, and the loop
                // continues.
                val price = if(meal.discountPrice>0.0) meal.discountPrice else meal.price
                item.price = price
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        val adapter = CashActiveDisplayOrderAdapter(
            activity,
            finalOrderMealList,
            orderMealPropertyList
        )
        layoutgoneListView.adapter = adapter
        shareOrderDetailForm.OrderMealList = finalOrderMealList
        shareOrderDetailForm.orderMealPropertyList = orderMealPropertyList
        shareOrderDetailForm.editHistories = editHistories
        // Each history row is a horizontal LinearLayout holding the date, a "*" marker, the detail
        // text and the username in brackets.
        for (i in editHistories.indices) {
            val layout = LinearLayout(activityContext)
            val dateTV = TextView(activityContext)
            val editTV = TextView(activityContext)
            val detailTV = TextView(activityContext)
            val historyUserTV = TextView(activityContext)
            dateTV.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            editTV.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            detailTV.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            historyUserTV.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

            layout.orientation = LinearLayout.HORIZONTAL
            llEditHis.orientation = LinearLayout.VERTICAL
            llEditHis.addView(layout)
            layout.addView(dateTV)
            layout.addView(editTV)
            layout.addView(detailTV)
            layout.addView(historyUserTV)
            var editHistoryUserName: String? = null
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
            dateFormat.timeZone = TimeZone.getDefault()
            val date = dateFormat.format(editHistories[i].completed)
            val dateSplit = date.split(" ".toRegex()).toTypedArray()[0]
            val timeSplit = date.split(" ".toRegex()).toTypedArray()[1]
            // The same today test as the creation time: entries from today show only the time with
            // the report38 label, older ones show the full stamp.
            if (dateFormat.format(Date(System.currentTimeMillis())).split(" ".toRegex()).toTypedArray()[0] == dateSplit) {
                dateTV.text = timeSplit + " (" + LoginActivity.getStringResources().getString(R.string.report38) + ")"
            } else {
                dateTV.text = date
            }
            editTV.text = "*"
            detailTV.text = editHistories[i].detail
            // For each user, the history record is fetched again and its userId compared. The last
            // matching user wins, and with no match the username field stays empty.
            for (user in userList) {

                if (user.id == userService.getUserHistoryWithHID(editHistories[i].userHistoryId).userId) {
                    editHistoryUserName = user.username
                }
            }
            if (editHistoryUserName != null) {
                historyUserTV.text = "( $editHistoryUserName )"
            }

            // TextView.setTextSize(float) uses sp units, so all four fields get 11sp in both
            // branches. Only the padding differs: 5 pixels on the left for small screens, 10
            // otherwise.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                editTV.setPadding(5, 0, 10, 0)
                detailTV.setPadding(5, 0, 10, 0)
                dateTV.textSize=11F
                editTV.textSize=11F
                detailTV.textSize=11F
                historyUserTV.textSize=11F

            } else {
                editTV.setPadding(10, 0, 10, 0)
                detailTV.setPadding(10, 0, 10, 0)
                dateTV.textSize=11F
                editTV.textSize=11F
                detailTV.textSize=11F
                historyUserTV.textSize=11F
            }

        }
        // Stamped after the panel finishes drawing, like the other list and detail updates.
        CashRegisterActivity.lastClickTime = System.currentTimeMillis()
    }

    /**
     * Shows the online-order-trace dialog. Its switch mirrors the IS_ONLINE_ORDER_TRACE_OPEN
     * setting: "1" shows the share and open buttons, while a missing setting or any other value
     * shows only cancel. Toggling the switch stores "1" or "0" and closes the dialog.
     */
    fun goOnlineTraceOrdersDialog() {
        val alert = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = if (AppData.screenSize < AppData.screenSizeLimit) {
            layoutInflater.inflate(R.layout.dialog_2_trace_order_button, null)
        } else {
            layoutInflater.inflate(R.layout.dialog_2button_trace_order_big, null)
        }
        alert.setView(dialogView)
        val switchOnline = dialogView.findViewById<SwitchMaterial>(R.id.switchOnline)
        val txtMyText = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnShare = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnGoOnlineOrders = dialogView.findViewById<Button>(R.id.cancel_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel)
        switchOnline.visibility = View.VISIBLE
        btnShare.setText(R.string.share)
        btnGoOnlineOrders.setText(R.string.goOnlineOrdes)
        txtMyText.setText(R.string.goOnlineOrdersTitle)
        if (settingsService.getValue("IS_ONLINE_ORDER_TRACE_OPEN") != null) {
            if (settingsService.getValue("IS_ONLINE_ORDER_TRACE_OPEN") == "1") {
                switchOnline.isChecked = true
                switchOnline.thumbDrawable?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
                btnShare.visibility = View.VISIBLE
                btnGoOnlineOrders.visibility = View.VISIBLE
                btnCancel.visibility = View.GONE
                txtMyText.text = LoginActivity.getStringResources().getString(R.string.onlinetraceopendialogtittle) + "\n" +
                        LoginActivity.getStringResources().getString(R.string.closeview)
            } else {
                switchOnline.thumbDrawable?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
                switchOnline.isChecked = false
                btnShare.visibility = View.GONE
                btnGoOnlineOrders.visibility = View.GONE
                btnCancel.visibility = View.VISIBLE
                txtMyText.setText(R.string.openOnlineTraceSystemDialogTitle)
            }
        } else {
            switchOnline.thumbDrawable?.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
            switchOnline.isChecked = false
            btnShare.visibility = View.GONE
            btnGoOnlineOrders.visibility = View.GONE
            btnCancel.visibility = View.VISIBLE
            txtMyText.setText(R.string.openOnlineTraceSystemDialogTitle)
        }
        // SendReportEnable is written as "1" each time this dialog opens, whatever the switch
        // state.
        settingsService.insertOrUpdate("SendReportEnable", "1")
        val alertDialog = alert.create()
        alertDialog.setCancelable(true)
        // The listener is attached after isChecked was set from the setting, so filling in the
        // initial state does not write the setting back.
        switchOnline.setOnCheckedChangeListener { _, isChecked ->
            settingsService.insertOrUpdate("IS_ONLINE_ORDER_TRACE_OPEN", if (isChecked) "1" else "0")
            alertDialog.dismiss()
        }
        Settings.Secure.getString(activityContext!!.contentResolver, Settings.Secure.ANDROID_ID)
        // The URL is built from the ONLINE_RESTAURANT_DOMAIN setting plus the /admin/orders path.
        // Share and open both use it.
        val url = "http://" + settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") + "/admin/orders"
        btnShare.setOnClickListener {
            alertDialog.dismiss()
            shareOnlineOrderTrace(url)
        }
        btnGoOnlineOrders.setOnClickListener {
            alertDialog.dismiss()
            // ACTION_VIEW with an http URI hands the page to whichever app handles web links.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Detaches every child and re-adds the fixed rows in this order, which sets their on-screen
     * order. Each type branch in displayOrderDetail calls it first and then removes the rows it
     * does not need.
     */
    fun initiliazeOrderInfosView() {
        log.info("CashRegisterActiveOrders-> initiliazeOrderInfosView")
        llOrderInfo.removeAllViews()
        llOrderInfo.addView(llCreate)
        llOrderInfo.addView(llUserOrderInfo)
        llOrderInfo.addView(llOrderState)
        llOrderInfo.addView(llOrderTip)
        llOrderInfo.addView(llTableID)
        llOrderInfo.addView(llPersonCount)
        llOrderInfo.addView(llOrderNote)
        llOrderInfo.addView(llDisRef)

    }

    /**
     * Scans ActivityManager.getRunningServices and returns true on the first service whose class
     * name equals the given class's name.
     */
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        for (info in (activityContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == info.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * True when any online source is configured: both YS credentials set, a Getir secret key,
     * waiter kitchen mode, trace setting "1", or a signed-in Firebase user.
     */
    fun isServiceShouldWork(): Boolean {
        return (AppData.YSPassword != "" && AppData.YSUserName != "")
                || AppData.GetirRestaurantSecretKey != "" || AppData.isWaiterKitchenEnabled
                || (settingsService.getValue("IS_ONLINE_ORDER_TRACE_OPEN") != null
                && settingsService.getValue("IS_ONLINE_ORDER_TRACE_OPEN") == "1")
                || FirebaseAuth.getInstance().currentUser != null
    }

    /**
     * Confirmation dialog. Confirm dismisses it and opens goOnlineTraceOrdersDialog, and cancel
     * only dismisses it.
     */
    fun openOnlineTraceDialog() {
        val alert = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = if (AppData.screenSize < AppData.screenSizeLimit) {
            layoutInflater.inflate(R.layout.dialog_2button, null)
        } else {
            layoutInflater.inflate(R.layout.dialog_2button_big, null)
        }
        alert.setView(dialogView)
        val txtMyText= dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnConfirm= dialogView.findViewById<TextView>(R.id.confirm_button)
        val btnCancel= dialogView.findViewById<View>(R.id.cancel_button) as Button
        btnCancel.text=LoginActivity.getStringResources().getString(R.string.cancel)
        btnConfirm.text= getString(R.string.confirm)
        txtMyText.text= getString(R.string.onlineOrderActive)
        val alertDialog = alert.create()
        alertDialog.setCancelable(true)
        btnConfirm.setOnClickListener {
            alertDialog.dismiss()
            goOnlineTraceOrdersDialog()
        }
        btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()

    }


    /**
     * Shares the trace link as plain text through the system chooser. Without a signed-in Firebase
     * user nothing is sent.
     */
    fun shareOnlineOrderTrace(url: String) {
        val auth = FirebaseAuth.getInstance()

        if (auth.currentUser != null) {
            settingsService.insertOrUpdate("SendReportEnable","1")
            Locale.getDefault().language
            Settings.Secure.getString(AppData.context.contentResolver, Settings.Secure.ANDROID_ID)
            auth.currentUser!!.email

            val body = getString(R.string.traceorderwithlinktitle) + url
            val subject = LoginActivity.getStringResources().getString(R.string.shareorderDetail)

            // Create intent to show chooser
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"

            // Set subject
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)

            intent.putExtra(Intent.EXTRA_TEXT, body)
            // Create chooser
            val chooser = Intent.createChooser(intent,
                    LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
            )
            startActivity(chooser)
        }
    }

    /**
     * Lets the user leave the tutorial. The prompt at promptCOuntActiveOrders is dismissed before
     * the dialog appears, OK finishes the whole sequence, and cancel closes only the dialog, so
     * the dismissed prompt is not shown again.
     */
    fun showTutorialCancelDialog() {
        val msActiveOrders = CashRegisterActiveOrders.msActiveOrders
        if (msActiveOrders != null) {
            msActiveOrders.get(promptCOuntActiveOrders).dismiss()
            val alert = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            val dialogView = if (AppData.screenSize < AppData.screenSizeLimit) {
                layoutInflater.inflate(R.layout.dialog_2button, null)
            } else {
                layoutInflater.inflate(R.layout.dialog_2button_big, null)
            }
            alert.setView(dialogView)
            val txtMyText = dialogView.findViewById<TextView>(R.id.txtMessage)
            val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
            val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
            btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
            btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMyText.text = LoginActivity.getStringResources().getString(R.string.tutorialExitMode)
            val alertDialog = alert.create()
            // The dialog is not cancelable, so the user must press one of its two buttons.
            alertDialog.setCancelable(false)
            btnConfirm.setOnClickListener {
                alertDialog.dismiss()
                msActiveOrders.finish()
            }
            btnCancel.setOnClickListener {
                alertDialog.dismiss()
            }
            alertDialog.show()
        }
    }

    /**
     * Replaces every injected service with the one from the component, then creates
     * AppData.dbHelper for the flavor's database, builds the tab list and retains the instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.info("CashRegisterActiveOrders-> OnCreate Started")
        CashRegisterActivity.lastClickTime = System.currentTimeMillis()
        Constants.AppScreenState.ORDERS_ON_VIEW.code
        AppData.databasePath
        val component = AppData.dagger2Application.component
        userService = component.getUserService()

        val mealComponent = AppData.dagger2Application.component
        mealService = mealComponent.getMealService()

        val settingsComponent = AppData.dagger2Application.component
        settingsService = settingsComponent.getSettingsService()

        val orderComponent = AppData.dagger2Application.component
        orderService = orderComponent.getOrderService()

        val tableComponent = AppData.dagger2Application.component
        tableService = tableComponent.getTableService()

        val categoryComponent = AppData.dagger2Application.component
        mealCategoryService = categoryComponent.getMealCategoryService()

        val shComponent = AppData.dagger2Application.component
        stockHistoryService = shComponent.getStockHistoryService()


        val poComponent = AppData.dagger2Application.component
        pocketOrderService = poComponent.getPocketOrderService()

        val rdComponent = AppData.dagger2Application.component
        restaurantDataService = rdComponent.getRestaurantDataService()

        val mCloudOperationService = AppData.dagger2Application.component
        cloudOperationService = mCloudOperationService.getCloudOperationService()

        val getirComponent = AppData.dagger2Application.component
        getirService = getirComponent.getGetirService()

        val ysComponent = AppData.dagger2Application.component
        yemekSepetiService = ysComponent.getYemekSepetiService()

        val recordOperationComponent = AppData.dagger2Application.component
        recordDbOperationService = recordOperationComponent.getRecordDbOperationService()

        try {
            activityContext = activity
            val databaseName: String = getDatabaseName()
            // AppData.dbHelper is replaced with a new helper on every onCreate, using the name
            // from getDatabaseName.
            AppData.dbHelper = DatabaseHelper(activityContext, databaseName)
            if (Constants.FlavorType.REPOS.description == "kitchen" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.WAITER.description == "kitchen" ) {

                val allOrder: MutableList<String> = ArrayList()
                allOrder.add(LoginActivity.getStringResources().getString(R.string.All))
                allOrder.add(LoginActivity.getStringResources().getString(R.string.tableOrderInfo))
                allOrder.add(LoginActivity.getStringResources().getString(R.string.Order_To_Address))
                allOrder.add(LoginActivity.getStringResources().getString(R.string.Order_To_Restaurant))
                allOrder.add(LoginActivity.getStringResources().getString(R.string.Order_To_Pocket))
                allOrder.add(LoginActivity.getStringResources().getString(R.string.Order_To_Lending))
                // The Getir tab appears only with a non-empty secret key. The YS tab appears when
                // either the password or the username is non-empty, which is looser than
                // isServiceShouldWork, where both are required.
                if (!AppData.GetirRestaurantSecretKey.equals("")) {
                    allOrder.add(LoginActivity.getStringResources().getString(R.string.getirOrders))
                }
                if (!AppData.YSPassword.equals("") || !AppData.YSUserName.equals("")) {
                    allOrder.add(LoginActivity.getStringResources().getString(R.string.yemeksepetiOrders))
                }
                // Every tab uses the same indicator color rgb(13, 95, 145) and a white divider,
                // and the tab colorizer reads them back per position.
                for (index in allOrder.indices) {
                    val item= allOrder[index]
                    mTabs.add(CashActiveSlidingTabColorFragment.SamplePagerItem(
                            item, Color.rgb(13, 95, 145), Color.WHITE))
                }
            } else {
                // Sale flavors get four fixed tabs. configureTxtPaymentInfo passes their position,
                // 0 to 3, to getOrderList.
                val salesString: MutableList<String> = ArrayList()
                salesString.add(LoginActivity.getStringResources().getString(R.string.All))
                salesString.add(LoginActivity.getStringResources().getString(R.string.Cash))
                salesString.add(LoginActivity.getStringResources().getString(R.string.Credit_Card))
                salesString.add(LoginActivity.getStringResources().getString(R.string.Order_CashCredit))
                for (index in salesString.indices) {
                    val item = salesString[index]
                    mTabs.add(CashActiveSlidingTabColorFragment.SamplePagerItem(
                            item, Color.rgb(13, 95, 145), Color.WHITE))
                }
            }
        } catch (e: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, activity))
        }
        // With retainInstance the fragment instance and its fields survive activity recreation, so
        // onCreate and the list building above are not repeated then.
        retainInstance = true

    }
    /**
     * Every enter transition fades in and every exit fades out, whatever transit and nextAnim say.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        log.info("CashRegisterActiveOrders-> onCreateAnimation")
        return AnimationUtils.loadAnimation(activity, if (enter) android.R.anim.fade_in else android.R.anim.fade_out)
    }
    /**
     * Inflates the layout for the screen size, binds the views, fills the summary for the All tab,
     * wires listeners, registers this fragment as observer and applies permissions. A Throwable is
     * logged and returns whatever rootView holds, which can be null.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        log.info("CashRegisterActiveOrders-> onCreateView")
        var rootView: View? = null
        try {
            // The smaller-size layout contains the sliding panel, filter and URL-share buttons
            // that the branch further down binds.
            rootView = if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                inflater.inflate(
                        R.layout.activity_cash_register_active_orders_fragment_tablet,
                        container, false
                )
            } else {
                inflater.inflate(
                        R.layout.activity_cash_register_active_orders,
                        container, false
                )
            }
            // ActiveOrdersHoverListener is passed as an object reference, without construction.
            rootView.setOnHoverListener(ActiveOrdersHoverListener)
            val spinner: Spinner = rootView.findViewById(R.id.spnSortingType)
            txt_active_completed_time= rootView.findViewById(R.id.txt_active_completed_time)
            txt_active_user_name= rootView.findViewById(R.id.txt_active_user_name)
            tvOrderState= rootView.findViewById(R.id.tvOrderState)
            totalPrice1 = rootView.findViewById(R.id.totalPrice1)
            btnCancelActive = rootView.findViewById(R.id.btnCancelActive)
            btnPrint= rootView.findViewById(R.id.btnPrint)
            txt_active_orders_info= rootView.findViewById(R.id.txt_active_orders_info)
            ll_active_visibility= rootView.findViewById(R.id.ll_active_visibility)
            btnCancelOrderActive= rootView.findViewById(R.id.btnCancelOrderActive)
            layoutgoneListView= rootView.findViewById(R.id.layoutgoneListView)
            btnEditOrder= rootView.findViewById(R.id.btnEditOrder)
            price_info= rootView.findViewById(R.id.price_info)
            llgoneDis= rootView.findViewById(R.id.llgoneDis)
            llgoneDistotal= rootView.findViewById(R.id.llgoneDistotal)
            discountActiveprice= rootView.findViewById(R.id.discountActiveprice)
            totalPrice= rootView.findViewById(R.id.totalPrice)
            totalAfterDisPrice= rootView.findViewById(R.id.totalAfterDisPrice)
            txtOrderType = rootView.findViewById(R.id.txrOrderType)
            llEditHis = rootView.findViewById(R.id.layoutgoneEditHis)
            llMessengerGone = rootView.findViewById(R.id.llMessengerGone)
            txrMessengerName = rootView.findViewById(R.id.txrMessengerName)
            llAdressInfoGone = rootView.findViewById(R.id.llAdressInfoGone)
            llCustomerNameInfoGone = rootView.findViewById(R.id.llCustomerNameInfoGone)
            tvCustomerNameInfo = rootView.findViewById(R.id.tvCustomerNameInfo)
            txtAdressInfo = rootView.findViewById(R.id.txtAdressInfo)
            llDisRef = rootView.findViewById(R.id.llDisRef)
            txt_dis_ref = rootView.findViewById(R.id.txt_dis_ref)
            val shareAdisc: ImageButton = rootView.findViewById(R.id.imgshare)
            llShareDetail = rootView.findViewById(R.id.llShareOrder)
            llInfo = rootView.findViewById(R.id.llInfo)
            llOrderNote = rootView.findViewById(R.id.llOrderNote)
            txtOrderNote = rootView.findViewById(R.id.txtOrderNote)

            llOrderInfo = rootView.findViewById(R.id.llOrderInfo)
            llUserOrderInfo = rootView.findViewById(R.id.llUserOrderInfo)
            llOrderState = rootView.findViewById(R.id.llOrderState)
            llCreate = rootView.findViewById(R.id.llCreate)
            llOrderTip = rootView.findViewById(R.id.llOrderTip)
            llTableID = rootView.findViewById(R.id.llOrderTableId)
            txtOrderTableId = rootView.findViewById(R.id.txtOrderTableId)
            llPersonCount = rootView.findViewById(R.id.llPersonCount)
            txtPersonCount = rootView.findViewById(R.id.txtPersonCount)
            tvOrderer = rootView.findViewById(R.id.tvOrderer)
            tvOrderNote = rootView.findViewById(R.id.tvOrderNote)
            tvOrderType = rootView.findViewById(R.id.tvOrderType)
            tvOrderAddress = rootView.findViewById(R.id.tvOrderAddress)
            tvOrderStateTitle = rootView.findViewById(R.id.tvOrderStateTitle)
            llmap = rootView.findViewById(R.id.llmap)
            imgmap = rootView.findViewById(R.id.imgmap)
            var fab: FloatingActionButton = rootView.findViewById(R.id.fab)
            val txtOrderCount: TextView = rootView.findViewById(R.id.txtOrderCount)
            txtPaymentInfo = rootView.findViewById(R.id.txtPaymetInfo)
            txtCancelledPaymentInfo = rootView.findViewById(R.id.txtCancelledPaymentInfo)
            llReport=rootView.findViewById(R.id.llReport)
            //GetirYS
            initGetirYSOrderDetailViews(rootView)
            // Runs after txtPaymentInfo and txtCancelledPaymentInfo are bound above, which it
            // needs. The All title and position 0 match the first tab.
            configureTxtPaymentInfo(LoginActivity.getStringResources().getString(R.string.All),0)
            fab.visibility = View.GONE
            initScreenTextsMarketPos()

            // Print starts dimmed and disabled when the cash printer type is exactly the text "NO
            // Printer_Cash".
            if(AppData.printerTypeCash.equals("NO Printer_Cash")){
                btnPrint.isEnabled = false
                btnPrint.alpha = 0.5f
            }
            else{
                btnPrint.isEnabled = true
                btnPrint.alpha = 1f
            }

            // AppData.user must be set before the permission checks below read its id, so it is
            // restored from the LAST_USERNAME setting when missing.
            if (AppData.user == null) {
                val userName = settingsService.getValue("LAST_USERNAME")
                AppData.user = userService.getUser(userName)
            }


            if (AppData.screenSize < AppData.screenSizeLimit) {
                val shareUrl: ImageButton = rootView.findViewById(R.id.imgShareUrl)
                fab = rootView.findViewById(R.id.fab)
                mLayout = rootView.findViewById(R.id.sliding_layout)

                val btnfilter: ImageButton = rootView.findViewById(R.id.imgFilter)
                mLayout.addPanelSlideListener(object  : SlidingUpPanelLayout.PanelSlideListener {
                    override fun onPanelSlide(panel: View, slideOffset: Float) {

                    }

                    // Collapsing the panel sets fragmentPos to 0, clears the detail, clicks back
                    // and disables dragging until the next order opens it. Any other state sets
                    // fragmentPos to 1000.
                    override fun onPanelStateChanged(panel: View, previousState: PanelState, newState: PanelState) {
                        if (newState === COLLAPSED) {
                            CashRegisterActivity.fragmentPos=0

                            clearScreen()
                            btnCancelActive.performClick()
                            mLayout.isEnabled = false


                        } else {
                            CashRegisterActivity.fragmentPos=1000

                        }
                    }
                })
                // The panel starts disabled. displayOrderDetail and the Getir and YS callbacks
                // enable and expand it.
                mLayout.isEnabled = false
                // The tutorial starts only on small screens with isActiveOrderTutorial "true", a
                // REPOS flavor and more than seven orders.
                if(AppData.screenSize < AppData.screenSizeLimit && AppData.isActiveOrderTutorial.equals("true")  && (Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.REPOS.description == "kitchen") &&orderService.getOrderList().size>7){
                    runUserTutorialActiveOrders(rootView)
                }
                shareUrl.setOnClickListener(ShareUrlClickListener(this))
                btnfilter.setOnClickListener(FilterClickListener(this))

            }
            llmap.setOnClickListener(MapClickListener(this))
            imgmap.setOnClickListener(ImgMapClickListener(this))
            shareAdisc.setOnClickListener(ShareClickListener(this))
            fab.setOnClickListener(FabClickListener(this))
            initiliazeOrderInfosView()
            btnPrint.setOnClickListener(PrintClickListener(this))
            btnbackGetirYS.setOnClickListener(BackGetirYSClickListener(this))

            // AppData.sortingType starts at 1, the value the first spinner option also selects.
            AppData.sortingType = 1
            // The user list is loaded once here. Users added later do not appear in edit-history
            // names until the view is created again.
            userList = userService.userList
            sortingTypes = resources.getStringArray(R.array.sortingTypes)
            selectedSortingType = spinner.selectedItem.toString()
            ActiveOrderSamplePagerItem().registerObserver(this)
            CashRegisterActiveOrdersDisplayAdapter(orderService).registerObserver(this)
            USBPrinter().registerObserver(this)
            // In the WAITER flavor the shared AppData.mCashSyncObservers list is emptied and holds
            // only this fragment. An instance registered before stops receiving sync events.
            if (Constants.FlavorType.WAITER.description == "kitchen") {
                CloudUserSyncRepository(requireContext())
                val mCashObserver: MutableList<CashSyncObserver> = AppData.mCashSyncObservers
                mCashObserver.clear()
                mCashObserver.add(this)

            }
            else{
                // Other flavors register through an OrderRepository, so onDataChangedFromSync is
                // reached through that path instead of the shared list.
                val mOrderRepository = OrderRepository(requireContext(), recordDbOperationService)
                mOrderRepository.registerObserver(this)
            }

            GetirSamplePagerItem().registerObserver(this)
            YemekSepetiSamplePagerItem().registerObserver(this)

            // A Spinner also reports its initial selection through onItemSelected after layout, so
            // this code runs once when the screen first appears.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
                    log.info("CashRegisterActiveOrders-> spnSortingType.onItemSelected")
                    selectedSortingType = arg0!!.getItemAtPosition(position) as String
                    try {
                        if (selectedSortingType.equals(sortingTypes.get(0))) {
                            AppData.sortingType = 1
                            // Option 0 reverses orderList in place. refreshLists then reloads
                            // orderList from the service, replacing the reversed contents.
                            Collections.reverse(orderList)
                        } else if (selectedSortingType.equals(sortingTypes.get(1))) {
                            AppData.sortingType = 0
                        } else if (selectedSortingType.equals(sortingTypes.get(2))) {
                            AppData.sortingType = 2
                        } else if (selectedSortingType.equals(sortingTypes.get(3))) {
                            AppData.sortingType = 3
                        }
                        // The pager is refreshed before the list reload, and its pages are
                        // recreated because the adapter returns POSITION_NONE.
                        adapter.notifyDataSetChanged()
                        refreshLists()
                    } catch (e: Throwable) {
                        log.error("ERROR: " + Util.getErrorAndShowMsg(e, activity))
                    }
                }

                override fun onNothingSelected(arg0: AdapterView<*>?) {
                    log.info("CashRegisterActiveOrders-> spnSortingType.onNothingSelected")
                    selectedSortingType = sortingTypes.get(0)
                }
            }

            // Without EDIT_ORDERS the button is hidden and gets no click listener. Making it
            // visible later does nothing when pressed, and CANCEL_ORDERS is handled the same way
            // below.
            if (!userService.isUserAuthorized(UserAuthorizations.EDIT_ORDERS.code, AppData.user.id)) {
                btnEditOrder.visibility = View.INVISIBLE
            } else {
                btnEditOrder.setOnClickListener(EditOrderClickListener(this))
            }
            if (!userService.isUserAuthorized(
                            UserAuthorizations.CANCEL_ORDERS.code,
                            AppData.user.id
                    )
            ) {
                btnCancelOrderActive.visibility = View.INVISIBLE
            } else {
                btnCancelOrderActive.setOnClickListener(CancelOrderClickListener(this))
            }

            btnCancelActive.setOnClickListener (CancelActiveClickListener(this))

            // Replaces the global AppData.tableRefreshHandler with one on the main looper that
            // dispatches to TableRefreshCallback for this fragment.
            AppData.tableRefreshHandler = Handler(Looper.getMainLooper(), TableRefreshCallback(this))

                // The flag is cleared after use, so the trace dialog opens only once per time it
                // is set.
                if (AppData.isOnlineTraceOrderEnable) {
                    if (FirebaseAuth.getInstance() != null) {
                        openOnlineTraceDialog()
                    }
                    AppData.isOnlineTraceOrderEnable = false

                }

        } catch (e: Throwable) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, activity))
        }
        return rootView
    }

    /**
     * In the BUPOS flavors the buttons, field titles and header use sale wording instead of order
     * wording. Other flavors keep the layout's texts.
     */
    fun initScreenTextsMarketPos() {
        if(Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen"||Constants.FlavorType.BUPOS.description == "kitchen") {
            btnEditOrder.text = LoginActivity.getStringResources().getString(R.string.Sale_Edit)
            btnCancelOrderActive.text = LoginActivity.getStringResources().getString(R.string.Sale_Cancel)
            tvOrderer.text = LoginActivity.getStringResources().getString(R.string.Sale_User)
            tvOrderType.text = LoginActivity.getStringResources().getString(R.string.Sale_Type)
            tvOrderNote.text = LoginActivity.getStringResources().getString(R.string.Sale_Note)
            tvOrderAddress.text = LoginActivity.getStringResources().getString(R.string.Sale_Address)
            tvOrderStateTitle.text = LoginActivity.getStringResources().getString(R.string.Sale_State)
            txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Sale_Info)
        }
    }
    /**
     * Builds a three-step tutorial: a centred welcome, a prompt on the order pager, and a centred
     * closing prompt. Steps do not dismiss or finish themselves, so the step listeners and
     * onDataChanged advance them. The sequence is stored in the companion and its first prompt is
     * shown.
     */
    fun runUserTutorialActiveOrders(rootView: View) {
        val width = requireActivity().resources.displayMetrics.widthPixels
        val height = activity!!.resources.displayMetrics.heightPixels
        val params = Bundle()
        params.putBoolean("state", true)
        // Logs the tutorial_orders_start analytics event with a state parameter of true before any
        // prompt is shown.
        FirebaseAnalytics.getInstance(activityContext!!).logEvent("tutorial_orders_start", params)

        val msActiveOrders = MaterialTapTargetSequence()
        msActiveOrders.addPrompt(MaterialTapTargetPrompt.Builder(activity!!)
                .setTarget(width / 2F, height / 2F)
                .setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders1) + LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders2))
                .setPrimaryTextSize(resources.getDimension(R.dimen._16sdp))
                .setPrimaryTextColour(resources.getColor(R.color.White))
                .setMaxTextWidth(resources.getDimension(R.dimen._200sdp))
                .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialLoginLetsGo) + LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders4))
                .setSecondaryTextSize(resources.getDimension(R.dimen._20sdp))
                .setSecondaryTextColour(resources.getColor(R.color.White))
                .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPrimaryTextTypeface(AppData.typeface)
                .setSecondaryTextTypeface(AppData.typeface)
                .setAutoDismiss(false)
                .setBackButtonDismissEnabled(false)
                .setAutoFinish(false)
                .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setTextPadding(100F)
                .setBackgroundColour(resources.getColor(R.color.transblack))
                .setCaptureTouchEventOutsidePrompt(true)
                .setCaptureTouchEventOnFocal(true)
                .setPromptStateChangeListener(TutorialStepOneListener(this))
        )
        msActiveOrders.addPrompt(MaterialTapTargetPrompt.Builder(activity!!)
                .setTarget(rootView.findViewById(R.id.view_pager_active_orders))
                .setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders5) + LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders6))
                .setPrimaryTextSize(resources.getDimension(R.dimen._14sdp))
                .setPrimaryTextColour(resources.getColor(R.color.White))
                .setMaxTextWidth(resources.getDimension(R.dimen._220sdp))
                .setSecondaryTextTypeface(AppData.typeface)
                .setPrimaryTextTypeface(AppData.typeface)
                .setAutoDismiss(false)
                .setBackButtonDismissEnabled(false)
                .setAutoFinish(false)
                .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setBackgroundColour(resources.getColor(R.color.transblack))
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(TutorialStepTwoListener(this))
        )
        msActiveOrders.addPrompt(MaterialTapTargetPrompt.Builder(activity!!)
                .setTarget(width / 2F, height / 2F)
                .setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders7))
                .setPrimaryTextSize(resources.getDimension(R.dimen._16sdp))
                .setPrimaryTextColour(resources.getColor(R.color.White))
                .setMaxTextWidth(resources.getDimension(R.dimen._220sdp))
                .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders8) + LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders9) + LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders10))
                .setSecondaryTextSize(resources.getDimension(R.dimen._18sdp))
                .setSecondaryTextColour(resources.getColor(R.color.White))
                .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPrimaryTextTypeface(AppData.typeface)
                .setSecondaryTextTypeface(AppData.typeface)
                .setAutoDismiss(false)
                .setBackButtonDismissEnabled(false)
                .setAutoFinish(false)
                .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                .setBackgroundColour(resources.getColor(R.color.transblack))
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(TutorialStepThreeListener(this))
        )
        // Stored in the companion so that onDataChanged and showTutorialCancelDialog can reach the
        // same sequence.
        CashRegisterActiveOrders.msActiveOrders = msActiveOrders
        msActiveOrders.get(0).show()
    }
    /**
     * Reloads orderList from orderService.getOrderList. An error is printed and leaves the list as
     * displayMealTableList left it.
     */
    fun refreshLists() {
        log.info("CashRegisterActiveOrders-> refreshLists")
        try {
            displayMealTableList(orderService.getOrderList())
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        CashRegisterActivity.lastClickTime = System.currentTimeMillis()
    }
    /**
     * Attaches the pager adapter, recomputes the summary on page selection, clears the detail when
     * a swipe settles, links the tab strip and, on small screens, catches the back key.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log.info("CashRegisterActiveOrders-> onViewCreated Started")
        try {
            mViewPager = view.findViewById(R.id.view_pager_active_orders)
            adapter = YemekSecFragmentPagerAdapter(childFragmentManager)
            mViewPager.adapter = adapter
            mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
                override fun onPageSelected(position: Int) {
                    // The page's tab title chooses the filter in configureTxtPaymentInfo, and the
                    // position is used by the sale flavors' query.
                    configureTxtPaymentInfo(mTabs.get(position).mTitle.toString(), position)
                    mViewPagerPosition = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // The detail panel is cleared once a swipe settles.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {

                        clearScreen()
                    }
                }
            })

            val slidingTabLayout  : SlidingTabLayout = view
                    .findViewById(R.id.sliding_tabs_active_orders)
            slidingTabLayout.setViewPager(mViewPager)
            // Colors come from the mTabs entry at the same position, so mTabs and the adapter's
            // tab count must agree.
            slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
                override fun getIndicatorColor(position: Int): Int {
                    return mTabs.get(position).mIndicatorColor
                }

                override fun getDividerColor(position: Int): Int {
                    return mTabs.get(position).mDividerColor
                }
            })
        } catch (e: Throwable) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, activity))
        }
        if(AppData.screenSize < AppData.screenSizeLimit) {
            // The root view is made focusable and given focus so that its key listener receives
            // the back key.
            requireView().isFocusableInTouchMode = true
            requireView().requestFocus()
            requireView().setOnKeyListener(OnBackKeyListener(this))
        }
    }

    /**
     * Records the selection and draws it. During the tutorial, selecting an order while prompt 1
     * is showing moves the sequence to prompt 2.
     */
    override fun onDataChanged(order: Order, pocketOrder: PocketOrder?, orderMealList: List<Order.OrderMeal>) {
        log.info("CashRegisterActiveOrders-> onDataChanged-> displayOrderDetail(order,pocketOrder,orderMealList)")
        orderselected=order
        pocketOrderselected=pocketOrder
        displayOrderDetail(order, orderMealList)
        CashRegisterActivity.lastClickTime = System.currentTimeMillis()
        if (promptCOuntActiveOrders == 1  && AppData.screenSize < AppData.screenSizeLimit && AppData.isActiveOrderTutorial.equals("true") && (Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.REPOS.description == "kitchen")) {
            promptCOuntActiveOrders++
            CashRegisterActiveOrders.msActiveOrders!!.get(1).dismiss()
            CashRegisterActiveOrders.msActiveOrders!!.get(2).show()
        }
    }

    /**
     * Passes the pending printer action to USBPrinter.printAfterPermissionGranted.
     */
    override fun onDataChangedForPrinterPermission(action: String?) {
        USBPrinter.printAfterPermissionGranted(activity, action)

    }

    /**
     * Shows a GetirOrder in the shared second container with the courier row visible and the
     * regular container hidden. Prices are shown as stored, in main units and without the division
     * by 100 used for local orders.
     */
    override fun onDataChangedFromGetir(order: GetirOrder) {
        log.info("CashRegisterActiveOrders -> onDataChangedFromGetir")
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.isEnabled = true
            mLayout.panelState = EXPANDED
            llInfo.background = LoginActivity.getStringResources().getDrawable(
                    R.drawable.white_rectangle, Dagger2Application.get()
                    .theme
            )
            txt_active_orders_info.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        ll_active_visibility_getir_ys.visibility= View.VISIBLE
        ll_active_visibility.visibility=View.GONE

        llcourierGetirYS.visibility= View.VISIBLE

        txt_active_orders_info.text = getString(R.string.Order) +" "+ order.confirmationId + " " + getString(R.string.Info)


        txtOrderNoGetirYS.text= order.confirmationId
        txtOrderDateGetirYS.text= order.checkoutDate
        // The note is the client note followed by one "**" line for each flag equal to 1. With
        // note "x" and both flags set, it reads x, then the getirorderNote3 line, then the
        // getirorderNote2 line. With no note and no flags it shows "--".
        if(order.clientNote!=null){
            if(order.isEcoFriendly==1 && order.doNotKnock==1) {
                txtOrderNoteGetirYS.text = order.clientNote + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote3) + "\n**" + LoginActivity
                        .getStringResources().getString(R.string.getirorderNote2)
            }else if(order.isEcoFriendly!=1 && order.doNotKnock==1){
                txtOrderNoteGetirYS.text = order.clientNote + "\n**"  + LoginActivity.getStringResources().getString(R.string.getirorderNote2)
            }else if(order.isEcoFriendly==1 && order.doNotKnock!=1){
                txtOrderNoteGetirYS.text = order.clientNote + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote3)
            }else{
                txtOrderNoteGetirYS.text = order.clientNote
            }
        }
        else{
            if(order.isEcoFriendly==1 && order.doNotKnock==1) {
                txtOrderNoteGetirYS.text = LoginActivity.getStringResources().getString(R.string.getirorderNote3) + "\n**" + LoginActivity
                        .getStringResources().getString(R.string.getirorderNote2)
            }else if(order.isEcoFriendly!=1 && order.doNotKnock==1){
                txtOrderNoteGetirYS.text =  "**"+LoginActivity.getStringResources().getString(R.string.getirorderNote2)
            }else if(order.isEcoFriendly==1 && order.doNotKnock!=1){
                txtOrderNoteGetirYS.text = "**"+ LoginActivity.getStringResources().getString(R.string.getirorderNote3)
            }else{
                txtOrderNoteGetirYS.text = "--"
            }
        }
        // deliveryType 1 gets deliverType1, and any other value gets deliverType2.
        if (order.deliveryType == 1)
            txtDeliverTypeGetirYS.text= LoginActivity.getStringResources().getString(R.string.deliverType1)
        else
            txtDeliverTypeGetirYS.text= LoginActivity.getStringResources().getString(R.string.deliverType2)
        txtPaymentMethodGetirYS.text= order.paymentMethodText
        if(order.getirOrderClient.address!=null){
            txtAdressGetirYS.text=
                    order.getirOrderClient.address+" "+ LoginActivity.getStringResources().getString(R.string.aptNo)+" "+
                            order.getirOrderClient.aptno+" "+ LoginActivity.getStringResources().getString(R.string.kat)+" "+
                            order.getirOrderClient.floor+" "+ LoginActivity.getStringResources().getString(R.string.daireNo)+" "+
                            order.getirOrderClient.doorno

        }

        txtNameGetirYS.text= order.getirOrderClient.name
        txtPhoneGetirYS.text= order.getirOrderClient.clientphonenumber
        if(order.isScheduled==1){
            llschOrderGetirYS.visibility= View.VISIBLE
            txtSchDateGetirYS.text= order.scheduledDate
        }
        else{
            llschOrderGetirYS.visibility= View.GONE
        }

        // Each listed status code maps to its own label. A status not listed leaves the field's
        // previous text.
        if(order.status== GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus325)
        else if(order.status== GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus350)
        else if(order.status== GetirConstants.OrderStatus.APPROVAL_PENDING.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus400)
        else if(order.status== GetirConstants.OrderStatus.PREPARING.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus500)
        else if(order.status== GetirConstants.OrderStatus.PREPARED.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus550)
        else if(order.status== GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus600)
        else if(order.status== GetirConstants.OrderStatus.COURIER_ON_THE_WAY.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus700)
        else if(order.status== GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus800)
        else if(order.status== GetirConstants.OrderStatus.DELIVERED.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus900)
        else if(order.status== GetirConstants.OrderStatus.CANCELLED_BY_ADMIN.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus1500)
        else if(order.status== GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.code) txtOrderSateGetirYS.text= LoginActivity.getStringResources().getString(
                R.string.getirOrderStatus1600)

        txtSubTotalPriceGetirYS.text= order.totalPrice.toString()+" " + AppData.symbollocale
        // A non-zero discounted price shows the discount as the difference: totalPrice 50.0 and
        // totalDiscountedPrice 42.5 show 7.5 and a total of 42.5.
        if(order.totalDiscountedPrice!=0.0){
            llDiscountGetirYS.visibility= View.VISIBLE
            txtDiscountAmountGetirYS.text= (order.totalPrice-order.totalDiscountedPrice).toString()+" " + AppData.symbollocale
            txtTotalPriceGetirYS.text= order.totalDiscountedPrice.toString()+" " + AppData.symbollocale
        }
        else {
            llDiscountGetirYS.visibility= View.INVISIBLE
            txtTotalPriceGetirYS.text = order.totalPrice.toString() + " " + AppData.symbollocale
        }
        val adapterGetirYS = GetirOrderDetailAdapter(
                activity,
                order.getirOrderProducts
        )
        layoutgoneListViewGetirYS.adapter = adapterGetirYS
    }

    /**
     * Always returns false, so the back press is never consumed by this fragment.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Every listed action, "updateEnded" and "1" to "13", clears the detail panel. Any other
     * action is only logged.
     */
    override fun onDataChangedFromSync(action: String) {
        log.info("onDataChangedFromSync action->$action")
        when (action) {
            "updateEnded" -> {
                clearScreen()
            }
            "1" -> {
                clearScreen()
            }
            "2" -> {
                clearScreen()
            }
            "3" -> {
                clearScreen()
            }
            "4" -> {
                clearScreen()
            }
            "5" -> {
                clearScreen()
            }
            "6" -> {
                clearScreen()
            }
            "7" -> {
                clearScreen()
            }
            "8" -> {
                clearScreen()
            }
            "9" -> {
                clearScreen()
            }
            "10" -> {
                clearScreen()
            }
            "11" -> {
                clearScreen()
            }
            "12" -> {
                clearScreen()
            }
            "13" -> {
                clearScreen()
            }
        }
    }


    /**
     * Creates one fragment per mTabs entry. getItemPosition returns POSITION_NONE, so every
     * notifyDataSetChanged call destroys and recreates all pages.
     */
    inner class YemekSecFragmentPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getPageTitle(position: Int): CharSequence? {
            try {
                return mTabs.get(position).mTitle.toString()
            } catch (e: Throwable) {
                log.error(
                        "YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(
                                e,
                                activity
                        )
                )
            }
            // A failure is logged and the title is null.
            return null
        }
        override fun getCount(): Int {
            try {
                return mTabs.size
            } catch (e: Throwable) {
                log.error(
                        "YemekSecFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(
                                e,
                                activity
                        )
                )
            }
            return 0
        }

        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }


        /**
         * Errors are logged and then rethrown.
         */
        override fun getItem(i: Int): Fragment {
            try {
                return mTabs.get(i).createFragment(i)
            } catch (e: Throwable) {
                log.error(
                        "YemekSecFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(
                                e,
                                activity
                        )
                )
                // The pager cannot show a page without a fragment.
                throw e
            }
        }
    }

    /**
     * Shows a YS_Message order in the shared second container. The schedule and courier rows are
     * hidden because this path does not fill them, and prices are shown as stored in main units.
     */
    override fun onDataChanged(order: YS_Message.Orders) {
        log.info("CashRegisterActiveOrders -> onDataChangedFromGetir")
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.isEnabled = true
            mLayout.panelState = EXPANDED
            llInfo.background = LoginActivity.getStringResources().getDrawable(
                    R.drawable.white_rectangle, Dagger2Application.get()
                    .theme
            )
            txt_active_orders_info.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }


        ll_active_visibility_getir_ys.visibility = View.VISIBLE
        ll_active_visibility.visibility = View.GONE

        llschOrderGetirYS.visibility = View.GONE
        llcourierGetirYS.visibility = View.GONE

        txt_active_orders_info.text = LoginActivity.getStringResources().getString(R.string.Order) + " " + order.Id + " " + getString(R.string.Info)


        txtOrderNoGetirYS.text = order.Id
        txtOrderDateGetirYS.text = order.DeliveryTime
        txtOrderNoteGetirYS.text = order.OrderNote
        // The payment method name comes from yemekSepetiService, looked up by the order's
        // PaymentMethodId.
        val paymentType = yemekSepetiService.getPaymentMethod(order.PaymentMethodId)
        txtPaymentMethodGetirYS.text = paymentType.Name
        txtNameGetirYS.text = order.CustomerName
        txtPhoneGetirYS.text = order.CustomerPhone
        txtAdressGetirYS.text = order.Address + " " + order.Region + "/" + order.City

        if (order.state.equals(YS_Constants.OrderState.New.description)) {
            txtOrderSateGetirYS.text = LoginActivity.getStringResources().getString(R.string.orderStateNew)
        } else if (order.state.equals(YS_Constants.OrderState.Accepted.description)) {
            txtOrderSateGetirYS.text = LoginActivity.getStringResources().getString(R.string.orderStateAccepted)
        } else if (order.state.equals(YS_Constants.OrderState.Rejected.description)) {
            txtOrderSateGetirYS.text = LoginActivity.getStringResources().getString(R.string.orderStateRejected)
        } else if (order.state.equals(YS_Constants.OrderState.Cancelled.description)) {
            txtOrderSateGetirYS.text = LoginActivity.getStringResources().getString(R.string.orderStateCancelled)
        } else if (order.state.equals(YS_Constants.OrderState.OnDelivery.description)) {
            txtOrderSateGetirYS.text = LoginActivity.getStringResources().getString(R.string.orderStateOnDelivery)
        } else if (order.state.equals(YS_Constants.OrderState.Delivered.description)) {
            txtOrderSateGetirYS.text = LoginActivity.getStringResources().getString(R.string.orderStateDelivered)
        }

        txtSubTotalPriceGetirYS.text = order.OrderTotal.toString() + " " + AppData.symbollocale
        // A ChangeInTotal other than the text "0" counts as a discount. OrderTotal 60.0 and
        // ChangeInTotal "5" show a discount of 5 and a total of 55.0.
        if (!order.ChangeInTotal.equals("0")) {
            llDiscountGetirYS.visibility = View.VISIBLE
            txtDiscountAmountGetirYS.text = order.ChangeInTotal.toString() + " " + AppData.symbollocale
            val  totalPrice : Double = order.OrderTotal - order.ChangeInTotal.toString().toDouble()
            txtTotalPriceGetirYS.text = totalPrice.toString() + " " + AppData.symbollocale
        } else {
            llDiscountGetirYS.visibility = View.INVISIBLE
            txtTotalPriceGetirYS.text = order.OrderTotal.toString() + " " + AppData.symbollocale
        }
        val orderProducts = ArrayList<YS_Message.Orders.Products>()
        val orderProductsSubGroups = ArrayList<YS_Message.Orders.Products>()
        // Products with ParentIndex "0" are top-level lines. All others are passed separately as
        // sub-items for the adapter to place under their parents.
        for (products in order.productsArrayList) {
            if (products.ParentIndex.equals("0"))
                orderProducts.add(products)
            else
                orderProductsSubGroups.add(products)
        }
        val adapterYS = CashYemekSepetiDisplayOrderDetailAdapter(
                activity,
                orderProducts,
                orderProductsSubGroups
        )
        layoutgoneListViewGetirYS.adapter = adapterYS
    }

    /**
     * Binds the second detail container's views. onCreateView calls it before the Getir/YS back
     * button gets its listener, and it must run before any Getir or YS callback.
     */
    fun initGetirYSOrderDetailViews(rootView: View) {
        this.ll_active_visibility_getir_ys = rootView.findViewById(R.id.ll_active_visibility_getir_ys)
        this.llschOrderGetirYS = rootView.findViewById(R.id.llschOrderGetirYS)
        this.llDiscountGetirYS = rootView.findViewById(R.id.llDiscountGetirYS)
        this.txtOrderNoGetirYS = rootView.findViewById(R.id.txtOrderNoGetirYS)
        this.txtOrderDateGetirYS = rootView.findViewById(R.id.txtOrderDateGetirYS)
        this.txtOrderNoteGetirYS = rootView.findViewById(R.id.txtOrderNoteGetirYS)
        this.txtDeliverTypeGetirYS = rootView.findViewById(R.id.txtDeliverTypeGetirYS)
        this.txtPaymentMethodGetirYS = rootView.findViewById(R.id.txtPaymentMethodGetirYS)
        this.txtAdressGetirYS = rootView.findViewById(R.id.txtAdressGetirYS)
        this.txtNameGetirYS = rootView.findViewById(R.id.txtNameGetirYS)
        this.txtPhoneGetirYS = rootView.findViewById(R.id.txtPhoneGetirYS)
        this.txtSchDateGetirYS = rootView.findViewById(R.id.txtSchDateGetirYS)
        this.txtOrderSateGetirYS = rootView.findViewById(R.id.txtOrderSateGetirYS)
        this.txtSubTotalPriceGetirYS = rootView.findViewById(R.id.txtSubTotalPriceGetirYS)
        this.txtDiscountAmountGetirYS = rootView.findViewById(R.id.txtDiscountAmountGetirYS)
        this.txtTotalPriceGetirYS = rootView.findViewById(R.id.txtTotalPriceGetirYS)
        this.layoutgoneListViewGetirYS = rootView.findViewById(R.id.layoutgoneListViewGetirYS)
        this.btnbackGetirYS = rootView.findViewById(R.id.btnbackGetirYS)
        this.llcourierGetirYS = rootView.findViewById(R.id.llcourierGetirYS)

    }

}
