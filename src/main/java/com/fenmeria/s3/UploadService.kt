package com.fenmeria.s3

import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.cloud.CloudResultCallback
import com.fenmeria.model.AppData
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileInputStream

/**
 * Uploads a zipped problem report (MY_FILE_STRING) to the account's file store under the key
 * S3Path, then hands on to CloudResultCallback, which records the upload (for a remotely requested
 * report, under its "appName") and tells the user.
 */
class UploadService : JobIntentService() {

    val log: Logger = LoggerFactory.getLogger(UploadService::class.java)

    lateinit var auth: FirebaseAuth

    override fun onHandleWork(intent: Intent) {
        val fileName = intent.getStringExtra("MY_FILE_STRING") ?: return
        val s3Path = intent.getStringExtra("S3Path") ?: return
        val appName = intent.getStringExtra("appName")
        val file = File(fileName)
        log.info("UploadService -> upload $s3Path")
        val stream = FileInputStream(file)
        FirebaseStorage.getInstance().reference.child(s3Path)
            .putStream(stream)
            .addOnCompleteListener { stream.close() }
            .addOnSuccessListener {
                CloudResultCallback(this, 4, s3Path, appName ?: "").invoke(it)
            }
            .addOnFailureListener { e ->
                log.error("UploadService -> upload error " + e.message)
                AppData.isRemoteLogInProgress.set(false)
            }
    }
}
