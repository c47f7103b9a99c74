package com.fenmeria.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.fenmeria.AppRun;
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment;
import com.fenmeria.activity.waiter.WaiterSettingsFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.util.printer.Activity_Ethernet;
import com.reposkitchen.R;

import standin.printer.EthernetPrinterStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {

    private WaiterUserActivity host;

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.printerTypeCash = "NO Printer_Cash";
        AppData.printerCash = null;
        // The device's own address, which the Ethernet choice needs (no settings screen of the waiter sets it).
        AppData.localIPAddress = "127.0.0.1";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE);
    }

    @Test
    public void theWaitersCashPrinterSettingsPrintATestPageOnTheEthernetPrinter() throws Exception {
        EthernetPrinterStandIn printer = new EthernetPrinterStandIn();
        printer.start(0);
        try {
            AppRun.addUser("veli", "1", Constants.RoleCode.WAITER);
            host = AppRun.logInTo(WaiterUserActivity.class, "veli", "1");
            host.displayView(2);
            idle();
            WaiterSettingsFragment settings = (WaiterSettingsFragment) screen();
            settings.findPreference("cashPrinterSettings").performClick();
            idle();
            CashPrinterPreferencesChildFragment child = (CashPrinterPreferencesChildFragment) screen();

            ListPreference selection = child.findPreference("printerSelectionCash");
            String ethernet = host.getString(R.string.Ethernet_Printer);
            if (selection.callChangeListener(ethernet)) {
                selection.setValue(ethernet);
            }
            idle();
            Intent next = shadowOf(host).getNextStartedActivity();
            Activity_Ethernet screen = Robolectric.buildActivity(Activity_Ethernet.class, next).setup().get();
            screen.edtIP.setText("127.0.0.1");
            screen.edtPort.setText(String.valueOf(printer.getPort()));
            screen.onClickConnect(null);
            for (int i = 0; i < 100 && !(screen.isFinishing() && "Ethernet Printer_Cash".equals(AppData.printerTypeCash)); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue("connected", screen.isFinishing());

            Preference testPrint = child.findPreference("testPrint");
            testPrint.performClick();
            idle();
            for (int i = 0; i < 200 && !printer.text().contains("Printer test page"); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue("printer got the test page: " + printer.text(), printer.text().contains("CASH PRINTER") && printer.text().contains("Printer test page"));
        } finally {
            printer.stop();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
