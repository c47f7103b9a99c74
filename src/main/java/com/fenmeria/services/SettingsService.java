package com.fenmeria.services;

import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;

import java.util.ArrayList;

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

    ArrayList<Payment_Type> getPaymentTypeListAll();

    ArrayList<Payment_Type> getPaymentTypeList();

    ArrayList<Payment_Type> getPaymentTypeListSelectable();

    ArrayList<Payment_Type> getPaymentTypeListEditable();

    Payment_Type getPaymentTypeWithName(String name);

    Payment_Type getPaymentTypeWithId(long id);

    int getPaymentTypeCode(String name);

    long insertPaymentType(Payment_Type type, int action);

    void updatePaymentType(Payment_Type type, int action);

    void deletePaymentType(long id, int action);

    void deleteAllPaymentTypes();

    ArrayList<SaleTax> getSaleTaxList();

    SaleTax getSaleTaxWithName(String name);

    SaleTax getDefaultSaletax();

    long insertSaleTax(SaleTax tax, int action);

    void updateSaleTax(SaleTax tax, int action);

    void deleteSaleTax(long id, int action);
}
