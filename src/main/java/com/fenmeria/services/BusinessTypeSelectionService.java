package com.fenmeria.services;

import android.database.sqlite.SQLiteDatabase;

public interface BusinessTypeSelectionService {

    void setButcherDatabase(SQLiteDatabase db);

    void setDefaultDataForSelectedType(int selection);

    void setFloristDatabase(SQLiteDatabase database);
}
