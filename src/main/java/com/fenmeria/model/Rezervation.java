package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A table reservation (REZERVATION): the customer (history row hid), the table (history row thid),
 * a note and the date. The reservation screens also carry the customer and table ids and the
 * shared table's name and mail.
 */
public class Rezervation implements Serializable {

    public long id;
    public long hid;
    public long thid;
    public String note;
    public Date date;
    public long customerId;
    public long tableId;
    public String commonTableName;
    public String commonTableEmail;

    public Rezervation() {
    }

    public Rezervation(long id, long hid, long thid, String note, Date date) {
        this.id = id;
        this.hid = hid;
        this.thid = thid;
        this.note = note;
        this.date = date;
    }

    public long getId() { return id; }

    public long getHid() { return hid; }

    public void setHid(long hid) { this.hid = hid; }

    public long getThid() { return thid; }

    public void setThid(long thid) { this.thid = thid; }

    /** The customer history row (hid). */
    public long getCustomerHistoryId() { return hid; }

    /** The table history row (thid). */
    public long getTableHistoryId() { return thid; }

    public String getNote() { return note; }

    public Date getDate() { return date; }

    public void setDate(Date date) { this.date = date; }

    public long getCustomerId() { return customerId; }

    public void setCustomerId(long customerId) { this.customerId = customerId; }

    public long getTableId() { return tableId; }

    public void setCommonTableName(String commonTableName) { this.commonTableName = commonTableName; }

    public void setCommonTableEmail(String commonTableEmail) { this.commonTableEmail = commonTableEmail; }
}
