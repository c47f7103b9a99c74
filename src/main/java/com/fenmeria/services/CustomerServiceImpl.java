package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.CustomerDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;

import java.util.ArrayList;

public class CustomerServiceImpl implements CustomerService {

    public final CustomerDaoImpl customerDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public CustomerServiceImpl(CustomerDaoImpl customerDao, CloudOperationDaoImpl cloudOperationDao) {
        this.customerDao = customerDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public ArrayList<Customer> getCustomerListInfo() {
        return customerDao.query(null, null);
    }

    @Override
    public Customer getCustomer(long id) {
        return customerDao.getCustomer(id);
    }

    /** True when a customer already has that phone number. */
    public boolean checkIsCustomerPhoneAlreadyExist(String phone) {
        return !customerDao.query("PHONE=?", new String[]{phone}).isEmpty();
    }

    @Override
    public long insert(Customer customer) {
        return customerDao.insertOrUpdate(customer);
    }

    @Override
    public long insertCustomer(Customer customer, int action) {
        long id = customerDao.insertOrUpdate(customer);
        cloudOperationDao.record(action, Constants.TableName.CUSTOMERS.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        cloudOperationDao.record(action, Constants.TableName.CUSTOMER_HISTORY.getDescription(), customerDao.getMaxCustomerHistroyId(id),
                Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public void updateCustomer(Customer customer, int action) {
        customerDao.insertOrUpdate(customer);
        cloudOperationDao.record(action, Constants.TableName.CUSTOMERS.getDescription(), customer.getId(), Constants.CloudOperationType.UPDATE.getCode());
        cloudOperationDao.record(action, Constants.TableName.CUSTOMER_HISTORY.getDescription(), customerDao.getMaxCustomerHistroyId(customer.getId()),
                Constants.CloudOperationType.INSERT.getCode());
    }

    @Override
    public void delete(long id, int action) {
        customerDao.delete(id);
        cloudOperationDao.record(action, Constants.TableName.CUSTOMERS.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void deleteAllCustomers() {
        customerDao.deleteAll();
    }

    @Override
    public long getMaxCustomerHistroyId(long customerId) {
        return customerDao.getMaxCustomerHistroyId(customerId);
    }

    @Override
    public long getMaxCustomerAddressHistroyId(long addressId) {
        return customerDao.getMaxCustomerAddressHistroyId(addressId);
    }

    @Override
    public CustomerHistory getCustomerHistoryWithHID(long historyId) {
        return customerDao.getCustomerHistoryWithHID(historyId);
    }

    @Override
    public CustomerHistory getLastCustomerDataFromHistory(long customerId) {
        ArrayList<CustomerHistory> list = customerDao.queryHistory("ID=?", new String[]{String.valueOf(customerId)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public CustomerHistory.CustomerAddressHistory getLastCustomerAddresDataFromHistory(long addressId) {
        return customerDao.queryAddressHistory("ID=?", new String[]{String.valueOf(addressId)});
    }

    /** Every history row of the customer, newest first. */
    public ArrayList<CustomerHistory> getCustomerAllHistoryList(long customerId) {
        return customerDao.queryHistory("ID=?", new String[]{String.valueOf(customerId)});
    }

    public ArrayList<CustomerHistory> getAllHistoryList() {
        return customerDao.queryHistory(null, null);
    }

    public long insertCustomerHistory(CustomerHistory history) {
        return customerDao.insertCustomerHistory(history);
    }

    /** The customer whose name and three phones all equal the given ones (null and "" alike), or null. */
    public Customer getCustomerWithParams(String name, String phone1, String phone2, String phone3) {
        for (Customer c : getCustomerListInfo()) {
            if (same(c.name, name) && same(c.phone1, phone1) && same(c.phone2, phone2) && same(c.phone3, phone3))
                return c;
        }
        return null;
    }

    /** The customers with the given name, or with one of the given non-empty phones as any of theirs. */
    public ArrayList<Customer> getCustomerListByKey(String name, String phone1, String phone2, String phone3) {
        ArrayList<Customer> list = new ArrayList<>();
        for (Customer c : getCustomerListInfo()) {
            boolean found = name != null && !name.isEmpty() && name.equals(c.name);
            for (String phone : new String[]{phone1, phone2, phone3}) {
                if (phone != null && !phone.isEmpty() && (phone.equals(c.phone1) || phone.equals(c.phone2) || phone.equals(c.phone3)))
                    found = true;
            }
            if (found)
                list.add(c);
        }
        return list;
    }

    private static boolean same(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }
}
