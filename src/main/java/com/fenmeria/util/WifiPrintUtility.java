package com.fenmeria.util;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;

/**
 * Checks the Wi-Fi state permission an Ethernet / Wi-Fi printer setup needs. With the permission
 * the callback's pass() runs; without it the permission is asked for and permit() runs.
 */
public final class WifiPrintUtility {

	public interface Callback {
		void pass();

		void permit();
	}

	private static final int REQUEST_WIFI_PERMISSION = 4;

	private WifiPrintUtility() {
	}

	public static void checkWifiPermissionAndContinue(Callback callback, Fragment fragment) {
		if (fragment.getActivity().checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
			callback.pass();
		} else {
			fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_WIFI_STATE}, REQUEST_WIFI_PERMISSION);
			callback.permit();
		}
	}
}
