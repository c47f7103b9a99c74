package com.fenmeria.activity

import android.os.Build
import android.view.ViewTreeObserver

import androidx.fragment.app.FragmentActivity

import com.reposkitchen.R

/**
 * Layout listener of the role screens' window: once the window shrinks below its first height
 * (the soft keyboard opened), the shown fragment hides its keyboard.
 */
class WaiterGlobalLayoutListener(val activity: FragmentActivity, val classId: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val height = activity.window.decorView.height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (CashierMainFragmentMainActivity.initialHeight > height) {
                val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
                if (fragment is ChangeFragment) {
                    fragment.hideSoftKeyboard()
                }
            }
        }
    }
}
