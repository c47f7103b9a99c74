package com.fenmeria.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.tableorders.TableOrdersCardAdapter
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersInteractor.OnProcessFinishedListener
import com.fenmeria.activity.vtd.Opened_Database_Activity
import com.fenmeria.activity.vtd.Opened_Table_Activity
import com.fenmeria.dao.DatabaseHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ConstantsBupos
import com.fenmeria.model.ConstantsKitchen
import com.fenmeria.model.ConstantsWaiter
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderServiceImpl
import com.reposkitchen.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Routes every click through a single listener. classId picks the branch, and each branch casts
 * classObj and classObj2 to the types it expects, so passing the wrong objects for an id fails
 * with ClassCastException at click time.
 */
class GmailHelperClickListener : View.OnClickListener {
    lateinit var classObj: Any
    lateinit var classObj2: Any
    lateinit var dialog: Dialog
    var classId = 0

    constructor(classObj: Any, classObj2: Any, dialog: Dialog, classId: Int) {
        this.classId = classId
        this.classObj = classObj
        this.classObj2 = classObj2
        this.dialog = dialog
    }

    /**
     * classId keeps its default 0, so this listener always runs the report-problem branch. The
     * text of the EditText stored in classObj2 becomes the message.
     */
    constructor(classObj: GmailHelper, edtMesaj: EditText, edtSubject: EditText, dialog: AlertDialog) {
        this.classObj = classObj
        this.classObj2 = edtSubject
        this.dialog = dialog
    }

    constructor(classObj: Any, dialog: AlertDialog, classObj2: Any, classId: Int) {
        this.classId = classId
        this.classObj = classObj
        this.classObj2 = classObj2
        this.dialog = dialog
    }

