package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/** When a table was last synchronised (SYNC_TABLE). */
public class SyncTable implements Serializable {

    public long id;
    public String tableName;
    public Date updateTime;

    public SyncTable(long id, String tableName, Date updateTime) {
        this.id = id;
        this.tableName = tableName;
        this.updateTime = updateTime;
    }

    public void setId(long id) { this.id = id; }
}
