/*
 * Implements WifiPrintUtility.Callback for the cash printer. pass() and permit() run the same
 * steps. Each either opens Activity_Ethernet with printerKey 1 to set up a network printer, or
 * shows an order-limit alert and resets the cash printer choice. The outcome depends on whether
 * the REPOS_PLAY_STORE or BUPOS_PLAY_STORE flavor description equals "kitchen", on the fragment's
 * subscriber field, and on the last order id compared with Constants.ORDERSIZELIMITPLAYSTORE. The
 * fragment's cash printer listener creates an instance and calls permit() when an Ethernet option
 * is chosen. All state read here lives in public fields of that fragment.
 */
package com.fenmeria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenmeria.model.Constants;
import com.fenmeria.util.WifiPrintUtility;
import com.reposkitchen.R;

public class ServiceAdminSettingsFragment$2 implements WifiPrintUtility.Callback {
    /**
     * The owning settings screen. Its subscriber, settingsService and printerSelectionCash fields
     * are assigned in its onCreate, which runs before any preference listener can create this
     * object.
     */
    public final ServiceAdminSettingsFragment fragment;

    public ServiceAdminSettingsFragment$2(final ServiceAdminSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called through the callback interface and behaves exactly as permit(), so a change to one
     * branch has to be made in both methods to keep them in step.
     */
    @Override
    public void pass() {

        // Play-store flavor check. When this flavor's description is "kitchen" the order limit
        // applies; otherwise the final else opens the Ethernet screen without any limit check.
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

            // Read before the subscriber test, so a database error rethrown by getLastOrderId
            // leaves this method even for subscribers. With no ORDER_ID row the value is -1.
            long orderSize = fragment.getLastOrderId();

            // subscriber starts as "" and only ever holds the stored SUBSCRIBERS_PLAYSTORE value,
            // so only the exact text "true" skips the order limit.
            if (fragment.subscriber.equals("true")) {
                // printerKey 1 marks the cash printer and PN is passed empty. Request code 4 has
                // no case in the fragment's onActivityResult, so nothing is handled there when
                // this screen returns.
                Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                Bundle b = new Bundle();
                b.putInt("printerKey", 1);
                b.putString("PN", "");
                connectIntent.putExtras(b);
                fragment.startActivityForResult(connectIntent, 4);
            } else {
                // Strictly greater, so an order id equal to the limit still opens the Ethernet
                // screen; with limit L, id L+1 shows the alert and id L does not.
                if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                    // OLD_SUB set to "true" selects the ended-subscription alert text; any other
                    // value, including null, gives the general limit alert.
                    if ("true".equals(fragment.settingsService.getValue("OLD_SUB"))) {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.ordersizealert, Toast.LENGTH_SHORT).show();
                    }
                    // Resets the visible cash choice to entry 0 with the no-printer summary
                    // instead of opening the Ethernet screen.
                    fragment.printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionCash.setValueIndex(0);

                } else {
                    Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", 1);
                    b.putString("PN", "");
                    connectIntent.putExtras(b);
                    fragment.startActivityForResult(connectIntent, 4);
                }

            }

        } else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            // Same limit rules as the REPOS_PLAY_STORE branch above, applied when the
            // BUPOS_PLAY_STORE description is "kitchen".
            long orderSize = fragment.getLastOrderId();

            if (fragment.subscriber.equals("true")) {
                Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                Bundle b = new Bundle();
                b.putInt("printerKey", 1);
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
                    fragment.printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionCash.setValueIndex(0);

                } else {
                    Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", 1);
                    b.putString("PN", "");
                    connectIntent.putExtras(b);
                    fragment.startActivityForResult(connectIntent, 4);
                }

            }

        } else {
            // Reached for any other flavor: the Ethernet screen opens with no subscriber or
            // order-limit check.
            Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
            Bundle b = new Bundle();
            b.putInt("printerKey", 1);
            b.putString("PN", "");
            connectIntent.putExtras(b);
            fragment.startActivityForResult(connectIntent, 4);
        }
    }

    /**
     * Entry point used by the fragment's cash printer listener for both Ethernet options; it
     * follows the same decision path as pass().
     */
    @Override
    public void permit() {

        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

            long orderSize = fragment.getLastOrderId();

            if (fragment.subscriber.equals("true")) {
                Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                Bundle b = new Bundle();
                b.putInt("printerKey", 1);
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
                    fragment.printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionCash.setValueIndex(0);

                } else {
                    Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", 1);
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
                b.putInt("printerKey", 1);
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
                    fragment.printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionCash.setValueIndex(0);

                } else {
                    Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", 1);
                    b.putString("PN", "");
                    connectIntent.putExtras(b);
                    fragment.startActivityForResult(connectIntent, 4);
                }

            }

        } else {
            Intent connectIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
            Bundle b = new Bundle();
            b.putInt("printerKey", 1);
            b.putString("PN", "");
            connectIntent.putExtras(b);
            fragment.startActivityForResult(connectIntent, 4);
        }
    }
}
