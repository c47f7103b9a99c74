package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fenmeria.AppRun;
import com.fenmeria.activity.customermanagement.CustomerDetailActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.services.CallPopupService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Caller ID: a call from a known customer's number shows that customer. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.callReceiverState = false;
        AppRun.addUser("kasa", "1", Constants.RoleCode.CASH_REGISTER);
        // the cashier's screen, whose caller ID this is
        AppRun.logInTo(CashierUserActivity.class, "kasa", "1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallFromAKnownCustomerShowsTheCustomer() {
        Customer customer = new Customer("Ayse Demir", "05321112233", null, null, "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1, -1, "05321112233", 0, "Home", "Home street 1", "", "90"));
        AppData.mainApplication.component.getCustomerService().insertCustomer(customer, Constants.DataOperationAction.LOCALDB.getAction());

        // In this flavour the cashier's settings load no preferences (their own flavour switch), so the
        // test does what their answer to the granted phone permissions does: caller ID on, the service started.
        shadowOf(AppData.mainApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        AppData.callReceiverState = true;
        Robolectric.buildService(CallPopupService.class).create().startCommand(0, 1);

        // The phone line rings with the customer's number, with the country code in front.
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+90 532 111 22 33");
        AppData.mainApplication.sendBroadcast(ringing);
        idle();

        NotificationManager manager = (NotificationManager) AppData.mainApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ayse Demir", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Tapping it opens the customer's record.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, open).setup().get();
        assertEquals("Ayse Demir", detail.txtCustomerName.getText().toString());
    }
}
