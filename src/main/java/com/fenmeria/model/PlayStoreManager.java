package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A Play Store subscription as the app keeps it (PLAY_SUBSCRIPTION_MANAGER): product id (sku),
 * type (Constants.SubscriptionType code), purchase and end dates, and the purchase's order id,
 * account and renewal. The subscription service calls sku and type subscriptionSku and
 * subscriptionType.
 */
public class PlayStoreManager implements Serializable {

    public long id;
    public String sku;
    public int type;
    public Date purchasedDate;
    public Date purchaseEndDate;
    public String email;
    public String orderId;
    public boolean autoRenewing;

    public PlayStoreManager() {
    }

    public void setId(long id) { this.id = id; }

    public String getSku() { return sku; }

    public void setSku(String sku) { this.sku = sku; }

    public String getSubscriptionSku() { return sku; }

    public void setSubscriptionSku(String sku) { this.sku = sku; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public void setSubscriptionType(int type) { this.type = type; }

    public Date getPurchasedDate() { return purchasedDate; }

    public void setPurchasedDate(Date purchasedDate) { this.purchasedDate = purchasedDate; }

    public Date getPurchaseEndDate() { return purchaseEndDate; }

    public void setPurchaseEndDate(Date purchaseEndDate) { this.purchaseEndDate = purchaseEndDate; }

    public void setEmail(String email) { this.email = email; }

    public void setOrderId(String orderId) { this.orderId = orderId; }

    public void setAutoRenewing(boolean autoRenewing) { this.autoRenewing = autoRenewing; }
}
