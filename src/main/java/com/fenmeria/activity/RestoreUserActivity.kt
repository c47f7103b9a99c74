package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.SemaphoreLock
import com.fenmeria.util.Util
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.FileOutputStream
import java.util.concurrent.Semaphore

/**
 * Database restore of the admin dialog: the user picks a backup (.db), confirms, and the database
 * file is replaced by it; the app then starts again from the login screen with the restored data.
 */
class RestoreUserActivity : AppCompatActivity() {
    private val log: Logger = LoggerFactory.getLogger(RestoreUserActivity::class.java)

    private val pickBackup = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) finish() else confirmRestore(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A backup the caller has already picked and confirmed comes as the intent's data.
        intent.data?.let { restore(it); return }
        pickBackup.launch("*/*")
    }

    private fun confirmRestore(uri: Uri) {
        val name = uri.lastPathSegment ?: ""
        // The name check is case-sensitive, as in the service screen's restore.
        if (!name.endsWith(".db")) {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.dbop1))
            pickBackup.launch("*/*")
            return
        }
        val view = layoutInflater.inflate(R.layout.dialog_2button, null)
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).setCancelable(false).create()
        @Suppress("DEPRECATION")
        view.findViewById<TextView>(R.id.txtMessage).text =
            Html.fromHtml(LoginActivity.getStringResources().getString(R.string.dbop2) + "<br>" + name)
        view.findViewById<Button>(R.id.confirm_button).setOnClickListener {
            dialog.dismiss()
            restore(uri)
        }
        view.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    /** The database is closed and its file overwritten; it opens again on the next use. */
    private fun restore(uri: Uri) {
        try {
            (SemaphoreLock.SingletonHolder.INSTANCE.context as Semaphore).acquire()
            try {
                AppData.dbHelper.writableDatabase.close()
                contentResolver.openInputStream(uri)!!.use { input ->
                    FileOutputStream(getDatabasePath(AppData.dbName)).use { output -> input.copyTo(output) }
                }
                log.info("restore from $uri")
            } catch (e: Throwable) {
                log.error("restore error. " + Util.getErrorAndShowMsg(e, this))
            } finally {
                (SemaphoreLock.SingletonHolder.INSTANCE.context as Semaphore).release()
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        finish()
    }
}
