package com.fenmeria.util.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remembers the USB kitchen printer (device name, vendor and product id in the "settings"
 * preferences) and follows it while it is plugged in or out.
 */
public final class UsbRecieverKitchen extends BroadcastReceiver {

	public static final Logger log = LoggerFactory.getLogger(UsbRecieverKitchen.class);

	private static final String PREFS = UsbReceiverCash.PREFS;
	private static final String ACTION_USB_PERMISSION = UsbReceiverCash.ACTION_USB_PERMISSION;
	private static final String KEY_NAME = "USB_PRINTER_KITCHEN_NAME";
	private static final String KEY_VENDOR = "USB_PRINTER_KITCHEN_VENDOR";
	private static final String KEY_PRODUCT = "USB_PRINTER_KITCHEN_PRODUCT";

	public UsbRecieverKitchen() {
	}

	// Callers pass 0.
	public UsbRecieverKitchen(int unused) {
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
		return UsbReceiverCash.find(context, context.getSharedPreferences(PREFS, Context.MODE_PRIVATE), KEY_NAME, KEY_VENDOR, KEY_PRODUCT);
	}

	public void removeFromSharedPreferences(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.remove(KEY_NAME).remove(KEY_VENDOR).remove(KEY_PRODUCT).apply();
	}

	/**
	 * A printer plugged in (or granted) becomes the kitchen printer; unplugging it clears it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		String action = intent.getAction();
		if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			if (device != null && AppData.usbPrinterKitchen != null && device.getDeviceName().equals(AppData.usbPrinterKitchen.getDeviceName())) {
				AppData.usbPrinterKitchen = null;
			}
			log.info("USB kitchen printer detached");
		} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)
				|| (ACTION_USB_PERMISSION.equals(action) && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))) {
			if (device != null && UsbReceiverCash.isPrinter(device)
					&& !(ACTION_USB_PERMISSION.equals(action) && device.equals(AppData.usbPrinterCash))) {
				saveToSharedPreferences(device, context);
				AppData.usbPrinterKitchen = device;
				log.info("USB kitchen printer " + device.getDeviceName());
			}
		}
	}
}
