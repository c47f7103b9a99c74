package com.fenmeria.services;

import com.fenmeria.dao.SyncTableDao;
import com.fenmeria.model.AppData;
import com.fenmeria.model.SyncTable;

import javax.inject.Inject;

/**
 * Thin pass-through that forwards both methods to a SyncTableDao taken from the application's
 * Dagger component when the object is built.
 */
public class SyncTableServiceImpl implements SyncTableService{

    @Inject
    public SyncTableDao syncTableDao;

    public SyncTableServiceImpl() {

        // AppData.dagger2Application must already be set when this constructor runs, or the lookup
        // throws a NullPointerException.
        syncTableDao = AppData.dagger2Application.getComponent().getSyncTableDao();
    }

    @Override
    public SyncTable getSyncTable(String name) {
        return syncTableDao.getSyncTable(name);
    }

    @Override
    public void update(SyncTable syncTable) {
        syncTableDao.update(syncTable);
    }
}
