package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.UserLicenseDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.UserLicense;

import java.util.ArrayList;

public class UserLicenseServiceImp implements UserLicenseService {

    public final UserLicenseDaoImpl userLicenseDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public UserLicenseServiceImp(UserLicenseDaoImpl userLicenseDao, CloudOperationDaoImpl cloudOperationDao) {
        this.userLicenseDao = userLicenseDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    /** The user's stored licence, null when the user has none. */
    @Override
    public UserLicense getUserLicenseByUserId(long userId) {
        ArrayList<UserLicense> list = userLicenseDao.query("USER_ID=?", new String[]{String.valueOf(userId)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ArrayList<UserLicense> getUserLicenseList() {
        return userLicenseDao.query(null, null);
    }

    @Override
    public ArrayList<UserLicense> getUserLicenseListByRole(int roleCode) {
        return userLicenseDao.query("ROLE=?", new String[]{String.valueOf(roleCode)});
    }

    @Override
    public long insert(UserLicense license, int action) {
        long id = userLicenseDao.insert(license);
        cloudOperationDao.record(action, Constants.TableName.USER_LICENSE.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public void update(UserLicense license, int action) {
        userLicenseDao.update(license);
        cloudOperationDao.record(action, Constants.TableName.USER_LICENSE.getDescription(), license.getId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void delete(long id, int action) {
        userLicenseDao.delete(id);
        cloudOperationDao.record(action, Constants.TableName.USER_LICENSE.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }
}
