package com.fenmeria.services;

import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Opens a fresh in-memory app database through the real DatabaseHelper for each test. */
public abstract class DataTestBase {

    @Before
    public void openDatabase() {
        AppData.dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void closeDatabase() {
        AppData.dbHelper.close();
    }
}
