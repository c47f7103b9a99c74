package com.fenmeria.model;

import java.util.Date;

/**
 * One change of the local database waiting to be sent to the cloud: which row of which table,
 * what kind of change, and its state. Written by the data helper while the model classes were
 * missing; the smallest form its callers use.
 */
public class CloudOperation {

    public long id;

    public String tableName;

    public long itemId;

    public int operationType;

    public int operationState;

    public Date operationTime;

    public long operationTimeMillis;

    public CloudOperation() {
    }

    public CloudOperation(long id, String tableName, long itemId, int operationType, int operationState, Date operationTime, long operationTimeMillis) {
        this.id = id;
        this.tableName = tableName;
        this.itemId = itemId;
        this.operationType = operationType;
        this.operationState = operationState;
        this.operationTime = operationTime;
        this.operationTimeMillis = operationTimeMillis;
    }

    public long getId() { return id; }

    public String getTableName() { return tableName; }

    public long getItemId() { return itemId; }

    public int getOperationType() { return operationType; }

    public int getOperationState() { return operationState; }

    public Date getOperationTime() { return operationTime; }

    public long getOperationTimeMillis() { return operationTimeMillis; }
}
