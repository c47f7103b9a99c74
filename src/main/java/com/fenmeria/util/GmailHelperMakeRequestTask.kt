/*
 * Sends a problem report through the Gmail API on a background thread and shows the result on the
 * calling screen. The constructor builds a Gmail client from the given credential. doInBackground
 * reads the subject, body and optional file from the GmailHelper, builds a MIME message with
 * createEmail and hands it to sendMessage. The helper's progress dialog is shown in onPreExecute
 * and dismissed in either onPostExecute or onCancelled. Any failure is stored in mLastError and
 * the task cancels itself, so onCancelled chooses the recovery step or failure message instead of
 * onPostExecute.
 */
package com.fenmeria.util

import android.os.AsyncTask
import com.google.android.gms.common.GoogleApiAvailability
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.gmail.Gmail
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposkitchen.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Properties
import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.mail.MessagingException
import javax.mail.Session
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import org.apache.commons.codec.Charsets
import org.apache.commons.codec.binary.Base64

class GmailHelperMakeRequestTask
/**
 * Constructor.
 *
 * @param credential
 * GoogleAccountCredential.
 */
constructor(val helper: GmailHelper, credential: GoogleAccountCredential) : AsyncTask<Any, Any, Any>() {
    // Built once in init. The companion sendMessage takes it as a parameter, so sending does not
    // depend on task state.
    val mService: Gmail
    // Set on the background thread just before cancel(true) and read in onCancelled on the main
    // thread. A null value there means the cancellation had another cause.
    var mLastError: Exception? = null

    init {

        val transport = AndroidHttp.newCompatibleTransport()
        val jsonFactory = JacksonFactory.getDefaultInstance()
        // The application name comes from the first flavor, in this order, whose description
        // equals "kitchenPlay". If none match, the builder gets an empty name.
        var app_name = ""
        app_name = if (Constants.FlavorType.REPOS.description == "kitchenPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay") {
            Constants.App_Name.REPOS.description

        } else if (Constants.FlavorType.BUPOS.description == "kitchenPlay" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchenPlay") {
            Constants.App_Name.MARKETPOS.description

        } else if (Constants.FlavorType.WAITER.description == "kitchenPlay") {
            Constants.App_Name.WAITER.description

        } else if (Constants.FlavorType.KITCHEN.description == "kitchenPlay") {
            Constants.App_Name.KITCHEN.description

        } else {
            ""

        }
        mService = Gmail.Builder(
                transport, jsonFactory, credential)
                .setApplicationName(app_name)
                .build()
    }

    // Any exception is caught here, including an IOException from sendMessage and a null body.
    // Storing it and cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
    // null return is never shown.
    override fun doInBackground(vararg params: Any): Any? {
        try {
            return getDataFromApi()
        } catch (mLastError: Exception) {
            this.mLastError = mLastError
            cancel(true)
            return null
        }

    }

    // Returns the id of the sent message. On MessagingException it returns the empty string after
    // recording the error and cancelling. IOException propagates to doInBackground, which does the
    // same.
    @Throws(IOException::class)
    fun getDataFromApi(): String {
        var d = ""
        // This default sender applies to every flavor except the two BUPOS ones, which get the
        // second address.
        var fromEmail = "info@vendor-one.example"

        if (Constants.FlavorType.REPOS.description == "kitchenPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay") {
            fromEmail = "info@vendor-one.example"

        } else if (Constants.FlavorType.BUPOS.description == "kitchenPlay" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchenPlay") {
            fromEmail = "info@vendor-two.example"

        }

        // Read from the shared AppData credential, not from the credential passed to the
        // constructor.
        val user = AppData.mCredential.selectedAccountName

        var mailSubject = helper.subject
        // The body must be set before the task runs. A null body throws here and is handled as a
        // failure by doInBackground.
        val mailMesaj = helper.body!!
        val destinationFile = helper.destinationFile

        val mimeMessage: MimeMessage
        try {
            mimeMessage = createEmail(fromEmail, user, mailSubject, mailMesaj, destinationFile)
            d = sendMessage(mService, mimeMessage)
        } catch (e: MessagingException) {
            e.printStackTrace()
            mLastError = e
            cancel(true)
        }

        return d
    }

    override fun onPreExecute() {
        helper.mProgress!!.show()
    }

    // Runs only when the task was not cancelled, so output is the id returned by sendMessage. A
    // null or empty id still counts as failure.
    override fun onPostExecute(output: Any?) {
        val ious = output as String?
        helper.mProgress!!.dismiss()
        if (ious == null || ious.isEmpty()) {
            GmailHelper.log.info("Message output : No results returned")
            helper.showMessage(LoginActivity.getStringResources().getString(R.string.failreport))
        } else {
            helper.showMessage(LoginActivity.getStringResources().getString(R.string.successreport))
            GmailHelper.log.info("Message output:$ious")
        }


    }

    // Also runs when cancel(true) came from doInBackground or getDataFromApi, so it checks the
    // stored error to decide what the user sees.
    override fun onCancelled() {
        helper.mProgress!!.dismiss()
        if (mLastError != null) {
            // Play Services is missing or unusable. The system's error dialog is shown with
            // request code 1002.
            if (mLastError is GooglePlayServicesAvailabilityIOException) {
                val connectionStatusCode = (mLastError as GooglePlayServicesAvailabilityIOException).connectionStatusCode
                GoogleApiAvailability.getInstance().getErrorDialog(helper.activity!!, connectionStatusCode, 1002)!!.show()
            } else if (mLastError is UserRecoverableAuthIOException) {
                helper.requestSignIn()
            } else {
                helper.showMessage(LoginActivity.getStringResources().getString(R.string.failreport))
                GmailHelper.log.error("The following error occurred:\n" + mLastError!!)
            }
        } else {
            helper.showMessage(LoginActivity.getStringResources().getString(R.string.failreport))
            GmailHelper.log.error("Request Cancelled.")
        }
    }

    companion object {
        /**
         * Builds a multipart message. The first part is the plain body text. When file is
         * non-null, a second part takes its data from the file through a FileDataSource and is
         * named after the file. With a null file the message has one part. A malformed address
         * makes InternetAddress throw MessagingException.
         */
        @JvmStatic
        @Throws(MessagingException::class)
        fun createEmail(toEmailAddress: String,
                        fromEmailAddress: String,
                        subject: String?,
                        bodyText: String,
                        file: File?): MimeMessage {


            // Empty properties are enough here because the message is only serialized by
            // sendMessage and is never sent through a JavaMail transport.
            val props = Properties()
            val session = Session.getDefaultInstance(props, null)
            val email = MimeMessage(session)
            val from = InternetAddress(fromEmailAddress)
            val to = InternetAddress(toEmailAddress)
            email.addRecipient(javax.mail.Message.RecipientType.TO, to)
            email.setFrom(from)
            email.setSubject(subject)


            val multipart = MimeMultipart()

            var mimeBodyPart = MimeBodyPart()
            mimeBodyPart.setText(bodyText)
            multipart.addBodyPart(mimeBodyPart)


            if (file != null) {
                mimeBodyPart = MimeBodyPart()
                mimeBodyPart.setContent(bodyText, "text/plain")

                val source = FileDataSource(file)
                mimeBodyPart.dataHandler = DataHandler(source)
                mimeBodyPart.fileName = file.name

                multipart.addBodyPart(mimeBodyPart)

            }

            email.setContent(multipart)

            return email
        }

        @JvmStatic
        @Throws(MessagingException::class, IOException::class)
        fun sendMessage(service: Gmail,
                        emailContent: MimeMessage): String {
            // Serializes the complete MIME message to bytes and Base64-encodes it in chunked form,
            // with line breaks every 76 characters. The result is placed in the raw field of a
            // Gmail Message. encodeBase64 does not return null for a non-null array, so the null
            // branch leaves raw unset only in theory.
            val baos = ByteArrayOutputStream()
            emailContent.writeTo(baos)
            val encoder = Base64.encodeBase64(baos.toByteArray(), true)
            val rawMessageBytes: String?
            if (encoder == null) {
                rawMessageBytes = null
            } else {
                rawMessageBytes = String(encoder, Charsets.US_ASCII)

            }
            val message = com.google.api.services.gmail.model.Message()
            message.setRaw(rawMessageBytes)

            // "me" addresses the account the Gmail client's credential is signed in as. execute()
            // blocks, so this must not run on the main thread.
            val apiResponse = service.users().messages().send("me", message).execute()
            GmailHelper.log.info("Message id: " + apiResponse.id)
            GmailHelper.log.info(apiResponse.toPrettyString())

            // The id is what onPostExecute tests for emptiness to decide between the success and
            // failure messages.
            return apiResponse.id
        }
    }
}
