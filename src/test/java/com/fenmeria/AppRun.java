package com.fenmeria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.UserServiceImpl;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/** Test helper: the login screen as a user works it, and the role screen it opens. */
public final class AppRun {

    public static LoginActivity login;

    private AppRun() {
    }

    /**
     * Android installs the manifest's content providers when the process starts; Robolectric makes
     * one only when it is asked for. Tests that reach the hosts install the Firebase one, as the
     * system would, on a device that has its ANDROID_ID.
     */
    public static void installProviders() {
        // A device always has its ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(AppData.mainApplication.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        if (FirebaseApp.getApps(AppData.mainApplication).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.reposkitchen.firebaseinitprovider");
        }
    }

    public static UserServiceImpl users() {
        return (UserServiceImpl) AppData.mainApplication.component.getUserService();
    }

    /** A user added as the user-management screen adds one: through the user service, password typed in plain. */
    public static void addUser(String name, String password, Constants.RoleCode role) {
        users().insert(new User(0, name, password, role.getDescription(), 1, "", "90", ""), Constants.DataOperationAction.LOCALDB.getAction());
    }

    /** Types the name and password on a new login screen and presses login; the screen it opens, or null. */
    public static Intent logIn(String name, String password, boolean remember) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.editText_username.setText(name);
        login.editText_password.setText(password);
        login.cbRememberMe.setChecked(remember);
        login.btnLogin.performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in and starts the role screen that the login opened. */
    public static <T extends Activity> T logInTo(Class<T> screen, String name, String password) {
        return Robolectric.buildActivity(screen, logIn(name, password, false)).setup().get();
    }
}
