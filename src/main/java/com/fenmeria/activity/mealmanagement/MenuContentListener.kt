package com.fenmeria.activity.mealmanagement

import com.fenmeria.model.Meal

/** Told by MealOptionFragment when an option group has been added to or changed in the meal. */
interface MenuContentListener {
    fun onSelectionComplete(meal: Meal)
}
