/*
 * Shows tables by category in a tabbed pager; tapping a table either opens a quick-order screen
 * for an empty table or loads its open order and shows items, totals, discount, tax, payments and
 * edit history. The fragment joins AppData observer lists in onCreate and leaves them in
 * onDestroy, so table taps, partial-payment changes, printer permission and cloud sync events
 * reach its overridden callbacks. Text watchers parse the cash, credit and ticket fields into the
 * companion's shared amounts, which getOrderData passes to TableOrdersPresenter, the handler of
 * most buttons. onCreate fetches services, onCreateView binds views and onViewCreated builds the
 * pager, in that required order.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CashTableObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.OnlineSystemServiceForeground.ControlRezerveTable
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.PriceInfo
import com.fenmeria.model.ReposException
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableModel
import com.fenmeria.services.CustomerService
import com.fenmeria.services.OrderService
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ReviewHelper
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.fenmeria.util.printer.USBPrinter
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TableOrdersFragment : Fragment(),
    CashTableObserver,
    IOnBackPressed,
    ControlRezerveTable,
    CashPartialObserver,
    YouTubePlayer.OnInitializedListener,
    PrinterObserver,
    CloudSyncObserver
{
    // Filled in onCreate from ReviewHelper().decrypt on a stored constant, and passed again to the
    // player fragment's initialize call when setup throws inside onInitializationSuccess.
    var YOUTUBE_API_KEY: String? = null
    // onCreate sets the lateinit service fields below and onCreateView sets the view fields.
    // Reading one before its lifecycle step throws UninitializedPropertyAccessException, so any
    // new caller of these methods must run after onCreateView has finished.
    lateinit var btnAddOrder: Button
    lateinit var btnBackPartial: Button
    lateinit var btnCancelActive: Button
    lateinit var btnCancelActiveMerge: Button
    lateinit var btnCashPayment: ImageView
    lateinit var btnCashPaymentPartial: ImageView
    lateinit var btnCompleteOrder: Button
    lateinit var btnCreditPayment: ImageView
    lateinit var btnCreditPaymentPartial: ImageView
    lateinit var btnDiscount: Button
    lateinit var btnGetOrder: Button
    lateinit var btnMealPlugPayment: ImageView
    lateinit var btnMealPlugPaymentPartial: ImageView
    lateinit var btnPay: Button
    lateinit var btnPayPartial: Button
    lateinit var btnSaleTax: Button
    lateinit var btnTableCancelPayment: Button
    lateinit var btnThreeDots: LinearLayout
    lateinit var btn_print: Button
    lateinit var btngoMasterTable: Button
    lateinit var changeTableButton: Button
    lateinit var customerService: CustomerService
    lateinit var discountActiveprice: TextView
    lateinit var fabDown: FloatingActionButton
    lateinit var fabtable: FloatingActionButton
    lateinit var flOnlineOrderHelpVideo: FrameLayout
    lateinit var fragment: Fragment
    lateinit var imgBtnChangeView: ImageButton
    lateinit var imgBtnTableSize: ImageButton
    lateinit var imgCancelTax: ImageView
    // Table whose order was last opened, either the tapped occupied or linked table or the master
    // reached through the go-to-master button. getOrderData copies it into OrderData.table, so it
    // stays null until a table with an order has been opened.
    var lastTableModel: TableModel? = null
    lateinit var layoutgoneListView: ListView
    lateinit var llCash: LinearLayout
    lateinit var llCashPartial: LinearLayout
    lateinit var llCashPayment: LinearLayout
    lateinit var llCashPaymentPartial: LinearLayout
    lateinit var llChangePayment: LinearLayout
    lateinit var llChangePaymentPartial: LinearLayout
    lateinit var llCreditPayment: LinearLayout
    lateinit var llCreditPaymentPartial: LinearLayout
    lateinit var llDisRef: LinearLayout
    lateinit var llDiscountLine: LinearLayout
    lateinit var llEditHis: LinearLayout
    lateinit var llGuestNumber: LinearLayout
    lateinit var llInfo: LinearLayout
    lateinit var llLinkedTableButtons: ConstraintLayout
    lateinit var llMealPlug: LinearLayout
    lateinit var llMealPlugPartial: LinearLayout
    lateinit var llOrderInfo: LinearLayout
    lateinit var llOrderNote: LinearLayout
    lateinit var llPaymentInfo: LinearLayout
    lateinit var llRemainPayment: LinearLayout
    lateinit var llRemainPaymentPartial: LinearLayout
    lateinit var llTablePayment: LinearLayout
    lateinit var llTableRight: LinearLayout
    lateinit var llTableSize: LinearLayout
    lateinit var llTableView: LinearLayout
    lateinit var llTaxLine: LinearLayout
    lateinit var llTicketPayment: LinearLayout
    lateinit var llTicketPaymentPartial: LinearLayout
    lateinit var llTotalPayment: LinearLayout
    lateinit var ll_active_visibility: CoordinatorLayout
    lateinit var llcredit: LinearLayout
    lateinit var llcreditPartial: LinearLayout
    lateinit var llgoneDis: LinearLayout
    lateinit var llgoneDistotal: LinearLayout
    lateinit var llgoneTax: LinearLayout
    lateinit var lloptions: LinearLayout
    lateinit var llpartial: LinearLayout
    lateinit var lltableButtons: ConstraintLayout
    // Found only when the phone layout is in use. On tablets it stays null, so every use is
    // guarded by a phone or tablet check, and the phone-only paths dereference it with !!.
    @JvmField
    var mLayout: SlidingUpPanelLayout? = null
    lateinit var mViewPager: ViewPager
    var mYoutubePlayerFragment: YouTubePlayerSupportFragment? = null
    // Order of the table under review. For a linked table it is the master table's order.
    // calculateTaxAmount, the partial onDataChanged and the tax button dereference it with !!, so
    // they need a table to have been opened first.
    var mainOrder: Order? = null
    lateinit var mergeTableButton: Button
    lateinit var orderService: OrderService
    lateinit var partialPaymentAdapter: TableOrdersPartialPaymentAdapter
    lateinit var partiallistview: ListView
    // Set by displayOrderDetail to the table being shown and read right after to choose between
    // the linked-table and master-table button layouts.
    lateinit var previousTableModel: TableModel
    lateinit var price_info: TextView
    // Non-null while a table's detail is open. clearScreen resets it, the sliding panel listener
    // checks it before returning to the list, and onDataChangedFromCloudSync uses it to choose
    // between refreshing the list and warning about the open table.
    var reviewedTable: TableModel? = null
    lateinit var rezervationService: RezervationServiceImpl
    // Last table reported through onDataChanged. The go-to-master button replaces it with the
    // master table.
    lateinit var selectedtable: TableModel
    lateinit var settingsService: SettingsService
    lateinit var splitTableButton: Button
    lateinit var tableCategoryService: TableCategoryServiceImpl
    lateinit var tableInfoTop: TextView
    lateinit var tableOrdersPresenter: TableOrdersPresenter
    lateinit var tableService: TableService
    lateinit var textInfo: TextView
    lateinit var totalAfterDisPrice: TextView
    lateinit var totalPerCount: TextView
    lateinit var totalPrice: TextView
    lateinit var totalPrice1: TextView
    // Each payment method has an integer EditText and a decimal EditText. checkTextChangeListener
    // reads each pair together, and the Partial pairs feed checkTextChangeListenerPartial in the
    // same way.
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCashPaymentAmountDecimalPartial: EditText
    lateinit var tvCashPaymentAmountPartial: EditText
    lateinit var tvChangePayment: TextView
    lateinit var tvChangePaymentPartial: TextView
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmountDecimalPartial: EditText
    lateinit var tvCreditPaymentAmountPartial: EditText
    lateinit var tvDiscount: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var tvRemainPaymentPartial: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var tvTaxAmountPayment: TextView
    lateinit var tvTaxName: TextView
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvTicketPaymentAmountDecimal: EditText
    lateinit var tvTicketPaymentAmountDecimalPartial: EditText
    lateinit var tvTicketPaymentAmountPartial: EditText
    lateinit var tvTotalAccount: TextView
    lateinit var tvTotalPayment: TextView
    lateinit var tvTotalPaymentPartial: TextView
    lateinit var tvtotal: TextView
    lateinit var txtCashSeperator: TextView
    lateinit var txtCreditSeperator: TextView
    lateinit var txtNumberOfCustomers: TextView
    lateinit var txtOrderNote: TextView
    lateinit var txtOrderType: TextView
    lateinit var txtPersonCount: TextView
    lateinit var txtTableName: TextView
    lateinit var txtTicketPayment: TextView
    lateinit var txtTicketPaymentPartial: TextView
    lateinit var txtTicketSeperator: TextView
    lateinit var txt_active_completed_time: TextView
    lateinit var txt_active_user_name: TextView
    lateinit var txt_dis_ref: TextView
    lateinit var userService: UserService
    var youTubePlayerMain: YouTubePlayer? = null
    // One entry per table category, filled in onCreate. The pager adapter takes its page count,
    // titles and fragments from this list, and the tab colorizer indexes into it, so it must be
    // filled before onViewCreated attaches the adapter.
    val mTabs = ArrayList<TableOrdersContentFragment.SamplePagerItem>()
    // Master of the linked table shown last, set by displayOrderDetail. The go-to-master button
    // dereferences it with !!, so that button only works after a linked table has been displayed.
    var masterTableforgo: TableModel? = null
    val auth: FirebaseAuth = FirebaseAuth.getInstance()
    val tableorderlistfordelete = ArrayList<Any>()

    // The integer and decimal fields are joined and scaled by the length of the decimal part
    private fun checkTextChangeListener(
        amountText: EditText,
        decimalText: EditText,
        paymentType: Int,
        totalView: TextView,
        changeView: TextView,
        remainView: TextView
    ) {
        // Empty fields count as "00", and a one-digit decimal is padded on the right, so a typed
        // "5" means fifty hundredths, not five.
        var amount = amountText.text.toString()
        var decimal = decimalText.text.toString()
        if (amount.isEmpty()) {
            amount = "00"
        }
        if (decimal.isEmpty()) {
            decimal = "00"
        }
        if (decimal.length == 1) {
            decimal = decimal + "0"
        }
        // Both parts are turned into ASCII digits and joined into one digit string. For example,
        // amount "12" and decimal "5" give "1250", which becomes 12.50 after the division by 100
        // below.
        val digits = replaceNonstandardDigits(amount) + replaceNonstandardDigits(decimal)
        if (digits.isNotEmpty()) {
            // A three-digit decimal part is read as thousandths: "12" and "345" give "12345" /
            // 1000 = 12.345. Any other decimal length is divided by 100.
            if (decimal.length == 3) {
                // Payment type 1 is cash, 2 is credit and 3 is ticket. Only the matching companion
                // field changes; the other two keep their last values, so the sums below always
                // cover all three methods.
                when (paymentType) {
                    1 -> cashPaymentAmount = digits.toDouble() / 1000.0
                    2 -> creditPaymentAmount = digits.toDouble() / 1000.0
                    3 -> ticketPaymentAmount = digits.toDouble() / 1000.0
                }
            } else {
                when (paymentType) {
                    1 -> cashPaymentAmount = digits.toDouble() / 100.0
                    2 -> creditPaymentAmount = digits.toDouble() / 100.0
                    3 -> ticketPaymentAmount = digits.toDouble() / 100.0
                }
            }
        }
        // What is still owed is the full price less everything entered so far. For example, price
        // 50 with cash 30 and credit 25 gives -5, which the branch below shows as 5 in change.
        remainingAmoount = Util.FormatDecimalDouble(
            AppData.price - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        )
        // A negative remaining amount is change to give back, shown as a positive number in the
        // change row. A positive remaining amount is shown in the remaining row, and zero shows
        // "-" in both.
        val remaining = remainingAmoount
        if (remaining < 0.0) {
            changeView.text = if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + Util.FormatDecimal(-remaining)
            else Util.FormatDecimal(-remaining) + " " + AppData.symbollocale
            remainView.text = "-"
            llChangePayment.visibility = View.VISIBLE
            llRemainPayment.visibility = View.GONE
        } else {
            if (remaining > 0.0) {
                remainView.text = if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + Util.FormatDecimal(remaining)
                else Util.FormatDecimal(remaining) + " " + AppData.symbollocale
            } else {
                remainView.text = "-"
            }
            changeView.text = "-"
            llChangePayment.visibility = View.GONE
            llRemainPayment.visibility = View.VISIBLE
        }
        // The entered total is shown with the currency symbol on the side given by
        // AppData.isSymbolOnLeft, the same rule used for the change and remaining rows.
        val totalText = StringBuilder()
        if (AppData.isSymbolOnLeft) {
            totalText.append(AppData.symbollocale)
            totalText.append(" ")
            totalText.append(Util.FormatDecimal(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount))
        } else {
            totalText.append(Util.FormatDecimal(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount))
            totalText.append(" ")
            totalText.append(AppData.symbollocale)
        }
        totalView.text = totalText.toString()
    }

    // Parses the amount the same way as checkTextChangeListener, but writes the Partial companion
    // fields and measures them against AppData.partialprice, the price of the items picked for
    // partial payment.
    private fun checkTextChangeListenerPartial(
        amountText: EditText,
        decimalText: EditText,
        paymentType: Int,
        totalView: TextView,
        changeView: TextView,
        remainView: TextView
    ) {
        var amount = amountText.text.toString()
        var decimal = decimalText.text.toString()
        if (amount.isEmpty()) {
            amount = "00"
        }
        if (decimal.isEmpty()) {
            decimal = "00"
        }
        if (decimal.length == 1) {
            decimal = decimal + "0"
        }
        val digits = replaceNonstandardDigits(amount) + replaceNonstandardDigits(decimal)
        if (digits.isNotEmpty()) {
            if (decimal.length == 3) {
                when (paymentType) {
                    1 -> cashPaymentAmountPartial = digits.toDouble() / 1000.0
                    2 -> creditPaymentAmountPartial = digits.toDouble() / 1000.0
                    3 -> ticketPaymentAmountPartial = digits.toDouble() / 1000.0
                }
            } else {
                when (paymentType) {
                    1 -> cashPaymentAmountPartial = digits.toDouble() / 100.0
                    2 -> creditPaymentAmountPartial = digits.toDouble() / 100.0
                    3 -> ticketPaymentAmountPartial = digits.toDouble() / 100.0
                }
            }
        }
        // The remainder is rounded to four decimals after the payments are taken off, so that the
        // floating-point sums do not leave a tiny nonzero remainder. For example, 24.000000001
        // less 24.0 gives exactly 0.
        remainingAmoountPartial = Math.round((Util.FormatDecimalDouble(AppData.partialprice) -
                (cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial)) * 10000.0) / 10000.0
        // Built before the branch from the negated remainder; only the negative case below uses
        // it.
        val changeText = if (AppData.isSymbolOnLeft) {
            AppData.symbollocale + " " + Util.FormatDecimal(-remainingAmoountPartial)
        } else {
            Util.FormatDecimal(-remainingAmoountPartial) + " " + AppData.symbollocale
        }
        val remaining = remainingAmoountPartial
        // The partial rows switch by layout weight rather than visibility. With a height of 0,
        // weight 1 lets a row fill the space and weight 0 shrinks it to nothing, so exactly one of
        // change or remaining takes the room.
        if (remaining < 0.0) {
            changeView.text = changeText
            remainView.text = "-"
            llChangePaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
            llRemainPaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
        } else if (remaining == 0.0) {
            remainView.text = "-"
            changeView.text = "-"
            llChangePaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
            llRemainPaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
        } else {
            val remainText = if (AppData.isSymbolOnLeft) {
                AppData.symbollocale + " " + Util.FormatDecimal(remainingAmoountPartial)
            } else {
                Util.FormatDecimal(remainingAmoountPartial) + " " + AppData.symbollocale
            }
            remainView.text = remainText
            changeView.text = "-"
            llChangePaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
            llRemainPaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
        }
        val totalText = if (AppData.isSymbolOnLeft) {
            AppData.symbollocale + " " + Util.FormatDecimal(cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial)
        } else {
            Util.FormatDecimal(cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial) + " " + AppData.symbollocale
        }
        totalView.text = totalText
    }

    // Sets AppData.taxAmount, taxAmounttoDB and taxAmounttoShow for the full-payment screen and
    // shows or hides the tax line. The price argument is the amount still owed in currency units;
    // the method argument is not read. Every path that skips tax resets all three amounts to 0.
    fun calculateTaxAmount(price: Double, method: String) {
        if (AppData.saleTax != null) {
            val order = mainOrder!!
            if (order.tax != null) {
                // Rebuilds the pre-tax, pre-discount base from stored hundredths: discount added
                // back, positive tax taken off. For example, price 90, discount 1000 and tax 500
                // give 90 + 10 - 5 = 95.
                val dicAmount = (if (order.discount != null && order.discount.amount > 0.0)
                    Util.FormatDecimalDouble(order.discount.amount / 100) + price else price) -
                        (if (order.tax != null && order.tax.amount / 100 > 0.0) order.tax.amount / 100 else 0.0)
                // The tax definition comes from the order's own tax name, falling back to the
                // default sale tax when that name is no longer found.
                if (settingsService.getSaleTaxWithName(order.tax.taxName) != null) AppData.saleTax = settingsService.getSaleTaxWithName(order.tax.taxName)
                else AppData.saleTax = settingsService.getDefaultSaletax()
                // Tax is applied when the user selected it or when it was not canceled; only
                // canceled-and-not-selected skips it.
                if ((!AppData.isSaleTaxCanceled && !AppData.isSaleTaxSelected) || AppData.isSaleTaxSelected) {
                    var amount = price
                    // With a discount active the base from above loses the discount. Continuing
                    // the example, 95 - 10 = 85, and a 10 percent tax then gives 8.5.
                    if (AppData.discountAmount > 0.0) {
                        amount = dicAmount - AppData.discountAmount
                    }
                    // An added tax raises the price, so all three amounts get the same value. An
                    // included tax is shown but adds nothing to the price, and it is stored as a
                    // negative value. With 10 percent of 85, that is show 8.5, DB -8.5, taxAmount
                    // 0.
                    if (AppData.saleTax.type == Constants.SaleTaxType.ADDED_TO_PRICE.code) {
                        AppData.taxAmounttoShow = AppData.saleTax.percentage * (amount / 100)
                        AppData.taxAmounttoDB = AppData.saleTax.percentage * (amount / 100)
                        AppData.taxAmount = AppData.saleTax.percentage * (amount / 100)
                    } else {
                        AppData.taxAmounttoShow = AppData.saleTax.percentage * (amount / 100)
                        AppData.taxAmounttoDB = -AppData.saleTax.percentage * (amount / 100)
                        AppData.taxAmount = 0.0
                    }
                    // createTabletPaymentScreenTop reads the row visibilities to pick weights, so
                    // it has to run after the tax line's visibility is set.
                    llTaxLine.visibility = View.VISIBLE
                    createTabletPaymentScreenTop()
                    tvTaxAmountPayment.text = "(" + AppData.saleTax.name + " : " +
                            (if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + Util.FormatDecimal(AppData.taxAmounttoShow)
                            else Util.FormatDecimal(AppData.taxAmounttoShow) + " " + AppData.symbollocale) + ")"
                } else {
                    llTaxLine.visibility = View.INVISIBLE
                    createTabletPaymentScreenTop()
                    AppData.taxAmount = 0.0
                    AppData.taxAmounttoDB = 0.0
                    AppData.taxAmounttoShow = 0.0
                }
            } else {
                llTaxLine.visibility = View.INVISIBLE
                createTabletPaymentScreenTop()
                AppData.taxAmount = 0.0
                AppData.taxAmounttoDB = 0.0
                AppData.taxAmounttoShow = 0.0
            }
        } else {
            llTaxLine.visibility = View.INVISIBLE
            createTabletPaymentScreenTop()
            AppData.taxAmount = 0.0
            AppData.taxAmounttoDB = 0.0
            AppData.taxAmounttoShow = 0.0
        }
    }

    // Frees every table linked to the given table by resetting it to empty with no order, no
    // master and no pending action, saving to the local database only. It runs only when the given
    // table has a master id above 0, and skips the given table itself by matching its name. A
    // failure is printed and swallowed, so tables updated before it stay updated.
    fun cleanLinkedTable(model: TableModel) {
        try {
            if (model.masterTableId > 0L) {
                for (table in tableService.getTableList()) {
                    if (table.masterTableId == model.tableId && table.tableName != model.tableName) {
                        table.statusCode = Constants.MealTableStatusCode.EMPTY.code
                        table.orderId = -1L
                        table.masterTableId = 0L
                        table.prevStatusCode = 0
                        table.actionState = Constants.MealTableActionCode.NONE.code
                        tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Returns the screen to the table list: it hides detail and payment panels, drops the cart and
    // per-order globals, and on phones collapses and disables the sliding panel.
    fun clearScreen() {
        log.info("CashRegisterTableQuickOrder-> clearScreen")
        // Must be cleared before the panel collapse further down. If it were cleared after, the
        // panel listener would see a reviewed table and call clearScreen again.
        reviewedTable = null
        lloptions.visibility = View.GONE
        lloptions.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f)
        textInfo.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f)
        ll_active_visibility.visibility = View.INVISIBLE
        llOrderNote.visibility = View.GONE
        // The discount reference row is detached here; displayOrderDetail adds it back when the
        // next order has a discount.
        llOrderInfo.removeView(llDisRef)
        llDisRef.visibility = View.INVISIBLE
        llgoneDistotal.visibility = View.INVISIBLE
        llgoneDis.visibility = View.INVISIBLE
        llgoneTax.visibility = View.INVISIBLE
        // The discount is reset here as well, so none remains once the screen is cleared.
        AppData.discountAmount = 0.0
        // The pager adapter reports POSITION_NONE for every page, so this notify rebuilds the
        // table pages and shows fresh table states.
        AppData.ORDER_CART_ITEM_LIST.clear()
        mViewPager.adapter!!.notifyDataSetChanged()
        textInfo.text = LoginActivity.getStringResources().getString(R.string.cash_table_detail_info)
        llTableRight.visibility = View.VISIBLE
        llTablePayment.visibility = View.GONE
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            val layout = mLayout
            if (layout != null) {
                // The panel is disabled only once it reports the collapsed state, so it cannot be
                // dragged open again with no table selected.
                val state = SlidingUpPanelLayout.PanelState.COLLAPSED
                layout.panelState = state
                if (layout.panelState == state) {
                    layout.isEnabled = false
                }
            }
            textInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        // manageActionBar calls requireActivity, which throws when the fragment is detached.
        // clearScreen can be reached from cloud sync callbacks at such times, so the title update
        // is skipped then.
        if (isAdded) {
            manageActionBar(LoginActivity.getStringResources().getString(R.string.tableOrderInfo))
        }
        AppData.customer = null
        AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_VIEW.code
        AppData.taxAmount = 0.0
        AppData.taxAmounttoShow = 0.0
        AppData.taxAmounttoDB = 0.0
        // Clears the payment totals so a later table does not show this table's last figures
        // before its fields are edited.
        tvTotalPayment.text = ""
        tvRemainPayment.text = ""
    }

    // Distributes the row weights of the payment header according to which optional lines are visible
    fun createTabletPaymentScreenTop() {
        val match = LinearLayout.LayoutParams.MATCH_PARENT
        // Each of the eight branches covers one visible/invisible mix of the discount, guest and
        // tax rows. Hidden rows get weight 0 and the total row absorbs the space; for example, all
        // three hidden gives total 4 and info 3. A row set to GONE matches no branch, and then
        // nothing is changed.
        if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(match, 0, 1.0f)
            return
        }
        if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(match, 0, 1.0f)
            return
        }
        if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            return
        }
        if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(match, 0, 4.0f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            return
        }
        if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(match, 0, 1.0f)
            return
        }
        if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            return
        }
        if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(match, 0, 3.0f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            return
        }
        if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(match, 0, 4.0f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(match, 0, 0.0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(match, 0, 2.0f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(match, 0, 1.0f)
        }
    }

    // Shows the detail of an open order for the given table: it picks which table buttons apply,
    // switches the phone panel, then fills items, edit history, totals, payments, user, time, note
    // and order type from mainOrder. It expects mainOrder to be set for this table already, as
    // onDataChanged and the go-to-master button do.
    fun displayOrderDetail(orderItemList: List<*>, tableModel: TableModel) {
        log.info("CashRegisterTableQuickOrder-> displayOrderDetail")

        AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_DETAIL.code

        // Options are offered only for a standalone table (master id 0) or a group's master
        // (master id equal to its own id); a linked child table hides them.
        if (tableModel.masterTableId == 0L || tableModel.masterTableId == tableModel.tableId) {
            lloptions.visibility = View.VISIBLE
        } else {
            lloptions.visibility = View.GONE
        }
        lloptions.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.4f)
        textInfo.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.6f)

        llTableRight.visibility = View.VISIBLE
        llTablePayment.visibility = View.GONE

        previousTableModel = tableModel
        // There are three cases. A standalone table gets the full button set with change but no
        // split. A linked child gets only the linked buttons, merge, split and go-to-master, and
        // its master is stored for that button. A master of a group gets the full set with merge
        // and split but no change.
        if (tableModel.masterTableId == 0L) {
            llLinkedTableButtons.visibility = View.GONE
            lltableButtons.visibility = View.VISIBLE
            btnCompleteOrder.visibility = View.VISIBLE
            btnAddOrder.visibility = View.VISIBLE
            btnGetOrder.visibility = View.VISIBLE
            btnCancelActive.visibility = View.VISIBLE
            mergeTableButton.visibility = View.VISIBLE
            changeTableButton.visibility = View.VISIBLE
            splitTableButton.visibility = View.GONE
            textInfo.text = tableModel.tableName + " " + LoginActivity.getStringResources().getString(R.string.cashTableUpdate)
        } else if (previousTableModel!!.tableId != previousTableModel!!.masterTableId) {
            val masterTable = tableService.getTable(previousTableModel!!.masterTableId)
            masterTableforgo = masterTable
            llLinkedTableButtons.visibility = View.VISIBLE
            lltableButtons.visibility = View.GONE
            btnCompleteOrder.visibility = View.GONE
            btnGetOrder.visibility = View.GONE
            btnAddOrder.visibility = View.GONE
            btnCancelActive.visibility = View.GONE
            mergeTableButton.visibility = View.VISIBLE
            changeTableButton.visibility = View.GONE
            splitTableButton.visibility = View.VISIBLE
            textInfo.text = tableModel.tableName + " " + LoginActivity.getStringResources().getString(R.string.cashTableUpdate) + "\n" +
                    LoginActivity.getStringResources().getString(R.string.txtInfoLinkedTable) + masterTable.tableName
        } else {
            llLinkedTableButtons.visibility = View.GONE
            lltableButtons.visibility = View.VISIBLE
            btnCompleteOrder.visibility = View.VISIBLE
            btnAddOrder.visibility = View.VISIBLE
            btnCancelActive.visibility = View.VISIBLE
            btnGetOrder.visibility = View.VISIBLE
            mergeTableButton.visibility = View.VISIBLE
            changeTableButton.visibility = View.GONE
            splitTableButton.visibility = View.VISIBLE
            textInfo.text = tableModel.tableName + " " + LoginActivity.getStringResources().getString(R.string.cashTableUpdate)
        }

        // On phones the panel toggles: from anchored it collapses, from any other state it
        // expands.
        if (ScreenOrientationManager.isScreenSetForPhone()) {
            if (mLayout!!.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            } else mLayout!!.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            textInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            llInfo.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.white_rectangle, MainApplication.appContext.theme)
        }

        // Everything that reads the order runs in this try. A failure is printed and leaves the
        // views as they were, so a partly filled detail is possible.
        try {
            val mainOrder = this.mainOrder!!
            val userName = userService.getUserHistoryWithHID(mainOrder.userHistoryId).userName

            val listEditHistory = mainOrder.editHistoryList
            val orderPaymentList = orderService.getOrderPaymentList(mainOrder.id)
            val orderItemOptionList = orderService.getOrderItemOptionListByOrderId(mainOrder.id)
            val orderItemProductList = orderService.getOrderItemProductListByOrderId(mainOrder.id)

            displayOrderDetailInfo(orderItemList, orderItemOptionList, orderItemProductList, listEditHistory)

            ll_active_visibility.visibility = View.VISIBLE

            txtTableName.text = tableModel.tableName

            // Stored order amounts are in hundredths; every figure below is divided by 100 before
            // it is formatted.
            val grandtotalPrice = mainOrder.totalAmount
            AppData.finalUpdatedPropertiesList.clear()
            val price_infoList: ArrayList<PriceInfo> = ArrayList()

            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").timeZone = TimeZone.getDefault()

            // Cash and credit card payments are always listed. Any payment whose code equals a
            // selectable payment type id is added as well, so a payment that matches both rules
            // appears once for each.
            for (orderPayment in orderPaymentList) {
                if (orderPayment.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
                    price_infoList.add(PriceInfo(orderPayment.paymentType, orderPayment.amount / 100.0))
                }

                if (orderPayment.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
                    price_infoList.add(PriceInfo(orderPayment.paymentType, orderPayment.amount / 100.0))
                }
                for (payment_type in AppData.paymentTypeList) {
                    if (orderPayment.paymentTypeCode.toLong() == payment_type.id) {
                        price_infoList.add(PriceInfo(orderPayment.paymentType, orderPayment.amount / 100.0))
                    }
                }
            }
            // There are four layouts: discount and tax, discount only, tax only, or neither. Each
            // fills the total, discount, tax and after-discount rows it needs and hides the rest.
            if (mainOrder.discount != null && mainOrder.discount.amount > 0.0 && mainOrder.tax != null && mainOrder.tax.amount != 0.0) {
                llgoneDis.visibility = View.VISIBLE
                llgoneTax.visibility = View.VISIBLE
                llgoneDistotal.visibility = View.VISIBLE
                totalPrice.setText(R.string.araTotal)

                // Only a positive (added) tax is taken off. An included tax, stored negative,
                // counts as 0 here.
                val taxAmount = if (mainOrder.tax.amount / 100 > 0.0) mainOrder.tax.amount / 100 else 0.0

                // Outstanding amount in currency units, meaning total less what was already paid.
                // For example, total 12000, paid 2000, discount 1000 and tax 500 give 100, and the
                // total shown becomes 10 + 100 - 5 = 105.
                val invamount = mainOrder.totalAmount / 100 - getMainOrderPaidAmount(mainOrder) / 100

                val total = Util.FormatDecimal(mainOrder.discount.amount / 100 + invamount - taxAmount)

                if (AppData.isSymbolOnLeft) totalPrice1.text = AppData.symbollocale + " " + total else totalPrice1.text = total + " " +
                        AppData.symbollocale

                val discount = Util.FormatDecimal(mainOrder.discount.amount / 100)

                if (AppData.isSymbolOnLeft) discountActiveprice.text = AppData.symbollocale + " " + discount else discountActiveprice.text = discount + " " +
                        AppData.symbollocale

                // The absolute value makes an included tax, stored negative, display as a positive
                // amount.
                val taxAmountText = Util.FormatDecimal(Math.abs(mainOrder.tax.amount / 100))
                if (AppData.isSymbolOnLeft) tvTaxAmount.text = AppData.symbollocale + " " + taxAmountText else tvTaxAmount.text = taxAmountText + " " + AppData.symbollocale

                tvTaxName.text = mainOrder.tax.taxName + "(%" + mainOrder.tax.percentage + ")"

                val totalAfterDis = Util.FormatDecimal(mainOrder.totalAmount / 100 - getMainOrderPaidAmount(mainOrder) / 100)

                if (AppData.isSymbolOnLeft) totalAfterDisPrice.text = AppData.symbollocale + " " + totalAfterDis else totalAfterDisPrice.text = totalAfterDis + " " +
                        AppData.symbollocale
            } else if (mainOrder.discount != null && mainOrder.discount.amount > 0.0) {
                llgoneTax.visibility = View.INVISIBLE
                llgoneDis.visibility = View.VISIBLE
                llgoneDistotal.visibility = View.VISIBLE
                totalPrice.setText(R.string.araTotal)

                val invamount = mainOrder.totalAmount / 100 - getMainOrderPaidAmount(mainOrder) / 100

                // The pre-discount total is the discount plus the outstanding amount. For example,
                // total 9000 with a 1000 discount and nothing paid shows 100 before and 90 after
                // the discount.
                val allprice = mainOrder.discount.amount / 100 + invamount

                val total = Util.FormatDecimal(allprice)

                if (AppData.isSymbolOnLeft) totalPrice1.text = AppData.symbollocale + " " + total else totalPrice1.text = total + " " +
                        AppData.symbollocale

                val discount = Util.FormatDecimal(mainOrder.discount.amount / 100)

                if (AppData.isSymbolOnLeft) discountActiveprice.text = AppData.symbollocale + " " + discount else discountActiveprice.text = discount + " " +
                        AppData.symbollocale

                val totalAfterDis = Util.FormatDecimal(mainOrder.totalAmount / 100 - getMainOrderPaidAmount(mainOrder) / 100)

                if (AppData.isSymbolOnLeft) totalAfterDisPrice.text = AppData.symbollocale + " " + totalAfterDis else totalAfterDisPrice.text = totalAfterDis + " " + AppData.symbollocale
            } else if (mainOrder.tax != null && mainOrder.tax.amount != 0.0) {
                llgoneTax.visibility = View.VISIBLE
                llgoneDis.visibility = View.INVISIBLE
                llgoneDistotal.visibility = View.VISIBLE
                totalPrice.setText(R.string.araTotal)

                // An added tax's share is the percentage of the outstanding amount without the
                // tax. For example, total 11000, tax 1000 at 10 percent and nothing paid give 110
                // - 10 = 100 and a share of 10, so 100 is shown. An included tax has share 0.
                val taxShare = if (mainOrder.tax.amount / 100 > 0.0) {
                    val invamount = mainOrder.totalAmount / 100 - mainOrder.tax.amount / 100 - getMainOrderPaidAmount(mainOrder) / 100
                    mainOrder.tax.percentage / 100.0 * invamount
                } else {
                    0.0
                }

                val total = Util.FormatDecimal(mainOrder.totalAmount / 100 - getMainOrderPaidAmount(mainOrder) / 100 - taxShare)

                if (AppData.isSymbolOnLeft) totalPrice1.text = AppData.symbollocale + " " + total else totalPrice1.text = total + " " +
                        AppData.symbollocale

                val taxAmount1 = Util.FormatDecimal(Math.abs(mainOrder.tax.amount / 100))
                if (AppData.isSymbolOnLeft) tvTaxAmount.text = AppData.symbollocale + " " + taxAmount1 else tvTaxAmount.text = taxAmount1 + " " + AppData.symbollocale

                tvTaxName.text = mainOrder.tax.taxName + "(%" + mainOrder.tax.percentage + ")"

                val totalAfterDis = Util.FormatDecimal(mainOrder.totalAmount / 100 - getMainOrderPaidAmount(mainOrder) / 100)

                if (AppData.isSymbolOnLeft) totalAfterDisPrice.text = AppData.symbollocale + " " + totalAfterDis else totalAfterDisPrice.text = totalAfterDis + " " + AppData.symbollocale
            } else {
                llgoneTax.visibility = View.INVISIBLE
                llgoneDis.visibility = View.INVISIBLE
                llgoneDistotal.visibility = View.INVISIBLE

                // With neither discount nor tax, the full order total is shown without taking off
                // earlier payments. For example, 4550 shows as 45.50.
                if (AppData.isSymbolOnLeft) totalPrice1.text = AppData.symbollocale + " " +
                        Util.FormatDecimal(grandtotalPrice / 100) + " " else totalPrice1.text =
                    Util.FormatDecimal(grandtotalPrice / 100) + " " +
                            AppData.symbollocale + " "

                totalPrice.text = LoginActivity.getStringResources()
                    .getString(R.string.Total) + " : "
            }

            // Each payment becomes one line of type name and formatted amount, ending with a
            // newline.
            var priceInfo = ""
            for (price in price_infoList) {
                val pricew_symbol = Util.formatPriceWithCurrencySymbol(price.paymentAmount)
                priceInfo += "" + price.paymentType + " " + pricew_symbol + "\n"
            }
            price_info.text = priceInfo

            txt_active_user_name.text = userName

            // The completed time is formatted in the device's default time zone.
            val currentSDF: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
            currentSDF.timeZone = TimeZone.getDefault()

            txt_active_completed_time.text = currentSDF.format(mainOrder.completed)

            txtPersonCount.text = mainOrder.personCount.toString()
            if (mainOrder.orderNote != null) {
                llOrderNote.visibility = View.VISIBLE
                txtOrderNote.text = mainOrder.orderNote.toString()
            } else {
                llOrderNote.visibility = View.GONE
            }
            // The discount reference row is shown only when the discount is positive, and is added
            // back to llOrderInfo if it was removed. Otherwise the row is removed from llOrderInfo.
            if (mainOrder.discount != null && mainOrder.discount.amount > 0.0) {
                if (llDisRef.parent == null) llOrderInfo.addView(llDisRef)
                llDisRef.visibility = View.VISIBLE
                txt_dis_ref.text = mainOrder.discount.reference.toString()
            } else {
                llDisRef.visibility = View.INVISIBLE
                llOrderInfo.removeView(llDisRef)
            }
            // Orders that are not normal table orders show the online-order labels in place of the
            // user name set above.
            if (tableModel.tableordertype == Constants.TableOrderType.NORMAL.code) {
                txtOrderType.text = LoginActivity.getStringResources().getString(R.string.Table_Order)
                txt_active_user_name.text = userName
            } else {
                txtOrderType.text = LoginActivity.getStringResources().getString(R.string.onlinetable)
                txt_active_user_name.text = LoginActivity.getStringResources().getString(R.string.onlineorder)
            }
        } catch (thr: Throwable) {
            thr.printStackTrace()
        }
    }

    // Fills the item list adapter and rebuilds the edit history rows for the order shown. Each
    // history entry becomes one horizontal row: time, a "*", the change text and the user in
    // parentheses.
    fun displayOrderDetailInfo(orderItemList: List<*>, optionList: ArrayList<*>, productList: ArrayList<*>, listEditHistory: List<Order.EditHistory>?) {
        log.info("CashRegisterTableQuickOrder-> displayOrderDetailInfo")

        ll_active_visibility.visibility = View.VISIBLE

        // The history container is emptied first so that showing another table, or the same one
        // again, does not stack duplicate rows.
        llEditHis.removeAllViews()

        // The cast does not check elements; a list holding anything other than Order.OrderItem
        // fails only when the adapter reads it.
        @Suppress("UNCHECKED_CAST")
        val detailAdapter = TableOrdersDetailAdapter(requireActivity(), orderItemList as List<Order.OrderItem>, optionList, productList)

        layoutgoneListView.adapter = detailAdapter

        // A null history list throws here; when called from displayOrderDetail that is caught by
        // its try block, and the history stays empty.
        for (i in 0 until listEditHistory!!.size) {
            val detailInfo = LinearLayout(requireContext())

            val tvEditDetailDate = TextView(requireContext())
            val tvEditDetail = TextView(requireContext())
            val tvEditDetailOfUser = TextView(requireContext())
            val tvEditDetailAdmin = TextView(requireContext())

            tvEditDetailDate.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

            tvEditDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

            tvEditDetailOfUser.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

            tvEditDetailAdmin.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

            detailInfo.orientation = LinearLayout.HORIZONTAL

            llEditHis.orientation = LinearLayout.VERTICAL

            llEditHis.addView(detailInfo)

            detailInfo.addView(tvEditDetailDate)

            detailInfo.addView(tvEditDetail)

            detailInfo.addView(tvEditDetailOfUser)

            detailInfo.addView(tvEditDetailAdmin)

            val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
            sdf.timeZone = TimeZone.getDefault()

            // The pattern ends in a space, so splitting on spaces gives the date first and the
            // time second.
            val currentDate = sdf.format(listEditHistory[i].completed)

            val dateOfEdit = currentDate.split(" ")[0]

            val timeOfEdit = currentDate.split(" ")[1]

            // Entries from today show only the time plus a label string; older ones show the full
            // date and time.
            if (sdf.format(Calendar.getInstance().time).split(" ")[0] == dateOfEdit) {
                tvEditDetailDate.text = "$timeOfEdit (${LoginActivity.getStringResources().getString(R.string.report38)})"
            } else {
                tvEditDetailDate.text = currentDate
            }
            tvEditDetail.text = "*"

            tvEditDetailOfUser.text = listEditHistory[i].detail

            var print_username = userService.getUserHistoryWithHID(listEditHistory[i].userHistoryId).userName

            val order = mainOrder
            // An order whose localIPAddress equals a fixed marker text gets the online-table-order
            // label in place of the editing user's name.
            if (order != null && order.localIPAddress == "Online Cahs Table order") print_username = LoginActivity.getStringResources().getString(R.string.onlinetableorder)

            tvEditDetailAdmin.text = "( " + print_username + " )"

            tvEditDetail.setPadding(5, 0, 5, 0)
            tvEditDetailOfUser.setPadding(5, 0, 5, 0)
            tvEditDetailDate.textSize = 11f

            tvEditDetail.textSize = 11f

            tvEditDetailOfUser.textSize = 11f

            tvEditDetailAdmin.textSize = 11f
        }
    }

    // Loads the table's order by its orderId and attaches items and edit history. It returns null
    // when no order exists or when a ReposException is thrown, which is printed; any other
    // exception reaches the caller.
    fun getMainOrder(model: TableModel): Order? {
        var order: Order? = null
        try {
            order = orderService.getOrder(model.orderId)
            if (order != null) {
                order.orderItemList = orderService.getOrderItemListByOrderId(order.id)
                order.editHistoryList = orderService.getOrderEditHistoryList(order)
                return order
            }
            return order
        } catch (e: ReposException) {
            e.printStackTrace()
            return order
        }
    }

    // Sums every recorded payment of the order in stored hundredths; callers divide by 100. For
    // example, payments of 1500 and 2500 return 4000, which callers turn into 40.0. If loading the
    // payments fails, the sum is 0.
    fun getMainOrderPaidAmount(order: Order): Double {
        val orderPaymentList = try {
            orderService.getOrderPaymentList(order.id)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        var paidAmount = 0.0
        if (orderPaymentList != null) {
            for (payment in orderPaymentList) {
                paidAmount += payment.amount
            }
        }
        return paidAmount
    }

    // Bundles the current payment amounts, note, discount, order and table for the presenter. The
    // amounts come from the companion fields the text watchers keep up to date, so they reflect
    // whatever was typed last, whether on the full or the partial panel.
    fun getOrderData(): OrderData {
        val data = OrderData()
        // An empty note is passed on as null, not as an empty string.
        if (txtOrderNote.text.toString() != "") {
            data.note = txtOrderNote.text.toString()
        } else {
            data.note = null
        }
        data.cashPaymentAmount = cashPaymentAmount
        data.creditPaymentAmount = creditPaymentAmount
        data.remainingAmoount = remainingAmoount
        data.ticketPaymentAmount = ticketPaymentAmount
        data.cashPaymentAmountPartial = cashPaymentAmountPartial
        data.creditPaymentAmountPartial = creditPaymentAmountPartial
        data.remainingAmountPartial = remainingAmoountPartial
        data.ticketPaymentAmountPartial = ticketPaymentAmountPartial
        AppData.selectedUser
        if (txtPersonCount.text.toString() != "") {
            txtPersonCount.text.toString().toInt()
        }
        data.discount = AppData.discount
        val order = mainOrder
        data.tableOrder = order
        data.table = lastTableModel
        // Without a loaded order, updatedOrderId is left at whatever OrderData sets by default.
        if (order != null) {
            data.updatedOrderId = order.id
        }
        return data
    }

    // Sets the control states that depend on settings, user rights and locale, chooses the list or
    // card toggle, and works out the default payment type. onCreateView calls it last, because it
    // touches views bound earlier there.
    fun initOperations() {
        // The cancel-tax icon appears only when sale tax is both enabled and deletable.
        if (AppData.isSaleTaxEnable && AppData.isSaleTaxDeletable) {
            imgCancelTax.visibility = View.VISIBLE
        } else {
            imgCancelTax.visibility = View.INVISIBLE
        }
        // The literal flavor name is compared with the waiter flavor's description; only on a
        // match is the table button hidden.
        if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
            fabtable.visibility = View.GONE
        }
        try {
            // The separator shown between the integer and decimal fields follows the default
            // locale, with "," as the fallback.
            val symbols = DecimalFormatSymbols(Locale.getDefault())
            txtCashSeperator.text = symbols.decimalSeparator.toString()
            txtCreditSeperator.text = symbols.decimalSeparator.toString()
            txtTicketSeperator.text = symbols.decimalSeparator.toString()
        } catch (e: NullPointerException) {
            txtCashSeperator.text = ","
            txtCreditSeperator.text = ","
            txtTicketSeperator.text = ","
        } catch (e: IllegalArgumentException) {
            txtCashSeperator.text = ","
            txtCreditSeperator.text = ","
            txtTicketSeperator.text = ","
        }
        val res = LoginActivity.getStringResources()
        val printText = res.getString(R.string.Print)
        val printKitchenText = res.getString(R.string.Print) + "\n( " + res.getString(R.string.Printer_Kitchen) + " )"
        val printCashText = res.getString(R.string.Print) + "\n( " + res.getString(R.string.Printer_Cash) + " )"
        // For the matching flavor, a user without manual-print rights gets a disabled button. An
        // authorized user gets it enabled only when direct printing is allowed and at least one
        // printer is set. A missing cash printer labels the button for the kitchen, and a missing
        // kitchen printer labels it for the cash printer.
        if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
            if (!userService.isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                btn_print.isEnabled = false
                btn_print.alpha = 0.5f
                if (AppData.printerTypeCash == "NO Printer_Cash" && AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                    btn_print.text = printText
                } else if (AppData.printerTypeCash == "NO Printer_Cash") {
                    btn_print.text = printKitchenText
                } else if (AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                    btn_print.text = printCashText
                } else {
                    btn_print.text = printText
                }
            } else {
                if (AppData.isWaiterCanDirectPrint == "true") {
                    btn_print.isEnabled = true
                    btn_print.alpha = 1.0f
                } else {
                    btn_print.isEnabled = false
                    btn_print.alpha = 0.5f
                }
                if (AppData.printerTypeCash == "NO Printer_Cash" && AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                    btn_print.text = printText
                    btn_print.isEnabled = false
                    btn_print.alpha = 0.5f
                } else if (AppData.printerTypeCash == "NO Printer_Cash") {
                    btn_print.text = printKitchenText
                } else if (AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                    btn_print.text = printCashText
                } else {
                    btn_print.text = printText
                }
            }
        } else {
            // For other flavors, manual-print rights enable the button unless both printers are
            // missing; the labels follow the same rule as above.
            if (!userService.isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                btn_print.isEnabled = false
                btn_print.alpha = 0.5f
                if (AppData.printerTypeCash == "NO Printer_Cash" && AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                    btn_print.text = printText
                } else if (AppData.printerTypeCash == "NO Printer_Cash") {
                    btn_print.text = printKitchenText
                } else if (AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                    btn_print.text = printCashText
                } else {
                    btn_print.text = printText
                }
            } else if (AppData.printerTypeCash == "NO Printer_Cash" && AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                btn_print.text = printText
                btn_print.isEnabled = false
                btn_print.alpha = 0.5f
            } else if (AppData.printerTypeCash == "NO Printer_Cash") {
                btn_print.text = printKitchenText
                btn_print.isEnabled = true
                btn_print.alpha = 1.0f
            } else if (AppData.printerTypeKitchen == "NO Printer_Kitchen") {
                btn_print.text = printCashText
                btn_print.isEnabled = true
                btn_print.alpha = 1.0f
            } else {
                btn_print.text = printText
                btn_print.isEnabled = true
                btn_print.alpha = 1.0f
            }
        }
        // Longer translated labels get smaller text: 30 to 37 characters use 10sp, 38 to 44 use
        // 9sp, 45 or more use 8sp. Shorter labels keep the layout's size.
        if (btn_print.text.length >= 30 && btn_print.text.length <= 37) {
            btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f)
        } else if (btn_print.text.length >= 38 && btn_print.text.length <= 44) {
            btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f)
        } else if (btn_print.text.length >= 45) {
            btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f)
        }
        // Discount needs its own user right; the tax button follows the global sale-tax switch.
        if (!userService.isUserAuthorized(Constants.UserAuthorizations.DISCOUNT.code, AppData.user.id)) {
            btnDiscount.alpha = 0.5f
            btnDiscount.isEnabled = false
        }
        if (!AppData.isSaleTaxEnable) {
            btnSaleTax.alpha = 0.5f
            btnSaleTax.isEnabled = false
        }
        val theme = MainApplication.appContext.theme
        // The tag stores the current mode for the view-change handler. List mode hides the size
        // control and gives the view control weight 2; card mode splits the two 1 to 1.
        if (AppData.listOrCardCashTable == Constants.ListType.LIST.description) {
            imgBtnChangeView.tag = Constants.ListType.LIST.description
            imgBtnChangeView.background = ResourcesCompat.getDrawable(res, 2131230996, theme)
            llTableSize.visibility = View.INVISIBLE
            llTableView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f)
        } else {
            imgBtnChangeView.tag = Constants.ListType.CARD.description
            imgBtnChangeView.background = ResourcesCompat.getDrawable(res, 2131231540, theme)
            llTableView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            llTableSize.visibility = View.VISIBLE
            llTableSize.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        }
        // The surrounding areas forward taps to their image buttons.
        llTableSize.setOnClickListener { imgBtnTableSize.performClick() }
        llTableView.setOnClickListener { imgBtnChangeView.performClick() }
        manageActionBar(res.getString(R.string.tableOrderInfo))
        try {
            // A stored DEFAULT_PAYMENT_TYPE is resolved to its code, and the matching selectable
            // type decides the lending flag: enabled value 3 means lending. The flag is kept both
            // in AppData and in settings.
            AppData.paymentTypeList = settingsService.getPaymentTypeListSelectable()
            if (settingsService.getValue("DEFAULT_PAYMENT_TYPE") != null) {
                AppData.payment_type = settingsService.getValue("DEFAULT_PAYMENT_TYPE")
                AppData.payment_code = settingsService.getPaymentTypeCode(AppData.payment_type)
                for (paymentType in AppData.paymentTypeList) {
                    if (paymentType.id == AppData.payment_code.toLong()) {
                        if (paymentType.enabled == 3) {
                            AppData.isPaymentTypeLending = true
                            settingsService.insertOrUpdate("isPaymentTypeLending", "true")
                        } else {
                            AppData.isPaymentTypeLending = false
                            settingsService.insertOrUpdate("isPaymentTypeLending", "false")
                        }
                        break
                    }
                }
            } else {
                // With no stored default, flavors outside the four listed take the first type
                // whose enabled value is 3 as a lending default. Those four flavors take the first
                // type in the list as a non-lending default; an empty list throws here and is only
                // printed by the catch.
                val paymentTypeList = settingsService.getPaymentTypeList()
                if ("kitchenPlay" != Constants.FlavorType.REPOS.description
                    && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                    && "kitchenPlay" != Constants.FlavorType.WAITER.description
                    && "kitchenPlay" != Constants.FlavorType.KITCHEN.description) {
                    for (paymentType in paymentTypeList) {
                        if (paymentType.enabled == 3) {
                            AppData.payment_type = paymentType.name
                            settingsService.insertOrUpdate("DEFAULT_PAYMENT_TYPE", AppData.payment_type)
                            AppData.payment_code = settingsService.getPaymentTypeCode(AppData.payment_type)
                            AppData.isPaymentTypeLending = true
                            settingsService.insertOrUpdate("isPaymentTypeLending", "true")
                            break
                        }
                    }
                } else {
                    AppData.payment_type = paymentTypeList[0].name
                    settingsService.insertOrUpdate("DEFAULT_PAYMENT_TYPE", AppData.payment_type)
                    AppData.payment_code = settingsService.getPaymentTypeCode(AppData.payment_type)
                    AppData.isPaymentTypeLending = false
                    settingsService.insertOrUpdate("isPaymentTypeLending", "false")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // The ticket fields are labeled with the default payment type name.
        textInfo.text = res.getString(R.string.cash_table_detail_info)
        txtTicketPayment.text = AppData.payment_type
        txtTicketPaymentPartial.text = AppData.payment_type
    }

    // Sets the menu icon and the title text in the activity's toolbar. It uses requireActivity, so
    // the fragment must be attached when this is called.
    fun manageActionBar(title: String) {
        val rootView = requireActivity().findViewById<Toolbar>(R.id.toolbar).rootView
        val imgMenu = rootView.findViewById<ImageView>(R.id.imgMenu)
        val txtTitle = rootView.findViewById<TextView>(R.id.txtTitle)
        imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231856, MainApplication.appContext.theme)
        txtTitle.text = title
    }

    // Fetches the services this screen keeps, creates the presenter, builds the category tabs and
    // registers this fragment as the only listener in AppData's table, cloud sync, partial payment
    // and printer observer lists. Any failure is logged and shown through Util.getErrorAndShowMsg,
    // and the rest of onCreate is skipped.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsService = AppData.mainApplication.component.getSettingsService()
        AppData.mainApplication.component.getMealCategoryService()
        AppData.mainApplication.component.getMealService()
        AppData.mainApplication.component.getMenuService()
        orderService = AppData.mainApplication.component.getOrderService()
        userService = AppData.mainApplication.component.getUserService()
        tableCategoryService = AppData.mainApplication.component.getTableCategoryService()
        tableService = AppData.mainApplication.component.getTableService()
        AppData.mainApplication.component.getStockHistoryService()
        AppData.mainApplication.component.getRestaurantDataService()
        AppData.mainApplication.component.getSystemStatusService()
        rezervationService = AppData.mainApplication.component.getRezervationService()
        AppData.mainApplication.component.getRecordDbOperationService()
        AppData.mainApplication.component.getPropertyService()
        customerService = AppData.mainApplication.component.getCustomerService()
        AppData.mainApplication.component.getCloudOperationService()
        AppData.mainApplication.component.getOnlineSyncTableService()
        YOUTUBE_API_KEY = ReviewHelper().decrypt(Constants.ENCODED_YOUTUBE_API_KEY)
        log.info("CashRegisterTableQuickOrder-> OnCreate Started")

        AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_VIEW.code
        // Reservation callbacks reach setRezerveTable through this global; onDestroy clears it
        // only while it still points here.
        AppData.controlRezerveTable = this
        try {
            tableOrdersPresenter = TableOrdersPresenter(
                TableOrdersInteractor(),
                this
            )
            // A failure while loading categories leaves the tabs built so far and continues with
            // the rest of onCreate.
            try {
                val tableCategoryList = tableCategoryService.getTableCategoryList()
                for (tCategory in tableCategoryList) {
                    mTabs.add(
                        TableOrdersContentFragment.SamplePagerItem(
                            tCategory.tableCategoryName,
                            Color.rgb(0, 95, 158)
                        )
                    )
                }
            } catch (thr: Throwable) {
                log.error("onCreate error. " + Util.getErrorAndShowMsg(thr, requireActivity()))
            }
            TableOrdersListAdapter()
            // Each list is cleared before this fragment is added, so only this instance receives
            // table callbacks, and one left behind by an earlier instance is dropped.
            AppData.mCashTableObserver.clear()
            AppData.mCashTableObserver.add(this)

            // Cloud sync setup
            val context = requireContext()

            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
            FirebaseCrashlytics.getInstance()
            val firebase = FirebaseFirestore.getInstance()
            FirebaseDatabase.getInstance()
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
            AppData.mainApplication.component.getMealService()
            AppData.mainApplication.component.getMealCategoryService()
            AppData.mainApplication.component.getCustomerService()
            AppData.mainApplication.component.getTableService()
            AppData.mainApplication.component.getOnlineSyncTableService()
            AppData.mainApplication.component.getRestaurantDataService()
            AppData.mainApplication.component.getPropertyService()
            AppData.mainApplication.component.getUserService()
            AppData.mainApplication.component.getSettingsService()
            AppData.mainApplication.component.getTableCategoryService()
            AppData.mainApplication.component.getRezervationService()
            AppData.mainApplication.component.getOrderService()
            AppData.mainApplication.component.getPocketOrderService()
            AppData.mainApplication.component.getCloudOperationService()
            AppData.mainApplication.component.getMenuService()
            AppData.mainApplication.component.getExpenseService()
            AppData.mainApplication.component.getPrinterSelectionService()
            AppData.mainApplication.component.getUnitTypeService()
            AppData.mainApplication.component.getSystemStatusService()
            AppData.mainApplication.component.getStockHistoryService()
            AppData.mainApplication.component.getPlayStoreManagerService()
            AppData.mainApplication.component.getUserLicenseService()

            SubscriptionManagementService()
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
            FirebaseFirestore.getInstance()
            FirebaseAuth.getInstance()
            AppData.mainApplication.component.getOrderService()
            AppData.mainApplication.component.getSettingsService()
            HashMap<Any, Any>()
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
            FirebaseFirestore.getInstance()
            AppData.mainApplication.component.getSettingsService()
            AppData.mainApplication.component.getCloudOperationService()

            // Turns on local persistence for Firestore on this instance.
            val settings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build()
            firebase.firestoreSettings = settings

            dateFormat.timeZone = TimeZone.getDefault()

            AppData.mCloudSyncObservers.clear()
            AppData.mCloudSyncObservers.add(this)

            TableOrdersPartialPaymentAdapter(requireActivity(), AppData.ORDER_CART_ITEM_LIST_PARTIAL)

            AppData.mCashPartialObserver.clear()
            AppData.mCashPartialObserver.add(this)

            USBPrinter()

            AppData.mPrinterObserver.clear()
            AppData.mPrinterObserver.add(this)

        } catch (thr: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(thr, requireActivity()))
        }
    }

    // Inflates the layout, binds every view field, wires the click, focus and text listeners, then
    // runs initOperations. If anything throws, the error is logged and the view, possibly null or
    // only partly bound, is still returned.
    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log.info("CashRegisterTableQuickOrder-> onCreateView")
        var vw: View? = null
        try {
            vw = inflater.inflate(R.layout.fragment_table_orders, parent, false)
            llTablePayment = vw.findViewById(R.id.lltablepayment)
            llTableRight = vw.findViewById(R.id.llCashTableRight)
            btnThreeDots = vw.findViewById(R.id.llthreedots)
            llGuestNumber = vw.findViewById(R.id.llGuestNumber)
            llInfo = vw.findViewById(R.id.llInfo)
            llTotalPayment = vw.findViewById(R.id.llTotalPayment)
            llCashPayment = vw.findViewById(R.id.llCashPayment)
            llCreditPayment = vw.findViewById(R.id.llCreditPayment)
            llTicketPayment = vw.findViewById(R.id.llTicketPayment)
            llCashPaymentPartial = vw.findViewById(R.id.llCashPaymentPartial)
            llCreditPaymentPartial = vw.findViewById(R.id.llCreditPaymentPartial)
            llTicketPaymentPartial = vw.findViewById(R.id.llTicketPaymentPartial)
            llTableSize = vw.findViewById(R.id.llTableSize)
            llTableView = vw.findViewById(R.id.llTableView)
            llLinkedTableButtons = vw.findViewById(R.id.llLinkedTableButtons)
            btnCancelActiveMerge = vw.findViewById(R.id.btnCancelActiveMerge)
            btngoMasterTable = vw.findViewById(R.id.btngoMasterTable)
            lltableButtons = vw.findViewById(R.id.lltableButtons)

            // The empty listeners make these rows clickable so that taps stop there and do not
            // reach views underneath.
            llGuestNumber.setOnClickListener {}

            llTotalPayment.setOnClickListener {}

            // A tap on the payment panel is forwarded to the view-toggle area, which in turn
            // clicks the view-change button.
            llTablePayment.setOnClickListener { llTableView.performClick() }

            llPaymentInfo = vw.findViewById(R.id.llPaymentInfo)
            llChangePayment = vw.findViewById(R.id.llChangePayment)
            llRemainPayment = vw.findViewById(R.id.llRemainPayment)
            llgoneTax = vw.findViewById(R.id.llgoneTax)
            tvTaxAmount = vw.findViewById(R.id.tvTaxAmount)
            tvTaxName = vw.findViewById(R.id.tvTaxName)
            llTaxLine = vw.findViewById(R.id.llTaxLine)
            imgCancelTax = vw.findViewById(R.id.imgCancelTax)
            tvTaxAmountPayment = vw.findViewById(R.id.tvTaxAmountPayment)
            fabDown = vw.findViewById(R.id.fabDown)
            fabtable = vw.findViewById(R.id.fabtable)
            flOnlineOrderHelpVideo = vw.findViewById(R.id.fragment_youtube_online_order_help)
            llChangePaymentPartial = vw.findViewById(R.id.llChangePaymentPartial)
            llRemainPaymentPartial = vw.findViewById(R.id.llRemainPaymentPartial)
            tableInfoTop = vw.findViewById(R.id.tableInfoTop)
            textInfo = vw.findViewById(R.id.infoTable)
            txt_active_completed_time = vw.findViewById(R.id.txt_active_completed_time)
            txt_active_user_name = vw.findViewById(R.id.txt_active_user_name)
            totalPrice1 = vw.findViewById(R.id.totalPrice1)
            btn_print = vw.findViewById(R.id.btn_print)
            btnCancelActive = vw.findViewById(R.id.btnCancelActive)
            ll_active_visibility = vw.findViewById(R.id.ll_active_visibility)
            btnCompleteOrder = vw.findViewById(R.id.btnCompleteOrder)
            layoutgoneListView = vw.findViewById(R.id.layoutgoneListView)
            price_info = vw.findViewById(R.id.price_info)
            llgoneDis = vw.findViewById(R.id.llgoneDis)
            llgoneDistotal = vw.findViewById(R.id.llgoneDistotal)
            discountActiveprice = vw.findViewById(R.id.discountActiveprice)
            totalPrice = vw.findViewById(R.id.totalPrice)
            totalAfterDisPrice = vw.findViewById(R.id.totalAfterDisPrice)
            txtOrderType = vw.findViewById(R.id.txrOrderType)
            llEditHis = vw.findViewById(R.id.layoutgoneEditHis)
            llDisRef = vw.findViewById(R.id.llDisRef)
            txt_dis_ref = vw.findViewById(R.id.txt_dis_ref)
            llOrderNote = vw.findViewById(R.id.llOrderNote)
            txtOrderNote = vw.findViewById(R.id.txtOrderNote)
            llOrderInfo = vw.findViewById(R.id.llOrderInfo)
            ll_active_visibility.visibility = View.INVISIBLE
            txtTableName = vw.findViewById(R.id.txt_table_name)
            btnPay = vw.findViewById(R.id.btnPay)
            btnPayPartial = vw.findViewById(R.id.btnPartial)
            val btnCompletePartial = vw.findViewById<Button>(R.id.btnCompletePartial)
            btnBackPartial = vw.findViewById(R.id.btnbackpartial)
            btnTableCancelPayment = vw.findViewById(R.id.btnTableCancelPayment)
            tvTotalAccount = vw.findViewById(R.id.tv_total_account)
            txtNumberOfCustomers = vw.findViewById(R.id.txtCustomerCount)
            tvCashPaymentAmount = vw.findViewById(R.id.editTextNakitTutari)
            tvCashPaymentAmountDecimal = vw.findViewById(R.id.editTextNakitTutariDecimal)
            tvCreditPaymentAmount = vw.findViewById(R.id.editTextKKartTutari)
            tvCreditPaymentAmountDecimal = vw.findViewById(R.id.editTextKKartTutariDecimal)
            tvTicketPaymentAmount = vw.findViewById(R.id.editTextYemekFisTutari)
            tvTicketPaymentAmountDecimal = vw.findViewById(R.id.editTextYemekFisTutariDecimal)
            txtCashSeperator = vw.findViewById(R.id.txtcashseparator)
            txtCreditSeperator = vw.findViewById(R.id.txtcreditseparator)
            txtTicketSeperator = vw.findViewById(R.id.txtticketseparator)
            tvCashPaymentAmountPartial = vw.findViewById(R.id.editTextNakitTutariPartial)
            tvCashPaymentAmountDecimalPartial = vw.findViewById(R.id.editTextNakitTutariDecimalPartial)
            tvCreditPaymentAmountPartial = vw.findViewById(R.id.editTextKKartTutariPartial)
            tvCreditPaymentAmountDecimalPartial = vw.findViewById(R.id.editTextKKartTutariDecimalPartial)
            tvTicketPaymentAmountPartial = vw.findViewById(R.id.editTextYemekFisTutariPartial)
            tvTicketPaymentAmountDecimalPartial = vw.findViewById(R.id.editTextYemekFisTutariDecimalPartial)
            val txtCashSeperatorPartial = vw.findViewById<TextView>(R.id.txtcashseparatorPartial)
            val txtCreditSeperatorPartial = vw.findViewById<TextView>(R.id.txtcreditseparatorPartial)
            val txtTicketSeperatorPartial = vw.findViewById<TextView>(R.id.txtticketseparatorPartial)
            tvTotalPayment = vw.findViewById(R.id.tvTotalPayment)
            tvRemainPayment = vw.findViewById(R.id.tvRemainPayment)
            tvChangePayment = vw.findViewById(R.id.tvChangePayment)
            tvTotalPaymentPartial = vw.findViewById(R.id.tvTotalPaymentPartial)
            tvRemainPaymentPartial = vw.findViewById(R.id.tvRemainPaymentPartial)
            tvChangePaymentPartial = vw.findViewById(R.id.tvChangePaymentPartial)
            totalPerCount = vw.findViewById(R.id.tv_total_per_person)
            btnDiscount = vw.findViewById(R.id.btnDiscountInfo)
            btnSaleTax = vw.findViewById(R.id.btnSaleTax)
            tvDiscount = vw.findViewById(R.id.tv_discount)
            tvtotal = vw.findViewById(R.id.tvtotal)
            imgBtnChangeView = vw.findViewById(R.id.imBtnChangeView)
            imgBtnTableSize = vw.findViewById(R.id.imgBtnTableSize)
            ll_active_visibility.visibility = View.INVISIBLE
            llTablePayment.visibility = View.GONE

            llMealPlug = vw.findViewById(R.id.llMealPlug)

            llCash = vw.findViewById(R.id.llCash)

            llcredit = vw.findViewById(R.id.llCredit)

            llMealPlugPartial = vw.findViewById(R.id.llMealPlugPartial)

            llCashPartial = vw.findViewById(R.id.llCashPartial)

            llcreditPartial = vw.findViewById(R.id.llCreditPartial)

            btnCashPaymentPartial = vw.findViewById(R.id.btnCashPaymentPartial)

            btnCreditPaymentPartial = vw.findViewById(R.id.btnCreditPaymentPartial)

            btnMealPlugPaymentPartial = vw.findViewById(R.id.btnMealPlugPartial)

            llpartial = vw.findViewById(R.id.llpartial)

            changeTableButton = vw.findViewById(R.id.img_change_table)

            mergeTableButton = vw.findViewById(R.id.img_merge_table)

            splitTableButton = vw.findViewById(R.id.img_split_table)

            changeTableButton.setOnClickListener {
                tableOrdersPresenter.onClickChangeTable()
            }

            mergeTableButton.setOnClickListener {
                tableOrdersPresenter.onClickMergeTable()
            }

            val llPersonCount = vw.findViewById<LinearLayout>(R.id.llPersonCount)
            txtPersonCount = vw.findViewById(R.id.txtPersonCount)
            btnAddOrder = vw.findViewById(R.id.btnAddOrder)
            btnGetOrder = vw.findViewById(R.id.btngetorder)
            partiallistview = vw.findViewById(R.id.listViewPartial)
            lloptions = vw.findViewById(R.id.lloptions)
            llDiscountLine = vw.findViewById(R.id.llDiscountLine)

            val llPersonCountPlus = vw.findViewById<ImageButton>(R.id.btnIncreaseCustomerCount)
            val llPersonCountMinus = vw.findViewById<ImageButton>(R.id.btnDecreaseCustomerCount)
            btnMealPlugPayment = vw.findViewById(R.id.btnMealPlug)
            btnCreditPayment = vw.findViewById(R.id.btnCreditPayment)
            btnCashPayment = vw.findViewById(R.id.btnCashPayment)
            txtTicketPayment = vw.findViewById(R.id.txtTicketPayment)
            txtTicketPaymentPartial = vw.findViewById(R.id.txtTicketPaymentPartial)

            imgCancelTax.setOnClickListener {
                tableOrdersPresenter.onClickCancelTax()
            }

            fabDown.setOnClickListener {
                tableOrdersPresenter.onClickBtnFabDown(fabDown)
            }

            fabtable.setOnClickListener {
                tableOrdersPresenter.onClickFabTable()
            }

            btnCancelActiveMerge.setOnClickListener {
                tableOrdersPresenter.onClickCancelOrder()
            }

            // Switches from a linked table to its master: it makes the master the selected table,
            // reloads the master's order, sets the outstanding price and redraws the detail. For
            // example, total 12000 with 4500 paid gives 75.0. masterTableforgo and the master's
            // order must both exist, or the !! throws.
            btngoMasterTable.setOnClickListener {
                val masterTable = masterTableforgo!!
                selectedtable = masterTable
                lastTableModel = masterTable
                AppData.lastTableName = masterTable.tableName
                manageActionBar(LoginActivity.getStringResources().getString(R.string.tableOrderInfo) + " > " + AppData.lastTableName)
                val order = getMainOrder(masterTable)!!
                mainOrder = order
                AppData.price = order.totalAmount / 100.0 - getMainOrderPaidAmount(order) / 100.0
                displayOrderDetail(order.orderItemList, masterTable)
            }

            // Needs an opened order; the !! throws if the tax button is pressed with no order
            // loaded.
            btnSaleTax.setOnClickListener {
                tableOrdersPresenter.onClickBtnTax(mainOrder!!.id)
            }

            imgBtnChangeView.setOnClickListener {
                tableOrdersPresenter.onClickBtnViewChange(imgBtnChangeView)
            }

            imgBtnTableSize.setOnClickListener {
                tableOrdersPresenter.onClickBtnTableSize()
            }

            // Focusing an amount field highlights its payment method and dims the other two.
            tvCashPaymentAmount.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    setViewOnFocusCash()
                }
            }

            tvCashPaymentAmountPartial.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    setViewOnFocusCashPartial()
                }
            }

            tvCreditPaymentAmount.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    setViewOnFocusCredit()
                }
            }

            tvCreditPaymentAmountPartial.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    setViewOnFocusCreditPartial()
                }
            }

            tvTicketPaymentAmount.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    setViewOnFocusTicket()
                }
            }

            tvTicketPaymentAmountPartial.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    setViewOnFocusTicketPartial()
                }
            }

            // The integer and decimal field of each method share one recompute, so editing either
            // part updates the totals. afterTextChanged also fires on setText from code, so fill
            // buttons and clearing refresh the totals too.
            tvCashPaymentAmount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListener(tvCashPaymentAmount, tvCashPaymentAmountDecimal, 1, tvTotalPayment, tvChangePayment, tvRemainPayment)
                }
            })

            tvCashPaymentAmountDecimal.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListener(tvCashPaymentAmount, tvCashPaymentAmountDecimal, 1, tvTotalPayment, tvChangePayment, tvRemainPayment)
                }
            })

            tvCreditPaymentAmount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListener(tvCreditPaymentAmount, tvCreditPaymentAmountDecimal, 2, tvTotalPayment, tvChangePayment, tvRemainPayment)
                }
            })

            tvCreditPaymentAmountDecimal.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListener(tvCreditPaymentAmount, tvCreditPaymentAmountDecimal, 2, tvTotalPayment, tvChangePayment, tvRemainPayment)
                }
            })

            tvTicketPaymentAmount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListener(tvTicketPaymentAmount, tvTicketPaymentAmountDecimal, 3, tvTotalPayment, tvChangePayment, tvRemainPayment)
                }
            })

            tvTicketPaymentAmountDecimal.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListener(tvTicketPaymentAmount, tvTicketPaymentAmountDecimal, 3, tvTotalPayment, tvChangePayment, tvRemainPayment)
                }
            })

            tvCashPaymentAmountPartial.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListenerPartial(tvCashPaymentAmountPartial, tvCashPaymentAmountDecimalPartial, 1, tvTotalPaymentPartial, tvChangePaymentPartial, tvRemainPaymentPartial)
                }
            })

            tvCashPaymentAmountDecimalPartial.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListenerPartial(tvCashPaymentAmountPartial, tvCashPaymentAmountDecimalPartial, 1, tvTotalPaymentPartial, tvChangePaymentPartial, tvRemainPaymentPartial)
                }
            })

            tvCreditPaymentAmountPartial.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListenerPartial(tvCreditPaymentAmountPartial, tvCreditPaymentAmountDecimalPartial, 2, tvTotalPaymentPartial, tvChangePaymentPartial, tvRemainPaymentPartial)
                }
            })

            tvCreditPaymentAmountDecimalPartial.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListenerPartial(tvCreditPaymentAmountPartial, tvCreditPaymentAmountDecimalPartial, 2, tvTotalPaymentPartial, tvChangePaymentPartial, tvRemainPaymentPartial)
                }
            })

            tvTicketPaymentAmountPartial.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListenerPartial(tvTicketPaymentAmountPartial, tvTicketPaymentAmountDecimalPartial, 3, tvTotalPaymentPartial, tvChangePaymentPartial, tvRemainPaymentPartial)
                }
            })

            tvTicketPaymentAmountDecimalPartial.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    checkTextChangeListenerPartial(tvTicketPaymentAmountPartial, tvTicketPaymentAmountDecimalPartial, 3, tvTotalPaymentPartial, tvChangePaymentPartial, tvRemainPaymentPartial)
                }
            })

            // A customer count that cannot be parsed is sent as 0; the presenter gets the current
            // count and the direction.
            llPersonCountPlus.setOnClickListener {
                tableOrdersPresenter.onClickPersonPlusMinus(txtNumberOfCustomers.text.toString().toIntOrNull() ?: 0, true)
            }

            llPersonCountMinus.setOnClickListener {
                tableOrdersPresenter.onClickPersonPlusMinus(txtNumberOfCustomers.text.toString().toIntOrNull() ?: 0, false)
            }

            // Each fill button puts the rest of the price, after the other two methods, into its
            // own fields. For example, price 100 with cash 30 and credit 0 fills ticket with "70"
            // and "00", and the watcher then leaves 0 remaining.
            btnMealPlugPayment.setOnClickListener {
                setViewOnFocusTicket()
                splitValues(AppData.price - cashPaymentAmount - creditPaymentAmount, tvTicketPaymentAmount, tvTicketPaymentAmountDecimal)
            }

            btnMealPlugPaymentPartial.setOnClickListener {
                setViewOnFocusTicketPartial()
                splitValues(AppData.partialprice - cashPaymentAmountPartial - creditPaymentAmountPartial, tvTicketPaymentAmountPartial, tvTicketPaymentAmountDecimalPartial)
            }

            btnCreditPayment.setOnClickListener {
                setViewOnFocusCredit()
                splitValues(AppData.price - cashPaymentAmount - ticketPaymentAmount, tvCreditPaymentAmount, tvCreditPaymentAmountDecimal)
            }

            btnCreditPaymentPartial.setOnClickListener {
                setViewOnFocusCreditPartial()
                splitValues(AppData.partialprice - cashPaymentAmountPartial - ticketPaymentAmountPartial, tvCreditPaymentAmountPartial, tvCreditPaymentAmountDecimalPartial)
            }

            btnCashPayment.setOnClickListener {
                setViewOnFocusCash()
                splitValues(AppData.price - creditPaymentAmount - ticketPaymentAmount, tvCashPaymentAmount, tvCashPaymentAmountDecimal)
            }

            btnCashPaymentPartial.setOnClickListener {
                setViewOnFocusCashPartial()
                splitValues(AppData.partialprice - creditPaymentAmountPartial - ticketPaymentAmountPartial, tvCashPaymentAmountPartial, tvCashPaymentAmountDecimalPartial)
            }

            // The method rows forward taps to their fill buttons.
            llCash.setOnClickListener {
                btnCashPayment.performClick()
            }

            llcredit.setOnClickListener {
                btnCreditPayment.performClick()
            }

            llMealPlug.setOnClickListener {
                btnMealPlugPayment.performClick()
            }

            // Tapping an amount row only changes the highlight; it does not fill an amount.
            llCashPayment.setOnClickListener {
                setViewOnFocusCash()
            }

            llCreditPayment.setOnClickListener {
                setViewOnFocusCredit()
            }

            llTicketPayment.setOnClickListener {
                setViewOnFocusTicket()
            }

            llCashPaymentPartial.setOnClickListener {
                setViewOnFocusCashPartial()
            }

            llCreditPaymentPartial.setOnClickListener {
                setViewOnFocusCreditPartial()
            }

            llTicketPaymentPartial.setOnClickListener {
                setViewOnFocusTicketPartial()
            }

            // The optional header rows start hidden; the three-dots control hides them again.
            llDiscountLine.visibility = View.INVISIBLE
            llGuestNumber.visibility = View.INVISIBLE
            llTaxLine.visibility = View.INVISIBLE

            btnThreeDots.setOnClickListener {
                llGuestNumber.visibility = View.INVISIBLE
                llDiscountLine.visibility = View.INVISIBLE
                llTaxLine.visibility = View.INVISIBLE
            }

            // On phones the sliding panel starts disabled and is enabled when an occupied or
            // linked table is opened.
            if (ScreenOrientationManager.isScreenSetForPhone()) {
                val slidingLayout: SlidingUpPanelLayout = vw.findViewById(R.id.sliding_layout)
                mLayout = slidingLayout
                slidingLayout.isEnabled = false
                slidingLayout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
                    override fun onPanelSlide(panel: View?, slideOffset: Float) {}

                    override fun onPanelStateChanged(
                        panel: View?,
                        previousState: SlidingUpPanelLayout.PanelState?,
                        newState: SlidingUpPanelLayout.PanelState?
                    ) {
                        // Collapsing the panel while a table is being reviewed returns to the
                        // table list. The reviewedTable check keeps clearScreen's own collapse
                        // from repeating the call. Once collapsed with no table under review, the
                        // panel is disabled.
                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED && reviewedTable != null) {
                            clearScreen()
                        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            slidingLayout.isEnabled = false
                        }
                    }
                })
            }

            lloptions.setOnClickListener {
                tableOrdersPresenter.onClickOptions()
            }

            btnDiscount.setOnClickListener {
                tableOrdersPresenter.onClickBtnDiscount()
            }

            btnCancelActive.setOnClickListener {
                tableOrdersPresenter.onClickCancelOrder()
            }

            splitTableButton.setOnClickListener {
            }

            // A long press hands the presenter a payment code; the full and partial ticket buttons
            // pass different codes.
            llMealPlug.setOnLongClickListener {
                tableOrdersPresenter.onClickPayment(11)
                true
            }

            btnMealPlugPayment.setOnLongClickListener {
                tableOrdersPresenter.onClickPayment(11)
                true
            }

            llMealPlugPartial.setOnLongClickListener {
                tableOrdersPresenter.onClickPayment(19)
                true
            }

            btnMealPlugPaymentPartial.setOnLongClickListener {
                tableOrdersPresenter.onClickPayment(19)
                true
            }

            btnAddOrder.setOnClickListener { tableOrdersPresenter.onClickAddOrder() }

            btnGetOrder.setOnClickListener { tableOrdersPresenter.onClickGetOrder() }

            btnTableCancelPayment.setOnClickListener { tableOrdersPresenter.onClickCancelPayment() }

            btnPayPartial.setOnClickListener { tableOrdersPresenter.onClickPartial() }

            // Leaving partial mode drops the picked items before toggling back, then empties all
            // six partial fields. Each setText runs the partial watcher, so the partial amounts
            // end at 0.
            btnBackPartial.setOnClickListener {
                AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
                tableOrdersPresenter.onClickPartial()

                tvCashPaymentAmountPartial.setText("")
                tvCashPaymentAmountDecimalPartial.setText("")
                tvCreditPaymentAmountPartial.setText("")
                tvCreditPaymentAmountDecimalPartial.setText("")
                tvTicketPaymentAmountPartial.setText("")
                tvTicketPaymentAmountDecimalPartial.setText("")
            }

            // Completing a partial payment and paying the whole table pass the same code to the
            // presenter.
            btnCompletePartial.setOnClickListener {
                tableOrdersPresenter.onClickPayment(13)
            }

            btnPay.setOnClickListener {
                tableOrdersPresenter.onClickPayment(13)
            }

            // mainOrder is passed as it is, including null when no order is loaded.
            btnCompleteOrder.setOnClickListener {
                tableOrdersPresenter.onCompleteOrder(mainOrder, null)
            }

            initOperations()

            return vw
        } catch (thr: Throwable) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(thr, requireActivity()))
            return vw
        }
    }

    // Handles a table tap or alert from the table list. An empty table opens a quick order, after
    // confirming if it is reserved. Occupied and linked tables load their order and show its
    // detail. Waiter and bill alerts are shown and then cleared. Statuses are compared as strings
    // of the status codes, and any other status does nothing.
    override fun onDataChanged(selectedtable: TableModel, status: String) {
        this.selectedtable = selectedtable
        reviewedTable = selectedtable
        if (status == Constants.MealTableStatusCode.EMPTY.code.toString()) {
            try {
                // A reserved empty table asks first. Confirming clears the reservation, saves it
                // locally and calls this method again, which then passes this check and opens the
                // quick order; cancel leaves the table untouched.
                if (selectedtable.rezervationStatus == 1) {
                    val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    val viewInflated: View = layoutInflater.inflate(R.layout.dialog_2button, null)
                    builder.setView(viewInflated)
                    val txtMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)
                    val confirmButton = viewInflated.findViewById<Button>(R.id.confirm_button)
                    val cancelButton = viewInflated.findViewById<Button>(R.id.cancel_button)
                    confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                    cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    txtMessage.text = LoginActivity.getStringResources().getString(R.string.rezervationOverrideMessage)
                    val dialog: AlertDialog = builder.create()
                    confirmButton.setOnClickListener {
                        selectedtable.rezervationStatus = 0
                        tableService.update(selectedtable, Constants.DataOperationAction.LOCALDB.action)
                        dialog.dismiss()
                        onDataChanged(selectedtable, status)
                    }
                    cancelButton.setOnClickListener { dialog.dismiss() }
                    dialog.show()
                    return
                }
                log.info("Start Time Table Select-> " + System.currentTimeMillis())
                // The name is read again from the service, not taken from the tapped model.
                AppData.lastTableName = tableService.getTable(selectedtable.tableId).tableName
                // The quick-order screen replaces this fragment in the activity's container, with
                // the table id and -1 as its order argument.
                val quickOrderFragment = QuickOrderFragment.newInstance(
                    0,
                    Constants.OrderActionType.TABLE_QUICK_ORDER.code, selectedtable.tableId, -1L
                )
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.frame_container, quickOrderFragment, null)
                    .commit()
                return
            } catch (e: Throwable) {
                e.printStackTrace()
                return
            }
        }
        // These statuses mean the table has an open order of its own. An order that cannot be
        // loaded makes the !! below throw, which is printed and ends the call.
        if (status == Constants.MealTableStatusCode.ORDER_RECIEVE.code.toString()
            || status == Constants.MealTableStatusCode.REQUESTEDPAYMENT.code.toString()
            || status == Constants.MealTableStatusCode.READY.code.toString()
            || status == Constants.MealTableStatusCode.PARTIAL_READY.code.toString()) {
            try {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    mLayout!!.isEnabled = true
                }
                lastTableModel = selectedtable
                AppData.lastTableName = selectedtable.tableName
                manageActionBar(LoginActivity.getStringResources().getString(R.string.tableOrderInfo) + " > " + AppData.lastTableName)
                val order = getMainOrder(selectedtable)
                mainOrder = order
                // Stored amounts are in hundredths, so 1000 becomes 10.0. An order without a
                // positive discount resets it to 0.
                if (order!!.discount != null && order.discount.amount > 0.0) {
                    AppData.discountAmount = order.discount.amount / 100.0
                } else {
                    AppData.discountAmount = 0.0
                }
                // The price to collect is the order total less what was already paid, in currency
                // units.
                AppData.price = order.totalAmount / 100.0 - getMainOrderPaidAmount(order) / 100.0
                displayOrderDetail(order.orderItemList, selectedtable)
                return
            } catch (e: Throwable) {
                e.printStackTrace()
                return
            }
        }
        // A linked table has no order of its own, so the master's order is loaded. The detail is
        // still drawn for the linked table, so the linked-table buttons appear.
        if (status == Constants.MealTableStatusCode.LINKED.code.toString()) {
            try {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    mLayout!!.isEnabled = true
                }
                lastTableModel = selectedtable
                AppData.lastTableName = selectedtable.tableName
                manageActionBar(LoginActivity.getStringResources().getString(R.string.tableOrderInfo) + " > " + AppData.lastTableName)
                val order = getMainOrder(tableService.getTable(selectedtable.masterTableId))
                mainOrder = order
                if (order!!.discount != null && order.discount.amount > 0.0) {
                    AppData.discountAmount = order.discount.amount / 100.0
                } else {
                    AppData.discountAmount = 0.0
                }
                AppData.price = order.totalAmount / 100.0 - getMainOrderPaidAmount(order) / 100.0
                displayOrderDetail(order.orderItemList, selectedtable)
                return
            } catch (e: Throwable) {
                e.printStackTrace()
                return
            }
        }
        // The alert is shown, the table's pending action is reset to none and saved locally, and
        // the pager is refreshed so the table tile stops showing the alert.
        if (status == "AlertWaiter") {
            GuiUtil.showAlert(
                requireContext(),
                LoginActivity.getStringResources().getString(R.string.waiterAlert) + " " + selectedtable.tableName
            )
            selectedtable.actionState = Constants.MealTableActionCode.NONE.code
            tableService.update(selectedtable, Constants.DataOperationAction.LOCALDB.action)
            if (mViewPager.adapter != null) {
                mViewPager.adapter!!.notifyDataSetChanged()
                return
            }
        } else if (status == "AlertAskBill") {
            selectedtable.actionState = Constants.MealTableActionCode.NONE.code
            tableService.update(selectedtable, Constants.DataOperationAction.LOCALDB.action)
            GuiUtil.showAlert(
                requireContext(),
                LoginActivity.getStringResources().getString(R.string.billAlert) + " " + selectedtable.tableName
            )
            if (mViewPager.adapter != null) {
                mViewPager.adapter!!.notifyDataSetChanged()
                return
            }
        }
    }

    // Called once USB permission has been granted; printing continues for the named device.
    override fun onDataChangedForPrinterPermission(usbDeviceIdentificationName: String) {
        USBPrinter.printAfterPermissionGranted(requireActivity(), usbDeviceIdentificationName)
    }

    // Reacts to data changed by cloud sync. A table change with no table open refreshes the list
    // through clearScreen. A change to the table that is open shows a warning that cannot be
    // dismissed by tapping outside. A change to another table while one is open is ignored. An
    // order change refreshes only when no table is open.
    override fun onDataChangedFromCloudSync(tableId: Long, type: String) {
        if (type == Constants.TableName.MEALTABLE.description) {
            val reviewed = reviewedTable
            if (reviewed == null) {
                clearScreen()
            } else if (reviewed.tableId == tableId && isAdded) {
                val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                val viewInflated: View =
                    LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_1button, null)
                builder.setView(viewInflated)
                val txtMessage: TextView = viewInflated.findViewById(R.id.txtMessage)
                val confirmButton = viewInflated.findViewById<Button>(R.id.confirm_button)
                confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                txtMessage.text =
                    LoginActivity.getStringResources().getString(R.string.sameitemoperationerrorontable)
                val dialog: AlertDialog = builder.create()
                dialog.setCancelable(false)
                confirmButton.setOnClickListener {
                    dialog.dismiss()
                }
                // The dialog is shown only while the activity exists and is not finishing.
                if (activity != null && !requireActivity().isFinishing) {
                    dialog.show()
                }
            }
        }
        if (type == Constants.TableName.ORDER.description && reviewedTable == null) {
            clearScreen()
        }
    }

    // A recoverable player error shows the library's own error dialog, tagged with
    // RECOVERY_REQUEST; any other error is shown as a long toast.
    override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
        if (result.isUserRecoverableError) {
            result.getErrorDialog(requireActivity(), RECOVERY_REQUEST).show()
        } else {
            Toast.makeText(
                MainApplication.appContext,
                "YouTubePlayer.onInitializationFailure(): $result",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // Keeps the player and cues a fixed help video, only on a fresh start and not on a restore. On
    // phones the fullscreen control flags are set as well. If cueing throws, initialization is
    // started again with the same key.
    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, youTubePlayer: YouTubePlayer?, wasRestored: Boolean) {
        if (!wasRestored && youTubePlayer != null) {
            try {
                youTubePlayerMain = youTubePlayer
                youTubePlayer.cueVideo("dQCv1sxHm7A")

                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    youTubePlayer.setFullscreenControlFlags(2)
                }
            } catch (e: IllegalStateException) {
                mYoutubePlayerFragment!!.initialize(YOUTUBE_API_KEY, this)
                log.info("onInitializationSuccess Error ->$e")
            } catch (e: Exception) {
                mYoutubePlayerFragment!!.initialize(YOUTUBE_API_KEY, this)
                e.printStackTrace()
            }
        }
    }

    // outState is emptied after the superclass call, so this fragment hands back no saved keys.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    // Builds the category pager on the child fragment manager and reopens the page last shown,
    // kept in AppData.lastTableViewPosition. On phones, the back key closes an open table detail.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log.info("CashRegisterTableQuickOrder-> onViewCreated Started")
        try {
            mViewPager = view.findViewById(R.id.viewpager)
            mViewPager.adapter = TableOrdersPagerAdapter(childFragmentManager)
            mViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    AppData.lastTableViewPosition = position
                }
            })
            mViewPager.currentItem = AppData.lastTableViewPosition
            val slidingTabLayout: SlidingTabLayout = view.findViewById(R.id.sliding_tabs)
            slidingTabLayout.setBackgroundColor(Color.WHITE)
            slidingTabLayout.setViewPager(mViewPager)
            // Tab colors are read from mTabs by position, so the tab list must match the pager
            // pages.
            slidingTabLayout.setCustomTabColorizer { position -> mTabs[position].indicatorColor }
        } catch (thr: Throwable) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(thr, requireActivity()))
        }
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            requireView().isFocusableInTouchMode = true
            requireView().requestFocus()
            // Back is consumed only on key release while a detail is open; any other key or state
            // passes through to the activity.
            requireView().setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
                    && AppData.screenState == Constants.AppScreenState.TABLE_ORDER_ON_DETAIL.code) {
                    clearScreen()
                    true
                } else {
                    false
                }
            }
        }
    }

    // Applies a reservation change to the table found through the reservation's table history id.
    // Reserving marks the table, saves it, shows a notice that closes itself after 3 seconds and
    // refreshes the pager. Unreserving clears the mark, saves and refreshes. A table already in
    // the requested state is left alone, so repeated calls do not show the notice again.
    override fun setRezerveTable(rezervation: Rezervation, isTableRezerve: Boolean) {
        log.info("TableOrdersFragment -> setRezerveTable")
        val table = tableService.getTable(tableService.getTableHistoryWithHID(rezervation.tableHistoryId).tableId)
        if (table != null) {
            log.info("TableOrdersFragment -> setRezerveTable -> tableId : " + table.tableId + " isTableRezerve : " + isTableRezerve)
            if (isTableRezerve) {
                if (table.rezervationStatus != 1) {
                    table.rezervationStatus = 1
                    tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
                    val dialog = Dialog(requireActivity())
                    dialog.setContentView(R.layout.dialog_select_table_rezervation_time)
                    val window = dialog.window!!
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    window.findViewById<TextView>(R.id.description).text =
                        LoginActivity.getStringResources().getString(R.string.rezervationTimeTableName) +
                                table.tableName +
                                LoginActivity.getStringResources().getString(R.string.rezervationTİmeInfoDialog)
                    Handler().postDelayed({ dialog.dismiss() }, 3000L)
                    dialog.show()
                    mViewPager.adapter!!.notifyDataSetChanged()
                }
            } else if (table.rezervationStatus != 0) {
                table.rezervationStatus = 0
                tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
                mViewPager.adapter!!.notifyDataSetChanged()
            }
        }
    }

    // Highlights cash as the active method: its row gets the bold border, text color and icon,
    // while ticket and credit get the faded border, color and icons. Phones and tablets use
    // different border drawables.
    fun setViewOnFocusCash() {
        val res = LoginActivity.getStringResources()
        val theme = MainApplication.appContext.theme
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            llCash.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big, theme)
            llMealPlug.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
            llcredit.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
        } else {
            llCash.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_big, theme)
            llMealPlug.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
            llcredit.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
        }
        tvCashPaymentAmount.setTextColor(res.getColor(R.color.login_text_color))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231010, theme))
        tvTicketPaymentAmount.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231942, theme))
        tvCreditPaymentAmount.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(res, 2131230987, theme))
    }

    // Same highlight as setViewOnFocusCash, applied to the partial-payment rows.
    fun setViewOnFocusCashPartial() {
        val res = LoginActivity.getStringResources()
        val theme = MainApplication.appContext.theme
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            llCashPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big, theme)
            llMealPlugPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
            llcreditPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
        } else {
            llCashPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_big, theme)
            llMealPlugPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
            llcreditPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
        }
        tvCashPaymentAmountPartial.setTextColor(res.getColor(R.color.login_text_color))
        btnCashPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231010, theme))
        tvTicketPaymentAmountPartial.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnMealPlugPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231942, theme))
        tvCreditPaymentAmountPartial.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnCreditPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(res, 2131230987, theme))
    }

    // Highlights credit as the active method and dims cash and ticket, following the same scheme
    // as setViewOnFocusCash.
    fun setViewOnFocusCredit() {
        val res = LoginActivity.getStringResources()
        val theme = MainApplication.appContext.theme
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            llcredit.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big, theme)
            llCash.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
            llMealPlug.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
        } else {
            llcredit.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_big, theme)
            llCash.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
            llMealPlug.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
        }
        tvCreditPaymentAmount.setTextColor(res.getColor(R.color.login_text_color))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231523, theme))
        tvCashPaymentAmount.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231011, theme))
        tvTicketPaymentAmount.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231942, theme))
    }

    // Same highlight as setViewOnFocusCredit, applied to the partial-payment rows.
    fun setViewOnFocusCreditPartial() {
        val res = LoginActivity.getStringResources()
        val theme = MainApplication.appContext.theme
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            llcreditPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big, theme)
            llCashPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
            llMealPlugPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
        } else {
            llcreditPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_big, theme)
            llCashPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
            llMealPlugPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
        }
        tvCreditPaymentAmountPartial.setTextColor(res.getColor(R.color.login_text_color))
        btnCreditPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231523, theme))
        tvCashPaymentAmountPartial.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnCashPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231011, theme))
        tvTicketPaymentAmountPartial.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnMealPlugPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231942, theme))
    }

    // Highlights ticket as the active method and dims cash and credit, following the same scheme
    // as setViewOnFocusCash.
    fun setViewOnFocusTicket() {
        val res = LoginActivity.getStringResources()
        val theme = MainApplication.appContext.theme
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            llMealPlug.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big, theme)
            llCash.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
            llcredit.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
        } else {
            llMealPlug.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_big, theme)
            llCash.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
            llcredit.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
        }
        tvTicketPaymentAmount.setTextColor(res.getColor(R.color.login_text_color))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231941, theme))
        tvCashPaymentAmount.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231011, theme))
        tvCreditPaymentAmount.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(res, 2131230987, theme))
    }

    // Same highlight as setViewOnFocusTicket, applied to the partial-payment rows.
    fun setViewOnFocusTicketPartial() {
        val res = LoginActivity.getStringResources()
        val theme = MainApplication.appContext.theme
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            llMealPlugPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big, theme)
            llCashPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
            llcreditPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_checkbox_big_flu, theme)
        } else {
            llMealPlugPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_big, theme)
            llCashPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
            llcreditPartial.background = ResourcesCompat.getDrawable(res, R.drawable.border_blue_input_flue_big, theme)
        }
        tvTicketPaymentAmountPartial.setTextColor(res.getColor(R.color.login_text_color))
        btnMealPlugPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231941, theme))
        tvCashPaymentAmountPartial.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnCashPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(res, 2131231011, theme))
        tvCreditPaymentAmountPartial.setTextColor(res.getColor(R.color.login_text_color_flu))
        btnCreditPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(res, 2131230987, theme))
    }

    // Called with the cart items when the partial-payment selection changes. It rebuilds
    // AppData.partialprice from the paid quantities, adds sale tax under the same rules as
    // calculateTaxAmount (without the discount adjustment), then resets the partial fields and
    // pre-fills cash when any item is picked.
    override fun onDataChanged(uiPairList: LinkedList<Any>) {
        AppData.partialprice = 0.0
        remainingAmoountPartial = 0.0
        var isAnyItemPaid = false
        for (element in uiPairList) {
            val item = element as OrderCartItem
            if (item.paidquantity > 0) {
                // The per-unit price uses the discounted unit price when there is one, otherwise
                // the unit price, plus options. For example, unit 12, option 2, main quantity 3
                // and paid 2 give 3 x 14 = 42, then 42 / 3 x 2 = 28.
                var unitprice = if (item.unitdiscountPrice > 0) (item.unitdiscountPrice + item.unitoptionPrice) * item.mainquantity else item.mainquantity * (item.unitPrice + item.unitoptionPrice)
                unitprice = (unitprice / item.mainquantity) * item.paidquantity
                AppData.partialprice += unitprice
                isAnyItemPaid = true
            }
        }

        val price = AppData.partialprice

        if (AppData.saleTax != null) {
            val order = mainOrder!!
            if (order.tax != null) {
                if (settingsService.getSaleTaxWithName(order.tax.taxName) != null) AppData.saleTax = settingsService.getSaleTaxWithName(order.tax.taxName)
                else AppData.saleTax = settingsService.getDefaultSaletax()
                // Only canceled-and-not-selected skips the tax, the same rule as in
                // calculateTaxAmount.
                if (AppData.isSaleTaxCanceled && !AppData.isSaleTaxSelected) {
                    llTaxLine.visibility = View.INVISIBLE
                    createTabletPaymentScreenTop()
                    AppData.taxAmount = 0.0
                    AppData.taxAmounttoDB = 0.0
                    AppData.taxAmounttoShow = 0.0
                } else {
                    // An added tax adds to the partial price; an included tax is shown but adds 0.
                    // For example, 28 at 10 percent added gives 2.8, so the partial price becomes
                    // 30.8.
                    if (AppData.saleTax.type == Constants.SaleTaxType.ADDED_TO_PRICE.code) {
                        AppData.taxAmounttoShow = AppData.saleTax.percentage * (price / 100)
                        AppData.taxAmounttoDB = AppData.saleTax.percentage * (price / 100)
                        AppData.taxAmount = AppData.saleTax.percentage * (price / 100)
                    } else {
                        AppData.taxAmounttoShow = AppData.saleTax.percentage * (price / 100)
                        AppData.taxAmounttoDB = -AppData.saleTax.percentage * (price / 100)
                        AppData.taxAmount = 0.0
                    }
                    llTaxLine.visibility = View.VISIBLE
                    createTabletPaymentScreenTop()
                    tvTaxAmountPayment.text = "(" + AppData.saleTax.name + " : " +
                            (if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + Util.FormatDecimal(AppData.taxAmounttoShow)
                            else Util.FormatDecimal(AppData.taxAmounttoShow) + " " + AppData.symbollocale) + ")"
                }
            } else {
                llTaxLine.visibility = View.INVISIBLE
                createTabletPaymentScreenTop()
                AppData.taxAmount = 0.0
                AppData.taxAmounttoDB = 0.0
                AppData.taxAmounttoShow = 0.0
            }
        } else {
            llTaxLine.visibility = View.INVISIBLE
            createTabletPaymentScreenTop()
            AppData.taxAmount = 0.0
            AppData.taxAmounttoDB = 0.0
            AppData.taxAmounttoShow = 0.0
        }

        AppData.partialprice += AppData.taxAmount

        // Credit and ticket are emptied first; their watchers then set both partial amounts to 0
        // before the cash fill below reads them, so cash is filled with the whole partial price.
        tvCreditPaymentAmountPartial.setText("")

        tvTicketPaymentAmountPartial.setText("")

        tvCreditPaymentAmountDecimalPartial.setText("")

        tvTicketPaymentAmountDecimalPartial.setText("")

        // With nothing picked, the cash fields are emptied too, which leaves all partial amounts
        // at 0.
        if (isAnyItemPaid) {
            btnCashPaymentPartial.performClick()
        } else {
            tvCashPaymentAmountPartial.setText("")

            tvCashPaymentAmountDecimalPartial.setText("")
        }
    }

    // Returns false, so the host handles back itself; this fragment handles back through its key
    // listener in onViewCreated.
    override fun onBackPressed(): Boolean {
        return false
    }

    // Leaves all four observer lists. The reservation controller is cleared only if it still
    // points here, because a newer instance may already have taken its place.
    override fun onDestroy() {
        AppData.mCashTableObserver.remove(this)
        AppData.mCloudSyncObservers.remove(this)
        AppData.mCashPartialObserver.remove(this)
        AppData.mPrinterObserver.remove(this)
        if (AppData.controlRezerveTable === this) {
            AppData.controlRezerveTable = null
        }
        super.onDestroy()
    }

    // One page of tables per table category
    inner class TableOrdersPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Every call creates a new page fragment from the category item.
         */
        override fun getItem(position: Int): Fragment = mTabs[position].createFragment()

        override fun getCount(): Int = mTabs.size

        override fun getPageTitle(position: Int): CharSequence? = mTabs[position].title

        // Recreate the pages so that notifyDataSetChanged refreshes the table states
        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }

    // The payment amounts here are shared by every instance and outlive the fragment. The text
    // watchers write them, getOrderData and the fill buttons read them, and they are in currency
    // units, not hundredths.
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableOrdersFragment::class.java)
        @JvmField
        var remainingAmoount = 0.0
        @JvmField
        var cashPaymentAmount = 0.0
        @JvmField
        var creditPaymentAmount = 0.0
        @JvmField
        var ticketPaymentAmount = 0.0
        @JvmField
        var remainingAmoountPartial = 0.0
        @JvmField
        var cashPaymentAmountPartial = 0.0
        @JvmField
        var creditPaymentAmountPartial = 0.0
        @JvmField
        var ticketPaymentAmountPartial = 0.0

        private const val RECOVERY_REQUEST = 1

        /**
         * Splits a positive amount into the integer and decimal fields. The pattern keeps two or
         * three decimal digits and no grouping, so 70 becomes "70" and "00", 12.345 stays three
         * digits, and 0.5 becomes "" and "50". Zero or a negative amount empties both fields.
         */
        @JvmStatic
        fun splitValues(text: Double, cash: EditText, decimal: EditText) {
            if (text > 0.0) {

                val df = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
                df.applyPattern("##.00#")
                val formattedText = df.format(text)
                var decimalSeparator: String = ","
                // The separator follows the default locale with spaces removed, matching what the
                // formatter prints; "," is the fallback.
                decimalSeparator = try {
                    DecimalFormatSymbols(Locale.getDefault()).decimalSeparator.toString().replace(" ", "")
                } catch (e: NullPointerException) {
                    ","
                } catch (e: IllegalArgumentException) {
                    ","
                }
                // The separator is wrapped in a character class, so a "." separator matches only
                // itself and not any character.
                val split = formattedText.split(Regex("[$decimalSeparator]")).toTypedArray()
                cash.setText(split[0])
                decimal.setText(split[1])
            } else {
                cash.setText("")
                decimal.setText("")
            }
        }

        @JvmStatic
        fun replaceNonstandardDigits(s: String?): String? {
            var s = s
            if (s != null && !s.isEmpty()) {
                val numberBuilder = StringBuilder()
                var i = 0
                while (i < s.length) {
                    var c = s[i]
                    if (Character.isDigit(c) && (c < '0' || c > '9')) {
                        val numericValue = Character.getNumericValue(c)
                        if (numericValue >= 0) {
                            numberBuilder.append(numericValue)
                        }
                    } else if (c != '\u066C') {
                        // The Arabic thousands separator is dropped and the decimal one becomes '.'.
                        if (c == '\u066B') {
                            c = '.'
                        }
                        numberBuilder.append(c)
                    }
                    i++
                }
                s = numberBuilder.toString()
            }
            return s
        }
    }
}
