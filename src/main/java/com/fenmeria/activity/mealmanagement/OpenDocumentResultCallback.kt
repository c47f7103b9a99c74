package com.fenmeria.activity.mealmanagement

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.fenmeria.chat.ChatActivity

/**
 * Result of the chat's image picker: the picked image is posted as a message and uploaded, as
 * SharedScreenListeners does for the chat screen.
 */
class OpenDocumentResultCallback(activity: ChatActivity) : ActivityResultCallback<Uri?> {
    private val imagePicked = SharedScreenListeners(activity, 0)

    override fun onActivityResult(result: Uri?) {
        imagePicked.onActivityResult(result)
    }
}
