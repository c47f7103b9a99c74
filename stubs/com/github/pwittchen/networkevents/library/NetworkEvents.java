// Stand-in for NetworkEvents (com.github.pwittchen:networkevents, not served): while registered, it
// posts a ConnectivityChanged to the bus whenever Android's ConnectivityManager reports a change
// (and once on register), and, with the access-point scan enabled, a WifiSignalStrengthChanged
// with WifiManager's scan results. With the internet check enabled, a Wi-Fi connection is reported
// as having internet when Android has validated the network; Ethernet counts as Wi-Fi.
package com.github.pwittchen.networkevents.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged;

import java.util.ArrayList;

public final class NetworkEvents {

    private final Context context;
    private final BusWrapper bus;
    private boolean internetCheck;
    private boolean wifiAccessPointsScanEnabled;
    private ConnectivityStatus last;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            postConnectivity();
        }
    };

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                if (wm != null) wm.startScan();
                return;
            }
            bus.post(new WifiSignalStrengthChanged(wm == null ? new ArrayList<>() : wm.getScanResults()));
        }
    };

    public NetworkEvents(Context context, BusWrapper busWrapper) {
        this.context = context;
        this.bus = busWrapper;
    }

    public NetworkEvents enableInternetCheck() {
        internetCheck = true;
        return this;
    }

    public boolean isWifiAccessPointsScanEnabled() {
        return wifiAccessPointsScanEnabled;
    }

    public void setWifiAccessPointsScanEnabled(boolean enabled) {
        wifiAccessPointsScanEnabled = enabled;
    }

    public void register() {
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (wifiAccessPointsScanEnabled) {
            IntentFilter f = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            f.addAction(WifiManager.RSSI_CHANGED_ACTION);
            context.registerReceiver(wifiReceiver, f);
        }
        last = null;
        postConnectivity();
    }

    public void unregister() {
        try {
            context.unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
        if (wifiAccessPointsScanEnabled) {
            try {
                context.unregisterReceiver(wifiReceiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
        }
    }

    private void postConnectivity() {
        ConnectivityStatus status = currentStatus();
        if (status == last) return;
        last = status;
        bus.post(new ConnectivityChanged(status));
    }

    private ConnectivityStatus currentStatus() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return ConnectivityStatus.UNKNOWN;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null) return ConnectivityStatus.OFFLINE;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            if (!internetCheck) return ConnectivityStatus.WIFI_CONNECTED;
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    ? ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET : ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return ConnectivityStatus.MOBILE_CONNECTED;
        return ConnectivityStatus.UNKNOWN;
    }
}
