package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.UnitTypeDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.UnitType;

import java.util.ArrayList;

public class UnitTypeServiceImpl implements UnitTypeService {

    public final UnitTypeDaoImpl unitTypeDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public UnitTypeServiceImpl(UnitTypeDaoImpl unitTypeDao, CloudOperationDaoImpl cloudOperationDao) {
        this.unitTypeDao = unitTypeDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public ArrayList<UnitType> getunitTypeList() {
        return unitTypeDao.query(null, null);
    }

    @Override
    public UnitType getUnitType(String name) {
        ArrayList<UnitType> list = unitTypeDao.query("NAME=?", new String[]{name});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public String getName(long id) {
        ArrayList<UnitType> list = unitTypeDao.query("ID=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0).getName();
    }

    @Override
    public long create(UnitType unitType) {
        return insert(unitType, Constants.DataOperationAction.LOCALDB.getAction());
    }

    @Override
    public long insert(UnitType unitType, int action) {
        long id = unitTypeDao.insert(unitType);
        cloudOperationDao.record(action, Constants.TableName.UNIT_TYPE.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public void update(UnitType unitType) {
        unitTypeDao.updateName(unitType.getId(), unitType.getName());
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.UNIT_TYPE.getDescription(), unitType.getId(),
                Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void update(String oldName, String newName, int action) {
        long id = unitTypeDao.getId(oldName);
        unitTypeDao.updateName(id, newName);
        cloudOperationDao.record(action, Constants.TableName.UNIT_TYPE.getDescription(), id, Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void delete(long id) {
        unitTypeDao.delete(id);
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.UNIT_TYPE.getDescription(), id,
                Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void delete(String name, int action) {
        long id = unitTypeDao.getId(name);
        unitTypeDao.delete(id);
        cloudOperationDao.record(action, Constants.TableName.UNIT_TYPE.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }
}
