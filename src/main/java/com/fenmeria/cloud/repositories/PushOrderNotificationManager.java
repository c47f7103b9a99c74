/*
 * Turns cloud-synced order changes into local alerts: a system notification, or only a beep and a
 * vibration, chosen by string settings that must read exactly "true". createNotification is the
 * entry point. It picks a branch by build flavor and by the action code, filters on settings, and
 * builds a title and a detail line (a table name or a formatted order date). With
 * "notificationWithDetail" on, it hands these to pushNotification; with it off, it calls
 * notificationSoundAndVibrate. playBeep and vibrate share process-wide throttle timestamps in
 * AppData, so sound and vibration fire at most about once every five seconds.
 */
package com.fenmeria.cloud.repositories;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import com.fenmeria.util.ViewUtilsKt;
import com.reposkitchen.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

/**
 * Used as a process-wide singleton through getInstance. Every method reads settings by casting
 * settingsService to SettingsServiceImpl, so the component must supply that implementation or each
 * call throws ClassCastException.
 */
public final class PushOrderNotificationManager {
    public static final LoggerUtil logger = new LoggerUtil(PushOrderNotificationManager.class);
    /**
     * Holds the single instance built by getInstance. Until the first getInstance call it stays
     * null.
     */
    public static PushOrderNotificationManager instance;
    public final SettingsService settingsService;
    public final MealService mealService;
    public final TableService tableService;
    public final UserService userService;
    /**
     * The context handed to the first getInstance call. It builds strings, the tap intent, system
     * services and the media player, and a null context makes createNotification do nothing.
     */
    public final Context mcontext;
    /**
     * One formatter, shared by every call on this instance, renders the order dates shown as
     * detail text.
     */
    public final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The same code is used as the channel id, the channel name and the channel description, and
     * the builder targets it too.
     */
    public final String channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.getCode();

    /**
     * Pulls its four services from AppData.mainApplication.component, so the application component
     * must exist before the first getInstance call or this throws.
     */
    public PushOrderNotificationManager(Context context) {
        this.settingsService = AppData.mainApplication.component.getSettingsService();
        this.mealService = AppData.mainApplication.component.getMealService();
        this.tableService = AppData.mainApplication.component.getTableService();
        this.userService = AppData.mainApplication.component.getUserService();
        this.mcontext = context;
    }

