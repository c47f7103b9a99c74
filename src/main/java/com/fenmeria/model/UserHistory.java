package com.fenmeria.model;

import java.io.Serializable;

/** A user as they were when an order was taken (USER_HISTORY). */
public class UserHistory implements Serializable {

    public long historyId;
    public long userId;
    public String userName;
    public int roleCode;
    public String mail;

    public UserHistory(long historyId, long userId, String userName, int roleCode, String mail) {
        this.historyId = historyId;
        this.userId = userId;
        this.userName = userName;
        this.roleCode = roleCode;
        this.mail = mail;
    }

    public long getHistoryId() { return historyId; }

    public long getUserId() { return userId; }

    public String getUserName() { return userName; }

    public int getRoleCode() { return roleCode; }

    public String getMail() { return mail; }
}
