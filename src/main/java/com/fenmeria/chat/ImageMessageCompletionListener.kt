/*
 * After a message entry is written, uploads its image to Firebase Storage. On a database error it
 * logs through the activity and stops. Otherwise it shows a progress alert and builds the path
 * user uid / new message key / last path segment of the Uri. It then passes that reference, the
 * Uri and the key to ImageUploadTimeCallback through TimeUtil.fetchTimeOnce.
 */
package com.fenmeria.chat

import android.net.Uri
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.activity.LoginActivity
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.timeutil.TimeUtil
import com.reposkitchen.R

/**
 * Listener for image message.
 */
class ImageMessageCompletionListener internal constructor(
    private val activity: ChatActivity,
    private val user: FirebaseUser?, private val uri: Uri
) : DatabaseReference.CompletionListener {
    override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference) {
        if (databaseError != null) {
            activity.log.info(
                "Unable to write message to database. " + databaseError.toException()
            )
            return
        }

        // Build a StorageReference and then upload the file
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
        // The key of the entry just written ties the storage folder to that message, as in
        // uid/-Nabc/photo.jpg.
        val key = databaseReference.key
        // user, key and the Uri's last path segment are asserted non-null here, and a null throws
        // before any upload starts.
        val storageReference = FirebaseStorage.getInstance()
            .getReference(user!!.uid)
            .child(key!!)
            .child(uri.lastPathSegment!!)
        TimeUtil.fetchTimeOnce(ImageUploadTimeCallback(activity, storageReference, uri, key))
    }
}
