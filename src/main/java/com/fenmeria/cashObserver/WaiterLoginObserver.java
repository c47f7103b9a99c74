package com.fenmeria.cashObserver;

/**
 * Listener contract that receives the waiter name when login data changes.
 */
public interface WaiterLoginObserver {
	
	public void onDataWaiterLoginChanged(final String waiterName);

}
