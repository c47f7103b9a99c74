package com.fenmeria.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenmeria.AppRun;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ConstantsKitchen;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.SettingsServiceImpl;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** QR table ordering, order tracking, the login screen's problem report and push topics. */
@RunWith(RobolectricTestRunner.class)
public class CloudExtrasTest {

    private SettingsServiceImpl settings;

    @Before
    public void setUp() {
        AppRun.installProviders();
        settings = AppData.mainApplication.component.getSettingsService();
    }

    @Test
    public void qrTableOrderingIsSwitchedOn() {
        SystemStatus day = new SystemStatus();
        day.startOfDay = new Date(System.currentTimeMillis() - 60_000);
        AppData.mainApplication.component.getSystemStatusService().setSystemStatus(day);
        settings.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "demo.menu-one.example");
        CashierUserActivity host = cashierSignedIn("qr1");
        host.displayView(11);
        idle();
        View fab = host.findViewById(R.id.fabtable);

        // With no tables, the menu QR has no table to name: the dialog just closes.
        fab.performClick();
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        qr.findViewById(R.id.btnQr).performClick();
        assertFalse(qr.isShowing());

        fab.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSettings).performClick();
        AlertDialog onOff = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) onOff.findViewById(R.id.cbxPermOrder)).setChecked(true);
        onOff.findViewById(R.id.btnSave).performClick();
        assertEquals("ONLINE_TABLE_ORDER_OPEN", settings.getValue("QR_ORDER_TYPE"));

        // The QR dialog now offers the table picker for per-table ordering.
        fab.performClick();
        assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.llSelectTable).getVisibility());
    }

    @Test
    public void orderTrackingIsSwitchedOn() {
        CashierUserActivity host = cashierSignedIn("trace1");
        host.displayView(0);
        idle();
        host.getSupportFragmentManager().findFragmentById(R.id.frame_container).requireView().findViewById(R.id.imgOnlineTrace).performClick();
        ((CompoundButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.switchOnline)).setChecked(true);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();

        assertEquals("1", settings.getValue("IS_ONLINE_ORDER_TRACE_OPEN"));
        AlertDialog tracing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((CompoundButton) tracing.findViewById(R.id.switchOnline)).isChecked());
        assertEquals(View.VISIBLE, tracing.findViewById(R.id.confirm_button).getVisibility());
    }

    @Test
    public void problemIsReportedFromTheLoginScreen() {
        // The app's folders were fixed when an earlier test of this class first loaded Constants:
        // the device's storage is that one.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.DIRECTORY_LOG_FILES).getParentFile().getParentFile().toPath());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtReportProblem).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = form.findViewById(R.id.txterror);
        // An empty report is refused on the form.
        form.findViewById(R.id.confirm_button).performClick();
        assertNotNull(text.getError());
        assertTrue(form.isShowing());

        text.setText("Login screen freezes");
        ((CheckBox) form.findViewById(R.id.cbxkvkk)).setChecked(true);
        form.findViewById(R.id.confirm_button).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent mail = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Login screen freezes"));
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(ConstantsKitchen.DIRECTORY_LOG_FILES, "Software Info.txt").isFile());
    }

    @Test
    public void reportsDatabaseCopyIsWrittenIntoTheLogFolder() {
        File logs = new File(ConstantsKitchen.DIRECTORY_LOG_FILES);
        AppData.dbHelper.backupDataBase(logs.getPath());
        assertTrue(logs.list((dir, name) -> name.endsWith(".db")).length > 0);
    }

    @Test
    public void remoteUserScreenMailsASuggestionToSupport() {
        FirebaseAuth.getInstance().signOut();
        CloudAccountTest.playServicesInstalled();
        LoginRemoteUser join = CloudAccountTest.openFromLogin(LoginRemoteUser.class, R.id.btnRemoteUser);
        join.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_item_report_bug));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) form.findViewById(R.id.radiomail)).check(R.id.rbtnsuggest);
        ((EditText) form.findViewById(R.id.txterror)).setText("A dark theme, please");
        form.findViewById(R.id.confirm_button).performClick();

        Intent started, chooser = null;
        while ((started = shadowOf(join).getNextStartedActivity()) != null) {
            chooser = started;
        }
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@pos-vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("REPORT A SUGGESTION", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("A dark theme, please", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushTopicIsSubscribedFromAbout() {
        CashierUserActivity host = cashierSignedIn("topic1");
        // The About screen's hidden tools, as its password dialog unlocks them.
        host.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("showingSecretButton", true).commit();
        host.displayView(3);
        idle();
        host.getSupportFragmentManager().findFragmentById(R.id.frame_container).requireView().findViewById(R.id.btnNotify).performClick();
        AlertDialog topics = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Constants.App_Name.values().length, topics.getListView().getCount());
        int kitchen = Constants.App_Name.KITCHEN.ordinal();
        topics.getListView().performItemClick(null, kitchen, kitchen);
        topics.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("true", AppData.mainApplication.component.getSubscriptionService().getSubList().get(kitchen).getValue());
        assertFalse(topics.isShowing());
        // Firebase Messaging holds the subscription until its server confirms it (none here).
        waitFor(() -> topicOperationsAsked().contains("S!RePOSKitchen"));
        assertTrue(topicOperationsAsked().contains("S!RePOSKitchen"));
        assertTrue(topicOperationsAsked().contains("U!RePOSWaiter"));
    }

    /** The topic operations ("S!topic" to subscribe, "U!topic" to leave) Firebase Messaging still has to send. */
    private static java.util.Set<String> topicOperationsAsked() {
        try {
            Object messaging = FirebaseMessaging.getInstance();
            Field task = FirebaseMessaging.class.getDeclaredField("topicsSubscriberTask");
            task.setAccessible(true);
            Task<?> subscriber = (Task<?>) task.get(messaging);
            if (!subscriber.isSuccessful()) return java.util.Collections.emptySet();
            Field pending = subscriber.getResult().getClass().getDeclaredField("pendingOperations");
            pending.setAccessible(true);
            return ((java.util.Map<String, ?>) pending.get(subscriber.getResult())).keySet();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A cashier logged in on a device whose Google account is signed in to the cloud. */
    private static CashierUserActivity cashierSignedIn(String uid) {
        String claims = "{\"sub\":\"" + uid + "\",\"email\":\"" + uid + "@example.com\",\"name\":\"Kasa " + uid + "\"}";
        String token = "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".s";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        long id = AppRun.users().insert(new User(0, "kasa", "k123", Constants.RoleCode.CASH_REGISTER.getDescription(), 1, "", "90", ""));
        AppRun.users().insertAuth(new User_Auth(0, id, Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
        return AppRun.logInTo(CashierUserActivity.class, "kasa", "k123");
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
