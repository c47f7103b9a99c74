/*
 * Shows kitchen orders as cards in a list, one card per order. For each row, getView reads the
 * order's last edit-history code to pick a title prefix and colour, builds the title from the
 * order type, keeps the items that belong on the kitchen screen, and hands them to a nested
 * KitchenOrderDetailAdapter. The confirm button passes the order to SharedDialogClickListener and
 * then refreshes the pager adapters of every KitchenUserActivity registered in
 * AppData.mKitchenObservers. Each bind also makes this adapter the only entry in
 * AppData.mKitchenDetailObservers, so it is the adapter whose sendEventToFirebase is reached
 * through that list.
 */
package com.fenmeria.activity.kitchen;

import android.widget.TextView;
import android.widget.ListView;
import android.widget.ImageButton;
import android.widget.Button;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.activity.KitchenUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.kitchenObserver.KitchenDetailObserver;
import com.fenmeria.kitchenObserver.KitchenObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.SharedDialogClickListener;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KitchenOrdersAdapter extends BaseAdapter implements KitchenDetailObserver {

    public static final Logger log = LoggerFactory.getLogger(KitchenOrdersAdapter.class);

    /**
     * Not set by either constructor; inject fills these from the application component.
     */
    public UserService userService;
    public SettingsService settingsService;

    /**
     * Only the six-argument constructor sets this; getView uses it to look up the table for type 3
     * orders.
     */
    public TableService tableService;

    public final OrderService orderService;

    public final MealService mealService;

    /**
     * Needed to get the layout inflater and the Firebase instance; the two-argument constructor
     * leaves it null.
     */
    public FragmentActivity mContext;

    /**
     * Raw list; getView casts each element to Order, so any other element type throws and is
     * caught there.
     */
    public ArrayList orderList;

    /**
     * Leaves mContext, orderList and tableService null; getCount still answers 0 because orderList
     * is null.
     */
    public KitchenOrdersAdapter(OrderService orderService, MealService mealService) {
        this.orderService = orderService;
        this.mealService = mealService;
        inject();
    }

    /**
     * Decides the confirm button's look and is passed on to each nested detail adapter.
     */
    public boolean iscompleted;

    public KitchenOrdersAdapter(FragmentActivity context, final ArrayList orderList, OrderService orderService,
                                MealService mealService, TableService tableService, boolean iscompleted) {
        super();
        this.mContext = context;
        this.orderList = orderList;
        this.orderService = orderService;
        this.mealService = mealService;
        this.tableService = tableService;
        this.iscompleted = iscompleted;
        inject();
    }

    /**
     * Both constructors call this last, so the service fields are set before any row is bound; it
     * needs AppData.mainApplication to be initialised.
     */
    public void inject() {
        AppData.mainApplication.component.getCloudOperationService();
        userService = AppData.mainApplication.component.getUserService();
        settingsService = AppData.mainApplication.component.getSettingsService();
    }

    /**
     * Casts every registered KitchenObserver to KitchenUserActivity, so any other implementation
     * in AppData.mKitchenObservers throws ClassCastException; a pager with no adapter is skipped.
     */
    public static void notifyObservers$2() {
        for (final KitchenObserver observer : AppData.mKitchenObservers) {
            final KitchenUserActivity activity = (KitchenUserActivity) observer;
            if (activity.mViewPager.getAdapter() != null) {
                activity.mViewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        if (orderList == null)
            return 0;
        else
            return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int pos, View inView, ViewGroup parent) {
        View rowView = null;
        try {
            if (inView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.expandable_cardview_new_tablet, null);
                Holder holder;
                holder = new Holder();
                holder.card_icon = rowView.findViewById(R.id.card_icon);
                holder.card_title = rowView.findViewById(R.id.card_title);
                holder.confirm_button = rowView.findViewById(R.id.confirm_button);
                holder.listView = rowView.findViewById(R.id.gridview);
                LinearLayout llmain = rowView.findViewById(R.id.llmain);
                ProgressBar pbar = rowView.findViewById(R.id.pbar);
                CardView cardLayout = rowView.findViewById(R.id.card_layout);
                rowView.setTag(holder);
            } else
                rowView = inView;
            // Works for both paths, because a new row gets its Holder tag before this point.
            final Holder holder = (Holder) rowView.getTag();
            KitchenOrderDetailAdapter adapter = new KitchenOrderDetailAdapter();
            ArrayList<Object> actionHelperListener = new ArrayList<>();
            final ArrayList<KitchenDetailObserver> list = AppData.mKitchenDetailObservers;
            // After every bind the shared list holds exactly this adapter, so the most recently
            // bound adapter receives detail-observer calls.
            list.clear();
            list.add(this);
            final Order order = (Order) orderList.get(pos);
            log.info("samkitchen orderList.get(pos -> " + pos);

            // Stays -1 when the history is empty or its lookup throws; it is then compared with
            // the Constants codes below.
            int lastEditedOrderCode = -1;

            try {

                log.info("leekitchen card getOrderEditHistoryList");

                // Only the last history entry counts: a history of ORDER_ADDED then DELETED gives
                // the DELETED code, so the title turns red and the order is shown as canceled.
                ArrayList<Order.EditHistory> orderHistoryList = orderService.getOrderEditHistoryList(order);
                if (orderHistoryList.size() > 0) {
                    Order.EditHistory lastEditHistory = orderHistoryList.get(orderHistoryList.size() - 1);
                    if (lastEditHistory != null) {
                        lastEditedOrderCode = lastEditHistory.getDetailCode();
                    }
                }
            } catch (Exception ex) {
                log.info("leekitchen card setBackgroundColor ERROR -> " + ex.getCause());
            }
            // Set before the edit check so the DELETED branch can override it, dimming and
            // relabelling the button even for an order that is not completed.
            if (!iscompleted) {
                holder.confirm_button.setAlpha(1f);
                holder.confirm_button.setActivated(true);
                holder.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.setcomleted));
            } else {

                holder.confirm_button.setAlpha(0.5f);
                holder.confirm_button.setActivated(false);
                holder.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.OrderState_Completed));
            }

            String str_note = "";

            // The note is added on its own line only when it is non-blank after trimming.
            if (order.getOrderNote() != null) {
                if (!order.getOrderNote().trim().equals(""))
                    str_note = "\n" + LoginActivity.getStringResources().getString(R.string.Order_Note) + " " + order.getOrderNote();
            }
            String text = "";

            // The prefix and colour chosen here are put in front of whichever title the order-type
            // branch builds.
            if (lastEditedOrderCode == Constants.OrderDetailCode.EDITED.getCode() || lastEditedOrderCode == Constants.OrderDetailCode.ORDER_ADDED.getCode()) {
                text = "(" + LoginActivity.getStringResources().getString(R.string.OrderState_Edited) + ") " + "\n";
                holder.card_title.setBackgroundColor(Color.YELLOW);
            } else if (lastEditedOrderCode == Constants.OrderDetailCode.DELETED.getCode()) {
                text = "(" + LoginActivity.getStringResources().getString(R.string.OrderState_Canceled) + ") " + "\n";
                holder.card_title.setBackgroundColor(Color.RED);
                holder.confirm_button.setAlpha(0.5f);
                holder.confirm_button.setActivated(false);
                holder.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.OrderState_Canceled));
            } else if (lastEditedOrderCode == Constants.OrderDetailCode.ASK_BILL.getCode()) {
                text = "(" + LoginActivity.getStringResources().getString(R.string.orderDetailAskBill) + ") " + "\n";
                holder.card_title.setBackgroundColor(Color.LTGRAY);
            } else {
                holder.card_title.setBackgroundColor(Color.WHITE);
            }

            // Formats the creation time as hour and minute in the device's default zone, e.g.
            // 14:05.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            // For type 3 the table name is shown only when the table history is found;
            // otherwise the title carries the order number alone.
            if (order.getOrderType() == 3) {
                // Looks the table up by the order's table history id.
                MealTableHistory mealTableHistory = tableService.getTableHistoryWithHID(((Order) orderList.get(pos)).getTableHistoryId());
                if (mealTableHistory != null) {
                    String orderNoText = LoginActivity.getStringResources().getString(R.string.OrderNo);
                    long orderNumber = orderService.getOrderNumber(order.getId());
                    String createdDateText = simpleDateFormat.format(order.getCreated());
                    // The user history is dereferenced directly, so a missing record throws and
                    // the outer catch logs it, leaving the card partly bound.
                    String userHistoryNameText = userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName();
                    String NoteText = text + " ( " + mealTableHistory.getTableName() + " ) " + orderNoText + " " + orderNumber + " / " + createdDateText + " / " + userHistoryNameText + str_note;

                    holder.card_icon.setBackgroundResource(2131231857);
                    holder.card_title.setText(NoteText);


                } else {
                    holder.card_icon.setBackgroundResource(2131231857);
                    holder.card_title.setText(text + LoginActivity.getStringResources().getString(R.string.OrderNo) + " " + orderService.getOrderNumber(order.getId()) + str_note);
                }
            } else if (order.getOrderType() == 0) {
                String orderNoText = LoginActivity.getStringResources().getString(R.string.OrderNo);
                long orderNumber = orderService.getOrderNumber(order.getId());
                String createdDateText = simpleDateFormat.format(order.getCreated());
                String NoteText = text + orderNoText + "  " + orderNumber + " / " + createdDateText + " / " + userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName() + str_note;
                holder.card_icon.setBackgroundResource(2131231687);
                holder.card_title.setText(NoteText);

            } else if (order.getOrderType() == 2) {
                String orderNoText = LoginActivity.getStringResources().getString(R.string.OrderNo);
                long orderNumber = orderService.getOrderNumber(order.getId());
                String createdDateText = simpleDateFormat.format(order.getCreated());
                String NoteText = text + orderNoText + "  " + orderNumber + " / " + createdDateText + " / " + userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName() + str_note;
                holder.card_icon.setBackgroundResource(2131231766);
                holder.card_title.setText(NoteText);
            } else if (order.getOrderType() == 1) {
                String orderNoText = LoginActivity.getStringResources().getString(R.string.OrderNo);
                long orderNumber = orderService.getOrderNumber(order.getId());
                String createdDateText = simpleDateFormat.format(order.getCreated());
                String NoteText = text + orderNoText + "  " + orderNumber + " / " + createdDateText + " / " + userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName() + str_note;
                holder.card_icon.setBackgroundResource(2131231692);
                holder.card_title.setText(NoteText);
            } else if (order.getOrderType() == 4) {
                String orderNoText = LoginActivity.getStringResources().getString(R.string.OrderNo);
                long orderNumber = orderService.getOrderNumber(order.getId());
                String createdDateText = simpleDateFormat.format(order.getCreated());
                String NoteText = text + orderNoText + "  " + orderNumber + " / " + createdDateText + " / " + userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName() + str_note;
                holder.card_icon.setBackgroundResource(2131231647);
                holder.card_title.setText(NoteText);
            }

            // Gets the items that will appear on the card; orderItemsList keeps every item.
            ArrayList<Order.OrderItem> selectedItemList = new ArrayList<>();

            List<Order.OrderItem> orderItemsList = null;
            // If loading fails the card shows an empty item list instead of failing the whole row.
            try {
                orderItemsList = orderService.getOrderItemListByOrderId(((Order) orderList.get(pos)).getId());
            } catch (Throwable e) {
                e.printStackTrace();
                orderItemsList = new ArrayList<>();
            }

            // Meals are shown only when routed to the kitchen printer; other item types always are.
            for (Order.OrderItem orderItem : orderItemsList) {
                // A type 1 item whose meal history cannot be found is dropped.
                if (orderItem.getType() == 1) {
                    MealHistory mealHistory = mealService.getMealFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                    if (mealHistory != null) {
                        if (mealHistory.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()
                                || mealHistory.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode())
                            selectedItemList.add(orderItem);
                    }

                } else {
                    selectedItemList.add(orderItem);
                }
            }


            // A new detail adapter is made on each bind, so the nested list always reflects the
            // current order's filtered items.
            KitchenOrderDetailAdapter approveDetailsListAdapter =
                    new KitchenOrderDetailAdapter(mContext, orderService, selectedItemList, mealService, iscompleted);
            holder.listView.setAdapter(approveDetailsListAdapter);


            // Final copies so the click lambda can capture them.
            final List<Order.OrderItem> finalOrderItemsList = orderItemsList;
            final List<Order.OrderItem> finalselectedItemList3 = selectedItemList;
            // The listener is replaced on each bind, so a recycled card acts on the order it now
            // shows.
            holder.confirm_button.setOnClickListener(view -> {

                // The full item list, the kitchen-filtered list and the order go to the app's
                // confirm handler, which saves the ready items and marks the table ready.
                new SharedDialogClickListener(this, finalOrderItemsList, (java.io.Serializable) finalselectedItemList3, order, 3).onClick(view);
                // Runs notifyObservers$2 once when at least one kitchen observer is registered;
                // notifyObservers$2 itself walks all observers.
                for (KitchenObserver observer : AppData.mKitchenObservers) {
                    notifyObservers$2();
                    break;
                }
            });
        } catch (Throwable e) {

            // Util builds the message from the error and is given mContext.
            log.error("getView error. " + Util.getErrorAndShowMsg(e, mContext));
        }
        return rowView;
    }

    @Override
    public void sendEventToFirebase() {
        log.info("KitchenOrdersAdapter -> sendEventToFirebase()");
        long count = settingsService.getKitchenOrderCount();
        if (count == 5) {
            Bundle params = new Bundle();
            params.putInt("orderCount", 5);
            FirebaseAnalytics.getInstance(mContext).logEvent("order_count_5_k", params);
        } else if (count == 70) {
            Bundle params = new Bundle();
            params.putInt("orderCount", 70);
            FirebaseAnalytics.getInstance(mContext).logEvent("order_count_70_k", params);
        } else if (count == 100) {
            Bundle params = new Bundle();
            // The 100 event stores the count with putLong, while the 5 and 70 events use putInt.
            params.putLong("orderCount", 100);
            FirebaseAnalytics.getInstance(mContext).logEvent("order_count_100_k", params);
        }

    }

    /** The views of one order card, kept in the card's tag. */
    static class Holder {
        ImageButton card_icon;
        TextView card_title;
        Button confirm_button;
        ListView listView;
    }
}
