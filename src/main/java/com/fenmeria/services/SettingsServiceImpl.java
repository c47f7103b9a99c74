package com.fenmeria.services;

import com.fenmeria.dao.SettingsDaoImpl;
import com.fenmeria.model.Constants;

public class SettingsServiceImpl implements SettingsService {

    public final SettingsDaoImpl settingsDao;

    public SettingsServiceImpl(SettingsDaoImpl settingsDao) {
        this.settingsDao = settingsDao;
    }

    @Override
    public String getValue(String name) {
        return settingsDao.getValue(name);
    }

    @Override
    public void insertOrUpdate(String name, String value) {
        settingsDao.insertOrUpdate(name, value);
    }

    @Override
    public void setValue(String name, String value) {
        settingsDao.insertOrUpdate(name, value);
    }

    @Override
    public void insertSetting(String name, String value) {
        settingsDao.insertOrUpdate(name, value);
    }

    /** The highest value of the column in the table (table and column are the app's own names). */
    @Override
    public long getLastIdOfTable(String tableName, String column) {
        return settingsDao.queryLong("SELECT MAX(" + column + ") FROM " + tableName, null);
    }

    /** Orders of the open day and of the archive together. */
    @Override
    public long getOrderCount() {
        return settingsDao.queryLong("SELECT (SELECT COUNT(*) FROM ORDERS) + (SELECT COUNT(*) FROM ARCHIVE_ORDERS)", null);
    }

    @Override
    public long getLastOrderId() {
        return settingsDao.queryLong("SELECT MAX(IFNULL((SELECT MAX(ID) FROM ORDERS), 0), IFNULL((SELECT MAX(ORDER_ID) FROM ARCHIVE_ORDERS), 0))", null);
    }

    /** Orders the kitchen has shown: every order of the open day and of the archive. */
    @Override
    public long getKitchenOrderCount() {
        return getOrderCount();
    }

    /** Orders taken by waiter users. */
    @Override
    public long getWaiterOrderCount() {
        String role = String.valueOf(Constants.RoleCode.WAITER.getDescription());
        String byWaiter = " WHERE USER_HISTORY_ID IN (SELECT HID FROM USER_HISTORY WHERE ROLE=?)";
        return settingsDao.queryLong("SELECT (SELECT COUNT(*) FROM ORDERS" + byWaiter + ") + (SELECT COUNT(*) FROM ARCHIVE_ORDERS" + byWaiter + ")",
                new String[]{role, role});
    }
}
