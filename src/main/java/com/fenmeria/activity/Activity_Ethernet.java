/*
 * Lets the user enter an IP address, port and code page for a network printer and connect to it.
 * The printer is either the cash printer (printerKey 1) or the kitchen printer (printerKey 2),
 * chosen by the intent extra read in onCreate. onClickConnect closes a printer built from the
 * previously stored address, copies the fields into the shared AppData values and connects on a
 * worker thread; on success it sends an empty message to the handler built in onCreate and saves
 * the settings through SettingsService. The handler runs on the main thread: it sets the
 * connection flag, tells the observers in AppData.mObservers, inserts or updates the PrinterModel
 * row and closes the screen.
 */
package com.fenmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.util.ViewUtilsKt;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.PrinterModel;
import com.fenmeria.services.PrinterService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.EthernetPrinter;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Observable against the static AppData.mObservers list rather than an instance field,
 * so observers registered through getInstance() are notified by whichever instance calls
 * notifyObservers, including the one started by intent.
 */
public class Activity_Ethernet extends FragmentActivity implements Observable {

    //region Variables
    public static final Logger log = LoggerFactory.getLogger(Activity_Ethernet.class);
    /**
     * Application context set in onCreate; used for the toasts shown from the connect callbacks.
     */
    public Context thisCon = null;
    public EditText edtIP = null;
    public EditText edtPort = null;
    public EditText edtCodePage = null;

    public TextView txtTips = null;
    /**
     * Created in onCreate on the main thread, so messages sent from the connect worker thread are
     * handled on the main thread; it must exist before onClickConnect runs.
     */
    public Handler handler;
    public ProgressBar pro_bar;
    @Inject
    public SettingsService settingsService;
    @Inject
    public PrinterService printerService;
    /**
     * Loaded in onCreate; the handler only checks whether it is empty, to choose between a plain
     * insert and a lookup by printer code.
     */
    public List<PrinterModel> printerModelList = new ArrayList<>();
    /**
     * 1 selects the cash printer and 2 the kitchen printer; read from the printerKey extra and
     * left at 0 when there are no extras, in which case the click handlers do nothing.
     */
    public int printerKey;
    // Flag for Cash and Kitchen
    public boolean mIsPrinterConnected;
    /**
     * Both flags are only ever set to true, by the handler after a successful connect;
     * notifyObservers reports one of them depending on printerKey.
     */
    public boolean mIsPrinterConnectedKitchen;
    //endregion

    public static Activity_Ethernet INSTANCE = null;


    public Activity_Ethernet() { }

    /**
     * Lazily creates one instance with the plain constructor; creating it this way does not run
     * onCreate, so its views, services and handler stay null. The shared observer list is emptied
     * only on that first creation.
     */
    public static Activity_Ethernet getInstance(){

        if(INSTANCE==null) {
            INSTANCE = new Activity_Ethernet();
            AppData.mObservers.clear();
        }
        return INSTANCE;
    }

    @Override
    public void registerObserver(Observer repositoryObserver){
        // Clearing first means at most one observer is held: registering a second one drops the
        // first.
        AppData.mObservers.clear();
        AppData.mObservers.add(repositoryObserver);
    }

    @Override
    public void removeObserver(Observer repositoryObserver) {
        AppData.mObservers.remove(repositoryObserver);
    }


    @Override
    public void notifyObservers() {
        // Each observer gets the cash flag with code 1 when printerKey is 1; any other key,
        // including 0, sends the kitchen flag with code 2.
        for (Object o : AppData.mObservers) {
            Observer observer = (Observer) o;
            if(printerKey==1) {
                observer.onUserDataChanged(mIsPrinterConnected, 1);

            }else {
                observer.onUserDataChanged(mIsPrinterConnectedKitchen,2);
            }
        }
    }

    /**
     * Both keys do the same thing; a key other than 1 or 2 leaves the screen open, and the click
     * is ignored when ViewUtilsKt.isClickEvent() returns true.
     */
    public void onClickCancel(View v) {
        if(printerKey==1) {
            if (ViewUtilsKt.isClickEvent()) {
                return;
            }
            try {
                finish();

            } catch (Exception ex) {
                Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickCancel " + ex.getMessage());
            }
        } else if(printerKey==2) {
            if (ViewUtilsKt.isClickEvent()) {
                return;
            }
            try {
                finish();

            } catch (Exception ex) {
                Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickCancel " + ex.getMessage());
            }
        }

    }

