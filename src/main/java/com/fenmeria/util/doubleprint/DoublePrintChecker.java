/*
 * Decides whether to offer second copies of a print and, if so, posts DoublePrintCheckerRunnable
 * to the activity's UI thread. That runnable shows the dialog with this checker as its listener.
 * The services come from the application component at construction and again on each check. A
 * check passes four gates in order: the flavor and order-count rule, the printer types, the
 * per-printer double-print flags, and finally the current user's DOUBLE_PRINT authorization.
 */
package com.fenmeria.util.doubleprint;

import android.app.Activity;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.UserService;
import com.fenmeria.services.UserServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * double print check from user
 */
public final class DoublePrintChecker {
    public static final Logger log = LoggerFactory.getLogger(DoublePrintChecker.class);
    public final Activity activity;
    public final String action;
    public SettingsService settingsService;
    public UserService userService;

    public DoublePrintChecker(Activity activity, String action) {
        inject();
        this.activity = activity;
        this.action = action;
    }

    /**
     * Reads both services from AppData.mainApplication.component, so the application component
     * must exist before a checker is built or checked.
     */
    public final void inject(){
        settingsService = AppData.mainApplication.component.getSettingsService();
        userService = AppData.mainApplication.component.getUserService();
    }

    public final void checkForDoublePrint() {
        inject();
        boolean canPrintReceipt = true;
        // If any flavor description equals "kitchenPlay", printing is allowed whatever the order
        // count. Otherwise printing is refused when the order count is above
        // Constants.ORDERSIZELIMITPLAYSTORE and the "SUBSCRIBERS_PLAYSTORE" setting is not exactly
        // "true".
        if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.KITCHEN.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
            canPrintReceipt = true;
        } else if (((SettingsServiceImpl) settingsService).getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE
                && !((SettingsServiceImpl) settingsService).getValue("SUBSCRIBERS_PLAYSTORE").equals("true")) {
            canPrintReceipt = false;
        } else {
            canPrintReceipt = true;
        }
        // nothing to do when neither printer is a real (non direct) printer
        if (canPrintReceipt
                && !((AppData.printerTypeCash.equals("NO Printer_Cash") || AppData.printerTypeCash.equals("Direct Printer_Cash"))
                && (AppData.printerTypeKitchen.equals("NO Printer_Kitchen") || AppData.printerTypeKitchen.equals("Direct Printer_Kitchen")))) {
            // A "Direct Printer_Cash" type still qualifies here; only "NO Printer_Cash" rules the
            // cash side out. Both double-print flags must also be true.
            boolean isNormalPrintAuthorized = !AppData.printerTypeCash.equals("NO Printer_Cash")
                    && AppData.isDoublePrintCashWait
                    && AppData.isDoublePrintCash;
            boolean isKitchenPrintAuthorized = !AppData.printerTypeKitchen.equals("NO Printer_Kitchen")
                    && AppData.isDoublePrintKitchenWait
                    && AppData.isDoublePrintKitchen;
            if (isNormalPrintAuthorized || isKitchenPrintAuthorized) {
                // The authorization lookup runs only when at least one printer side qualifies, and
                // it uses the id of the user in AppData.user.
                boolean isDoublePrintAuthorized = ((UserServiceImpl) userService).isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), AppData.user.getId());
                if (isDoublePrintAuthorized) {
                    try {
                        activity.runOnUiThread(new DoublePrintCheckerRunnable(this));
                    } catch (Exception e) {
                        // Only the exception's cause is logged, and it is null when the exception
                        // has none.
                        String excStr = "Exception : " + e.getCause();
                        log.error(excStr);
                    }
                }
            }
        }
    }
}
