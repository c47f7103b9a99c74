package com.fenmeria.cashObserver;

import com.fenmeria.model.Customer;

/**
 * Told the customer list when customers were checked, one or all.
 */
public interface CashAddressReverseObserver {

    void onDataChanged(boolean isAllChecked, Customer customer);
}
