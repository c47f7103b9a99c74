/*
 * Routes the confirm clicks of many unrelated dialogs through one View.OnClickListener. Each
 * instance stores a branch number and up to four untyped objects, and onClick casts those objects
 * back to the types its branch expects before acting. The branches cover rating prompts, a
 * password gate, restoring the local database from a picked file, kitchen and stock screens, menu
 * option picking, payment and tax settings, joining table orders, user management, password
 * change, account-creation steps and feedback reports. Many branches save through services with
 * the LOCALDB data action, read or change shared AppData state, and dismiss the dialog held in the
 * primary slot. A caller must pass objects whose runtime types match the chosen branch, because
 * the slots are typed Any? and a mismatch only throws when the button is pressed.
 */
package com.fenmeria.util

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.DashPathEffect
import android.net.Uri
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.kitchen.KitchenOrdersAdapter
import com.fenmeria.activity.mealmanagement.MealDetailActivity
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.OrderProductMenuDialogAdapter
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.stockmanagement.StockStatusAdapter
import com.fenmeria.activity.tableorders.MergeTableFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.CreateAccountClickHandler
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuContentShow
import com.fenmeria.model.Order
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.ReposException
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.util.weekview.QuickOrderListeners
import com.reposkitchen.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.Serializable
import java.nio.channels.FileChannel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.Semaphore

/**
 * Holds what a dialog button needs and picks its behaviour from classId. Receiver usually holds
 * the owning screen or adapter, primary the dialog to close, and secondary and tertiary the
 * inputs. Some branches use the slots differently: branch 17 keeps an EditText in receiver, and
 * branch 11 keeps a row holder in primary.
 */
class SharedDialogClickListener : View.OnClickListener {

    @JvmField
    val classId: Int

    /**
     * Usually the AlertDialog the button belongs to, but branches 3, 6 and 11 store an item list,
     * a RadioButton and a StockStatusAdapter.Holder here. Like the other slots it is only checked
     * by the cast in onClick.
     */
    @JvmField
    val primary: Any?

    @JvmField
    val receiver: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val tertiary: Any?

    constructor(dialog: AlertDialog?, activity: ServiceUserActivity?, descriptor: ParcelFileDescriptor?, file: File?) {
        // Fixes branch 2, the database restore. The picked file's descriptor goes in secondary and
        // the File, which that branch only uses in its log line, goes in tertiary.
        classId = 2
        primary = dialog
        receiver = activity
        secondary = descriptor
        tertiary = file
    }

    /**
     * Fixes branch 8, placing the service zone string in secondary and the activity in tertiary to
     * match the casts in that branch.
     */
    constructor(interactor: QuickOrderInteractor?, dialog: AlertDialog?, activity: FragmentActivity?, serviceZone: String?) {
        classId = 8
        receiver = interactor
        primary = dialog
        tertiary = activity
        secondary = serviceZone
    }

    /**
     * Fixes branch 13. Receiver carries the OrderData whose remaining amount decides whether the
     * partial payment runs, and secondary carries the presenter handed to it.
     */
    constructor(
        interactor: TableOrdersInteractor?,
        dialog: AlertDialog?,
        data: OrderData?,
        presenter: TableOrdersPresenter?,
        activity: FragmentActivity?
    ) {
        classId = 13
        primary = dialog
        receiver = data
        secondary = presenter
        tertiary = activity
    }

    /**
     * General form with the dialog in third position. The three general forms differ in argument
     * order and in the Serializable type of secondary in the middle one, so overload resolution
     * picks among them by the static types at the call site.
     */
    constructor(receiver: Any?, secondary: Any?, dialog: AlertDialog?, tertiary: Any?, classId: Int) {
        this.classId = classId
        this.receiver = receiver
        this.secondary = secondary
        primary = dialog
        this.tertiary = tertiary
    }

