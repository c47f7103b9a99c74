package com.fenmeria.chat

import android.net.Uri
import com.google.firebase.auth.FirebaseUser
import com.fenmeria.model.AppData
import com.fenmeria.util.timeutil.TimeCallback
import kotlin.jvm.internal.Ref

/**
 * A picked image becomes a message at once (its image still loading); once the message is
 * stored, ImageMessageCompletionListener uploads the image.
 */
class ImageMessageTimeCallback(
    private val activity: ChatActivity,
    private val message: Ref.ObjectRef<FriendlyMessage>,
    private val user: FirebaseUser?,
    private val uri: Uri,
) : TimeCallback {

    override fun onSuccess(result: Any?) {
        val uid = user?.uid ?: return
        val reference = activity.db.reference.child(activity.MESSAGES_CHILD + "/" + uid).push()
        message.element.key = reference.key
        message.element.masterMail = AppData.masterMail
        message.element.name = activity.getUserName()
        message.element.photoUrl = activity.getPhotoUrl()
        message.element.mail = user.email
        message.element.imageUrl = LOADING_IMAGE_URL
        message.element.time = ChatTimeCallback.messageTime(result)
        message.element.read = false
        message.element.notified = false
        reference.setValue(message.element, ImageMessageCompletionListener(activity, user, uri))
    }

    companion object {
        const val LOADING_IMAGE_URL = "https://www.google.com/images/spin-32.gif"
    }
}
