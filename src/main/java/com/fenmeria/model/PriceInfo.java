package com.fenmeria.model;

import java.io.Serializable;

/** A payment line of an order as shown and shared: the payment type's name and the amount. */
public class PriceInfo implements Serializable {

    public String paymentType;
    public double paymentAmount;

    public PriceInfo(String paymentType, double paymentAmount) {
        this.paymentType = paymentType;
        this.paymentAmount = paymentAmount;
    }

    public String getPaymentType() { return paymentType; }

    public double getPaymentAmount() { return paymentAmount; }
}
