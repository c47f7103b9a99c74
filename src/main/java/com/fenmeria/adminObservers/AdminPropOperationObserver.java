/*
 * Listener contract that receives a changed value string together with the Property it concerns.
 */
package com.fenmeria.adminObservers;

import com.fenmeria.model.Property;

public interface AdminPropOperationObserver {
	
	public void onDataChanged(final String changeValue, final Property prop);

}
