/*
 * Runs one of several unrelated tasks chosen by classId, applying it to target, which each case
 * casts to the type it expects. The tasks are: redrawing the scale dialog text; dismissing a
 * dialog; logging a user out to LoginActivity; matching column widths between header and body
 * cells; starting image upload or a sync step; reconciling admin and waiter Play subscriptions
 * with stored records; flagging past and near reservations; and reading from a USB serial port.
 * Both fields are final, so an instance always repeats the same task on the same object. A wrong
 * target type or any other failure leaves run through the final catch, rethrown unchanged.
 */
package com.fenmeria.util.scale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.activity.usermanagement.UserManagementFragment;
import com.fenmeria.activity.vtd.Opened_Database_Activity;
import com.fenmeria.activity.vtd.Opened_Table_Activity;
import com.fenmeria.cloud.repositories.CloudDataSyncRepository;
import com.fenmeria.cloud.repositories.CloudDataSyncStep;
import com.fenmeria.googlePlayBilling.CompletableFutureCompat;
import com.fenmeria.googlePlayBilling.model.BillingProduct;
import com.fenmeria.googlePlayBilling.model.BillingResponse;
import com.fenmeria.googlePlayBilling.service.BillingOperator;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PlayStoreManager;
import com.fenmeria.model.Rezervation;
import com.fenmeria.services.PlayStoreControllerService;
import com.fenmeria.services.PlayStoreWaiterControllerService;
import com.fenmeria.services.PreferenceServiceImpl;
import com.fenmeria.services.RestaurantDataServiceImpl;
import com.fenmeria.services.RezervationControllerService;
import com.fenmeria.services.RezervationControllerServiceJobIntent;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.barcodeScanner.BarcodeReaderFragment;
import com.reposkitchen.R;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Runnable shared by several callers; classId selects the task that is run on target.
public final class SharedTaskRunnable implements Runnable {
    /**
     * Object the task works on. Its runtime type must match the case chosen by classId, for
     * example a ScaleDialog for 0 or a Dialog for 1, or the cast throws ClassCastException.
     */
    public final Object target;
    /**
     * Case selector, read on each run.
     */
    public final int classId;

