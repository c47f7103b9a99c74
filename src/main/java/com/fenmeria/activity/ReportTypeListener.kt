/*
 * Writes the checked report type into selection[0]: rbtnproblem sets 0, rbtnsuggest sets 1, and
 * any other id leaves it unchanged. Both classId branches behave the same.
 */
package com.fenmeria.activity

import android.widget.RadioGroup

import com.reposkitchen.R

class ReportTypeListener(val selection: IntArray, val classId: Int) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (classId) {
            0 -> when (checkedId) {
                R.id.rbtnproblem -> selection[0] = 0
                R.id.rbtnsuggest -> selection[0] = 1
            }
            else -> when (checkedId) {
                R.id.rbtnproblem -> selection[0] = 0
                R.id.rbtnsuggest -> selection[0] = 1
            }
        }
    }
}
