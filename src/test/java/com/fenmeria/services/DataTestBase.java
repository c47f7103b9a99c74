package com.fenmeria.services;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.AppModule;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens a fresh in-memory app database through the real DatabaseHelper for each test, and builds
 * the component the way the application does.
 */
public abstract class DataTestBase {

    public AppComponent component;

    @Before
    public void openDatabase() {
        AppData.dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication(), null);
        component = DaggerAppComponent.builder().appModule(new AppModule()).build();
    }

    @After
    public void closeDatabase() {
        AppData.dbHelper.close();
    }
}
