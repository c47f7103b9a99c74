package com.fenmeria.services;

import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.TableModel;

import java.util.ArrayList;

public interface TableService {

    ArrayList<TableModel> getTableList();

    ArrayList<TableModel> getTableList(int categoryId);

    TableModel getTable(long tableId);

    TableModel getTable(int tableId);

    long insert(TableModel table, int action);

    void update(TableModel table, int action);

    void updateinAdmin(TableModel table, int action);

    void delete(long tableId, int action);

    void deleteAllTable();

    void changeTable(TableModel from, TableModel to);

    long getActiveTableCount();

    int getStatusCode(String statusDescription);

    long getMaxTableHistroyId(long tableId);

    MealTableHistory getTableHistoryWithHID(long historyId);

    MealTableHistory getLastTableDataFromHistory(long tableId);

    long insertTableHistory(MealTableHistory history);
}
