package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.model.CloudOperation;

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
}
