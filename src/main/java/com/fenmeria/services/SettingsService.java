package com.fenmeria.services;

public interface SettingsService {

    String getValue(String name);

    void insertOrUpdate(String name, String value);

    void setValue(String name, String value);

    void insertSetting(String name, String value);

    long getLastIdOfTable(String tableName, String column);

    long getOrderCount();

    long getLastOrderId();

    long getKitchenOrderCount();

    long getWaiterOrderCount();
}
