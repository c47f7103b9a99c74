/*
 * Maps the checked radio button of a paper-size group to "A5", "A6" or "A7" and stores the value
 * in a shared AtomicReference. A classId of 0 matches the QR dialog's rbqr_ ids, and any other
 * classId matches the rbtnA ids.
 */
package com.fenmeria.activity.quickorder

import android.widget.RadioGroup

import com.reposkitchen.R

import java.util.concurrent.atomic.AtomicReference

class PaperSizeCheckedListener(reference: AtomicReference<String>, classId: Int) : RadioGroup.OnCheckedChangeListener {
    val reference: AtomicReference<String>
    val classId: Int


    init {
        this.reference = reference
        this.classId = classId
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
	    // A checked id outside the selected set leaves the reference unchanged.
	    when (classId) {
		    0 -> if (checkedId == R.id.rbqr_5) {
			    reference.set("A5")
		    } else if (checkedId == R.id.rbqr_6) {
			    reference.set("A6")
		    } else if (checkedId == R.id.rbqr_7) {
			    reference.set("A7")
		    }
		    else -> if (checkedId == R.id.rbtnA5) {
			    reference.set("A5")
		    } else if (checkedId == R.id.rbtnA6) {
			    reference.set("A6")
		    } else if (checkedId == R.id.rbtnA7) {
			    reference.set("A7")
		    }
	    }
    }
}
