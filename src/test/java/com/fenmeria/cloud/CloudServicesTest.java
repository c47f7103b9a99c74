package com.fenmeria.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenmeria.AppRun;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.SplashScreenActivity;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.chat.ChatActivity;
import com.fenmeria.chat.ShowImageDialog;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.OrderServiceImpl;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/** Support chat, push, the free-order limit and the problem report, from the login on. */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
        FirebaseAuth.getInstance().signOut();
        Constants.ORDERSIZELIMITGIFT = 0;
        AppData.isNotification = false;
    }

    @Test
    public void chatMessageIsSentAndReadBack() {
        CashierUserActivity host = cashierSignedIn("chat1");
        host.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_chat));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        chat.binding.messageEditText.setText("Printer is offline");
        chat.binding.sendButton.performClick();
        waitForMessages(chat);

        assertEquals(1, chat.adapter.getItemCount());
        assertEquals("Printer is offline", chat.adapter.getItem(0).getText());
        assertEquals("", chat.binding.messageEditText.getText().toString());
    }

    @Test
    public void aChatImageShownLargeKeepsItsImageWhenTheScreenTurns() {
        CashierUserActivity host = cashierSignedIn("chat2");
        host.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_chat));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        new ShowImageDialog("gs://chat/images/receipt.jpg").show(chat.get().getSupportFragmentManager(), ShowImageDialog.TAG);
        idle();

        chat.recreate();
        idle();
        ShowImageDialog large = (ShowImageDialog) chat.get().getSupportFragmentManager().findFragmentByTag(ShowImageDialog.TAG);
        assertEquals("gs://chat/images/receipt.jpg", large.imageUrl);
    }

    @Test
    public void pushMessageShowsAndOpensTheApp() {
        Context app = AppData.mainApplication;
        // The message comes while the app has no screen in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        RemoteMessage message = new RemoteMessage.Builder("1234@fcm.googleapis.com").setMessageId("m-1")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "New packages").addData("gcm.n.body", "See the market")
                .addData("type", "market").build();
        Robolectric.setupService(FirebaseMsgService.class).handleIntent(message.toIntent().setAction("com.google.android.c2dm.intent.RECEIVE"));
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New packages", shadowOf(shown).getContentTitle().toString());
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tapped.getComponent().getClassName());
        shadowOf(AppData.mainApplication).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("market", login.getStringExtra("type"));
    }

    @Test
    public void dataOnlyPushMessageIsTakenIn() {
        RemoteMessage message = new RemoteMessage.Builder("1234@fcm.googleapis.com").setMessageId("d-1")
                .addData("type", "web").addData("website", "https://demo.menu-one.example").build();
        Robolectric.setupService(FirebaseMsgService.class).handleIntent(message.toIntent().setAction("com.google.android.c2dm.intent.RECEIVE"));
        idle();

        assertEquals("web", Config.type);
        assertEquals("https://demo.menu-one.example", Config.website);
        assertTrue(AppData.isNotification);
    }

    @Test
    public void unpaidOrderLimitRefusesEditingAnOrder() {
        long userId = AppRun.users().insert(new User(0, "kasa", "k123", Constants.RoleCode.CASH_REGISTER.getDescription(), 1, "", "90", ""));
        for (Constants.UserAuthorizations auth : new Constants.UserAuthorizations[]{
                Constants.UserAuthorizations.REVIEW_OLD_ORDERS, Constants.UserAuthorizations.EDIT_ORDERS}) {
            AppRun.users().insertAuth(new User_Auth(0, userId, auth.getCode(), 1));
        }
        OrderServiceImpl orders = AppData.mainApplication.component.getOrderService();
        for (int i = 0; i <= Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT; i++) {
            Date at = new Date(1_700_000_000_000L + i * 60_000L);
            orders.insert(new OrderBuilder().id(-1L).userHistoryId(1L).created(at).completed(at)
                    .orderState(Constants.OrderState.ORDER_RECIEVED.getCode()).orderType(Constants.OrderType.TABLE_ORDER.getCode())
                    .totalAmount(1000.0).personCount(1).orderItemList(new ArrayList<>()).paymentList(new ArrayList<>())
                    .editHistoryList(new ArrayList<>()).build(), Constants.DataOperationAction.LOCALDB.getAction());
        }
        CashierUserActivity host = AppRun.logInTo(CashierUserActivity.class, "kasa", "k123");
        host.displayView(0);
        idle();

        ActiveOrdersFragment list = (ActiveOrdersFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ListView rows = list.requireView().findViewById(R.id.listViewActiveOrders);
        rows.performItemClick(null, 0, 0);
        list.btnEditOrder.performClick();
        idle();

        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.ordersizealert), ((TextView) refused.findViewById(R.id.txtMessage)).getText().toString());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ActiveOrdersFragment);
    }

    @Test
    public void problemReportIsHandedToTheSupportChat() {
        CashierUserActivity host = cashierSignedIn("report1");
        host.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_item_report_bug));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.txterror)).setText("Receipt prints twice");
        ((CheckBox) form.findViewById(R.id.cbxkvkk)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cbxOpenChat)).setChecked(true);
        form.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Receipt prints twice", opened.getStringExtra("sorunOneriMsg"));
        assertFalse(form.isShowing());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        waitForMessages(chat);
        assertEquals(1, chat.adapter.getItemCount());
        assertEquals("Receipt prints twice", chat.adapter.getItem(0).getText());
        assertNotNull(chat.adapter.getItem(0).getTime());
    }

    @Test
    public void problemReportByMailSignsInToGoogleAndShowsTheReportForm() {
        CloudAccountTest.playServicesInstalled();
        CashierUserActivity host = cashierSignedIn("report2");
        host.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_item_report_bug));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) form.findViewById(R.id.rbtnproblem)).setChecked(true);
        ((EditText) form.findViewById(R.id.txterror)).setText("Drawer does not open");
        ((CheckBox) form.findViewById(R.id.cbxkvkk)).setChecked(true);
        form.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ShadowActivity.IntentForResult signIn = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        Account account = new Account("report2@example.com", "com.google");
        shadowOf(host).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(account)));
        idle();

        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(form, report);
        assertTrue(report.isShowing());
        assertEquals(View.GONE, report.findViewById(R.id.lldebugmail).getVisibility());
        assertEquals("report2@example.com", AppData.mCredential.getSelectedAccountName());
    }

    /** A cashier logged in on a device whose Google account is signed in to the cloud. */
    private static CashierUserActivity cashierSignedIn(String uid) {
        String claims = "{\"sub\":\"" + uid + "\",\"email\":\"" + uid + "@example.com\",\"name\":\"Kasa " + uid + "\"}";
        String token = "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".s";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        AppRun.addUser("kasa", "k123", Constants.RoleCode.CASH_REGISTER);
        return AppRun.logInTo(CashierUserActivity.class, "kasa", "k123");
    }

    /** The chat asks the time server first (from a background thread) and sends when it answers or fails. */
    private static void waitForMessages(ChatActivity chat) {
        long end = System.currentTimeMillis() + 20_000;
        do {
            idle();
            if (chat.adapter.getItemCount() > 0) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
