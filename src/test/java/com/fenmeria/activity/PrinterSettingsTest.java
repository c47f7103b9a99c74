package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.fenmeria.AppRun;
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment;
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment;
import com.fenmeria.activity.waiter.WaiterSettingsFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.util.printer.Activity_Ethernet;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.reposkitchen.R;

import standin.printer.EthernetPrinterStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {

    private WaiterUserActivity host;

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.printerTypeCash = "NO Printer_Cash";
        AppData.printerCash = null;
        AppData.mBluetoothSocketCash = null;
        // The device's own address, which the Ethernet choice needs (no settings screen of the waiter sets it).
        AppData.localIPAddress = "127.0.0.1";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Test
    public void theWaitersCashPrinterSettingsPrintATestPageOnTheEthernetPrinter() throws Exception {
        EthernetPrinterStandIn printer = new EthernetPrinterStandIn();
        printer.start(0);
        try {
            CashPrinterPreferencesChildFragment child = openCashPrinterSettings("veli");
            choose(child, R.string.Ethernet_Printer);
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

    @Test
    public void theTestPageGoesToAPairedBluetoothPrinter() throws Exception {
        // A paired printer (the device is a host: Robolectric's adapter, device and socket).
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Printer");
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(BluetoothClass.Device.Major.IMAGING);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        CashPrinterPreferencesChildFragment child = openCashPrinterSettings("ayla");
        choose(child, R.string.Bluetooth_Printer);
        // The paired devices' list: the printer's row is tapped and its address goes back.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
        ListView rows = list.findViewById(R.id.paired_devices);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(host).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        for (int i = 0; i < 100 && !(AppData.mBluetoothSocketCash != null && AppData.mBluetoothSocketCash.isConnected()); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        assertTrue("connected", AppData.mBluetoothSocketCash.isConnected());

        ((Preference) child.findPreference("testPrint")).performClick();
        idle();
        InputStream sink = shadowOf(AppData.mBluetoothSocketCash).getOutputStreamSink();
        byte[] got = new byte[sink.available()];
        int n = sink.read(got);
        String text = new String(got, 0, Math.max(n, 0), StandardCharsets.ISO_8859_1);
        assertTrue("printer got the test page: " + text, text.contains("CASH PRINTER") && text.contains("Printer test page"));
    }

    /** The older waiter settings' test print on a paired printer that does not answer its status request. */
    @Test
    public void theOlderTestPrintDoesNotWaitForASilentBluetoothPrinter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        AppData.mBluetoothAdapter = adapter;
        AppData.mBluetoothDeviceCash = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77");
        AppRun.addUser("nur", "1", Constants.RoleCode.WAITER);
        host = AppRun.logInTo(WaiterUserActivity.class, "nur", "1");
        com.fenmeria.activity.WaiterSettingsFragment settings = new com.fenmeria.activity.WaiterSettingsFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        AppData.printerTypeCash = "Bluetooth Printer_Cash";
        // The printer answers only after two seconds.
        Thread printer = new Thread(() -> {
            try {
                while (AppData.mBluetoothSocketCash == null || !AppData.mBluetoothSocketCash.isConnected()) Thread.sleep(10);
                Thread.sleep(2000);
                shadowOf(AppData.mBluetoothSocketCash).getInputStreamFeeder().write(0x12);
            } catch (Exception ignored) {
            }
        });
        printer.setDaemon(true);
        printer.start();

        android.preference.Preference testPrint = settings.findPreference("testPrint");
        long start = System.currentTimeMillis();
        testPrint.getOnPreferenceClickListener().onPreferenceClick(testPrint);
        long took = System.currentTimeMillis() - start;
        printer.join(5000);
        assertTrue("connected", AppData.mBluetoothSocketCash.isConnected());
        assertTrue("the screen waited " + took + " ms", took < 1000);
    }

    @Test
    public void anEmptyStartingOrderNumberIsNotSavedOnTheKitchenPrinterSettings() {
        ListPreference type = openKitchenPrinterSettings("deniz").findPreference("orderNumberTypeSelection");
        String value = host.getString(R.string.Order_Number_Type_Initial);
        if (type.callChangeListener(value)) {
            type.setValue(value);
        }
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etOrderNumberInitValue)).setText("");
        dialog.findViewById(R.id.btnConfirm).performClick();
        idle();
        assertTrue("the dialog stays open", dialog.isShowing());
    }

    @Test
    public void theKitchenPrintersConnectingDialogClosesOnceConnected() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(device).setName("Kitchen printer");
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(BluetoothClass.Device.Major.IMAGING);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        KitchenPrinterPreferencesChildFragment child = openKitchenPrinterSettings("emre");
        ListPreference selection = child.findPreference("printerSelectionKitchen");
        String value = host.getString(R.string.Bluetooth_Printer);
        if (selection.callChangeListener(value)) {
            selection.setValue(value);
        }
        idle();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
        ListView rows = list.findViewById(R.id.paired_devices);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(host).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        for (int i = 0; i < 100 && child.mBluetoothConnectProgressDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("connected", AppData.mBluetoothSocketKitchen.isConnected());
        assertFalse("the connecting dialog is closed", child.mBluetoothConnectProgressDialog.isShowing());
    }

    @Test
    public void theNoPairedDevicesRowGivesNoPrinterAddress() {
        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, new Intent().putExtra("printerKey", 1)).setup().get();
        ListView rows = list.findViewById(R.id.paired_devices);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    @Test
    public void aKeyboardPluggedInIsNotTakenForTheKitchenPrinterButAPrinterIs() {
        Context app = RuntimeEnvironment.getApplication();
        AppData.usbPrinterKitchen = null;
        UsbRecieverKitchen receiver = new UsbRecieverKitchen();
        // As the settings do before they wait for a printer to be plugged in.
        receiver.removeFromSharedPreferences(app);
        receiver.onReceive(app, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice("/dev/bus/usb/001/003", UsbConstants.USB_CLASS_HID)));
        assertNull("a keyboard is no printer", AppData.usbPrinterKitchen);
        UsbDevice printer = usbDevice("/dev/bus/usb/001/004", UsbConstants.USB_CLASS_PRINTER);
        receiver.onReceive(app, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));
        assertSame("the printer plugged in", printer, AppData.usbPrinterKitchen);
    }

    @Test
    public void theRetryAfterTheKitchenPrinterIsRefusedLeavesTheCashPrinterAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppData.printerTypeCash = "USB Printer_Cash";
        AppData.printerTypeKitchen = "USB Printer_Kitchen";
        UsbDevice cashPrinter = usbDevice("/dev/bus/usb/001/002", UsbConstants.USB_CLASS_PRINTER);
        AppData.usbPrinterCash = cashPrinter;
        AppData.usbPrinterKitchen = null;
        BroadcastReceiver kitchen = new USBPrinter((UsbManager) activity.getSystemService(Context.USB_SERVICE), activity).mUsbReceiverkitchen;
        kitchen.onReceive(activity.getApplicationContext(), new Intent(USBPrinter.ACTION_USB_PERMISSION));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        assertSame("the cash printer is kept", cashPrinter, AppData.usbPrinterCash);
    }

    /** A USB device with one interface of the given class. */
    private static UsbDevice usbDevice(String name, int interfaceClass) {
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, "interface", interfaceClass, 0, 0);
        usbInterface.setEndpoints(new Parcelable[0]);
        config.setInterfaces(new Parcelable[] {usbInterface});
        return new UsbDevice.Builder(name, 0x0416, 0x5011, 0, 0, 0, "maker", "device", "1.0",
                new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /** From login as a waiter: settings (the host's position 2), then the kitchen printer entry. */
    private KitchenPrinterPreferencesChildFragment openKitchenPrinterSettings(String waiter) {
        AppRun.addUser(waiter, "1", Constants.RoleCode.WAITER);
        host = AppRun.logInTo(WaiterUserActivity.class, waiter, "1");
        host.displayView(2);
        idle();
        ((WaiterSettingsFragment) screen()).findPreference("kitchenPrinterSettings").performClick();
        idle();
        return (KitchenPrinterPreferencesChildFragment) screen();
    }

    /** From login as a waiter: settings (the host's position 2), then the cash printer entry. */
    private CashPrinterPreferencesChildFragment openCashPrinterSettings(String waiter) {
        AppRun.addUser(waiter, "1", Constants.RoleCode.WAITER);
        host = AppRun.logInTo(WaiterUserActivity.class, waiter, "1");
        host.displayView(2);
        idle();
        ((WaiterSettingsFragment) screen()).findPreference("cashPrinterSettings").performClick();
        idle();
        return (CashPrinterPreferencesChildFragment) screen();
    }

    /** Picks an entry of the printer list, as its dialog does. */
    private void choose(CashPrinterPreferencesChildFragment child, int entry) {
        ListPreference selection = child.findPreference("printerSelectionCash");
        String value = host.getString(entry);
        if (selection.callChangeListener(value)) {
            selection.setValue(value);
        }
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
