package com.fenmeria.services;

import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;

import java.util.ArrayList;

public interface CustomerService {

    ArrayList<Customer> getCustomerListInfo();

    Customer getCustomer(long id);

    long insert(Customer customer);

    long insertCustomer(Customer customer, int action);

    void updateCustomer(Customer customer, int action);

    void delete(long id, int action);

    void deleteAllCustomers();

    long getMaxCustomerHistroyId(long customerId);

    long getMaxCustomerAddressHistroyId(long addressId);

    CustomerHistory getCustomerHistoryWithHID(long historyId);

    CustomerHistory getLastCustomerDataFromHistory(long customerId);

    CustomerHistory.CustomerAddressHistory getLastCustomerAddresDataFromHistory(long addressId);

    ArrayList<CustomerHistory> getAllHistoryList();

    Customer getCustomerWithParams(String name, String phone1, String phone2, String phone3);

    ArrayList<Customer> getCustomerListByKey(String name, String phone1, String phone2, String phone3);
}
