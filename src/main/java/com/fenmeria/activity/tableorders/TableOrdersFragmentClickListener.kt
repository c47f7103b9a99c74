/*
 * Handles taps on the table orders screen and in its popup dialogs by reading and writing the
 * TableOrdersFragment's views and the shared AppData values. Each tap first checks whether the
 * instance was built with a dialog. If so, onDialogClick runs; otherwise onClick branches on
 * classId to payment-field fillers, guest-count updaters, option dialogs or the private helpers
 * that change views, tables and orders. Money values taken from the order are divided by 100.0
 * before use, and AppData.price, discountAmount and partialprice carry amounts between these
 * branches and the dialogs they open. Table and order changes go through the presenter's
 * interactor services with the local database action, and several flows end by calling
 * clearScreen.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.ViewOnClickListenerUnAuthorised
import com.fenmeria.activity.quickorder.ViewOnTouchListeneUnAuthorised
import com.fenmeria.cloud.TableOrderCancelClickListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.ReposException
import com.fenmeria.model.TableModel
import com.fenmeria.util.DecimalDigitsInputFilter
import com.fenmeria.util.Util
import com.fenmeria.util.TableDiscountCancelClickListener
import com.fenmeria.util.TableDiscountHelpClickListener
import com.fenmeria.util.TableOrderEditClickListener
import com.fenmeria.util.TableOrderSaleTaxClickListener
import com.reposkitchen.R

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Date

import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.util.KeyboardUtil
import com.google.android.youtube.player.YouTubePlayerSupportFragment

/**
 * One listener class serves every button on the table orders screen. Each button gets its own
 * instance with a fixed classId, and onClick dispatches on that id. Ids 0 to 28 have their own
 * branches, and any other id opens partial payment.
 *
 * Built with a dialog (second constructor), classId picks the dialog cases instead:
 * Click handler for buttons inside a fragment dialog; classId picks the action. Every branch
 * dismisses the dialog, except a failed partial-quantity update.
 */
