/*
 * Listener contract that receives a message string when data changes through sync.
 */
package com.fenmeria.cashObserver;

public interface CashSyncObserver {
	
	public void onDataChangedFromSync(final String inMsg);

}
