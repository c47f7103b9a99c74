package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.StockHistoryDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.StockHistoryModel;

import java.util.ArrayList;

public class StockHistoryServiceImpl implements StockHistoryService {

    public final StockHistoryDaoImpl stockHistoryDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public StockHistoryServiceImpl(StockHistoryDaoImpl stockHistoryDao, CloudOperationDaoImpl cloudOperationDao) {
        this.stockHistoryDao = stockHistoryDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public long insert(StockHistoryModel history) {
        return insert(history, Constants.DataOperationAction.LOCALDB.getAction());
    }

    @Override
    public long insert(StockHistoryModel history, int action) {
        long id = stockHistoryDao.insert(history);
        cloudOperationDao.record(action, Constants.TableName.STOCK_HISTORY.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    public ArrayList<StockHistoryModel> getStockHistoryList() {
        return stockHistoryDao.getStockHistoryList();
    }

    @Override
    public ArrayList<StockHistoryModel> getStockHistoryList(long mealId) {
        return stockHistoryDao.getStockHistoryList(mealId);
    }

    @Override
    public void deleteWithID(long id, int action) {
        stockHistoryDao.delete("ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(action, Constants.TableName.STOCK_HISTORY.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void deleteAllStokHistories() {
        stockHistoryDao.delete(null, null);
    }
}
