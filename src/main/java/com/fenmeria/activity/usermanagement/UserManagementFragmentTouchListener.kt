/*
 * Handles touches for the user management fragment. classId chooses between showing a role warning
 * dialog and hiding the soft keyboard.
 */
package com.fenmeria.activity.usermanagement

import android.app.AlertDialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.fenmeria.activity.LoginActivityDialogClickListener
import com.reposkitchen.R
import java.util.Objects

class UserManagementFragmentTouchListener(
    private val fragment: UserManagementFragment,
    private val classId: Int
) : View.OnTouchListener {
    override
    fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (classId) {
            0 -> {
                // Only ACTION_UP opens the dialog, and that event is consumed. Because true is
                // returned, the view never sees the up event and its own click does not fire.
                // Other events fall through to the view.
                if (event.action == MotionEvent.ACTION_UP) {
                    AlertDialog.Builder((fragment.requireContext()))
                        .setMessage((fragment.getString(R.string.user_role_warning)))
                        .setPositiveButton(
                            (fragment.getString(R.string.ok)),
                            LoginActivityDialogClickListener(
                                fragment,
                                11
                            )
                        ).show()
                    return true
                }
                return false
            }

            else -> {
                // The keyboard is hidden on every touch event for this view, and returning false
                // lets the view still handle the touch. v must not be null.
                val inputMethodManager = fragment.requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                Objects.requireNonNull(inputMethodManager)
                inputMethodManager.hideSoftInputFromWindow(
                    v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
                return false
            }
        }
    }
}
