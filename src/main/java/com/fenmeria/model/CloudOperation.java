package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A change waiting to be sent to the cloud (CLOUD_OPERATIONS): which table and item, what kind of
 * operation (Constants.CloudOperationType), its state (Constants.CloudOperationState) and when.
 */
public class CloudOperation implements Serializable {

    public long id;
    public String tableName;
    public long itemId;
    public int operationType;
    public int operationState;
    public Date operationTime;
    public long operationTimeMillis;
    /** Set while the operation is being sent with the queue. */
    public Boolean isSyncing = false;

    public CloudOperation(long id, String tableName, long itemId, int operationType, int operationState,
                          Date operationTime, long operationTimeMillis) {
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
