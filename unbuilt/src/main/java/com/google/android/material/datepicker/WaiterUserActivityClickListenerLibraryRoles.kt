package com.google.android.material.datepicker

import android.view.View

/**
 * The library role that R8 merged into the app's WaiterUserActivityClickListener: kind 1 is
 * MaterialDatePicker's click lambda. Material carries its own; this copy stays out of the build.
 */
class WaiterUserActivityClickListenerLibraryRoles(private val itemView: Any, private val kindOf: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kindOf) {
            // Kind 1 passes the picker and the clicked view to a static MaterialDatePicker helper.
            1 -> MaterialDatePicker.`$r8$lambda$_7eg0aLhI4_FyxsSORjppBhoKm4`(itemView as MaterialDatePicker<*>, view)
        }
    }
}
