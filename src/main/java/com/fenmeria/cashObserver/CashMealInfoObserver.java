/*
 * Listener contract that receives the Meal whose information changed.
 */
package com.fenmeria.cashObserver;

import com.fenmeria.model.Meal;

public interface CashMealInfoObserver {
	
	public void onDataChangedMealInfo(final Meal meal);

}