    /**
     * The caller must pair target with the classId whose case expects that type.
     */
    public SharedTaskRunnable(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    /**
     * Fixes classId at 11 with the fragment as target; the list argument is not stored.
     */
    public SharedTaskRunnable(BarcodeReaderFragment barcodeReaderFragment, ArrayList arrayList) {
        this.classId = 11;
        this.target = barcodeReaderFragment;
    }

    @Override
    public final void run() {
        try {
            // Any classId outside 0 to 13 does nothing.
            switch (this.classId) {
                // Builds the same text as ScaleDialog.onDataChanged from the dialog's public
                // weight and mTime fields. It sets view text, so it belongs on the UI thread.
                case 0: {
                    ScaleDialog scaleDialog = (ScaleDialog) this.target;
                    // A price above zero selects the total line. weight must then parse as a
                    // number, or parseDouble throws and the catch below rethrows it.
                    boolean hasPrice = AppData.currentSelectedProductPrice > 0.0d;
                    TextView textView = scaleDialog.mTime;
                    if (hasPrice) {
                        // The symbol goes first here, as symbol, space, 10.00; the branch below
                        // writes 10.00, space, symbol.
                        if (AppData.isSymbolOnLeft) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(LoginActivity.getStringResources().getString(R.string.totalwieght));
                            sb.append(" :\n");
                            sb.append(scaleDialog.weight);
                            sb.append(" KG \n");
                            sb.append(LoginActivity.getStringResources().getString(R.string.TotalPrice));
                            sb.append(" \n");
                            sb.append(AppData.symbollocale);
                            sb.append(" ");
                            sb.append(String.format(Locale.getDefault(), "%.2f", Double.valueOf(AppData.currentSelectedProductPrice * Double.parseDouble(scaleDialog.weight))));
                            textView.setText(sb.toString());
                            return;
                        }
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(LoginActivity.getStringResources().getString(R.string.totalwieght));
                        sb2.append(" :\n");
                        sb2.append(scaleDialog.weight);
                        sb2.append(" KG \n");
                        sb2.append(LoginActivity.getStringResources().getString(R.string.TotalPrice));
                        sb2.append(" \n");
                        sb2.append(String.format(Locale.getDefault(), "%.2f", Double.valueOf(AppData.currentSelectedProductPrice * Double.parseDouble(scaleDialog.weight))));
                        sb2.append(" ");
                        sb2.append(AppData.symbollocale);
                        textView.setText(sb2.toString());
                        return;
                    }
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(LoginActivity.getStringResources().getString(R.string.totalwieght));
                    sb3.append(" :\n");
                    sb3.append(scaleDialog.weight);
                    sb3.append(" KG ");
                    textView.setText(sb3.toString());
                    return;
                }
                // Closes the Dialog passed as target and does nothing else.
                case 1:
                    ((Dialog) this.target).dismiss();
                    return;
                case 2: {
                    UserManagementFragment userManagementFragment = (UserManagementFragment) this.target;
                    Logger logger = UserManagementFragment.log;
                    // Both flags are set before the preference write, so they hold even if that
                    // write fails.
                    AppData.changeUser = true;
                    AppData.isLogoutForAdmin = true;
                    // A failed write is only logged and the switch to LoginActivity still happens.
                    // An exception from a null AppData.user also lands in this catch.
                    try {
                        logger.info("Settings Auto_login to false... ");
                        // The key is "remember_" followed by the current username, with the text
                        // value "false".
                        new PreferenceServiceImpl(0).put(userManagementFragment.requireActivity(), "remember_" + AppData.user.getUsername(), "false", null);
                    } catch (Throwable e) {
                        logger.info("Settings Auto_login to false is failed.");
                    }
                    // Starts LoginActivity from the fragment's activity; the current screen is not
                    // finished here.
                    userManagementFragment.startActivity(new Intent(userManagementFragment.getActivity(), LoginActivity.class));
                    return;
                }
                // Equalises each column by setting the smaller of the header's laid-out width and
                // the body's measured width to the larger. Example: header 120 px and body 90 px
                // set the body to 120; a body of 150 px sets the header to 150. childrenTextViews
                // must be at least as long as headerTextViews.
                case 3: {
                    int index = 0;
                    while (true) {
                        Opened_Database_Activity openedDatabaseActivity = (Opened_Database_Activity) this.target;
                        TextView[] headerTextViews = openedDatabaseActivity.headerTextViews;
                        if (index < headerTextViews.length) {
                            int width = headerTextViews[index].getWidth();
                            int measuredWidth = openedDatabaseActivity.childrenTextViews[index].getMeasuredWidth();
                            if (measuredWidth < width) {
                                openedDatabaseActivity.childrenTextViews[index].setWidth(width);
                            } else {
                                openedDatabaseActivity.headerTextViews[index].setWidth(measuredWidth);
                            }
                            index++;
                        } else {
                            return;
                        }
                    }
                }
                // Same matching as case 3, but the loop runs over childrenTextViews, so here
                // headerTextViews must be at least as long.
                case 4: {
                    int index = 0;
                    while (true) {
                        Opened_Table_Activity openedTableActivity = (Opened_Table_Activity) this.target;
                        TextView[] childrenTextViews = openedTableActivity.childrenTextViews;
                        if (index < childrenTextViews.length) {
                            int width = openedTableActivity.headerTextViews[index].getWidth();
                            int measuredWidth = childrenTextViews[index].getMeasuredWidth();
                            if (measuredWidth < width) {
                                openedTableActivity.childrenTextViews[index].setWidth(width);
                            } else {
                                openedTableActivity.headerTextViews[index].setWidth(measuredWidth);
                            }
                            index++;
                        } else {
                            return;
                        }
                    }
                }
                case 5: {
                    CloudDataSyncRepository cloudDataSyncRepository = (CloudDataSyncRepository) this.target;
                    // The InitRestImageState setting is written as InProgress before the upload
                    // starts. A failure is logged with its message and not rethrown, and the
                    // setting stays as written.
                    try {
                        ((SettingsServiceImpl) cloudDataSyncRepository.getSettingsService()).insertOrUpdate("InitRestImageState", "InProgress");
                        cloudDataSyncRepository.uploadRestImagesToCloud(((RestaurantDataServiceImpl) cloudDataSyncRepository.getRestaurantService()).getData());
                        return;
                    } catch (Throwable e) {
                        cloudDataSyncRepository.log.error("startUploadImages Error ->" + e.getMessage());
                        return;
                    }
                }
                // Runs the sync step's own run on this same thread.
                case 6:
                    ((CloudDataSyncStep) this.target).run();
                    return;
                // Reconciles admin subscriptions. Stored TURKUAZ_ADMIN records decide the outcome
                // when any exist; otherwise the outcome comes from Play Billing, with stored ADMIN
                // records as the fallback.
                case 7: {
                    PlayStoreControllerService playStoreControllerService = (PlayStoreControllerService) this.target;
                    Logger logger = LoggerFactory.getLogger(PlayStoreControllerService.class);
                    logger.info(Thread.currentThread().getName() + " PlaySubscriptionControllerService  Start. Time = " + new Date());
                    // When the shared running flag is set, returns right after the start log, and
                    // no end line is logged.
                    if (AppData.isPlayStoreServiceRuning.get()) {
                        return;
                    }
                    // When stored admin records exist, Play Billing is not queried at all and the
                    // decision rests on their end dates.
                    if (playStoreControllerService.getSubscriptionManagementService().getPlayStoreManagerService().getPlayStoreManagerListByType(Constants.SubscriptionType.TURKUAZ_ADMIN.getCode()).size() > 0) {
                        ArrayList<PlayStoreManager> playStoreManagers = (ArrayList<PlayStoreManager>) playStoreControllerService.getSubscriptionManagementService().getPlayStoreManagerService().getPlayStoreManagerListByType(Constants.SubscriptionType.TURKUAZ_ADMIN.getCode());
                        Calendar now = Calendar.getInstance();
                        PlayStoreManager activeManager = null;
                        for (PlayStoreManager playStoreManager : playStoreManagers) {
                            // Any record whose end date is still in the future counts as active;
                            // the loop stops at the first one, and only its presence matters
                            // below.
                            if (playStoreManager.getPurchaseEndDate().getTime() > now.getTimeInMillis()) {
                                activeManager = playStoreManager;
                                break;
                            }
                        }
                        Constants.SubscriptionType subscriptionType;
                        // Active: sets SUBSCRIBERS_PLAYSTORE to true and gives every user the sku
                        // of the first active ADMIN subscription, or an empty sku when none is
                        // found.
                        if (activeManager != null) {
                            ((SettingsServiceImpl) playStoreControllerService.getSettingsService()).insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "true");
                            subscriptionType = Constants.SubscriptionType.ADMIN;
                            PlayStoreManager firstActiveSubscription = playStoreControllerService.getSubscriptionManagementService().getFirstActiveSubscription(subscriptionType.getCode());
                            if (firstActiveSubscription != null) {
                                playStoreControllerService.getSubscriptionManagementService().setSubscribeAllUser(subscriptionType.getCode(), firstActiveSubscription.getSubscriptionSku());
                            } else {
                                playStoreControllerService.getSubscriptionManagementService().setSubscribeAllUser(subscriptionType.getCode(), "");
                            }
                        } else {
                            ((SettingsServiceImpl) playStoreControllerService.getSettingsService()).insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "false");
                            // Not active: sets the setting to false, unsubscribes every user and
                            // deletes all ADMIN subscriptions.
                            subscriptionType = Constants.SubscriptionType.ADMIN;
                            playStoreControllerService.getSubscriptionManagementService().unsetSubscribeAllUser(subscriptionType.getCode());
                            playStoreControllerService.getSubscriptionManagementService().deletAllSubscription(subscriptionType.getCode());
                        }
                        // Expired ADMIN records are pruned on both branches of this stored-record
                        // path.
                        playStoreControllerService.getSubscriptionManagementService().deleteOutofDateSubscription(Constants.SubscriptionType.ADMIN.getCode());
                        logger.info(Thread.currentThread().getName() + " PlaySubscriptionControllerService  End. Time = " + new Date());
                        return;
                    }
                    // The billing path, taken only when no stored admin records exist, uses the
                    // context and activity held in AppData.
                    Context context = AppData.context;
                    Activity activity = AppData.activity;
                    BillingOperator billingOperatorInstance = context != null && activity != null ? BillingOperator.Companion.getBillingOperatorInstance(context, activity) : null;
                    playStoreControllerService.setBillingOperator(billingOperatorInstance);
                    CompletableFutureCompat startBillingClientConnection = billingOperatorInstance.startBillingClientConnection(AppData.context, AppData.activity);
                    // A connection error prints the response message and goes to the end log. The
                    // product list is fetched only when the result is Boolean TRUE.
                    if (!((BillingResponse) startBillingClientConnection.get()).errorOccured) {
                        if (Boolean.TRUE.equals(((BillingResponse) startBillingClientConnection.get()).result)) {
                            CompletableFutureCompat billingProductList = playStoreControllerService.getBillingOperator().getBillingProductList();
                            if (billingProductList.get() != null && !((BillingResponse) billingProductList.get()).errorOccured) {
                                // getProductId() holds the Play product id
                                ArrayList<BillingProduct> subscriptionProducts = new ArrayList<>();
                                // Keeps only the four admin subscription product ids; any other
                                // product in the list is ignored.
                                for (BillingProduct billingProduct : (List<BillingProduct>) ((BillingResponse) billingProductList.get()).result) {
                                    ProductDetails productDetails = billingProduct != null ? billingProduct.productDetails : null;
                                    String productId = productDetails.getProductId();
                                    if (productId.equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
                                            || productId.equals(Constants.ReposSubScriptions.YEARLY.getDescription())
                                            || productId.equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
                                            || productId.equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
                                        subscriptionProducts.add(billingProduct);
                                    }
                                }
                                // Monthly products from either subscription family supply the
                                // starter price.
                                ArrayList<BillingProduct> monthlyProducts = new ArrayList<>();
                                for (BillingProduct billingProduct : subscriptionProducts) {
                                    if (billingProduct.productDetails.getProductId().equals(Constants.ReposSubScriptions.MONTHLY.getDescription()) || billingProduct.productDetails.getProductId().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())) {
                                        monthlyProducts.add(billingProduct);
                                    }
                                }
                                // AppData.starterPrice takes the formatted price of the first
                                // pricing phase, of the first offer, of the first monthly product.
                                ProductDetails starterDetails = monthlyProducts.get(0).productDetails;
                                List offerDetails = starterDetails.getSubscriptionOfferDetails();
                                ProductDetails.SubscriptionOfferDetails firstOffer = offerDetails != null ? (ProductDetails.SubscriptionOfferDetails) offerDetails.get(0) : null;
                                ProductDetails.PricingPhases pricingPhases = firstOffer != null ? firstOffer.getPricingPhases() : null;
                                AppData.starterPrice = pricingPhases.getPricingPhaseList().get(0).getFormattedPrice();
                                // Only products with at least one purchase are recorded.
                                ArrayList<BillingProduct> purchasedProducts = new ArrayList<>();
                                for (BillingProduct billingProduct : subscriptionProducts) {
                                    if (billingProduct.productPurchaseList.size() > 0) {
                                        purchasedProducts.add(billingProduct);
                                    }
                                }
                                // Becomes true when this run inserts or updates any purchase; it
                                // decides whether pruning runs at the end.
                                boolean subscriptionChanged = false;
                                if (!purchasedProducts.isEmpty()) {
                                    logger.info(" PlaySubscriptionControllerService Sub info exist -> " + purchasedProducts.size());
                                    ((SettingsServiceImpl) playStoreControllerService.getSettingsService()).insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "true");
                                    for (BillingProduct billingProduct : purchasedProducts) {
                                        // Records only the first purchase of each product, with
                                        // its first product id as sku. The purchase time goes
                                        // through a string and back to a long.
                                        Purchase purchase = (Purchase) billingProduct.productPurchaseList.get(0);
                                        String purchasedEmail = billingProduct.purchasedEmail;
                                        String purchaseTime = String.valueOf(purchase.getPurchaseTime());
                                        String sku = String.valueOf(purchase.getProducts().get(0));
                                        String orderId = purchase.getOrderId();
                                        boolean isAutoRenewing = purchase.isAutoRenewing();
                                        // An existing sku is updated only when
                                        // isSubscriptionNeedUpdate returns true for these values;
                                        // a new sku is inserted as ADMIN.
                                        if (playStoreControllerService.getSubscriptionManagementService().isSubscriptionExist(sku)) {
                                            if (playStoreControllerService.getSubscriptionManagementService().isSubscriptionNeedUpdate(sku, purchasedEmail, orderId, isAutoRenewing)) {
                                                playStoreControllerService.getSubscriptionManagementService().updateSubscription(sku, purchasedEmail, Long.parseLong(purchaseTime), orderId, Constants.SubscriptionType.ADMIN.getCode(), isAutoRenewing);
                                                subscriptionChanged = true;
                                            }
                                        } else {
                                            playStoreControllerService.getSubscriptionManagementService().insertSubscription(sku, purchasedEmail, Long.parseLong(purchaseTime), orderId, Constants.SubscriptionType.ADMIN.getCode());
                                            subscriptionChanged = true;
                                        }
                                    }
                                    Constants.SubscriptionType subscriptionType = Constants.SubscriptionType.ADMIN;
                                    // After recording, users get the first active ADMIN sku or an
                                    // empty one, as on the stored-record path.
                                    PlayStoreManager firstActiveSubscription = playStoreControllerService.getSubscriptionManagementService().getFirstActiveSubscription(subscriptionType.getCode());
                                    if (firstActiveSubscription != null) {
                                        playStoreControllerService.getSubscriptionManagementService().setSubscribeAllUser(subscriptionType.getCode(), firstActiveSubscription.getSubscriptionSku());
                                    } else {
                                        playStoreControllerService.getSubscriptionManagementService().setSubscribeAllUser(subscriptionType.getCode(), "");
                                    }
                                } else {
                                    logger.info(" PlaySubscriptionControllerService Check If Sub Info exist");
                                    Constants.SubscriptionType subscriptionType = Constants.SubscriptionType.ADMIN;
                                    // With no purchases reported, falls back to whether a stored
                                    // ADMIN subscription is still active, with the same true and
                                    // false outcomes as the stored-record path.
                                    if (playStoreControllerService.getSubscriptionManagementService().isActiveSubscriptionExist(subscriptionType.getCode())) {
                                        ((SettingsServiceImpl) playStoreControllerService.getSettingsService()).insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "true");
                                        PlayStoreManager firstActiveSubscription = playStoreControllerService.getSubscriptionManagementService().getFirstActiveSubscription(subscriptionType.getCode());
                                        if (firstActiveSubscription != null) {
                                            playStoreControllerService.getSubscriptionManagementService().setSubscribeAllUser(subscriptionType.getCode(), firstActiveSubscription.getSubscriptionSku());
                                        } else {
                                            playStoreControllerService.getSubscriptionManagementService().setSubscribeAllUser(subscriptionType.getCode(), "");
                                        }
                                    } else {
                                        ((SettingsServiceImpl) playStoreControllerService.getSettingsService()).insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "false");
                                        playStoreControllerService.getSubscriptionManagementService().unsetSubscribeAllUser(subscriptionType.getCode());
                                        playStoreControllerService.getSubscriptionManagementService().deletAllSubscription(subscriptionType.getCode());
                                    }
                                }
                                // Example: a run that inserts one new purchase sets the flag and
                                // skips pruning. A later run with nothing new prunes expired ADMIN
                                // records.
                                if (!subscriptionChanged) {
                                    playStoreControllerService.getSubscriptionManagementService().deleteOutofDateSubscription(Constants.SubscriptionType.ADMIN.getCode());
                                }
                            }
                        }
                    } else {
                        // Connection failures go to standard output rather than to the logger.
                        System.out.println(((BillingResponse) startBillingClientConnection.get()).message);
                    }
                    logger.info(Thread.currentThread().getName() + " PlaySubscriptionControllerService  End. Time = " + new Date());
                    return;
                }
                // Waiter counterpart of case 7, using TURKUAZ_WAITER stored records and WAITER
                // codes. It calls setAllSubscriptionData instead of writing the
                // SUBSCRIBERS_PLAYSTORE setting and per-sku user assignment, and it sets no
                // starter price.
                case 8: {
                    PlayStoreWaiterControllerService playStoreWaiterControllerService = (PlayStoreWaiterControllerService) this.target;
                    Logger logger = LoggerFactory.getLogger(PlayStoreWaiterControllerService.class);
                    logger.info(Thread.currentThread().getName() + " PlayStoreWaiterControllerService  Start. Time = " + new Date());
                    // Same early return as case 7 while the shared running flag is set.
                    if (AppData.isPlayStoreServiceRuning.get()) {
                        return;
                    }
                    if (playStoreWaiterControllerService.getSubscriptionManagementService().getPlayStoreManagerService().getPlayStoreManagerListByType(Constants.SubscriptionType.TURKUAZ_WAITER.getCode()).size() > 0) {
                        ArrayList<PlayStoreManager> playStoreManagers = (ArrayList<PlayStoreManager>) playStoreWaiterControllerService.getSubscriptionManagementService().getPlayStoreManagerService().getPlayStoreManagerListByType(Constants.SubscriptionType.TURKUAZ_WAITER.getCode());
                        Calendar now = Calendar.getInstance();
                        PlayStoreManager activeManager = null;
                        for (PlayStoreManager playStoreManager : playStoreManagers) {
                            if (playStoreManager.getPurchaseEndDate().getTime() > now.getTimeInMillis()) {
                                activeManager = playStoreManager;
                                break;
                            }
                        }
                        // A stored waiter record with a future end date leads to
                        // setAllSubscriptionData. With none, every user is unsubscribed and all
                        // WAITER subscriptions are deleted.
                        if (activeManager != null) {
                            playStoreWaiterControllerService.setAllSubscriptionData();
                        } else {
                            Constants.SubscriptionType subscriptionType = Constants.SubscriptionType.WAITER;
                            playStoreWaiterControllerService.getSubscriptionManagementService().unsetSubscribeAllUser(subscriptionType.getCode());
                            playStoreWaiterControllerService.getSubscriptionManagementService().deletAllSubscription(subscriptionType.getCode());
                        }
                        playStoreWaiterControllerService.getSubscriptionManagementService().deleteOutofDateSubscription(Constants.SubscriptionType.WAITER.getCode());
                        logger.info(Thread.currentThread().getName() + " PlayStoreWaiterControllerService  End. Time = " + new Date());
                        return;
                    }
                    Context context = AppData.context;
                    Activity activity = AppData.activity;
                    BillingOperator billingOperatorInstance = context != null && activity != null ? BillingOperator.Companion.getBillingOperatorInstance(context, activity) : null;
                    playStoreWaiterControllerService.setBillingOperator(billingOperatorInstance);
                    CompletableFutureCompat startBillingClientConnection = billingOperatorInstance.startBillingClientConnection(AppData.context, AppData.activity);
                    if (!((BillingResponse) startBillingClientConnection.get()).errorOccured) {
                        if (Boolean.TRUE.equals(((BillingResponse) startBillingClientConnection.get()).result)) {
                            CompletableFutureCompat billingWaiterProductList = playStoreWaiterControllerService.getBillingOperator().getBillingWaiterProductList();
                            if (!((BillingResponse) billingWaiterProductList.get()).errorOccured) {
                                // Keeps only the four waiter product ids.
                                ArrayList<BillingProduct> waiterProducts = new ArrayList<>();
                                for (BillingProduct billingProduct : (List<BillingProduct>) ((BillingResponse) billingWaiterProductList.get()).result) {
                                    ProductDetails productDetails = billingProduct != null ? billingProduct.productDetails : null;
                                    String productId = productDetails.getProductId();
                                    if (productId.equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
                                            || productId.equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
                                            || productId.equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
                                            || productId.equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
                                        waiterProducts.add(billingProduct);
                                    }
                                }
                                ArrayList<BillingProduct> purchasedProducts = new ArrayList<>();
                                for (BillingProduct billingProduct : waiterProducts) {
                                    if (billingProduct.productPurchaseList.size() > 0) {
                                        purchasedProducts.add(billingProduct);
                                    }
                                }
                                boolean subscriptionChanged = false;
                                if (!purchasedProducts.isEmpty()) {
                                    // Each purchased product is inserted or updated as a WAITER
                                    // record from its first purchase and first product id, as in
                                    // case 7.
                                    for (BillingProduct billingProduct : purchasedProducts) {
                                        Purchase purchase = (Purchase) billingProduct.productPurchaseList.get(0);
                                        String purchasedEmail = billingProduct.purchasedEmail;
                                        String purchaseTime = String.valueOf(purchase.getPurchaseTime());
                                        String sku = String.valueOf(purchase.getProducts().get(0));
                                        String orderId = purchase.getOrderId();
                                        boolean isAutoRenewing = purchase.isAutoRenewing();
                                        if (playStoreWaiterControllerService.getSubscriptionManagementService().isSubscriptionExist(sku)) {
                                            if (playStoreWaiterControllerService.getSubscriptionManagementService().isSubscriptionNeedUpdate(sku, purchasedEmail, orderId, isAutoRenewing)) {
                                                playStoreWaiterControllerService.getSubscriptionManagementService().updateSubscription(sku, purchasedEmail, Long.parseLong(purchaseTime), orderId, Constants.SubscriptionType.WAITER.getCode(), isAutoRenewing);
                                                subscriptionChanged = true;
                                            }
                                        } else {
                                            playStoreWaiterControllerService.getSubscriptionManagementService().insertSubscription(sku, purchasedEmail, Long.parseLong(purchaseTime), orderId, Constants.SubscriptionType.WAITER.getCode());
                                            subscriptionChanged = true;
                                        }
                                    }
                                    // setAllSubscriptionData runs after recording, whether or not
                                    // anything changed.
                                    playStoreWaiterControllerService.setAllSubscriptionData();
                                } else {
                                    Constants.SubscriptionType subscriptionType = Constants.SubscriptionType.WAITER;
                                    // With no purchases reported, a still-active stored WAITER
                                    // subscription keeps the data; otherwise everything WAITER is
                                    // unsubscribed and deleted.
                                    if (playStoreWaiterControllerService.getSubscriptionManagementService().isActiveSubscriptionExist(subscriptionType.getCode())) {
                                        playStoreWaiterControllerService.setAllSubscriptionData();
                                    } else {
                                        playStoreWaiterControllerService.getSubscriptionManagementService().unsetSubscribeAllUser(subscriptionType.getCode());
                                        playStoreWaiterControllerService.getSubscriptionManagementService().deletAllSubscription(subscriptionType.getCode());
                                    }
                                }
                                // Same pruning rule as case 7: expired WAITER records are pruned
                                // only on a run that changed nothing.
                                if (!subscriptionChanged) {
                                    playStoreWaiterControllerService.getSubscriptionManagementService().deleteOutofDateSubscription(Constants.SubscriptionType.WAITER.getCode());
                                }
                            }
                        }
                    } else {
                        System.out.println(((BillingResponse) startBillingClientConnection.get()).message);
                    }
                    logger.info(Thread.currentThread().getName() + " PlayStoreWaiterControllerService  End. Time = " + new Date());
                    return;
                }
                case 9: {
                    RezervationControllerService rezervationControllerService = (RezervationControllerService) this.target;
                    Logger logger = rezervationControllerService.log;
                    logger.info(Thread.currentThread().getName() + " RezervationControllerService  Start. Time = " + new Date());
                    // Checks each stored reservation against the current time, read afresh for
                    // each one.
                    for (Rezervation rezervation : (ArrayList<Rezervation>) rezervationControllerService.rezervationService.getRezervationList()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        Date date = rezervation.getDate();
                        long time = date.getTime();
                        // Started reservations are marked false on the table view, and nothing is
                        // marked when AppData holds no table view. Example: a start 10 minutes
                        // ahead gives 600000 ms and is marked true; 45 minutes ahead is left
                        // alone; 5 minutes ago is marked false; a start at exactly this
                        // millisecond is marked true.
                        if (currentTimeMillis > time) {
                            if (AppData.controlRezerveTable != null) {
                                ((TableOrdersFragment) AppData.controlRezerveTable).setRezerveTable(rezervation, false);
                            }
                        } else {
                            // Reservations starting within the next 30 minutes
                            if (time - currentTimeMillis < 1800000 && AppData.controlRezerveTable != null) {
                                ((TableOrdersFragment) AppData.controlRezerveTable).setRezerveTable(rezervation, true);
                            }
                        }
                    }
                    logger.info(Thread.currentThread().getName() + " RezervationControllerService  End. Time = " + new Date());
                    return;
                }
                case 10: {
                    for (Rezervation rezervation : (ArrayList<Rezervation>) ((RezervationControllerServiceJobIntent) this.target).rezervationService.getRezervationList()) {
                        System.currentTimeMillis();
                        Date date = rezervation.getDate();
                        date.getTime();
                    }
                    return;
                }
                case 11: {
                    BarcodeReaderFragment barcodeReaderFragment = (BarcodeReaderFragment) this.target;
                    barcodeReaderFragment.mListener.getClass();
                    return;
                }
                case 12: {
                    SerialUsbService serialUsbService = (SerialUsbService) this.target;
                    // Reads at most 100 bytes in one synchronous call; a result of zero or less
                    // sends nothing.
                    byte[] buffer = new byte[100];
                    int syncRead = serialUsbService.serialPort.syncRead(buffer);
                    if (syncRead > 0) {
                        // Copies exactly the bytes read, so leftover buffer contents never reach
                        // the string. The string is decoded with the platform default charset.
                        byte[] received = new byte[syncRead];
                        System.arraycopy(buffer, 0, received, 0, syncRead);
                        String message = new String(received);
                        // Only strings longer than 8 characters are forwarded, as a message with
                        // what 3 and the text as obj. Shorter reads, such as a 6-byte one, are
                        // dropped.
                        if (message.length() > 8) {
                            serialUsbService.mHandler.obtainMessage(3, message).sendToTarget();
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw is never reached; it only gives the catch a
            // statement that ends it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from run() without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // as it is.
        throw (T) thrown;
    }
}
