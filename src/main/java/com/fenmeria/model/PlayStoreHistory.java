package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A Play Store product as offered and bought: its id (itemName), title, prices and currency, free
 * trial days, and whether (purchasedStatus 1) and when it was bought.
 */
public class PlayStoreHistory implements Serializable {

    public long id;
    public String itemName;
    public String itemTitle;
    public double itemPrice;
    public double proPrice;
    public String currency;
    public int freeTrialDay;
    public Date purchasedDate;
    public int purchasedStatus;

    public PlayStoreHistory(String itemName) {
        this.itemName = itemName;
    }

    public void setId(long id) { this.id = id; }

    public String getItemName() { return itemName; }

    public Date getPurchasedDate() { return purchasedDate; }

    public void setPurchasedDate(Date purchasedDate) { this.purchasedDate = purchasedDate; }

    public int getPurchasedStatus() { return purchasedStatus; }

    public void setPurchasedStatus(int purchasedStatus) { this.purchasedStatus = purchasedStatus; }
}
