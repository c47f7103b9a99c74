/*
 * Listener contract that receives a list of Meal results after a search change.
 */
package com.fenmeria.cashObserver;

import com.fenmeria.model.Meal;

import java.util.List;

public interface CashSearchObserver {
	
	public void onDataChangedSearch(final List<Meal> meals);

}
