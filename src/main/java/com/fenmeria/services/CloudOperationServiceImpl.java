package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;

import java.util.ArrayList;

public class CloudOperationServiceImpl implements CloudOperationService {

    public final CloudOperationDaoImpl cloudOperationDao;

    public CloudOperationServiceImpl(CloudOperationDaoImpl cloudOperationDao) {
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public long insert(CloudOperation cloudOperation) {
        return cloudOperationDao.insert(cloudOperation);
    }

    /** Sets the operation's state; count is the number of the batch's items sent so far. */
    @Override
    public void updateCloudOperation(long id, String state, int count) {
        cloudOperationDao.updateState(id, state);
    }

    @Override
    public ArrayList<CloudOperation> getNotFinishedCloudOperationList(int state) {
        return cloudOperationDao.getListWithState(state);
    }

    @Override
    public ArrayList<CloudOperation> getLastCloudOperationOfTableItem(String tableName, int itemId) {
        return cloudOperationDao.getListOfTableItem(tableName, itemId);
    }

    @Override
    public void deleteAllCloudOps() {
        cloudOperationDao.deleteAll();
    }

    /** True while a request about the order (and the table, or -1 for any) waits for its answer. */
    public boolean isRequestPending(long orderId, long tableId) {
        if (tableId == -1) {
            return cloudOperationDao.countPendingRequests("OP_ID1=?", new String[]{String.valueOf(orderId)}) > 0;
        }
        return cloudOperationDao.countPendingRequests("OP_ID1=? AND OP_ID2=?", new String[]{String.valueOf(orderId), String.valueOf(tableId)}) > 0;
    }

    @Override
    public boolean isRequestPendingWithAction(long orderId, long tableId, int requestType) {
        return cloudOperationDao.countPendingRequests("OP_ID1=? AND OP_ID2=? AND OPERATION_TYPE=?",
                new String[]{String.valueOf(orderId), String.valueOf(tableId), String.valueOf(requestType)}) > 0;
    }

    /** Asks the other devices to take over the kitchen state of the whole order. */
    public long addKitchenUpdateAllSyncRequest(long orderId, long timeMillis) {
        return cloudOperationDao.insertRequest(orderId, -1, Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode(), timeMillis);
    }

    /** Asks the other devices to take over the kitchen state of one item of the order. */
    public long addKitchenUpdateSingleSyncRequest(long orderId, long orderSequenceId, int orderMealId, long timeMillis) {
        return cloudOperationDao.insertRequest(orderId, orderMealId, Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode(), timeMillis);
    }
}
