package com.fenmeria.services;

import com.fenmeria.dao.OnlineSyncTableDaoImpl;
import com.fenmeria.model.OnlineSyncTable;

import java.util.ArrayList;

public class OnlineSyncTableServiceImpl implements OnlineSyncTableService {

    public final OnlineSyncTableDaoImpl onlineSyncTableDao;

    public OnlineSyncTableServiceImpl(OnlineSyncTableDaoImpl onlineSyncTableDao) {
        this.onlineSyncTableDao = onlineSyncTableDao;
    }

    @Override
    public ArrayList<OnlineSyncTable> getSyncTableList() {
        return onlineSyncTableDao.getSyncTableList();
    }

    @Override
    public long insert(OnlineSyncTable syncTable) {
        return onlineSyncTableDao.insertOrUpdate(syncTable);
    }

    @Override
    public long insertOrUpdate(OnlineSyncTable syncTable) {
        return onlineSyncTableDao.insertOrUpdate(syncTable);
    }

    @Override
    public void deleteAllSynctables() {
        onlineSyncTableDao.deleteAll();
    }
}
