package com.fenmeria.activity.mealmanagement

import com.fenmeria.model.Property

/** Told when an option of the option list is picked. */
interface MealOptionPropSelectedListener {
    fun onPropSelected(item: Property)
}
