/*
 * Listener contract that receives the QuickOrder affected by a data change.
 */
package com.fenmeria.cashObserver;

import com.fenmeria.model.QuickOrder;

public interface CashWaiterMealToQuickOrderAdapterObserver {

	public void onDataChanged(final QuickOrder quickOrder);

}
