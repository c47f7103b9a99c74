/*
 * Opens the Ethernet printer setup for the kitchen printer once WifiPrintUtility has handled its
 * Wi-Fi permission check. Both callback methods start Activity_Ethernet from the settings fragment
 * with printerKey 2 and an empty PN extra, under request code 4.
 */
package com.fenmeria.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenmeria.util.WifiPrintUtility;

public class EthernetKitchenCallback implements WifiPrintUtility.Callback {

    /**
     * The fragment is both the context source and the startActivityForResult target, so the setup
     * result is returned to the fragment.
     */
    private final WaiterSettingsFragment fragment;

    public EthernetKitchenCallback(final WaiterSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * pass and permit are identical; printerKey 2 is what separates this from the cash callback.
     */
    @Override
    public void pass() {
        Intent startedIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
        Bundle bundleRet = new Bundle();
        bundleRet.putInt("printerKey", 2);
        bundleRet.putString("PN", "");
        startedIntent.putExtras(bundleRet);
        fragment.startActivityForResult(startedIntent, 4);
    }

    @Override
    public void permit() {
        Intent startedIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
        Bundle bundleRet = new Bundle();
        bundleRet.putInt("printerKey", 2);
        bundleRet.putString("PN", "");
        startedIntent.putExtras(bundleRet);
        fragment.startActivityForResult(startedIntent, 4);
    }
    
}
