package com.fenmeria.util

import android.app.Activity
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/** Tells a screen when the soft keyboard opens or closes. */
object KeyboardUtils {

    fun interface EventListener {
        fun onVisibilityChanged(isOpen: Boolean)
    }

    @JvmStatic
    fun setEventListener(activity: Activity, listener: EventListener): Unregistrar =
        KeyboardVisibilityEvent.registerEventListener(activity) { isOpen -> listener.onVisibilityChanged(isOpen) }
}
