package com.fenmeria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer (CUSTOMERS): name, phone, mail, note, country code, cloud uid and addresses. The older
 * screens keep up to three phones and two addresses on the customer itself.
 */
public class Customer implements Serializable {

    public long id;
    public String name;
    public String phone;
    public String email;
    public String note;
    public String countryCode;
    public String uid;
    /** Set only on the index-letter rows of the customer lists (the letter). */
    public String index;
    public List<CustomerAddress> customerAddressList = new ArrayList<>();
    /** The state the uploaded cloud copy carries ("completed" for a full upload). */
    public String action;

    // Members of the older customer screens.
    public String phone1;
    public String phone2;
    public String phone3;
    public String address1;
    public String address2;

    public Customer() {
    }

    public Customer(long id, String name, String phone, String email, String note, String countryCode, String uid) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.note = note;
        this.countryCode = countryCode;
        this.uid = uid;
    }

    /** A customer not stored yet (no id). */
    public Customer(String name, String phone, String email, String note, String countryCode, String uid) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.note = note;
        this.countryCode = countryCode;
        this.uid = uid;
    }

    public Customer(long id, String name, String phone1, String phone2, String phone3, String address1,
                    String address2, String email, String note, String countryCode, String uid) {
        this(id, name, phone1, email, note, countryCode, uid);
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.phone3 = phone3;
        this.address1 = address1;
        this.address2 = address2;
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getName() { return name; }

    public String getPhone() { return phone; }

    public String getEmail() { return email; }

    public String getNote() { return note; }

    public String getCountryCode() { return countryCode; }

    @Override
    public String toString() {
        return name;
    }

    /** An address of a customer (CUSTOMER_ADDRESS): type (home, business, ...), title, text, phone. */
    public static class CustomerAddress implements Serializable {
        public long id;
        public long customerId;
        public String phone;
        public int addressType;
        public String addressTitle;
        public String address;
        public String addressDescription;
        public String countryCode;
        /** Dialling code without "+", and the map position picked for the address. */
        public String countryCodeNumeric;
        public double latitude;
        public double longitude;

        public CustomerAddress() {
        }

        public CustomerAddress(long id, long customerId, String phone, int addressType, String addressTitle,
                               String address, String addressDescription, String countryCode) {
            this.id = id;
            this.customerId = customerId;
            this.phone = phone;
            this.addressType = addressType;
            this.addressTitle = addressTitle;
            this.address = address;
            this.addressDescription = addressDescription;
            this.countryCode = countryCode;
        }

        public long getId() { return id; }

        public long getCustomerId() { return customerId; }

        public String getPhone() { return phone; }

        public int getAddressType() { return addressType; }

        public String getAddressTitle() { return addressTitle; }

        public String getAddress() { return address; }

        public String getAddressDescription() { return addressDescription; }

        public String getCountryCode() { return countryCode; }
    }
}
