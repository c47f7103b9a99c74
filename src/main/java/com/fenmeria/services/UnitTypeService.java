package com.fenmeria.services;

import com.fenmeria.model.UnitType;

import java.util.ArrayList;

public interface UnitTypeService {

    ArrayList<UnitType> getunitTypeList();

    UnitType getUnitType(String name);

    String getName(long id);

    long create(UnitType unitType);

    long insert(UnitType unitType, int action);

    void update(UnitType unitType);

    void update(String oldName, String newName, int action);

    void delete(long id);

    void delete(String name, int action);
}
