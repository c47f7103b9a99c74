/*
 * Builds one card per order for a kitchen grid. Each card has a header whose icon and title depend
 * on orderType, a nested list of the order's meals that are not routed to the cash printer, and a
 * confirm button. The button's look depends on two things: whether a KITCHEN_UPDATE_ALL cloud
 * request is pending for the order, and whether this adapter holds completed orders. Confirming
 * marks every listed meal ready, queues an update-all sync request for the order and notifies
 * kitchen observers. Some services come from constructor arguments and the rest from the Dagger
 * component through inject().
 */
package com.fenmeria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenmeria.activity.kitchen.KitchenOrdersAdapter;
import com.fenmeria.adapter.KitchenOrderDetailAdapter;
import com.fenmeria.kitchenObserver.KitchenDetailObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.CloudOperationServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StateService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KitchenOrdersDisplayAdapter extends BaseAdapter implements KitchenDetailObserver {
    @Inject
    public StateService stateService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public CloudOperationService cloudOperationService;
    @Inject
    public UserService userService;
    
    public Context mContext;
    public List<Order> orderList;
    public final OrderService orderService;
    public MealService mealService;
    public TableService tableService;
    /**
     * True when the adapter lists completed orders. The button then shows the completed text at
     * half opacity, and the flag is passed on to each nested meal adapter.
     */
    public boolean iscompleted;
    public static final Logger log = LoggerFactory.getLogger(KitchenOrdersDisplayAdapter.class);
    public KitchenOrdersDisplayAdapter(Context context, List<Order> orderList,OrderService orderService, MealService mealService, TableService tableService, boolean iscompleted) {
        super();
        mContext = context;
        this.orderList = orderList;
        this.orderService = orderService;
        this.mealService=mealService;
        this.tableService=tableService;
        this.iscompleted=iscompleted;
        inject();
    }

    /**
     * Sets only the two services and the component-provided ones. mContext, orderList and
     * tableService stay null and iscompleted stays false, so getCount reports 0.
     */
    public KitchenOrdersDisplayAdapter(OrderService orderService, MealService mealService) {
        this.orderService = orderService;
        this.mealService = mealService;
        inject();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cards.
        return orderList == null ? 0 : orderList.size();
    }

    public Object getItem(int position) {
        return orderList.get(position);
    }


    /**
     * Every card reports id 0, so item ids don't identify orders.
     */
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Reuses a recycled card through the Holder stored in its tag. The whole body sits in one try,
     * so a failure is logged and shown through Util.getErrorAndShowMsg, and whatever view was
     * built so far is returned.
     */
    public View getView(int pos, View gridView, ViewGroup parent) {
            
            Holder holder;
        try {
            if (gridView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A diagonal below AppData.screenSizeLimit picks the tablet layout.
                // KitchenSamplePagerItem.onCreateView sets AppData.screenSize before this adapter
                // is created.
                if (AppData.screenSize<AppData.screenSizeLimit){
                    gridView = layoutInflater.inflate(R.layout.expandable_cardview_new_tablet, null);
                }else{
                    gridView = layoutInflater.inflate(R.layout.expandable_cardview_new, null);
                }
                holder = new Holder();

                holder.card_icon = gridView.findViewById(R.id.card_icon);
                holder.card_title = gridView.findViewById(R.id.card_title);
                holder.confirm_button = gridView.findViewById(R.id.confirm_button);
                holder.listView = gridView.findViewById(R.id.gridview);
                LinearLayout llMain = gridView.findViewById(R.id.llmain);
                holder.pbar = gridView.findViewById(R.id.pbar);
                CardView card_layout = gridView.findViewById(R.id.card_layout);
                // Caching the holder in the tag lets recycled cards skip the findViewById lookups.
                gridView.setTag(holder);
            } else {
                holder = (Holder) gridView.getTag();
            }

        KitchenOrderDetailAdapter kitchenOrderDetailAdapter = new KitchenOrderDetailAdapter();
            // Clearing before adding leaves only the most recently bound adapter registered as the
            // kitchen detail observer.
            AppData.mKitchenDetailObservers.clear();
            AppData.mKitchenDetailObservers.add(this);

        Order order = (Order) orderList.get(pos);
        if (order.orderType == 3) {
            // While a KITCHEN_UPDATE_ALL request for this order id is pending, the spinner shows
            // and the button is drawn at half opacity. setActivated only changes the activated
            // state, so the click listener set below checks the pending request itself. The order id is narrowed to int
            // for this lookup.
            if (cloudOperationService.isRequestPendingWithAction(((int) order.id), -1, Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode())) {
                holder.pbar.setVisibility(View.VISIBLE);
                holder.confirm_button.setAlpha(.5f);
                holder.confirm_button.setActivated(false);
            } else {
                holder.pbar.setVisibility(View.GONE);
                holder.confirm_button.setAlpha(1f);
                holder.confirm_button.setActivated(true);
            // With no request pending, the completed flag decides the final look: completed text
            // at half opacity, or the set-completed text at full opacity. While a request is
            // pending, the text is not set, so a recycled card keeps its earlier text.
            if (iscompleted){
                holder.confirm_button.setAlpha(.5f);
                holder.confirm_button.setActivated(false);
                holder.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.OrderState_Completed));
            }else{
                holder.confirm_button.setAlpha(1f);
                holder.confirm_button.setActivated(true);
                holder.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.setcomleted));
            }
            }
        } else {
            // Same pending and completed handling as the type-3 branch, for every other order
            // type.
            if (cloudOperationService.isRequestPendingWithAction(((int) order.id), -1, Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode())) {
                holder.pbar.setVisibility(View.VISIBLE);
                holder.confirm_button.setActivated(false);
                holder.confirm_button.setAlpha(.5f);
            } else {
                holder.pbar.setVisibility(View.GONE);
                holder.confirm_button.setAlpha(1f);
                holder.confirm_button.setActivated(true);
                if (iscompleted){
                    holder.confirm_button.setAlpha(.5f);
                    holder.confirm_button.setActivated(false);
                    holder.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.OrderState_Completed));
                }else{
                    holder.confirm_button.setAlpha(1f);
                    holder.confirm_button.setActivated(true);
                    holder.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.setcomleted));
                }
            }
        }

        // Times are formatted as hour and minute in the device's default time zone, so a created
        // value at 14:05 local time shows "14:05".
        TimeZone
            timeZone=TimeZone.getDefault();

        SimpleDateFormat
            curFormater = new SimpleDateFormat("HH:mm");
        curFormater.setTimeZone(timeZone);

        String title = "";


        // Titles follow "<OrderNo text>  <id> / <HH:mm> / <username>". The user is looked up with
        // userId narrowed to int. Types 0, 1, 2 and 4 differ only in icon. A type outside 0 to 4
        // leaves the title and icon as the recycled card had them.
        if (order.orderType == 1) {
            String siparisNo = LoginActivity.getStringResources().getString(R.string.OrderNo);
            title = siparisNo + "  " + order.id + " / " + curFormater.format(order.created) + " / " + userService.getUser(((int) order.userId)).getUsername();

            holder.card_icon.setBackgroundResource(R.drawable.paket2);
            holder.card_title.setText(title);
        } else if (order.orderType == 0) {
            String siparisNo = LoginActivity.getStringResources().getString(R.string.OrderNo);
            title = siparisNo + "  " + order.id + " / " + curFormater.format(order.created) +  " / " + userService.getUser(((int) order.userId)).getUsername();
            holder.card_icon.setBackgroundResource(R.drawable.paket1);
            holder.card_title.setText(title);
        } else if (order.orderType == 2) {
            String siparisNo = LoginActivity.getStringResources().getString(R.string.OrderNo);
            title = siparisNo + "  " + order.id + " / " + curFormater.format(order.created) +  " / " + userService.getUser(((int) order.userId)).getUsername();
            holder.card_icon.setBackgroundResource(R.drawable.rest_order);
            holder.card_title.setText(title);
        } else if (order.orderType == 3) {
            // Type 3 prefixes the table name when the table is found.
            TableModel tableModel = tableService.getTable(order.table_ID);
            if (tableModel != null) {
                String siparisNo = LoginActivity.getStringResources().getString(R.string.OrderNo);
                title = " ( " + tableModel.tableName + " ) " + siparisNo + " " + order.id + " / " + curFormater.format(order.created) +  " / " + userService.getUser(((int) order.userId)).getUsername();
                holder.card_icon.setBackgroundResource(R.drawable.tables_blue);
                holder.card_title.setText(title);
            } else {
                title = LoginActivity.getStringResources().getString(R.string.OrderNo) + " " + order.id + " / " + curFormater.format(order.created) + " / " + userService.getUser(((int) order.userId)).getUsername();
                holder.card_icon.setBackgroundResource(R.drawable.tables_blue);
                holder.card_title.setText(title);
            }
        } else if (order.orderType == 4) {
            String siparisNo = LoginActivity.getStringResources().getString(R.string.OrderNo);
            title = siparisNo + "  " + order.id + " / " + curFormater.format(order.created) +  " / " + userService.getUser(((int) order.userId)).getUsername();
            holder.card_icon.setBackgroundResource(R.drawable.onlinecashblue);
            holder.card_title.setText(title);
        }

            // A failed lookup leaves the card without meals.
            List<Order.OrderMeal> orderMealList = null;
            try {
                orderMealList = orderService.getOrderMealList(order.id);
            } catch (Throwable t) {
                t.printStackTrace();
                orderMealList = new ArrayList<>();
            }
            // Keeps only meals whose Meal record exists and whose printerSelection is not
            // CASH_PRINTER. Meals with no record are skipped.
            ArrayList<Order.OrderMeal> orderMeals= new ArrayList<>();
            for (Order.OrderMeal orderMeal : orderMealList) {
                Meal meal = mealService.getMeal(orderMeal.mealId);
                if (meal != null) {
                    if (meal.printerSelection!=Constants.MealPrinterSelection.CASH_PRINTER.getCode()){
                        orderMeals.add(orderMeal);
                    }
                }
            }
        // A fresh detail adapter is built on each bind from the filtered meals. It receives the
        // completed flag too.
        KitchenOrderDetailAdapter mKitchenOrdersDisplayAdapter = new KitchenOrderDetailAdapter(mContext, orderService, orderMeals, mealService, iscompleted);
        holder.listView.setAdapter(mKitchenOrdersDisplayAdapter);
        // The nested ListView gets an explicit height for all its rows, so the card grows to fit
        // the meals.
        setListViewHeightBasedOnItems(holder.listView);

        // The listener is replaced on each bind and captures this position's order and its
        // filtered meal list.
        holder.confirm_button.setOnClickListener(v -> {
            // A click while an update-all request for this order is still pending does nothing.
            if (cloudOperationService.isRequestPendingWithAction(((int) order.id), -1, Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode())) {
                return;
            }

            try {
                for (Order.OrderMeal orderMeal : orderMeals) {
                    // Each listed meal becomes fully ready with the declined part removed. For
                    // example, quantity 5 with 2 declined gives readyqunatiity 3, quantity 3 and
                    // declinedQunatity 0. These edits change the objects in orderMeals. The sync
                    // request below receives only the order id and the current time.
                    orderMeal.readyqunatiity = (orderMeal.quantity - orderMeal.declinedQunatity);
                    orderMeal.quantity = orderMeal.readyqunatiity;
                    orderMeal.declinedQunatity = 0;
                    }
                    StringBuilder orderName = new StringBuilder();
                    switch (Constants.OrderType.getOrderType(order.orderType)) {
                        case POCKET_ORDER:
                            orderName.append(LoginActivity.getStringResources().getString(R.string.OrderNo) + " " +  " " + order.id);
                            break;
                        case ONLINE_ORDER:
                        case REST_POCKET_ORDER:
                        case LENDING:
                            orderName.append(LoginActivity.getStringResources().getString(R.string.OrderNo) + " " + " " + order.id + " - " + order.customerName);
                            break;
                        default:
                            orderName.append(order.orderName);
                            break;
                    }
                    ((CloudOperationServiceImpl) cloudOperationService).addKitchenUpdateAllSyncRequest(order.id, Calendar.getInstance().getTimeInMillis());
                    // Lets registered observers react to the confirmed order.
                    KitchenOrdersAdapter.notifyObservers$2();

            } catch (Throwable e) {
                log.error("confirm click error. " + Util.getErrorAndShowMsg(e, (Activity) mContext), e);
            }
        });


        } catch (Throwable t) {
            log.error("getView error. " + Util.getErrorAndShowMsg(t, (Activity)mContext));
        }
        return gridView;
    }

    /**
     * Logs one analytics event only when the kitchen order count is exactly 5, 70 or 100. For
     * example, a count of 70 logs "order_count_70_k" with orderCount 70. Any other count logs
     * nothing.
     */
    @Override
    public void sendEventToFirebase() {
        long count = settingsService.getKitchenOrderCount();
        if (count == 5 || count == 70 || count == 100) {
            Bundle params = new Bundle();
            params.putLong("orderCount", count);
            FirebaseAnalytics.getInstance(mContext).logEvent("order_count_" + count + "_k", params);
        }
    }

    public void inject() {
        stateService = Objects.requireNonNull(AppData.dagger2Application.component).getStateService();
        cloudOperationService = Objects.requireNonNull(AppData.dagger2Application.component).getCloudOperationService();
        userService = Objects.requireNonNull(AppData.dagger2Application.component).getUserService();
        settingsService = Objects.requireNonNull(AppData.dagger2Application.component).getSettingsService();
    }

    /**
     * Views of one card, kept in the card's tag between binds.
     */
    public static class Holder {
        public TextView card_title;
        public ImageButton card_icon;
        public Button confirm_button;
        public ListView listView;
        public ProgressBar pbar;
    }

    /**
     * Measures every row at a width of at most 500dp and an unbounded height. It then sets the
     * list height to the sum of the row heights plus a fixed 100px, the dividers between rows and
     * the top and bottom padding. For example, 3 rows of 80px, a 2px divider and 10px of padding
     * give 240 + 100 + 4 + 10 = 354px.
     */
    public void setListViewHeightBasedOnItems(final ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // Converts 500dp to pixels. At density 2.0 this is 1000px.
                int px = (int) (listView.getResources().getDisplayMetrics().density * 500);
                item.measure(View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Get padding
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();

            params.height = totalItemsHeight + 100 + totalDividersHeight + totalPadding;
            listView.setLayoutParams(params);
            listView.requestLayout();

        }
    }
}
