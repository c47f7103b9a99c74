package com.fenmeria.model;

import java.io.Serializable;

/**
 * Which subscription licenses a user (USER_LICENSE): the user, their role, the subscription's sku
 * and whether the license is active.
 */
public class UserLicense implements Serializable {

    public long id;
    public long userId;
    public String userName;
    public int userRoleCode;
    public String subscriptionManagerSku;
    public int licenseActive;

    public UserLicense(long id, long userId, String userName, int userRoleCode, String subscriptionManagerSku, int licenseActive) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.userRoleCode = userRoleCode;
        this.subscriptionManagerSku = subscriptionManagerSku;
        this.licenseActive = licenseActive;
    }

    public long getId() { return id; }

    public long getUserId() { return userId; }

    public String getUserName() { return userName; }

    public int getUserRoleCode() { return userRoleCode; }

    public String getSubscriptionManagerSku() { return subscriptionManagerSku; }

    public int getLicenseActive() { return licenseActive; }
}