    /**
     * Runs on the main thread from the button; only validation and UI changes happen here, while
     * the connect and the saving of settings run on a new thread. Stored values are read before
     * the field values replace them, which is why the close step comes first.
     */
    public void onClickConnect(View view) {
        if(printerKey==1) {
            if (ViewUtilsKt.isClickEvent()) {
                return;
            }
            try {
                // Built from the values stored before this click, so the close targets the
                // previous cash address; a stored port that is not a number throws
                // NumberFormatException here, and the outer catch ends the click without saving
                // anything.
                AppData.printerCash = new EthernetPrinter(AppData.EthPrinterIpAddressCash, Integer.parseInt(AppData.EthPrinterIpPortCash));
                AppData.printerCash.closeCash();

                String strIP = edtIP.getText().toString().trim();
                String strPort = edtPort.getText().toString().trim();
                // The fields are copied into AppData before the empty-IP check, so an empty
                // address still replaces the in-memory value even though no connection is
                // attempted.
                AppData.EthPrinterIpAddressCash = strIP;
                AppData.EthPrinterIpPortCash = strPort;
                AppData.EthPrinterCodePageCash = edtCodePage.getText().toString();
                if (strIP.length() == 0) {
                    Toast.makeText(thisCon, R.string.activity_wifi_noIP, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Hidden again either by the failure callback or by the handler on success.
                pro_bar.setVisibility(View.VISIBLE);
                // Keeps network work off the main thread; strIP and strPort are captured as
                // effectively final locals.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Replaces AppData.printerCash, so from here any reader of it sees the
                            // new printer, which is not yet connected.
                            AppData.printerCash = new EthernetPrinter(strIP, Integer.parseInt(strPort));
                            // On failure the handler gets no message, so the screen stays open;
                            // the progress bar is hidden and a failure message is shown.
                            if (!AppData.printerCash.connectCash()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppData.printerCash.getIsOpened()) {
                                            AppData.printerCash.closeCash();
                                        }
                                        pro_bar.setVisibility(View.GONE);
                                        Toast.makeText(thisCon, R.string.activity_main_connecterr, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // An empty message is enough because handleMessage reads only
                                // printerKey and the edit fields; it is sent before the settings
                                // are saved, so the screen may already be finishing while this
                                // thread writes them.
                                Message msg = new Message();
                                handler.sendMessage(msg);
                                try{
                                    // Persists the printer type, then the address, port and code
                                    // page, under the cash setting keys.
                                    AppData.printerTypeCash="Ethernet Printer_Cash";
                                    settingsService.insertOrUpdate("PRINTER_TYPE_CASH","Ethernet Printer_Cash");
                                    log.info("PrinterType stored (" + AppData.printerTypeCash + ")");

                                    if(AppData.printerTypeCash.equals("Ethernet Printer_Cash")) {
                                        settingsService.insertOrUpdate("ETH_PRINTER_IP_ADDR_CASH", AppData.EthPrinterIpAddressCash );
                                        settingsService.insertOrUpdate("ETH_PRINTER_IP_PORT_CASH",  AppData.EthPrinterIpPortCash );
                                        settingsService.insertOrUpdate("ETH_PRINTER_CODE_PAGE_CASH",  AppData.EthPrinterCodePageCash );

                                        log.info("EthPrinterIpAddressCash & EthPrinterIpPortCash stored ("  + AppData.EthPrinterIpAddressCash + ":" +  AppData.EthPrinterIpPortCash + ")");

                                    }
                                } catch (final Throwable t) {
                                    log.error("ETH_PRINTER_IP_ADDR/ETH_PRINTER_IP_PORT insert ERROR:" + Util.getErrorAndShowMsg(t,Activity_Ethernet.this));
                                }
                            }
                        }catch(Exception ex){
                            // Any exception from building or connecting, including a
                            // NumberFormatException from a non-numeric port, lands here; an opened
                            // cash printer is closed on the UI thread and no toast is shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppData.printerCash != null) {
                                        if(AppData.printerCash.getIsOpened()) {
                                            AppData.printerCash.closeCash();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }.start();

            } catch (Exception ex) {
                // Reached when the stored port cannot be parsed or the close or a field read
                // throws; it logs and closes an opened cash printer.
                Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickConnect " + ex.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppData.printerCash != null) {
                            if(AppData.printerCash.getIsOpened()) {
                                AppData.printerCash.closeCash();
                            }
                        }
                    }
                });
            }
        } else if(printerKey==2) {
            // Same sequence as the cash branch, using the kitchen fields of AppData,
            // connectKitchen and closeKitchen, and the kitchen setting keys.
            if (ViewUtilsKt.isClickEvent()) {
                return;
            }
            try {
                AppData.printerKitchen = new EthernetPrinter(AppData.EthPrinterIpAddressKitchen, Integer.parseInt(AppData.EthPrinterIpPortKitchen));
                AppData.printerKitchen.closeKitchen();

                String strIP = edtIP.getText().toString().trim();
                String strPort = edtPort.getText().toString().trim();
                AppData.EthPrinterIpAddressKitchen = strIP;
                AppData.EthPrinterIpPortKitchen = strPort;
                AppData.EthPrinterCodePageKitchen = edtCodePage.getText().toString();
                if (strIP.length() == 0) {
                    Toast.makeText(thisCon, R.string.activity_wifi_noIP, Toast.LENGTH_SHORT).show();
                    return;
                }

                pro_bar.setVisibility(View.VISIBLE);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            AppData.printerKitchen = new EthernetPrinter(strIP, Integer.parseInt(strPort));
                            if (!AppData.printerKitchen.connectKitchen()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppData.printerKitchen.getIsOpened()) {
                                            AppData.printerKitchen.closeKitchen();
                                        }
                                        pro_bar.setVisibility(View.GONE);
                                        Toast.makeText(thisCon, R.string.activity_main_connecterr, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                Message msg = new Message();
                                handler.sendMessage(msg);
                                try{
                                    AppData.printerTypeKitchen="Ethernet Printer_Kitchen";
                                    settingsService.insertOrUpdate("PRINTER_TYPE_KITCHEN","Ethernet Printer_Kitchen");
                                    log.info("PrinterType stored (" + AppData.printerTypeKitchen + ")");

                                    if(AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen")) {
                                        settingsService.insertOrUpdate("ETH_PRINTER_IP_ADDR_KITCHEN", AppData.EthPrinterIpAddressKitchen );
                                        settingsService.insertOrUpdate("ETH_PRINTER_IP_PORT_KITCHEN",  AppData.EthPrinterIpPortKitchen );
                                        // Any code that reads this setting back must use exactly
                                        // this key.
                                        settingsService.insertOrUpdate("ETH_PRINTER__CODE_PAGE_KITCHEN",  AppData.EthPrinterCodePageKitchen );

                                        log.info("EthPrinterIpAddressKitchen & EthPrinterIpPortKitchen stored ("  + AppData.EthPrinterIpAddressKitchen + ":" +  AppData.EthPrinterIpPortKitchen + ")");

                                    }
                                } catch (final Throwable t) {
                                    log.error("ETH_PRINTER_IP_ADDR/ETH_PRINTER_IP_PORT insert ERROR:" + Util.getErrorAndShowMsg(t,Activity_Ethernet.this));
                                }
                            }
                        }catch(Exception ex){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppData.printerKitchen != null) {
                                        if(AppData.printerKitchen.getIsOpened()) {
                                            AppData.printerKitchen.closeKitchen();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }.start();

            } catch (Exception ex) {
                Log.d("HPRTSDKSample", "Activity_Ethernet --> onClickConnect " + ex.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppData.printerKitchen != null) {
                            if(AppData.printerKitchen.getIsOpened()) {
                                AppData.printerKitchen.closeKitchen();
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Services are taken directly from the application's AppComponent rather than filled into
        // the @Inject fields; requireNonNull fails fast with NullPointerException if the component
        // is not built.
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        settingsService = component.getSettingsService();
        printerService = component.getPrinterService();
        // A screenSize below screenSizeLimit picks the activity_wifi_tablet layout; both layouts
        // must contain every view id looked up below.
        if(AppData.screenSize < AppData.screenSizeLimit) {
            setContentView(R.layout.activity_wifi_tablet);
        } else {
            setContentView(R.layout.activity_wifi);
        }
        //region Bind Bundle

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            // getInt returns 0 when the key is absent, which matches neither branch below.
            printerKey = bundle.getInt("printerKey");
        }
        // Both keys load the same full printer list; a failure is printed and leaves the list
        // empty, which makes the handler insert rather than look up.
        if(printerKey==1) {
            try {
                printerModelList = printerService.getPrinterList();
            } catch (Throwable t) {
                t.printStackTrace();

            }
        }else if(printerKey==2) {
            try {
                printerModelList = printerService.getPrinterList();
            } catch (Throwable t) {
                t.printStackTrace();

            }
        }
        //endregion

        thisCon = this.getApplicationContext();
        edtIP = (EditText) this.findViewById(R.id.txtIPAddress);
        edtPort = (EditText) this.findViewById(R.id.wifiPort);

        edtCodePage = (EditText) this.findViewById(R.id.codePage);
        txtTips = (TextView) this.findViewById(R.id.txtTips);
        pro_bar = (ProgressBar) this.findViewById(R.id.pro_bar);

        TextView txtSystemIp = (TextView) this.findViewById(R.id.txtSystemIp);
        txtSystemIp.setText(AppData.localIPAddress);
        String sysIP = txtSystemIp.getText().toString();



        // Prefills the form from the in-memory AppData values of the selected printer.
        if(printerKey==1) {
            edtIP.setText(AppData.EthPrinterIpAddressCash);
            edtPort.setText(AppData.EthPrinterIpPortCash);
            edtCodePage.setText(AppData.EthPrinterCodePageCash);
        }else if(printerKey==2) {
            edtIP.setText(AppData.EthPrinterIpAddressKitchen);
            edtPort.setText(AppData.EthPrinterIpPortKitchen);
            edtCodePage.setText(AppData.EthPrinterCodePageKitchen);
        }
        // new Handler() with no Looper binds to the calling thread's Looper, here the main thread,
        // so this code may touch views; the message content is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                {
                    if(printerKey==1) {
                        mIsPrinterConnected =true;
                        // Built before the upsert so the same model serves both insert paths; the
                        // port is parsed from the field text, and printerKey is passed as the last
                        // argument.
                        PrinterModel printerModel = new PrinterModel(-1, (int) AppData.user.getId(), edtIP.getText().toString(),
                                Integer.parseInt(edtPort.getText().toString()),
                                "Ethernet Printer", edtCodePage.getText().toString(),
                                "Code Page", 1, printerKey);
                        // Observers hear of the connection before the printer row is written.
                        notifyObservers();
                        // An empty list means no printer rows exist, so the new model is inserted;
                        // otherwise the row found by printerKey is updated in place or, if absent,
                        // inserted.
                        if (printerModelList.size() == 0) {
                            try {

                                printerService.insert(printerModel);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } else if (printerModelList.size() > 0) {
                            try {
                                // Example: printerKey 2 with the list holding only a cash row
                                // reaches this branch, getPrinterWithCode(2) returns null, and a
                                // new kitchen row is inserted.
                                PrinterModel printer = printerService.getPrinterWithCode(printerKey);
                                if (printer != null) {
                                    printer.printerIp = edtIP.getText().toString();
                                    printer.printerPort = Integer.parseInt(edtPort.getText().toString());
                                    printer.settingType = edtCodePage.getText().toString();
                                    printerService.update(printer);
                                } else {
                                    try {
                                        printerService.insert(printerModel);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }

                                }
                            } catch (Throwable t) {
                                t.printStackTrace();

                            }
                        }
                        pro_bar.setVisibility(View.GONE);
                        Intent i = new Intent();
                        i.putExtra("is_connected", "OK");
                        // Closes the screen only after the row has been written.
                        finish();

                    } else if(printerKey==2) {
                        // Same as the cash branch, but sets the kitchen flag so that
                        // notifyObservers reports it with code 2.
                        mIsPrinterConnectedKitchen =true;
                        PrinterModel printerModel = new PrinterModel(-1, (int) AppData.user.getId(), edtIP.getText().toString(),
                                Integer.parseInt(edtPort.getText().toString()),
                                "Ethernet Printer", edtCodePage.getText().toString(),
                                "Code Page", 1, printerKey);
                        notifyObservers();
                        if (printerModelList.size() == 0) {
                            try {

                                printerService.insert(printerModel);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } else if (printerModelList.size() > 0) {
                            try {
                                PrinterModel printer = printerService.getPrinterWithCode(printerKey);
                                if (printer != null) {
                                    printer.printerIp = edtIP.getText().toString();
                                    printer.printerPort = Integer.parseInt(edtPort.getText().toString());
                                    printer.settingType = edtCodePage.getText().toString();
                                    printerService.update(printer);
                                } else {
                                    try {
                                        printerService.insert(printerModel);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }

                                }
                            } catch (Throwable t) {
                                t.printStackTrace();

                            }
                        }
                        pro_bar.setVisibility(View.GONE);
                        Intent i = new Intent();
                        i.putExtra("is_connected", "OK");
                        finish();
                    }

                }
            }
        };
    }



}
