package com.fenmeria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer as they were when an order was taken (CUSTOMER_HISTORY), with the addresses as they
 * were then.
 */
public class CustomerHistory implements Serializable {

    public long historyId;
    public long customerId;
    public String name;
    public String phone;
    public String email;
    public String note;
    public String countryCode;
    public String uid;
    public List<CustomerAddressHistory> customerAddressHistoryList = new ArrayList<>();

    public CustomerHistory() {
    }

    public CustomerHistory(long historyId, long customerId, String name, String phone, String email, String note,
                           String countryCode, String uid) {
        this.historyId = historyId;
        this.customerId = customerId;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.note = note;
        this.countryCode = countryCode;
        this.uid = uid;
    }

    public String getName() { return name; }

    public String getPhone() { return phone; }

    public String getEmail() { return email; }

    public String getNote() { return note; }

    public String getCountryCode() { return countryCode; }

    /** An address as it was when an order was taken (CUSTOMER_ADDRESS_HISTORY). */
    public static class CustomerAddressHistory implements Serializable {
        public long hid;
        public long customerHistoryId;
        public long customerAddressId;
        public long customerId;
        public String phone;
        public int addressType;
        public String addressTitle;
        public String address;
        public String addressDescription;
        public String countryCode;

        public CustomerAddressHistory() {
        }

        public CustomerAddressHistory(long hid, long customerHistoryId, long customerAddressId, long customerId,
                                      String phone, int addressType, String addressTitle, String address,
                                      String addressDescription, String countryCode) {
            this.hid = hid;
            this.customerHistoryId = customerHistoryId;
            this.customerAddressId = customerAddressId;
            this.customerId = customerId;
            this.phone = phone;
            this.addressType = addressType;
            this.addressTitle = addressTitle;
            this.address = address;
            this.addressDescription = addressDescription;
            this.countryCode = countryCode;
        }

        public long getHid() { return hid; }

        public String getPhone() { return phone; }

        public int getAddressType() { return addressType; }

        public String getAddressTitle() { return addressTitle; }

        public String getAddress() { return address; }

        public String getAddressDescription() { return addressDescription; }

        public String getCountryCode() { return countryCode; }
    }
}
