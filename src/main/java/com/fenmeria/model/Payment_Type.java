package com.fenmeria.model;

import java.io.Serializable;

/** A payment type offered at the cash register (PAYMENT_TYPE): its code, name and whether it is on. */
public class Payment_Type implements Serializable {

    public long id;
    public String name;
    public int isEnabled;
    /** 1 when the type is offered for online orders too (the default, as in the table). */
    public int onlineEnabled = 1;

    public Payment_Type() {
    }

    public long getId() { return id; }

    public String getName() { return name; }

    public int getEnabled() { return isEnabled; }

    public int getOnlineEnabled() { return onlineEnabled; }

    public void setOnlineEnabled(int onlineEnabled) { this.onlineEnabled = onlineEnabled; }

    @Override
    public String toString() {
        return name;
    }
}
