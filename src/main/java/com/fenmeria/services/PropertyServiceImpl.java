package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.PropertyDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;

import java.util.ArrayList;

public class PropertyServiceImpl implements PropertyService {

    public final PropertyDaoImpl propertyDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public PropertyServiceImpl(PropertyDaoImpl propertyDao, CloudOperationDaoImpl cloudOperationDao) {
        this.propertyDao = propertyDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public ArrayList<Property> getPropList(long mealId) {
        return propertyDao.query("MEAL_ID=?", new String[]{String.valueOf(mealId)});
    }

    @Override
    public ArrayList<Property> getPropList() {
        return propertyDao.query(null, null);
    }

    public Property getProperty(long id) {
        ArrayList<Property> list = propertyDao.query("ID=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public Property getPropertyWithName(long mealId, String propName) {
        ArrayList<Property> list = propertyDao.query("MEAL_ID=? AND PROPERTY_NAME=?", new String[]{String.valueOf(mealId), propName});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public PropertyItem getPropItem(long id) {
        ArrayList<PropertyItem> list = propertyDao.queryItems("ID=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<PropertyItem> getPropertyItemList(long mealId) {
        return propertyDao.queryItems("MEAL_ID=?", new String[]{String.valueOf(mealId)});
    }

    @Override
    public long create(Property property) {
        return insert(property);
    }

    @Override
    public long insert(Property property) {
        long id = propertyDao.insert(property);
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.PROPERTY.getDescription(), id,
                Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public void update(Property property) {
        propertyDao.update(property);
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.PROPERTY.getDescription(), property.getId(),
                Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void delete(long id) {
        propertyDao.delete("ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.PROPERTY.getDescription(), id,
                Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void deleteWitMealId(long mealId) {
        propertyDao.delete("MEAL_ID=?", new String[]{String.valueOf(mealId)});
    }

    @Override
    public void deleteAllProperties() {
        propertyDao.delete(null, null);
    }
}