    /**
     * Synchronized, so racing callers still get one instance. Only the context from the first call
     * is kept, and contexts passed later are ignored.
     */
    public static synchronized PushOrderNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushOrderNotificationManager(context);
        }
        return instance;
    }

    /**
     * The action is a CloudOperationType code, and settings are re-read on every call, so a change
     * applies to the next order. Unknown actions, a null context or a flavor that matches no
     * branch produce nothing. Exceptions from the lookups here are not caught, though
     * pushNotification catches its own.
     */
    public final void createNotification(Order order, int action) {
        logger.flowMethodObject("createNotification", "", Order.class, order.getId());
        if (this.mcontext != null) {

            // The branch depends on which flavor description equals "kitchenPlay". REPOS or BUPOS,
            // in either store variant, leads to this cash-side branch, KITCHEN to the kitchen
            // branch, and WAITER to the waiter branch.
            if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                    || "kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                    || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

                logger.flowMethodObject("createNotificationForCash", "action -> " + action + " ", Order.class, order.getId());

                // Each action below has its own enabling setting. Inside it,
                // "notificationWithDetail" decides between a full notification and a bare beep and
                // vibration.
                if (action == Constants.CloudOperationType.INSERT.getCode()) {
                    if (((SettingsServiceImpl) settingsService).getValue("notificationOnInsertWaiter") != null && ((SettingsServiceImpl) settingsService).getValue("notificationOnInsertWaiter").equals("true")) {

                        if (((SettingsServiceImpl) settingsService).getValue("notificationWithDetail") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithDetail").equals("true")) {

                            // Orders other than table orders are named by date. Note this uses the
                            // completion time, while the ready branches below use the creation
                            // time.
                            if (order.getOrderType() != Constants.OrderType.TABLE_ORDER.getCode()) {

                                pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.notification_orderinsert),
                                        mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                            } else {
                                // A table order that arrives already completed is skipped
                                // entirely, with no notification and no sound even though the
                                // setting is on.
                                if (order.getOrderState() != Constants.OrderState.ORDER_COMPLETED.getCode()) {
                                    // Looks up the table-history record by the order's id so its
                                    // table name can go into the detail line.
                                    MealTableHistory table = this.tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                    pushNotification(Constants.CloudRequestType.INSERT_TABLE_ORDER.getCode(), mcontext.getString(R.string.notification_orderinsert),
                                            mcontext.getString(R.string.tableName) + table.getTableName());
                                }
                            }

                        } else {
                            notificationSoundAndVibrate();
                        }
                    }
                } else if (action == Constants.CloudOperationType.UPDATE.getCode()) {
                    if (((SettingsServiceImpl) settingsService).getValue("notificationOnUpdateWaiter") != null && ((SettingsServiceImpl) settingsService).getValue("notificationOnUpdateWaiter").equals("true")) {

                        if (((SettingsServiceImpl) settingsService).getValue("notificationWithDetail") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithDetail").equals("true")) {
                            List<Order.EditHistory> editHistories = order.getEditHistoryList();
                            // latest value of editHistoryList
                            int detailCode = !editHistories.isEmpty() ? editHistories.get(editHistories.size() - 1).getDetailCode() : -1;

                            // For example, if the last edit entry carries ORDER_COMPLETED, a
                            // type-3 order pushes PAYMENT with the "completed" title. An empty
                            // history yields -1 and falls to the "updated" branch below.
                            if (detailCode == Constants.OrderDetailCode.ORDER_COMPLETED.getCode()) {
                                // Type-3 orders are shown by table name, and every other type by
                                // completion date.
                                if (order.getOrderType() == 3) {
                                    MealTableHistory table = this.tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                    // PAYMENT is not among the request codes pushNotification maps
                                    // to a "Message" extra, so this notification's tap intent
                                    // carries none.
                                    pushNotification(Constants.CloudRequestType.PAYMENT.getCode(), mcontext.getString(R.string.OrderState_Completed),
                                            mcontext.getString(R.string.tableName) + table.getTableName());
                                } else {

                                    pushNotification(Constants.CloudRequestType.QUICKORDER_UPDATE.getCode(), mcontext.getString(R.string.OrderState_Completed),
                                            mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                                }
                            } else {
                                if (order.getOrderType() == 3) {
                                    MealTableHistory table = this.tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                    pushNotification(Constants.CloudRequestType.UPDATE_TABLE_ORDER.getCode(), mcontext.getString(R.string.notification_orderupdate),
                                            mcontext.getString(R.string.tableName) + table.getTableName());
                                } else {
                                    pushNotification(Constants.CloudRequestType.QUICKORDER_UPDATE.getCode(), mcontext.getString(R.string.notification_orderupdate),
                                            mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                                }
                            }
                        } else {
                            notificationSoundAndVibrate();
                        }
                    }
                } else if (action == Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode()) {
                    // Partial-ready and all-ready are separate settings. Both use KITCHEN_UPDATE_*
                    // request codes, which pushNotification tags as
                    // "Notification_OnlineCashOrder".
                    if (((SettingsServiceImpl) settingsService).getValue("notificationOnReadyPartial") != null && ((SettingsServiceImpl) settingsService).getValue("notificationOnReadyPartial").equals("true")) {

                        if (((SettingsServiceImpl) settingsService).getValue("notificationWithDetail") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithDetail").equals("true")) {

                            if (order.getOrderType() == 3) {
                                MealTableHistory table = this.tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode(), mcontext.getString(R.string.notification_orderpartialready),
                                        mcontext.getString(R.string.tableName) + table.getTableName());
                            } else {
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode(), mcontext.getString(R.string.notification_orderpartialready),
                                        mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));
                            }
                        } else {
                            notificationSoundAndVibrate();
                        }
                    }

                } else if (action == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.getCode()) {
                    if (((SettingsServiceImpl) settingsService).getValue("notificationOnReadyAll") != null && ((SettingsServiceImpl) settingsService).getValue("notificationOnReadyAll").equals("true")) {

                        if (((SettingsServiceImpl) settingsService).getValue("notificationWithDetail") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithDetail").equals("true")) {

                            if (order.getOrderType() == 3) {
                                MealTableHistory table = this.tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode(), mcontext.getString(R.string.notification_orderready),
                                        mcontext.getString(R.string.tableName) + table.getTableName());
                            } else {
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode(), mcontext.getString(R.string.notification_orderready),
                                        mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));
                            }
                        } else {
                            notificationSoundAndVibrate();
                        }
                    }

                }
            } else if ("kitchenPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {

                // The kitchen only reacts when at least one meal in the order goes to a kitchen
                // printer. The scan below decides this before any setting is read.
                logger.flowMethodObject("createNotificationForKitchen", "action -> " + action + " ", Order.class, order.getId());

                //Check if need notification for assign order
                boolean isNeedNotificationForKitchen = false;
                // For example, an order holding one MEAL item whose meal uses
                // CASH_AND_KITCHEN_PRINTER sets the flag. An order whose meals are all
                // cash-printer only, or not found by getMeal, leaves it false and returns early.
                List<Order.OrderItem> orderItems = order.getOrderItemList();
                for (Order.OrderItem orderItem : orderItems) {
                    // MEAL items are looked up by their item id. Any other item type is treated as
                    // a bundle, and each of its products is checked by meal id.
                    if (orderItem.getType() == Constants.ProductType.MEAL.getCode()) {
                        Meal meal = this.mealService.getMeal(orderItem.getItemId());
                        if (meal != null) {
                            if (meal.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode() || meal.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()) {
                                isNeedNotificationForKitchen = true;
                            }
                        }
                    } else {
                        // One matching product anywhere in the order is enough. The loop keeps
                        // scanning, but the flag never goes back to false.
                        List<Order.OrderItem.OrderItemProduct> op = orderItem.getOrderItemProductList();
                        for (Order.OrderItem.OrderItemProduct orderItemProducst : op) {
                            Meal meal = this.mealService.getMeal(orderItemProducst.getMealId());
                            if (meal != null) {
                                if (meal.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode() || meal.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()) {
                                    isNeedNotificationForKitchen = true;
                                }
                            }
                        }
                    }
                }

                if (isNeedNotificationForKitchen == false) {
                    logger.flowMethodObject("createNotificationForKitchen", "isNeedNotificationForKitchen -> no ", Order.class, order.getId());
                    return;
                } else {
                    logger.flowMethodObject("createNotificationForKitchen", "isNeedNotificationForKitchen -> yes ", Order.class, order.getId());

                    if (action == Constants.CloudOperationType.INSERT.getCode()) {
                        if (((SettingsServiceImpl) settingsService).getValue("notificationOnInsertKitchen") != null && ((SettingsServiceImpl) settingsService).getValue("notificationOnInsertKitchen").equals("true")) {

                            if (((SettingsServiceImpl) settingsService).getValue("notificationWithDetail") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithDetail").equals("true")) {

                                // Both arms push the same QUICKORDER_INSERT notification with the
                                // creation date, so the kitchen never shows a table name. The only
                                // difference is that completed table orders are skipped.
                                if (order.getOrderType() != Constants.OrderType.TABLE_ORDER.getCode()) {

                                    pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.notification_orderinsert),
                                            mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));

                                } else {

                                    if (order.getOrderState() != Constants.OrderState.ORDER_COMPLETED.getCode()) {

                                        pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.notification_orderinsert),
                                                mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));

                                    }
                                }

                            } else {
                                notificationSoundAndVibrate();
                            }
                        }
                    } else if (action == Constants.CloudOperationType.UPDATE.getCode() || action == Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode()
                            || action == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.getCode()) {

                        // Here the detail flag is tested before notificationOnUpdateKitchen. With
                        // detail off, the device beeps and vibrates on update actions only when
                        // notificationOnUpdateKitchen is on.
                        if (((SettingsServiceImpl) settingsService).getValue("notificationWithDetail") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithDetail").equals("true")) {
                            if (((SettingsServiceImpl) settingsService).getValue("notificationOnUpdateKitchen") != null && ((SettingsServiceImpl) settingsService).getValue("notificationOnUpdateKitchen").equals("true")) {
                                // UPDATE, UPDATE_ORDER_ITEM and UPDATE_ORDER_ITEM_ALL are treated
                                // alike here. What is shown depends only on the last edit entry's
                                // detail code.
                                List<Order.EditHistory> editHistories = order.getEditHistoryList();
                                // latest value of editHistoryList
                                int detailCode = !editHistories.isEmpty() ? editHistories.get(editHistories.size() - 1).getDetailCode() : -1;

                                // A deletion is reported with the "canceled" title under the
                                // QUICKORDER_INSERT code, dated by creation.
                                if (detailCode == Constants.OrderDetailCode.DELETED.getCode()) {
                                    pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.OrderState_Canceled),
                                            mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));
                                } else if (detailCode == Constants.OrderDetailCode.ORDER_COMPLETED.getCode()) {
                                    // Completion needs a second switch, the
                                    // AppData.notificationOnCompleteKitchen flag, on top of the
                                    // settings checked above.
                                    if (AppData.notificationOnCompleteKitchen) {

                                        pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.OrderState_Completed),
                                                mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                                    }
                                } else if (detailCode == Constants.OrderDetailCode.EDITED.getCode() || detailCode == Constants.OrderDetailCode.ORDER_ADDED.getCode()
                                        || detailCode == Constants.OrderDetailCode.IKRAM_ADDED.getCode() || detailCode == Constants.OrderDetailCode.IKRAM_EDITED.getCode()) {


                                    // Edits and additions, including the IKRAM variants, share the
                                    // "updated" title. A detail code matching none of the listed
                                    // codes, or -1 from an empty history, pushes nothing.
                                    pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.notification_orderupdate),
                                            mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                                }
                            }
                        } else if ("true".equals(((SettingsServiceImpl) settingsService).getValue("notificationOnUpdateKitchen"))) {
                            // This reads the setting with "true".equals, so a missing value counts
                            // as off instead of throwing.
                            notificationSoundAndVibrate();
                        }
                    }

                }

            } else if ("kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                // Waiters get nothing for INSERT actions. Every other action first passes the
                // ownership filter below.
                logger.flowMethodObject("createNotificationForWaiter", "action -> " + action + " ", Order.class, order.getId());
                if (action == Constants.CloudOperationType.INSERT.getCode()) {

                } else {
                    // With "notificationWaiterAll" set to "true" the filter is skipped. Otherwise
                    // the order must belong to the last logged-in user.
                    if (((SettingsServiceImpl) settingsService).getValue("notificationWaiterAll") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWaiterAll").equals("true")) {

                    } else {

                        // With no recorded last user, the method returns without any alert.
                        if (((SettingsServiceImpl) settingsService).getValue("lastUserIdLogged") != null) {
                            // Compares the user id from the order's user-history record with the
                            // stored id. A stored value that is not a number makes Long.parseLong
                            // throw NumberFormatException, which is not caught here.
                            if (this.userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserId() == Long.parseLong(((SettingsServiceImpl) settingsService).getValue("lastUserIdLogged"))) {

                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }

                    // Only the item-ready actions alert the waiter. A plain UPDATE passes the
                    // filter above and then does nothing.
                    if (action == Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode()) {

                        if (((SettingsServiceImpl) settingsService).getValue("notificationWithDetail") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithDetail").equals("true")) {

                            // A table-history id of -1 or 0 is taken to mean no table, so the
                            // completion date is shown instead of a table name.
                            if (order.getTableHistoryId() == -1 || order.getTableHistoryId() == 0) {
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode(), mcontext.getString(R.string.notification_orderpartialready),
                                        mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                            } else {
                                MealTableHistory table = this.tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode(), mcontext.getString(R.string.notification_orderpartialready),
                                        mcontext.getString(R.string.tableName) + table.getTableName());
                            }

                        } else {
                            notificationSoundAndVibrate();
                        }
                    } else if (action == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.getCode()) {
                        if (((SettingsServiceImpl) settingsService).getValue("notificationWithDetail") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithDetail").equals("true")) {

                            if (order.getTableHistoryId() == -1 || order.getTableHistoryId() == 0) {
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode(), mcontext.getString(R.string.notification_orderready),
                                        mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                            } else {
                                MealTableHistory table = this.tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode(), mcontext.getString(R.string.notification_orderready),
                                        mcontext.getString(R.string.tableName) + table.getTableName());
                            }

                        } else {
                            notificationSoundAndVibrate();
                        }
                    }

                }
            }
        }
    }

    /**
     * Used when detail notifications are off. Sound and vibration are checked separately, each
     * must be exactly "true", and each is still subject to its own five-second throttle.
     */
    public final void notificationSoundAndVibrate() {

        if (((SettingsServiceImpl) settingsService).getValue("notificationWithSound") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithSound").equals("true")) {
            playBeep();
        }

        if (((SettingsServiceImpl) settingsService).getValue("notificationWithVibration") != null && ((SettingsServiceImpl) settingsService).getValue("notificationWithVibration").equals("true")) {
            vibrate();
        }
    }

    /**
     * Plays the device's default notification sound at most about once per five seconds, using the
     * shared AppData.lastSyncDateForPlayBeep deadline.
     */
    public final void playBeep() {

        // A zero deadline means never played. It is set five seconds ahead, so the very first call
        // is silent: at now=10000 the deadline becomes 15000 and the check below fails.
        if (AppData.lastSyncDateForPlayBeep.get() == 0) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000);
        }

        // Continuing the example, a call at 16000 plays and moves the deadline to 21000, and a
        // call at 18000 is skipped. Calls inside the window are dropped, not queued.
        if (AppData.lastSyncDateForPlayBeep.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000);
            Uri notification;
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Each beep gets a fresh MediaPlayer. On success the completion listener below frees
            // it; on an IOException the catch block does.
            MediaPlayer r = new MediaPlayer();

            try {
                // The data source and stream type must be set before prepare(), because
                // MediaPlayer rejects them in later states.
                r.setDataSource(this.mcontext, notification);
                r.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                //make mediaplayer to be prepared
                r.prepare();

                if (r.isPlaying()) {
                    r.stop();
                    r.release();
                    r = new MediaPlayer();
                }

                r.setVolume(1f, 1f);
                // Releasing in the completion listener frees the native player once playback ends,
                // since nothing else keeps a reference to it.
                r.setOnCompletionListener(player -> player.release());
                //play the audio
                r.start();
            } catch (IOException e) {
                // Only IOException is caught here. The player is released before logging so it
                // does not stay allocated after the failure.
                r.release();
                String errorMsg = Util.getErrorMsg(e);
                logger.recordException("playBeep ", errorMsg, e);
            }
        }
    }

    /**
     * The action is a CloudRequestType code and is used only to choose the tap intent's extra. The
     * detail info appears both as content text and as the one line of the inbox style. Any
     * exception is logged and swallowed, so callers never see a failure.
     */
    public final void pushNotification(int action, String title, String detailInfo) {
        SettingsService settingsService = this.settingsService;
        Context mcontext = this.mcontext;
        logger.method("pushNotification", "action -> " + action + " title -> " + title + " detailInfo ->  " + detailInfo + " ");
        try {
            Intent intent = new Intent(mcontext, LoginActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity at the top of the stack
            // instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Quick-order and kitchen codes are tagged "Notification_OnlineCashOrder", and table
            // insert, table update and REQUESTEDPAYMENT are tagged "Notification_TableOrder". Any
            // other code, such as PAYMENT, gets no "Message" extra.
            if (action == Constants.CloudRequestType.QUICKORDER_INSERT.getCode() || action == Constants.CloudRequestType.QUICKORDER_UPDATE.getCode() || action == Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode()
                    || action == Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode()) {
                intent.putExtra("Message", "Notification_OnlineCashOrder");
            } else if (action == Constants.CloudRequestType.INSERT_TABLE_ORDER.getCode() || action == Constants.CloudRequestType.UPDATE_TABLE_ORDER.getCode()
                    || action == Constants.CloudRequestType.REQUESTEDPAYMENT.getCode()) {
                intent.putExtra("Message", "Notification_TableOrder");
            }

            PendingIntent pendingIntent;

            // A tap action is attached only when Util.isAppRunning reports false. Otherwise the
            // content intent is null and tapping just dismisses the notification, because
            // setAutoCancel is on.
            if (!Util.isAppRunning(mcontext)) {
                pendingIntent = PendingIntent.getActivity(mcontext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = null;
            }

            NotificationManager notificationManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from Android O on. On older versions the builder's
            // priority, sound and vibrate values below govern the notification instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android keeps a channel's importance and sound once it is created, so deleting
                // it first lets the channel built here take effect on every push.
                notificationManager.deleteNotificationChannel(channelId);
                final AudioAttributes att = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                // IMPORTANCE_HIGH matches the high priority set on the builder below.
                final NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("");
                channel.enableLights(true);

                channel.setDescription(channelId);

                // All four sound/vibration combinations set the channel up the same way. If either
                // setting is neither "true" nor "false", for example missing, none of the branches
                // runs and the channel keeps its defaults apart from lights and description.
                if ("true".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithSound"))
                        && "true".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithVibration"))) {
                    channel.setVibrationPattern(new long[]{0});
                    channel.enableVibration(true);
                    channel.setLightColor(Color.BLUE);
                    channel.setDescription(channelId);
                } else if ("true".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithSound"))
                        && "false".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithVibration"))) {
                    channel.setVibrationPattern(new long[]{0});
                    channel.enableVibration(true);
                    channel.setLightColor(Color.BLUE);
                    channel.setDescription(channelId);
                } else if ("false".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithSound"))
                        && "true".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithVibration"))) {
                    channel.setVibrationPattern(new long[]{0});
                    channel.enableVibration(true);
                    channel.setLightColor(Color.BLUE);
                    channel.setDescription(channelId);
                } else if ("false".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithSound"))
                        && "false".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithVibration"))) {
                    channel.setVibrationPattern(new long[]{0});
                    channel.enableVibration(true);
                    channel.setLightColor(Color.BLUE);
                    channel.setDescription(channelId);
                }

                // Re-registering is needed on every call because the channel was just deleted
                // above.
                notificationManager.createNotificationChannel(channel);
            }

            // The builder targets channelId, and the channel for that id has just been created on
            // Android O and later.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mcontext, channelId)
                    .setSmallIcon(ViewUtilsKt.getSmallIconForNotification())
                    .setColor(0x335C87BA)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentText(detailInfo);
            NotificationCompat.InboxStyle bigTextStyle;
            bigTextStyle = new NotificationCompat.InboxStyle();
            bigTextStyle.addLine(detailInfo);
            builder.setStyle(bigTextStyle);
            // A null pendingIntent from the running-app case is accepted here and leaves the
            // notification without a tap action.
            builder.setContentIntent(pendingIntent);

            // PRIORITY_HIGH applies on versions before O, where there are no channels.
            builder.setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setChannelId(channelId);

            // The notification itself is made silent, with null sound and a {0} pattern. Sound and
            // vibration come from playBeep and vibrate, which keeps them under the five-second
            // throttle. With missing settings nothing is played and the builder keeps its
            // defaults.
            if ("true".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithSound"))
                    && "true".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithVibration"))) {
                builder.setVibrate(new long[]{0});
                builder.setSound(null);
                playBeep();
                vibrate();
            } else if ("true".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithSound"))
                    && "false".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithVibration"))) {
                builder.setVibrate(new long[]{0});
                builder.setSound(null);
                playBeep();
            } else if ("false".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithSound"))
                    && "true".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithVibration"))) {
                builder.setVibrate(new long[]{0});
                builder.setSound(null);
                vibrate();
            } else if ("false".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithSound"))
                    && "false".equals(((SettingsServiceImpl) settingsService).getValue("notificationWithVibration"))) {
                builder.setVibrate(new long[]{0});
                builder.setSound(null);
            }

            // The id is a random value from 0 to 999. A new notification that draws the same id as
            // one still shown replaces it instead of adding a second.
            notificationManager.notify(new Random(System.currentTimeMillis()).nextInt(1000), builder.build());
        } catch (Exception e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("pushNotification ", errorMsg, e);
        }
    }

    /**
     * Uses the same deadline scheme as playBeep, but with its own AppData.lastSyncDateForVibrate
     * timestamp. The first call only starts the window, and later calls vibrate at most once per
     * five seconds.
     */
    public final void vibrate() {
        if (AppData.lastSyncDateForVibrate.get() == 0) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000);
        }

        if (AppData.lastSyncDateForVibrate.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000);
            Vibrator vibrator = (Vibrator) mcontext.getSystemService(Context.VIBRATOR_SERVICE);
            // From Android O on, any ongoing vibration is cancelled and a one-second one-shot at
            // default amplitude is played. Older versions use the plain duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibe = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.cancel();
                vibrator.vibrate(vibe);
            } else {
                vibrator.vibrate(1000);
            }
        }
    }
}
