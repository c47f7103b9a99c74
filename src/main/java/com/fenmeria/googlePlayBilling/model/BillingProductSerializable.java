package com.fenmeria.googlePlayBilling.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Carries a product list to a screen's handler inside a Bundle. */
public class BillingProductSerializable implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<BillingProduct> billingProductList;
}