    override fun onClick(view: View) {
        when(classId) {
            0 -> {

                val gmailHelper = classObj as GmailHelper
                // The message is read from the field before the dialog is dismissed.
                gmailHelper.msg = (classObj2 as EditText).text.toString()
                (dialog as AlertDialog).dismiss()

                try {

                    val view = gmailHelper.view
                    val mesaj = gmailHelper.msg

                    try {
                        val todaDate = Date()
                        // Gives a 14-digit stamp running from year down to second. The same Date
                        // is passed to sendMail, so the screenshot and the mail share one moment.
                        val df = SimpleDateFormat("yyyyMMddHHmmss")
                        val today = df.format(todaDate)
                        // Each flavor's description is compared with "kitchenPlay", and the first
                        // match chooses the directory set. If none match, the Bupos directories
                        // are used.
                        if (Constants.FlavorType.REPOS.description == "kitchenPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay") {
                            val dirPath = Constants.DIRECTORY_LOG_FILES

                            // Clearing runs before the capture and backup, so the new screenshot
                            // and database copy are not removed by it.
                            Util.cleanDirectory(dirPath, ".jpg")
                            Util.cleanDirectory(dirPath, ".db")
                            Util.cleanDirectory(Constants.DIRECTORY_REPORT_PROBLEM, ".zip")

                            GmailHelper.takeScreenshot(view, today)
                            DatabaseHelper.backupDataBase(dirPath)

                        } else if (Constants.FlavorType.WAITER.description == "kitchenPlay") {
                            val dirPath = ConstantsWaiter.DIRECTORY_LOG_FILES

                            Util.cleanDirectory(dirPath, ".jpg")
                            Util.cleanDirectory(dirPath, ".db")
                            Util.cleanDirectory(ConstantsWaiter.DIRECTORY_REPORT_PROBLEM, ".zip")

                            GmailHelper.takeScreenshot(view, today)
                            DatabaseHelper.backupDataBase(dirPath)

                        } else if (Constants.FlavorType.KITCHEN.description == "kitchenPlay") {
                            val dirPath = ConstantsKitchen.DIRECTORY_LOG_FILES

                            Util.cleanDirectory(dirPath, ".jpg")
                            Util.cleanDirectory(dirPath, ".db")
                            Util.cleanDirectory(ConstantsKitchen.DIRECTORY_REPORT_PROBLEM, ".zip")

                            GmailHelper.takeScreenshot(view, today)
                            DatabaseHelper.backupDataBase(dirPath)

                        } else {
                            val dirPath = ConstantsBupos.DIRECTORY_LOG_FILES

                            Util.cleanDirectory(dirPath, ".jpg")
                            Util.cleanDirectory(dirPath, ".db")
                            Util.cleanDirectory(ConstantsBupos.DIRECTORY_REPORT_PROBLEM, ".zip")

                            GmailHelper.takeScreenshot(view, today)
                            DatabaseHelper.backupDataBase(dirPath)

                        }

                        // Sending happens only after the screenshot and backup steps return, so
                        // the mail is built from files that already exist.
                        gmailHelper.sendMail(todaDate, mesaj)

                    } catch (t: Throwable) {
                        val errorMsg = Util.getErrorMsg(t)
                        GmailHelper.log.error("reportProblem error. $errorMsg")
                        // The rethrow only reaches the outer catch, which prints it. A failed
                        // report therefore ends the click without crashing, and no mail is sent.
                        throw t
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()

                }

            }
            1 -> {
                val fragment = classObj as StockManagementFragment
                val stoklist = classObj2 as String
                // The classObj2 string is inserted as the search query. The page opens in whatever
                // app handles ACTION_VIEW.
                val url = "https://www.google.com/search?q=$stoklist+barkod+ara"
                fragment!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                (dialog as AlertDialog).dismiss()
            }
            2 -> {
                val tm = this.classObj2 as TableModel
                val dlg = this.dialog as AlertDialog

                val fragment = classObj as TableManagementFragment
                try {
                    val tableId = tm.tableId

                    // The delete targets the local database only.
                    fragment.tableService!!.delete(tableId, Constants.DataOperationAction.LOCALDB.action)
                    val toast = Toast.makeText(fragment.activity,
                            fragment.getString(R.string.TableManagement_Toast2),
                            Toast.LENGTH_SHORT)
                    toast.show()

                    fragment.cleanScreen()

                    if (fragment.mViewPager!!.adapter != null) {
                        fragment.mViewPager!!.adapter!!.notifyDataSetChanged()
                    }

                    // The dialog is dismissed only if every step above succeeded. After an
                    // exception it stays open.
                    dlg.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            3 -> {
                val tco = this.classObj as TableOrdersCardAdapter

                val table = this.classObj2 as TableModel

                val logMsg = "Masa Kilidi Açıldı -> Mada Id > " + table.tableId + " " + table.tableName
                TableOrdersCardAdapter.log.info(logMsg)
                // Resets the order link and status fields. The update below writes them to the
                // local database only.
                table.orderId = -1
                table.masterTableId = 0
                table.statusCode = 0
                table.prevStatusCode = 0

                tco.tableService!!.update(table, Constants.DataOperationAction.LOCALDB.action)
                val message = LoginActivity.getStringResources().getString(R.string.rezervationSelectTableName) + table.tableName + "\n" + LoginActivity.getStringResources().getString(R.string.tableSyncSuccess)
                GuiUtil.showAlert(tco.context, message)
                // Redraws the cards so the reset table shows its new state.
                tco.notifyDataSetChanged()

                (dialog as AlertDialog).dismiss()
            }
            4 -> {
                val fragment = classObj as TableOrdersFragment

                val rezervationService = fragment.rezervationService

                val preOrder: TableModel? = classObj2 as TableModel

                val table = fragment.tableService!!.getTable(preOrder!!.tableId)

                AppData.lastTableName = table.tableName

                // Only the first reservation whose tableHistoryId matches is deleted. A null
                // tableHistoryId throws here before the table is updated.
                for (r in rezervationService!!.rezervationList) {
                    if (r.tableHistoryId!! == table.tableId) {
                        fragment.rezervationService!!.delete(r.id, Constants.DataOperationAction.LOCALDB.action)
                        break
                    }
                }

                table.rezervationStatus = 0
                fragment.tableService!!.update(table, Constants.DataOperationAction.LOCALDB.action)

                var order: Order?

                try {
                    // Any failure while loading the order is treated as no order, which skips the
                    // navigation below.
                    order = (fragment.orderService as OrderServiceImpl).getOrder(table.orderId)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    order = null
                }

                if (order != null) {
                    // The quick-order screen opens only for a table that has an order, and it is
                    // pushed on the back stack. The dialog is dismissed in both cases.
                    val quickFragment = QuickOrderFragment.newInstance(0, Constants.OrderActionType.TABLE_QUICK_ORDER.code, preOrder.tableId, order.id)
                    val fragmentManager = fragment.requireActivity().supportFragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    transaction.addToBackStack(null)
                    transaction.replace(R.id.frame_container, quickFragment, null)
                    transaction.commit()
                }
                (dialog as AlertDialog).dismiss()

            }
            5 -> {
                val tableOrdersInteractor = classObj as TableOrdersInteractor

                tableOrdersInteractor.log.debug("Button.setOnClickListener:showDiscountDialog->btnCancel")

                tableOrdersInteractor.log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnCancel.setOnClickListener")
                (classObj2 as OnProcessFinishedListener).onSetDiscountResult("Failed")
                (dialog as AlertDialog).dismiss()
            }
            6 -> {

                val tableOrdersInteractor = classObj as TableOrdersInteractor

                (dialog as AlertDialog).dismiss()

                val activity = this.classObj2 as Activity
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val view = activity.layoutInflater.inflate(R.layout.dialog_tableqrsettings, null)
                builder.setView(view)

                val cbxPermOrder = view.findViewById<CheckBox>(R.id.cbxPermOrder)
                val cbxshowinfo = view.findViewById<CheckBox>(R.id.cbxshowinfo)
                val radiotype = view.findViewById<RadioGroup>(R.id.radiotype)
                val rbtnA5 = view.findViewById<RadioButton>(R.id.rbtnA5)
                val rbtnA6 = view.findViewById<RadioButton>(R.id.rbtnA6)
                val rbtnA7 = view.findViewById<RadioButton>(R.id.rbtnA7)
                val btnCancel = view.findViewById<Button>(R.id.btnCancel)
                val btnSave = view.findViewById<Button>(R.id.btnSave)
                val tvShowTableInfo = view.findViewById<TextView>(R.id.tvShowTableInfo)


                // Stored settings are reloaded into AppData on each open, so the dialog starts
                // from the saved values.
                AppData.qrOrderType = tableOrdersInteractor.settingsService!!.getValue("QR_ORDER_TYPE")
                AppData.qrSize = tableOrdersInteractor.settingsService!!.getValue("QR_SIZE")
                AppData.qrTableName = tableOrdersInteractor.settingsService!!.getValue("QR_TABLE_INFO")

                if (AppData.qrOrderType == "ONLINE_TABLE_ORDER_OPEN") {
                    cbxPermOrder.setChecked(true)
                    cbxshowinfo.setEnabled(true)
                    tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color))

                } else {
                    cbxshowinfo.setEnabled(false)
                    cbxPermOrder.setChecked(false)
                    tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
                    cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))

                }

                // Initial states are set before the listeners are attached below, so these calls
                // do not overwrite the pending values.
                cbxPermOrder.setChecked(AppData.qrOrderType == "ONLINE_TABLE_ORDER_OPEN")
                cbxshowinfo.setChecked(AppData.qrTableName == "QR_SHOW_TABLE_NAME")

                // The mutable holders are captured by the listeners and read on Save. Until the
                // user changes something, they keep the loaded values.
                var activeRadioButtonId: AtomicReference<String> = AtomicReference<String>("")
                var qrs_checkBoxerrAction: AtomicReference<String> = AtomicReference<String>("")

                var qrs_cbxshowinfo: AtomicReference<String> = AtomicReference<String>("")

                qrs_checkBoxerrAction.set(AppData.qrOrderType)
                qrs_cbxshowinfo.set(AppData.qrTableName)

                // A saved size other than A5, A6 or A7 leaves every radio button unchecked and the
                // size holder empty. Save then stores that empty string.
                when (AppData.qrSize) {
                    "A5" -> {
                        rbtnA5.setChecked(true)
                        activeRadioButtonId.set("A5")
                    }
                    "A6" -> {
                        rbtnA6.setChecked(true)
                        activeRadioButtonId.set("A6")
                    }
                    "A7" -> {
                        rbtnA7.setChecked(true)
                        activeRadioButtonId.set("A7")
                    }
                }


                var builderdialog = builder.create()
                val listener1 =
                        RadioGroup.OnCheckedChangeListener { group, checkedId ->
                            when (checkedId) {
                                R.id.rbtnA5 -> activeRadioButtonId.set("A5")
                                R.id.rbtnA6 -> activeRadioButtonId.set("A6")
                                R.id.rbtnA7 -> activeRadioButtonId.set("A7")
                            }
                        }
                radiotype.setOnCheckedChangeListener(listener1)

                // Unchecking disables the table-info box and records ONLINE_TABLE_ORDER_CLOSE. Its
                // own checked state is left unchanged.
                cbxPermOrder.setOnCheckedChangeListener { compoundButton, b ->
                    cbxshowinfo.setEnabled(b)
                    if (b == true) {
                        tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.input_hint_color))
                        cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.input_hint_color))
                        qrs_checkBoxerrAction.set("ONLINE_TABLE_ORDER_OPEN")
                    } else {
                        cbxshowinfo.setEnabled(false)
                        cbxPermOrder.setChecked(false)
                        tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
                        cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
                        qrs_checkBoxerrAction.set("ONLINE_TABLE_ORDER_CLOSE")
                    }
                }

                cbxshowinfo.setOnCheckedChangeListener { compoundButton, b ->
                    if (b == true) {
                        qrs_cbxshowinfo.set("QR_SHOW_TABLE_NAME")
                    } else {
                        qrs_cbxshowinfo.set("QR_HIDE_TABLE_NAME")
                    }
                }

                // Save is the only path that persists the settings. Cancel drops the pending
                // values, while AppData keeps what was loaded on open.
                btnSave.setOnClickListener {
                    AppData.qrOrderType = qrs_checkBoxerrAction.get()

                    AppData.qrTableName = qrs_cbxshowinfo.get()
                    AppData.qrSize = activeRadioButtonId.get()

                    tableOrdersInteractor.settingsService!!.insertOrUpdate("QR_ORDER_TYPE", AppData.qrOrderType)
                    tableOrdersInteractor.settingsService!!.insertOrUpdate("QR_SIZE", AppData.qrSize)
                    tableOrdersInteractor.settingsService!!.insertOrUpdate("QR_TABLE_INFO", AppData.qrTableName)

                    builderdialog.dismiss()

                }

                btnCancel.setOnClickListener {
                    builderdialog.dismiss()
                }

                builderdialog.show()
            }
            7 -> {
                val activity = classObj as Opened_Database_Activity

                // The chosen table name goes into AppData before the next activity starts.
                AppData.vtd_chosenTableName = classObj2 as String
                val intent2 = Intent(
                        activity.applicationContext,
                        Opened_Table_Activity::class.java)
                activity.startActivity(intent2)
                dialog.dismiss()

            }
            else -> {
                // Handles every classId outside 0 to 7. classObj2 equal to "repos" sets the
                // COMMERCE_REPOS flag, and any other value sets COMMERCE_AYPOS.
                val rating = classObj as ReviewRating
                (dialog as AlertDialog).dismiss()

                if (classObj2 as String == "repos") {
                    rating.settingsService!!.insertOrUpdate("COMMERCE_REPOS", "1")
                } else {
                    rating.settingsService!!.insertOrUpdate("COMMERCE_AYPOS", "1")
                }
            }
        }
    }
}
