package com.fenmeria.model;

import java.io.Serializable;

/**
 * A paid package offered in the payment screen (read from the cloud): its title, price and type
 * (the number of months it runs: 1, 3, 12, ...).
 */
public class PaymentPackage implements Serializable {

    public String title;
    public double price;
    public int type;

    public PaymentPackage() {
    }

    public PaymentPackage(String title, double price, int type) {
        this.title = title;
        this.price = price;
        this.type = type;
    }

    public double getPrice() { return price; }

    public void setPrice(double price) { this.price = price; }

    public int getType() { return type; }
}
