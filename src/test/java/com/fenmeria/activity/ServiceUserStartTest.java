package com.fenmeria.activity;

import static org.junit.Assert.assertNotNull;


import com.fenmeria.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The schema's admin logs in and the admin's screen runs through its start. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUserStartTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
    }

    @Test
    public void adminScreenStarts() {
        ServiceUserActivity admin = AppRun.logInTo(ServiceUserActivity.class, "admin", "");
        assertNotNull(admin.toolbar);
    }
}
