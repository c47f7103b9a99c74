package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.TableDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.TableCategory;

import java.util.ArrayList;
import java.util.List;

public class TableCategoryServiceImpl implements TableCategoryService {

    public final TableDaoImpl tableDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public TableCategoryServiceImpl(TableDaoImpl tableDao, CloudOperationDaoImpl cloudOperationDao) {
        this.tableDao = tableDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public ArrayList<TableCategory> getTableCategoryList() {
        return tableDao.queryCategories(null, null);
    }

    @Override
    public TableCategory getTableCategory(String name) {
        ArrayList<TableCategory> list = tableDao.queryCategories("NAME=?", new String[]{name});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public TableCategory getTableCategory(int id) {
        ArrayList<TableCategory> list = tableDao.queryCategories("ID=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The id of the category with that name, -1 when there is none. */
    @Override
    public int getId(String name) {
        TableCategory category = getTableCategory(name);
        return category == null ? -1 : (int) category.getTableCategoryId();
    }

    @Override
    public String getTableCategoryName(long id) {
        TableCategory category = getTableCategory((int) id);
        return category == null ? null : category.getTableCategoryName();
    }

    /** A new category goes after the existing ones. */
    @Override
    public long insert(TableCategory category, int action) {
        long id = tableDao.insertCategory(category, getTableCategoryList().size());
        cloudOperationDao.record(action, Constants.TableName.TABLECATEGORY.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public void update(TableCategory category, String newName, int action) {
        tableDao.updateCategory(category.getTableCategoryId(), newName, -1);
        cloudOperationDao.record(action, Constants.TableName.TABLECATEGORY.getDescription(), category.getTableCategoryId(),
                Constants.CloudOperationType.UPDATE.getCode());
    }

    /** Stores the categories' order as given by the list. */
    @Override
    public void updateList(List<TableCategory> categories, int action) {
        for (int i = 0; i < categories.size(); i++) {
            TableCategory category = categories.get(i);
            tableDao.updateCategory(category.getTableCategoryId(), category.getTableCategoryName(), i);
            cloudOperationDao.record(action, Constants.TableName.TABLECATEGORY.getDescription(), category.getTableCategoryId(),
                    Constants.CloudOperationType.UPDATE.getCode());
        }
    }

    @Override
    public void delete(TableCategory category, int action) {
        tableDao.deleteCategory("ID=?", new String[]{String.valueOf(category.getTableCategoryId())});
        cloudOperationDao.record(action, Constants.TableName.TABLECATEGORY.getDescription(), category.getTableCategoryId(),
                Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void delete(String name) {
        tableDao.deleteCategory("NAME=?", new String[]{name});
    }

    /** The category with this name (the table screen's selection) is renamed. */
    @Override
    public void update(String name, String newName, int action) {
        for (TableCategory category : getTableCategoryList()) {
            if (category.getTableCategoryName().equals(name)) {
                update(category, newName, action);
                return;
            }
        }
    }

    /** The category with this name (the table screen's selection) is deleted. */
    @Override
    public void delete(String name, int action) {
        for (TableCategory category : getTableCategoryList()) {
            if (category.getTableCategoryName().equals(name)) {
                delete(category, action);
                return;
            }
        }
    }

    @Override
    public void deleteAllTableCategory() {
        tableDao.deleteCategory(null, null);
    }
}
