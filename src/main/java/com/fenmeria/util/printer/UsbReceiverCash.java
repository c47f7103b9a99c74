package com.fenmeria.util.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remembers the USB cash printer (device name, vendor and product id in the "settings"
 * preferences) and follows it while it is plugged in or out.
 */
public final class UsbReceiverCash extends BroadcastReceiver {

	public static final Logger log = LoggerFactory.getLogger(UsbReceiverCash.class);

	static final String PREFS = "settings";
	static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	private static final String KEY_NAME = "USB_PRINTER_CASH_NAME";
	private static final String KEY_VENDOR = "USB_PRINTER_CASH_VENDOR";
	private static final String KEY_PRODUCT = "USB_PRINTER_CASH_PRODUCT";

	public UsbReceiverCash() {
	}

	// Callers pass 0.
	public UsbReceiverCash(int unused) {
	}

	public void saveToSharedPreferences(UsbDevice device, Context context) {
		if (device == null) {
			return;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_NAME, device.getDeviceName())
				.putInt(KEY_VENDOR, device.getVendorId())
				.putInt(KEY_PRODUCT, device.getProductId())
				.apply();
	}

	/**
	 * The stored printer, if a device with its name and product id is attached now; else null.
	 */
	public UsbDevice getFromSharedPreferences(Context context) {
		return find(context, context.getSharedPreferences(PREFS, Context.MODE_PRIVATE), KEY_NAME, KEY_VENDOR, KEY_PRODUCT);
	}

	public void removeFromSharedPreferences(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.remove(KEY_NAME).remove(KEY_VENDOR).remove(KEY_PRODUCT).apply();
	}

	static UsbDevice find(Context context, SharedPreferences prefs, String keyName, String keyVendor, String keyProduct) {
		String name = prefs.getString(keyName, null);
		if (name == null) {
			return null;
		}
		int vendor = prefs.getInt(keyVendor, -1);
		int product = prefs.getInt(keyProduct, -1);
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (usbManager == null) {
			return null;
		}
		for (UsbDevice device : usbManager.getDeviceList().values()) {
			if (name.equals(device.getDeviceName()) && device.getProductId() == product && device.getVendorId() == vendor) {
				return device;
			}
		}
		return null;
	}

	/**
	 * A printer plugged in (or granted) becomes the cash printer; unplugging it clears it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		String action = intent.getAction();
		if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			if (device != null && AppData.usbPrinterCash != null && device.getDeviceName().equals(AppData.usbPrinterCash.getDeviceName())) {
				AppData.usbPrinterCash = null;
			}
			log.info("USB cash printer detached");
		} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)
				|| (ACTION_USB_PERMISSION.equals(action) && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))) {
			if (device != null && isPrinter(device)
					&& !(ACTION_USB_PERMISSION.equals(action) && device.equals(AppData.usbPrinterKitchen))) {
				saveToSharedPreferences(device, context);
				AppData.usbPrinterCash = device;
				log.info("USB cash printer " + device.getDeviceName());
			}
		}
	}

	static boolean isPrinter(UsbDevice device) {
		if (device.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER) {
			return true;
		}
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
				return true;
			}
		}
		return false;
	}
}
