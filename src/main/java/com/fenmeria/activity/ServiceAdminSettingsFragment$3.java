/*
 * Implements WifiPrintUtility.Callback for the kitchen printer. pass() and permit() share one
 * decision path: open Activity_Ethernet with printerKey 2, or show an order-limit alert and reset
 * the kitchen printer choice to no printer. The limit applies only when three things hold: the
 * REPOS_PLAY_STORE or BUPOS_PLAY_STORE description equals "kitchen", the fragment's subscriber
 * field is not "true", and the last order id exceeds Constants.ORDERSIZELIMITPLAYSTORE. The
 * fragment creates an instance from its kitchen printer listener and calls permit(), and all state
 * comes from that fragment's public fields.
 */
package com.fenmeria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenmeria.model.Constants;
import com.fenmeria.util.WifiPrintUtility;
import com.reposkitchen.R;

public class ServiceAdminSettingsFragment$3 implements WifiPrintUtility.Callback {
    /**
     * The owning fragment assigns printerSelectionKitchen only in the REPOS flavors. That is the
     * same branch that installs the kitchen listener creating this object, so the field is set
     * whenever permit() runs from there.
     */
    public final ServiceAdminSettingsFragment fragment;

    public ServiceAdminSettingsFragment$3(final ServiceAdminSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Mirrors permit() step for step. Only printerKey 2 and the kitchen preference differ from the
     * cash-side callback.
     */
    @Override
    public void pass() {
        // When this play-store flavor's description is "kitchen" the subscriber and order-limit
        // checks apply; any other flavor reaches the unconditional Ethernet launch in the final
        // else.
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

            // Queried before the subscriber test, so a database error rethrown by getLastOrderId
            // escapes even for subscribers. It is -1 when no ORDER_ID row exists.
            long orderSize = fragment.getLastOrderId();

            // Only the exact text "true" counts as subscribed. The field defaults to "" and is
            // never null.
            if (fragment.subscriber.equals("true")) {
                // printerKey 2 is the value this screen uses for the kitchen printer, and PN is
                // sent empty. Request code 4 has no case in the fragment's onActivityResult.
                Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                Bundle b = new Bundle();
                b.putInt("printerKey", 2);
                b.putString("PN", "");
                connectIntent.putExtras(b);
                fragment.startActivityForResult(connectIntent, 4);
            } else {
                // Strictly greater: with limit L, an order id of L+1 shows the alert while an id
                // of exactly L still opens the Ethernet screen.
                if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                    // A stored OLD_SUB of "true" picks the ended-subscription text; null or any
                    // other value picks the general alert.
                    if ("true".equals(fragment.settingsService.getValue("OLD_SUB"))) {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealert, Toast.LENGTH_SHORT).show();
                    }
                    // Only the kitchen list is reset to entry 0 with the no-printer summary; the
                    // cash printer preference keeps its choice.
                    fragment.printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionKitchen.setValueIndex(0);

                } else {
                    Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", 2);
                    b.putString("PN", "");
                    connectIntent.putExtras(b);
                    fragment.startActivityForResult(connectIntent, 4);
                }

            }

        } else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            // Same rules as the branch above, for the BUPOS_PLAY_STORE flavor.
            long orderSize = fragment.getLastOrderId();

            if (fragment.subscriber.equals("true")) {
                Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                Bundle b = new Bundle();
                b.putInt("printerKey", 2);
                b.putString("PN", "");
                connectIntent.putExtras(b);
                fragment.startActivityForResult(connectIntent, 4);
            } else {
                if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                    if ("true".equals(fragment.settingsService.getValue("OLD_SUB"))) {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealert, Toast.LENGTH_SHORT).show();
                    }
                    fragment.printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionKitchen.setValueIndex(0);

                } else {
                    Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", 2);
                    b.putString("PN", "");
                    connectIntent.putExtras(b);
                    fragment.startActivityForResult(connectIntent, 4);
                }

            }

        } else {
            // Flavors outside both play-store checks always open the Ethernet screen for the
            // kitchen printer.
            Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
            Bundle b = new Bundle();
            b.putInt("printerKey", 2);
            b.putString("PN", "");
            connectIntent.putExtras(b);
            fragment.startActivityForResult(connectIntent, 4);
        }
    }

    /**
     * Called by the fragment's kitchen listener for both Ethernet options; same path as pass().
     */
    @Override
    public void permit() {
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

            long orderSize = fragment.getLastOrderId();

            if (fragment.subscriber.equals("true")) {
                Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                Bundle b = new Bundle();
                b.putInt("printerKey", 2);
                b.putString("PN", "");
                connectIntent.putExtras(b);
                fragment.startActivityForResult(connectIntent, 4);
            } else {
                if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                    if ("true".equals(fragment.settingsService.getValue("OLD_SUB"))) {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealert, Toast.LENGTH_SHORT).show();
                    }
                    fragment.printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionKitchen.setValueIndex(0);

                } else {
                    Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", 2);
                    b.putString("PN", "");
                    connectIntent.putExtras(b);
                    fragment.startActivityForResult(connectIntent, 4);
                }

            }

        } else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            long orderSize = fragment.getLastOrderId();

            if (fragment.subscriber.equals("true")) {
                Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                Bundle b = new Bundle();
                b.putInt("printerKey", 2);
                b.putString("PN", "");
                connectIntent.putExtras(b);
                fragment.startActivityForResult(connectIntent, 4);
            } else {
                if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                    if ("true".equals(fragment.settingsService.getValue("OLD_SUB"))) {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealert, Toast.LENGTH_SHORT).show();
                    }
                    fragment.printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionKitchen.setValueIndex(0);

                } else {
                    Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", 2);
                    b.putString("PN", "");
                    connectIntent.putExtras(b);
                    fragment.startActivityForResult(connectIntent, 4);
                }

            }

        } else {
            Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
            Bundle b = new Bundle();
            b.putInt("printerKey", 2);
            b.putString("PN", "");
            connectIntent.putExtras(b);
            fragment.startActivityForResult(connectIntent, 4);
        }
    }
}
