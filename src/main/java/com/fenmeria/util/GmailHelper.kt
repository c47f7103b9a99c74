/*
 * Builds and sends a problem report. sendReport either opens the chat screen with the user's text
 * or calls sendMail. sendMail writes a device and software summary into the log directory, zips
 * that directory into the report directory, then runs getResultsFromApi. getResultsFromApi checks,
 * in a fixed order, for Google Play services, a selected Gmail account and a network, and only
 * when all three pass hands this instance and AppData.mCredential to GmailHelperMakeRequestTask.
 * The public fields subject, body, destinationFile and mProgress are filled by sendMail and by
 * SharedSuccessListener before that task is created. Directory choices compare the literal
 * "kitchenPlay" with flavor descriptions, selecting Constants or ConstantsBupos paths, so
 * screenshots saved by takeScreenshot into the log directory can end up inside the zipped report.
 */
package com.fenmeria.util

import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Build
import android.os.StrictMode
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Scope
import com.google.api.client.json.jackson2.JacksonFactory
import com.fenmeria.activity.LoginActivity
import com.fenmeria.chat.ChatActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ConstantsBupos
import com.fenmeria.model.ReposException
import com.reposkitchen.R

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Both constructors keep the activity, which serves as the context for toasts, dialogs, sign-in
 * and the chat intent; the secondary constructor fills view with the window's root view.
 */
class GmailHelper(val activity: Activity, val view: View) {
    init {
        // Initialises the shared JSON factory used by the Google API client
        JacksonFactory.getDefaultInstance()
    }

    /** The hosts' form: the report shows the activity's whole window. */
    constructor(activity: Activity) : this(activity, activity.window.decorView.rootView)

    /**
     * Resolved from the application's Dagger component once per instance, and the cast throws
     * ClassCastException if the component is another type; sendReport writes isChatScreen through
     * it and SharedSuccessListener reads IS_KVKK_ACCEPTED through it.
     */
    val settingsService = (AppData.mainApplication.component as DaggerAppComponent).settingsService
    /**
     * Assigned by collectAndCompressFiles to the expected zip path even when zipping wrote
     * nothing; sendMail reads only its name for the body, so a missing archive still produces
     * report text.
     */
    var destinationFile: File? = null
    /**
     * body and subject stay null until sendMail assembles them, which happens just before
     * getResultsFromApi runs.
     */
    var body: String? = null
    var subject: String? = null
    var msg: String? = null
    /**
     * Created by SharedSuccessListener after sign-in with the sending-report message; this class
     * neither shows nor dismisses it.
     */
    var mProgress: ProgressDialog? = null

