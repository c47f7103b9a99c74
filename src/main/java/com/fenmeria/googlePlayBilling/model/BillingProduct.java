package com.fenmeria.googlePlayBilling.model;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * One offer of a Play subscription product: the product's details, the index of the offer within
 * them, the purchases the store reports for the product and the account mail they were made with.
 */
public class BillingProduct {

    public ProductDetails productDetails;
    public int offerIndexId;
    public List<Purchase> productPurchaseList;
    public String purchasedEmail;

    public BillingProduct(ProductDetails productDetails, int offerIndexId, List<Purchase> productPurchaseList, String purchasedEmail) {
        this.productDetails = productDetails;
        this.offerIndexId = offerIndexId;
        this.productPurchaseList = productPurchaseList;
        this.purchasedEmail = purchasedEmail;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public int getOfferIndexId() {
        return offerIndexId;
    }
}
