package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.AppRun;
import com.fenmeria.activity.kitchen.KitchenSettingsFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Settings screens and the database backup, as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.isImmerseModeEnable = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The kitchen's settings (this flavour's own) from its menu: full screen on, and the host goes full screen. */
    @Test
    public void fullScreenSettingIsUsedByTheHost() {
        AppRun.addUser("ayse", "1234", Constants.RoleCode.KITCHEN);
        KitchenUserActivity kitchen = AppRun.logInTo(KitchenUserActivity.class, "ayse", "1234");
        shadowOf(kitchen).clickMenuItem(R.id.main_menu_action_item_setting);
        idle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) kitchen.getSupportFragmentManager().findFragmentByTag("preferenceFragment");
        assertTrue(settings instanceof KitchenSettingsFragment);
        CheckBoxPreference fullScreen = settings.findPreference("switch_full_screen_enable");
        assertFalse(fullScreen.isChecked());

        fullScreen.performClick();
        idle();
        assertTrue(fullScreen.isChecked());
        assertTrue(kitchen.getSharedPreferences("settings", 0).getBoolean("switch_full_screen_enable", false));

        // The host applies the setting on its next menu action.
        shadowOf(kitchen).clickMenuItem(R.id.main_menu_action_item_about);
        idle();
        View root = kitchen.findViewById(android.R.id.content).getRootView();
        assertTrue((root.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    /** The admin's backup and restore dialog: a user added after the backup is gone after the restore. */
    @Test
    public void backupThenRestoreReturnsTheData() throws Exception {
        ServiceUserActivity admin = AppRun.logInTo(ServiceUserActivity.class, "admin", "");
        File backup = new File(folder.getRoot(), "backup.db");

        admin.adminDialog();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDbBackup).performClick();
        Activity backupScreen = Robolectric.buildActivity(BackupActivity.class, shadowOf(admin).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(backupScreen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        shadowOf(backupScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        idle();
        assertTrue(backup.length() > 0);

        AppRun.addUser("late", "1234", Constants.RoleCode.WAITER);
        assertNotNull(AppRun.users().getUser("late"));

        dialog.findViewById(R.id.btnDbRestore).performClick();
        Activity restoreScreen = Robolectric.buildActivity(RestoreUserActivity.class, shadowOf(admin).getNextStartedActivity()).setup().get();
        pick = shadowOf(restoreScreen).getNextStartedActivityForResult().intent;
        shadowOf(restoreScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle();

        assertNull(AppRun.users().getUser("late"));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(restoreScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
