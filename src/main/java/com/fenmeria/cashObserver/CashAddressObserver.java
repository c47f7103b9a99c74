package com.fenmeria.cashObserver;

import com.fenmeria.model.Customer;
import java.util.List;

/**
 * Told the customer screen when a customer was chosen, added, changed or deleted.
 */
public interface CashAddressObserver {

    void onDataChanged(Customer customer, List<Customer> customerModel, String action);
}
