package com.fenmeria.activity.mealmanagement

/** The option dialog's listener for its option list. */
interface OnPropSelectedListener : MealOptionPropSelectedListener
