package com.fenmeria.util.scale;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.fenmeria.activity.AppReceiver;
import com.fenmeria.cashObserver.ScaleObserver;
import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/**
 * Becomes AppData.scaleHelper when built. init() starts SerialUsbService for the chosen scale and
 * hands every reading (message 3) to the scale observers.
 */
public class ScaleHelper {

    public static final Logger log = LoggerFactory.getLogger(ScaleHelper.class);

    private static AppReceiver usbStatusReceiver;

    private SerialUsbService usbService;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                String data = (String) msg.obj;
                for (ScaleObserver scaleObserver : new ArrayList<>(AppData.mScaleObserver)) {
                    scaleObserver.onDataChanged(data);
                }
            } else if (msg.what == 1) {
                log.info("CTS_CHANGE");
            }
        }
    };

    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            usbService = ((SerialUsbService.UsbBinder) binder).getService();
            usbService.mHandler = handler;
            usbService.findSerialPortDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            usbService = null;
        }
    };

    public ScaleHelper() {
        AppData.scaleHelper = this;
    }

    public void init() {
        Context context = AppData.mainApplication;
        if (usbStatusReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.felhr.usbservice.USB_PERMISSION_GRANTED");
            filter.addAction("com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED");
            filter.addAction("com.felhr.usbservice.NO_USB");
            filter.addAction("com.felhr.usbservice.USB_DISCONNECTED");
            filter.addAction("com.felhr.usbservice.USB_NOT_SUPPORTED");
            usbStatusReceiver = new AppReceiver(this, 9);
            context.registerReceiver(usbStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (usbService != null) {
            usbService.findSerialPortDevice();
            return;
        }
        Intent intent = new Intent(context, SerialUsbService.class);
        context.startService(intent);
        context.bindService(intent, usbConnection, Context.BIND_AUTO_CREATE);
    }
}
