package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.TableDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.TableModel;

import java.util.ArrayList;

public class TableServiceImpl implements TableService {

    public final TableDaoImpl tableDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public TableServiceImpl(TableDaoImpl tableDao, CloudOperationDaoImpl cloudOperationDao) {
        this.tableDao = tableDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public ArrayList<TableModel> getTableList() {
        return tableDao.query(null, null);
    }

    @Override
    public ArrayList<TableModel> getTableList(int categoryId) {
        return tableDao.query("CATEGORY_ID=?", new String[]{String.valueOf(categoryId)});
    }

    @Override
    public TableModel getTable(long tableId) {
        ArrayList<TableModel> list = tableDao.query("ID=?", new String[]{String.valueOf(tableId)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public TableModel getTable(int tableId) {
        return getTable((long) tableId);
    }

    private void addHistory(TableModel table) {
        tableDao.insertTableHistory(new MealTableHistory(0, table.getTableId(), table.getTableName(), table.getTableordertype()));
    }

    /** Inserts the table with its first history row; orders refer to the history row. */
    @Override
    public long insert(TableModel table, int action) {
        long id = tableDao.insert(table);
        table.setTableId(id);
        addHistory(table);
        cloudOperationDao.record(action, Constants.TableName.MEALTABLE.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public void update(TableModel table, int action) {
        tableDao.update(table);
        cloudOperationDao.record(action, Constants.TableName.MEALTABLE.getDescription(), table.getTableId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    /** An edit of name or detail: stored with a new history row, so later orders show the new name. */
    @Override
    public void updateinAdmin(TableModel table, int action) {
        tableDao.update(table);
        addHistory(table);
        cloudOperationDao.record(action, Constants.TableName.MEALTABLE.getDescription(), table.getTableId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void delete(long tableId, int action) {
        tableDao.delete("ID=?", new String[]{String.valueOf(tableId)});
        cloudOperationDao.record(action, Constants.TableName.MEALTABLE.getDescription(), tableId, Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void deleteAllTable() {
        tableDao.delete(null, null);
    }

    /**
     * Moves the open order of one table to another: the target takes the order and the status,
     * the source becomes empty.
     */
    @Override
    public void changeTable(TableModel from, TableModel to) {
        to.setOrderId(from.getOrderId());
        to.setStatusCode(from.getStatusCode());
        from.setOrderId(-1L);
        from.setStatusCode(Constants.MealTableStatusCode.EMPTY.getCode());
        update(to, Constants.DataOperationAction.LOCALDB.getAction());
        update(from, Constants.DataOperationAction.LOCALDB.getAction());
    }

    /** Tables that are not empty. */
    @Override
    public long getActiveTableCount() {
        return tableDao.count("STATUS_CODE<>?", new String[]{String.valueOf(Constants.MealTableStatusCode.EMPTY.getCode())});
    }

    /** The stored code of a table status given by its description; -1 for an unknown one. */
    @Override
    public int getStatusCode(String statusDescription) {
        for (Constants.MealTableStatus status : Constants.MealTableStatus.values()) {
            if (status.getDescription().equals(statusDescription))
                return Constants.MealTableStatusCode.valueOf(status.name()).getCode();
        }
        return -1;
    }

    @Override
    public long getMaxTableHistroyId(long tableId) {
        return tableDao.getMaxTableHistroyId(tableId);
    }

    @Override
    public MealTableHistory getTableHistoryWithHID(long historyId) {
        return tableDao.queryHistory("HID=?", new String[]{String.valueOf(historyId)});
    }

    @Override
    public MealTableHistory getLastTableDataFromHistory(long tableId) {
        return tableDao.queryHistory("ID=?", new String[]{String.valueOf(tableId)});
    }

    @Override
    public long insertTableHistory(MealTableHistory history) {
        return tableDao.insertTableHistory(history);
    }
}
