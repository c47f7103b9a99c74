package com.fenmeria.util.scale;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.fenmeria.activity.AppReceiver;
import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;

/**
 * Keeps the USB scale's serial connection. Permission results and attach/detach events go to
 * AppReceiver (id 10); readings are posted to mHandler as message 3.
 */
public class SerialUsbService extends Service {

    public static final Logger log = LoggerFactory.getLogger(SerialUsbService.class);
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    public static boolean SERVICE_CONNECTED = false;

    public Handler mHandler;
    public UsbManager usbManager;
    public UsbDeviceConnection connection;
    public SerialPort serialPort;
    public boolean serialPortConnected;

    private final IBinder binder = new UsbBinder();
    private AppReceiver usbReceiver;

    public class UsbBinder extends Binder {
        public SerialUsbService getService() {
            return SerialUsbService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SERVICE_CONNECTED = true;
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbReceiver = new AppReceiver(this, 10);
        registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serialPortConnected) {
            serialPort.syncClose();
            serialPortConnected = false;
        }
        if (AppData.futureScale != null) {
            AppData.futureScale.cancel(true);
        }
        unregisterReceiver(usbReceiver);
        SERVICE_CONNECTED = false;
    }

    /**
     * Returns the attached device with both ids, or null.
     */
    public UsbDevice search_device(int vendorID, int productID) {
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice usbDevice : deviceList.values()) {
            if (usbDevice.getVendorId() == vendorID && usbDevice.getProductId() == productID) {
                log.info("Scale found. VID " + Integer.toHexString(vendorID) + ", PID " + Integer.toHexString(productID));
                return usbDevice;
            }
        }
        return null;
    }

    /**
     * Asks for permission to open the chosen scale; the answer arrives as ACTION_USB_PERMISSION.
     */
    public void findSerialPortDevice() {
        if (AppData.usbScale == null && AppData.usbScaleVendorId != null && AppData.usbScaleProductId != null) {
            AppData.usbScale = search_device(AppData.usbScaleVendorId, AppData.usbScaleProductId);
        }
        if (AppData.usbScale == null) {
            sendBroadcast(new Intent("com.felhr.usbservice.NO_USB").setPackage(getPackageName()));
            return;
        }
        Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, permission, PendingIntent.FLAG_MUTABLE);
        usbManager.requestPermission(AppData.usbScale, pendingIntent);
    }
}
