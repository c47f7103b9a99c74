package com.fenmeria.activity;

import static org.junit.Assert.assertNotNull;


import com.fenmeria.AppRun;
import com.fenmeria.model.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaiterKitchenTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
    }

    @Test
    public void waiterScreenStarts() {
        AppRun.addUser("ali", "1234", Constants.RoleCode.WAITER);
        assertNotNull(AppRun.logInTo(WaiterUserActivity.class, "ali", "1234"));
    }

    @Test
    public void kitchenScreenStarts() {
        AppRun.addUser("ayse", "1234", Constants.RoleCode.KITCHEN);
        assertNotNull(AppRun.logInTo(KitchenUserActivity.class, "ayse", "1234"));
    }
}
