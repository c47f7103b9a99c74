package com.fenmeria.activity.mealmanagement

import android.app.Activity
import android.view.View
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Keyboard listener of a host screen (classId 4: the service screen). Closing the keyboard brings
 * back the system bars, so immersive mode is applied again, as on the waiter screen.
 */
class MealOptionEventListener(private val activity: Activity, private val classId: Int) : KeyboardVisibilityEventListener {
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (!isOpen && AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content).rootView)
        }
    }
}
