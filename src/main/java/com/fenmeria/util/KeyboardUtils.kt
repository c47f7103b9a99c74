package com.fenmeria.util

import android.app.Activity
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/** Tells a screen when the soft keyboard opens or closes. */
object KeyboardUtils {

    fun interface EventListener {
        fun onVisibilityChanged(isOpen: Boolean)
    }

    @JvmStatic
    fun setEventListener(activity: Activity, listener: EventListener) {
        KeyboardVisibilityEvent.setEventListener(activity) { isOpen -> listener.onVisibilityChanged(isOpen) }
    }
}
