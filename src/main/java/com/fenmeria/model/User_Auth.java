package com.fenmeria.model;

import java.io.Serializable;

/** One authorization of a user (USER_AUTHORIZATIONS): a Constants.UserAuthorizations code, on or off. */
public class User_Auth implements Serializable {

    public long id;
    public long userId;
    public int authCode;
    public int isEnabled;

    public User_Auth() {
    }

    public User_Auth(long id, long userId, int authCode, int isEnabled) {
        this.id = id;
        this.userId = userId;
        this.authCode = authCode;
        this.isEnabled = isEnabled;
    }

    public long getId() { return id; }

    public long getUserId() { return userId; }

    public int getAuthCode() { return authCode; }

    public int getEnabled() { return isEnabled; }

    public void setEnabled(int isEnabled) { this.isEnabled = isEnabled; }
}
