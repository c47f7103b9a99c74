package com.fenmeria.activity.mealmanagement

import android.view.View
import com.fenmeria.model.AppData
import com.fenmeria.model.Property

/**
 * A tap on an option row of the option dialog. Built with a position it is the edit action and
 * goes to the adapter's listener; built without one it is the delete action and goes to the
 * registered delete observers (the open option dialog).
 */
class MealOptionContentClickListener(
    private val adapter: MealNewOptionContentAdapter,
    private val item: Property,
    private val position: Int = -1
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (position >= 0) {
            adapter.onPropSelectedListener?.onPropSelected(item)
        } else {
            for (observer in ArrayList(AppData.mMealPropertyDeleteObservers)) {
                observer.onPropSelected(item)
            }
        }
    }
}
