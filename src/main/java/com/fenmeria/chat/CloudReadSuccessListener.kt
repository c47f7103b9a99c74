package com.fenmeria.chat

import android.net.Uri
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Success listener shared by cloud reads: classId 0 shows a chat image's download Uri in the
 * ShowImageDialog [owner]; any other classId hands the result to the next step, a function held
 * in [owner].
 */
class CloudReadSuccessListener(
    private val owner: Any,
    private val classId: Int,
) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        if (classId == 0) {
            val dialog = owner as ShowImageDialog
            Glide.with(dialog).load(result as Uri).into(dialog.chatImageView)
            return
        }
        @Suppress("UNCHECKED_CAST")
        (owner as Function1<Any?, Any?>).invoke(result)
    }
}
