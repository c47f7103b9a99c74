/*
 * Records which of two radio buttons is checked by writing into the caller's array: rbtnproblem
 * stores 0 and rbtnsuggest stores 1 in ids[0]. Every classId branch does the same thing, and any
 * other checked id leaves the value as it was, so the caller reads ids[0] later.
 */
package com.fenmeria.cloud

import android.widget.RadioGroup
import com.reposkitchen.R

/**
 * ids must hold at least one element, or checking either known button throws
 * ArrayIndexOutOfBoundsException.
 */
class LoginRemoteUserRadioListener(private val ids: IntArray, val classId: Int) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (classId) {
            0 -> {
                when {
                    // Only the first element is ever written; the caller sees the change because
                    // the array is shared, not copied.
                    checkedId == R.id.rbtnproblem -> ids[0] = 0
                    checkedId == R.id.rbtnsuggest -> ids[0] = 1
                }
            }
            1 -> {
                when {
                    checkedId == R.id.rbtnproblem -> ids[0] = 0
                    checkedId == R.id.rbtnsuggest -> ids[0] = 1
                }
            }
            2 -> {
                when {
                    checkedId == R.id.rbtnproblem -> ids[0] = 0
                    checkedId == R.id.rbtnsuggest -> ids[0] = 1
                }
            }
            3 -> {
                when {
                    checkedId == R.id.rbtnproblem -> ids[0] = 0
                    checkedId == R.id.rbtnsuggest -> ids[0] = 1
                }
            }
            4 -> {
                when {
                    checkedId == R.id.rbtnproblem -> ids[0] = 0
                    checkedId == R.id.rbtnsuggest -> ids[0] = 1
                }
            }
            else ->
                when {
                    checkedId == R.id.rbtnproblem -> ids[0] = 0
                    checkedId == R.id.rbtnsuggest -> ids[0] = 1
                }
        }
    }
}
