package com.fenmeria.model;

import java.io.Serializable;

/**
 * A delivery (package) order (POCKET_ORDERS): the order it belongs to, the customer and the address
 * and phone chosen, the courier taking it and its status.
 */
public class PocketOrder implements Serializable {

    public long id;
    public long orderId;
    public long customerId;
    public long customerHistoryId;
    public long courierid;
    public String messenger;
    public String status;
    public long selectedAddress;
    public int selectedPhone;
    public Customer customer;
    public CustomerHistory customerHistory;
    public CustomerHistory.CustomerAddressHistory customerAddressHistory;
    public Order order;

    public PocketOrder() {
    }

    public long getId() { return id; }

    public long getOrderId() { return orderId; }

    public void setOrderId(long orderId) { this.orderId = orderId; }

    public void setCustomerId(long customerId) { this.customerId = customerId; }

    public long getCustomerHistoryId() { return customerHistoryId; }

    public void setCustomerHistoryId(long customerHistoryId) { this.customerHistoryId = customerHistoryId; }

    public long getCourierid() { return courierid; }

    public void setCourierid(long courierid) { this.courierid = courierid; }

    public String getMessenger() { return messenger; }

    public void setMessenger(String messenger) { this.messenger = messenger; }

    public void setStatus(String status) { this.status = status; }

    public long getSelectedAddress() { return selectedAddress; }

    public void setSelectedAddress(long selectedAddress) { this.selectedAddress = selectedAddress; }

    public void setSelectedPhone(int selectedPhone) { this.selectedPhone = selectedPhone; }

    public Customer getCustomer() { return customer; }

    public void setCustomer(Customer customer) { this.customer = customer; }

    public CustomerHistory getCustomerHistory() { return customerHistory; }

    public void setCustomerHistory(CustomerHistory customerHistory) { this.customerHistory = customerHistory; }

    public CustomerHistory.CustomerAddressHistory getCustomerAddressHistory() { return customerAddressHistory; }

    public void setCustomerAddressHistory(CustomerHistory.CustomerAddressHistory customerAddressHistory) { this.customerAddressHistory = customerAddressHistory; }

    public void setOrder(Order order) { this.order = order; }

    /** The customer of a delivery order as the older screens keep it: three phones, two addresses. */
    public static class Customer implements Serializable {
        public long id;
        public String name;
        public String phone1;
        public String phone2;
        public String phone3;
        public String address1;
        public String address2;
        public String email;
        public String note;
        public String countryCode;
        public String uid;

        public Customer(long id, String name, String phone1, String phone2, String phone3, String address1,
                        String address2, String email, String note, String uid) {
            this.id = id;
            this.name = name;
            this.phone1 = phone1;
            this.phone2 = phone2;
            this.phone3 = phone3;
            this.address1 = address1;
            this.address2 = address2;
            this.email = email;
            this.note = note;
            this.uid = uid;
        }

        public long getId() { return id; }

        public String getName() { return name; }

        public String getPhone1() { return phone1; }

        public String getAddress1() { return address1; }

        public String getAddress2() { return address2; }

        public String getCountryCode() { return countryCode; }
    }
}
