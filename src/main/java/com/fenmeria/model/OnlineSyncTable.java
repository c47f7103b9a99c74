package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/** When a table was last synchronised with the online order system. */
public class OnlineSyncTable implements Serializable {

    public long id;
    public String tableName;
    public Date updateTime;

    public OnlineSyncTable(long id, String tableName, Date updateTime) {
        this.id = id;
        this.tableName = tableName;
        this.updateTime = updateTime;
    }

    public long getId() { return id; }

    public String getTableName() { return tableName; }

    public Date getUpdateTime() { return updateTime; }
}
