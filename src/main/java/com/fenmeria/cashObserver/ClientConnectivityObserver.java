package com.fenmeria.cashObserver;

/**
 * Listener contract that receives a client IP string and a boolean status for that client.
 */
public interface ClientConnectivityObserver {
	
	public void onDataChanged(String clientIp, boolean status);

}
