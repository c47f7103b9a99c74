package com.fenmeria.googlePlayBilling.model;

/**
 * The answer of one billing step: whether an error occurred, the step's result (a Boolean for the
 * connection, a list of BillingProduct for a product query) and the store's message.
 */
public class BillingResponse {

    public Boolean errorOccured;
    public Object result;
    public String message;

    public BillingResponse(Boolean errorOccured, Object result, String message) {
        this.errorOccured = errorOccured;
        this.result = result;
        this.message = message;
    }
}