    /**
     * General form in which primary may be any object rather than a dialog, and secondary must be
     * Serializable.
     */
    constructor(receiver: Any?, primary: Any?, secondary: Serializable?, tertiary: Any?, classId: Int) {
        this.classId = classId
        this.receiver = receiver
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * General form taking the dialog as the last object before classId.
     */
    constructor(receiver: Any?, secondary: Any?, tertiary: Any?, dialog: AlertDialog?, classId: Int) {
        this.classId = classId
        this.receiver = receiver
        this.secondary = secondary
        this.tertiary = tertiary
        primary = dialog
    }

    /**
     * Nothing is validated up front, so a missing or wrongly typed slot throws from the cast
     * inside the chosen branch.
     */
    override fun onClick(view: View) {

        when (this.classId) {
            // Rating prompt: the dialog is closed first, then the chosen app's settings key is set
            // to "1" and its store page opens in a Custom Tab.
            0 -> {
                val rating = receiver as ReviewRating
                (primary as AlertDialog).dismiss()
                // Only the exact string "repos" selects the first page; any other value, including
                // a different letter case, takes the else branch.
                val isRepos = (secondary as String) == "repos"
                // launchUrl needs the rating's activity as the context that starts the Custom Tab.
                val intent = tertiary as CustomTabsIntent
                if (isRepos) {
                    rating.settingsService.insertOrUpdate("COMMERCE_REPOS", "1")
                    intent.launchUrl(
                        rating.activity,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.fenmeria")
                    )
                } else {
                    rating.settingsService.insertOrUpdate("COMMERCE_AYPOS", "1")
                    intent.launchUrl(
                        rating.activity,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.aypos")
                    )
                }
            }
            // Password gate before the start-of-day or end-of-day operations.
            1 -> {
                val passwordHash = secondary as String
                val password = tertiary as EditText
                val alertDialog = primary as AlertDialog
                val activity = receiver as ServiceUserActivity
                try {
                    // The typed text is hashed through SecurityUtil with SHA-256 and the same
                    // extra argument that branch 17 uses, then compared with the stored hash. On a
                    // mismatch the field shows an error and the dialog stays open.
                    if (passwordHash == SecurityUtil.getHash(password.text.toString(), "SHA-256", "_56%rdr")) {
                        activity.showStartOrEndOfDayOperations()
                        alertDialog.dismiss()
                    } else {
                        password.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                    }
                } catch (e: ReposException) {
                    // A ReposException from hashing is only printed, leaving the dialog open with
                    // no message.
                    e.printStackTrace()
                }

            }
            // Overwrites the live database file with the bytes of a backup file the user picked.
            2 -> {
                val descriptor = secondary as ParcelFileDescriptor
                val backupFile = tertiary as File
                val log = ServiceUserActivity.log
                (primary as AlertDialog).dismiss()
                val activity = receiver as ServiceUserActivity
                // The spinner is shown before the copy and stays up until the delayed handler
                // below replaces it. setCancelable(false) stops back presses and outside touches
                // from dismissing it.
                val pd = ProgressDialog(activity)
                pd.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                pd.show()
                pd.setCancelable(false)

                // The copy runs while holding the Semaphore kept in SemaphoreLock's singleton, so
                // other code acquiring that same semaphore waits until the release. An
                // InterruptedException from acquire skips the copy and goes straight to the
                // delayed handler.
                try {
                    (SemaphoreLock.SingletonHolder.INSTANCE.context as Semaphore).acquire()
                    // These are declared outside the inner try so the finally block can close
                    // whichever ones were opened; the safe calls skip those still null.
                    var fis: FileInputStream? = null
                    var fileOutput: FileOutputStream? = null
                    var src: FileChannel? = null
                    var dst: FileChannel? = null
                    try {
                        // the database is closed before its file is overwritten
                        AppData.dbHelper.writableDatabase.close()
                        // getDatabasePath resolves the database name to its file in the app's
                        // database directory.
                        val dbPath = activity.getDatabasePath(AppData.dbName).path
                        val dstFile = File(dbPath)
                        val input = FileInputStream(descriptor.fileDescriptor)
                        fis = input
                        // Opening a FileOutputStream without append empties the existing database
                        // file before any byte is copied.
                        val output = FileOutputStream(dstFile)
                        fileOutput = output
                        val srcChannel = input.channel
                        src = srcChannel
                        val dstChannel = output.channel
                        dst = dstChannel
                        // The source's bytes are written into the destination starting at position
                        // 0, with the count taken from the source channel's size at this moment.
                        dstChannel.transferFrom(srcChannel, 0, srcChannel.size())
                        log.info("restore from " + backupFile.path)
                    } catch (e: Throwable) {
                        // Any failure while opening or copying is passed to
                        // Util.getErrorAndShowMsg, and its returned text is logged; the cleanup in
                        // finally still runs.
                        log.error("restore error. " + Util.getErrorAndShowMsg(e, activity))
                    } finally {
                        // Each close has its own try, so a failure on one still lets the later
                        // ones run. The channels are closed before the streams they came from.
                        try {
                            src?.close()
                        } catch (e: Throwable) {
                            log.error("restore2 error. " + Util.getErrorAndShowMsg(e, activity))
                        }

                        try {
                            dst?.close()
                        } catch (e: Throwable) {
                            log.error("restore3 error. " + Util.getErrorAndShowMsg(e, activity))
                        }

                        try {
                            fis?.close()
                        } catch (e: Throwable) {
                            log.error("restore4 error. " + Util.getErrorAndShowMsg(e, activity))
                        }

                        try {
                            fileOutput?.flush()
                            fileOutput?.close()
                        } catch (e: Throwable) {
                            log.error("restore5 error. " + Util.getErrorAndShowMsg(e, activity))
                        }

                        // The stream does not own the picked file's descriptor, so it is closed here.
                        try {
                            descriptor.close()
                        } catch (e: Throwable) {
                            log.error("restore6 error. " + Util.getErrorAndShowMsg(e, activity))
                        }
                    }

                    (SemaphoreLock.SingletonHolder.INSTANCE.context as Semaphore).release()

                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Handler() binds to the looper of the calling thread, here the UI thread handling
                // the click, so the delayed block also runs there.
                val handler = Handler()
                // The 8000 ms delay only starts once the copy has finished, because the copy
                // blocks this click handler. After it, the spinner is swapped for a
                // CustomProgressDialog.
                handler.postDelayed({
                    pd.dismiss()
                    val progressDialogTime = CustomProgressDialog(activity, "takes time", 20)
                    progressDialogTime.show()
                }, 8000)
            }
            // Kitchen confirm: marks items ready, saves them, flags the table as ready and counts
            // the operation.
            3 -> {
                val order = tertiary as Order
                val adapter = receiver as KitchenOrdersAdapter
                val tableService = adapter.tableService
                val log = KitchenOrdersAdapter.log
                @Suppress("UNCHECKED_CAST")
                val orderItems = primary as ArrayList<Order.OrderItem>
                @Suppress("UNCHECKED_CAST")
                val readyItems = secondary as ArrayList<Order.OrderItem>
                log.info("AppData.lockedKitchenOrderId :" + AppData.lockedKitchenOrderId)
                log.info("confirm_button.setOnClickListener ")
                log.info("orderItems :$orderItems")
                // Every item in readyItems gets readyQuantity equal to its full quantity, so
                // quantity 3 with 1 ready becomes 3 ready. This happens before orderItems is
                // written to the local database.
                for (orderItem in readyItems) {
                    orderItem.readyQuantity = orderItem.quantity
                }
                try {
                    adapter.orderService.updateOrderItemList(orderItems, Constants.DataOperationAction.LOCALDB.action)

                    // The table is only touched for orders tied to a table history. Ids -1 and 0
                    // are skipped, as is a history id the service cannot find; the lookup is
                    // repeated on the next line to read the table id.
                    if (order.tableHistoryId != -1L && order.tableHistoryId != 0L && tableService.getTableHistoryWithHID(order.tableHistoryId) != null) {
                        val tableId = tableService.getTableHistoryWithHID(order.tableHistoryId)
                            .tableId
                        val table = tableService.getTable(tableId)
                        // A missing table is skipped silently; otherwise its status becomes READY
                        // and it is saved locally.
                        if (table != null) {
                            table.statusCode = Constants.MealTableStatusCode.READY.code
                            tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
                        }
                    }

                    // The Firebase event and observer notification only run after a successful
                    // save. A ReposException from any earlier step skips them and is only printed.
                    adapter.sendEventToFirebase()
                    KitchenOrdersAdapter.`notifyObservers$2`()
                } catch (e: ReposException) {
                    e.printStackTrace()
                }


                // Counts confirmed operations in settings as text. A missing value starts at "1"
                // and "4" becomes "5"; the value is read twice, once for the null test and once to
                // parse.
                if (adapter.settingsService.getValue("OPERATION_COUNT_FOR_RATING") != null) {
                    var countOperation =
                        Integer.parseInt(adapter.settingsService.getValue("OPERATION_COUNT_FOR_RATING"))
                    countOperation += 1
                    adapter.settingsService.insertOrUpdate(
                        "OPERATION_COUNT_FOR_RATING",
                        countOperation.toString()
                    )
                } else {
                    adapter.settingsService.insertOrUpdate("OPERATION_COUNT_FOR_RATING", 1.toString())
                }
                // The list is redrawn after the counter update whether or not the save succeeded.
                adapter.notifyDataSetChanged()
            }
            // Renames the unit type selected in the spinner to the entered text.
            4 -> {
                val unitType = secondary as EditText
                val unitTypeList = tertiary as Spinner
                val dialog = primary as AlertDialog
                val activity = receiver as MealDetailActivity
                val log = activity.log
                var error = false
                log.debug("Button.setOnClickListener:showUpdateUnitDialog->btnAdd")
                try {
                    // Both checks always run, so one click can show two alerts when both
                    // conditions hold.
                    if (unitType.text.toString() == "") {
                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert12))
                        error = true
                    }

                    // A name equal to the selected unit counts as no change and is refused. The
                    // comparison is case-sensitive, so "kg" against "Kg" passes.
                    if (unitType.text.toString() == unitTypeList.selectedItem.toString()) {

                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert13))
                        error = true
                    }

                    // Only when both checks pass is the rename saved, the spinner adapter
                    // refreshed, the dialog closed and the screen reset. Otherwise the dialog
                    // stays open for another try.
                    if (!error) {
                        activity.unitTypeService.update(unitTypeList.selectedItem.toString(),
                            unitType.text.toString(), Constants.DataOperationAction.LOCALDB.action)
                        (activity.adpUnitType as ArrayAdapter<*>?)!!.notifyDataSetChanged()
                        dialog.dismiss()
                        activity.cancelScreen()
                    }

                } catch (throwable: Throwable) {
                    // Any throwable from validating, saving or refreshing is logged with the text
                    // Util.getErrorAndShowMsg returns, and the dialog stays open.
                    val msg = "showUpdateUnitDialog btnAdd error. " + Util.getErrorAndShowMsg(throwable, activity)
                    log.error(msg)

                }

            }
            // Rejects an online order, which requires a typed reason.
            5 -> {
                val reason = secondary as EditText
                val fragment = receiver as OnlineOrdersFragment
                // The error is cleared first, so a message from an earlier empty attempt
                // disappears once text is entered.
                reason.error = null

                // Only a completely empty field is refused; a reason made of spaces passes
                // unchanged.
                if (reason.text.toString() == "") {
                    reason.error = LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp)
                } else {

                    (primary as AlertDialog).dismiss()
                    val rejectReason = reason.text.toString()
                    // The dialog is already dismissed when cancelOrderWithReason runs with
                    // tertiary's address history record and the typed reason.
                    fragment.cancelOrderWithReason(tertiary as CustomerHistory.CustomerAddressHistory, rejectReason)
                }
            }
            // Keeps AppData.menuContentShowList in step with an option choice in the product menu
            // dialog.
            6 -> {
                val adapter = receiver as OrderProductMenuDialogAdapter
                val menuContentShow = tertiary as MenuContentShow
                // A checked radio button removes every entry whose menuItemId equals that of the
                // Menu_Item in secondary, then adds the chosen content. This leaves exactly this
                // one entry for that menu item id.
                if ((primary as RadioButton).isChecked) {
                    // Entries are removed through the iterator, because removing through the list
                    // during the loop would throw ConcurrentModificationException.
                    val iter = AppData.menuContentShowList.iterator()
                    while (iter.hasNext()) {
                        val menucontentshow = iter.next()
                        if (menucontentshow.menuItemId.toLong() == (secondary as Menu.Menu_Item).menuItemId) {
                            iter.remove()
                        }
                    }
                    AppData.menuContentShowList.add(menuContentShow)
                    adapter.notifyDataSetChanged()
                } else {
                    // When the button is unchecked, matching entries are removed by product id if
                    // the content has one. If its product id is -1, they are matched by option id
                    // instead. For example, product 12 removes every product-12 entry, while
                    // product -1 with option 7 removes every option-7 entry.
                    val iter = AppData.menuContentShowList.iterator()
                    while (iter.hasNext()) {
                        val shownContent = iter.next()
                        if (menuContentShow.menuProductId != -1L) {
                            if (shownContent.menuProductId == menuContentShow.menuProductId) {
                                iter.remove()
                            }
                        } else {
                            if (shownContent.menuOptionId == menuContentShow.menuOptionId) {
                                iter.remove()
                            }
                        }

                    }
                    adapter.notifyDataSetChanged()
                }

            }
            // Stores a note on a cart line and redraws the quick-order list.
            7 -> {
                val listener = receiver as QuickOrderListeners
                val noteEditText = secondary as EditText
                val orderCartItem = tertiary as OrderCartItem
                val alertDialog = primary as AlertDialog
                // The trim removes leading and trailing spaces and control characters, so "  no
                // onion\n" is saved as "no onion". Blank input is stored as an empty note.
                val note = noteEditText.text.toString().trim { it <= ' ' }
                orderCartItem.productNote = note
                (listener.owner as QuickOrderFragment).adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            8 -> {
                val servZone = secondary as String
                val emp = tertiary as FragmentActivity
                (primary as AlertDialog).dismiss()
                // The dialog is closed before the static double-print check runs with the activity
                // and service zone given to the constructor.
                QuickOrderInteractor.checkForDoublePrint(emp, servZone)
            }
            // Renames a payment type.
            9 -> {
                val pType = tertiary as Payment_Type
                val fragment = receiver as CashUserSettingsFragment
                val editText = secondary as EditText
                // The text is compared with every payment type's name, including this type's
                // current name, so re-entering the same name is refused with a toast. The match is
                // exact, so "Cash " differs from "Cash". The return keeps the dialog open.
                for (paymentType in fragment.settingsService.getPaymentTypeListAll()) {
                    if (paymentType.name == editText.text.toString()) {
                        Toast.makeText(
                            fragment.activity,
                            LoginActivity.getStringResources().getString(R.string.paymenttypenameerror),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }
                // Blank input after trimming shows the Customer_Error toast and keeps the dialog
                // open. Otherwise the untrimmed text becomes the name, is saved, and the payment
                // list is refreshed before the dialog closes.
                if (!editText.text.toString().trim { it <= ' ' }.isEmpty()) {
                    pType.name = editText.text.toString()
                    fragment.settingsService.updatePaymentType(pType, Constants.DataOperationAction.LOCALDB.action)
                    fragment.refreshPaymentProcess()
                    (primary as AlertDialog).dismiss()
                } else {
                    Toast.makeText(
                        fragment.activity,
                        LoginActivity.getStringResources().getString(R.string.Customer_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Deletes a sale tax from its detail dialog and rebuilds the tax selection.
            10 -> {
                val tax = secondary as SaleTax
                val fragment = receiver as CashUserSettingsFragment
                val saleTaxDialog = primary as AlertDialog
                val selectTaxDialog = tertiary as AlertDialog
                // After deleting, configDefaultSaleTaxes runs before selectSaleTax rebuilds the
                // selection. The old selection dialog in tertiary is only dismissed after the new
                // one has been requested.
                fragment.settingsService.deleteSaleTax(tax.id, Constants.DataOperationAction.LOCALDB.action)
                fragment.configDefaultSaleTaxes()
                saleTaxDialog.dismiss()
                fragment.selectSaleTax()
                selectTaxDialog.dismiss()
            }
            // Toggles a stock row between a compact line and an expanded stock-history chart.
            11 -> {
                val adapter = receiver as StockStatusAdapter
                val meal = secondary as Meal
                val holder = primary as StockStatusAdapter.Holder
                val lp = tertiary as ViewGroup.LayoutParams
                // The row's tag holds its state. Only "Closed" expands; any other tag value takes
                // the collapse branch, which sets "Closed".
                if (holder.rowCashStock.tag == "Closed") {
                    val xValsStock = ArrayList<String>()
                    val valsStockList = ArrayList<Entry>()
                    val valsCriticalStockList = ArrayList<Entry>()
                    try {
                        // The history is fetched for the meal id and reversed in place, so the
                        // chart plots it in the opposite order from the one the service returns.
                        val stockhistorydayList: MutableList<StockHistoryModel> =
                            adapter.stockHistoryService.getStockHistoryList(meal.id)
                        Collections.reverse(stockhistorydayList)
                        var i = 0
                        for (stockHistory in stockhistorydayList) {
                            val date = stockHistory.stockUpdateDate
                            val cal = Calendar.getInstance()
                            cal.time = date
                            // Each point's x label is its time as HH:mm in the device's default
                            // time zone; a new formatter is made for every record.
                            val dateFormat: DateFormat = SimpleDateFormat("HH:mm")
                            dateFormat.timeZone = TimeZone.getDefault()
                            val time = dateFormat.format(cal.time)
                            xValsStock.add(time)
                            // The x value is the running index, not the time, so points are evenly
                            // spaced. For example, three records plot at x 0, 1 and 2 and are
                            // labelled with their times.
                            valsStockList.add(Entry(i.toFloat(), stockHistory.stockQuantity.toFloat()))
                            // The critical line repeats the meal's critical stock, truncated to an
                            // integer, at every index, so it is drawn flat; 5.7 plots as 5.
                            valsCriticalStockList.add(Entry(i.toFloat(), meal.criticalStockNumber.toInt().toFloat()))
                            i++
                            adapter.stockHistorydaycheck.add(stockHistory)

                        }
                        // With no history the row stays "Closed" and nothing on screen changes.
                        if (stockhistorydayList.size > 0) {
                            holder.rowCashStock.tag = "Opened"
                            // Phones hide the remaining-stock text and give the chart a 3.5 weight
                            // against the name's 1. Tablets only get the taller row; both use a
                            // height of 500.
                            if (!ScreenOrientationManager.isScreenSetForTablet) {
                                lp.height = 500

                                holder.tvRemain.visibility = View.GONE
                                val params = LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    3.5f
                                )
                                val c = LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                                )
                                holder.llchart.layoutParams = params
                                holder.tvMealName.layoutParams = c
                            } else
                                lp.height = 500


                            holder.rowCashStock.layoutParams = lp
                            holder.llchart.visibility = View.VISIBLE
                            holder.tvMealSize.visibility = View.GONE
                            holder.tvCriticalStock.visibility = View.GONE

                            // The stock line is dashed with 10 drawn and 5 skipped, small solid
                            // circles and no value labels.
                            val stockDataSet = LineDataSet(valsStockList)
                            stockDataSet.setDrawIcons(false)

                            stockDataSet.enableDashedLine(10f, 5f, 0f)
                            stockDataSet.enableDashedHighlightLine(10f, 5f, 0f)
                            stockDataSet.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            stockDataSet.setCircleColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            stockDataSet.lineWidth = 1f
                            stockDataSet.circleRadius = 3f
                            stockDataSet.setDrawValues(false)
                            stockDataSet.setDrawCircleHole(false)
                            stockDataSet.setValueTextSize(9f)

                            stockDataSet.formLineWidth = 1f
                            stockDataSet.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
                            stockDataSet.formSize = 15f

                            ContextCompat.getDrawable(
                                LoginActivity.mInstance!!, R.drawable.default_selector
                            )

                            // The critical-stock set copies the stock line's dashed style but uses
                            // its own fixed colour and smaller value text.
                            val criticalStockDataSet = LineDataSet(valsCriticalStockList)
                            criticalStockDataSet.setDrawIcons(false)

                            criticalStockDataSet.enableDashedLine(10f, 5f, 0f)
                            criticalStockDataSet.enableDashedHighlightLine(10f, 5f, 0f)
                            criticalStockDataSet.color = -0x10000
                            criticalStockDataSet.setCircleColor(-0x10000)
                            criticalStockDataSet.lineWidth = 1f
                            criticalStockDataSet.circleRadius = 3f
                            criticalStockDataSet.setDrawValues(false)
                            criticalStockDataSet.setDrawCircleHole(false)
                            criticalStockDataSet.setValueTextSize(7f)

                            criticalStockDataSet.formLineWidth = 1f
                            criticalStockDataSet.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
                            criticalStockDataSet.formSize = 15f

                            ContextCompat.getDrawable(
                                LoginActivity.mInstance!!, R.drawable.default_selector
                            )

                            // The stock set is added first and the critical set second, so the
                            // critical line is drawn over the stock line.
                            val dataSets = ArrayList<ILineDataSet>()
                            dataSets.add(stockDataSet) // add the datasets
                            dataSets.add(criticalStockDataSet)

                            // create a data object with the data sets
                            val data = LineData(dataSets)

                            // set data
                            holder.mChart.data = data

                            holder.mChart.axisRight.isEnabled = false

                            val xAxis = holder.mChart.xAxis
                            // IndexAxisValueFormatter shows, for each x index, the label at that
                            // position in xValsStock, which is why the x values are indices.
                            xAxis.valueFormatter = IndexAxisValueFormatter(xValsStock)
                            xAxis.position = XAxis.XAxisPosition.BOTTOM
                            val xAxisLabelCount = xValsStock.size
                            xAxis.setLabelCount(xAxisLabelCount)
                            xAxis.textSize = 8f
                            xAxis.setGranularity()
                            // One label per point is requested, but at most eight x units are
                            // visible at once; longer histories scroll horizontally, with pinch
                            // and scale zoom turned off.
                            holder.mChart.setVisibleXRangeMaximum(8f)
                            holder.mChart.description.text = ""
                            holder.mChart.animateX(500, Easing.Linear)

                            holder.mChart.legend.isEnabled = false // hide the label thing on the chart
                            holder.mChart.setPinchZoom(false)
                            holder.mChart.setScaleEnabled(false)
                            holder.mChart.axisLeft.setGranularity()
                        }

                    } catch (t: Throwable) {
                        // A failure while reading history or building the chart is only printed.
                        // The tag may already read "Opened" if the failure came after it was set.
                        t.printStackTrace()
                    }

                } else {
                    // Collapsing hides the chart, restores the text views and shrinks the row to a
                    // height of 150. On phones the name goes back to a 1.5 weight and the
                    // remaining-stock text returns.
                    holder.rowCashStock.tag = "Closed"
                    holder.llchart.visibility = View.GONE
                    holder.tvMealSize.visibility = View.VISIBLE
                    holder.tvCriticalStock.visibility = View.VISIBLE

                    if (!ScreenOrientationManager.isScreenSetForTablet) {
                        holder.tvRemain.visibility = View.VISIBLE
                        val a = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.5f
                        )

                        holder.tvMealName.layoutParams = a
                        lp.height = 150
                    } else
                        lp.height = 150

                    holder.rowCashStock.layoutParams = lp
                }
            }

            // Joins two tables. If both have orders, the second order is merged into the first;
            // otherwise the tables are only linked under one master table and order id.
            12 -> {
                val fragment = receiver as MergeTableFragment
                val orderService = fragment.orderService

                // Secondary is the table whose order is kept and tertiary the table joining it.
                // The first table's order is looked up here and again in each path.
                val lookingForOrderWithThis = secondary as TableModel
                val order = orderService.getOrder(lookingForOrderWithThis.orderId)

                val withThisTable = tertiary as TableModel
                val dialog = primary as AlertDialog

                // Items are only merged when both tables hold an existing order. If the first has
                // none, or the second's orderId is -1 or points to no order, the tables are only
                // linked.
                if (order == null || withThisTable.orderId == -1L || fragment.orderService.getOrder(withThisTable.orderId) == null) {
                    val orderOfLinkedMealTable = fragment.orderService.getOrder(lookingForOrderWithThis.orderId)
                    // A first table without an order keeps the second table's order id.
                    val linkedOrderId = orderOfLinkedMealTable?.id ?: withThisTable.orderId
                    // If the first table already has a master other than the second table, that
                    // master is passed to the second table. Otherwise the first table becomes its
                    // own master and the second points to it. For example, joining 7 to 4 while 4
                    // is under master 2 gives 7 master 2; with 4 unmastered, both get master 4.
                    if (lookingForOrderWithThis.masterTableId > 0 && lookingForOrderWithThis.masterTableId != withThisTable.tableId) {
                        withThisTable.masterTableId = lookingForOrderWithThis.masterTableId
                        // The second table's current status is kept in prevStatusCode before it
                        // becomes LINKED.
                        withThisTable.prevStatusCode = withThisTable.statusCode
                        withThisTable.statusCode = Constants.MealTableStatusCode.LINKED.code
                        withThisTable.orderId = linkedOrderId
                        lookingForOrderWithThis.orderId = linkedOrderId
                        fragment.tableService.update(withThisTable, Constants.DataOperationAction.LOCALDB.action)
                        fragment.tableService.update(lookingForOrderWithThis, Constants.DataOperationAction.LOCALDB.action)
                    } else {
                        withThisTable.masterTableId = lookingForOrderWithThis.tableId
                        withThisTable.prevStatusCode = withThisTable.statusCode
                        withThisTable.statusCode = Constants.MealTableStatusCode.LINKED.code
                        withThisTable.orderId = linkedOrderId
                        lookingForOrderWithThis.masterTableId = lookingForOrderWithThis.tableId
                        lookingForOrderWithThis.orderId = linkedOrderId
                        fragment.tableService.update(withThisTable, Constants.DataOperationAction.LOCALDB.action)
                        fragment.tableService.update(lookingForOrderWithThis, Constants.DataOperationAction.LOCALDB.action)
                    }

                } else {

                    // Both orders are reloaded. firstOrder becomes the head, and secondOrder is
                    // the only order merged into it; it is deleted once merging is done.
                    val firstOrder = fragment.orderService.getOrder(lookingForOrderWithThis.orderId)
                    val secondOrder = fragment.orderService.getOrder(withThisTable.orderId)

                    val orderList = mutableListOf(firstOrder, secondOrder)
                    val list = ArrayList<Order>()
                    // The first order is the head; items of the other orders are merged into it.
                    val head = orderList[0]
                    orderList.removeAt(0)
                    // filteredItems starts as the head's saved items and grows as unmatched items
                    // are appended. A later item of the second order can therefore merge into an
                    // item appended earlier in this loop.
                    val filteredItems = fragment.orderService.getOrderItemListByOrderId(head.id)

                    // The edit history of the other orders is copied to the head.
                    var historyList: MutableList<Order.EditHistory>?
                    try {
                        // The head's history is loaded first. If that fails, the click ends before
                        // anything is changed and the dialog stays open.
                        historyList = fragment.orderService.getOrderEditHistoryList(head)
                    } catch (e: ReposException) {
                        e.printStackTrace()
                        return
                    }

                    for (otherOrder in orderList) {
                        list.add(otherOrder)

                        // An item with the same type, id, options and products is merged into the head's item,
                        // otherwise it is appended to the head.
                        for (item in fragment.orderService.getOrderItemListByOrderId(otherOrder.id)) {
                            var mergeable = false
                            // A head item is only a candidate when its type and itemId match. The
                            // labelled loop lets a product mismatch skip straight to the next
                            // candidate.
                            matchLoop@ for (orderItem1 in filteredItems) {

                                if (item.type == orderItem1.type && item.itemId == orderItem1.itemId) {
                                    val itemOptions = item.orderItemOptionList
                                    val orderItem1Options = orderItem1.orderItemOptionList
                                    var globalAutomaticMealEqual = false
                                    // Options can only count as equal when both lists are
                                    // non-null. When either list is empty, no counts are compared
                                    // and the flag stays true.
                                    if (itemOptions != null && orderItem1Options != null) {
                                        globalAutomaticMealEqual = true
                                        if (!itemOptions.isEmpty() && !orderItem1Options.isEmpty()) {
                                            // Counts the occurrences of each option name.
                                            val referenceOptionsMap = HashMap<String?, Int>()
                                            // Option names are counted on the incoming item, then
                                            // subtracted for the head item. [A, A, B] against [A,
                                            // B, A] leaves A 0 and B 0, so they are equal; [A, A,
                                            // B] against [A, B] leaves A at 1, so they are not.
                                            for (option in itemOptions) {
                                                val value = referenceOptionsMap[option.propName]
                                                if (value == null) {
                                                    referenceOptionsMap[option.propName] = 1
                                                } else {
                                                    referenceOptionsMap[option.propName] = value + 1
                                                }
                                            }
                                            // A head option name the incoming item lacks ends the
                                            // comparison at once as unequal.
                                            for (orderItem1Option in orderItem1Options) {
                                                val value = referenceOptionsMap[orderItem1Option.propName]
                                                if (value == null) {
                                                    globalAutomaticMealEqual = false
                                                    break
                                                } else {
                                                    referenceOptionsMap[orderItem1Option.propName] = value - 1
                                                }
                                            }
                                            if (globalAutomaticMealEqual) {
                                                for (value in referenceOptionsMap.values) {
                                                    if (value != 0) {
                                                        // A non-zero count means the option sets differ.
                                                        globalAutomaticMealEqual = false
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Products are compared by meal id with the same counting
                                    // method. The merge below sits inside this non-null check, so
                                    // both product lists must be non-null to merge; when either is
                                    // empty, no counts are compared.
                                    val itemProducts = item.orderItemProductList
                                    val orderItem1Products = orderItem1.orderItemProductList
                                    if (itemProducts != null && orderItem1Products != null) {
                                        if (!itemProducts.isEmpty() && !orderItem1Products.isEmpty()) {
                                            val productReferenceMap =
                                                HashMap<Long, Int>() // Key: meal id, Value: Count
                                            for (product in itemProducts) {
                                                val value = productReferenceMap[product.mealId]
                                                if (value == null) {
                                                    productReferenceMap[product.mealId] = 1
                                                } else {
                                                    productReferenceMap[product.mealId] = value + 1
                                                }
                                            }
                                            for (orderItem1Product in orderItem1Products) {
                                                val value = productReferenceMap[orderItem1Product.mealId]
                                                if (value == null) {
                                                    // A head product the incoming item lacks moves on to
                                                    // the next head item rather than ending the search.
                                                    continue@matchLoop
                                                } else {
                                                    productReferenceMap[orderItem1Product.mealId] = value - 1
                                                }
                                            }
                                            for (value in productReferenceMap.values) {
                                                if (value != 0) {
                                                    // A non-zero count means the product sets differ.
                                                    continue@matchLoop
                                                }
                                            }
                                        }

                                        // Options and products match, so the quantities are added up.
                                        if (globalAutomaticMealEqual) {
                                            // Options with the same propItemId and propName add
                                            // their quantities, so a head option at 2 plus an
                                            // incoming one at 1 becomes 3.
                                            for (option in item.orderItemOptionList) {
                                                for (orderItem1Option in orderItem1.orderItemOptionList) {
                                                    if (option.propItemId == orderItem1Option.propItemId && option.propName == orderItem1Option.propName) {
                                                        orderItem1Option.propQuantity =
                                                            orderItem1Option.propQuantity + option.propQuantity
                                                    }
                                                }
                                            }
                                            // Quantity and the paid, ready, ikram, zayi and profit
                                            // values are summed into the head item, which is moved
                                            // to the head order, and the search stops at this
                                            // first match.
                                            orderItem1.quantity = orderItem1.quantity + item.quantity
                                            orderItem1.orderId = head.id
                                            orderItem1.paidQuantity = (orderItem1.paidQuantity + item.paidQuantity)
                                            orderItem1.readyQuantity = (orderItem1.readyQuantity + item.readyQuantity)
                                            orderItem1.ikram = (orderItem1.ikram + item.ikram)
                                            orderItem1.zayi = (orderItem1.zayi + item.zayi)
                                            orderItem1.profit = (orderItem1.profit + item.profit)
                                            mergeable = true
                                            break@matchLoop
                                        }
                                    }
                                }
                            }

                            // Unmerged items move to the head order at the next position. With 3
                            // items already present, the item and all its options and products get
                            // position 3.
                            if (!mergeable) {
                                item.orderId = head.id
                                item.position = filteredItems.size
                                for (itemOption in item.orderItemOptionList) {
                                    itemOption.orderId = head.id
                                    itemOption.position = item.position
                                }
                                for (itemProduct in item.orderItemProductList) {
                                    itemProduct.orderId = head.id
                                    itemProduct.position = item.position
                                }
                                filteredItems.add(item)
                            }
                        }

                        // Merging the other order's amounts into the head's.
                        head.totalAmount = (head.totalAmount + otherOrder.totalAmount) / 100
                        // If only the other order has a tax, its tax object is taken over
                        // unchanged. If both have one, a new tax is built that keeps the head's
                        // percentage and name.
                        if (otherOrder.tax != null) {
                            val otherTax = otherOrder.tax
                            if (head.tax != null) {
                                val headTax = head.tax
                                head.tax = Order.TaxBuilder().amount(
                                    (headTax.amount + otherTax.amount) / 100
                                ).percentage(headTax.percentage).taxName(headTax.taxName).build()
                            } else {
                                head.tax = otherTax
                            }
                        }
                        // Discounts follow the same rule: the head's percentage and reference are
                        // kept and the two amounts are added.
                        if (otherOrder.discount != null) {
                            val otherDiscount = otherOrder.discount
                            if (head.discount != null) {
                                val discount = head.discount
                                head.discount = Order.DiscountBuilder().amount(
                                    discount.amount + otherDiscount.amount
                                ).percentage(discount.percentage)
                                    .reference(discount.reference).build()
                            } else {
                                head.discount = otherDiscount
                            }
                        }
                        try {
                            // Each merged order adds a MERGE entry to the head's history, then
                            // every history entry of the other order is re-pointed to the head and
                            // appended. A ReposException here is printed and the merge carries on.
                            val entry = Order.EditHistoryBuilder()
                                .id(-1L).orderId(head.id).userHistoryId(head.userHistoryId)
                                .detailCode(Constants.OrderDetailCode.MERGE.code)
                                .completed(Date(System.currentTimeMillis())).actionId(Constants.Action.MERGE.code)
                                .build()
                            historyList!!.add(entry)

                            val mergedOrderhistoryList = fragment.orderService.getOrderEditHistoryList(otherOrder)
                            for (merged in mergedOrderhistoryList) {
                                merged.orderId = head.id
                                historyList.add(merged)
                            }

                        } catch (e: ReposException) {
                            e.printStackTrace()
                        }

                    }

                    // The merged items and history replace the head's lists, and the head is
                    // marked with the MERGE action and MERGED state before it is saved.
                    head.orderItemList = filteredItems
                    head.editHistoryList = historyList
                    head.action = Constants.Action.MERGE
                    head.orderState = Constants.OrderState.MERGED.code
                    // The second order is deleted from the local database before the head is
                    // updated.
                    fragment.orderService.deleteOrder(secondOrder.id, Constants.DataOperationAction.LOCALDB.action)

                    if (head.discount != null)
                        head.discount.amount = head.discount.amount / 100

                    fragment.orderService.update(head, Constants.DataOperationAction.LOCALDB.action)

                    // Every table that had the second table as master is moved under the first
                    // table and given the first order's id. For example, tables 8 and 9 linked to
                    // table 7 end up pointing to table 4.
                    val mergedMealTables = fragment.tableService.getTableList()
                    for (table in mergedMealTables) {
                        if (table.masterTableId > 0 && table.masterTableId == withThisTable.tableId) {
                            table.orderId = firstOrder.id
                            table.masterTableId = lookingForOrderWithThis.tableId
                            table.statusCode = Constants.MealTableStatusCode.LINKED.code
                            fragment.tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
                        }
                    }

                    // The two tables are linked by the same master rule as in the link-only path,
                    // now with the first order's id.
                    if (lookingForOrderWithThis.masterTableId > 0 && lookingForOrderWithThis.masterTableId != withThisTable.tableId) {
                        withThisTable.masterTableId = lookingForOrderWithThis.masterTableId
                        withThisTable.prevStatusCode = withThisTable.statusCode
                        withThisTable.statusCode = Constants.MealTableStatusCode.LINKED.code
                        withThisTable.orderId = firstOrder.id
                        lookingForOrderWithThis.orderId = firstOrder.id
                        fragment.tableService.update(withThisTable, Constants.DataOperationAction.LOCALDB.action)
                        fragment.tableService.update(lookingForOrderWithThis, Constants.DataOperationAction.LOCALDB.action)
                    } else {
                        withThisTable.masterTableId = lookingForOrderWithThis.tableId
                        withThisTable.prevStatusCode = withThisTable.statusCode
                        withThisTable.statusCode = Constants.MealTableStatusCode.LINKED.code
                        withThisTable.orderId = firstOrder.id
                        lookingForOrderWithThis.masterTableId = lookingForOrderWithThis.tableId
                        lookingForOrderWithThis.orderId = firstOrder.id
                        fragment.tableService.update(withThisTable, Constants.DataOperationAction.LOCALDB.action)
                        fragment.tableService.update(lookingForOrderWithThis, Constants.DataOperationAction.LOCALDB.action)
                    }
                }

                // Unless the merge stops early, both paths end by closing the dialog and reopening
                // the table overview.
                dialog.dismiss()
                // A new TableOrdersFragment replaces the content of frame_container, and the
                // transaction is committed without adding to the back stack.
                val mealTableFragment = TableOrdersFragment()
                val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.frame_container, mealTableFragment)
                        .commit()
            }
            13 -> {
                val orderData = receiver as OrderData
                (primary as AlertDialog).dismiss()

                // The partial payment only runs when remainingAmountPartial is zero or less, for
                // example 0; a value such as 12.5 shows the Error9 alert instead. The dialog is
                // closed in both cases.
                if (orderData.remainingAmountPartial <= 0) {
                    TableOrdersInteractor.doPartialPayment(secondary as TableOrdersPresenter, orderData)
                } else {
                    val error = LoginActivity.getStringResources().getString(R.string.Error9)
                    GuiUtil.showAlert(tertiary as FragmentActivity, error)
                }

            }
            14 -> {
                val onProcessFinishedListener = secondary as TableOrdersInteractor.OnProcessFinishedListener
                val interactor = receiver as TableOrdersInteractor
                val saleTaxDialog = primary as AlertDialog
                // Sale-tax selection is handed to the interactor with the listener and activity,
                // and the tax dialog is closed afterwards.
                interactor.selectSaleTax(onProcessFinishedListener, tertiary as FragmentActivity)
                saleTaxDialog.dismiss()
            }
            // Applies the user-management action whose name is in secondary, then closes the
            // dialog.
            15 -> {
                val fragment = receiver as UserManagementFragment
                // The country code is read from the picker up front, even for the delete actions
                // that never use it.
                val countryCode = fragment.ccp!!.selectedCountryCode
                val btnText = secondary as String
                val logger = UserManagementFragment.logger
                val user = tertiary as User

                // Only "delete", "update", "update2" and "multidelete" act; any other value just
                // closes the dialog.
                when (btnText) {
                    "delete" -> {
                        // Both the user record and its authorisations are removed for user.id.
                        // Then the form is cleared and the pager's pages are refreshed if it has
                        // an adapter.
                        fragment.userService!!.delete(user.id, Constants.DataOperationAction.LOCALDB.action)
                        fragment.userService!!.deleteUserAuth(user.id, Constants.DataOperationAction.LOCALDB.action)
                        logger.method("checkForUserProcess", "Kullanıcı başarıyla silindi:")
                        Toast.makeText(fragment.activity,
                            fragment.getString(R.string.UserManagement_Toast2),
                            Toast.LENGTH_SHORT).show()
                        fragment.cleanScreen()
                        if (fragment.mViewPager!!.adapter != null)
                            fragment.mViewPager!!.adapter!!.notifyDataSetChanged()

                    }
                    "update" -> {
                        // Only digits are kept from the phone field, so "+90 (555) 123-4567"
                        // becomes "905551234567".
                        val phoneDigits =
                            fragment.txtPhone!!.text.toString().replace("[^0-9]".toRegex(), "")
                        // With reset checked, the user is saved with an empty password and the
                        // flag true; otherwise with tertiary's stored password and false. The id
                        // comes from userIdUpdate, and spaces are removed from the mail address.
                        if (fragment.cbcResetPassword!!.isChecked) {
                            try {
                                fragment.userService!!.update(
                                    User(fragment.userIdUpdate,
                                        fragment.txtUserName!!.text.toString(),
                                        "",
                                        fragment.userService!!.getRoleCode(fragment.spnRole!!.selectedItem.toString()),
                                        if (fragment.cbxUserEnable!!.isChecked) 1 else 0,
                                        phoneDigits,
                                        countryCode,
                                        fragment.txtUserMail!!.text.toString().replace(" ", "")),
                                    true,
                                    Constants.DataOperationAction.LOCALDB.action)
                            } catch (ex: ReposException) {
                                ex.printStackTrace()
                            }
                        } else {
                            try {
                                fragment.userService!!.update(
                                    User(fragment.userIdUpdate,
                                        fragment.txtUserName!!.text.toString(),
                                        user.password,
                                        fragment.userService!!.getRoleCode(fragment.spnRole!!.selectedItem.toString()),
                                        if (fragment.cbxUserEnable!!.isChecked) 1 else 0,
                                        phoneDigits,
                                        countryCode,
                                        fragment.txtUserMail!!.text.toString().replace(" ", "")),
                                    false,
                                    Constants.DataOperationAction.LOCALDB.action)
                            } catch (ex: ReposException) {
                                ex.printStackTrace()
                            }
                        }
                        // After saving, the authorisations are reapplied, the form is cleared, and
                        // the role spinner returns to the first entry equal to selectedRole.
                        fragment.selectAuthsForUpdateUser()
                        fragment.cleanScreen()
                        for (i in 0 until fragment.userRoleList.size) {
                            if (fragment.userRoleList[i] == fragment.selectedRole) {
                                fragment.spnRole!!.setSelection(i)
                                break
                            }
                        }
                        // Clearing the password field's error is the only step that "update2"
                        // lacks; the rest of that path is the same.
                        fragment.txtUserPassword!!.error = null
                        if (fragment.mViewPager!!.adapter != null)
                            fragment.mViewPager!!.adapter!!.notifyDataSetChanged()

                    }
                    "update2" -> {
                        val phoneDigits =
                            fragment.txtPhone!!.text.toString().replace("[^0-9]".toRegex(), "")
                        if (fragment.cbcResetPassword!!.isChecked) {
                            try {
                                fragment.userService!!.update(
                                    User(fragment.userIdUpdate,
                                        fragment.txtUserName!!.text.toString(),
                                        "",
                                        fragment.userService!!.getRoleCode(fragment.spnRole!!.selectedItem.toString()),
                                        if (fragment.cbxUserEnable!!.isChecked) 1 else 0,
                                        phoneDigits,
                                        countryCode,
                                        fragment.txtUserMail!!.text.toString().replace(" ", "")),
                                    true,
                                    Constants.DataOperationAction.LOCALDB.action)
                            } catch (e1: ReposException) {
                                e1.printStackTrace()
                            }
                        } else {
                            try {
                                fragment.userService!!.update(
                                    User(fragment.userIdUpdate,
                                        fragment.txtUserName!!.text.toString(),
                                        user.password,
                                        fragment.userService!!.getRoleCode(fragment.spnRole!!.selectedItem.toString()),
                                        if (fragment.cbxUserEnable!!.isChecked) 1 else 0,
                                        phoneDigits,
                                        countryCode,
                                        fragment.txtUserMail!!.text.toString().replace(" ", "")),
                                    false,
                                    Constants.DataOperationAction.LOCALDB.action)
                            } catch (e1: ReposException) {
                                e1.printStackTrace()
                            }
                        }
                        fragment.selectAuthsForUpdateUser()
                        fragment.cleanScreen()
                        for (i in 0 until fragment.userRoleList.size) {
                            if (fragment.userRoleList[i] == fragment.selectedRole) {
                                fragment.spnRole!!.setSelection(i)
                                break
                            }
                        }

                        if (fragment.mViewPager!!.adapter != null)
                            fragment.mViewPager!!.adapter!!.notifyDataSetChanged()

                    }
                    "multidelete" -> {
                        // Every user in AppData.selectedUserOperations is deleted together with
                        // its authorisations.
                        for (element in AppData.selectedUserOperations) {

                            fragment.userService!!.delete(element.id, Constants.DataOperationAction.LOCALDB.action)
                            fragment.userService!!.deleteUserAuth(element.id, Constants.DataOperationAction.LOCALDB.action)
                        }
                        val userMsg = "UserManagement"
                        val message = "Kullanıcı başarıyla silindi: "
                        UserManagementFragment.log.info(userMsg, message)
                        logger.method("checkForUserProcess", "Kullanıcı başarıyla silindi:")
                        Toast.makeText(fragment.activity,
                            fragment.getString(R.string.UserManagement_Toast3),
                            Toast.LENGTH_SHORT).show()
                        fragment.cleanScreen()
                        if (fragment.mViewPager!!.adapter != null)
                            fragment.mViewPager!!.adapter!!.notifyDataSetChanged()

                    }
                }
                (primary as AlertDialog).dismiss()
            }
            // Confirms deleting a user but refuses to remove the only user of a role.
            16 -> {

                val userRole = secondary as String
                val dialog = primary as AlertDialog
                val fragment = receiver as UserManagementFragment
                val logger = UserManagementFragment.logger

                // userId stays 0 when no user's name matches the name field.
                var userId = 0L
                logger.method("deleteUserConfirmDialog", "confirm butonuna tıklandı.")

                var userRoleCount = 0
                try {
                    // Users whose role equals secondary are counted into the fragment's
                    // userRoleCount field, which is reset to 0 only near the end. The user id
                    // comes from the last user whose name equals the name field.
                    val usessser = fragment.userService!!.userList
                    for (us in usessser) {
                        if (us.role == userRole) {
                            fragment.userRoleCount++
                        }
                    }

                    for (us in usessser) {
                        if (us.username == fragment.txtUserName!!.text.toString()) {
                            userId = us.id
                        }
                    }
                    userRoleCount = fragment.userRoleCount
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // A failure while reading users ends the click with the dialog still open.
                    return
                }

                val userName = tertiary as String
                try {
                    when {
                        // More than one user in the role allows the delete. With 3 such users it
                        // goes ahead; with 1, the toast saying the last user cannot be deleted
                        // appears instead.
                        userRoleCount > 1 -> {
                            val selectUser = fragment.userService!!.getUser(userId)
                            // Deleting the logged-in user goes through checkForUserProcess with
                            // "delete". Any other user is deleted here with its authorisations and
                            // any license, and subscriptions are then auto-assigned again.
                            if (AppData.user.username == selectUser.username) {
                                fragment.checkForUserProcess(selectUser, "delete")
                            } else {
                                fragment.userService!!.delete(userId, Constants.DataOperationAction.LOCALDB.action)
                                fragment.userService!!.deleteUserAuth(userId, Constants.DataOperationAction.LOCALDB.action)
                                val userLicense = fragment.userLicenseService!!.getUserLicenseByUserId(userId)
                                if (userLicense != null) {
                                    fragment.userLicenseService!!.delete(userLicense.id, Constants.DataOperationAction.LOCALDB.action)
                                }
                                fragment.subscriptionManagementService.startAutoAssignSubscriptionsForWaiter()
                                UserManagementFragment.log.info("UserManagement", "Kullanıcı başarıyla silindi: $userName")
                                logger.method("deleteUserConfirmDialog", "Kullanıcı başarıyla silindi:")
                                Toast.makeText(fragment.activity,
                                    fragment.getString(R.string.UserManagement_Toast2),
                                    Toast.LENGTH_SHORT).show()
                                fragment.cleanScreen()
                                if (fragment.mViewPager!!.adapter != null)
                                    fragment.mViewPager!!.adapter!!.notifyDataSetChanged()

                            }
                        }

                        else -> {
                            UserManagementFragment.log.info("UserManagement", "Son Kullanıcı Silinemez $userName")
                            logger.method("deleteUserConfirmDialog", "Son Kullanıcı Silinemez")
                            Toast.makeText(fragment.activity,
                                fragment.getString(R.string.UserManagement_Alert2),
                                Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The counter reset and dismiss run after either outcome. An exception before
                    // them leaves the dialog open and the counter unchanged.
                    fragment.userRoleCount = 0
                    dialog.dismiss()
                } catch (e2: Throwable) {
                    e2.printStackTrace()
                }

            }
            // Confirms a password change for the signed-in user.
            17 -> {
                val oldPassword = receiver as EditText
                val user = secondary as User
                val activity = tertiary as AccountProfileActivity
                val passwordDialog = primary as AlertDialog


                try {
                    oldPassword.error = null
                    // When a password is stored, the old password must be typed and its hash must
                    // equal the stored one. A user whose stored password is empty skips this
                    // check.
                    if (user.password != "") {
                        if (oldPassword.text.toString() == "") {
                            oldPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass1)

                        } else {
                            if (user.password == SecurityUtil.getHash(oldPassword.text.toString(), "SHA-256", "_56%rdr")) {
                                // The update saves AppData.user, not the user in secondary, with
                                // the flag true. It then sets the settings value keyed by the
                                // username to "false" and runs checkUserPassword before closing.
                                activity.userService.update(AppData.user,
                                    true,
                                    Constants.DataOperationAction.LOCALDB.action)
                                activity.settingsService.insertOrUpdate(AppData.user.username, "false")
                                activity.checkUserPassword()
                                passwordDialog.dismiss()
                            } else {
                                oldPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                            }
                        }
                    } else {
                        activity.userService.update(AppData.user,
                            true,
                            Constants.DataOperationAction.LOCALDB.action)
                        activity.settingsService.insertOrUpdate(AppData.user.username, "false")
                        activity.checkUserPassword()
                        passwordDialog.dismiss()
                    }


                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            // Sends a problem report or suggestion from the account-creation screen.
            18 -> {
                val question = receiver as EditText
                val dialog = primary as AlertDialog
                val activity = tertiary as CreateAccountActivity

                // Only an empty field is refused, and the error is shown on the field.
                if (question.text.toString() == "") {
                    question.error = LoginActivity.getStringResources().getString(R.string.reporterrormsg)
                } else {
                    val questionText: String
                    // The first element of the int array in secondary picks the heading: 0 gives
                    // the problem text, anything else the suggestion text. trimIndent drops the
                    // raw string's first and last blank lines and its indentation, so heading H
                    // and text T give "H\n\nT".
                    questionText = if ((secondary as IntArray)[0] == 0) {
                        """
                        ${LoginActivity.getStringResources().getString(R.string.problem)}


                        """.trimIndent() + question.text
                    } else {
                        """
                        ${LoginActivity.getStringResources().getString(R.string.suggestion)}


                        """.trimIndent() + question.text
                    }

                    dialog.dismiss()
                    val rootView = activity.window.decorView.rootView
                    // The progress dialog is kept in the activity's field rather than a local. The
                    // feedback thread is then started with the activity, root view, composed text
                    // and 2, and this branch returns without waiting for it.
                    activity.progressDialog = ProgressDialog(activity)
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    activity.progressDialog.setMessage(
                        LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                    activity.progressDialog.show()
                    FirebaseUtil.FeedbackThread(activity,
                        rootView,
                        questionText,
                        2).start()
                }
            }
            // Confirm step of account creation, which switches the screen to its
            // consent-and-continue state.
            19 -> {
                val ctx = receiver as CreateAccountActivity
                ctx.log.info("Dialog Confirm")
                // Stores isUserFirstLogin as "true", shows llkvk with cbxkvkk unchecked, and hides
                // the sign-in button, tagging it "false", along with the login info.
                ctx.settingsService.insertOrUpdate("isUserFirstLogin", "true")
                ctx.llkvk.visibility = View.VISIBLE
                ctx.cbxkvkk.isChecked = false
                ctx.btnSignIn.tag = "false"
                ctx.btnSignIn.visibility = View.GONE
                ctx.txtLoginInfo.visibility = View.GONE
                // The back button is relabelled as continue and given a CreateAccountClickHandler
                // built from secondary's string, tertiary's FirebaseAuth and 1, so its next press
                // runs that handler.
                val button: Button = ctx.findViewById(R.id.getLoginTypesBack)
                button.text = LoginActivity.getStringResources().getString(R.string.continueButton)
                button.setOnClickListener(CreateAccountClickHandler(
                    ctx, secondary as String, tertiary as FirebaseAuth, 1))

                (primary as AlertDialog).dismiss()
            }
            else -> {
                // Reached by any classId outside 0 to 19. This is the same report flow as branch
                // 18, but for a LoginRemoteUser screen, with the text field in receiver and 3 as
                // the thread's last argument.
                val gmail = receiver as EditText
                val emailDialog = primary as AlertDialog
                val ctx = tertiary as LoginRemoteUser
                if (gmail.text.toString() == "") {
                    gmail.error = LoginActivity.getStringResources().getString(R.string.reporterrormsg)
                } else {
                    val questionText: String = if ((secondary as IntArray)[0] == 0) {
                        """
                        ${LoginActivity.getStringResources().getString(R.string.problem)}


                        """.trimIndent() + gmail.text
                    } else {
                        """
                        ${LoginActivity.getStringResources().getString(R.string.suggestion)}


                        """.trimIndent() + gmail.text
                    }
                    emailDialog.dismiss()
                    val rootView = ctx.window.decorView.rootView
                    ctx.progressDialog = ProgressDialog(ctx)
                    ctx.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    ctx.progressDialog.setMessage(
                        LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                    ctx.progressDialog.show()
                    FirebaseUtil.FeedbackThread(ctx,
                        rootView,
                        questionText,
                        3).start()
                }
            }
        }
    }
}
