/*
 * Handles clicks on the service user screen, choosing the action from the id fixed when the
 * listener is built. Depending on that id, it starts a file picker for a database restore, closes
 * the admin dialog, switches the navigation drawer between the cashier and admin menus, opens
 * other screens, or, for any other id, copies the database file into a public Documents backup
 * folder. The tab cases read and change views and state held on the activity. When no app can
 * handle the restore picker, the error goes to ServiceUserActivityRunnable on the UI thread. The
 * backup case ends with an alert that names the backup path, or a failure message when no copy was
 * recorded.
 */
package com.fenmeria.activity

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.fenmeria.activity.market.ServiceMarketActivity
import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.reposkitchen.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Date

import com.fenmeria.cloud.dagger.MainApplication

/**
 * Each control gets its own instance, and id is read only in onClick, so one class serves every
 * button. An id outside 0 to 8 falls through to the backup branch.
 */
class ServiceUserActivityClickListener(val activity: ServiceUserActivity, val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(id) {
            0 -> {
                ServiceUserActivity.log.info("Button.setOnClickListener:adminDialog->btnDbRestore")
                // The dialog is dismissed before the picker starts, so it is not still showing
                // when the picker result comes back.
                activity.dialog.dismiss()
                // Android 10 and later use a GET_CONTENT picker and older releases use
                // OPEN_DOCUMENT. Both accept any MIME type and use request code 1, so the chosen
                // file comes back to the activity's result handler under that code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val openIntent = Intent(Intent.ACTION_GET_CONTENT)
                    openIntent.type = "*/*"
                    openIntent.addCategory(Intent.CATEGORY_DEFAULT)
                    try {
                        // If no app can handle the intent, runnable id 2 shows a toast on the UI
                        // thread and the error is logged. The restore then does not start.
                        activity.startActivityForResult(openIntent, 1)
                    } catch (ex: ActivityNotFoundException) {
                        activity.runOnUiThread(ServiceUserActivityRunnable(activity, 2))
                        ServiceUserActivity.log.error(ex.message)
                    }

                } else {
                    val openIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    openIntent.type = "*/*"
                    openIntent.addCategory(Intent.CATEGORY_DEFAULT)
                    try {
                        activity.startActivityForResult(openIntent, 1)
                    } catch (ex: ActivityNotFoundException) {
                        // This is the same failure handling as the newer-release branch, but it
                        // uses runnable id 3, which shows the same toast.
                        activity.runOnUiThread(ServiceUserActivityRunnable(activity, 3))
                        ServiceUserActivity.log.error(ex.message)
                    }

                }
            }
            1 -> {
                ServiceUserActivity.log.info("Button.setOnClickListener:adminDialog->btnExit")
                // This case only closes the dialog and changes nothing else.
                activity.dialog.dismiss()
            }
            2 -> {
                // The menu is cleared first so the inflated items replace the old ones instead of
                // adding to them. If the literal "kitchenPlay" matches none of the four flavor
                // descriptions, the drawer is left with no items.
                activity.navigationView!!.menu.clear()
                if (java.lang.String("kitchenPlay").equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || java.lang.String(
                        "kitchenPlay"
                    ).equals(Constants.FlavorType.REPOS.description)
                ) {
                    activity.navigationView!!.inflateMenu(R.menu.menu_items_cashier)
                } else if (java.lang.String("kitchenPlay").equals(Constants.FlavorType.BUPOS_PLAY_STORE.description) || java.lang.String(
                        "kitchenPlay"
                    ).equals(Constants.FlavorType.BUPOS.description)
                ) {
                    activity.navigationView!!.inflateMenu(R.menu.menu_items_cashier_marketpos)
                }
                // The cashier panel gets the plain border and the admin panel the alternate one.
                // Together with the alpha values below, this marks cashier as the active tab.
                activity.llcash.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme
                )
                activity.lladmin.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_main_white_rect_flu, MainApplication.appContext.theme
                )
                activity.imgCash.setAlpha(1.0f)
                activity.imgAdmin.setAlpha(0.5f)
                activity.countItems()
                // Value 1 records the cashier tab; case 4 stores 2 for the admin tab.
                activity.selectedTab = 1
            }
            // This reuses the cashier panel's own click handler instead of repeating the steps of
            // case 2.
            3 -> activity.llcash.performClick()
            4 -> {
                // This mirrors case 2 with the admin menus, and with the borders and alpha values
                // swapped between the two panels.
                activity.navigationView!!.menu.clear()
                if (java.lang.String("kitchenPlay").equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || java.lang.String(
                        "kitchenPlay"
                    ).equals(Constants.FlavorType.REPOS.description)
                ) {
                    activity.navigationView!!.inflateMenu(R.menu.menu_items_admin)
                } else if (java.lang.String("kitchenPlay").equals(Constants.FlavorType.BUPOS_PLAY_STORE.description) || java.lang.String(
                        "kitchenPlay"
                    ).equals(Constants.FlavorType.BUPOS.description)
                ) {
                    activity.navigationView!!.inflateMenu(R.menu.menu_items_admin_marketpos)
                }
                activity.llcash.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_main_white_rect_flu, MainApplication.appContext.theme
                )
                activity.lladmin.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme
                )
                activity.imgAdmin.setAlpha(1.0f)
                activity.imgCash.setAlpha(0.5f)
                activity.countItems()
                activity.selectedTab = 2
            }
            // This reuses the admin panel's click handler, which runs the steps of case 4.
            5 -> activity.lladmin.performClick()
            6 -> {
                // The intent is built from the application context, while cases 7 and 8 build
                // theirs from the activity.
                activity.startActivity(Intent(activity.applicationContext, AccountProfileActivity::class.java))
            }
            7 -> {
                activity.startActivity(Intent(activity, ServiceMarketActivity::class.java))
            }
            8 -> {
                activity.startActivity(Intent(activity, ServiceMarketActivity::class.java))
            }
            else -> {
                ServiceUserActivity.log.info("Button.setOnClickListener:adminDialog->btnDbBackup")
                // The path is written into the shared AppData before any copy starts, so it is
                // updated even if the backup later fails.
                AppData.databasePath = activity.getDatabasePath(AppData.dbName)
                // The name starts with "REPOS", or with "MarketPOS" if the literal matches the
                // BUPOS, BUPOS_PLAY_STORE or REMOTE description. A fixed tag follows, then a
                // 14-digit local timestamp from year down to second, then ".db". So a MarketPOS
                // name is "MarketPOS", the tag, 14 digits and ".db".
                val dbBackupFileName = (((if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description && "kitchenPlay" != Constants.FlavorType.REMOTE.description) "REPOS" else "MarketPOS") + "v1.03.86d_manual_") +
                        SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".db")
                // These are declared outside the try blocks so that each finally block can close
                // whatever was opened before a failure.
                var dest: File? = null
                var disson: FileInputStream? = null
                var durso: FileOutputStream? = null
                var file: File? = null
                // This also serves as the success flag. If it is non-null at the end, an alert
                // shows that path; if it is null, the failure alert is shown.
                var valueFileName: String? = null
                var source: FileChannel? = null
                var destination: FileChannel? = null
                var pfd: ParcelFileDescriptor? = null
                var c: Context = activity
                // From Android 10 on, the file is created through a MediaStore insert and written
                // through a file descriptor instead of a direct path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+ writes the backup through MediaStore
                    val value = ContentValues()
                    value.put(MediaStore.MediaColumns.DISPLAY_NAME, dbBackupFileName)
                    value.put(MediaStore.MediaColumns.MIME_TYPE, "file/*")
                    // The folder depends only on the REPOS and REPOS_PLAY_STORE descriptions. Any
                    // other match, or no match at all, sends the file to the MarketPOS folder.
                    if ("kitchenPlay" != Constants.FlavorType.REPOS.description && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description) {
                        value.put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_DOCUMENTS + "/MarketPOS/databaseBackup"
                        )
                        // The recorded path is relative, made of the same RELATIVE_PATH and
                        // display name, and is used only for the alert text.
                        valueFileName = Environment.DIRECTORY_DOCUMENTS + "/MarketPOS/databaseBackup/" + dbBackupFileName
                    } else {
                        value.put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_DOCUMENTS + "/REPOS/databaseBackup"
                        )
                        valueFileName = Environment.DIRECTORY_DOCUMENTS + "/REPOS/databaseBackup/" + dbBackupFileName
                    }
                    // The MediaStore entry is created before the database file is checked. The
                    // insert may return null, and a null uri falls to the not-found branch below.
                    val uri = c.contentResolver.insert(
                        MediaStore.Files.getContentUri("external"),
                        value
                    )
                    try {
                        if (AppData.databasePath!!.exists() && uri != null) {
                            // The file is opened in write mode. A null descriptor cancels the
                            // backup by clearing valueFileName.
                            pfd = c.contentResolver.openFileDescriptor(uri, "w")
                            if (pfd != null) {
                                disson = FileInputStream(AppData.databasePath)
                                durso = FileOutputStream(pfd.fileDescriptor)
                                source = disson.channel
                                destination = durso.channel
                                // This copies bytes, up to the source size at the time of the
                                // call, into the descriptor's file starting at position 0.
                                destination!!.transferFrom(source, 0, source!!.size())
                            } else {
                                ServiceUserActivity.log.error("Database backupfile Null, backup ignored.")
                                valueFileName = null
                            }
                        } else {
                            ServiceUserActivity.log.error(
                                "Database(" + AppData.databasePath.toString() + ") NOT be found!, backup ignored."
                            )
                            valueFileName = null
                        }
                    } catch (e: java.lang.Exception) {
                        // Any exception is logged and marks the backup as failed. That includes
                        // the NullPointerException from the !! check when databasePath is null.
                        ServiceUserActivity.log.error("backupDataBase error. " + Util.getErrorMsg(e))
                        valueFileName = null
                    } finally {
                        // Each resource is closed in its own try block: channels first, then their
                        // streams, then the descriptor. A close that fails therefore neither skips
                        // the rest nor escapes the click handler.
                        source?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                ServiceUserActivity.log.error("src closeCash error. " + e.message)
                            }
                        }
                        destination?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                ServiceUserActivity.log.error("dst closeCash error. " + e.message)
                            }
                        }
                        disson?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                ServiceUserActivity.log.error("srcFis closeCash error. " + e.message)
                            }
                        }
                        durso?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                ServiceUserActivity.log.error("dstFis closeCash error. " + e.message)
                            }
                        }
                        pfd?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                ServiceUserActivity.log.error("pfd closeCash error. " + e.message)
                            }
                        }
                    }
                } else {
                    try {
                        // Before Android 10, the copy goes straight to the public Documents folder
                        // by file path. Here valueFileName stays null unless the copy completes.
                        if (AppData.databasePath!!.exists()) {
                            // This is an equality test on the same two flavors, so the folder
                            // choice matches the Android 10 branch.
                            if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                                dest = File(
                                    Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DOCUMENTS
                                    ).toString() + "/REPOS/databaseBackup"
                                )
                            } else {
                                dest = File(
                                    Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DOCUMENTS
                                    ).toString() + "/MarketPOS/databaseBackup"
                                )
                            }
                            if (!dest!!.exists()) {
                                // A failed mkdirs is only logged and the code goes on. If the
                                // folder is still missing, the stream below is expected to throw,
                                // and the catch reports the failure.
                                val isCreated = dest!!.mkdirs()
                                if (!isCreated) {
                                    ServiceUserActivity.log.error(
                                        "backupPath(" + dest!!.path + ") can't be created."
                                    )
                                }
                            }
                            file = File(dest!!, dbBackupFileName)
                            disson = FileInputStream(AppData.databasePath)
                            durso = FileOutputStream(file!!)
                            source = disson!!.channel
                            destination = durso!!.channel
                            destination!!.transferFrom(source!!, 0, source!!.size())
                            ServiceUserActivity.log.info("Database backup created ($dbBackupFileName)")
                            // The absolute path is recorded only after the copy, so any exception
                            // thrown earlier leaves it null and the failure alert is shown.
                            valueFileName = file!!.absolutePath
                        } else
                            ServiceUserActivity.log.error(
                                "Database(" + AppData.databasePath.toString() + ") NOT be found!, backup ignored."
                            )
                    } catch (e: java.lang.Exception) {
                        // Nothing needs clearing here, because valueFileName is assigned only as
                        // the last step of a successful copy.
                        ServiceUserActivity.log.error("backupDataBase error. " + Util.getErrorMsg(e))
                    } finally {
                        // The close order is the same as in the Android 10 branch; there is no
                        // descriptor to close on this path.
                        source?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                ServiceUserActivity.log.error("src closeCash error. " + e.message)
                            }
                        }
                        destination?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                ServiceUserActivity.log.error("dst closeCash error. " + e.message)
                            }
                        }
                        disson?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                ServiceUserActivity.log.error("srcFis closeCash error. " + e.message)
                            }
                        }
                        durso?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                ServiceUserActivity.log.error("dstFis closeCash error. " + e.message)
                            }
                        }
                    }
                }
                // The alert uses the activity as its context. For Android 10 and later it shows
                // the Documents-relative path; for older releases it shows the absolute file path.
                if (valueFileName != null) {
                    GuiUtil.showAlert(
                        c, "" +
                                LoginActivity.getStringResources().getString(R.string.Service_Backup) + " (" + valueFileName
                                + ")"
                    )
                } else {
                    GuiUtil.showAlert(c, LoginActivity.getStringResources().getString(R.string.Service_Backup_Fail))
                }
            }
        }
    }
}
