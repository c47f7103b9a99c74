/*
 * Listener contract that receives the QuickOrder to refresh with after a barcode is read.
 */
package com.fenmeria.cashObserver;

import com.fenmeria.model.QuickOrder;

public interface CashBarcodeScannerObserver {
	
	public void refreshAfterReadBarcode(final QuickOrder quickOrder);

}
