package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.SettingsDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;

import java.util.ArrayList;

public class SettingsServiceImpl implements SettingsService {

    public final SettingsDaoImpl settingsDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public SettingsServiceImpl(SettingsDaoImpl settingsDao, CloudOperationDaoImpl cloudOperationDao) {
        this.settingsDao = settingsDao;
        this.cloudOperationDao = cloudOperationDao;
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

    // region payment types
    @Override
    public ArrayList<Payment_Type> getPaymentTypeListAll() {
        return settingsDao.queryPaymentTypes(null, null);
    }

    /** The payment types that are switched on. */
    @Override
    public ArrayList<Payment_Type> getPaymentTypeList() {
        return settingsDao.queryPaymentTypes("ENABLED=1", null);
    }

    /** The payment types a sale can take: those switched on (1) and the lending (on account) ones (3). */
    @Override
    public ArrayList<Payment_Type> getPaymentTypeListSelectable() {
        return settingsDao.queryPaymentTypes("ENABLED IN (?, ?)", new String[]{"1", "3"});
    }

    /** Every payment type, also those switched off, as the settings list them for editing. */
    @Override
    public ArrayList<Payment_Type> getPaymentTypeListEditable() {
        return getPaymentTypeListAll();
    }

    public ArrayList<Payment_Type> getPaymentTypeOnlineEnabled() {
        return settingsDao.queryPaymentTypes("ENABLED=1 AND ONLINE_ENABLED=1", null);
    }

    @Override
    public Payment_Type getPaymentTypeWithName(String name) {
        ArrayList<Payment_Type> list = settingsDao.queryPaymentTypes("NAME=?", new String[]{name});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public Payment_Type getPaymentTypeWithId(long id) {
        ArrayList<Payment_Type> list = settingsDao.queryPaymentTypes("ID=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The code order payments store for the type of that name (its id); -1 for an unknown name. */
    @Override
    public int getPaymentTypeCode(String name) {
        Payment_Type type = getPaymentTypeWithName(name);
        return type == null ? -1 : (int) type.id;
    }

    @Override
    public long insertPaymentType(Payment_Type type, int action) {
        long id = settingsDao.insertPaymentType(type);
        cloudOperationDao.record(action, Constants.TableName.PAYMENT_TYPE.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public void updatePaymentType(Payment_Type type, int action) {
        settingsDao.insertPaymentType(type);
        cloudOperationDao.record(action, Constants.TableName.PAYMENT_TYPE.getDescription(), type.id, Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void deletePaymentType(long id, int action) {
        settingsDao.deletePaymentTypes("ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(action, Constants.TableName.PAYMENT_TYPE.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    public void deletePaymentType(long id) {
        settingsDao.deletePaymentTypes("ID=?", new String[]{String.valueOf(id)});
    }

    @Override
    public void deleteAllPaymentTypes() {
        settingsDao.deletePaymentTypes(null, null);
    }
    // endregion payment types

    // region sale taxes
    @Override
    public ArrayList<SaleTax> getSaleTaxList() {
        return settingsDao.querySaleTaxes(null, null);
    }

    @Override
    public SaleTax getSaleTaxWithName(String name) {
        ArrayList<SaleTax> list = settingsDao.querySaleTaxes("NAME=?", new String[]{name});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The first sale tax that is switched on, null when none is. */
    @Override
    public SaleTax getDefaultSaletax() {
        ArrayList<SaleTax> list = settingsDao.querySaleTaxes("ENABLED=1", null);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long insertSaleTax(SaleTax tax, int action) {
        long id = settingsDao.insertSaleTax(tax);
        cloudOperationDao.record(action, Constants.TableName.SALE_TAX.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public void updateSaleTax(SaleTax tax, int action) {
        settingsDao.insertSaleTax(tax);
        cloudOperationDao.record(action, Constants.TableName.SALE_TAX.getDescription(), tax.id, Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void deleteSaleTax(long id, int action) {
        settingsDao.deleteSaleTaxes("ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(action, Constants.TableName.SALE_TAX.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }
    // endregion sale taxes
}
