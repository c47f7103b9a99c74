package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A payment for a package as stored in the cloud: the package, purchase and expiry dates (as text,
 * and parsed), the virtual POS order id, whether it is active, the price paid, its type, status,
 * refreshed months and state, and the buyer's billing and card details.
 */
public class FirebaseModelPayment implements Serializable {

    public String packageName;
    public String purcDate;
    public String expDate;
    public Date purchasedDate;
    public Date endDate;
    public String virtualPosOrderId;
    public int active;
    public double paidPrice;
    public int type;
    public String status;
    public int refreshedMonths;
    public int state;
    public String userId;
    public String name;
    public String email;
    public String address;
    public String iban;
    public String imei;
    public String supportID;
    public String taxOffice;
    public String taxNumber;
    public String token;
    public String cardToken;
    public String cardUserKey;
    public String createDate;
    public String amount;
    public String packageType;
    public String paidCurrency;

    public FirebaseModelPayment() {
    }

    public FirebaseModelPayment(String packageName, Date purchasedDate, Date endDate, String virtualPosOrderId,
                                int active, double paidPrice, int type, String status, int refreshedMonths, int state) {
        this.packageName = packageName;
        this.purchasedDate = purchasedDate;
        this.endDate = endDate;
        this.virtualPosOrderId = virtualPosOrderId;
        this.active = active;
        this.paidPrice = paidPrice;
        this.type = type;
        this.status = status;
        this.refreshedMonths = refreshedMonths;
        this.state = state;
    }

    public String getPackageName() { return packageName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getPurcDate() { return purcDate; }

    public void setPurcDate(String purcDate) { this.purcDate = purcDate; }

    public String getExpDate() { return expDate; }

    public void setExpDate(String expDate) { this.expDate = expDate; }

    public Date getPurchasedDate() { return purchasedDate; }

    public void setPurchasedDate(Date purchasedDate) { this.purchasedDate = purchasedDate; }

    public Date getEndDate() { return endDate; }

    public void setEndDate(Date endDate) { this.endDate = endDate; }

    public String getVirtualPosOrderId() { return virtualPosOrderId; }

    public void setVirtualPosOrderId(String virtualPosOrderId) { this.virtualPosOrderId = virtualPosOrderId; }

    public int getActive() { return active; }

    public void setActive(int active) { this.active = active; }

    public double getPaidPrice() { return paidPrice; }

    public void setPaidPrice(double paidPrice) { this.paidPrice = paidPrice; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public int getRefreshedMonths() { return refreshedMonths; }

    public void setRefreshedMonths(int refreshedMonths) { this.refreshedMonths = refreshedMonths; }

    public int getState() { return state; }

    public void setState(int state) { this.state = state; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getIban() { return iban; }

    public void setIban(String iban) { this.iban = iban; }

    public String getImei() { return imei; }

    public void setImei(String imei) { this.imei = imei; }

    public String getSupportID() { return supportID; }

    public void setSupportID(String supportID) { this.supportID = supportID; }

    public String getTaxOffice() { return taxOffice; }

    public void setTaxOffice(String taxOffice) { this.taxOffice = taxOffice; }

    public String getTaxNumber() { return taxNumber; }

    public void setTaxNumber(String taxNumber) { this.taxNumber = taxNumber; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getCardToken() { return cardToken; }

    public void setCardToken(String cardToken) { this.cardToken = cardToken; }

    public String getCardUserKey() { return cardUserKey; }

    public void setCardUserKey(String cardUserKey) { this.cardUserKey = cardUserKey; }

    public String getCreateDate() { return createDate; }

    public void setCreateDate(String createDate) { this.createDate = createDate; }

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }

    public String getPackageType() { return packageType; }

    public void setPackageType(String packageType) { this.packageType = packageType; }

    public String getPaidCurrency() { return paidCurrency; }

    public void setPaidCurrency(String paidCurrency) { this.paidCurrency = paidCurrency; }
}
