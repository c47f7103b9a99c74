package com.fenmeria.model;

import java.io.Serializable;

/**
 * A debt record of the account (DEBT, and Debts/ in the remote database): amount, start and
 * expiry dates as "yyyy/MM/dd HH:mm:ss" text, and state (0: in debt, 1: paid).
 */
public class DebtModel implements Serializable {
    private int id;
    private double amount;
    private String startDate;
    private String expireDate;
    private int state;

    public DebtModel() {
    }

    public DebtModel(int id, double amount, String startDate, String expireDate, int state) {
        this.id = id;
        this.amount = amount;
        this.startDate = startDate;
        this.expireDate = expireDate;
        this.state = state;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public double getAmount() { return amount; }

    public void setAmount(double amount) { this.amount = amount; }

    public String getStartDate() { return startDate; }

    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getExpireDate() { return expireDate; }

    public void setExpireDate(String expireDate) { this.expireDate = expireDate; }

    public int getState() { return state; }

    public void setState(int state) { this.state = state; }
}
