package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An expense (EXPENSES): name, amount, date, note, its type (name and Constants.ExpenseTypes code),
 * whether it is paid (Constants.ExpensePaymentStatus index) and whether its reminder was shown.
 */
public class Expense implements Serializable {

    public long id;
    public String name;
    public double amount;
    public Date date;
    public String note;
    public String type;
    public int typecode;
    public int paymentStatus;
    public int notificationStatus;

    public Expense() {
    }

    public Expense(long id, String name, double amount, Date date, String note, String type, int typecode) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.date = date;
        this.note = note;
        this.type = type;
        this.typecode = typecode;
    }

    public long getId() { return id; }

    public String getName() { return name; }

    public double getAmount() { return amount; }

    public Date getDate() { return date; }

    public String getNote() { return note; }

    public String getType() { return type; }

    public int getPaymentStatus() { return paymentStatus; }
}
