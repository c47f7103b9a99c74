package com.fenmeria.activity;

import static org.junit.Assert.assertNotNull;

import android.provider.Settings;

import com.fenmeria.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The schema's admin logs in and the admin's screen runs through its start. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUserStartTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
        // A device always has its ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @Test
    public void adminScreenStarts() {
        ServiceUserActivity admin = AppRun.logInTo(ServiceUserActivity.class, "admin", "");
        assertNotNull(admin.toolbar);
    }
}
