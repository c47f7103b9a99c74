/*
 * Builds a diagnostic report of the device and app, packs the flavor's log directory into a zip,
 * and prepares it for sending by e-mail and for a background upload. reportProblem and
 * reportProblemRemoteLog first clear earlier output files and call the database backups;
 * reportProblem also captures a screenshot. They then call sendMail or sendRemoteMail, which write
 * a "Software Info.txt" report, call collectAndCompressFiles and build the upload path.
 * collectAndCompressFiles sets the shared destinationFile that the mail methods read afterwards,
 * so it must run before any use of that field. Every step picks its directories by checking which
 * Constants.FlavorType description equals "kitchenPlay", in a fixed branch order.
 */
package com.fenmeria.services

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View

import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ConstantsBupos
import com.fenmeria.model.ConstantsKitchen
import com.fenmeria.model.ConstantsRemote
import com.fenmeria.model.ConstantsWaiter
import com.fenmeria.model.ReposException
import com.fenmeria.s3.UploadService
import com.fenmeria.util.Util
import com.reposkitchen.R

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream


import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each instance serves one report run. The settings service is fixed at construction.
 * destinationFile is filled in by collectAndCompressFiles and then read by sendMail or
 * sendRemoteMail for the attachment name, the content URI and the upload extra.
 */
class ReportProblemService {

    /**
     * Read only for the "mastermail" setting, which takes priority over the signed-in Firebase
     * user's e-mail when the upload path is built.
     */
    val settingsService: SettingsService
    /**
     * Unset until collectAndCompressFiles assigns it, and reading it earlier throws
     * UninitializedPropertyAccessException. It is assigned before the existence check, so it holds
     * the expected zip path even when the zip could not be created.
     */
    lateinit var destinationFile: File

    /**
     * Requires AppData.mainApplication to be set up already. requireNonNull throws
     * NullPointerException on a null component before settingsService is assigned, so construction
     * fails instead of leaving the field unset.
     */
    init {
        val appComponent = AppData.mainApplication.component
        Objects.requireNonNull(appComponent)
        settingsService = appComponent.settingsService
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ReportProblemService::class.java)

        /**
         * Reports a row count, not a stored id: the rows of ORDERS plus the rows of
         * ARCHIVE_ORDERS. For example, 120 current and 30 archived orders give 150. A database
         * error is logged and rethrown, so it aborts the report text that calls this.
         */
        @JvmStatic
        fun getLastOrderId(): Long {
            AppData.dbHelper.writableDatabase
            var lastId: Long = 0
            try {
                val count = DatabaseUtils.queryNumEntries(AppData.dbHelper.writableDatabase, "ORDERS")
                val countArchive = DatabaseUtils.queryNumEntries(AppData.dbHelper.writableDatabase, "ARCHIVE_ORDERS")
                lastId = count + countArchive
            } catch (t: Throwable) {
                log.error("db error. getLastOrderId: " + Util.getErrorMsg(t))
                throw t
            }
            return lastId
        }

        /**
         * Returns the POINT value of the first row the SURVEY query yields, with no ordering
         * applied, or "--" when the table is empty. Failures are logged and the placeholder is
         * returned instead of an exception, so a missing survey never stops the report.
         */
        @JvmStatic
        fun getLastSurveyRate(): String? {
            val db = AppData.dbHelper.writableDatabase
            var lastId: String? = "--"
            try {
                val cursor = db.rawQuery("SELECT POINT FROM SURVEY", null)
                cursor.use {
                    if (cursor.moveToNext()) {
                        lastId = cursor.getString(cursor.getColumnIndex("POINT"))
                    }
                }
            } catch (t: Throwable) {
                log.error("db error. getLastSurveyRate: " + Util.getErrorMsg(t))
                t.stackTrace
            }
            return lastId
        }

        /**
         * Same pattern as getLastSurveyRate but on MESSAGE. The two run separate unordered
         * queries, so the rate and the comment are paired only by each taking the first row
         * returned.
         */
        @JvmStatic
        fun getLastSurveyComment(): String? {
            val db = AppData.dbHelper.writableDatabase
            var lastId: String? = "--"
            try {
                val cursor = db.rawQuery("SELECT MESSAGE FROM SURVEY", null)
                cursor.use {
                    if (cursor.moveToNext()) {
                        lastId = cursor.getString(cursor.getColumnIndex("MESSAGE"))
                    }
                }
            } catch (t: Throwable) {
                log.error("db error. getLastSurveyComment: " + Util.getErrorMsg(t))
                t.stackTrace
            }
            return lastId
        }

        /**
         * Returns the ITEM_NAME of the first PLAYSTORE_HISTORY row whose PURCHASE_STATUS is 1, or
         * "---" when none matches or the query fails.
         */
        @JvmStatic
        fun getActiveSub(): String? {
            val db = AppData.dbHelper.writableDatabase
            var lastId: String? = "---"
            try {
                // The status is bound as the string "1" through the selection arguments rather
                // than written into the SQL text.
                val cursor = db.rawQuery("SELECT ITEM_NAME FROM PLAYSTORE_HISTORY WHERE PURCHASE_STATUS=?", arrayOf(1.toString()))
                cursor.use {
                    if (cursor.moveToNext()) {
                        lastId = cursor.getString(cursor.getColumnIndex("ITEM_NAME"))
                    }
                }
            } catch (t: Throwable) {
                log.error("db error. getActiveSub: " + Util.getErrorMsg(t))
                t.stackTrace
            }
            return lastId
        }

        /**
         * Returns the VALUE stored under the SUBSCRIBERS_PLAYSTORE setting, or "false" when no
         * such row exists. Unlike the survey and subscription lookups, a database error is
         * rethrown, so it aborts the caller's report text.
         */
        @JvmStatic
        fun isSub(): String? {
            val db = AppData.dbHelper.writableDatabase
            var lastId: String? = "false"
            try {
                val cursor = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", arrayOf("SUBSCRIBERS_PLAYSTORE"))
                cursor.use {
                    // A loop instead of a single moveToNext: when several rows share the name, the
                    // last row read wins.
                    while (cursor.moveToNext()) {
                        lastId = cursor.getString(cursor.getColumnIndex("VALUE"))
                    }
                }
            } catch (t: Throwable) {
                log.error("db error. isSub: " + Util.getErrorMsg(t))
                throw t
            }
            return lastId
        }

