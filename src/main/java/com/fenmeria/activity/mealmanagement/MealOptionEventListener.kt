package com.fenmeria.activity.mealmanagement

import android.os.Build

import com.fenmeria.activity.ChangeFragment
import com.fenmeria.activity.ServiceUserActivity
import com.reposkitchen.R

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Keyboard listener of the service screen (classId 4): on API 11 and 12 an opened keyboard makes
 * the shown fragment hide it again.
 */
class MealOptionEventListener(val owner: Any, val classId: Int) : KeyboardVisibilityEventListener {
    override fun onVisibilityChanged(isOpen: Boolean) {
        val activity = owner as ServiceUserActivity
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.HONEYCOMB && sdk <= Build.VERSION_CODES.HONEYCOMB_MR1 && isOpen) {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
            if (fragment is ChangeFragment) {
                fragment.hideSoftKeyboard()
            }
        }
    }
}
