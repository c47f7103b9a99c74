package com.fenmeria.activity

import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.Util
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Database backup of the admin dialog: the user picks where to save, and the database file is
 * copied there as "<database>_<date>.db", the form RestoreUserActivity takes back.
 */
class BackupActivity : AppCompatActivity() {
    private val log: Logger = LoggerFactory.getLogger(BackupActivity::class.java)

    private val createDocument = registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri ->
        if (uri != null) {
            try {
                val dbFile = getDatabasePath(AppData.dbName)
                contentResolver.openOutputStream(uri)!!.use { output ->
                    FileInputStream(dbFile).use { input -> input.copyTo(output) }
                }
                log.info("backup to $uri")
                Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.processcompleted), Toast.LENGTH_LONG).show()
            } catch (e: Throwable) {
                log.error("backup error. " + Util.getErrorAndShowMsg(e, this))
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val date = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        createDocument.launch(AppData.dbName.removeSuffix(".db") + "_" + date + ".db")
    }
}
