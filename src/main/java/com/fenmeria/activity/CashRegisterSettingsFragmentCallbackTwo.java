/*
 * Handles both outcomes of a WifiPrintUtility callback for the kitchen printer slot of
 * ServiceAdminSettingsFragment, and both outcomes run the same steps. A non-subscriber on either
 * Play Store flavor whose getLastOrderId value is above Constants.ORDERSIZELIMITPLAYSTORE is shown
 * an alert, and printerSelectionKitchen is put back to None_Printer. Any other case opens
 * Activity_Ethernet with printerKey 2, an empty PN and request code 4, so the fragment's result
 * handler must tell the two slots apart by the key, not by the code. The callback reads and writes
 * the fragment's fields directly, so those fields must already be initialised.
 */
package com.fenmeria.activity;

import android.content.Intent;

import com.fenmeria.util.GuiUtil;
import com.fenmeria.model.Constants;
import com.fenmeria.util.WifiPrintUtility;
import com.reposkitchen.R;

/**
 * Mirrors the cash printer callback except for the key 2 and the kitchen preference; keeping the
 * two classes aligned is up to whoever edits either one.
 */
public class CashRegisterSettingsFragmentCallbackTwo implements WifiPrintUtility.Callback {
    /**
     * Kept final so each callback stays bound to the fragment it was built with.
     */
    private final ServiceAdminSettingsFragment fragment;

    public CashRegisterSettingsFragmentCallbackTwo(ServiceAdminSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void permit() {
        // The literal is the receiver of equals, so a null description simply falls through to the
        // next branch instead of throwing.
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            // The count comes from the last order id and is read even when the subscriber branch
            // below ignores it.
            long orderCount = fragment.getLastOrderId();
            // The subscriber field must be non-null because equals is called on it; only the exact
            // string "true" skips the limit.
            if (fragment.subscriber.equals("true")) {
                Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
                // Key 2 ties this launch to the kitchen slot, which is the same slot
                // printerSelectionKitchen covers in the refusal path.
                configIntent.putExtra("printerKey", 2);
                configIntent.putExtra("PN","");
                fragment.startActivityForResult(configIntent, 4);
            } else {
                // Example: if getLastOrderId returned 501 and the limit were 500, the alert path
                // runs; at exactly 500 the setup screen opens.
                if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                    // When OLD_SUB is "true" the ended-subscription message is used, otherwise the
                    // plain limit message; a null stored value would throw here.
                    if (fragment.settingsService.getValue("OLD_SUB").equals("true")) {
                        GuiUtil.showAlert(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
                    } else {
                        GuiUtil.showAlert(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
                    }

                    // Resetting the summary to None_Printer and the index to 0 together keeps the
                    // visible text and the selected entry in agreement after a refusal.
                    fragment.printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionKitchen.setValueIndex(0);
                } else {
                    Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
                    configIntent.putExtra("printerKey", 2);
                    configIntent.putExtra("PN","");
                    fragment.startActivityForResult(configIntent, 4);
                }
            }
        }else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            long orderCount = fragment.getLastOrderId();
            if (fragment.subscriber.equals("true")) {
                Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
                configIntent.putExtra("printerKey", 2);
                configIntent.putExtra("PN","");
                fragment.startActivityForResult(configIntent, 4);
            } else {
                if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                    if (fragment.settingsService.getValue("OLD_SUB").equals("true")) {
                        GuiUtil.showAlert(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
                    } else {
                        GuiUtil.showAlert(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
                    }

                    fragment.printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionKitchen.setValueIndex(0);
                } else {
                    Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
                    configIntent.putExtra("printerKey", 2);
                    configIntent.putExtra("PN","");
                    fragment.startActivityForResult(configIntent, 4);
                }
            }
        } else {
            Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
            configIntent.putExtra("printerKey", 2);
            configIntent.putExtra("PN","");
            fragment.startActivityForResult(configIntent, 4);
        }
    }

    @Override
    public void pass() {
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            long orderCount = fragment.getLastOrderId();
            if (fragment.subscriber.equals("true")) {
                Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
                configIntent.putExtra("printerKey", 2);
                configIntent.putExtra("PN","");
                fragment.startActivityForResult(configIntent, 4);
            } else {
                // The limit check here uses the same strict comparison as in permit.
                if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                    if (fragment.settingsService.getValue("OLD_SUB").equals("true")) {
                        GuiUtil.showAlert(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
                    } else {
                        GuiUtil.showAlert(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
                    }

                    // The kitchen preference, not the cash one, is reset in this class.
                    fragment.printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionKitchen.setValueIndex(0);
                } else {
                    Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
                    configIntent.putExtra("printerKey", 2);
                    configIntent.putExtra("PN","");
                    fragment.startActivityForResult(configIntent, 4);
                }
            }
        }else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            long orderCount = fragment.getLastOrderId();
            if (fragment.subscriber.equals("true")) {
                Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
                configIntent.putExtra("printerKey", 2);
                configIntent.putExtra("PN","");
                fragment.startActivityForResult(configIntent, 4);
            } else {
                if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                    if (fragment.settingsService.getValue("OLD_SUB").equals("true")) {
                        GuiUtil.showAlert(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
                    } else {
                        GuiUtil.showAlert(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
                    }

                    fragment.printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    fragment.printerSelectionKitchen.setValueIndex(0);
                } else {
                    Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
                    configIntent.putExtra("printerKey", 2);
                    configIntent.putExtra("PN","");
                    fragment.startActivityForResult(configIntent, 4);
                }
            }
        } else {
            Intent configIntent =  new Intent(fragment.getActivity(),Activity_Ethernet.class);
            configIntent.putExtra("printerKey", 2);
            configIntent.putExtra("PN","");
            fragment.startActivityForResult(configIntent, 4);
        }
    }
}
