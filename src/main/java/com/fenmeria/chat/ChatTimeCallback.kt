package com.fenmeria.chat

import com.google.android.gms.tasks.Task
import com.google.firebase.functions.HttpsCallableResult
import com.fenmeria.model.AppData
import com.fenmeria.util.timeutil.TimeCallback
import java.text.SimpleDateFormat
import java.util.Date

/**
 * When the chat opens with a text handed over from the problem report ("sorunOneriMsg"), the
 * text is sent as the user's message once the time is known; [read] is the message's read flag.
 * No text (also a missing extra) sends nothing.
 */
class ChatTimeCallback(
    private val activity: ChatActivity,
    private val text: String,
    private val read: Boolean,
) : TimeCallback {

    override fun onSuccess(result: Any?) {
        if (text.isBlank() || text == "null") {
            return
        }
        val user = activity.getFirebaseUser() ?: return
        val reference = activity.db.reference.child(activity.MESSAGES_CHILD + "/" + user.uid).push()
        val message = FriendlyMessage(
            key = reference.key,
            masterMail = AppData.masterMail,
            text = text,
            name = activity.getUserName(),
            photoUrl = activity.getPhotoUrl(),
            mail = user.email,
            time = messageTime(result),
            read = read,
            notified = read,
        )
        reference.setValue(message)
        activity.runOnUiThread { activity.binding.messageEditText.setText("") }
    }

    companion object {
        /** The network time service's answer when it gave one, else this device's clock. */
        fun messageTime(result: Any?): String {
            if (result is Task<*> && result.isSuccessful) {
                val data = (result.result as? HttpsCallableResult)?.data
                if (data != null) {
                    return data.toString()
                }
            }
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        }
    }
}