        /**
         * Captures the given view to "<log dir>/<fileName>.jpg" at JPEG quality 100. The log
         * directory comes from the first FlavorType whose description equals "kitchenPlay", and
         * nothing is written when none matches. Every failure, including a null view, is logged
         * and swallowed, so a screenshot never stops a report.
         */
        @JvmStatic
        fun takeScreenshot(screenView: View?, fileName: String) {
            try {
                // Branch order decides the directory when more than one description would match:
                // REPOS first, then BUPOS, WAITER, KITCHEN and REMOTE.
                if (Constants.FlavorType.REPOS.description == "kitchenPlay" ||
                    Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay"
                ) {
                    val folder = File(Constants.DIRECTORY_LOG_FILES)
                    // mkdir creates only the last path segment and returns false when the folder
                    // already exists. The check therefore passes for an existing or newly created
                    // folder, and fails only when the folder can neither be made nor found, for
                    // example when a parent directory is missing.
                    if (folder.mkdir() || folder.isDirectory) {
                        val imagePath = Constants.DIRECTORY_LOG_FILES + "/" + fileName + ".jpg"
                        // create bitmap screen capture
                        val view = screenView!!
                        view.isDrawingCacheEnabled = true
                        // Caching is switched on and the cache is built before it is read.
                        // drawingCache is null when the cache cannot be built, and createBitmap
                        // then throws into the outer catch.
                        view.buildDrawingCache()
                        val bitmap = Bitmap.createBitmap(view.drawingCache)
                        view.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)

                        // FileOutputStream replaces any file of the same name, so repeated calls
                        // with the same timestamp overwrite the earlier image.
                        val outputStream = FileOutputStream(imageFile)
                        val quality = 100
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                        outputStream.flush()
                        outputStream.close()
                    } else {
                        log.error("Source directory(" + Constants.DIRECTORY_LOG_FILES + ") could NOT be found")
                    }
                } else if (Constants.FlavorType.BUPOS.description == "kitchenPlay" ||
                    Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchenPlay"
                ) {
                    val folder = File(ConstantsBupos.DIRECTORY_LOG_FILES)
                    if (folder.mkdir() || folder.isDirectory) {
                        val imagePath = ConstantsBupos.DIRECTORY_LOG_FILES + "/" + fileName + ".jpg"
                        // create bitmap screen capture
                        val view = screenView!!
                        view.isDrawingCacheEnabled = true
                        // This branch and the ones below skip buildDrawingCache. Reading
                        // drawingCache while caching is enabled builds the cache on demand.
                        val bitmap = Bitmap.createBitmap(view.drawingCache)
                        view.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)

                        val outputStream = FileOutputStream(imageFile)
                        val quality = 100
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                        outputStream.flush()
                        outputStream.close()
                    } else {
                        log.error("Source directory(${ConstantsBupos.DIRECTORY_LOG_FILES}) could NOT be found")
                    }
                } else if (Constants.FlavorType.WAITER.description == "kitchenPlay") {
                    val folder = File(ConstantsWaiter.DIRECTORY_LOG_FILES)
                    if (folder.mkdir() || folder.isDirectory) {
                        val imagePath = ConstantsWaiter.DIRECTORY_LOG_FILES + "/" + fileName + ".jpg"
                        // create bitmap screen capture
                        val view = screenView!!
                        view.isDrawingCacheEnabled = true
                        val bitmap = Bitmap.createBitmap(view.drawingCache)
                        view.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)

                        val outputStream = FileOutputStream(imageFile)
                        val quality = 100
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                        outputStream.flush()
                        outputStream.close()
                    } else {
                        log.error("Source directory(" + ConstantsWaiter.DIRECTORY_LOG_FILES + ") could NOT be found")
                    }
                } else if (Constants.FlavorType.KITCHEN.description == "kitchenPlay") {
                    val folder = File(ConstantsKitchen.DIRECTORY_LOG_FILES)
                    if (folder.mkdir() || folder.isDirectory) {
                        val imagePath = ConstantsKitchen.DIRECTORY_LOG_FILES + "/" + fileName + ".jpg"
                        // create bitmap screen capture
                        val view = screenView!!
                        view.isDrawingCacheEnabled = true
                        val bitmap = Bitmap.createBitmap(view.drawingCache)
                        view.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)

                        val outputStream = FileOutputStream(imageFile)
                        val quality = 100
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                        outputStream.flush()
                        outputStream.close()
                    } else {
                        log.error("Source directory(" + ConstantsKitchen.DIRECTORY_LOG_FILES + ") could NOT be found")
                    }
                } else if (Constants.FlavorType.REMOTE.description == "kitchenPlay") {
                    val folder = File(ConstantsRemote.DIRECTORY_LOG_FILES)
                    if (folder.mkdir() || folder.isDirectory) {
                        val imagePath = ConstantsRemote.DIRECTORY_LOG_FILES + "/" + fileName + ".jpg"
                        // create bitmap screen capture
                        val view = screenView!!
                        view.isDrawingCacheEnabled = true
                        val bitmap = Bitmap.createBitmap(view.drawingCache)
                        view.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)

                        val outputStream = FileOutputStream(imageFile)
                        val quality = 100
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                        outputStream.flush()
                        outputStream.close()
                    } else {
                        log.error("Source directory(" + ConstantsRemote.DIRECTORY_LOG_FILES + ") could NOT be found")
                    }
                }
            } catch (t: Throwable) {
                // Catching Throwable covers I/O, null-view and bitmap errors alike. None is
                // rethrown, so reportProblem continues with the backups.
                log.error("takeScreenshot error. " + Util.getErrorMsg(t))
            }
        }

        /**
         * Writes a zip of sourcePath to "<targetPath>/<fileName>", creating either directory one
         * level deep when missing. If either cannot be made, the problem is only logged and no zip
         * is written; collectAndCompressFiles later detects this by the missing file. Other errors
         * are logged and rethrown.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun zipFileAtPath(sourcePath: String, targetPath: String, fileName: String) {
            try {
                val folder = File(sourcePath)
                if (folder.mkdir() || folder.isDirectory) {
                    val destination = File(targetPath)
                    if (destination.mkdir() || destination.isDirectory) {
                        // The name is used as given, so the caller supplies the .zip extension. An
                        // existing file with that name is replaced.
                        val compressedFile = "$targetPath/$fileName"

                        val fos = FileOutputStream(compressedFile)
                        val out = BufferedOutputStream(fos)
                        // Streams are layered as file, buffer, then zip. Closing the zip stream in
                        // the finally below closes the other two and writes the archive's central
                        // directory, without which the file would not open as a zip.
                        val zos = ZipOutputStream(out)

                        try {
                        if (!folder.isDirectory) { // only zipping a file
                            val data = ByteArray(2048)

                            val fi = FileInputStream(sourcePath)
                            val origin = BufferedInputStream(fi, 2048)

                            val newPath: String
                            try {
                                val paths = sourcePath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                newPath = paths[paths.size - 1]
                            } catch (t: Throwable) {
                                log.error("getLastPathComponent error. " + Util.getErrorMsg(t))
                                throw t
                            }

                            val entry = ZipEntry(newPath)
                            zos.putNextEntry(entry)

                            // read returns -1 at end of stream and may return fewer than 2048
                            // bytes, so only count bytes are written each pass.
                            try {
                                var count = origin.read(data, 0, 2048)
                                while (count != -1) {
                                    zos.write(data, 0, count)
                                    count = origin.read(data, 0, 2048)
                                }
                            } finally {
                                origin.close()
                            }
                        } else { // zipping a directory
                            // basePathLength is the length of the parent path, so entry names keep
                            // the folder's own name. For folder "/data/app/logs", the parent
                            // "/data/app" is 9 characters, and "/data/app/logs/x.txt" becomes the
                            // entry "/logs/x.txt".
                            zipSubFolder(zos, folder, folder.parent.length)
                        }

                        } finally {
                        // Runs even when adding an entry fails, so the output file is released
                        // before the error is rethrown.
                        zos.close()
                        }

                    } else {
                        log.error("Target directory($targetPath) could NOT be created:")
                    }
                } else {
                    log.error("Source directory($sourcePath) could NOT be found")
                }
            } catch (t: Throwable) {
                log.error("zipFileAtPath error. " + Util.getErrorMsg(t))
                throw t
            }
        }

        /**
         * Adds every regular file below folder, recursing into subdirectories. Each entry name is
         * the file's path minus its first basePathLength characters. Directories get no entries of
         * their own, so empty subfolders are absent from the archive. Any failure is logged and
         * rethrown, which stops the whole zip.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun zipSubFolder(out: ZipOutputStream, folder: File, basePathLength: Int) {
            try {
                // listFiles returns null when folder cannot be listed, and iterating it then
                // throws. The order of the returned files is not specified, so entry order can
                // vary between runs.
                for (fileSource in folder.listFiles()) {

                    if (!fileSource.isDirectory) {

                        val data = ByteArray(2048)

                        val path = fileSource.path

                        var subPath = path.substring(basePathLength)

                        log.info("Searching SubFolders Path: $subPath")

                        val fi = FileInputStream(path)
                        val origin = BufferedInputStream(fi, 2048)

                        try {
                            val entry = ZipEntry(subPath)
                            // Each entry receives the file's bytes in reads of up to 2048 bytes,
                            // and only count bytes are written per pass. The next putNextEntry
                            // closes this entry.
                            out.putNextEntry(entry)
                            var count = origin.read(data, 0, 2048)
                            while (count != -1) {
                                out.write(data, 0, count)
                                count = origin.read(data, 0, 2048)
                            }
                        } finally {
                            origin.close()
                        }

                    } else {
                        // Passing the same basePathLength down keeps every entry name relative to
                        // the top folder's parent, for example "/logs/sub/y.txt".
                        zipSubFolder(out, fileSource, basePathLength)
                    }
                }
            } catch (t: Throwable) {
                log.error("zipSubFolder error. " + Util.getErrorMsg(t))
                throw t
            }
        }
    }

    /**
     * Zips the flavor's log directory into its report-problem directory and records the result in
     * destinationFile. The branch order here is REPOS, WAITER, KITCHEN, REMOTE; the final else
     * uses the ConstantsBupos directories for BUPOS and for any flavor no branch matches. A thrown
     * error becomes a ReposException carrying only its message.
     */
    @Throws(ReposException::class)
    fun collectAndCompressFiles(timeStamp : String) {
        // Zip the log directory into the report-problem directory
        if(Constants.FlavorType.REPOS.description == "kitchenPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay")
        {
            // The name is "<prefix>_<timeStamp>.zip" with the 14-digit yyyyMMddHHmmss stamp. The
            // branches below insert "_Waiter_", "_Kitchen_" or "_Remote_" between the prefix and
            // the stamp instead of a plain "_".
            val zipName = "RePOS".replace(" ", "") + "_" + timeStamp + ".zip"
            try {
                zipFileAtPath(Constants.DIRECTORY_LOG_FILES, Constants.DIRECTORY_REPORT_PROBLEM, zipName)

                log.info("Sending file ${Constants.DIRECTORY_REPORT_PROBLEM}/$zipName")
                destinationFile = File("${Constants.DIRECTORY_REPORT_PROBLEM}/$zipName")
                // zipFileAtPath only logs when a directory cannot be made, so this check is what
                // notices that no zip was written. The method then returns without throwing.
                if (!destinationFile.isFile) {
                    log.error("File(${Constants.DIRECTORY_REPORT_PROBLEM}/$zipName) could NOT be created!")
                    return
                }
            } catch (t: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                // When t.message is null, toString yields the text "null". The original throwable
                // is not attached to the new exception.
                throw ReposException(t.message.toString())
            }
        }
        else if(Constants.FlavorType.WAITER.description == "kitchenPlay")
        {
            var zipName = "RePOS".replace(" ", "") + "_Waiter_" + timeStamp + ".zip"
            try {
                zipFileAtPath(ConstantsWaiter.DIRECTORY_LOG_FILES, ConstantsWaiter.DIRECTORY_REPORT_PROBLEM, zipName)

                log.info("Sending file ${ConstantsWaiter.DIRECTORY_REPORT_PROBLEM}/$zipName")
                destinationFile = File("${ConstantsWaiter.DIRECTORY_REPORT_PROBLEM}/$zipName")
                if (!destinationFile.isFile) {
                    log.error("File(${ConstantsWaiter.DIRECTORY_REPORT_PROBLEM}/$zipName) could NOT be created!")
                    return
                }
            } catch (t: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                throw ReposException(t.message.toString())
            }
        }
        else if(Constants.FlavorType.KITCHEN.description == "kitchenPlay")
        {
            var zipName = "RePOS".replace(" ", "") + "_Kitchen_" + timeStamp + ".zip"
            try {
                zipFileAtPath(ConstantsKitchen.DIRECTORY_LOG_FILES, ConstantsKitchen.DIRECTORY_REPORT_PROBLEM, zipName)

                log.info("Sending file ${ConstantsKitchen.DIRECTORY_REPORT_PROBLEM}/$zipName")
                destinationFile = File("${ConstantsKitchen.DIRECTORY_REPORT_PROBLEM}/$zipName")
                if (!destinationFile.isFile) {
                    log.error("File(${ConstantsKitchen.DIRECTORY_REPORT_PROBLEM}/$zipName) could NOT be created!")
                    return
                }
            } catch (t: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                throw ReposException(t.message.toString())
            }
        }
        else if(Constants.FlavorType.REMOTE.description == "kitchenPlay")
        {
            // The REMOTE flavor uses a different prefix and its own log and report directories.
            var zipName = "MarketPos".replace(" ", "") + "_Remote_" + timeStamp + ".zip"
            try {
                zipFileAtPath(ConstantsRemote.DIRECTORY_LOG_FILES, ConstantsRemote.DIRECTORY_REPORT_PROBLEM, zipName)

                log.info("Sending file ${ConstantsRemote.DIRECTORY_REPORT_PROBLEM}/$zipName")
                destinationFile = File("${ConstantsRemote.DIRECTORY_REPORT_PROBLEM}/$zipName")
                if (!destinationFile.isFile) {
                    log.error("File(${ConstantsRemote.DIRECTORY_REPORT_PROBLEM}/$zipName) could NOT be created!")
                    return
                }
            } catch (t: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                throw ReposException(t.message.toString())
            }
        }
        else
        {
            // Reached for BUPOS and BUPOS_PLAY_STORE, as well as for any flavor none of the
            // branches above names.
            val zipName = "MarketPos".replace(" ", "") + "_" + timeStamp + ".zip"
            try {
                zipFileAtPath(ConstantsBupos.DIRECTORY_LOG_FILES, ConstantsBupos.DIRECTORY_REPORT_PROBLEM, zipName)

                log.info("Sending file ${ConstantsBupos.DIRECTORY_REPORT_PROBLEM}/$zipName")
                destinationFile = File("${ConstantsBupos.DIRECTORY_REPORT_PROBLEM}/$zipName")
                if (!destinationFile.isFile) {
                    log.error("File(${ConstantsBupos.DIRECTORY_REPORT_PROBLEM}/$zipName) could NOT be created!")
                    return
                }
            } catch (t: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(t))
                throw ReposException(t.message.toString())
            }
        }
    }

    /**
     * Runs one user-initiated report: clears earlier output, captures screenView, backs up the
     * database, then delegates to sendMail and returns its ACTION_SEND intent. Any error from
     * these steps is logged and rethrown as a new ReposException, including a ReposException from
     * the zip step.
     */
    @Throws(ReposException::class)
    fun reportProblem(screenView: View?, problemText : String): Intent? {
        try {
            val dateTaken = Date()
            // Formatted once here and passed to takeScreenshot as the image name. sendMail
            // reformats the same dateTaken with the same pattern, so the screenshot, zip name,
            // subject and upload key all share one 14-digit stamp in yyyyMMddHHmmss form.
            val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)

            // CLEAN DIRECTORY FILES
            if(Constants.FlavorType.REPOS.description == "kitchenPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay")
            {
                // Each call names a directory and one extension. They run before the screenshot,
                // backup and zip steps, which write into these same directories, so the new files
                // of this run are created after the cleaning.
                Util.cleanDirectory(Constants.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(Constants.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(Constants.DIRECTORY_EXCELL_FILES, ".xls")
                Util.cleanDirectory(Constants.DIRECTORY_REPORT_PROBLEM, ".zip")
            } else if(Constants.FlavorType.WAITER.description == "kitchenPlay")
            {
                Util.cleanDirectory(ConstantsWaiter.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(ConstantsWaiter.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(ConstantsWaiter.DIRECTORY_REPORT_PROBLEM, ".zip")
            } else if(Constants.FlavorType.KITCHEN.description == "kitchenPlay")
            {
                Util.cleanDirectory(ConstantsKitchen.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(ConstantsKitchen.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(ConstantsKitchen.DIRECTORY_REPORT_PROBLEM, ".zip")
            } else if(Constants.FlavorType.REMOTE.description == "kitchenPlay")
            {
                Util.cleanDirectory(ConstantsRemote.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(ConstantsRemote.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(ConstantsRemote.DIRECTORY_REPORT_PROBLEM, ".zip")
            } else {
                // This else mirrors the else in collectAndCompressFiles. BUPOS and unmatched
                // flavors therefore clean the same ConstantsBupos directories that later get
                // zipped.
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_REPORT_PROBLEM, ".zip")
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_EXCELL_FILES, ".xls")
            }

            // TAKE SCREEN SHOT
            takeScreenshot(screenView, timeStamp)

            // TAKE BACKUP
            if(Constants.FlavorType.REPOS.description == "kitchenPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay")
            {
                // The log directory passed here is the one collectAndCompressFiles zips, so the
                // backup call targets the report's archive source. Only this branch and the final
                // else also pass the Excel directory, which collectAndCompressFiles does not zip.
                AppData.dbHelper.backupDataBase(Constants.DIRECTORY_LOG_FILES)
                AppData.dbHelper.backupDataExcell(Constants.DIRECTORY_EXCELL_FILES)
            } else if(Constants.FlavorType.WAITER.description == "kitchenPlay")
                AppData.dbHelper.backupDataBase(ConstantsWaiter.DIRECTORY_LOG_FILES)
            else if(Constants.FlavorType.KITCHEN.description == "kitchenPlay")
                AppData.dbHelper.backupDataBase(ConstantsKitchen.DIRECTORY_LOG_FILES)
            else if(Constants.FlavorType.REMOTE.description == "kitchenPlay")
                AppData.dbHelper.backupDataBase(ConstantsRemote.DIRECTORY_LOG_FILES)
            else
            {
                AppData.dbHelper.backupDataBase(ConstantsBupos.DIRECTORY_LOG_FILES)
                AppData.dbHelper.backupDataExcell(ConstantsBupos.DIRECTORY_EXCELL_FILES)
            }

            return sendMail( dateTaken, problemText)
        } catch (t: Throwable) {
            log.error("reportProblem error. " + Util.getErrorMsg(t))
            throw ReposException(t.message.toString())
        }
    }

    /**
     * Same cleanup and backup sequence as reportProblem but without a screenshot, then
     * sendRemoteMail, which always enqueues the upload and passes appName and id along with it.
     * Errors are wrapped in a ReposException the same way.
     */
    @Throws(ReposException::class)
    fun reportProblemRemoteLog(appName : String, id:Long?) {
        try {
            val dateTaken = Date()
            SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)

            // CLEAN DIRECTORY FILES
            if(Constants.FlavorType.REPOS.description == "kitchenPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay")
            {
                Util.cleanDirectory(Constants.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(Constants.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(Constants.DIRECTORY_EXCELL_FILES, ".xls")
                Util.cleanDirectory(Constants.DIRECTORY_REPORT_PROBLEM, ".zip")
            } else if(Constants.FlavorType.WAITER.description == "kitchenPlay")
            {
                Util.cleanDirectory(ConstantsWaiter.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(ConstantsWaiter.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(ConstantsWaiter.DIRECTORY_REPORT_PROBLEM, ".zip")
            } else if(Constants.FlavorType.KITCHEN.description == "kitchenPlay")
            {
                Util.cleanDirectory(ConstantsKitchen.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(ConstantsKitchen.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(ConstantsKitchen.DIRECTORY_REPORT_PROBLEM, ".zip")
            } else if(Constants.FlavorType.REMOTE.description == "kitchenPlay")
            {
                Util.cleanDirectory(ConstantsRemote.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(ConstantsRemote.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(ConstantsRemote.DIRECTORY_REPORT_PROBLEM, ".zip")
            } else {
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_LOG_FILES, ".jpg")
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_LOG_FILES, ".db")
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_REPORT_PROBLEM, ".zip")
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_EXCELL_FILES, ".xls")
            }

            // TAKE BACKUP
            if(Constants.FlavorType.REPOS.description == "kitchenPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay")
            {
                AppData.dbHelper.backupDataBase(Constants.DIRECTORY_LOG_FILES)
                AppData.dbHelper.backupDataExcell(Constants.DIRECTORY_EXCELL_FILES)
            } else if(Constants.FlavorType.WAITER.description == "kitchenPlay")
                AppData.dbHelper.backupDataBase(ConstantsWaiter.DIRECTORY_LOG_FILES)
            else if(Constants.FlavorType.KITCHEN.description == "kitchenPlay")
                AppData.dbHelper.backupDataBase(ConstantsKitchen.DIRECTORY_LOG_FILES)
            else if(Constants.FlavorType.REMOTE.description == "kitchenPlay")
                AppData.dbHelper.backupDataBase(ConstantsRemote.DIRECTORY_LOG_FILES)
            else
            {
                AppData.dbHelper.backupDataBase(ConstantsBupos.DIRECTORY_LOG_FILES)
                AppData.dbHelper.backupDataExcell(ConstantsBupos.DIRECTORY_EXCELL_FILES)
            }

            sendRemoteMail(dateTaken, id, appName)
        } catch (t: Throwable) {
            log.error("reportProblem error. " + Util.getErrorMsg(t))
            throw ReposException(t.message.toString())
        }
    }


    /**
     * Writes the diagnostic text into the log directory, zips that directory, and builds an
     * ACTION_SEND intent with the zip attached through a content URI. For problem reports it also
     * enqueues an upload of the zip. The intent is returned for the caller to start; nothing is
     * sent from here. Errors are logged and rethrown unchanged.
     */
    @Throws(ReposException::class, IOException::class)
    fun sendMail(dateTaken: Date, problemText : String): Intent? {
        try {
            var timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
            // The outer intent carries all extras and is the one returned. The mailto: intent
            // below only serves as its selector.
            var intent = Intent(Intent.ACTION_SEND)

            var emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            var emailAccount = "support@pos-vendor.example"

            // The recipient starts at the default account and changes only for BUPOS and
            // BUPOS_PLAY_STORE; every other flavor keeps the default.
            if ("kitchenPlay" === Constants.FlavorType.REPOS.description ||
                "kitchenPlay" === Constants.FlavorType.REPOS_PLAY_STORE.description) {
                emailAccount = "support@pos-vendor.example"
            } else if ("kitchenPlay" === Constants.FlavorType.BUPOS.description ||
                "kitchenPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                emailAccount = "support@market-vendor.example"
            }

            // getDefaultAdapter returns null on devices without Bluetooth. With the adapter
            // present and BLUETOOTH_CONNECT granted, the adapter's name fills both the name line
            // and the DEVICE line. Otherwise the name line gets a fixed message and DEVICE falls
            // back to Build.DEVICE.
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val bluetoothDeviceName: String?
            val bluetoothDeviceMacAddress: String?
            if (bluetoothAdapter != null) {
                val context = AuthUI.getApplicationContext()
                // Performing the check if Permission is granted or not.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothDeviceName = bluetoothAdapter.getName()
                    bluetoothDeviceMacAddress = bluetoothAdapter.getName()
                } else {
                    bluetoothDeviceName = "Bluetooth is Not Enabled"
                    bluetoothDeviceMacAddress = Build.DEVICE
                }
            } else {
                bluetoothDeviceName = "No Bluetooth Device"
                bluetoothDeviceMacAddress = Build.DEVICE
            }
            // Resources.getSystem gives system-level metrics rather than those of an activity
            // window, so the resolution line does not depend on which screen opened the report.
            val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
            val width = metrics.widthPixels
            val height = metrics.heightPixels

            var companyInfo = ""
            // Company lines are prepended only when restaurant data is loaded. Otherwise the text
            // starts at the version line.
            if (AppData.restaurantData != null) {
                companyInfo += "Company Information"
                companyInfo += "\nCompany Name : " + AppData.restaurantData.name + "\n"
                companyInfo += "Company Address : " + AppData.restaurantData.adress + "\n"
                companyInfo += "Company Phone : " + AppData.restaurantData.phoneNumber + "\n"
                companyInfo += "Working Hours : " + AppData.restaurantData.workinghours + "\n"
                companyInfo += "WebSite : " + AppData.restaurantData.webSite + "\n"
            }

            // getLastOrderId and isSub rethrow database errors, so a failing query there aborts
            // the report. The subscription and survey lookups instead fall back to their
            // placeholders.
            val textMessage = (companyInfo
                    + "APK Version: v1.03.86d\n"
                    + "APK Compile Time: " + AppData.compileTime + "\n"
                    + "DB Version: 82\n"
                    + "Android Version: " + Build.VERSION.RELEASE + "\n"
                    + "Screen Resolution: " + width + "x" + height + "\n"
                    + "Bluetooth DeviceName: " + bluetoothDeviceName + "\n"
                    + "BOARD: " + Build.BOARD + "\n"
                    + "BOOTLOADER: " + Build.BOOTLOADER + "\n"
                    + "BRAND: " + Build.BRAND + "\n"
                    + "DEVICE: " + bluetoothDeviceMacAddress + "\n"
                    + "DISPLAY: " + Build.DISPLAY + "\n"
                    + "HARDWARE: " + Build.HARDWARE + "\n"
                    + "HOST: " + Build.HOST + "\n"
                    + "ID: " + Build.ID + "\n"
                    + "MANUFACTURER: " + Build.MANUFACTURER + "\n"
                    + "MODEL: " + Build.MODEL + "\n"
                    + "TIME: " + Build.TIME + "\n"
                    + "USER: " + Build.USER + "\n"
                    + "FIRST INSTALL TIME: : " + AppData.installTime + "\n"
                    + "DEVICE ID: " + Settings.Secure.getString(
                AppData.mainApplication.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID
            ) + "\n"

                    + (if (FirebaseAuth.getInstance().currentUser != null) "MAIL: " +
                    FirebaseAuth.getInstance().currentUser!!.email + "\n"
            else "MAIL: " + "User Not Logged In" + "\n")
                    + "COUNTRY/CITY: " + AppData.countryCode + "/" + AppData.city + "\n"
                    + "LANGUAGE: " + Locale.getDefault().getLanguage() + "\n"
                    + "CURRENCY: " + AppData.currencyCode + "\n"
                    + "SYSTEM IP: " + AppData.localIPAddress + "\n"
                    + "CASH PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressCash+ "/" + AppData.EthPrinterIpPortCash + "/" + AppData.EthPrinterCodePageCash + "\n"
                    + "KITCHEN PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressKitchen+ "/" + AppData.EthPrinterIpPortKitchen + "/" + AppData.EthPrinterCodePageKitchen + "\n"
                    + "ORDER COUNT: " + getLastOrderId() + "\n"
                    + "ORDER COUNT ONLINE: " + AppData.OnlineOrderCount + "\n"
                    + "IS ONLINE OPEN: " + AppData.isOnlineOrderActive + "\n"
                    + "ONLINE SHOP DOMAIN: " + AppData.onlinerestaurantDomain + "\n"
                    + "IS SUBSCRIBER: " + isSub() + "\n"
                    + "SUBSCRIPTION PACK: " + getActiveSub() + "\n"
                    + "SUBSCRIPTION TRAIL COUNT: " + AppData.purchasetrialcount + "\n"
                    + "APP RATE: " + getLastSurveyRate() + "\n"
                    + "APP RATE COMMENT: " + getLastSurveyComment() + "\n"
                    )

            // The full text, with company, device, printer and login e-mail details, goes to the
            // app log as well as to the info file below.
            log.info(textMessage)
            val dir: File

            // Same branch order and same else as collectAndCompressFiles, so the info file lands
            // in the directory that is zipped next.
            if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
                "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                dir = File(Constants.DIRECTORY_LOG_FILES)
            } else if("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                dir = File(ConstantsWaiter.DIRECTORY_LOG_FILES)
            } else if("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
                dir = File(ConstantsKitchen.DIRECTORY_LOG_FILES)
            } else if("kitchenPlay" == Constants.FlavorType.REMOTE.description) {
                dir = File(ConstantsRemote.DIRECTORY_LOG_FILES)
            } else {
                // BUPOS
                dir = File(ConstantsBupos.DIRECTORY_LOG_FILES)
            }
            
            // mkdir makes one level only. If the parent is missing, the FileWriter below throws
            // and the report aborts.
            if (!dir.exists()) {
                dir.mkdir()
            }

            // Written directly in the log directory, so the zip holds it as "/<log folder
            // name>/Software Info.txt".
            val file = File(dir, "Software Info.txt")

            log.info(file.absolutePath)

            // FileWriter without the append flag truncates, so each report replaces the previous
            // info file rather than adding to it.
            val writer = FileWriter(file)
            writer.append(textMessage)
            writer.flush()
            writer.close()

            // Must run after the info file is closed, so the file is complete inside the zip, and
            // before any read of destinationFile below.
            collectAndCompressFiles(timeStamp)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAccount))
            // With no logged-in user, the subject ends in the fixed label "login screen" instead
            // of a user name.
            var userName = AppData.user?.getUsername()
            if (AppData.user == null) userName = "login screen"

            var subjectText = ""
            var titleText =""

            if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
                "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {

                // Subject shape: a product word, the localized reportProblem1 text, a flavor tag,
                // the version, the shared 14-digit stamp and the user name, joined exactly as
                // written.
                subjectText = ("RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "RePOS" +
                        " _v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)
                titleText ="RePOS "+"Sorun/Öneri Bildirim(" + LoginActivity.getStringResources().getString(R.string.reporterrortitle) + ")"
            }
            else if("kitchenPlay" == Constants.FlavorType.WAITER.description) {

                subjectText = ("RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "RePOS _Waiter" +
                        "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)
                titleText ="RePOS Waiter"+"Sorun/Öneri Bildirim(" + LoginActivity.getStringResources().getString(R.string.reporterrortitle) + ")"

            }
            else if("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {

                subjectText = ("RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "RePOS _Kitchen" +
                        "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)
                titleText ="RePOS Kitchen"+"Sorun/Öneri Bildirim(" + LoginActivity.getStringResources().getString(R.string.reporterrortitle) + ")"

            }
            else if("kitchenPlay" == Constants.FlavorType.REMOTE.description) {

                subjectText = ("MarketPos_Remote " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "RePOS _Remote" +
                        "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)
                // REMOTE gets no title text, so the message ends with an empty line after
                // reportProblem3.
                titleText =""

            }
            else {

                subjectText = ("MarketPos " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "MarketPos" +
                        " _v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)
                titleText ="MarketPOS"+"Sorun/Öneri Bildirim(" + LoginActivity.getStringResources().getString(R.string.reporterrortitle) + ")"

            }
            intent!!.putExtra(Intent.EXTRA_SUBJECT, subjectText);


            // Message order: the reportProblem2 intro, the user's problemText, the attachment
            // sentence naming the zip from destinationFile, reportProblem3, and the flavor title.
            var message = LoginActivity.getStringResources().getString(R.string.reportProblem2) + "\n\n"
            message = message + problemText
            message += "\n\n"
            message+=(("\n"+LoginActivity.getStringResources().getString(R.string.reportProblem4))+" \""+destinationFile.getName()+ "\" "+ LoginActivity.getStringResources().getString(R.string.reportProblem5)+"\n");
            message += LoginActivity.getStringResources().getString(R.string.reportProblem3)+"\n";
            message += "\n" + titleText;
            intent.putExtra(Intent.EXTRA_TEXT,     message);


            // Replaces the process-wide VM policy with one that detects nothing, so earlier VM
            // policy checks stay off for the rest of the process.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

            // Only logged. A missing or unreadable zip still goes on to getUriForFile below.
            if (!destinationFile.exists() || !destinationFile.canRead()) {
                log.info("Attachment Error")
            }

            // The selector limits resolution to apps that handle mailto:, while the outer
            // ACTION_SEND still carries the recipient, subject, text and attachment.
            intent.selector = emailIntent
            val applicationContext = MainApplication.appContext
            val contentUri = FileProvider.getUriForFile(LoginActivity.getAppContext(), "com.reposkitchen" + ".provider", destinationFile)

            val problem = LoginActivity.getStringResources().getString(R.string.problem)
            // Set to "0" on every call. The upload block that follows runs only when problemText
            // begins with the localized R.string.problem text; other texts get only the returned
            // intent.
            AppData.isInitialLogSent = "0"
            // Problem reports are also uploaded with the role of the current user
            if (problemText.startsWith(problem)) {
                // Later matches override earlier ones. When no role code matches, the default
                // label stays and becomes the tail of s3File.
                var userRole = "jdoe"
                if (AppData.user?.roleCode == Constants.RoleCode.SERVICE.description) {
                    userRole = "ServiceUser"
                }
                if (AppData.user?.roleCode == Constants.RoleCode.KITCHEN.description) {
                    userRole = "Kitchen"
                }
                if (AppData.user?.roleCode == Constants.RoleCode.WAITER.description) {
                    userRole = "Waiter"
                }
                if (AppData.user?.roleCode == Constants.RoleCode.COURIER.description) {
                    userRole = "Courier"
                }
                if (AppData.user?.roleCode == Constants.RoleCode.REMOTE.description) {
                    userRole = "Remote"
                }

        var userEmail = ""
        // The "mastermail" setting wins when it is neither empty nor null; otherwise the signed-in
        // Firebase user's e-mail is used. With neither, userEmail stays empty and no upload is
        // enqueued.
        if (settingsService.getValue("mastermail") != "" && settingsService.getValue("mastermail") != null)
            userEmail = settingsService.getValue("mastermail").toString()
        else
            if(FirebaseAuth.getInstance().currentUser != null)
                userEmail = FirebaseAuth.getInstance().currentUser!!.email!!

        if (!userEmail.equals("")) {
            val androidId: String =
                Settings.Secure.getString(
                    AppData.mainApplication.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )
            // Splitting on "@" puts the part before the first "@" into the first folder of the
            // key. A value without "@" is used whole.
            val splittedEmail: Array<String> = userEmail.split("\\@".toRegex()).toTypedArray()
            // The finished key has the shape "logs/<text before @>/android/<flavor
            // folder>/<ANDROID_ID>/<s3File>". Flavors without a named folder get
            // "<ANDROID_ID>/<s3File>" directly under android/.
            var s3Path = "logs/" + splittedEmail[0] + "/android/"

            // s3File stays empty for flavors not listed below, e.g. REMOTE, so their key ends in
            // "<ANDROID_ID>/".
            var s3File = ""
            if ("kitchenPlay" === Constants.FlavorType.REPOS.description ||
                "kitchenPlay" === Constants.FlavorType.REPOS_PLAY_STORE.description) {
                // s3File joins the flavor prefix, a space, the version, the shared stamp and the
                // user role with underscores. A kitchen user therefore gets a name ending in
                // "_<stamp>_Kitchen".
                s3File = "RePOS " + "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken) + "_" + userRole

            } else if ("kitchenPlay" === Constants.FlavorType.BUPOS.description ||
                "kitchenPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                s3File = "MarketPOS " +"_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken) + "_" + userRole

            }
            else if("kitchenPlay" === Constants.FlavorType.WAITER.description) {
                s3File = "RePOS_waiter " + "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken) + "_" + userRole

            }
            else if("kitchenPlay" === Constants.FlavorType.KITCHEN.description) {
                s3File = "RePOS_kitchen " + "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken) + "_" + userRole

            }

            when {
                // Repeats the flavor checks in the same order as the s3File chain above, picking
                // the folder placed under android/.
                Constants.FlavorType.REPOS_PLAY_STORE.description === "kitchenPlay" || Constants.FlavorType.REPOS.description === "kitchenPlay" -> {
                    s3Path += ("repos/" + androidId + "/"
                            + s3File)
                }
                Constants.FlavorType.BUPOS_PLAY_STORE.description === "kitchenPlay" || Constants.FlavorType.BUPOS.description === "kitchenPlay" -> {
                    s3Path += ("marketpos/" + androidId + "/"
                            + s3File)
                }
                Constants.FlavorType.WAITER.description === "kitchenPlay" -> {

                    s3Path += ("waiter/" + androidId + "/"
                            + s3File)
                }
                Constants.FlavorType.KITCHEN.description === "kitchenPlay" -> {

                    s3Path += ("kitchen/" + androidId + "/"
                            + s3File)
                }
                else -> {
                    s3Path += (androidId + "/" + s3File)
                }
            }

            // JobIntentService needs one job id for all work enqueued to the same service, so 1000
            // must stay the same for every enqueue of UploadService, including the one in
            // sendRemoteMail. The zip is passed as its path string under "MY_FILE_STRING" and the
            // key under "S3Path".
            JobIntentService.enqueueWork(
                AuthUI.getApplicationContext(),
                UploadService::class.java,
                1000,
                Intent(
                    AuthUI.getApplicationContext(),
                    UploadService::class.java
                ).putExtra("MY_FILE_STRING", destinationFile.toString())
                    .putExtra("S3Path", s3Path)
            )
        }
            }
            // These grants give the app that handles the intent access to the attachment's content
            // URI set in EXTRA_STREAM.
            intent!!.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent!!.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent!!.putExtra(Intent.EXTRA_STREAM, contentUri)

            return intent!!;


        } catch (t: Throwable) {
            log.error("sendMail error. " + Util.getErrorMsg(t))
            // Rethrown unchanged; reportProblem wraps it in a ReposException.
            throw t
        }
    }

    /**
     * Produces the same report text, info file, zip and content URI as sendMail, with a fixed
     * message body and no title line. The upload is enqueued on every call, with appName at the
     * end of s3File and id and appName as extras. Nothing is returned.
     */
    @Throws(ReposException::class, IOException::class)
    fun sendRemoteMail(dateTaken: Date, id : Long?, appName : String) {
        try {
            var timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
            var intent = Intent(Intent.ACTION_SEND)

            var emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            var emailAccount = "support@pos-vendor.example"

            if ("kitchenPlay" === Constants.FlavorType.REPOS.description ||
                "kitchenPlay" === Constants.FlavorType.REPOS_PLAY_STORE.description) {
                emailAccount = "support@pos-vendor.example"
            } else if ("kitchenPlay" === Constants.FlavorType.BUPOS.description ||
                "kitchenPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                emailAccount = "support@market-vendor.example"
            }

            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val bluetoothDeviceName: String?
            val bluetoothDeviceMacAddress: String?
            if (bluetoothAdapter != null) {
                val context = AuthUI.getApplicationContext()
                // Performing the check if Permission is granted or not.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothDeviceName = bluetoothAdapter.getName()
                    bluetoothDeviceMacAddress = bluetoothAdapter.getName()
                } else {
                    bluetoothDeviceName = "Bluetooth is Not Enabled"
                    bluetoothDeviceMacAddress = Build.DEVICE
                }
            } else {
                bluetoothDeviceName = "No Bluetooth Device"
                bluetoothDeviceMacAddress = Build.DEVICE
            }
            val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
            val width = metrics.widthPixels
            val height = metrics.heightPixels

            var companyInfo = ""
            if (AppData.restaurantData != null) {
                companyInfo += "Company Information"
                companyInfo += "\nCompany Name : " + AppData.restaurantData.name + "\n"
                companyInfo += "Company Address : " + AppData.restaurantData.adress + "\n"
                companyInfo += "Company Phone : " + AppData.restaurantData.phoneNumber + "\n"
                companyInfo += "Working Hours : " + AppData.restaurantData.workinghours + "\n"
                companyInfo += "WebSite : " + AppData.restaurantData.webSite + "\n"
            }

            val textMessage = (companyInfo
                    + "APK Version: v1.03.86d\n"
                    + "APK Compile Time: " + AppData.compileTime + "\n"
                    + "DB Version: 82\n"
                    + "Android Version: " + Build.VERSION.RELEASE + "\n"
                    + "Screen Resolution: " + width + "x" + height + "\n"
                    + "Bluetooth DeviceName: " + bluetoothDeviceName + "\n"
                    + "BOARD: " + Build.BOARD + "\n"
                    + "BOOTLOADER: " + Build.BOOTLOADER + "\n"
                    + "BRAND: " + Build.BRAND + "\n"
                    + "DEVICE: " + bluetoothDeviceMacAddress + "\n"
                    + "DISPLAY: " + Build.DISPLAY + "\n"
                    + "HARDWARE: " + Build.HARDWARE + "\n"
                    + "HOST: " + Build.HOST + "\n"
                    + "ID: " + Build.ID + "\n"
                    + "MANUFACTURER: " + Build.MANUFACTURER + "\n"
                    + "MODEL: " + Build.MODEL + "\n"
                    + "TIME: " + Build.TIME + "\n"
                    + "USER: " + Build.USER + "\n"
                    + "FIRST INSTALL TIME: : " + AppData.installTime + "\n"
                    + "DEVICE ID: " + Settings.Secure.getString(
                AppData.mainApplication.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID
            ) + "\n"

                    + (if (FirebaseAuth.getInstance().currentUser != null) "MAIL: " +
                    FirebaseAuth.getInstance().currentUser!!.email + "\n"
            else "MAIL: " + "User Not Logged In" + "\n")
                    + "COUNTRY/CITY: " + AppData.countryCode + "/" + AppData.city + "\n"
                    + "LANGUAGE: " + Locale.getDefault().getLanguage() + "\n"
                    + "CURRENCY: " + AppData.currencyCode + "\n"
                    + "SYSTEM IP: " + AppData.localIPAddress + "\n"
                    + "CASH PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressCash+ "/" + AppData.EthPrinterIpPortCash + "/" + AppData.EthPrinterCodePageCash + "\n"
                    + "KITCHEN PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressKitchen+ "/" + AppData.EthPrinterIpPortKitchen + "/" + AppData.EthPrinterCodePageKitchen + "\n"
                    + "ORDER COUNT: " + getLastOrderId() + "\n"
                    + "ORDER COUNT ONLINE: " + AppData.OnlineOrderCount + "\n"
                    + "IS ONLINE OPEN: " + AppData.isOnlineOrderActive + "\n"
                    + "ONLINE SHOP DOMAIN: " + AppData.onlinerestaurantDomain + "\n"
                    + "IS SUBSCRIBER: " + isSub() + "\n"
                    + "SUBSCRIPTION PACK: " + getActiveSub() + "\n"
                    + "SUBSCRIPTION TRAIL COUNT: " + AppData.purchasetrialcount + "\n"
                    + "APP RATE: " + getLastSurveyRate() + "\n"
                    + "APP RATE COMMENT: " + getLastSurveyComment() + "\n"
                    )

            log.info(textMessage)
            val dir: File

            if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
                "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                dir = File(Constants.DIRECTORY_LOG_FILES)
            } else if("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                dir = File(ConstantsWaiter.DIRECTORY_LOG_FILES)
            } else if("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
                dir = File(ConstantsKitchen.DIRECTORY_LOG_FILES)
            } else if("kitchenPlay" == Constants.FlavorType.REMOTE.description) {
                dir = File(ConstantsRemote.DIRECTORY_LOG_FILES)
            } else {
                // BUPOS
                dir = File(ConstantsBupos.DIRECTORY_LOG_FILES)
            }
            if (!dir.exists()) {
                dir.mkdir()
            }

            val file = File(dir, "Software Info.txt")

            log.info(file.absolutePath)

            val writer = FileWriter(file)
            writer.append(textMessage)
            writer.flush()
            writer.close()

            // As in sendMail, this zip call must follow the info file write and precede every read
            // of destinationFile.
            collectAndCompressFiles(timeStamp)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAccount))
            var userName = AppData.user?.getUsername()
            if (AppData.user == null) userName = "login screen"
            val subjectText : String
            if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
                "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {

                subjectText = ("RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "RePOS" +
                        " _v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)
            }
            else if("kitchenPlay" == Constants.FlavorType.WAITER.description) {

                subjectText = ("RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "RePOS _Waiter" +
                        "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)

            }
            else if("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {

                subjectText = ("RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "RePOS _Kitchen" +
                        "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)

            }
            else if("kitchenPlay" == Constants.FlavorType.REMOTE.description) {

                subjectText = ("MarketPos_Remote " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "RePOS _Remote" +
                        "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)

            }
            else {

                subjectText = ("MarketPos " + LoginActivity.getStringResources().getString(R.string.reportProblem1)+ "MarketPos" +
                        " _v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken)
                        + "_" + userName)

            }
            intent!!.putExtra(Intent.EXTRA_SUBJECT, subjectText);


            var message = LoginActivity.getStringResources().getString(R.string.reportProblem2) + "\n\n"
            // The method has no problem text, so a fixed literal takes its place in the body.
            message += "Remote Log Kaydi"
            message += "\n\n"
            message+=(("\n"+LoginActivity.getStringResources().getString(R.string.reportProblem4))+" \""+destinationFile.getName()+ "\" "+ LoginActivity.getStringResources().getString(R.string.reportProblem5)+"\n");
            message += LoginActivity.getStringResources().getString(R.string.reportProblem3)+"\n";
            intent.putExtra(Intent.EXTRA_TEXT,     message);


            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

            if (!destinationFile.exists() || !destinationFile.canRead()) {
                log.info("Attachment Error")
            }

            intent.selector = emailIntent
            val applicationContext = MainApplication.appContext
            // Built the same way as in sendMail, including the IllegalArgumentException when the
            // zip is outside the provider's configured paths.
            val contentUri = FileProvider.getUriForFile(LoginActivity.getAppContext(), "com.reposkitchen" + ".provider", destinationFile)

            val androidId: String =
                Settings.Secure.getString(
                    AppData.mainApplication.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )

            // Unlike sendMail, there is no check for a signed-in user. With an empty mastermail
            // and no Firebase user, the !! throws NullPointerException; it is logged and rethrown,
            // and reportProblemRemoteLog reports it as a ReposException.
            var userEmail = ""
            if (settingsService.getValue("mastermail") != "" && settingsService.getValue("mastermail") != null)
                userEmail = settingsService.getValue("mastermail").toString()
            else
                userEmail = FirebaseAuth.getInstance().currentUser!!.email!!

            val splittedEmail: Array<String> = userEmail.split("\\@".toRegex()).toTypedArray()
            var s3Path = "logs/" + splittedEmail[0] + "/android/"

            var s3File = ""
            if ("kitchenPlay" === Constants.FlavorType.REPOS.description ||
                "kitchenPlay" === Constants.FlavorType.REPOS_PLAY_STORE.description) {
                // Here s3File ends with appName instead of a user role.
                s3File = "RePOS " + "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken) + "_" + appName

            } else if ("kitchenPlay" === Constants.FlavorType.BUPOS.description ||
                "kitchenPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                s3File = "MarketPOS " +"_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken) + "_" + appName

            }
            else if("kitchenPlay" === Constants.FlavorType.WAITER.description) {
                s3File = "RePOS_waiter " + "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken) + "_" + appName

            }
            else if("kitchenPlay" === Constants.FlavorType.KITCHEN.description) {
                s3File = "RePOS_kitchen " + "_v1.03.86d_" + SimpleDateFormat("yyyyMMddHHmmss").format(dateTaken) + "_" + appName

            }

            when {
                Constants.FlavorType.REPOS_PLAY_STORE.description === "kitchenPlay" || Constants.FlavorType.REPOS.description === "kitchenPlay" -> {
                    s3Path += ("repos/" + androidId + "/"
                            + s3File)
                }
                Constants.FlavorType.BUPOS_PLAY_STORE.description === "kitchenPlay" || Constants.FlavorType.BUPOS.description === "kitchenPlay" -> {
                    s3Path += ("marketpos/" + androidId + "/"
                            + s3File)
                }
                Constants.FlavorType.WAITER.description === "kitchenPlay" -> {

                    s3Path += ("waiter/" + androidId + "/"
                            + s3File)
                }
                Constants.FlavorType.KITCHEN.description === "kitchenPlay" -> {

                    s3Path += ("kitchen/" + androidId + "/"
                            + s3File)
                }
                else -> {
                    s3Path += (androidId + "/" + s3File)
                }
            }

            // Besides the file path and key, this upload carries "id" and "appName", which the
            // problem-report upload in sendMail does not. The job id matches the one used there.
            JobIntentService.enqueueWork(
                AuthUI.getApplicationContext(),
                UploadService::class.java,
                1000,
                Intent(
                    AuthUI.getApplicationContext(),
                    UploadService::class.java
                ).putExtra("MY_FILE_STRING", destinationFile.toString())
                    .putExtra("S3Path", s3Path)
                    .putExtra("id",id)
                    .putExtra("appName",appName)
            )

            intent!!.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent!!.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent!!.putExtra(Intent.EXTRA_STREAM, contentUri)

        } catch (t: Throwable) {
            // Rethrown unchanged; reportProblemRemoteLog wraps it in a ReposException.
            log.error("sendMail error. " + Util.getErrorMsg(t))
            throw t
        }

    }

}
