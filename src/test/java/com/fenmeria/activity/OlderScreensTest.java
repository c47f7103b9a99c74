package com.fenmeria.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeria.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Older screens start by an explicit intent after the admin has logged in, on the live app's services. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Before
    public void logIn() {
        AppRun.installProviders();
        AppRun.logIn("admin", "", false);
    }

    private static String shown(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        System.out.println(screen.getSimpleName() + ": " + out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void cashRegisterScreen() {
        assertTrue(shown(CashRegisterActivity.class).contains("Menu orders"));
    }

    @Test
    public void waiterScreen() {
        assertTrue(shown(WaiterActivity.class).contains("Menu tableorders"));
    }

    @Test
    public void salesmanScreen() {
        assertTrue(shown(SalesmanActivity.class).contains("Customers"));
    }

    @Test
    public void serviceManagerScreen() {
        Activity screen = Robolectric.buildActivity(ServiceManagerActivity.class).setup().get();
        assertFalse(screen.isFinishing());
    }
}
