package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.MealDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;

import java.util.ArrayList;

public class MealServiceImpl implements MealService {

    public final MealDaoImpl mealDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public MealServiceImpl(MealDaoImpl mealDao, CloudOperationDaoImpl cloudOperationDao) {
        this.mealDao = mealDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public Meal getMeal(long id) {
        return mealDao.getMeal(id);
    }

    @Override
    public Meal getMeal(int id) {
        return mealDao.getMeal(id);
    }

    @Override
    public ArrayList<Meal> getMealList() {
        return mealDao.query(null, null, null);
    }

    @Override
    public ArrayList<Meal> getMealList(int categoryId) {
        return mealDao.query("M.CATEGORY_ID=?", new String[]{String.valueOf(categoryId)}, null);
    }

    /** One page of a category's meals: count meals from startIndex on. */
    @Override
    public ArrayList<Meal> getMealList(int startIndex, int count, int categoryId) {
        return mealDao.query("M.CATEGORY_ID=?", new String[]{String.valueOf(categoryId), String.valueOf(count), String.valueOf(startIndex)}, "? OFFSET ?");
    }

    @Override
    public ArrayList<Meal> getMealListCloud() {
        return getMealList();
    }

    @Override
    public Meal getMealFromBarcode(String barcode) {
        ArrayList<Meal> list = mealDao.query("M.BARCODE=?", new String[]{barcode}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Meals whose barcode ("Barcode") or name (any other type) contains the text. */
    @Override
    public ArrayList<Meal> getMealFromSearch(String text, String searchType) {
        String column = "Barcode".equals(searchType) ? "M.BARCODE" : "M.MEAL_NAME";
        return mealDao.query(column + " LIKE ?", new String[]{"%" + text + "%"}, null);
    }

    /** Meals whose stock is followed (stock alert on). */
    @Override
    public ArrayList<Meal> getStockMealList() {
        return mealDao.query("M.STOCK_ALERT=1", null, null);
    }

    @Override
    public long getTableSize() {
        return mealDao.count(null, null);
    }

    public long getTableSizeByCategory(int categoryId) {
        return mealDao.count("CATEGORY_ID=?", new String[]{String.valueOf(categoryId)});
    }

    @Override
    public String getMealName(long id) {
        Meal meal = mealDao.getMeal(id);
        return meal == null ? null : meal.getMealName();
    }

    @Override
    public double getMealPrice(long id) {
        Meal meal = mealDao.getMeal(id);
        return meal == null ? 0 : meal.getPrice();
    }

    /** Inserts the meal with its first history row, and queues it for the cloud. */
    @Override
    public long insert(Meal meal) {
        long id = mealDao.insert(meal);
        mealDao.addHistory(meal);
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.MEAL.getDescription(), id,
                Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    public long insert(Meal meal, int action) {
        long id = mealDao.insert(meal);
        mealDao.addHistory(meal);
        cloudOperationDao.record(action, Constants.TableName.MEAL.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    /** Stores the meal and a new history row, so orders taken from now on keep the new prices. */
    @Override
    public void update(Meal meal) {
        update(meal, Constants.DataOperationAction.LOCALDB.getAction());
    }

    @Override
    public void update(Meal meal, int action) {
        mealDao.update(meal);
        mealDao.addHistory(meal);
        cloudOperationDao.record(action, Constants.TableName.MEAL.getDescription(), meal.getId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void updateStockInfo(Meal meal, int action) {
        mealDao.updateStock(meal.getId(), meal.getStockNumber());
        cloudOperationDao.record(action, Constants.TableName.MEAL.getDescription(), meal.getId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void delete(long id) {
        delete(id, Constants.DataOperationAction.LOCALDB.getAction());
    }

    public void delete(long id, int action) {
        mealDao.delete(id);
        cloudOperationDao.record(action, Constants.TableName.MEAL.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    public void deleteAllMeals() {
        mealDao.deleteAllMeals();
    }

    public void deleteAllHistories() {
        mealDao.deleteAllHistories();
    }

    public ArrayList<Meal.MealImage> getMealImageList(long mealId) {
        return mealDao.getMealImageList(mealId);
    }

    @Override
    public MealHistory getMealFromHistory(long mealId, long historyId) {
        return mealDao.getMealFromHistory(mealId, historyId);
    }

    public MealHistory getLastMealFromHistory(long mealId) {
        return mealDao.getLastMealFromHistory(mealId);
    }

    @Override
    public long getMaxMealHistroyId(long mealId) {
        return mealDao.getMaxMealHistroyId(mealId);
    }

    public long insertMealHistory(MealHistory history) {
        return mealDao.insertMealHistory(history);
    }

    public void addProperty(Property property) {
        mealDao.addProperty(property);
    }

    public void addPropertyItem(PropertyItem item) {
        mealDao.addPropertyItem(item);
    }

    @Override
    public MealDaoImpl getMealDao() {
        return mealDao;
    }
}
