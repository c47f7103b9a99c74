/*
 * Handles clicks for many dialogs, list holders and checkboxes across the app through one
 * View.OnClickListener, with classId choosing the branch that onClick runs. The fields first,
 * second and third carry that branch's context. This is usually the owning activity, fragment or
 * adapter, then a widget or model value, then the AlertDialog to close. Each branch casts the
 * three slots to the types it expects, so whoever builds the listener must put them in the
 * matching positions. Branches read and write shared state in AppData and call services held by
 * the owning screen. Any classId other than 0 to 28 runs the table-deletion branch at the end.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.fenmeria.activity.customermanagement.CustomerDetailActivity
import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.activity.kitchen.KitchenOrderDetailAdapter
import com.fenmeria.activity.kitchen.KitchenOrdersAdapter
import com.fenmeria.activity.mealmanagement.MealDetailActivity
import com.fenmeria.activity.mealmanagement.MealManagementCardAdapter
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.mealmanagement.MealManagementListAdapter
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.activity.quickorder.OrderProductCardAdapter
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.dao.MenuDaoImpl
import com.fenmeria.dao.UnitTypeDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.PropertyItem
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.SecurityUtil
import com.fenmeria.util.SemaphoreLock
import com.fenmeria.util.Util
import com.reposkitchen.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.Semaphore

import kotlin.jvm.internal.Ref

/** Click listener shared by several dialogs and adapters; the class id selects the handler. */
class CashierUserActivityClickListener(
    @JvmField val first: Any?,
    @JvmField val classId: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : View.OnClickListener {

    /**
     * Builds a restore listener fixed to classId 2. The activity goes in first, the backup path in
     * second and the confirmation dialog in third, which is the layout branch 2 casts to.
     */
    constructor(dialog: AlertDialog, activity: ServiceUserActivity, restorePath: String) : this(activity, 2, restorePath, dialog)
    /**
     * Puts the fragment in first, the payload in second and the dialog in third, with classId
     * passed through unchanged, so one constructor serves every fragment-based branch.
     */
    constructor(fragment: Fragment, dialog: AlertDialog, value: Any?, classId: Int) : this(fragment, classId, value, dialog)

    /**
     * Each branch's casts run before any try block in that branch, so a slot holding the wrong
     * type throws ClassCastException out of onClick instead of being caught.
     */
    override fun onClick(v: View) {
        when (classId) {
            // ---- CashierUserActivity ----
            0 -> {
                // The TextView's content decides which screen opens next; the dialog is closed in
                // both cases.
                val edittxtOperationInfo = second as TextView
                val dialogRestoreTable = third as AlertDialog
                val activity = first as CashierUserActivity
                // This matches only when the info text is exactly the two alert resource strings
                // joined by a single newline; in that case view 11 is shown, and any other text
                // shows view 0.
                if (edittxtOperationInfo.text.equals(
                        LoginActivity.getStringResources().getString(R.string.tablerorderalert1) + "\n" + LoginActivity.getStringResources().getString(
                            R.string.tablerorderalert2
                        )
                    )
                ) {
                    activity.displayView(11)
                } else {
                    activity.displayView(0)
                }
                dialogRestoreTable.dismiss()
            }

            // Confirms the current password before the user record and its settings row are saved;
            // on any validation error the method returns and the dialog stays open.
            1 -> {
                val edtxtPasswordChange = second as EditText
                val dialogChangeStringPass = third as AlertDialog
                val activity = first as CashierUserActivity
                try {
                    edtxtPasswordChange.error = null
                    // An empty stored password skips the check entirely; otherwise the typed text
                    // must be non-empty and its SHA-256 hash, computed with a fixed extra string,
                    // must equal the stored value.
                    if (activity.usercurrent.password != "") {
                        if (edtxtPasswordChange.text.toString() == "") {
                            edtxtPasswordChange.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass1)
                            return
                        } else {
                            if (activity.usercurrent.password != SecurityUtil.getHash(edtxtPasswordChange.text.toString(), "SHA-256", "_56%rdr")) {
                                edtxtPasswordChange.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                                return
                            }
                        }
                    }
                    // Saves AppData.user, not activity.usercurrent, to the local database, then
                    // stores "false" in a settings row keyed by that user's username.
                    activity.userService.update(AppData.user, true, Constants.DataOperationAction.LOCALDB.action)
                    activity.settingsService.insertOrUpdate(AppData.user.username, "false")
                    // Rebuilds the options menu so it reflects the saved user and settings before
                    // the dialog closes.
                    activity.invalidateOptionsMenu()
                    dialogChangeStringPass.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // ---- ServiceUserActivity ----
            2 -> {
                // Overwrites the live database file with the chosen backup file, then restarts the
                // activity after a fixed delay.
                val restorePath = second as String
                val log = ServiceUserActivity.log
                (third as AlertDialog).dismiss()
                val activity = first as ServiceUserActivity
                // The spinner is made non-cancelable after being shown, so the user cannot dismiss
                // it during the copy or the eight-second wait.
                val progressDialog = ProgressDialog(activity)
                progressDialog
                    .setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog.show()
                progressDialog.setCancelable(false)
                // The Handler is bound to the thread running onClick, which is the UI thread, so
                // the delayed restart below runs there.
                val handler = Handler()
                var src: FileChannel? = null
                var dst: FileChannel? = null
                var conn: FileInputStream? = null
                var conn2: FileOutputStream? = null
                try {
                    (SemaphoreLock.SingletonHolder.INSTANCE.context as Semaphore).acquire()
                    try {
                        // Closes the helper's writable connection before its file is overwritten,
                        // so the next open reads the restored file.
                        AppData.dbHelper.writableDatabase.close()
                        val currentDBPath: String = activity.getDatabasePath(AppData.dbName).path
                        val restoreDBPath = restorePath
                        val currentDB = File(currentDBPath)
                        val restoreDB = File(restoreDBPath)
                        conn = FileInputStream(restoreDB)
                        // FileOutputStream on an existing file truncates it, so the destination
                        // starts empty and then receives exactly the backup's bytes.
                        conn2 = FileOutputStream(currentDB)
                        src = conn.channel
                        dst = conn2.channel
                        // Copies the whole source, from position 0 to its size, into the
                        // destination in a single transferFrom call.
                        val size = src!!.size()
                        dst!!.transferFrom(src, 0, size)
                        log.info("restore from $restorePath")
                    } catch (e: Throwable) {
                        log.error("restore error. " + Util.getErrorAndShowMsg(e, activity))
                    } finally {
                        // Each channel and stream is closed in its own try, so a failure closing
                        // one still lets the others close, and each failure is logged separately.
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
                            conn?.close()
                        } catch (e: Throwable) {
                            log.error("restore4 error. " + Util.getErrorAndShowMsg(e, activity))
                        }
                        try {
                            conn2?.flush()
                            conn2?.close()
                        } catch (e: Throwable) {
                            log.error("restore5 error. " + Util.getErrorAndShowMsg(e, activity))
                        }
                    }
                    (SemaphoreLock.SingletonHolder.INSTANCE.context as Semaphore).release()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Runs whether the copy succeeded or failed: after 8000 ms it closes the spinner
                // and relaunches the activity with its own intent so screens reload from the
                // restored database.
                handler.postDelayed({
                    progressDialog.dismiss()
                    activity.finish()
                    activity.startActivity(activity.intent)
                }, 8000)
            }

            // Same text check as branch 0, but the fallback path to view 0 also sets
            // AppData.isEndofDayActiveOrderWarn.
            3 -> {
                val edittxtOperationInfo = second as TextView
                val dialogRestoreTable = third as AlertDialog
                val activity = first as ServiceUserActivity
                if (edittxtOperationInfo.text.equals(
                        LoginActivity.getStringResources().getString(R.string.tablerorderalert1) + "\n" + LoginActivity.getStringResources().getString(
                            R.string.tablerorderalert2
                        )
                    )
                ) {
                    activity.displayView(11)
                } else {
                    activity.displayView(0)
                    AppData.isEndofDayActiveOrderWarn = true
                }
                dialogRestoreTable.dismiss()
            }

            // ---- CustomerDetailActivity ----
            4 -> {
                // whatTitle is a Kotlin Ref.ObjectRef; only its element is read, and only for the
                // log line.
                val whatTitle = second as Ref.ObjectRef<*>
                val editDialog = third as AlertDialog
                val activity = first as CustomerDetailActivity
                activity.log.info("Button.setOnClickListener:" + whatTitle.element + "->btnCancel")
                editDialog.dismiss()
                // The dialog is dismissed before the screen is cleared, so cleanScreen runs with
                // no edit dialog open.
                activity.cleanScreen()
            }

            5 -> {
                val customer = first as Customer
                val activity = second as CustomerDetailActivity
                val number = customer.phone.toString()
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; Uri.fromParts encodes the phone text as the scheme-specific part.
                val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // If no dialer app exists, a long toast is shown and the error logged; the
                    // dialog is still closed after the try.
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
                    activity.log.error(e.message)
                }
                (third as AlertDialog).dismiss()
            }

            // ---- CustomerManagementFragment ----
            6 -> {
                // Deletes every selected customer one at a time from the local database. An empty
                // list deletes nothing but still shows the toast and refreshes.
                val list = first as List<Customer>
                val fragment = second as CustomerManagementFragment
                for (customer in list) {
                    fragment.customerService.delete(customer.id, Constants.DataOperationAction.LOCALDB.action)
                }
                (third as AlertDialog).dismiss()
                Toast.makeText(fragment.context, fragment.getString(R.string.AddressToast3), Toast.LENGTH_SHORT).show()
                // cleanScreen runs before onBind, so the fragment clears its fields and then
                // reloads the list without the deleted customers.
                fragment.cleanScreen()
                fragment.onBind()
            }

            7 -> {
                val customer = first as Customer
                val fragment = second as CustomerManagementFragment
                // Same dial flow as branch 5, launched from the fragment's host activity.
                val number = customer.phone.toString()
                val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    fragment.requireActivity().startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        fragment.requireContext(),
                        LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                        Toast.LENGTH_LONG
                    ).show()
                    CustomerManagementFragment.log.error(e.message)
                }
                (third as AlertDialog).dismiss()
            }

            // ---- AboutFragment ----
            8 -> {
                val editAuthorizationDialog = second as EditText
                val dialogEnterCode = third as AlertDialog
                val fragment = first as AboutFragment
                val log = fragment.log
                log.info("Button.setOnClickListener:showPasswordDialog->btnOk")
                try {
                    editAuthorizationDialog.error = null
                    // The text must equal this fixed code exactly, with no trimming. A mismatch
                    // sets an error on the field and keeps the dialog open.
                    if ("37915" == editAuthorizationDialog.text.toString()) {
                        fragment.clickNum = 0
                        dialogEnterCode.dismiss()
                        // apply writes the preference asynchronously, and the four listener groups
                        // below are wired at once in this session.
                        fragment.editor.putBoolean("showingSecretButton", true)
                        fragment.editor.apply()
                        fragment.setSecretButtonListeners()
                        fragment.setNotifyButtonListeners()
                        fragment.setCloudButtonListeners()
                        fragment.setErrorButtonListeners()
                    } else {
                        editAuthorizationDialog.error =
                            LoginActivity.getStringResources().getString(R.string.About_ErrorPassword)
                    }
                } catch (e: Throwable) {
                    log.error("showPasswordDialog btnOk error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }

            // ---- TableRezervationFragment ----
            9 -> {
                val selectedDate = second as Date
                val dialogChooseCustomer = third as AlertDialog
                val fragment = first as TableRezervationFragment
                // The date dialog closes first, then the customer picker opens for the chosen
                // date.
                dialogChooseCustomer.dismiss()
                fragment.showCustomerDialog(selectedDate)
            }

            // ---- KitchenOrderDetailAdapter ----
            10 -> {
                val adapter = first as KitchenOrderDetailAdapter
                val holder = second as KitchenOrderDetailAdapter.Holder
                // A non-clickable checkbox makes the click a no-op, so its ready state and the
                // table status are left unchanged.
                if (!holder.cbx.isClickable) return
                val bln_IsChecked = holder.cbx.isChecked()
                val orderItem = third as Order.OrderItem
                val orderItemList = adapter.orderItemList
                val orderService = adapter.orderService
                // Checking marks the item fully ready by copying its quantity into readyQuantity
                // and saving it, then recomputes the linked table's status.
                if (bln_IsChecked) {
                    holder.tvMealName.paintFlags =
                        holder.tvMealName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    try {
                        KitchenOrderDetailAdapter.log.info("orderItem :$orderItem")
                        orderItem.readyQuantity = orderItem.quantity
                        orderService.updateOrderItem(orderItem, Constants.DataOperationAction.LOCALDB.action)
                        val order = orderService.getOrder(orderItem.orderId)
                        // A tableHistoryId of -1 means the order is not linked to a table; such
                        // orders only fire the analytics event, and only when all items are ready.
                        if (order.tableHistoryId != -1L) {
                            val tableId: Long = adapter.tableService.getTableHistoryWithHID(order.tableHistoryId).tableId
                            val table = adapter.tableService.getTable(tableId)
                            if (table != null) {
                                // Example: with three items in orderItemList and all three ready,
                                // the table becomes READY and the event is sent; with two ready,
                                // it becomes PARTIAL_READY.
                                if (adapter.isAllOrderItemsReady(orderItemList)) {
                                    table.statusCode = Constants.MealTableStatusCode.READY.code
                                    adapter.sendEventToFirebase()
                                } else {
                                    table.statusCode = Constants.MealTableStatusCode.PARTIAL_READY.code
                                }
                                adapter.tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
                            }
                        } else if (adapter.isAllOrderItemsReady(orderItemList)) {
                            adapter.sendEventToFirebase()
                        }
                        // The static notify call runs once for each entry in
                        // AppData.mKitchenDetailObservers, so with no entries no refresh is
                        // triggered.
                        for (kitchenOrderAdapter in AppData.mKitchenDetailObservers) {
                            KitchenOrdersAdapter.`notifyObservers$2`()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else {
                    // Only the strike-through flag is cleared; the other paint flags are kept.
                    holder.tvMealName.paintFlags =
                        holder.tvMealName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    try {
                        // Unchecking resets readyQuantity to 0. The table drops to PARTIAL_READY
                        // if any other item is still ready, otherwise to ORDER_RECIEVE. No
                        // analytics event is sent on this path.
                        orderItem.readyQuantity = 0
                        orderService.updateOrderItem(orderItem, Constants.DataOperationAction.LOCALDB.action)
                        val order = orderService.getOrder(orderItem.orderId)
                        if (order.tableHistoryId != -1L) {
                            val tableId: Long = adapter.tableService.getTableHistoryWithHID(order.tableHistoryId).tableId
                            val table = adapter.tableService.getTable(tableId)
                            if (table != null) {
                                if (adapter.isThereAnyCompletedOrderItemsReady(orderItemList)) {
                                    table.statusCode = Constants.MealTableStatusCode.PARTIAL_READY.code
                                } else {
                                    table.statusCode = Constants.MealTableStatusCode.ORDER_RECIEVE.code
                                }
                                adapter.tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
                            }
                        }
                        for (kitchenOrderAdapter in AppData.mKitchenDetailObservers) {
                            KitchenOrdersAdapter.`notifyObservers$2`()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            // ---- MealDetailActivity ----
            11 -> {
                val selectedImageUri = second as Uri
                val dialogAddPhoto = third as AlertDialog
                val activity = first as MealDetailActivity
                try {
                    activity.log.info("MealDetailactivity Function : showImage")
                    // Decodes in two passes. The first pass reads only the bounds, the sample size
                    // is then chosen for a 300 by 200 target, and the second pass decodes the
                    // reduced bitmap, so large photos are not loaded at full size.
                    val image = MealDetailActivity.getFile(activity, selectedImageUri)
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    FileInputStream(image).use { BitmapFactory.decodeStream(it, null, options) }
                    options.inSampleSize = OrderProductCardAdapter.calculateInSampleSize(options, 300, 200)
                    options.inJustDecodeBounds = false
                    val fis = FileInputStream(image)
                    val bitmap = fis.use { BitmapFactory.decodeStream(it, null, options) }
                    val out = ByteArrayOutputStream()
                    // The image is kept as JPEG bytes at quality 50 in the meal's image list; it
                    // is not written to the database here.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
                    val saveImage = out.toByteArray()
                    // Builds a new list with the existing images plus the new one and sets it on
                    // AppData.meal, so a null image list is replaced rather than appended to.
                    val list: MutableList<Meal.MealImage> = ArrayList()
                    if (AppData.meal.getMealImagesList() != null) {
                        list.addAll(AppData.meal.getMealImagesList())
                    }
                    val mealImage = Meal.MealImage()
                    // An id of -1 marks an image not yet stored; its position is the current image
                    // count. Example: with two images, the new one gets position 2, and with none
                    // it gets 0.
                    mealImage.id = -1
                    mealImage.mealId = AppData.meal.id
                    mealImage.imgData = saveImage
                    if (AppData.meal.getMealImagesList() != null && AppData.meal.getMealImagesList().size > 0) {
                        mealImage.position = AppData.meal.getMealImagesList().size
                    } else {
                        mealImage.position = 0
                    }
                    list.add(mealImage)
                    AppData.meal.setMealImagesList(list)
                    activity.refreshMealImageAdapter(AppData.meal.getMealImagesList())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The photo dialog closes even when decoding or copying throws, since the dismiss
                // call sits after the catch.
                dialogAddPhoto.dismiss()
            }

            12 -> {
                val editText = second as EditText
                val alertDialogShowAddUnit = third as AlertDialog
                val activity = first as MealDetailActivity
                activity.log.debug("Button.setOnClickListener:showAddUnitDialog->btnAdd")
                try {
                    // Empty input returns at once and leaves the dialog open; a name equal to an
                    // existing unit shows an alert once per match and adds nothing.
                    if (editText.text.toString() == "") return
                    var kontrol = false
                    for (type in activity.unitTypeService.getunitTypeList()) {
                        if (editText.text.toString() == type.unitName) {
                            GuiUtil.showAlert(
                                activity,
                                LoginActivity.getStringResources().getString(R.string.MealManagement_Alert10)
                            )
                            kontrol = true
                        }
                    }
                    if (kontrol) return
                    // Inserts with id 0; the stored id is read back by name further down.
                    activity.unitTypeService.insert(UnitType(0, editText.text.toString()), Constants.DataOperationAction.LOCALDB.action)
                } catch (e: Throwable) {
                    activity.log.error("btnAdd error. " + Util.getErrorAndShowMsg(e, activity))
                    return
                }
                try {
                    // Removes the two action entries from the end of the spinner list so the new
                    // unit can be appended before them. Each loop breaks after one removal, so at
                    // most one copy of each is removed.
                    for (unitTıpe in activity.unitTypeList3) {
                        if (unitTıpe == LoginActivity.getStringResources().getString(R.string.AddNewUnit)) {
                            activity.unitTypeList3.remove(unitTıpe)
                            break
                        }
                    }
                    for (unitTıpe in activity.unitTypeList3) {
                        if (unitTıpe == LoginActivity.getStringResources().getString(R.string.vtd_dialog_edit)) {
                            activity.unitTypeList3.remove(unitTıpe)
                            break
                        }
                    }
                    // Example: ["kg", "lt", AddNewUnit, edit] becomes ["kg", "lt", "g",
                    // AddNewUnit, edit] after adding "g", keeping the actions last.
                    activity.unitTypeList3.add(editText.text.toString())
                    activity.unitTypeList3.add(LoginActivity.getStringResources().getString(R.string.AddNewUnit))
                    activity.unitTypeList3.add(LoginActivity.getStringResources().getString(R.string.vtd_dialog_edit))
                    // The new unit's id is looked up by name from the DAO, and the unit is added
                    // to unitlist with that id.
                    val newUnitTypeId: Long =
                        (activity.unitTypeService.unitTypeDao as UnitTypeDaoImpl).getId(editText.text.toString())
                    activity.unitlist.add(UnitType(newUnitTypeId, editText.text.toString()))
                    // The new unit becomes the selected one, and the adapter is told the list
                    // changed before the dialog closes.
                    activity.selectedUnitType = editText.text.toString()
                    (activity.adpUnitType as ArrayAdapter<*>).notifyDataSetChanged()
                    alertDialogShowAddUnit.dismiss()
                } catch (e: Throwable) {
                    activity.log.error("btnAdd error. " + Util.getErrorAndShowMsg(e, activity))
                }
            }

            13 -> {
                val activity = first as MealDetailActivity
                val log = activity.log
                val spinUnitType = second as Spinner
                val alertDialogShowUpdateUnit = third as AlertDialog
                try {
                    log.debug("Button.setOnClickListener:AdminMealFragemnt-onCreateView-showUpdateUnitDialog->btnDelete")
                    // Refuses to delete the unit that the currently selected meal uses and keeps
                    // the dialog open. If this lookup throws, the error is only logged and the
                    // delete below still runs.
                    val meal = activity.mealService.getMeal(activity.selectedMealItemId)
                    if (meal.unitTypeName == spinUnitType.selectedItem.toString()) {
                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert11))
                        return
                    }
                } catch (e: Throwable) {
                    log.error("Error while deleting meal category: " + Util.getErrorMsg(e))
                }
                try {
                    // Deletes the unit by its displayed name, then closes the dialog and resets
                    // the screen; failures are only printed.
                    activity.unitTypeService.delete(spinUnitType.selectedItem.toString(), Constants.DataOperationAction.LOCALDB.action)
                    alertDialogShowUpdateUnit.dismiss()
                    activity.cancelScreen()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }

            14 -> {
                val itemTodelete = first as PropertyItem
                val activity = second as MealDetailActivity
                val dialogView = third as AlertDialog
                // Removes every property item whose position equals the chosen item's position,
                // going through the iterator so the list can shrink during the loop.
                val iterator = AppData.meal.getPropertyItems().iterator()
                while (iterator.hasNext()) {
                    val pi = iterator.next()
                    if (pi.position == itemTodelete.position) {
                        iterator.remove()
                    }
                }
                val meal = AppData.meal
                // Redraws the screen from AppData.meal, which now lacks the removed items.
                activity.refreshData(meal)
                dialogView.dismiss()
            }

            // ---- MealManagementCardAdapter ----
            15 -> {
                val adapter = first as MealManagementCardAdapter
                // Reads the click source's checked state, so v must be a CompoundButton; the
                // holder's checkbox is then set to match.
                val editFlag: Boolean = (v as CompoundButton).isChecked
                val res = second as MealManagementCardAdapter.Holder
                val meal = third as Meal
                if (editFlag) {
                    res.checkBox.isChecked = true
                    // The first notify argument is true when AppData.delOperations holds one fewer
                    // entry than mealList. Example: with 5 meals and 4 entries, this check passes;
                    // with 3 entries it does not.
                    if (AppData.delOperations.size == adapter.mealList.size - 1) {
                        adapter
                            .notifyObservers(true, meal, true)
                    } else {
                        adapter
                            .notifyObservers(
                                false,
                                meal,
                                true
                            )
                    }
                } else {
                    res.checkBox.isChecked = false
                    // Unchecking always reports false for both flags together with the meal.
                    adapter.notifyObservers(false, meal, false)
                }
            }

            // ---- MealManagementFragment ----
            16 -> {
                val barcode = second as String
                val dialog = third as AlertDialog
                val fragment = first as MealManagementFragment
                // Builds a web search URL with the barcode appended to the query text unencoded
                // and opens it with ACTION_VIEW.
                val url = "https://www.google.com/search?q=$barcode+barkod+ara"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // The missing-browser toast is posted to the UI thread; the dialog closes
                    // whether or not a browser was found.
                    fragment.requireActivity().runOnUiThread {
                        Toast.makeText(
                            fragment.requireContext(),
                            LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    MealManagementFragment.log.error(e.message)
                }
                dialog.dismiss()
            }

            17 -> {
                // Checks the selection before deleting anything, then asks for confirmation only
                // if no meal is blocked.
                val mealsTobeDeleted = second as LinkedList<Meal>
                val finalDialogDeleteAll = third as AlertDialog
                val fragment = first as MealManagementFragment
                var controlMenu = false
                for (meal in mealsTobeDeleted) {
                    // a meal that is part of any menu must not be deleted
                    val db = AppData.dbHelper.writableDatabase
                    val cursor = db.rawQuery(
                        "SELECT * FROM MENU_PRODUCTS WHERE MEAL_ID=?",
                        arrayOf(meal.id.toString())
                    )
                    if (cursor.count > 0) {
                        cursor.close()
                        controlMenu = true
                        break
                    }
                    cursor.close()
                }
                var controlRegister = false
                for (meal in mealsTobeDeleted) {
                    // The second check stops at the first meal that appears in any order item.
                    if (fragment.orderService.getOrderItemListByProductId(meal.getId()).size > 0) {
                        controlRegister = true
                        break
                    }
                }
                // If both checks fail, the menu alert wins because it is tested first. An empty
                // list passes both checks and still reaches dialogConfirm.
                if (!controlMenu && !controlRegister) {
                    fragment.dialogConfirm(mealsTobeDeleted, Constants.ProgressType.DELALLMEALS.code)
                } else {
                    if (controlMenu) {
                        GuiUtil.showAlert(
                            fragment.requireContext(),
                            LoginActivity.getStringResources()
                                .getString(R.string.meal_menu_alert)
                        )
                    } else {
                        GuiUtil.showAlert(
                            fragment.requireContext(),
                            LoginActivity.getStringResources()
                                .getString(R.string.meal_delete_alert)
                        )
                    }
                }
                // The delete-all dialog closes in every case, including when an alert is shown.
                finalDialogDeleteAll.dismiss()
            }

            18 -> {
                val ed8 = second as TextView
                val ed9 = third as TextView
                val fragment = first as MealManagementFragment
                // Switches between the CARD and LIST values in AppData.listOrCardMealFragment. It
                // updates the button icon and the visibility of the name column and the two passed
                // TextViews. A value matching neither mode changes nothing.
                if (AppData.listOrCardMealFragment == Constants.ListType.CARD.description) {
                    fragment.imBtnChangeView.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_grid, MainApplication.appContext.theme
                    )
                    AppData.listOrCardMealFragment = Constants.ListType.LIST.description
                    fragment.tvMealName.visibility = View.VISIBLE
                    ed8.visibility = View.VISIBLE
                    ed9.visibility = View.VISIBLE
                    // Notifying the ViewPager adapter lets its pages redraw in the new mode; a
                    // null adapter skips this.
                    if (MealManagementFragment.mViewPager.adapter != null)
                        MealManagementFragment.mViewPager.adapter!!.notifyDataSetChanged()
                } else if (AppData.listOrCardMealFragment == Constants.ListType.LIST.description) {
                    fragment.imBtnChangeView.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_section, MainApplication.appContext.theme
                    )
                    AppData.listOrCardMealFragment = Constants.ListType.CARD.description
                    fragment.tvMealName.visibility = View.INVISIBLE
                    ed8.visibility = View.INVISIBLE
                    ed9.visibility = View.INVISIBLE
                    if (MealManagementFragment.mViewPager.adapter != null)
                        MealManagementFragment.mViewPager.adapter!!.notifyDataSetChanged()
                }
            }

            // ---- MealManagementListAdapter ----
            19 -> {
                // Same selection logic as branch 15, for the list holder instead of the card
                // holder.
                val adapter = first as MealManagementListAdapter
                val editFlag: Boolean = (v as CompoundButton).isChecked
                val res = second as MealManagementListAdapter.Holder
                val meal = third as Meal
                if (editFlag) {
                    res.checkBox.isChecked = true
                    if (AppData.delOperations.size == adapter.mealList.size - 1) {
                        adapter
                            .notifyObservers(true, meal, true)
                    } else {
                        adapter
                            .notifyObservers(
                                false,
                                meal,
                                true
                            )
                    }
                } else {
                    res.checkBox.isChecked = false
                    adapter.notifyObservers(false, meal, false)
                }
            }

            // ---- MenuManagementFragment ----
            20 -> {
                val selectedImage = second as Uri
                val dialogAddPhotoShow = third as AlertDialog
                val fragment = first as MenuManagementFragment
                try {
                    // Uses the same two-pass decode as branch 11, but the bitmap is only shown in
                    // imgMenu and is not stored here.
                    val fil = MenuManagementFragment.getFile(fragment.context, selectedImage)
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    FileInputStream(fil).use { BitmapFactory.decodeStream(it, null, options) }
                    options.inSampleSize = OrderProductCardAdapter.calculateInSampleSize(options, 300, 200)
                    options.inJustDecodeBounds = false
                    val imgfis = FileInputStream(fil)
                    val bitmap = imgfis.use { BitmapFactory.decodeStream(it, null, options) }
                    // A width-to-height ratio of at least 1.3 crops to fill. For example, 1600 by
                    // 1000 gives 1.6 and is cropped, while 1200 by 1000 gives 1.2 and is fitted
                    // inside.
                    if (options.outWidth.toDouble() / options.outHeight.toDouble() >= 1.3) {
                        fragment.imgMenu.scaleType = ImageView.ScaleType.CENTER_CROP
                    } else {
                        fragment.imgMenu.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }
                    fragment.imgMenu.setImageBitmap(bitmap)
                    // The remove control is shown and the add control hidden, so only one image
                    // action is offered at a time.
                    fragment.layoutImageRemove.visibility = View.VISIBLE
                    fragment.layoutImageAdd.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dialogAddPhotoShow.dismiss()
            }

            21 -> {
                val itemToDelete = second as Menu
                val fragment = first as MenuManagementFragment
                // action is set to LOCALDB here, so the cloud-queue block below always runs after
                // the local deletes.
                val action = Constants.DataOperationAction.LOCALDB.action
                val menuDao = (fragment.menuService as MenuServiceImpl).menuDao as MenuDaoImpl
                val db = AppData.dbHelper.writableDatabase
                try {
                    // The MENU row is deleted by menuId, while the child rows in MENU_PRODUCTS,
                    // MENU_OPTIONS and MENU_ITEM are deleted by id. The child deletes run only
                    // when the menu carries a non-null item list.
                    db.delete("MENU", "ID = " + itemToDelete.menuId, null)
                    if (itemToDelete.menuItemList != null) {
                        db.delete("MENU_PRODUCTS", "MENU_ID = " + itemToDelete.id, null)
                        db.delete("MENU_OPTIONS", "MENU_ID = " + itemToDelete.id, null)
                        db.delete("MENU_ITEM", "MENU_ID = " + itemToDelete.id, null)
                    }
                    if (action == Constants.DataOperationAction.LOCALDB.action) {
                        // Queues a WAITING DELETE operation for the menu first, then passes its
                        // returned id to the cloud repository so the remote delete is tied to that
                        // queued row.
                        val cloudInsertId = menuDao.cloudOperationService.insert(
                            CloudOperation(
                                -1,
                                Constants.TableName.MENU.description, itemToDelete.menuId,
                                Constants.CloudOperationType.DELETE.code,
                                Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()),
                                System.currentTimeMillis()
                            )
                        )
                        CloudDataOperationRepository().deleteCloudData(
                            Constants.TableName.MENU.description,
                            itemToDelete.menuId, cloudInsertId
                        )
                    }
                } catch (e: Throwable) {
                    MenuDaoImpl.log.error("db error. delete: " + e.message)
                    // On error the handler returns, so the screen is not cleaned and the dialog
                    // stays open.
                    return
                }
                // The screen is reset before the confirmation dialog is closed.
                fragment.cleanScreen()
                (third as AlertDialog).dismiss()
            }

            22 -> {
                val menuItem = second as Menu.Menu_Item
                val fragment = first as MenuManagementFragment
                val dialog = third as AlertDialog
                // An item id of -1 means the item is removed from AppData.menu; any other id edits
                // the fragment's selected menu, which must not be null here.
                if (menuItem.getMenuItemId() != -1L) {
                    // Removing a meal-selection or promo-selection item also removes every item
                    // whose connectedItemPos points at its position. Example: a selection at
                    // position 3 with two options linked to 3 removes three items.
                    if (menuItem.type == Constants.MenuItemType.MEAL_SELECTION.code || menuItem.type == Constants.MenuItemType.PROMO_MEAL_SELECTION.code
                    ) {
                        val menuItemList = fragment.menuselected!!.getMenuItemList()
                        val iterator = menuItemList.iterator()
                        while (iterator.hasNext()) {
                            val mi = iterator.next()
                            if (mi.position == menuItem.position ||
                                mi.connectedItemPos == menuItem.position
                            ) {
                                iterator.remove()
                            }
                        }
                        fragment.RefreshData(fragment.menuselected!!)
                    } else {
                        // Other item types remove only the entries whose position matches.
                        val menuItemList = fragment.menuselected!!.getMenuItemList()
                        val iterator = menuItemList.iterator()
                        while (iterator.hasNext()) {
                            val mi = iterator.next()
                            if (mi.position == menuItem.position) {
                                iterator.remove()
                            }
                        }
                        fragment.RefreshData(fragment.menuselected!!)
                    }
                    dialog.dismiss()
                } else {
                    // Here linked items are removed for every item type, not only the selection
                    // types.
                    val menuItemList = AppData.menu.getMenuItemList()
                    val iterator = menuItemList.iterator()
                    while (iterator.hasNext()) {
                        val mi = iterator.next()
                        if (mi.position == menuItem.position ||
                            mi.connectedItemPos == menuItem.position
                        ) {
                            iterator.remove()
                        }
                    }
                    fragment.RefreshData(AppData.menu)
                    dialog.dismiss()
                }
            }

            // ---- MenuNewProductContentAdapter ----
            23 -> {
                val cbxMealSelection = first as CheckBox
                val editTxtUnitPrice = second as EditText
                val meal = third as Meal
                if (cbxMealSelection.isChecked) {
                    // Commas become dots and spaces are dropped before parsing. "12,50" becomes
                    // 12.50, stored as 1250.0. Empty or non-numeric text unchecks the box and
                    // adds nothing.
                    var price = editTxtUnitPrice.text.toString().replace(",".toRegex(), ".")
                    price = price.replace(" ".toRegex(), "")
                    val tempPrice = (price.toDoubleOrNull() ?: run {
                        cbxMealSelection.isChecked = false
                        return
                    }) * 100.0
                    // Each check adds one product entry with -1 ids, the meal id and the price in
                    // hundredths. Unchecking removes every entry for that meal id.
                    AppData.menuProducts.add(
                        Menu.Menu_Item.Menu_Products(
                            -1,
                            -1,
                            -1,
                            meal.id,
                            tempPrice
                        )
                    )
                    // The price field is disabled and dimmed while the meal is selected, so the
                    // stored price and the shown text stay the same.
                    editTxtUnitPrice.isEnabled = false
                    editTxtUnitPrice.alpha = 0.5f
                } else {
                    val iterator = AppData.menuProducts.iterator()
                    while (iterator.hasNext()) {
                        val mp = iterator.next()
                        if (mp.mealId == meal.id) {
                            iterator.remove()
                        }
                    }
                    editTxtUnitPrice.isEnabled = true
                    editTxtUnitPrice.alpha = 1.0f
                }
            }

            // ---- OnlineSettingsActivity.SettingsFragment ----
            24 -> {
                val resized = second as Bitmap
                val addProductImageDialog = third as AlertDialog
                val fragment = first as OnlineSettingsActivity.SettingsFragment
                // The dialog closes first; the bitmap is then stored as JPEG bytes at quality 50
                // in the restaurant data's banner and saved locally.
                addProductImageDialog.dismiss()
                val baos = ByteArrayOutputStream()
                resized.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                val b = baos.toByteArray()
                val rest = fragment.restaurantDataService.data
                rest.banner = b
                fragment.restaurantDataService.update(rest, Constants.DataOperationAction.LOCALDB.action)
            }

            // ---- QuickOrderInteractor ----
            25 -> {
                val interactor = first as QuickOrderInteractor
                val activity = second as FragmentActivity
                val onlinerestaurantDomainForMenu = AppData.onlinerestaurantDomain
                // A null or empty online domain shows a toast and leaves the dialog open;
                // otherwise a QR code for the menu URL is built and shared.
                if (onlinerestaurantDomainForMenu != null && onlinerestaurantDomainForMenu != "") {
                    val qrCodeData =
                        "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/menu/"
                    val qrCodeWriter = MultiFormatWriter()
                    val bitMatrix = try {
                        qrCodeWriter.encode(qrCodeData, BarcodeFormat.QR_CODE, 250, 250)
                    } catch (ex: WriterException) {
                        interactor.log.error("Error Generete Online Market Menü QR")
                        null
                    }
                    val width = bitMatrix!!.width
                    val height = bitMatrix.height
                    // Copies the 250 by 250 bit matrix into a row-major ARGB array, with row y
                    // starting at index y times width, so set bits are black and unset bits white.
                    val pixels = IntArray(width * height)
                    for (y in 0 until height) {
                        val offset = y * width
                        for (x in 0 until width) {
                            pixels[offset + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                        }
                    }
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                    try {
                        // The PNG is written to a fixed file name, so each share overwrites the
                        // previous image.
                        val imagePath =
                            Constants.DIRECTORY_LOG_FILES + "/online_menu.png"
                        val image = File(imagePath)
                        val out = FileOutputStream(image)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                        out.flush()
                        out.close()
                        image.setReadable(true, false)
                        val intent = Intent(Intent.ACTION_SEND)
                        // From Android N on, a content URI from FileProvider is used, with an
                        // authority of the package name plus ".provider". Older versions share the
                        // file path directly, and the file was made world-readable above for that
                        // case.
                        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(
                                activity,
                                activity.applicationContext.packageName + ".provider", image
                            )
                        } else {
                            Uri.fromFile(image)
                        }
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val logBundle = Bundle()
                        val eventOrderCount = 5
                        logBundle.putInt("orderCount", eventOrderCount)
                        FirebaseAnalytics.getInstance(activity)
                            .logEvent("online_menu_qr_share", logBundle)
                        // The share chooser opens after the analytics event is logged; failures
                        // are printed and the dialog is still closed.
                        activity.startActivity(Intent.createChooser(intent, "Share image via"))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    (third as AlertDialog).dismiss()
                } else {
                    Toast.makeText(
                        activity,
                        LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // ---- ReportFragment ----
            26 -> {
                val dialog = third as AlertDialog
                val fragment = first as ReportFragment
                ReportFragment.log.info("Button.setOnClickListener:showExcelReportDialog->btnAddRemoveItems")
                val excelFileName: String = second as String
                // Opens the exported report file. From Android N on, a FileProvider content URI is
                // used, otherwise a file URI.
                val file = File(excelFileName)
                var path: Uri?
                val intent = Intent(Intent.ACTION_VIEW)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(
                        fragment.requireContext(),
                        fragment.context!!.applicationContext.packageName + ".provider", file
                    )
                } else {
                    path = Uri.fromFile(file)
                }
                // The MIME type comes from the URI's extension. For example, a path ending in
                // ".xlsx" yields the extension "xlsx", which MimeTypeMap maps to a spreadsheet
                // type.
                val mimeType = MimeTypeMap.getFileExtensionFromUrl(path.toString())
                intent.setDataAndType(path, MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                fragment.startActivity(
                    Intent.createChooser(
                        intent,
                        LoginActivity.getStringResources()
                            .getString(R.string.selectshowexcel)
                    )
                )
                // The analytics event is logged after the chooser is started, and the dialog is
                // closed last.
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext())
                    .logEvent("report_expertToExcel", bundle)
                dialog.dismiss()
            }

            // ---- CashUserSettingsFragment ----
            27 -> {
                val printerOrderNumberInitialValueText = second as EditText
                val dialogPrinterInitialOrderNumber = third as AlertDialog
                val fragment = first as CashUserSettingsFragment
                val number = printerOrderNumberInitialValueText.text.toString()
                // A negative number is stored as 0 here, while the settings row keeps the raw
                // text. Empty or non-numeric text leaves the dialog open without saving.
                val parsedNumber = number.toLongOrNull() ?: return
                // Text that is a valid Long but outside the Int range also returns here without
                // saving.
                AppData.printerOrderNumberInitialValue = if (parsedNumber >= 0) (number.toIntOrNull() ?: return).toLong() else 0
                // Two settings rows are written: the raw text as the start value, and the number
                // state set to ADJUSTABLE.
                fragment.settingsService.insertOrUpdate(
                    "PRINTER_ORDER_NUMBER_INITIAL_VALUE",
                    number
                )
                fragment.settingsService.insertOrUpdate(
                    Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description,
                    Constants.PrinterNumberState.ADJUSTABLE.description
                )
                // The summary shows the value stored in AppData, for example "(" followed by the
                // label and "100)" for input 100, and index 1 is selected in the preference.
                fragment.orderNumberTypeSelection.summary =
                    ("(" + LoginActivity.getStringResources()
                        .getString(R.string.Order_Number_Type_Initial)
                            + AppData.printerOrderNumberInitialValue.toString()) + ")"
                fragment.orderNumberTypeSelection.setValueIndex(1)
                // Each cloud update first inserts a WAITING operation to get its id, then sends
                // the repository call with that id, once for the number type and once for the
                // start value.
                val cloudInsertId = fragment.cloudOperationService.insert(
                    CloudOperation(
                        -1,
                        Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberType.code,
                        Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()),
                        System.currentTimeMillis()
                    )
                )
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(
                    Constants.GlobalSettingsName.orderNumberType.getName(),
                    Constants.PrinterNumberState.ADJUSTABLE.description, cloudInsertId
                )
                val startValueCloudInsertId = fragment.cloudOperationService.insert(
                    CloudOperation(
                        -1,
                        Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberStartValue.code,
                        Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()),
                        System.currentTimeMillis()
                    )
                )
                // The start value sent to the cloud is the raw text, not the clamped number in
                // AppData.
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(
                    Constants.GlobalSettingsName.orderNumberStartValue.getName(),
                    number, startValueCloudInsertId
                )
                dialogPrinterInitialOrderNumber.dismiss()
            }

            // ---- StockManagementFragment ----
            28 -> {
                val bardCode = second as String
                val dialog = third as AlertDialog
                val activity = first as StockManagementFragment
                // Same search URL as branch 16; the dialog closes after the browser is started.
                val url = "https://www.google.com/search?q=$bardCode+barkod+ara"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(intent)
                dialog.dismiss()
            }

            // ---- TableManagementFragment ----
            else -> {
                val table = second as TableModel
                val dialog = third as AlertDialog
                val fragment = first as TableManagementFragment
                try {
                    // Every classId not handled above reaches this table delete. On success it
                    // shows a toast, clears the screen, refreshes the pager and closes the dialog;
                    // on failure the error is printed and the dialog stays open.
                    fragment.tableService.delete(table.tableId, Constants.DataOperationAction.LOCALDB.action)
                    Toast.makeText(fragment.activity, fragment.getString(R.string.TableManagement_Toast2), Toast.LENGTH_SHORT)
                        .show()
                    fragment.cleanScreen()
                    if (fragment.mViewPager.adapter != null) {
                        fragment.mViewPager.adapter!!.notifyDataSetChanged()
                    }
                    dialog.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }
}
