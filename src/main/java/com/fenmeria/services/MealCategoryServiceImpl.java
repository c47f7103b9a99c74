package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.MealCategoryDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealCategory;

import java.util.ArrayList;
import java.util.List;

public class MealCategoryServiceImpl implements MealCategoryService {

    public final MealCategoryDaoImpl mealCategoryDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public MealCategoryServiceImpl(MealCategoryDaoImpl mealCategoryDao, CloudOperationDaoImpl cloudOperationDao) {
        this.mealCategoryDao = mealCategoryDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public ArrayList<MealCategory> getMealCategoryList() {
        return mealCategoryDao.query(null, null);
    }

    @Override
    public MealCategory getMealCategory(String name) {
        return mealCategoryDao.getMealCategory(name);
    }

    @Override
    public MealCategory getMealCategoryWithId(long id) {
        return mealCategoryDao.getMealCategoryWithId(id);
    }

    /** The id of the category with that name, -1 when there is none. */
    @Override
    public int getId(String name) {
        MealCategory category = mealCategoryDao.getMealCategory(name);
        return category == null ? -1 : (int) category.getId();
    }

    @Override
    public String getName(long id) {
        MealCategory category = mealCategoryDao.getMealCategoryWithId(id);
        return category == null ? null : category.getCategoryName();
    }

    @Override
    public int getPos(String name) {
        MealCategory category = mealCategoryDao.getMealCategory(name);
        return category == null ? -1 : category.getCategoryPosition();
    }

    @Override
    public long create(MealCategory category) {
        return insert(category);
    }

    @Override
    public long insert(MealCategory category) {
        long id = mealCategoryDao.insert(category);
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.MEAL_CATEGORY.getDescription(), id,
                Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    public long insert(MealCategory category, int action) {
        long id = mealCategoryDao.insert(category);
        cloudOperationDao.record(action, Constants.TableName.MEAL_CATEGORY.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public void update(MealCategory category) {
        mealCategoryDao.update(category);
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.MEAL_CATEGORY.getDescription(), category.getId(),
                Constants.CloudOperationType.UPDATE.getCode());
    }

    /** Stores each category of the list, with its position as given. */
    @Override
    public void updateList(String tag, List<MealCategory> categories) {
        for (MealCategory category : categories) {
            update(category);
        }
    }

    @Override
    public void delete(int id) {
        mealCategoryDao.delete("ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.MEAL_CATEGORY.getDescription(), id,
                Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void delete(String name) {
        mealCategoryDao.delete("CATEGORY_NAME=?", new String[]{name});
    }

    /** Deletes the category by name and records the delete under the given action. */
    @Override
    public void delete(String name, int action) {
        MealCategory category = mealCategoryDao.getMealCategory(name);
        mealCategoryDao.delete("CATEGORY_NAME=?", new String[]{name});
        if (category != null)
            cloudOperationDao.record(action, Constants.TableName.MEAL_CATEGORY.getDescription(), category.getId(),
                    Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void deleteAllMealCategory() {
        mealCategoryDao.delete(null, null);
    }
}