    /**
     * Zips the flavor's log directory into the report directory as prefix_timeStamp.zip, for
     * example RePOS_T.zip for timeStamp T in the first branch or MarketPos_T.zip otherwise.
     * zipFileAtPath can return normally without writing a file when a directory is missing, so
     * destinationFile is still assigned and the isFile check only logs. Exceptions are logged and
     * rethrown unchanged, so callers see the ReposException that zipFileAtPath creates.
     */
    @Throws(ReposException::class)
    fun collectAndCompressFiles(timeStamp: String?) {
        // True when either REPOS flavor description equals "kitchenPlay"; every other case, BUPOS
        // flavors included, takes the ConstantsBupos paths in the else branch.
        if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            val fileName = ("RePOS".replace(" ", "") + "_" + timeStamp) + ".zip"
            try {
                zipFileAtPath(Constants.DIRECTORY_LOG_FILES, Constants.DIRECTORY_REPORT_PROBLEM, fileName)
                log.info("Sending file " + Constants.DIRECTORY_REPORT_PROBLEM + "/" + fileName)
                destinationFile = File(Constants.DIRECTORY_REPORT_PROBLEM + "/" + fileName)
                if (!destinationFile!!.isFile) {
                    log.error("File(" + Constants.DIRECTORY_REPORT_PROBLEM + "/" + fileName + ") could NOT be created!")
                }
            } catch (e: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(e))
                throw e
            }
        } else {
            val fileName = ("MarketPos".replace(" ", "") + "_" + timeStamp) + ".zip"
            try {
                zipFileAtPath(ConstantsBupos.DIRECTORY_LOG_FILES, ConstantsBupos.DIRECTORY_REPORT_PROBLEM, fileName)
                log.info("Sending file " + ConstantsBupos.DIRECTORY_REPORT_PROBLEM + "/" + fileName)
                destinationFile = File(ConstantsBupos.DIRECTORY_REPORT_PROBLEM + "/" + fileName)
                if (!destinationFile!!.isFile) {
                    log.error("File(" + ConstantsBupos.DIRECTORY_REPORT_PROBLEM + "/" + fileName + ") could NOT be created!")
                }
            } catch (e: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(e))
                throw e
            }
        }
    }

    /**
     * Only the first failing check acts. Missing Play services shows a resolution dialog if the
     * error is user-resolvable, a missing account starts Google sign-in and no network shows a
     * toast. Each of these ends the call without retrying, and the send task is created only when
     * every check passes.
     */
    fun getResultsFromApi() {
        if (!isGooglePlayServicesAvailable) {
            acquireGooglePlayServices()
        } else if (selectedAccountName == null) {
            // selectedAccountName reads AppData.mCredential, which SharedSuccessListener replaces
            // with a credential for the signed-in account.
            requestSignIn()
        } else if (!isDeviceOnline()) {
            activity.let { showMessage(LoginActivity.getStringResources().getString(R.string.etherneterror)) }
        } else {
            // The task gets this helper, through which the subject, body, destinationFile and
            // mProgress filled earlier are reachable.
            GmailHelperMakeRequestTask(this, AppData.mCredential).execute()
        }
    }

    /**
     * Asks for the email and the Gmail send scope; SharedSuccessListener builds its
     * GoogleAccountCredential with the same scope string.
     */
    fun requestSignIn() {
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/gmail.send"))
            .build()
        val client = GoogleSignIn.getClient(activity, signInOptions)

        // The sign-in result is delivered to the activity's onActivityResult
        activity.startActivityForResult(client.signInIntent, REQUEST_CODE_SIGN_IN)
    }

    /**
     * When the status is not user-resolvable nothing is shown, so getResultsFromApi ends without
     * any message to the user.
     */
    private fun acquireGooglePlayServices() {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(activity)
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode)
        }
    }

    /**
     * The dialog is tied to the activity and REQUEST_GOOGLE_PLAY_SERVICES, so its outcome returns
     * to that activity's onActivityResult under that code; the !! turns a null dialog into a
     * NullPointerException.
     */
    private fun showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode: Int) {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val dialog = apiAvailability.getErrorDialog(
            activity,
            connectionStatusCode,
            REQUEST_GOOGLE_PLAY_SERVICES
        )
        dialog!!.show()
    }

    /**
     * Uses the application context, and a null active network counts as offline.
     */
    private fun isDeviceOnline(): Boolean {
        val connMgr = AppData.mainApplication.applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Re-queried on every read, so each getResultsFromApi call checks again; only SUCCESS counts
     * as available, and any other status, such as an update being required, leads to
     * acquireGooglePlayServices.
     */
    private val isGooglePlayServicesAvailable: Boolean
        get() {
            val apiAvailability = GoogleApiAvailability.getInstance()
            val connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(activity)
            return connectionStatusCode == ConnectionResult.SUCCESS
        }

    private val selectedAccountName: String?
        get() = AppData.mCredential.selectedAccountName

    /**
     * Steps run in a fixed order. The summary is written to the Software_Info file in the log
     * directory before collectAndCompressFiles, so it lands inside the zip. Subject and body
     * follow, because body needs destinationFile, and getResultsFromApi comes last. Any Throwable,
     * including a ReposException from zipping, is logged and wrapped in a new ReposException
     * carrying only the message text, or "null" when there is no message.
     */
    @Throws(ReposException::class)
    fun sendMail(maintenanceTime: Date?, maintenanceDescription: String?) {
        // Outside the try, so a null maintenanceTime throws from format without being wrapped; the
        // 14-digit stamp names the zip and is repeated in the subject.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(maintenanceTime)
        try {
            val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            var hasBluetoothPermission = false
            val context = AppData.mainApplication.applicationContext
            if (ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.BLUETOOTH_CONNECT"
                ) == PackageManager.PERMISSION_GRANTED
            ) hasBluetoothPermission = true
            val bluetoothDeviceName: String?
            val deviceAdapterName: String?
            if (mBluetoothAdapter != null) {
                if (hasBluetoothPermission) {
                    bluetoothDeviceName = mBluetoothAdapter.name
                    deviceAdapterName = mBluetoothAdapter.name
                } else {
                    bluetoothDeviceName = "Bluetooth is Not Enabled"
                    deviceAdapterName = Build.DEVICE
                }
            } else {
                bluetoothDeviceName = "No Bluetooth Device"
                deviceAdapterName = Build.DEVICE
            }
            // Taken from system resources rather than from the activity.
            val width = Resources.getSystem().displayMetrics.widthPixels
            val height = Resources.getSystem().displayMetrics.heightPixels
            var restaurantInfo = ""
            // Company lines are added only when restaurantData is set; otherwise the summary
            // starts directly with the APK line.
            if (AppData.restaurantData != null) {
                restaurantInfo += LoginActivity.getStringResources().getString(R.string.Company_Prop) + "\n"
                restaurantInfo += (LoginActivity.getStringResources().getString(R.string.Company_Name) + " : "
                        + AppData.restaurantData.name + "\n")
                restaurantInfo += (LoginActivity.getStringResources().getString(R.string.Company_Address) + " : "
                        + AppData.restaurantData.adress + "\n")
                restaurantInfo += (LoginActivity.getStringResources().getString(R.string.Company_Phone) + " : "
                        + AppData.restaurantData.phoneNumber + "\n")
                restaurantInfo += (LoginActivity.getStringResources().getString(R.string.Company_WorkingHours) + " : "
                        + AppData.restaurantData.workinghours + "\n")
                restaurantInfo += (LoginActivity.getStringResources().getString(R.string.Company_WebSite) + " : "
                        + AppData.restaurantData.webSite + "\n")
            }

            val installTime = AppData.installTime
            // The text is built once so that the logged copy and the file copy are identical.
            val softwareInfo = (restaurantInfo + "APK Version: v1.03.84d\n"
                    + "APK Compile Time: " + AppData.compileTime + "\n"
                    + "DB Version: 81\n"
                    + "Android Version: " + Build.VERSION.RELEASE + "\n"
                    + "Screen Resolution: " + width + "x" + height + "\n"
                    + "Bluetooth DeviceName: " + bluetoothDeviceName + "\n"
                    + "BOARD: " + Build.BOARD + "\n"
                    + "BOOTLOADER: " + Build.BOOTLOADER + "\n"
                    + "BRAND: " + Build.BRAND + "\n"
                    + "DEVICE: " + deviceAdapterName + "\n"
                    + "DISPLAY: " + Build.DISPLAY + "\n"
                    + "HARDWARE: " + Build.HARDWARE + "\n"
                    + "HOST: " + Build.HOST + "\n"
                    + "ID: " + Build.ID + "\n"
                    + "MANUFACTURER: " + Build.MANUFACTURER + "\n"
                    + "MODEL: " + Build.MODEL + "\n"
                    + "TIME: " + Build.TIME + "\n"
                    + "USER: " + Build.USER + "\n"
                    + "FIRST INSTALL TIME: : " + installTime + "\n")
            log.info(softwareInfo)
            // The log directory is the one zipped next, so this file travels inside the archive;
            // its name comes from a localized string and therefore follows the device language.
            val reportedFile =
                if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) File(
                    Constants.DIRECTORY_LOG_FILES,
                    LoginActivity.getStringResources().getString(R.string.Software_Info) + ".txt"
                ) else File(
                    ConstantsBupos.DIRECTORY_LOG_FILES,
                    LoginActivity.getStringResources().getString(R.string.Software_Info) + ".txt"
                )
            // FileWriter replaces any summary left from an earlier report, and the finally closes
            // it even if append fails.
            val writer: Writer = FileWriter(reportedFile)
            try {
                writer.append(softwareInfo)
                writer.flush()
            } finally {
                writer.close()
            }
            collectAndCompressFiles(timeStamp)
            // A null AppData.user is reported as "login screen" in the last segment of the
            // subject.
            val userName = if (AppData.user == null) "login screen" else AppData.user.username
            // The subject is the prefix, the localized reportProblem1 text, the prefix again with
            // its build tag, the 14-digit stamp and the user name; the stamp is formatted again
            // from maintenanceTime, so it matches the zip name.
            if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                subject = "RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS _v1.03.84d_" + SimpleDateFormat(
                    "yyyyMMddHHmmss"
                ).format(maintenanceTime) + "_" + userName
            } else {
                subject =
                    "MarketPos " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "MarketPos _v1.03.84d_" + SimpleDateFormat(
                        "yyyyMMddHHmmss"
                    ).format(maintenanceTime) + "_" + userName
            }
            // A null description appears as the text "null"; destinationFile is non-null here
            // because collectAndCompressFiles either assigns it or throws.
            body = LoginActivity.getStringResources().getString(R.string.reportProblem2) + "\n\n" + maintenanceDescription + "\n\n"
            body += "\n" + LoginActivity.getStringResources().getString(R.string.reportProblem4) + " \""
            // The attachment is named by its file name only, in quotes, between two localized
            // texts.
            body += destinationFile!!.name + "\" " + LoginActivity.getStringResources().getString(R.string.reportProblem5) + "\n"
            body += LoginActivity.getStringResources().getString(R.string.reportProblem3) + "\n"
            // Installs a VM policy built with no detections, replacing any earlier VM policy for
            // the whole process.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            getResultsFromApi()
        } catch (e: Throwable) {
            log.error("sendMail error. " + Util.getErrorMsg(e))
            throw ReposException(e.message.toString())
        }
    }

    /**
     * Sends what the user typed in the report dialog. With openChat it goes to the chat screen
     * instead (as a suggestion when that choice, rbtnsuggest, was picked); otherwise the report
     * mail is built and sent by sendMail.
     */
    @Throws(ReposException::class)
    fun sendReport(checkedMailId: Int, message: String, openChat: Boolean) {
        if (openChat) {
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra("sorunOneriMsg", message)
            intent.putExtra("isOneri", checkedMailId == R.id.rbtnsuggest)
            // Stored before startActivity, so the value is already written when ChatActivity
            // starts.
            settingsService.insertOrUpdate("isChatScreen", "NO")
            activity.startActivity(intent)
        } else {
            // The report time is the moment of sending, and it sets both the zip name and the
            // subject stamp.
            sendMail(Date(), message)
        }
    }

    fun showMessage(errorMsg: String) {
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(GmailHelper::class.java)
        /**
         * Request codes under which results reach the activity's onActivityResult, one for the
         * Play services dialog and one for Google sign-in; the activity must compare against these
         * same values.
         */
        const val REQUEST_GOOGLE_PLAY_SERVICES = 1002
        const val REQUEST_CODE_SIGN_IN = 1

        /**
         * Saves screenView as fileName.jpg at JPEG quality 100 into the flavor's log directory,
         * where a later zip picks it up. Only REPOS and BUPOS descriptions are compared with
         * "kitchenPlay"; if neither matches, nothing is written and no error is raised. A
         * directory that is missing and cannot be created is logged and the method returns, while
         * other failures become a ReposException.
         */
        @JvmStatic
        @Throws(ReposException::class)
        fun takeScreenshot(screenView: View, fileName: String) {
            try {
                if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                    val dirPath = Constants.DIRECTORY_LOG_FILES
                    val dir = File(dirPath)
                    // mkdir returns false both when the directory already exists and when creation
                    // fails; isDirectory separates the two, so only the failure case returns.
                    if (!dir.mkdir()) {
                        if (!dir.isDirectory) {
                            log.error("Source directory($dirPath) could NOT be found")
                            return
                        }
                    }
                    val path = "$dirPath/$fileName.jpg"
                    // The drawing cache exists only while enabled, so the bitmap is created
                    // between enabling and disabling it.
                    screenView.isDrawingCacheEnabled = true
                    val bitmap = Bitmap.createBitmap(screenView.drawingCache)
                    screenView.isDrawingCacheEnabled = false
                    val imageFile = File(path)
                    // A file with the same name is overwritten, and the finally closes the stream
                    // even if compression fails.
                    val fos = FileOutputStream(imageFile)
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    } finally {
                        fos.close()
                    }
                } else if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    val dirPath = ConstantsBupos.DIRECTORY_LOG_FILES
                    val dir = File(dirPath)
                    if (!dir.mkdir()) {
                        if (!dir.isDirectory) {
                            log.error("Source directory($dirPath) could NOT be found")
                            return
                        }
                    }
                    val path = "$dirPath/$fileName.jpg"
                    screenView.isDrawingCacheEnabled = true
                    val bitmap = Bitmap.createBitmap(screenView.drawingCache)
                    screenView.isDrawingCacheEnabled = false
                    val imageFile = File(path)
                    val fos = FileOutputStream(imageFile)
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    } finally {
                        fos.close()
                    }
                }
            } catch (e: Throwable) {
                log.error("takeScreenshot error. " + Util.getErrorMsg(e))
                throw ReposException(e.message.toString())
            }
        }

        /**
         * This function zips the content of the given path into the given zip file.
         */
        @JvmStatic
        @Throws(ReposException::class)
        fun zipFileAtPath(sourcePath: String, targetDir: String, zipFilename: String) {
            // The source path is created as a directory if absent. A target directory that cannot
            // be created is only logged, and the method then returns normally without an archive,
            // which callers notice only through a missing file.
            try {
                val sourceFile = File(sourcePath)
                val dir = File(sourcePath)
                if (!dir.mkdir()) {
                    if (!dir.isDirectory) {
                        log.error("Source directory($sourcePath) could NOT be found")
                        return
                    }
                }
                val dirZip = File(targetDir)
                if (!dirZip.mkdir() && !dirZip.isDirectory) {
                    log.error("Target directory($targetDir) could NOT be created:")
                } else {
                    // An existing archive with the same name is overwritten; closing the
                    // ZipOutputStream in finally also closes the buffered and file streams beneath
                    // it.
                    val dest = FileOutputStream(targetDir + "/" + zipFilename)
                    val buf_dest: BufferedOutputStream = BufferedOutputStream(dest)
                    val out: ZipOutputStream = ZipOutputStream(buf_dest)
                    try {
                        if (sourceFile.isDirectory) {
                            // basePathLength is the length of the source's parent path, so entry
                            // names keep the source folder's own name; for source /a/logs the
                            // parent /a has length 2, and /a/logs/x.txt becomes the entry
                            // /logs/x.txt.
                            zipSubFolder(out, sourceFile, sourceFile.parent.length)
                        } else {
                            val data = ByteArray(2048)
                            val fis: FileInputStream = FileInputStream(sourcePath)
                            val bis: BufferedInputStream = BufferedInputStream(fis, 2048)
                            var file: String
                            try {
                                val components =
                                    sourcePath.split("/").toTypedArray()
                                file = components[components.size - 1]
                            } catch (e: Throwable) {
                                log.error("getLastPathComponent error. " + Util.getErrorMsg(e))
                                throw e
                            }
                            val entry: ZipEntry = ZipEntry(file)
                            out.putNextEntry(entry)
                            var count: Int
                            while (bis.read(data, 0, 2048).also { count = it } != -1) {
                                out.write(data, 0, count)
                            }
                        }
                    } finally {
                        out.close()
                    }
                }
            } catch (e: Throwable) {
                log.error("zipFileAtPath error. " + Util.getErrorMsg(e))
                throw ReposException(e.message.toString())
            }
        }

        /**
         * This function zips all subfolders
         */
        @JvmStatic
        @Throws(ReposException::class)
        fun zipSubFolder(out: ZipOutputStream, folder: File, basePathLength: Int) {
            try {
                // Recurses depth-first while passing the same basePathLength down, so every entry
                // name stays relative to the top-level source's parent; empty folders add no
                // entry, and a null listing fails here and is wrapped like any other error.
                val fileList = folder.listFiles()
                var file: File
                for (i in fileList.indices) {
                    file = fileList[i]
                    if (file.isDirectory) {
                        zipSubFolder(out, file, basePathLength)
                    } else {
                        val buf = ByteArray(2048)
                        val unmodifiedFilePath = file.path
                        val relativePath = unmodifiedFilePath.substring(basePathLength)
                        log.info("Searching SubFolders Path: $relativePath")
                        val fis: FileInputStream = FileInputStream(unmodifiedFilePath)
                        val bis: BufferedInputStream = BufferedInputStream(fis, buf.size)
                        try {
                            val entry: ZipEntry = ZipEntry(relativePath)
                            out.putNextEntry(entry)
                            var count: Int
                            while (bis.read(buf, 0, buf.size).also { count = it } != -1) {
                                out.write(buf, 0, count)
                            }
                        } finally {
                            // Only the per-file input is closed; the shared ZipOutputStream stays
                            // open for later entries and is closed by zipFileAtPath.
                            bis.close()
                        }
                    }
                }
            } catch (ex: Throwable) {
                log.error("zipSubFolder error. " + Util.getErrorMsg(ex))
                throw ReposException(ex.message)
            }
        }
    }
}
