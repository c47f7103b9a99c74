package com.fenmeria.adminObservers;

import com.fenmeria.model.PaymentPackage;

/**
 * Told when a payment package is chosen to be bought (action: the package id of its buy button).
 */
public interface AdminPaymentObserver {

    void onDataChanged(PaymentPackage paymentPackage, String action);
}
