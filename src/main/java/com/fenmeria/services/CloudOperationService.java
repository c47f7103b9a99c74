package com.fenmeria.services;

import com.fenmeria.model.CloudOperation;

import java.util.ArrayList;

public interface CloudOperationService {

    long insert(CloudOperation cloudOperation);

    void updateCloudOperation(long id, String state, int count);

    ArrayList<CloudOperation> getNotFinishedCloudOperationList(int state);

    ArrayList<CloudOperation> getLastCloudOperationOfTableItem(String tableName, int itemId);

    void deleteAllCloudOps();

    boolean isRequestPending(long orderId, long tableId);

    boolean isRequestPendingWithAction(long orderId, long tableId, int requestType);
}
