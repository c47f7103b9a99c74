/*
 * Keeps an AtomicInteger in step with a radio group's sales tax choice: checking rbtnAdded stores
 * ADDED_TO_PRICE's code, checking rbtnInclude stores INCLUDED_IN_PRICE's code, and a caller
 * holding the same AtomicInteger reads it later.
 */
package com.fenmeria.activity.settings

import android.widget.RadioGroup

import com.fenmeria.model.Constants
import com.reposkitchen.R

import java.util.concurrent.atomic.AtomicInteger

class SaleTaxTypeChangeListener(val integer: AtomicInteger, val classId: Int) : RadioGroup.OnCheckedChangeListener {


    override fun onCheckedChanged(radioGroup: RadioGroup?, selectedId: Int ) {
        when (classId) {
            0 -> {
                // Any other checked id, including -1 when the group is cleared, leaves the stored
                // code unchanged; both classId branches map the buttons alike.
                if (selectedId == R.id.rbtnAdded) {
                    integer.set(Constants.SaleTaxType.ADDED_TO_PRICE.code)
                } else if (selectedId == R.id.rbtnInclude) {
                    integer.set(Constants.SaleTaxType.INCLUDED_IN_PRICE.code)
                }
            }
            else -> {
                if (selectedId == R.id.rbtnAdded) {
                    integer.set(Constants.SaleTaxType.ADDED_TO_PRICE.code)
                } else if (selectedId == R.id.rbtnInclude) {
                    integer.set(Constants.SaleTaxType.INCLUDED_IN_PRICE.code)
                }
            }
        }
    }
}
