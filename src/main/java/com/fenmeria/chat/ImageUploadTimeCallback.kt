package com.fenmeria.chat

import android.net.Uri
import com.google.firebase.storage.StorageReference
import com.fenmeria.util.timeutil.TimeCallback

/**
 * Uploads a chat image to Storage, then points its message ([key]) at the stored image.
 */
class ImageUploadTimeCallback(
    private val activity: ChatActivity,
    private val storageReference: StorageReference,
    private val uri: Uri,
    private val key: String,
) : TimeCallback {

    override fun onSuccess(result: Any?) {
        val input = activity.contentResolver.openInputStream(uri) ?: return
        storageReference.putStream(input)
            .addOnSuccessListener {
                storageReference.downloadUrl.addOnSuccessListener { downloadUri ->
                    val uid = activity.getFirebaseUser()?.uid ?: return@addOnSuccessListener
                    val update = hashMapOf<String, Any>(
                        "imageUrl" to downloadUri.toString(),
                        "storagePath" to storageReference.path,
                        "time" to ChatTimeCallback.messageTime(result),
                    )
                    activity.db.reference.child(activity.MESSAGES_CHILD + "/" + uid + "/" + key).updateChildren(update)
                }
            }
            .addOnFailureListener { e ->
                activity.log.info("Image upload task was not successful. $e")
            }
            .addOnCompleteListener { input.close() }
    }
}
