// Stand-in for NetworkEvents' Wi-Fi scan event (com.github.pwittchen:networkevents, not served):
// the access points of the latest scan.
package com.github.pwittchen.networkevents.library.event;

import android.net.wifi.ScanResult;

import java.util.List;

public final class WifiSignalStrengthChanged {

    private final List<ScanResult> wifiScanResults;

    public WifiSignalStrengthChanged(List<ScanResult> wifiScanResults) {
        this.wifiScanResults = wifiScanResults;
    }

    public List<ScanResult> getWifiScanResults() {
        return wifiScanResults;
    }
}
