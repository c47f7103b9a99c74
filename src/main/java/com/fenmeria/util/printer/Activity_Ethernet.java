/*
 * A screen for entering the IP address, port and code page of a network printer. The intent extra
 * printerKey chooses the cash printer (1) or the kitchen printer (2). onCreate fills the fields
 * from the AppData values of the chosen printer. onClickConnect writes the values back to AppData
 * and starts an EthernetPrinterConnectThread. Its errors are shown through
 * EthernetConnectErrorRunnable. notifyObservers reports the connection flag of the chosen printer
 * to every observer in AppData.M_PRINTER_CON_OBSERVERS.
 */
package com.fenmeria.util.printer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.WaiterUserActivityHandler;
import com.fenmeria.cashObserver.PrinterConObservable;
import com.fenmeria.cashObserver.PrinterConObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.services.PrinterServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.ScreenOrientationManager;
import com.reposkitchen.R;


import java.util.ArrayList;

import com.fenmeria.util.ViewUtilsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activity_Ethernet extends FragmentActivity implements PrinterConObservable {
    public static final Logger log = LoggerFactory.getLogger(Activity_Ethernet.class);
    public static Activity_Ethernet INSTANCE = null;
    public Context thisCon = null;
    public EditText edtIP = null;
    public EditText edtPort = null;
    public EditText edtCodePage = null;
    public TextView txtTips = null;
    public ProgressBar pro_bar;
    /**
     * notifyObservers reports this flag when printerKey is 1, and mIsPrinterConnectedKitchen for
     * any other key.
     */
    public boolean mIsPrinterConnected = false;

    public boolean mIsPrinterConnectedKitchen = false;
    public ArrayList printerModelList = new ArrayList();
    public WaiterUserActivityHandler handler;
    /**
     * Stays 0 when no extras arrive, and getInt also yields 0 when extras lack the key. With 0, no
     * printer list is loaded, no fields are prefilled, and both click handlers do nothing.
     */
    public int printerKey = 0;
    public PrinterServiceImpl printerService;
    public PrinterSelectionCloudHelper printerSelectionCloudHelper;
    public SettingsService settingsService;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsService = AppData.mainApplication.component.getSettingsService();
        printerService = (PrinterServiceImpl) AppData.mainApplication.component.getProvidegetPrinterServiceProvider().get();
        printerSelectionCloudHelper = new PrinterSelectionCloudHelper();

        // The tablet flag picks between two layouts, so both must declare every view id looked up
        // below.
        if (!ScreenOrientationManager.isScreenSetForTablet)
            setContentView(R.layout.activity_wifi);
        else
            setContentView(R.layout.activity_wifi_tablet);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            printerKey = extras.getInt("printerKey");
        }
        // Both keys load the same printer list. A failure is only printed, and printerModelList
        // then keeps its empty initial list.
        if(printerKey == 1) {
            try {
                printerModelList = printerService.getPrinterList();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if(printerKey == 2) {
            try {
                printerModelList =  printerService.getPrinterList();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The application context outlives this activity, and it serves the toasts here and the
        // error text in EthernetConnectErrorRunnable.
        thisCon = getApplicationContext();
        //Init the UI View
        edtIP = findViewById(R.id.txtIPAddress);
        edtPort = findViewById(R.id.wifiPort);
        edtCodePage = findViewById(R.id.codePage);
        txtTips = findViewById(R.id.txtTips);
        pro_bar = findViewById(R.id.pro_bar);
        TextView txtSystemIp = findViewById(R.id.txtSystemIp);
        txtSystemIp.setText(AppData.localIPAddress);
        txtSystemIp.getText().toString();
        // Prefills from the stored values of the chosen printer, so a reopened screen shows the
        // last saved settings.
        if(printerKey == 1){
            edtIP.setText(AppData.EthPrinterIpAddressCash);
            edtPort.setText(AppData.EthPrinterIpPortCash);
            edtCodePage.setText(AppData.EthPrinterCodePageCash);
        } else if(printerKey == 2){
            edtIP.setText(AppData.EthPrinterIpAddressKitchen);
            edtPort.setText(AppData.EthPrinterIpPortKitchen);
            edtCodePage.setText(AppData.EthPrinterCodePageKitchen);
        }
        handler = new WaiterUserActivityHandler(this,19);
    }

    /**
     * The same check-then-finish runs for either printer key, and any other key leaves the screen
     * open.
     */
    public void onClickCancel(View v) {
        if(printerKey == 1) {
            // When ViewUtilsKt.isClickEvent() returns true, the click does nothing.
            if (!ViewUtilsKt.isClickEvent()) {
                try {
                    finish();
                } catch (Exception err) {
                    Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickCancel " + err.getMessage());
                }
            }
        } else if(printerKey == 2) {
            if (!ViewUtilsKt.isClickEvent()) {
                try {
                    finish();
                } catch (Exception err) {
                    Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickCancel " + err.getMessage());
                }
            }
        }
    }

    /**
     * Saves the entered address, port and code page into AppData. It then starts
     * EthernetPrinterConnectThread on a new thread, passing 0 for cash or 1 for kitchen.
     */
    public void onClickConnect(View v) {
        if(printerKey == 1) {
            if (!ViewUtilsKt.isClickEvent()) {
                try {
                    // With a saved port, a new EthernetPrinter replaces AppData.printerCash and
                    // closeCash runs on it before the new values are stored.
                    if (!AppData.EthPrinterIpPortCash.isEmpty()) {
                        // an invalid saved port ends up in the error handling below
                        Integer.parseInt(AppData.EthPrinterIpPortCash);
                        EthernetPrinter printerCash = new EthernetPrinter();
                        AppData.printerCash = printerCash;
                        printerCash.closeCash();
                    }
                    String strIP = edtIP.getText().toString().trim();
                    String strPort = edtPort.getText().toString().trim();
                    // An empty field keeps the earlier stored IP or port. The code page is
                    // overwritten even with empty text.
                    if (!strIP.isEmpty())
                        AppData.EthPrinterIpAddressCash = strIP;

                    if (!strPort.isEmpty())
                        AppData.EthPrinterIpPortCash = strPort;

                    AppData.EthPrinterCodePageCash = edtCodePage.getText().toString();
                    // The IP check runs after the values are stored, so with an empty IP the port
                    // and code page are still saved, but no connection starts.
                    if (strIP.isEmpty()) {
                        Toast.makeText(thisCon, R.string.activity_wifi_noIP, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    pro_bar.setVisibility(View.VISIBLE);
                    // The thread gets the trimmed text, so an empty port field passes "" even
                    // though the earlier stored port is kept. The last argument 0 marks the cash
                    // printer.
                    new EthernetPrinterConnectThread(this, strIP, strPort, 0).start();
                } catch (Exception e) {
                    Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickConnect " + e.getMessage());
                    // The catch also covers a NumberFormatException from the saved port. The error
                    // runnable then hides the progress bar and shows the connect error on the UI
                    // thread.
                    this.runOnUiThread(new EthernetConnectErrorRunnable(this, 0));
                }
            }
        } else if(printerKey == 2) {
            if (!ViewUtilsKt.isClickEvent()) {
                try {
                    // The kitchen branch mirrors the cash one, using the kitchen AppData fields,
                    // closeKitchen and thread argument 1.
                    if (!AppData.EthPrinterIpPortKitchen.isEmpty()) {
                        // an invalid saved port ends up in the error handling below
                        Integer.parseInt(AppData.EthPrinterIpPortKitchen);
                        EthernetPrinter printerKitchen = new EthernetPrinter();
                        AppData.printerKitchen = printerKitchen;
                        printerKitchen.closeKitchen();
                    }
                    String strIp = edtIP.getText().toString().trim();
                    String strPort = edtPort.getText().toString().trim();
                    if (!strIp.isEmpty()) {
                        AppData.EthPrinterIpAddressKitchen = strIp;
                    }
                    if (!strPort.isEmpty()) {
                        AppData.EthPrinterIpPortKitchen = strPort;
                    }
                    AppData.EthPrinterCodePageKitchen = edtCodePage.getText().toString();
                    if (strIp.isEmpty()) {
                        Toast.makeText(thisCon, R.string.activity_wifi_noIP, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    pro_bar.setVisibility(View.VISIBLE);
                    // Passing 1 makes the thread treat this as the kitchen printer.
                    new EthernetPrinterConnectThread(this, strIp, strPort, 1).start();
                } catch (Exception err) {
                    Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickConnect " + err.getMessage());
                    this.runOnUiThread(new EthernetConnectErrorRunnable(this, 1));
                }
            }
        }
    }

    /**
     * Every registered observer gets the same state. Key 1 sends (mIsPrinterConnected, 1), and any
     * other key sends (mIsPrinterConnectedKitchen, 2).
     */
    public final void notifyObservers() {
        for(PrinterConObserver observer : AppData.M_PRINTER_CON_OBSERVERS){
            //notify MainActivityCashRegister of printer connection
            if(printerKey == 1) {
                observer.onUserDataChanged(mIsPrinterConnected, 1);
            } else {
                //notify MainActivityKitchen of printer connection
                observer.onUserDataChanged(mIsPrinterConnectedKitchen, 2);
            }
        }
    }
}
