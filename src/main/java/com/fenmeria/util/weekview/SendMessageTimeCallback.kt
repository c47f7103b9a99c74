package com.fenmeria.util.weekview

import com.fenmeria.chat.ChatActivity
import com.fenmeria.chat.ChatTimeCallback
import com.fenmeria.util.timeutil.TimeCallback

/**
 * Send button of the chat: once the time is known, the typed text goes out as the user's own
 * (read) message and the input is emptied.
 */
class SendMessageTimeCallback(private val activity: ChatActivity) : TimeCallback {
    private val text: String = activity.binding.messageEditText.text.toString()

    override fun onSuccess(result: Any?) {
        ChatTimeCallback(activity, text, true).onSuccess(result)
        activity.runOnUiThread { activity.binding.messageEditText.setText("") }
    }
}
