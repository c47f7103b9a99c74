/*
 * Listener contract that receives a changed QuickOrder and a string naming the calling adapter.
 */
package com.fenmeria.cashObserver;

import com.fenmeria.model.QuickOrder;

public interface CashQuickOrder {
	
	public void onDataChanged(final QuickOrder quickOrder, final String callingAdapter);

}
