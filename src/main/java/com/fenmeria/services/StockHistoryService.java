package com.fenmeria.services;

import com.fenmeria.model.StockHistoryModel;

import java.util.ArrayList;

public interface StockHistoryService {

    long insert(StockHistoryModel history);

    long insert(StockHistoryModel history, int action);

    ArrayList<StockHistoryModel> getStockHistoryList(long mealId);

    void deleteWithID(long id, int action);

    void deleteAllStokHistories();
}