class TableOrdersFragmentClickListener(
    private val fragment: TableOrdersFragment,
    private val classId: Int
) : View.OnClickListener {
    /**
     * Stays null when the two-argument constructor is used. Once it is set, onClick hands every
     * tap to onDialogClick, and classId is then matched against the dialog cases instead of the
     * screen cases.
     */
    private var dialog: AlertDialog? = null

    /**
     * Keeps the dialog so onDialogClick can dismiss it. The same classId value means a different
     * action here than on the screen: for example, 0 starts the help video instead of opening the
     * sale tax choice.
     */
    constructor(fragment: TableOrdersFragment, dialog: AlertDialog, classId: Int) : this(fragment, classId) {
        this.dialog = dialog
    }

    /**
     * Flips AppData.listOrCardCashTable between the CARD and LIST descriptions and resizes the row
     * to match. If the stored value is neither description, no branch runs and nothing changes.
     * The view argument is not read.
     */
    private fun toggleListOrCardView(view: View) {
        // Card mode switches to list mode. The button then shows the card icon, so it offers the
        // way back.
        if (AppData.listOrCardCashTable == Constants.ListType.CARD.description) {
            fragment.imgBtnChangeView.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.ic_card_listorcard, MainApplication.appContext.theme
            )

            // The new mode is stored before the adapter refresh in both branches, so the value is
            // already in place when the pages are rebuilt.
            AppData.listOrCardCashTable = Constants.ListType.LIST.description
            // The check skips the refresh while the pager has no adapter, which avoids the !!
            // throwing on a pager that has not been filled yet.
            if (fragment.mViewPager.adapter != null) {
                fragment.mViewPager.adapter!!.notifyDataSetChanged()
            }
            // clearScreen runs after the mode change in both branches, so the cleared screen is
            // redrawn under the new mode.
            fragment.clearScreen()

            // In list mode the table size panel is removed from layout. The table view gets zero
            // width with weight 2, so its width comes from the weighted space the row hands out.
            fragment.llTableSize.visibility = View.GONE
            val param = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2.0f
            )
            fragment.llTableView.layoutParams = param
        } else if (AppData.listOrCardCashTable == Constants.ListType.LIST.description) {
            AppData.listOrCardCashTable = Constants.ListType.CARD.description
            fragment.imgBtnChangeView.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.ic_listorcard_card, MainApplication.appContext.theme
            )
            if (fragment.mViewPager.adapter != null) {
                fragment.mViewPager.adapter!!.notifyDataSetChanged()
            }
            fragment.clearScreen()

            // In card mode the table view and the size panel both get zero width with weight 1.
            // Equal weights give them equal shares of the weighted width.
            val param = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f
            )
            fragment.llTableView.layoutParams = param

            // The size panel is made visible before it gets its weighted params, undoing the GONE
            // set by the list branch.
            fragment.llTableSize.visibility = View.VISIBLE
            val param1 =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
            fragment.llTableSize.layoutParams = param1
        }
    }

    /**
     * Builds and shows the discount dialog for fragment.mainOrder. It first sets the interactor's
     * price to the base that the discount applies to, then fills the fields from any stored
     * discount and wires the watchers and buttons to the interactor. mainOrder must be non-null,
     * or the !! throws before anything is shown. The view argument is not read.
     */
    private fun showDiscountDialog(view: View) {
        TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnDiscount-> setOnClickListener")
        val tableOrdersPresenter = fragment.tableOrdersPresenter
        val activity = fragment.requireActivity()
        // The order is read once here, and the tax check below uses this reference.
        val order = fragment.mainOrder!!
        val tableordersInteractor = tableOrdersPresenter.tableOrdersInteractor
        val dialogView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_discount, /* root = */null)
        var builder: AlertDialog.Builder
        builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val tvMessage = TextView(activity)
        tvMessage.gravity = Gravity.CENTER
        builder.setCustomTitle(tvMessage)
        // DecimalFormat uses the default locale's decimal separator, so the percentage may come
        // out with a comma. The replace below turns, for example, 12.5 formatted as 12,50 into
        // 12.50.
        val format: NumberFormat = DecimalFormat("#0.00")
        var btnOK: Button?
        var btnReset: Button?
        var btnCancel: Button?
        var txtDiscount: EditText?
        var txtCash: EditText?
        var txtReference: EditText?
        var tvDiscount: TextView?
        var tvLocale: TextView?
        var btnHelp: ImageButton?
        var discountDialog: AlertDialog
        btnOK = dialogView.findViewById<View>(R.id.btnOk) as Button
        btnReset = dialogView.findViewById<View>(R.id.btnResetDiscount) as Button
        btnCancel = dialogView.findViewById<View>(R.id.btnCancel) as Button
        txtDiscount = dialogView.findViewById<View>(R.id.txtDiscountPercentage) as EditText
        txtCash = dialogView.findViewById<View>(R.id.txtDiscountAmount) as EditText
        // Assigning filters replaces any filters set in the layout, so the cash field's only
        // filter is the DecimalDigitsInputFilter built from AppData.decimalDigits. The percentage
        // field gets no such filter here.
        val discountFilterValueCash: Array<InputFilter> =
            arrayOf<InputFilter>(DecimalDigitsInputFilter(AppData.decimalDigits))
        txtCash!!.filters = discountFilterValueCash
        txtReference = dialogView.findViewById<View>(R.id.txtDiscountReference) as EditText
        tvDiscount = dialogView.findViewById<View>(R.id.tvDiscountPercentage) as TextView
        tvLocale = dialogView.findViewById<View>(R.id.tvCurrency) as TextView
        btnHelp = dialogView.findViewById<View>(R.id.btnHelp) as ImageButton
        // The currency label shows AppData.symbollocale next to the cash amount field.
        tvLocale!!.text = AppData.symbollocale
        // Appends the cap to the label's text from the layout. For example, label Discount with
        // cashRegisterDiscountLevel 20 reads Discount(Maximum%20), using the localized Maximum
        // string.
        tvDiscount.setText(
            (tvDiscount.text.toString()
                    + "(" + LoginActivity.getStringResources().getString(R.string.Maximum) + "%"
                    + AppData.cashRegisterDiscountLevel + ")")
        )
        builder.setView(dialogView)

        // Price without the sales tax of type 1
        if (order.getTax() != null) {
            // Only a named tax is looked up. An empty name or a null tax leaves the price at
            // AppData.price.
            if (!order.getTax().getTaxName().isEmpty()) {
                val tax = tableordersInteractor.settingsService
                    .getSaleTaxWithName(order.getTax().getTaxName())
                // For a type 1 tax, the tax amount (held in hundredths) is taken off: price 12.00
                // and amount 150 give 10.50. Any other type keeps the full price.
                if (tax.type == 1) {
                    tableordersInteractor.price = AppData.price - order.getTax().getAmount() / 100.0
                } else {
                    tableordersInteractor.price = AppData.price
                }
            } else {
                tableordersInteractor.price = AppData.price
            }
        } else {
            tableordersInteractor.price = AppData.price
        }

        // The dialog is created before the listeners below, so OK, Cancel and Reset can each be
        // handed this instance.
        discountDialog = builder.create()

        //To assign values and update price in case of already selected discount
        if (AppData.discountAmount > 0) {
            // The stored discount is added back to the interactor's price, so the base is the
            // price before discount. For example, 45.00 plus 5.00 gives 50.00. The fields then
            // show the stored amount and the formatted percentage.
            tableordersInteractor.price = tableordersInteractor.price + AppData.discountAmount
            txtCash.setText(AppData.discountAmount.toString())
            txtDiscount.setText(format.format(AppData.discountPerc).replace(",", "."))
        } else {
            // With no positive stored discount, including zero or a negative value, both fields
            // start empty.
            txtCash.setText("")
            txtDiscount.setText("")
        }
        // The two watchers are built in mirror order. Each gets the edited field first, the other
        // field second, and a mode of 0 for the percentage or 1 for the cash amount. They are
        // added after the setText calls above, so filling the fields does not fire them.
        txtDiscount!!.addTextChangedListener(
            TableOrdersInteractorTextWatcher(
                tableordersInteractor,
                txtDiscount, txtCash, 0
            )
        )
        txtCash!!.addTextChangedListener(
            TableOrdersInteractorTextWatcher(
                tableordersInteractor,
                txtCash, txtDiscount, 1
            )
        )

        // The help button gets its own listener with the value 19, the interactor and the
        // activity.
        btnHelp!!.setOnClickListener(
            TableDiscountHelpClickListener(
                19, tableordersInteractor, activity
            )
        )

        // OK and Reset both use TableOrdersInteractorOnClickListener, but through different
        // constructors told apart by argument order. OK gets the three fields, the dialog, the
        // activity and the presenter.
        btnOK.setOnClickListener(
            TableOrdersInteractorOnClickListener(
                tableordersInteractor,
                txtDiscount!!,
                txtReference,
                txtCash,
                discountDialog,
                activity,
                tableOrdersPresenter!!
            )
        )

        discountDialog.setCanceledOnTouchOutside(true)
        // Tapping outside cancels the dialog with no extra work. Only btnCancel goes through
        // TableDiscountCancelClickListener.
        discountDialog.setOnCancelListener(DialogInterface.OnCancelListener {  })
        // Cancel hands mode 3 to TableDiscountCancelClickListener together with the interactor,
        // presenter and dialog.
        btnCancel.setOnClickListener(
            TableDiscountCancelClickListener(
                tableordersInteractor,
                tableOrdersPresenter, discountDialog, 3
            )
        )

        // Reset takes the activity before the fields and the dialog last. That ordering selects
        // the other constructor.
        btnReset.setOnClickListener(
            TableOrdersInteractorOnClickListener(
                tableordersInteractor,
                activity, txtDiscount, txtCash, txtReference, tableOrdersPresenter, discountDialog
            )
        )

        // Nothing above shows the dialog, so the fields and listeners are all in place before the
        // user sees it.
        discountDialog.show()
    }

    /**
     * Opens ChangeTableFragment in the main frame for the previously selected table, passing its
     * id as the title argument string. The new fragment is stored on the TableOrdersFragment's
     * fragment field before the transaction. No back stack entry is added, so this transaction
     * gives back navigation nothing to return to.
     */
    private fun openChangeTable(view: View) {
        // ChangeTable
        val args = Bundle()
        // A local value under the same name. The lines below read the TableOrdersFragment through
        // it.
        val fragment = fragment
        // The table id goes in as a string under the key title. previousTableModel is read without
        // a null check here.
        args.putString("title", fragment.previousTableModel.tableId.toString())
        fragment.fragment = ChangeTableFragment()
        fragment.fragment.setArguments(args)
        val supportFragmentManager = (fragment
            .requireActivity()
                as FragmentActivity).supportFragmentManager
        // commit schedules the replace, so the switch happens after this click handler returns,
        // not during it.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame_container, fragment.fragment, null)
            .commit()
    }

    /**
     * Undoes a table merge for previousTableModel, writing each change to the local database. A
     * member table is cut loose on its own; a master table releases all its members. The view is
     * cleared at the end. The view argument is not read.
     */
    private fun splitTable(view: View) {
        TableOrdersFragment.log.info("splitTableButton.setOnClickListener")
        val tableOrdersPresenter = fragment.tableOrdersPresenter
        val prevtable = fragment.previousTableModel!!
        val tableordersInteractor = tableOrdersPresenter.tableOrdersInteractor
        // The interactor's inject runs before tableService is read.
        tableordersInteractor.inject()

        // A table whose masterTableId differs from its own id is handled as a member. A master
        // table has masterTableId equal to its own tableId.
        if (prevtable.masterTableId != prevtable.tableId) {
            //check for only one table is merged
            var MealTables = 1
            // MealTables starts at 1 for prevtable and counts every other member of the same
            // master. It skips the master, whose masterTableId equals its tableId, and prevtable
            // itself. Example: master 5 with members 7 and 8; splitting 7 counts table 8 and ends
            // at 2.
            val alltables = tableordersInteractor.tableService.tableList
            for (mealtable in alltables) {
                if (mealtable.masterTableId == prevtable.masterTableId && mealtable.masterTableId != mealtable.tableId) {
                    if (mealtable.tableId != prevtable.tableId) {
                        MealTables++
                    }
                }
            }
            // When no other member remains, the master's masterTableId is reset to 0 so it stands
            // alone again. With two or more, it keeps serving the rest. Example: master 5 with
            // only member 7 gives 1, so table 5 is reset.
            if (MealTables <= 1) {
                val table = tableordersInteractor.tableService.getTable(prevtable.masterTableId)
                table.masterTableId = 0
                tableordersInteractor.tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
            }
            // reset master table id, order id and status
            prevtable.masterTableId = 0
            // orderId -1 and EMPTY status free the split table from the shared order.
            prevtable.orderId = -1
            prevtable.statusCode = Constants.MealTableStatusCode.EMPTY.code
            tableordersInteractor.tableService.update(prevtable, Constants.DataOperationAction.LOCALDB.action)
        } else {
            //release all tables merged into this master table
            val tablelist = tableordersInteractor.tableService.tableList
            // Each member, meaning masterTableId equals prevtable.tableId but the id differs, is
            // freed: master 0, orderId -1, EMPTY. The master's own row keeps its orderId and gets
            // ORDER_RECIEVE, so the order stays on the master.
            for (mealTable in tablelist) {
                if (prevtable.tableId == mealTable.masterTableId) {
                    if (prevtable.tableId != mealTable.tableId) {
                        mealTable.masterTableId = 0
                        mealTable.orderId = -1
                        mealTable.statusCode = Constants.MealTableStatusCode.EMPTY.code
                        tableordersInteractor.tableService.update(mealTable, Constants.DataOperationAction.LOCALDB.action)
                    } else {
                        mealTable.masterTableId = 0
                        mealTable.statusCode = Constants.MealTableStatusCode.ORDER_RECIEVE.code
                        tableordersInteractor.tableService.update(mealTable, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
            }
        }
        // The screen is cleared through the presenter's view instead of the fragment reference.
        tableOrdersPresenter.tableOrdersView.clearScreen()
    }

    /**
     * Opens QuickOrderFragment to add items to the selected table's order. The table is read again
     * from tableService by id, so the name and orderId come from the stored row and not the cached
     * selectedtable. Nothing happens when no table is selected. Any Throwable, including one from
     * the transaction, is only printed. The view argument is not read.
     */
    private fun addQuickOrder(view: View) {
        TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnAddOrder.setOnClickListener")
        try {
            val selectedtable = fragment.selectedtable
            if (selectedtable != null) {
                val `in` = fragment.tableService.getTable(selectedtable.tableId)
                // cancelTablePayment later shows AppData.lastTableName in the action bar title.
                AppData.lastTableName = `in`.tableName
                // The arguments are 0, the TABLE_ORDER_ADD action code, the table id and the
                // stored order id.
                val fragment1 =
                    QuickOrderFragment.newInstance(
                        0,
                        Constants.OrderActionType.TABLE_ORDER_ADD.code,
                        fragment.selectedtable.tableId, `in`.orderId
                    )
                val supportFragmentManager = (fragment
                    .requireActivity()
                        as FragmentActivity).supportFragmentManager
                // Unlike the change-table screen, this replace is added to the back stack, so back
                // returns to the table orders screen.
                supportFragmentManager
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.frame_container, fragment1, null)
                    .commit()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Marks the selected table's order as asking for the bill. It builds the cart list, writes an
     * updated order with an ASK_BILL history entry, stores the table with REQUESTEDPAYMENT status,
     * then clears the view. A ReposException from the order part is caught, so the table status is
     * still written. The view argument is not read.
     */
    private fun requestPayment(view: View) {
        val tableOrdersPresenter = fragment.tableOrdersPresenter
        // requireActivity throws IllegalStateException when the fragment has no activity, so that
        // case stops here before any data changes.
        fragment.requireActivity()
        val selectedtable = fragment.selectedtable
        val mainOrder = fragment.mainOrder!!
        val tableordersInteractor = tableOrdersPresenter.tableOrdersInteractor
        tableordersInteractor.inject()
        val log = tableordersInteractor.log
        // selectedtable is only logged before this point. Its fields are read further down without
        // a null check.
        log.info("requestPayment ->  selectedtable -> " + selectedtable.toString())
        // createOrderCartItemListFromOrder gets the order, the presenter and the text Requested
        // before the stored order is updated.
        tableordersInteractor.createOrderCartItemListFromOrder(mainOrder, tableOrdersPresenter, "Requested")
        try {
            val orderItemList = mainOrder.orderItemList
            val date = Date(System.currentTimeMillis())
            // The new history row uses id -1L, the user's highest history id, the ASK_BILL detail
            // code, the current time and the INSERT action.
            val history = Order.EditHistoryBuilder().id(-1L).orderId(mainOrder.id)
                .userHistoryId(tableordersInteractor.userService.getMaxUserHistroyId(AppData.user.id))
                .detailCode(Constants.OrderDetailCode.ASK_BILL.code).completed(date)
                .actionId(Constants.Action.INSERT.code).build()
            // The service's list is copied into a new ArrayList, so appending the new row does not
            // change the list that getOrderEditHistoryList returned.
            val list = ArrayList(tableordersInteractor.orderService.getOrderEditHistoryList(mainOrder))
            list.add(history)
            // Discount and tax amounts are divided by 100.0 before the update, like totalAmount
            // below. A stored 250 becomes 2.5. A null discount or tax stays null.
            val discount: Order.Discount?
            if (mainOrder.discount != null) {
                discount = mainOrder.discount
                discount.amount = discount.amount / 100.0
            } else {
                discount = null
            }
            val tax: Order.Tax?
            if (mainOrder.tax != null) {
                tax = mainOrder.tax
                tax.amount = tax.amount / 100.0
            } else {
                tax = null
            }
            // The rebuilt order keeps id, history ids, dates, note, person count, profit and
            // items. It sets ORDER_RECIEVED state, order type 3 and the local IP address, and
            // carries no delivery time and no payment list, with the action UPDATE.
            val order = OrderBuilder().id(mainOrder.id).userHistoryId(mainOrder.userHistoryId)
                .created(mainOrder.created).completed(mainOrder.completed)
                .localIPAddress(AppData.localIPAddress).orderNote(mainOrder.orderNote)
                .orderState(Constants.OrderState.ORDER_RECIEVED.code)
                .totalAmount(mainOrder.totalAmount / 100.0).orderType(3)
                .personCount(mainOrder.personCount).tableHistoryId(mainOrder.tableHistoryId)
                .profit(mainOrder.profit).deliveryTime(null).discount(discount).tax(tax).paymentList(null)
                .editHistoryList(list).orderItemList(orderItemList).action(Constants.Action.UPDATE).build()
            // A failed local update is only printed. The outer catch logs a ReposException raised
            // while reading history or building the order.
            try {
                tableordersInteractor.orderService.update(order, Constants.DataOperationAction.LOCALDB.action)
            } catch (e: ReposException) {
                e.printStackTrace()
            }
        } catch (e: ReposException) {
            log.error("TableOrdersInteractor -> updateOrderForRequestPayment" + e.localizedMessage)
        }
        // Both branches store the same fields with REQUESTEDPAYMENT status. They differ only in
        // order type: ONLINE stays ONLINE, and every other type is written as NORMAL.
        if (selectedtable.tableordertype == Constants.TableOrderType.ONLINE.code) {
            val model = TableModel(
                selectedtable.tableId,
                Constants.MealTableStatusCode.REQUESTEDPAYMENT.code, selectedtable.isEnabled.toInt(),
                selectedtable.tableName, selectedtable.tableDetail, selectedtable.prevStatusCode,
                selectedtable.masterTableId, selectedtable.orderId, selectedtable.tableCategoryId,
                Constants.TableOrderType.ONLINE.code, selectedtable.actionState
            )
            tableordersInteractor.tableService.update(model, Constants.DataOperationAction.LOCALDB.action)
        } else {
            val model = TableModel(
                selectedtable.tableId,
                Constants.MealTableStatusCode.REQUESTEDPAYMENT.code, selectedtable.isEnabled.toInt(),
                selectedtable.tableName, selectedtable.tableDetail, selectedtable.prevStatusCode,
                selectedtable.masterTableId, selectedtable.orderId, selectedtable.tableCategoryId,
                Constants.TableOrderType.NORMAL.code, selectedtable.actionState
            )
            tableordersInteractor.tableService.update(model, Constants.DataOperationAction.LOCALDB.action)
        }
        // Clearing runs after both the order and table writes, so the redrawn screen can show the
        // new status.
        tableOrdersPresenter.tableOrdersView.clearScreen()
    }

    /**
     * Leaves the payment layout and returns to the active order view for the selected table. It
     * reloads mainOrder, refreshes AppData.discountAmount and AppData.price from it, then lists
     * the order items. The view argument is not read.
     */
    private fun cancelTablePayment(view: View) {
        TableOrdersFragment.log
            .info("CashRegisterTableQuickOrder-> btnTableCancelPayment.setOnClickListener")
        // The active area and right panel come back while the payment panel is hidden. The
        // discount and guest rows become INVISIBLE, so they keep their space.
        fragment.ll_active_visibility.visibility = View.VISIBLE
        // The action bar title is the localized table order info text, then ' > ', then
        // AppData.lastTableName.
        fragment.manageActionBar(
            LoginActivity.getStringResources().getString(R.string.tableOrderInfo) + " > " +
                    AppData.lastTableName
        )
        fragment.llTablePayment.visibility = View.GONE
        fragment.llTableRight.visibility = View.VISIBLE
        fragment.llTablePayment.visibility = View.GONE
        fragment.llDiscountLine.visibility = View.INVISIBLE
        fragment.llGuestNumber.visibility = View.INVISIBLE
        // The top of the tablet payment screen is rebuilt before the order is reloaded.
        fragment.createTabletPaymentScreenTop()

        // The order is reloaded instead of reused, so the amounts below reflect what getMainOrder
        // returns for the table at this moment.
        fragment.mainOrder = fragment.getMainOrder(fragment.selectedtable)
        // discountAmount is only replaced when the stored discount is positive. Otherwise the
        // earlier AppData value remains.
        if (fragment.mainOrder!!.getDiscount() != null) {
            if (fragment.mainOrder!!.getDiscount().amount > 0) {
                AppData.discountAmount = fragment.mainOrder!!.getDiscount().amount / 100.0
            }
        }

        // The price left to pay is total minus paid, both in hundredths. For example, 5000 and
        // 2000 give 30.0.
        AppData.price =
            fragment.mainOrder!!.totalAmount / 100.0 - fragment.getMainOrderPaidAmount(
                fragment
                    .mainOrder!!
            ) / 100.0
        // The items are shown for the same selected table that the order was loaded for.
        fragment.displayOrderDetail(fragment.mainOrder!!.getOrderItemList(), fragment.selectedtable)
    }

    /**
     * An instance built with a dialog always goes to onDialogClick and returns, so its classId
     * never reaches the screen cases below.
     */
    override fun onClick(view: View) {
        this.dialog?.let {
            onDialogClick(view, it)
            return
        }
        when (classId) {
            // The interactor opens the sale tax choice, given the presenter and the activity.
            0 -> {
                val tableOrdersPresenter = fragment.tableOrdersPresenter
                tableOrdersPresenter.tableOrdersInteractor.selectSaleTax(
                    tableOrdersPresenter,
                    fragment.requireActivity()
                )
            }
            // Adds one guest and shows each guest's share. The share is total minus paid (both
            // divided by 100.0), minus AppData.discountAmount, divided by the new count. Example:
            // total 6000, paid 0, discount 5.0, going from 2 to 3 guests gives 55.0 / 3 before
            // FormatDecimal.
            1 -> run {
                TableOrdersFragment.log
                    .info("CashRegisterTableQuickOrder-> btnIncreasePeopleCount.setOnClickListener")
                try {
                    // Text that is not a whole number makes toInt throw NumberFormatException. The
                    // catch below logs it through getErrorAndShowMsg.
                    val txt: Int =
                        fragment.txtNumberOfCustomers.getText().toString().toInt() + 1
                    fragment.txtNumberOfCustomers.setText(txt.toString())
                    var locale: String
                    // The currency symbol goes before the amount, separated by a space, when
                    // AppData.isSymbolOnLeft; otherwise it goes after.
                    locale =
                        if (AppData.isSymbolOnLeft) {
                            AppData.symbollocale + " " + Util
                                .FormatDecimal(
                                    (fragment.mainOrder!!.totalAmount / 100.0
                                            - fragment.getMainOrderPaidAmount(
                                        fragment.mainOrder!!
                                    ) / 100.0 - AppData.discountAmount) / txt
                                )
                        } else {
                            Util.FormatDecimal(
                                (fragment.mainOrder!!.totalAmount / 100.0 - fragment.getMainOrderPaidAmount(
                                    fragment
                                        .mainOrder!!
                                ) / 100.0 - AppData.discountAmount) / txt
                            ) + " " + AppData.symbollocale
                        }
                    // The share line is the localized Guest text, a colon and the formatted amount
                    // with its symbol.
                    fragment.totalPerCount.setText(
                        LoginActivity.getStringResources()
                            .getString(R.string.Guest).toString() + " : " + locale
                    )
                } catch (ex: Throwable) {
                    TableOrdersFragment.log.error(
                        "btnIncreasePeopleCount error. " +
                                Util.getErrorAndShowMsg(ex, fragment.requireActivity())
                    )
                }
            }
            // Removes one guest, but only while the count is above 1. The count never drops below
            // 1 here, and the division always uses at least 1. At 1, nothing changes.
            2 -> run {
                TableOrdersFragment.log
                    .info("CashRegisterTableQuickOrder-> btnDecreasePeopleCount.setOnClickListener")
                try {
                    val txt: Int =
                        fragment.txtNumberOfCustomers.getText().toString().toInt()
                    if (txt > 1) {
                        val x = txt - 1
                        fragment.txtNumberOfCustomers.setText(x.toString())
                        var locale: String
                        locale =
                            if (AppData.isSymbolOnLeft) {
                                AppData.symbollocale + " " + Util
                                    .FormatDecimal(
                                        (fragment.mainOrder!!.totalAmount / 100.0
                                                - fragment.getMainOrderPaidAmount(
                                            fragment.mainOrder!!
                                        ) / 100.0 - AppData.discountAmount) / x
                                    )
                            } else {
                                Util.FormatDecimal(
                                    (fragment.mainOrder!!.totalAmount / 100.0 - fragment.getMainOrderPaidAmount(
                                        fragment
                                            .mainOrder!!
                                    ) / 100.0 - AppData.discountAmount) / x
                                ) + " " + AppData.symbollocale
                            }
                        fragment.totalPerCount.setText(
                            LoginActivity.getStringResources()
                                .getString(R.string.Guest).toString() + " : " + locale
                        )
                    }
                } catch (ex: Throwable) {
                    TableOrdersFragment.log.error(
                        "btnDecreasePeopleCount error. " +
                                Util.getErrorAndShowMsg(ex, fragment.requireActivity())
                    )
                }
            }
            // Puts the whole unpaid amount (total minus paid, divided by 100.0) into the ticket
            // payment fields through splitValues. It then zeroes the cash and credit static
            // amounts and empties their fields, so only one method holds the amount.
            3 -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                TableOrdersFragment.log
                    .info("CashRegisterTableQuickOrder-> btnMealPlugPayment.setOnClickListener")
                try {
                    val tot: Double = fragment.mainOrder!!.totalAmount / 100.0 - fragment.getMainOrderPaidAmount(
                        fragment.mainOrder!!
                    ) / 100.0
                    TableOrdersFragment.splitValues(
                        tot,
                        fragment.tvTicketPaymentAmount,
                        fragment.tvTicketPaymentAmountDecimal
                    )
                    // Focus handling goes through setViewOnFocusTicket first. Then all six
                    // full-payment fields lose focus, and the closed keyboard stays closed.
                    fragment.setViewOnFocusTicket()
                    TableOrdersFragment.cashPaymentAmount = 0.0
                    TableOrdersFragment.creditPaymentAmount = 0.0
                    fragment.tvCreditPaymentAmount.setText("")
                    fragment.tvCashPaymentAmount.setText("")
                    fragment.tvCreditPaymentAmountDecimal.setText("")
                    fragment.tvCashPaymentAmountDecimal.setText("")
                    fragment.tvCreditPaymentAmount.clearFocus()
                    fragment.tvCreditPaymentAmountDecimal.clearFocus()
                    fragment.tvCashPaymentAmount.clearFocus()
                    fragment.tvCashPaymentAmountDecimal.clearFocus()
                    fragment.tvTicketPaymentAmount.clearFocus()
                    fragment.tvTicketPaymentAmountDecimal.clearFocus()
                } catch (ex: Throwable) {
                    TableOrdersFragment.log.error(
                        "btnMealPlugPayment error. " +
                                Util.getErrorAndShowMsg(ex, fragment.requireActivity())
                    )
                }
            }
            // The partial counterpart of the ticket case. The amount is AppData.partialprice
            // instead of the unpaid total, and only the other partial fields are emptied. No
            // static payment amount is reset here.
            4 -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnMealPlugPaymentPartial.setOnClickListener")
                try {
                    val tot: Double = AppData.partialprice
                    TableOrdersFragment.splitValues(
                        tot, fragment.tvTicketPaymentAmountPartial,
                        fragment.tvTicketPaymentAmountDecimalPartial
                    )
                    fragment.setViewOnFocusTicketPartial()
                    fragment.tvCreditPaymentAmountPartial.setText("")
                    fragment.tvCashPaymentAmountPartial.setText("")
                    fragment.tvCreditPaymentAmountDecimalPartial.setText("")
                    fragment.tvCashPaymentAmountDecimalPartial.setText("")
                    fragment.tvCreditPaymentAmountPartial.clearFocus()
                    fragment.tvCreditPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvCashPaymentAmountPartial.clearFocus()
                    fragment.tvCashPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvTicketPaymentAmountPartial.clearFocus()
                    fragment.tvTicketPaymentAmountDecimalPartial.clearFocus()
                } catch (ex: Throwable) {
                    TableOrdersFragment.log.error(
                        "btnCreditPaymentPartial error. " +
                                Util.getErrorAndShowMsg(ex, fragment.requireActivity())
                    )
                }
            }
            // Same as the ticket case, but the unpaid amount goes to the credit fields and the
            // cash and ticket statics are set to 0.0.
            5 -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnCreditPayment.setOnClickListener")
                try {
                    val tot: Double = fragment.mainOrder!!.totalAmount / 100.0 -
                            fragment.getMainOrderPaidAmount(
                                fragment.mainOrder!!
                            ) / 100.0

                    TableOrdersFragment.splitValues(
                        tot,
                        fragment.tvCreditPaymentAmount,
                        fragment.tvCreditPaymentAmountDecimal
                    )
                    fragment.setViewOnFocusCredit()
                    TableOrdersFragment.cashPaymentAmount = 0.0
                    TableOrdersFragment.ticketPaymentAmount = 0.0
                    fragment.tvTicketPaymentAmount.setText("")
                    fragment.tvCashPaymentAmount.setText("")
                    fragment.tvTicketPaymentAmountDecimal.setText("")
                    fragment.tvCashPaymentAmountDecimal.setText("")
                    fragment.tvCreditPaymentAmount.clearFocus()
                    fragment.tvCreditPaymentAmountDecimal.clearFocus()
                    fragment.tvCashPaymentAmount.clearFocus()
                    fragment.tvCashPaymentAmountDecimal.clearFocus()
                    fragment.tvTicketPaymentAmount.clearFocus()
                    fragment.tvTicketPaymentAmountDecimal.clearFocus()
                } catch (ex: Throwable) {
                    TableOrdersFragment.log.error(
                        "btnCreditPayment error. " +
                                Util.getErrorAndShowMsg(ex, fragment.requireActivity())
                    )
                }
            }
            // Credit version of the partial flow, filled from AppData.partialprice, with the
            // ticket and cash partial fields emptied.
            6 -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnCreditPaymentPartial.setOnClickListener")
                try {
                    val tot: Double = AppData.partialprice
                    TableOrdersFragment.splitValues(
                        tot, fragment.tvCreditPaymentAmountPartial,
                        fragment.tvCreditPaymentAmountDecimalPartial
                    )
                    fragment.setViewOnFocusCreditPartial()
                    fragment.tvTicketPaymentAmountPartial.setText("")
                    fragment.tvCashPaymentAmountPartial.setText("")
                    fragment.tvTicketPaymentAmountDecimalPartial.setText("")
                    fragment.tvCashPaymentAmountDecimalPartial.setText("")
                    fragment.tvCreditPaymentAmountPartial.clearFocus()
                    fragment.tvCreditPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvCashPaymentAmountPartial.clearFocus()
                    fragment.tvCashPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvTicketPaymentAmountPartial.clearFocus()
                    fragment.tvTicketPaymentAmountDecimalPartial.clearFocus()
                } catch (ex: Throwable) {
                    TableOrdersFragment.log.error(
                        "btnCreditPaymentPartial error. " +
                                Util.getErrorAndShowMsg(ex, fragment.requireActivity())
                    )
                }
            }
            // Cash version of the full-payment flow: the amount goes into the cash fields, and the
            // ticket and credit statics are set to 0.0.
            7 -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnCashPayment.setOnClickListener")
                try {
                    val tot: Double = fragment.mainOrder!!.totalAmount / 100.0 - fragment.getMainOrderPaidAmount(
                        fragment.mainOrder!!
                    ) / 100.0
                    TableOrdersFragment.splitValues(
                        tot, fragment.tvCashPaymentAmount,
                        fragment.tvCashPaymentAmountDecimal
                    )
                    fragment.setViewOnFocusCash()
                    TableOrdersFragment.ticketPaymentAmount = 0.0
                    TableOrdersFragment.creditPaymentAmount = 0.0
                    fragment.tvTicketPaymentAmount.setText("")
                    fragment.tvCreditPaymentAmount.setText("")
                    fragment.tvTicketPaymentAmountDecimal.setText("")
                    fragment.tvCreditPaymentAmountDecimal.setText("")
                    fragment.tvCreditPaymentAmount.clearFocus()
                    fragment.tvCreditPaymentAmountDecimal.clearFocus()
                    fragment.tvCashPaymentAmount.clearFocus()
                    fragment.tvCashPaymentAmountDecimal.clearFocus()
                    fragment.tvTicketPaymentAmount.clearFocus()
                    fragment.tvTicketPaymentAmountDecimal.clearFocus()
                } catch (ex: Throwable) {
                    TableOrdersFragment.log.error(
                        "btnCashPayment error. " +
                                Util.getErrorAndShowMsg(ex, fragment.requireActivity())
                    )
                }
            }
            // Cash version of the partial flow. It logs the same info text as case 7, but its
            // catch uses the partial error text.
            8 -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnCashPayment.setOnClickListener")
                try {
                    val tot: Double = AppData.partialprice
                    TableOrdersFragment.splitValues(
                        tot,
                        fragment.tvCashPaymentAmountPartial,
                        fragment.tvCashPaymentAmountDecimalPartial
                    )
                    fragment.setViewOnFocusCashPartial()
                    fragment.tvTicketPaymentAmountPartial.setText("")
                    fragment.tvCreditPaymentAmountPartial.setText("")
                    fragment.tvTicketPaymentAmountDecimalPartial.setText("")
                    fragment.tvCreditPaymentAmountDecimalPartial.setText("")
                    fragment.tvCreditPaymentAmountPartial.clearFocus()
                    fragment.tvCreditPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvCashPaymentAmountPartial.clearFocus()
                    fragment.tvCashPaymentAmountDecimalPartial.clearFocus()
                    fragment.tvTicketPaymentAmountPartial.clearFocus()
                    fragment.tvTicketPaymentAmountDecimalPartial.clearFocus()
                } catch (ex: Throwable) {
                    TableOrdersFragment.log.error(
                        "btnCashPaymentPartial error. " +
                                Util.getErrorAndShowMsg(ex, fragment.requireActivity())
                    )
                }
            }
            // Cases 9 to 11 and 13 to 15 forward to the full-payment buttons with performClick.
            // That runs whatever listener those buttons hold, so the result matches a tap on that
            // button.
            9 -> {
                fragment.btnCashPayment.performClick()
            }
            10 -> {
                fragment.btnCreditPayment.performClick()
            }
            11 -> {
                fragment.btnMealPlugPayment.performClick()
            }
            // Only hides the soft keyboard.
            12 -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
            }
            13 -> {
                fragment.btnCashPayment.performClick()
            }
            14 -> {
                fragment.btnCreditPayment.performClick()
            }
            15 -> {
                fragment.btnMealPlugPayment.performClick()
            }
            // Cases 16 to 18 forward the same way to the partial-payment buttons.
            16 ->
                fragment.btnCashPaymentPartial.performClick()

            17 ->
                fragment.btnCreditPaymentPartial.performClick()

            18 ->
                fragment.btnMealPlugPaymentPartial.performClick()

            // Builds and shows the other-options dialog with discount, guest, bill print, kitchen
            // print and sale tax buttons. Buttons the user may not use are dimmed to alpha 0.5 and
            // disabled. A disabled view does not pass taps to its listener, even though listeners
            // are still attached below.
            19 -> {
                val tableOrdersPresenter = fragment.tableOrdersPresenter
                val activity = fragment.requireActivity()
                val tableordersInteractor = tableOrdersPresenter.tableOrdersInteractor
                tableordersInteractor.inject()
                val dialogView =
                    activity
                        .layoutInflater
                        .inflate(R.layout.fragment_tableorders_dialog_options, /* root = */null)
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                //set view to dialog
                val tvMessage =
                    TextView(activity)
                tvMessage.text = LoginActivity.getStringResources()
                    .getString(R.string.OtherOptions)
                tvMessage.gravity = Gravity.CENTER
                // The custom title is centred, bold, 18 and coloured with login_text_color.
                tvMessage.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                tvMessage.textSize = 18f
                tvMessage.setTypeface(null, Typeface.BOLD)
                builder.setCustomTitle(tvMessage)
                builder.setView(dialogView)

                //create dialog
                val dialog = builder.create()

                //get all options
                val discountView: Button = dialogView.findViewById(R.id.btnPopupDiscount)
                val guestView: Button = dialogView.findViewById(R.id.btnPopupGuest)
                val printBill: Button = dialogView.findViewById(R.id.btnPopupPrint)
                val printKitchen: Button =
                    dialogView.findViewById(R.id.btnPopupPrintKitchen)
                val btnSaleTax: Button = dialogView.findViewById(R.id.btnSaleTax)

                //disable buttons
                if (!tableordersInteractor.userService
                        .isUserAuthorized(
                            Constants.UserAuthorizations.DISCOUNT.code,
                            AppData.user.id
                        )
                ) {
                    discountView.alpha = 0.5f
                    discountView.isEnabled = false
                }

                // Sale tax needs both the enable flag and a non-null AppData.saleTax.
                if (!AppData.isSaleTaxEnable || AppData.saleTax == null) {
                    btnSaleTax.alpha = 0.5f
                    btnSaleTax.isEnabled = false
                }

                // The fixed text kitchenPlay is compared with the flavor descriptions, so which of
                // the three blocks runs depends only on those Constants values. In the WAITER
                // block the label names Printer_Cash; the BUPOS flavors hide the button; the last
                // block labels it Cashier_Direct_Printer.
                if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                    if (!tableordersInteractor.userService
                            .isUserAuthorized(
                                Constants.UserAuthorizations.MANUAL_PRINT.code,
                                AppData.user.id
                            )
                    ) {
                        // In both labelled blocks, the bill print is enabled only when the user
                        // has MANUAL_PRINT and printerTypeCash is neither NO Printer_Cash nor
                        // Direct Printer_Cash. Each branch sets the same label.
                        printBill.isEnabled = false
                        printBill.alpha = 0.5f
                        printBill.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                    } else if (AppData.printerTypeCash != "NO Printer_Cash" && AppData.printerTypeCash != "Direct Printer_Cash") {
                        printBill.isEnabled = true
                        printBill.alpha = 1.0f
                        printBill.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                    } else {
                        printBill.isEnabled = false
                        printBill.alpha = 0.5f
                        printBill.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                    }
                } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                    ||
                    "kitchenPlay" == Constants.FlavorType.BUPOS.description
                ) {
                    // GONE removes the button from layout. Its label keeps the layout text, so the
                    // size rule below applies to that text.
                    printBill.visibility = View.GONE
                } else {
                    if (!tableordersInteractor.userService
                            .isUserAuthorized(
                                Constants.UserAuthorizations.MANUAL_PRINT.code,
                                AppData
                                    .user.id
                            )
                    ) {
                        printBill.isEnabled = false
                        printBill.alpha = 0.5f
                        printBill.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                    } else if (AppData.printerTypeCash != "NO Printer_Cash" && AppData.printerTypeCash != "Direct Printer_Cash") {
                        printBill.isEnabled = true
                        printBill.alpha = 1.0f
                        printBill.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                    } else {
                        printBill.isEnabled = false
                        printBill.alpha = 0.5f
                        printBill.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                    }
                }

                //set textsize for print bill
                if (printBill.text.length >= 30 && printBill.text.length <= 37) {
                    // The label length picks the size: 30 to 37 characters give 10sp, 38 to 44
                    // give 9sp, 45 or more give 8sp, and under 30 keeps the layout size. The
                    // length counts the whole text: Print, the newline, the brackets and the
                    // printer name.
                    printBill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                } else if (printBill.text.length >= 38 && printBill.text.length <= 44) {
                    printBill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                } else if (printBill.text.length >= 45) {
                    printBill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                }

                // Kitchen print follows the same three flavor blocks. Both labelled blocks use
                // Printer_Kitchen, and NO Printer_Kitchen or Direct Printer_Kitchen in
                // printerTypeKitchen blocks it.
                if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                    if (!tableordersInteractor.userService
                            .isUserAuthorized(
                                Constants.UserAuthorizations.MANUAL_PRINT.code,
                                AppData
                                    .user.id
                            )
                    ) {
                        printKitchen.isEnabled = false
                        printKitchen.alpha = 0.5f
                        printKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else if (AppData.printerTypeKitchen != "NO Printer_Kitchen" && AppData.printerTypeKitchen != "Direct Printer_Kitchen") {
                        printKitchen.isEnabled = true
                        printKitchen.alpha = 1.0f
                        printKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else {
                        printKitchen.isEnabled = false
                        printKitchen.alpha = 0.5f
                        printKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    }
                } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                    ||
                    "kitchenPlay" == Constants.FlavorType.BUPOS.description
                ) {
                    printKitchen.visibility = View.GONE
                } else {
                    if (!tableordersInteractor.userService
                            .isUserAuthorized(
                                Constants.UserAuthorizations.MANUAL_PRINT.code,
                                AppData
                                    .user.id
                            )
                    ) {
                        printKitchen.isEnabled = false
                        printKitchen.alpha = 0.5f
                        printKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else if (AppData.printerTypeKitchen != "NO Printer_Kitchen" && AppData.printerTypeKitchen != "Direct Printer_Kitchen") {
                        printKitchen.isEnabled = true
                        printKitchen.alpha = 1.0f
                        printKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else {
                        printKitchen.isEnabled = false
                        printKitchen.alpha = 0.5f
                        printKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " +
                                LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    }
                }

                //set textsize for print kitchen
                if (printKitchen.text.length >= 30 && printKitchen.text.length <= 37) {
                    // Same length thresholds as the bill button, applied to the kitchen label.
                    printKitchen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                } else if (printKitchen.text.length >= 38 && printKitchen.text.length <= 44) {
                    printKitchen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                } else if (printKitchen.text.length >= 45) {
                    printKitchen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                }

                //set clicklisteners
                discountView.setOnClickListener(
                    TableOrdersInteractorOnClickListener(
                        tableOrdersPresenter,
                        dialog,
                        1
                    )
                )
                // As with the discount button and id 1 above, guests, bill print and kitchen print
                // get ids 2, 3 and 4, with the same presenter and dialog.
                guestView.setOnClickListener(
                    TableOrdersInteractorOnClickListener(
                        tableOrdersPresenter, dialog, 2
                    )
                )
                printBill.setOnClickListener(
                    TableOrdersInteractorOnClickListener(
                        tableOrdersPresenter, dialog, 3
                    )
                )
                printKitchen.setOnClickListener(
                    TableOrdersInteractorOnClickListener(
                        tableOrdersPresenter, dialog, 4
                    )
                )

                // Sale tax uses its own listener with id 14, given the interactor, presenter,
                // activity and dialog.
                btnSaleTax.setOnClickListener(
                    TableOrderSaleTaxClickListener(
                        tableordersInteractor,
                        tableOrdersPresenter,
                        activity,
                        dialog,
                        14
                    )
                )

                // The dialog is local to this branch, so each tap builds and shows a new one.
                dialog.show()
            }
            // Builds the order-detail options dialog with discount, delete and edit buttons for
            // the selected table and mainOrder. Unlike case 19, it has no custom title. mainOrder
            // must be set, or the !! throws first.
            20 -> run {
                val tableOrdersPresenter = fragment.tableOrdersPresenter
                val activity = fragment.requireActivity()
                val selectedTable = fragment.selectedtable
                val order = fragment.mainOrder!!
                val tableordersInteractor = tableOrdersPresenter.tableOrdersInteractor
                tableordersInteractor.inject()
                val dialogView =
                    activity
                        .layoutInflater
                        .inflate(R.layout.fragment_table_orders_dialog_options_ondetail, null)
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                //set view to dialog
                builder.setView(dialogView)

                //create dialog
                val dialog = builder.create()

                //get all options
                val discountView: Button = dialogView.findViewById(R.id.btnPopupDiscount)
                val cancelView: Button = dialogView.findViewById(R.id.btnPopupDelete)
                // The edit button is held in a variable named printBill. It is enabled only with
                // EDIT_TABLE_ORDERS.
                val printBill: Button = dialogView.findViewById(R.id.btnPopupEdit)

                //disable buttons
                if (!tableordersInteractor.userService
                        .isUserAuthorized(
                            Constants.UserAuthorizations.EDIT_TABLE_ORDERS.code,
                            AppData.user.id
                        )
                ) {
                    printBill.alpha = 0.5f
                    printBill.isEnabled = false
                } else {
                    printBill.alpha = 1.0f
                    printBill.isEnabled = true
                }

                // Without CANCEL_TABLE_ORDERS, the delete button stays enabled but dimmed. Its
                // clicks and touches go to the unauthorised listeners with id 2 instead of
                // TableOrderCancelClickListener.
                if (!tableordersInteractor.userService
                        .isUserAuthorized(
                            Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.code,
                            AppData.user.id
                        )
                ) {
                    cancelView.alpha = 0.5f
                    cancelView.setOnClickListener(
                        ViewOnClickListenerUnAuthorised(
                            2,
                            activity
                        )
                    )

                    cancelView.setOnTouchListener(ViewOnTouchListeneUnAuthorised())
                } else {
                    cancelView.alpha = 1.0f
                    cancelView.isEnabled = true

                    // TableOrderCancelClickListener receives the interactor, this dialog, the
                    // presenter, the activity, the selected table, the order and id 7.
                    cancelView.setOnClickListener(
                        TableOrderCancelClickListener(
                            tableordersInteractor,
                            dialog,
                            tableOrdersPresenter,
                            activity,
                            selectedTable,
                            order,
                            7
                        )
                    )
                }
                // Discount follows the same rule with the DISCOUNT authorization. An authorised
                // tap goes to the two-argument TableOrdersInteractorOnClickListener with this
                // dialog and the presenter.
                if (!tableordersInteractor.userService
                        .isUserAuthorized(
                            Constants.UserAuthorizations.DISCOUNT.code,
                            AppData.user.id
                        )
                ) {
                    discountView.alpha = 0.5f
                    discountView.setOnClickListener(
                        ViewOnClickListenerUnAuthorised(
                            2,
                            activity
                        )
                    )

                    discountView.setOnTouchListener(ViewOnTouchListeneUnAuthorised())
                } else {
                    discountView.setOnClickListener(
                        TableOrdersInteractorOnClickListener(
                            dialog,
                            tableOrdersPresenter
                        )
                    )
                }

                //set clickLiseners
                printBill.setOnClickListener(
                    TableOrderEditClickListener(
                        tableordersInteractor = tableordersInteractor,
                        alertDialog = dialog,
                        order = order,
                        tableOrdersPresenter = tableOrdersPresenter,
                        activity = activity,
                        selectedTable = selectedTable
                    )
                )

                //show dialog
                dialog.show()
            }
            21 -> showDiscountDialog(
                view
            )
            // Backs out of the active order view. It clears the screen, hides the discount and
            // guest rows while keeping their space, rebuilds the top of the payment screen, and
            // refreshes the pager if it has an adapter.
            22 -> {
                TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnCancelActive.setOnClickListener")
                fragment.clearScreen()
                fragment.llDiscountLine.visibility = View.INVISIBLE
                fragment.llGuestNumber.visibility = View.INVISIBLE
                fragment.createTabletPaymentScreenTop()
                if (fragment.mViewPager.adapter != null) {
                    fragment.mViewPager.adapter!!.notifyDataSetChanged()
                }
            }
            23 -> {
                openChangeTable(view)
            }
            24 -> {
                splitTable(view)
            }
            25 -> {
                addQuickOrder(view)
            }
            26 -> {
                toggleListOrCardView(view)
            }
            27 -> {
                requestPayment(view)
            }
            28 -> {
                cancelTablePayment(view)
            }
            else -> {
                // Opens the partial payment panel. partialprice is reset to 0.0, all six partial
                // fields are emptied, and the order's items are loaded for partial selection. Then
                // the partial layout shows while the active and payment layouts are hidden. When
                // the WAITER comparison matches, this needs RECEIVE_PAYMENT.
                if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                    if (fragment
                            .userService
                            .isUserAuthorized(
                                Constants.UserAuthorizations.RECEIVE_PAYMENT.code, AppData.user.id
                            )
                    ) {
                        TableOrdersFragment.log
                            .info("CashRegisterTableQuickOrder-> btnPayPartial.setOnClickListener")
                        AppData.partialprice = 0.0
                        fragment.tvCreditPaymentAmountPartial.setText("")
                        fragment.tvTicketPaymentAmountPartial.setText("")
                        fragment.tvCreditPaymentAmountDecimalPartial.setText("")
                        fragment.tvTicketPaymentAmountDecimalPartial.setText("")
                        fragment.tvCashPaymentAmountPartial.setText("")
                        fragment.tvCashPaymentAmountDecimalPartial.setText("")
                        // The presenter builds the partial cart from mainOrder, which must be set
                        // or the !! throws.
                        fragment.tableOrdersPresenter
                            .createOrderCartItemListFromOrderForPartialPayment(fragment.mainOrder!!)
                        fragment.llpartial.visibility = View.VISIBLE
                        fragment.ll_active_visibility.visibility =
                            View.GONE
                        fragment.llTablePayment.visibility = View.GONE
                    } else {
                        // Without the right, the partial pay button itself is disabled, so nothing
                        // else changes now and later taps on it do nothing.
                        fragment.btnPayPartial.isEnabled = false
                    }
                } else {
                    TableOrdersFragment.log
                        .info("CashRegisterTableQuickOrder-> btnPayPartial.setOnClickListener")
                    AppData.partialprice = 0.0
                    fragment.tvCreditPaymentAmountPartial.setText("")
                    fragment.tvTicketPaymentAmountPartial.setText("")
                    fragment.tvCreditPaymentAmountDecimalPartial.setText("")
                    fragment.tvTicketPaymentAmountDecimalPartial.setText("")
                    fragment.tvCashPaymentAmountPartial.setText("")
                    fragment.tvCashPaymentAmountDecimalPartial.setText("")
                    fragment.tableOrdersPresenter
                        .createOrderCartItemListFromOrderForPartialPayment(fragment.mainOrder!!)
                    fragment.llpartial.visibility = View.VISIBLE
                    fragment.ll_active_visibility.visibility =
                        View.GONE
                    fragment.llTablePayment.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Handles taps inside a dialog this listener was built with, using classId as the dialog
     * action.
     */
    private fun onDialogClick(v: View, dialog: AlertDialog) {
        when (classId) {
            0 -> {
                // Shows the help video area and the down button and hides the table button. Then
                // it puts a new YouTubePlayerSupportFragment into its container.
                fragment.flOnlineOrderHelpVideo.setVisibility(View.VISIBLE)
                fragment.fabDown.setVisibility(View.VISIBLE)
                fragment.fabtable.setVisibility(View.GONE)
                fragment.mYoutubePlayerFragment = YouTubePlayerSupportFragment()
                // initialize gets fragment.YOUTUBE_API_KEY and the fragment itself, which receives
                // the initialization callbacks.
                fragment.mYoutubePlayerFragment!!.initialize(fragment.YOUTUBE_API_KEY, fragment)
                // commitAllowingStateLoss lets the replace run even after the activity has saved
                // its state. The change is lost if that saved state is restored.
                fragment.fragmentManager!!.beginTransaction()
                    .replace(
                        R.id.fragment_youtube_online_order_help,
                        fragment.mYoutubePlayerFragment!!
                    )
                    .commitAllowingStateLoss()
                dialog.dismiss()
            }
            1 -> {
                try {
                    // The quantities come from fragment.getOrderData at the moment of the tap. A
                    // failure is only printed.
                    fragment.tableOrdersPresenter.setQuantityOfPartialItems(fragment.getOrderData(), fragment.activity)
                    dialog.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            2 -> {
                // Runs the partial back button's own listener before closing.
                fragment.btnBackPartial.performClick()
                dialog.dismiss()
            }
            else -> {
                // Any other id closes the dialog first, then clears the screen.
                dialog.dismiss()
                fragment.clearScreen()
            }
        }
    }
}
