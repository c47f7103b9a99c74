package com.fenmeria.chat

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import com.reposkitchen.R

/**
 * Enables the chat send button only while the message box holds some non-blank text.
 */
class SendButtonTextWatcher(private val button: ImageView) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        if (charSequence.toString().trim().isNotEmpty()) {
            button.isEnabled = true
            button.setImageResource(R.drawable.outline_send_24)
        } else {
            button.isEnabled = false
        }
    }

    override fun afterTextChanged(editable: Editable) {}
}
