package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.AppRun;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login job: each role lands on its screen, bad input is refused, remember-me, change user, change password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
    }

    private static Intent logIn(String name, String password, boolean remember) {
        return AppRun.logIn(name, password, remember);
    }

    private static String screenOf(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachRoleLandsOnItsScreen() {
        // The schema's first user is the admin, without a password.
        assertEquals(ServiceUserActivity.class.getName(), screenOf(logIn("admin", "", false)));
        AppRun.addUser("kasa", "k123", Constants.RoleCode.CASH_REGISTER);
        AppRun.addUser("garson", "g123", Constants.RoleCode.WAITER);
        AppRun.addUser("mutfak", "m123", Constants.RoleCode.KITCHEN);
        assertEquals(CashierUserActivity.class.getName(), screenOf(logIn("kasa", "k123", false)));
        assertEquals(WaiterUserActivity.class.getName(), screenOf(logIn("garson", "g123", false)));
        assertEquals(KitchenUserActivity.class.getName(), screenOf(logIn("mutfak", "m123", false)));
        assertEquals(Constants.RoleCode.KITCHEN.getDescription(), AppData.user.getRoleCode());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        AppRun.addUser("kasa", "k123", Constants.RoleCode.CASH_REGISTER);
        assertNull(logIn("kasa", "yanlis", false));
        assertEquals(AppRun.login.getString(R.string.WrongPassword), String.valueOf(AppRun.login.editText_password.getError()));
        assertNull(logIn("kasa", "", false));
        assertEquals(AppRun.login.getString(R.string.Error_EmptyPassword), String.valueOf(AppRun.login.editText_password.getError()));
        assertNull(logIn("", "", false));
        assertEquals(AppRun.login.getString(R.string.userFieldEmpty), String.valueOf(AppRun.login.editText_username.getError()));
        assertNull(logIn("yok", "", false));
        assertEquals(AppRun.login.getString(R.string.UserNameDoesNotExist), String.valueOf(AppRun.login.editText_username.getError()));
    }

    @Test
    public void rememberMeSkipsTheFormUntilChangeUser() {
        AppRun.addUser("kasa", "k123", Constants.RoleCode.CASH_REGISTER);
        Intent cashier = logIn("kasa", "k123", true);
        // Next start: the remembered user goes straight to the role screen.
        AppRun.login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(CashierUserActivity.class.getName(), screenOf(shadowOf(AppRun.login).getNextStartedActivity()));
        // "Change user" in the cashier's drawer forgets the login and opens the form.
        CashierUserActivity host = Robolectric.buildActivity(CashierUserActivity.class, cashier).setup().get();
        host.displayView(4);
        assertEquals(LoginActivity.class.getName(), screenOf(shadowOf(host).getNextStartedActivity()));
        AppRun.login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(AppRun.login).getNextStartedActivity());
        assertEquals("kasa", AppRun.login.editText_username.getText().toString());
    }

    @Test
    public void changedPasswordLogsIn() {
        AppRun.addUser("kasa", "k123", Constants.RoleCode.CASH_REGISTER);
        Intent cashier = logIn("kasa", "k123", false);
        CashierUserActivity host = Robolectric.buildActivity(CashierUserActivity.class, cashier).setup().get();
        host.showChangePasswordDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtCurrentPassword)).setText("k123");
        ((EditText) dialog.findViewById(R.id.txtNewPassword)).setText("yeni1");
        ((EditText) dialog.findViewById(R.id.txtNewPassword2)).setText("yeni1");
        dialog.findViewById(R.id.confirm_button).performClick();
        assertNull(logIn("kasa", "k123", false));
        assertEquals(CashierUserActivity.class.getName(), screenOf(logIn("kasa", "yeni1", false)));
    }
}
