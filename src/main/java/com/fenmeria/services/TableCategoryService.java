package com.fenmeria.services;

import com.fenmeria.model.TableCategory;

import java.util.ArrayList;
import java.util.List;

public interface TableCategoryService {

    ArrayList<TableCategory> getTableCategoryList();

    TableCategory getTableCategory(String name);

    TableCategory getTableCategory(int id);

    int getId(String name);

    String getTableCategoryName(long id);

    long insert(TableCategory category, int action);

    void update(TableCategory category, String newName, int action);

    void updateList(List<TableCategory> categories, int action);

    void delete(TableCategory category, int action);

    void delete(String name);

    void update(String name, String newName, int action);

    void delete(String name, int action);

    void deleteAllTableCategory();
}
