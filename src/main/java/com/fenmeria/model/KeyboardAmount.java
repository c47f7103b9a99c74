package com.fenmeria.model;

/** The amount of one quick cash button of the payment keyboard (a KEYBOARD_AMOUNT row). */
public class KeyboardAmount {

    private long id;
    private int amount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
